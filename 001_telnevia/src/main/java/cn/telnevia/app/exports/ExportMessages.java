/*
 * Holds the localized texts of the export wizards as public static fields that Eclipse NLS fills
 * when the class is initialized. The static block binds the class to the messages bundle of this
 * package, and NLS sets each field from the bundle entry whose key equals the field's name.
 * Callers read the fields directly, as ExportWizard does when building its progress texts.
 */
package cn.telnevia.app.exports;

import org.eclipse.osgi.util.NLS;

public class ExportMessages extends NLS {
    /**
     * The base name is this package's name plus ".messages", so the bundle sits next to the class
     * and moves with it if the package is renamed.
     */
    private static final String BUNDLE_NAME = ExportMessages.class.getPackage().getName() + ".messages"; //$NON-NLS-1$

    /**
     * Each field name is a bundle key; renaming a field without renaming its key leaves NLS unable
     * to fill that field with its text.
     */
    public static String CommonExportWizardPage_AfterExport;
    public static String CommonExportWizardPage_AfterTo;
    public static String CommonExportWizardPage_AlreadyExists;
    public static String CommonExportWizardPage_Browse;
    public static String CommonExportWizardPage_CurrentlyOccupied;
    public static String CommonExportWizardPage_Directory;
    public static String CommonExportWizardPage_File;
    public static String CommonExportWizardPage_NameIsEmpty;
    public static String CommonExportWizardPage_NameIsInvalid;
    public static String CommonExportWizardPage_Open;
    public static String CommonExportWizardPage_Preview;
    public static String CommonExportWizardPage_Settings;
    public static String CommonExportWizardPage_To;
    public static String CommonExportWizard_CannotExport;
    public static String CommonExportWizard_NoContent;
    public static String ExportMarkerWizard_fileExist;
    public static String ExtractTemplateWizard_AlsoSaveToFile;
    public static String ExtractTemplateWizard_Browse;
    public static String ExtractTemplateWizard_EnterTemplateName;
    public static String ExtractTemplateWizard_ExtractTemplate;
    public static String ExtractTemplateWizard_FileExists;
    public static String ExtractTemplateWizard_FloatingTopic;
    public static String ExtractTemplateWizard_HideAdvanced;
    public static String ExtractTemplateWizard_MainTopic1;
    public static String ExtractTemplateWizard_SaveToFile;
    public static String ExtractTemplateWizard_ShowAdvanced;
    public static String ExtractTemplateWizard_Subtopic1;
    public static String ExtractTemplateWizard_Subtopic1_2;
    public static String ExtractTemplateWizard_Subtopic2;
    public static String ExtractTemplateWizard_Subtopic2_2;
    public static String ExtractTemplateWizard_Subtopic3;
    public static String HtmlExportWizard_ExportToHtml;
    public static String HtmlExportWizard_HTML;
    public static String ImageExportWizard_ExportImage;
    public static String ImageExportWizard_ExportImage2;
    public static String ImageExportWizard_Type;
    public static String PowerpointExportWizard_ExportPowerpoint;
    public static String PowerpointExportWizard_FooterText;
    public static String PowerpointExportWizard_SetBorder;
    public static String TextAndImagesExportWizard_Document;
    /**
     * ExportWizard puts the type name between TextAndImagesExportWizard_Export and _Document to
     * form the task title, and uses _PreparingDocument, _Exporting and _SavingFile as the subtask
     * texts.
     */
    public static String TextAndImagesExportWizard_Export;
    public static String TextAndImagesExportWizard_Exporting;
    public static String TextAndImagesExportWizard_PreparingDocument;
    public static String TextAndImagesExportWizard_SavingFile;
    public static String TextExportWizard_ExportToTxtFile;
    public static String WordExportWizard_ExportWord;
    public static String WordExportWizard_StyleMapping;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, ExportMessages.class);
    }

    /**
     * Private constructor: the class serves only its static fields.
     */
    private ExportMessages() {
    }
}
