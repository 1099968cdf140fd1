/*
 * Holds the localized UI texts for the dialogs, wizards and preference pages of this package. When
 * the class is first used, its static block has Eclipse NLS read the properties bundle named by
 * BUNDLE_NAME. NLS then writes each key's text into the public static String field with the same
 * name. Callers just read fields such as DialogMessages.ListViewer_Add, and the JVM always runs
 * that initializer before the first field read.
 */
package cn.telnevia.app.dialog;

import org.eclipse.osgi.util.NLS;

public class DialogMessages extends NLS {
  /**
   * Built from the package name, so it resolves to cn.telnevia.app.dialog.messages: a
   * messages.properties beside this class, plus its locale variants. Moving the class to another
   * package changes which bundle is looked up.
   */
  private static final String BUNDLE_NAME = DialogMessages.class.getPackage().getName() + ".messages"; //$NON-NLS-1$

  /**
   * Each field name must match a bundle key exactly, because NLS pairs keys and fields by name
   * through reflection. Renaming a field without renaming its key leaves that field without its
   * localized text.
   */
  public static String AboutDialog_AboutTelnevia;
  public static String WelcomeDialog_RecentOpenedFiles;
  public static String WelcomeDialog_XMINDURL;
  public static String WelcomeDialog_Welcome;
  public static String WelcomeDialog_WelcomeToXMIND;
  public static String WelcomeDialog_Open;
  public static String WelcomeDialog_NewMapFromTemplate;
  public static String WelcomeDialog_TutorialTraining;
  public static String WelcomeDialog_Register;
  public static String WelcomeDialog_OnlineSupport;
  public static String WelcomeDialog_CheckUpdates;
  public static String WelcomeDialog_Activate;
  public static String WelcomeDialog_ShowOnStartup;
  public static String WelcomeDialog_HelpContents;
  public static String ExportWizard_dialog_title;
  public static String ExportWizard_dialog_message;
  public static String ExportWizard_directory;
  public static String ExportWizard_archive;
  public static String ExportWizard_browse;
  public static String ListViewer_Up;
  public static String ListViewer_Down;
  public static String ListViewer_Add;
  public static String ListViewer_Rename;
  public static String ListViewer_Remove;
  public static String MessageDialog_Skip;
  public static String MessageDialog_Retry;
  public static String MessageDialog_Terminate;
  public static String TemplateChooserWizard_SelectTemplate;
  public static String TemplatePreferencePage_AddFromFile;
  public static String TemplatePreferencePage_Preview;
  public static String ImportWizard_browse;
  public static String TemplatePreferencePage_RemoveFromList;
  public static String TemplatePreferencePage_SaveToFile;
  public static String TemplatePreferencePage_TemplateExists;
  public static String TemplatePreferencePage_UserTemplateList;
  public static String TemplatePreferencePage_CantLoadTemplate;
  public static String TemplatePreferencePage_CannotSaveTemplate;
  public static String TemplatePreferencePage_ConfirmRemoveTemplate;

  public static String AddMarkerGroupWizard_MyMarkerGroup;
  public static String AddMarkerGroupWizard_MarkerGroups;
  public static String AddMarkerGroupWizard_Markers;
  public static String AddMarkerGroupWizard_Import;
  public static String AddMarkerGroupWizard_Export;

  public static String DialogConstents_CommonDialogTitle;

  public static String MarkerPreferencePage_ConfirmRemoveMarkerGroup;
  public static String MarkerPreferencePage_ConfirmRemoveMarker;

  public static String AddMarkerGroupWizard_ImportMarkerGroupFile;
  public static String AddMarkerGroupWizard_ExportMarkerGroupFile;

  public static String ExportMarkerWizard_CannotExportMarkersToArchive;
  public static String ExportMarkerWizard_CannotExportMarkersToDir;

  public static String ImportMarkerWizard_ArchivePath;
  public static String ImportMarkerWizard_CannotImportMarkersFromArchive;

  public static String FileExist;
  public static String FileUnExist;
  public static String AddMarkerGroupWizard_AddMarker;

  public static String ImportMarkerWizard_ImportMarkers;
  public static String ExportMarkerWizard_ExportMarkers;

  static {
    // Runs once, at class initialization, so every field is filled before any dialog reads it; the
    // second argument tells NLS which class's fields to fill.
    NLS.initializeMessages(BUNDLE_NAME, DialogMessages.class);
  }

  /**
   * Private so the class is never instantiated; it only carries its static fields.
   */
  private DialogMessages() {
  }
}
