package cn.telnevia.app;

/**
 * Help base id and the id suffixes of the wizards, dialogs and preference
 * pages.
 */
public class ComponentSuffixes {

	/**
	 * Full help id. Every other constant starts with a dot, so HELP_BASE + PRINT_WIZARD gives
	 * "cn.telnevia.help.PrintWizard".
	 */
	public static final String HELP_BASE = "cn.telnevia.help"; //$NON-NLS-1$
	public static final String TEMPLATE_CHOOSER_WIZARD = ".TemplateChooserWizard"; //$NON-NLS-1$
	public static final String COMMON_IMPORT_WIZARD = ".CommonImportWizard"; //$NON-NLS-1$
	public static final String COMMON_EXPORT_WIZARD_PAGE = ".CommonExportWizardPage"; //$NON-NLS-1$ 
	
	/**
	 * Suffixes for export and print wizards.
	 */
	public static final String PDF_EXPORT_WIZARD = ".PdfExportWizard"; //$NON-NLS-1$
	public static final String POWERPOINT_EXPORT_WIZARD = ".PowerpointExportWizard"; //$NON-NLS-1$
	public static final String WORD_EXPORT_WIZARD = ".WordExportWizard"; //$NON-NLS-1$
	public static final String TEXT_EXPORT_WIZARD = ".TextExportWizard"; //$NON-NLS-1$
	public static final String IMAGE_EXPORT_WIZARD = ".ImageExportWizard"; //$NON-NLS-1$
	public static final String IMAGES_EXPORT_WIZARD = ".ImagesExportWizard"; //$NON-NLS-1$
	public static final String PRINT_WIZARD = ".PrintWizard"; //$NON-NLS-1$
	
	public static final String EXTRACT_TEMPLATE_WIZARD = ".ExtractTemplateWizard"; //$NON-NLS-1$
	public static final String SELECT_MAP_DIALOG = ".SelectMapDialog"; //$NON-NLS-1$
	public static final String WELCOME_DIALOG = ".WelcomeDialog"; //$NON-NLS-1$
	
	/**
	 * Suffixes for preference pages.
	 */
	public static final String GENERAL_PREFERENCE_PAGE = ".GeneralPreferencePage"; //$NON-NLS-1$
	public static final String MARKER_PREFERENCE_PAGE = ".MarkerPreferencePage"; //$NON-NLS-1$
	public static final String TEMPLATE_PREFERENCE_PAGE = ".TemplatePreferencePage"; //$NON-NLS-1$
	
	public static final String IMPORT_MARKER_WIZARD = ".ImportMarkerWizard"; //$NON-NLS-1$
	public static final String EXPORT_MARKER_WIZARD = ".ExportMarkerWizard"; //$NON-NLS-1$
}
