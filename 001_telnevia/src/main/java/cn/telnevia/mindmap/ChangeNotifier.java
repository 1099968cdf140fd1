/*
 * Declares a disposable source of change notifications that reports a modified flag and keeps
 * ValueListener registrations.
 */
package cn.telnevia.mindmap;

public interface ChangeNotifier {
    void dispose();

    boolean isModified();

    void addListener(ValueListener listener);

    void removeListener(ValueListener listener);
}
