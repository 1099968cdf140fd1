/*
 * Signals that a file's version is not accepted, and keeps the offending version string so callers
 * can read it back through getVersion.
 */
package cn.telnevia.archive;

public class WrongVersionException extends Exception
{
    private static final long serialVersionUID = 3456641679353139612L;
    private String version = null;
    
    public WrongVersionException(String version) {
        super("Wrong File Version: " + version);
        this.version = version;
    }
    
    public String getVersion() {
        return version;
    }
}
