/*
 * Localized texts of the image, map, modifiable and relationship policies, held in five public
 * static fields that NLS fills at class load from this package's messages bundle by matching key
 * names.
 */
package cn.telnevia.Object.command.handler;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    public static String ImagePolicy_CopyMarker;
    public static String ImagePolicy_MoveMarker;
    public static String MapPolicy_AddRelationship;
    public static String ModifiablePolicy_ReplaceAll;
    public static String RelationshipPolicy_MoveRelationship;

    static {
        // initialize resource bundle
        NLS.initializeMessages(Messages.class.getPackage().getName() + ".messages", Messages.class); //$NON-NLS-1$
    }

    private Messages() {
    }
}
