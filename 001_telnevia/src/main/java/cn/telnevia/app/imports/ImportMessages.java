/*
 * Localized texts for the import wizards, loaded by Eclipse NLS when the class initializes: each
 * bundle key's text goes into the public static field of the same name.
 */
package cn.telnevia.app.imports;

import org.eclipse.osgi.util.NLS;

public class ImportMessages extends NLS {
  /**
   * Named in full rather than derived from the package, so moving this class does not change the
   * bundle it loads.
   */
  private static final String BUNDLE_NAME = "cn.telnevia.app.imports.messages";//$NON-NLS-1$

  public static String MindManagerImportWizard_MindManager;
  public static String FreeMindImportWizard_FreeMind;

  public static String CommonImportWizard_Import;
  public static String CommonImportWizard_Browse;
  public static String CommonImportWizard_File;
  public static String CommonImportWizard_PleaseSelect;
  /**
   * Used as a String.format pattern with the format name as its argument, as is
   * CantImportFileError.
   */
  public static String CommonImportWizard_FileNotValidError;
  public static String CommonImportWizard_FileEmptyError;
  public static String CommonImportWizard_FileNotExistError;
  public static String CommonImportWizard_CantImportFileError;
  public static String CommonImportWizard_ImportToTitle;
  public static String CommonImportWizard_NewWorkbook;
  public static String CommonImportWizard_NewMap;

  static {
    NLS.initializeMessages(BUNDLE_NAME, ImportMessages.class);
  }

  private ImportMessages() {
  }
}
