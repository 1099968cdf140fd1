package cn.telnevia.app.dialog;

import cn.telnevia.archive.MarkerListStore;
import cn.telnevia.app.Activator;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.app.exports.ExportMessages;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard for exporting marker
 */
public class MarkerExportWizard extends Wizard {
    public static final int MAX_ENTRIES = 100;

    /**
     * The one and only page of this wizard.
     */
    private ExportPage page = null;

    @Override
    public void addPages() {
        // performFinish relies on the page stored here. The wizard framework calls addPages before
        // any page can be finished.
        addPage(page = new ExportPage());
        setHelpAvailable(true);
    }

    public boolean performFinish() {
        // Returning false keeps the wizard open, with any error message left on the page.
        return page.exportMarkers();
    }

    private static class ExportPage extends WizardPage {
        protected static final String EXPORT_DIRECTORY_KEY = "exportDirectory"; //$NON-NLS-1$
        protected static final String DESTINATION_KEY = "destination"; //$NON-NLS-1$
        protected static final String ZIP_FILE_NAME_KEY = "zipFileName"; //$NON-NLS-1$

        /**
         * Read once, when the class is loaded.
         */
        protected static String markerFileExtension = MapConstants.FileType.MarkerPackageFile
                .getExtension();

        /** Selector for the markers to export */
        private MarkerGroupSelector markerTree = null;

        /** Radio button to export as an archive. */
        protected Button archiveButton;
        /** Export file name combo. */
        protected Combo archiveCombo;
        /** Button to browse the file system. */
        protected Button archiveBrowseButton;
        /** Radio button to export as a directory. */
        protected Button directoryButton;

        /** The directory to export to. */
        protected Combo directoryCombo;
        /** Button to browse the file system. */
        protected Button directoryBrowseButton;

        /**
         * Create a new wizard page instance.  
         */
        public ExportPage() {
            super(DialogMessages.ExportMarkerWizard_ExportMarkers,
                    DialogMessages.ExportMarkerWizard_ExportMarkers, null);
        }

        public void createControl(Composite parent) {
            Composite control = new Composite(parent, SWT.NONE);
            GridLayout layout = new GridLayout(1, false);
            layout.horizontalSpacing = 30;
            control.setLayout(layout);
            control.setLayoutData(new GridData(GridData.FILL_BOTH));

            markerTree = new MarkerGroupSelector(control);
            // Default to select MarkerGroup
            markerTree.setMarkerGroup(MapConstants.getDefaultTopicData().getUserGroup());

            createDestinationGroup(control);

            setControl(control);
            // Runs after every destination widget exists and after setControl, because restoring
            // reads and sets the radio buttons and combos built above, and updatePageComplete
            // needs the container.
            this.restoreWidgetValues(getDialogSettings());
            PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(),
                    "cn.telnevia.help.ExportMarkerWizard");
        }

        /**
         * Create the receiver's "Destination Group" button,
         * text and radio buttons but not its label.
         */
        private void createDestinationGroup(final Composite parent) {
            Composite destinationGroup = new Composite(parent, SWT.NONE);
            destinationGroup.setLayout(new GridLayout(2, false));
            destinationGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            // Radio button: save to file
            this.archiveButton = new Button(destinationGroup, SWT.RADIO);
            this.archiveButton.setText(DialogMessages.ExportWizard_archive);
            GridData data = new GridData();
            data.horizontalSpan = 2;
            this.archiveButton.setLayoutData(data);
            // Text input to file
            this.archiveCombo = new Combo(destinationGroup, SWT.BORDER);
            data = new GridData(GridData.FILL_HORIZONTAL);
            data.horizontalIndent = 15;
            this.archiveCombo.setLayoutData(data);
            // save to file browse button
            this.archiveBrowseButton = new Button(destinationGroup, SWT.PUSH);
            this.archiveBrowseButton.setText(DialogMessages.ExportWizard_browse);
            data = new GridData();
            data.widthHint = 100;
            this.archiveBrowseButton.setLayoutData(data);

            // Radio button: save to directory
            this.directoryButton = new Button(destinationGroup, SWT.RADIO);
            this.directoryButton.setText(DialogMessages.ExportWizard_directory);
            data = new GridData();
            data.horizontalSpan = 2;
            this.directoryButton.setLayoutData(data);
            // Text input to directory
            this.directoryCombo = new Combo(destinationGroup, SWT.BORDER);
            data = new GridData(GridData.FILL_HORIZONTAL);
            data.horizontalIndent = 15;
            this.directoryCombo.setLayoutData(data);

            // Directory browse button
            this.directoryBrowseButton = new Button(destinationGroup, SWT.PUSH);
            this.directoryBrowseButton.setText(DialogMessages.ExportWizard_browse);
            data = new GridData();
            data.widthHint = 100;
            this.directoryBrowseButton.setLayoutData(data);
        }

        /**
         * Use the dialog store to restore widget values to the values that they held
         * last time this wizard was used to completion.
         * 
         * @param settings settings to read widget values from
         */
        protected void restoreWidgetValues(IDialogSettings settings) {
            // set the export destination to the last value
            String s = null;
            if (settings == null) {
                s = null;
            } else {
                s = settings.get(EXPORT_DIRECTORY_KEY);
            }
            // Any value other than "true", including a missing key or no settings at all, starts
            // the page in archive mode.
            boolean value = "true".equals(s); //$NON-NLS-1$
            this.directoryButton.setSelection(value);
            this.archiveButton.setSelection(!value);
            updateEnablement(value);

            // populate the combo boxes.
            if (settings != null) {
                restoreComboHistory(getDialogSettings(), DESTINATION_KEY, this.directoryCombo);
                restoreComboHistory(getDialogSettings(), ZIP_FILE_NAME_KEY, this.archiveCombo);
            }

            // Listeners are attached only after the combos are filled, so the setText calls made
            // during restore raise no modify events. The single updatePageComplete call below then
            // sets the Finish state once.
            addListeners();
            updatePageComplete();
        }

        /**
         * Read the dialog settings to restore combo history
         */
        protected void restoreComboHistory(final IDialogSettings settings, final String key,
                final Combo combo) {
            // Reads slots key0 to key5, the same six slots saveComboHistory writes: the current
            // text plus up to five items. Missing slots and repeats are skipped, so slot 0, the
            // most recent entry, becomes the first item and is shown.
            for (int i = 0; i < 6; i++) {
                String curEntry = settings.get(key + String.valueOf(i));
                if (curEntry != null && combo.indexOf(curEntry) == -1) {
                    combo.add(curEntry);
                }
            }
            // Initialize the combo box with the most recently used entry
            if (combo.getItemCount() > 0) {
                combo.setText(combo.getItem(0));
            }
        }

        /**
         * Saves combo history into the dialog settings store.
         */
        protected void saveComboHistory(final IDialogSettings settings, final String key,
                final Combo combo) {
            String currentText = combo.getText().trim();
            // Blank text writes nothing and leaves the stored history as it was.
            if (currentText.length() > 0) {
                // Insert the current text at the top
                settings.put(key + String.valueOf(0), combo.getText().trim());
                String[] items = combo.getItems();
                // Insert up to five of the combo items after it
                for (int i = 0, n = Math.min(items.length, 5); i < n; i++) {
                    settings.put(key + String.valueOf(i + 1), items[i].trim());
                }
            }
        }

        /**
         * Update the enablement of widgets in the receiver's dialog.
         */
        protected void updateEnablement(boolean value) {
            // true means directory mode. Only one destination combo and its browse button are
            // enabled at a time.
            this.archiveCombo.setEnabled(!value);
            this.archiveBrowseButton.setEnabled(!value);
            this.directoryCombo.setEnabled(value);
            this.directoryBrowseButton.setEnabled(value);
        }

        /**
         * Add listeners to the various widgets in the receiver.
         */
        protected void addListeners() {
            this.archiveButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(final SelectionEvent event) {
                    // Only the archive radio has a listener. SWT also sends a selection event to
                    // the radio that loses its selection, so clicking the directory radio still
                    // reaches this code. Directory mode is on whenever archive is off.
                    updateEnablement(!ExportPage.this.archiveButton.getSelection());
                    updatePageComplete();
                }
            });
            this.archiveBrowseButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(final SelectionEvent event) {
                    // The filter is "*" followed by the marker package extension, so the dialog
                    // lists only package files.
                    browseFile(ExportPage.this.archiveCombo, "*" + markerFileExtension); //$NON-NLS-1$
                }
            });
            this.archiveCombo.addModifyListener(new ModifyListener() {
                public void modifyText(final ModifyEvent event) {
                    updatePageComplete();
                }
            });
            this.directoryCombo.addModifyListener(new ModifyListener() {
                public void modifyText(final ModifyEvent event) {
                    updatePageComplete();
                }
            });
            this.directoryBrowseButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(final SelectionEvent event) {
                    browseDirectory();
                }
            });
        }

        /**
         * Make the page complete depending on the state of the 
         * various widgets.
         */
        private void updatePageComplete() {
            setErrorMessage(null);
            String destinationName = getDestinationPath();
            // Finish is enabled only when the combo of the selected mode holds text. The other
            // combo's text is ignored.
            setPageComplete(!"".equals(destinationName)); //$NON-NLS-1$
            getContainer().updateButtons();
        }

        /**
         * Open a file browser and update the given combo to show the selection. Filter
         * files according to the given extension pattern.
         * 
         * @param combo the combo to update
         * @param suffixes the filter extension
         */
        protected void browseFile(final Combo combo, final String suffixes) {
            FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
            String currentSourceString = combo.getText();
            // Existing text seeds the dialog's file name. Blank text leaves the dialog at its
            // default.
            if (!"".equals(currentSourceString.trim())) { //$NON-NLS-1$
                dialog.setFileName(currentSourceString);
            }
            dialog.setFilterExtensions(new String[] { suffixes });
            String selectedFileName = dialog.open();
            if (selectedFileName != null) {
                // Insert the item if it is not already in the combo
                if (combo.indexOf(selectedFileName) == -1) {
                    // A new selection goes to index 0, so it becomes the first item and is saved
                    // in slot 1 behind the current text.
                    combo.add(selectedFileName, 0);
                }
                combo.setText(selectedFileName);
            }
        }

        /**
         * Open a directory chooser and update the directory combo to show the selection.
         */
        private void browseDirectory() {
            DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SAVE);
            String currentSourceString = this.directoryCombo.getText();
            if (!"".equals(currentSourceString.trim())) {//$NON-NLS-1$
                dialog.setFilterPath(currentSourceString);
            }

            dialog.setText(DialogMessages.ExportWizard_dialog_title);
            dialog.setMessage(DialogMessages.ExportWizard_dialog_message);
            String selectedDirectoryName = dialog.open();
            if (selectedDirectoryName != null) {
                // Insert the item if it is not already in the combo
                if (this.directoryCombo.indexOf(selectedDirectoryName) == -1) {
                    this.directoryCombo.add(selectedDirectoryName, 0);
                }
                this.directoryCombo.setText(selectedDirectoryName);
            }
        }

        /**
         * Write widget values to the dialog store so that they
         * will persist into the next invocation of this wizard page.
         */
        protected void saveWidgetValues(final IDialogSettings settings) {
            // Update directory and file history
            settings.put(EXPORT_DIRECTORY_KEY, this.directoryButton.getSelection()); //$NON-NLS-1$
            saveComboHistory(settings, DESTINATION_KEY, this.directoryCombo);
            saveComboHistory(settings, ZIP_FILE_NAME_KEY, this.archiveCombo);
        }

        protected String getHelpId() {
            return null;
        }

        public boolean isExportingToDirectory() {
            return this.directoryButton.getSelection();
        }

        /**
         * Returns the text of the destination combo that matches the selected
         * export option.
         */
        public String getDestinationPath() {
            return isExportingToDirectory() ? this.directoryCombo.getText()
                    : this.archiveCombo.getText();
        }

        public List<Branch> getMarkers() {
            return markerTree.getSelectedMarkers();
        }

        /**
         * Export marker to file specified.
         * @return <code>true</code> if the export succeeded
         */
        public boolean exportMarkers() {
            setErrorMessage(null);
            // Finish is disabled while exporting. Nothing here enables it again, so after a
            // declined overwrite or a failed save it stays off until a combo edit or a radio
            // change runs updatePageComplete.
            setPageComplete(false);
            getContainer().updateButtons();

            String path = getDestinationPath();
            File file = new File(path);
            // Only archive mode asks before overwriting. In directory mode an existing directory
            // is written into without a prompt. Declining returns false and keeps the wizard open.
            if (!isExportingToDirectory() && file.exists()) {
                if (!MessageDialog.openQuestion(getShell(),
                        ExportMessages.ExportMarkerWizard_fileExist, "File already exists. Overwrite it?"))
                    return false;
                file.delete();
            }

            try {
                // The flag chooses between writing into a directory and writing one package file
                // at path.
                MarkerListStore.saveMarkerLists(getMarkers(), path, isExportingToDirectory());
                return true;
            } catch (Exception e) {
                Activator.logError("Exporting markers in wizard", e);
                String message = isExportingToDirectory() ? DialogMessages.ExportMarkerWizard_CannotExportMarkersToDir
                        : DialogMessages.ExportMarkerWizard_CannotExportMarkersToArchive;
                setErrorMessage(message);
            }
            return false;
        }
    }
}
