/*
 * A one-page wizard that asks for the path of a marker package archive and loads its marker lists
 * when Finish is pressed. addPages creates the single MarkerImportPage, and performFinish hands
 * off to its importMarkers, whose boolean result the wizard returns. The page keeps Finish
 * disabled until the path combo holds text. It offers a file dialog filtered to the marker package
 * extension. A failed load is logged and shown as an error message.
 */
package cn.telnevia.app.dialog;

import cn.telnevia.app.Activator;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.archive.MarkerListStore;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

public class ImportMarkerGroupWizard extends Wizard {

	/**
	 * Stays null until addPages runs, and performFinish dereferences it, so the container must
	 * call addPages first.
	 */
	private MarkerImportPage page = null;

	@Override
	public void addPages() {
		page = new MarkerImportPage();
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		return page.importMarkers();
	}

	/**
	 * A wizard page that asks for the archive file path and imports markers from
	 * it on pressing 'Finish'
	 *
	 */
	private static class MarkerImportPage extends WizardPage {

		/**
		 * Width hint for the browse button, in pixels.
		 */
		public static final int BROWSE_BUTTON_WIDTH = 100;

		private Label archivePathLabel;
		private Combo archivePathCombo;
		private Button browseButton;

		public MarkerImportPage() {
			super(
					DialogMessages.ImportMarkerWizard_ImportMarkers,
					DialogMessages.ImportMarkerWizard_ImportMarkers,
					null
			);
		}

		public void createControl(Composite parent) {
			final Composite composite = new Composite(parent, SWT.NONE);
			// Three columns: the label spans all three on its own row, the combo takes two, and
			// the browse button takes the third.
			final GridLayout gridLayout = new GridLayout(3, false);
			composite.setLayout(gridLayout);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			composite.setLayoutData(data);

			archivePathLabel = new Label(composite, SWT.NONE);
			archivePathLabel.setText(DialogMessages.ImportMarkerWizard_ArchivePath);
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalIndent = 15;
			data.horizontalSpan = 3;
			archivePathLabel.setLayoutData(data);

			archivePathCombo = new Combo(composite, SWT.BORDER);
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalIndent = 15;
			data.horizontalSpan = 2;
			archivePathCombo.setLayoutData(data);


			browseButton = new Button(composite, SWT.PUSH);
			browseButton.setText(DialogMessages.ImportWizard_browse);
			data = new GridData();
			data.widthHint = BROWSE_BUTTON_WIDTH;
			browseButton.setLayoutData(data);

			// Must come before the help registration below, which attaches to getControl().
			setControl(composite);

			archivePathCombo.addListener(SWT.Modify, new Listener() {
				public void handleEvent(Event event) {
					// Any non-empty text counts as complete, even whitespace only, and the stale
					// error message from a failed import is cleared on each edit.
					setPageComplete(!"".equals(archivePathCombo.getText()));
					getContainer().updateButtons();
					setErrorMessage(null);
				}
			});

			browseButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					browseForArchive();
				}
			});

			// Starts incomplete so Finish is disabled until the Modify listener sees text.
			setPageComplete(false);
			getContainer().updateButtons();
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "cn.telnevia.help.ImportMarkerWizard");
		}

		private void browseForArchive() {
			final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			String path = getArchivePath();
			// The dialog is prefilled only when the combo holds non-blank text.
			if (!"".equals(path.trim())) {
				dialog.setFileName(path);
			}
			// With this filter the dialog lists only files whose names end in the marker package
			// extension, for example "*" followed by that extension.
			dialog.setFilterExtensions(new String[] {
					"*" + MapConstants.FileType.MarkerPackageFile.getExtension()});
			// open returns the chosen path, or null on cancel, in which case the combo is left as
			// it was.
			String openDirectory = dialog.open();
			if (openDirectory != null) {
				// A new path goes to the top of the history, and a path already in the list is not
				// added twice. setText then fires the Modify listener, which enables Finish.
				if (archivePathCombo.indexOf(openDirectory) == -1) {
					archivePathCombo.add(openDirectory, 0);
				}
				archivePathCombo.setText(openDirectory);
			}
		}

		public String getArchivePath() {
			return archivePathCombo.getText();
		}

		/**
		 * Disables Finish before loading. After a failure the page stays incomplete, so Finish
		 * remains disabled until the user edits the path and the Modify listener runs again.
		 */
		public boolean importMarkers() {
			setErrorMessage(null);
			setPageComplete(false);
			getContainer().updateButtons();
			try {
				MarkerListStore.loadMarkerLists(getArchivePath());
			} catch (final Exception ex) {
				Activator.logError("Importing markers in wizard", ex);
				setErrorMessage(DialogMessages.ImportMarkerWizard_CannotImportMarkersFromArchive);
				return false;
			}
			return true;
		}

	}

}
