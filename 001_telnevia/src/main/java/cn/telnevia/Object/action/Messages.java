/*
 * Holds the localized texts of the mind map actions, dropdowns and action factory as public static
 * String fields. NLS fills them by reflection once, when the class is first loaded. Each field
 * takes the bundle entry whose key equals its name, so callers simply read the field. The prefix
 * of each name groups the texts by the class that shows them.
 */
package cn.telnevia.Object.action;

import org.eclipse.osgi.util.NLS;

/**
 * initializeMessages only assigns fields that are public, static and not final, so any new text
 * must be declared the same way, with a key of the same name in the properties files.
 */
public class Messages extends NLS {
    /**
     * The four CreateFloatingAction texts and the four CreateFloatingContributionItem texts below
     * come in central and main pairs, one field per key.
     */
    public static String CreateFloatingAction_CreateFloatingCentral;
    public static String CreateFloatingAction_CreateFloatingMain;
    public static String CreateFloatingAction_FloatingCentral;
    public static String CreateFloatingAction_FloatingMain;
    public static String CreateFloatingContributionItem_CreateFloatingCentral;
    public static String CreateFloatingContributionItem_CreateFloatingMain;
    public static String CreateFloatingContributionItem_FloatingCentral;
    public static String CreateFloatingContributionItem_FloatingMain;
    public static String DeleteSubmapAction_ConfirmDeleteMap;
    public static String MarkersDropDown_MapMarkers;
    public static String MergeAction_At;
    public static String MergeAction_Merge;
    public static String MergeAction_MergedWith;
    public static String MergeAction_TimeFormat;
    public static String MindMapActionFactory_AddMap;
    public static String MindMapActionFactory_AddMapFromTemplate;
    public static String MindMapActionFactory_AddMapFromTemplateTooltip;
    public static String MindMapActionFactory_AddMapTooltip;
    public static String MindMapActionFactory_BeforeTopic;
    public static String MindMapActionFactory_Boundary;
    public static String MindMapActionFactory_Collapse;
    public static String MindMapActionFactory_CollapseAll;
    public static String MindMapActionFactory_CollapseAllToolTip;
    public static String MindMapActionFactory_CollapseMainTopics;
    public static String MindMapActionFactory_CollapseMainTopicsToolTip;
    public static String MindMapActionFactory_CollapseToolTip;
    public static String MindMapActionFactory_DeleteSubMap;
    public static String MindMapActionFactory_DeleteSubMapToolTip;
    public static String MindMapActionFactory_Extend;
    public static String MindMapActionFactory_ExtendAll;
    public static String MindMapActionFactory_ExtendAllToolTip;
    public static String MindMapActionFactory_ExtendToolTip;
    public static String MindMapActionFactory_FloatTopic;
    public static String MindMapActionFactory_FloatingCentral;
    public static String MindMapActionFactory_FloatingMain;
    public static String MindMapActionFactory_Image;
    public static String MindMapActionFactory_InsertBoundaries;
    public static String MindMapActionFactory_InsertFloatingCentral;
    public static String MindMapActionFactory_InsertFloatingMain;
    public static String MindMapActionFactory_InsertImage;
    public static String MindMapActionFactory_InsertParentTopic;
    public static String MindMapActionFactory_InsertRelationship;
    public static String MindMapActionFactory_InsertSubtopic;
    public static String MindMapActionFactory_InsertTopic;
    public static String MindMapActionFactory_InsertTopicBefore;
    public static String MindMapActionFactory_Merge;
    public static String MindMapActionFactory_MergeToolTip;
    public static String MindMapActionFactory_ModifyMarkerDescription;
    public static String MindMapActionFactory_MoveNext;
    public static String MindMapActionFactory_MovePrevious;
    public static String MindMapActionFactory_MoveTopicsNext;
    public static String MindMapActionFactory_MoveTopicsPrevious;
    public static String MindMapActionFactory_NewAssociatedMap;
    public static String MindMapActionFactory_NewAssociatedMapToolTip;
    public static String MindMapActionFactory_NewMapWithTopics;
    public static String MindMapActionFactory_NewMapWithTopicsToolTip;
    public static String MindMapActionFactory_Notes;
    public static String MindMapActionFactory_Numbering;
    public static String MindMapActionFactory_NumberingToolTip;
    public static String MindMapActionFactory_ParentTopic;
    public static String MindMapActionFactory_PasteFloatingTopic;
    public static String MindMapActionFactory_PasteFloatingTopicToolTip;
    public static String MindMapActionFactory_Relationship;
    public static String MindMapActionFactory_ReleaseAssociation;
    public static String MindMapActionFactory_ReleaseAssociationToolTip;
    public static String MindMapActionFactory_Rename;
    public static String MindMapActionFactory_RenameMap;
    public static String MindMapActionFactory_RenameMapToolTip;
    public static String MindMapActionFactory_SaveMapAs;
    public static String MindMapActionFactory_SaveMapAsToolTip;
    public static String MindMapActionFactory_SelectByMarker;
    public static String MindMapActionFactory_SelectByMarkerToolTip;
    public static String MindMapActionFactory_SetBackground;
    public static String MindMapActionFactory_SetBackgroundToolTip;
    public static String MindMapActionFactory_ShowNotesView;
    public static String MindMapActionFactory_Subtopic;
    public static String MindMapActionFactory_Topic;
    /**
     * A key that no properties file defines does not stop class loading: NLS puts a message naming
     * the missing key into the field instead.
     */
    public static String NumberingDropdown_Automatic;
    public static String NumberingDropdown_NewNumbering;
    public static String NumberingDropdown_NoNumbering;
    public static String NumberingDropdown_Numbering;
    public static String NumberingDropdown_NumberingTooltip;
    /**
     * The trailing 2 is part of the key and must match the properties file exactly.
     */
    public static String ReleaseAssociationAction_ConfirmReleaseAssociation2;

    /**
     * Private constructor: the class only carries static fields and is never instantiated.
     */
    private Messages() {
    }

    static {
        // The bundle name follows the package, here cn.telnevia.Object.action.messages, so this
        // class and its messages properties files must move together.
        String bundleName = Messages.class.getPackage().getName() + ".messages"; //$NON-NLS-1$
        // Runs once in the static initializer, so the first access to any field loads the bundle
        // for the default locale; entries a locale file lacks are taken from the base messages
        // file.
        NLS.initializeMessages(bundleName, Messages.class);
    }
}
