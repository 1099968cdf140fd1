/*
 * Holds the localized labels that commands use as their names, loaded through Eclipse NLS. When
 * the class is first loaded, each public static String field is filled from the bundle named
 * messages in this package, using the key that equals the field name. Commands read these fields
 * directly, as AddImageCommand does with AddMarkerCommand_AddMarker for its label.
 */
package cn.telnevia.Object.command;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Each field name must match its bundle key exactly; NLS fills a field whose key is absent
     * with a missing-message text rather than leaving it null.
     */
    public static String CreateCommand_InsertFloatTopic;
    public static String CreateCommand_InsertParent;
    public static String CreateCommand_InsertBefore;
    public static String CreateCommand_InsertSubtopic;
    public static String CreateCommand_InsertTopic;
    public static String AddBoundaryCommand_AddBoundary;
    public static String ModifyParentCommand_Move;
    public static String ModifyMapIndexCommand_ChangedMapIndex;
    public static String ModifyExtendCommand_Collapse;
    public static String ModifyExtendCommand_Extend;
    public static String ModifyTemplateCommand_ChangeTemplate;
    public static String ModifyMarkerDescriptionCommand_ModifyMarkerDesc;
    public static String ModifyImageSizeCommand_ImageResizing;
    public static String MoveImageCommand_MoveImage;
    public static String AddMarkerCommand_AddMarker;
    public static String CopyImageCommand_CopyImage;
    public static String BoundaryMergeTopicCommand_MergeBoundary;
    public static String DeleteCommand_Delete;
    public static String CopyToCommand_Copy;
    public static String ReplaceBoundaryEndCommand_ReplaceBoundaryEnd;
    public static String MergeMapCommand_Added;
    public static String MergeMapCommand_Marker;
    public static String MergeMapCommand_Merged;
    public static String MergeMapCommand_Notes;
    public static String MergeMapCommand_Relationship;
    public static String MergeMapCommand_ReplacedBy;
    public static String MergeMapCommand_To;
    /**
     * The MergeMapCommand fields form a group of fragments read by merge commands, not single
     * command labels.
     */
    public static String MergeMapCommand_CentralTopicText;
    public static String MergeMapCommand_OriginalNotes;
    public static String MergeMapCommand_StyleChanged;
    public static String MergeMapCommand_FloatingTypeChanged;
    public static String MergeCommand_Merge;
    public static String MergeCommand_And;
    public static String ModifyIndexCommand_Move;
    public static String UpdateBoundariesParentCommand_UpdateBoundaryParent;
    public static String RemoveBoundaryCommand_RemoveBoundary;
    public static String RemoveBoundaryCommand_RemoveBoundaries;
    public static String SetNotesCommand_SetNotes;
    public static String QuickMoveCommand_MoveDown;
    public static String QuickMoveCommand_MoveUp;
    public static String ReorganizeCommand_Move;
    public static String ModifyTextCommand_ModifyText;
    public static String RemoveImageCommand_RemoveImages;
    public static String RemoveImageCommand_RemoveImage;
    public static String ModifyTitleCommand_ModifyTitle;
    public static String ModifyPositionCommand_Move;
    /**
     * The bundle key must use this exact spelling, SimpleDeleteCommand_Delect, or the field gets
     * the missing-message text.
     */
    public static String SimpleDeleteCommand_Delect;
    public static String SimpleCreateCommand_Create;

    static {
        // initialize resource bundle
        NLS.initializeMessages(Messages.class.getPackage().getName() + ".messages", Messages.class); //$NON-NLS-1$
    }

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static fields.
     */
    private Messages() {
    }
}
