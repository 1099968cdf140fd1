/*
 * Shared wizard for importing a mind map file, with subclasses supplying the format name, the file
 * filters and the import itself. init records the workbench and, when the active editor is a
 * MindMapEditor, takes its document as the target. addPages creates the single ImportPage, which
 * validates the path, offers a browse dialog and stores the chosen destination in the plug-in
 * preferences. On Finish the path goes to importFile; a null result keeps the wizard open with an
 * error, and otherwise getResult exposes the imported workbook.
 */
package cn.telnevia.app.imports;

import cn.telnevia.app.Activator;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public abstract class BaseImportWizard extends Wizard implements IImportWizard {
	/** 如果在编辑器中使用导入命令，则把map作为target, 否则为null */
	private MapElement map = null;

	/**
	 * Set by performFinish; null before Finish and after a failed import.
	 */
	private TopicStyleHolder result = null;

	private ImportPage page = null;

	private IWorkbench workbench = null;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		MindMapEditor editor = findActiveMindMapEditor(workbench);
		// With no MindMapEditor active, map stays null and the page later disables the new-map
		// option.
		map = editor == null ? null : editor.getDocument();
	}

	public IWorkbench getWorkbench() {
		return this.workbench;
	}

	@Override
	public void addPages() {
		this.setDefaultPageImageDescriptor(ImageRegistry2.getWizardImageDescriptor("import_wiz.png"));
		page = new ImportPage();
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		String path = page.getFilePath();

		result = importFile(path);
		if (result == null) {
			// The format name fills the message pattern, so the error names the format this
			// subclass handles.
			showError(String.format(ImportMessages.CommonImportWizard_CantImportFileError, getFormatName()));
			return false;
		}
		return true;
	}

	private void showError(String error) {
		// An incomplete page disables Finish until the path is edited again, because the Modify
		// listener's updateStatus can mark the page complete again.
		page.setErrorMessage(error);
		page.setPageComplete(false);
	}

	private MindMapEditor findActiveMindMapEditor(IWorkbench workbench) {
		// Only a MindMapEditor counts as a source of the target; any other active editor, or none,
		// gives null.
		IWorkbenchPage activePage = workbench.getActiveWorkbenchWindow().getActivePage();
		IEditorPart activeEditor = activePage.getActiveEditor();
		if (activeEditor instanceof MindMapEditor) {
			return (MindMapEditor) activeEditor;
		}
		return null;
	}

	public abstract String getFormatName();

	public abstract TopicStyleHolder importFile(String filePath);

	public abstract String[] getFileExtensions();

	public MapElement getTarget() {
		return map;
	}

	public TopicStyleHolder getResult() {
		return result;
	}

	private boolean hasValidExtension(String path) {
		String[] validExts = getFileExtensions();
		// Each filter may hold a '*', and cutting out its first one turns "*.mm" into ".mm", which
		// is then tested as a case-sensitive suffix. For example "/maps/plan.mm" passes but
		// "PLAN.MM" does not, and an empty filter array returns false.
		for (String ext : validExts) {
			int index = ext.indexOf("*");
			if (index >= 0) {
				ext = ext.substring(0, index) + ext.substring(index + 1);
			}
			if (path.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	public class ImportPage extends WizardPage {
		/**
		 * Widget data keys: DATA_KEY tags what a button does, and DATA_VALUE carries the
		 * preference value of a radio button.
		 */
		private static final String DATA_KEY = "KEY";
		private static final String DATA_VALUE = "VALUE";
		private Text fileText;
		private Button importToNewMapButton;
		private Button importToWorkbookButton;

		public ImportPage() {
			super(ImportMessages.CommonImportWizard_Import);
		}

		/**
		 * Tags the browse button so the shared listener can tell it apart from the radio buttons.
		 */
		private static final String BROWSE_VALUE = "K_BROWSE";

		public void createControl(Composite parent) {
			Composite container = new Composite(parent, SWT.NONE);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(container);
			GridLayoutFactory.swtDefaults().applyTo(container);

			Composite fileArea = new Composite(container, SWT.NONE);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(fileArea);
			GridLayoutFactory.swtDefaults().numColumns(3).applyTo(fileArea);

			Label fileLabel = new Label(fileArea, SWT.NONE);
			fileLabel.setText(ImportMessages.CommonImportWizard_File);

			fileText = new Text(fileArea, SWT.BORDER | SWT.SINGLE);
			fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Each control gets its own listener from createListener, which branches on the event
			// type.
			fileText.addListener(SWT.Modify, createListener());
			fileText.addListener(SWT.FocusIn, createListener());

			Button browseFileButton = new Button(fileArea, SWT.NONE);
			browseFileButton.setText(ImportMessages.CommonImportWizard_Browse);
			GridData gridData = new GridData();
			gridData.widthHint = 100;
			browseFileButton.setLayoutData(gridData);
			browseFileButton.setData(DATA_KEY, BROWSE_VALUE);
			browseFileButton
					.addListener(SWT.Selection, createListener());

			Group group = new Group(container, SWT.NONE);
			group.setText(ImportMessages.CommonImportWizard_ImportToTitle);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(group);
			GridLayoutFactory.swtDefaults().applyTo(group);

			importToNewMapButton = new Button(group, SWT.RADIO);
			importToNewMapButton
					.setText(ImportMessages.CommonImportWizard_NewMap);
			GridDataFactory.swtDefaults().applyTo(importToNewMapButton);
			// Both radio buttons share the key IMPORT_TO, which is also the preference name; value
			// 0 stands for the new-map choice and 1 for the new-workbook choice.
			importToNewMapButton.setData(DATA_KEY,
					"IMPORT_TO");
			importToNewMapButton.setData(DATA_VALUE, 0);
			// Importing into the current map needs a target, so without one this choice is
			// disabled.
			if (getTarget() == null)
				importToNewMapButton.setEnabled(false);

			importToWorkbookButton = new Button(group, SWT.RADIO);
			importToWorkbookButton
					.setText(ImportMessages.CommonImportWizard_NewWorkbook);
			importToWorkbookButton.setData(DATA_KEY,
					"IMPORT_TO");
			importToWorkbookButton.setData(DATA_VALUE, 1);
			GridDataFactory.swtDefaults().applyTo(importToWorkbookButton);

			// The stored preference picks the default radio button, but only while the new-map
			// button is enabled; for example, a stored 0 with no open map falls back to the
			// workbook button.
			boolean importToMap = Activator.getDefault()
					.getPluginPreferences().getInt("IMPORT_TO") == 0;
			importToMap = importToMap && importToNewMapButton.isEnabled();
			importToNewMapButton.setSelection(importToMap);
			importToWorkbookButton.setSelection(!importToMap);

			importToNewMapButton.addListener(SWT.Selection, createListener());
			importToWorkbookButton.addListener(SWT.Selection, createListener());

			setControl(container);
			// The page starts incomplete; only updateStatus, which runs on each edit of the path,
			// can complete it.
			setPageComplete(false);
			setTitle(ImportMessages.CommonImportWizard_Import + " "
					+ getFormatName());
			setDescription(ImportMessages.CommonImportWizard_PleaseSelect);
			getShell().setText(ImportMessages.CommonImportWizard_Import);

			// Deferred so the file dialog opens once page creation has returned, not in the middle
			// of building the controls.
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					browseFile();
				}
			});

			PlatformUI.getWorkbench()
					.getHelpSystem()
					.setHelp(getControl(),
							"cn.telnevia.help.CommonImportWizard");
		}

		private Listener createListener() {
			return new Listener() {
				public void handleEvent(Event event) {
					if (event.type == SWT.Modify) {
						updateStatus();
					} else if (event.type == SWT.FocusIn) {
						// Deferred until the focus event has been handled, so the selectAll
						// happens after the default focus processing.
						Display.getCurrent().asyncExec(new Runnable() {
							public void run() {
								fileText.selectAll();
							}
						});
					} else if (event.type == SWT.Selection) {
						String key = (String) event.widget.getData(DATA_KEY);
						if (BROWSE_VALUE.equals(key)) {
							browseFile();
						} else {
							Object value = event.widget.getData(DATA_VALUE);
							// Only the radio buttons carry both the IMPORT_TO key and a value, and
							// each such selection writes its value straight to the plug-in
							// preferences, so the choice becomes the default next time.
							if (value != null
									&& "IMPORT_TO"
											.equals(key)) {
								int iValue = ((Integer) value).intValue();
								Activator.getDefault()
										.getPluginPreferences()
										.setValue(key, iValue);
							}
						}
					}
				}
			};
		}

		public void browseFile() {
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			dialog.setFilterExtensions(getFileExtensions());
			String path = dialog.open();
			// A cancelled dialog returns null and leaves the field as it was; setText fires
			// Modify, which validates the new path.
			if (path != null && !"".equals(path)) {
				fileText.setText(path);
				fileText.setFocus();
			}
		}

		public String getFilePath() {
			return fileText.getText();
		}

		private void updateStatus() {
			setMessage(null);
			setErrorMessage(null);
			String path = getFilePath();
			// The checks run in order: an empty path or a missing file is an error that blocks
			// Finish. A wrong extension only warns and still allows Finish, so a file such as
			// plan.txt can still be tried.
			if (path == null || "".equals(path)) {
				setErrorMessage(ImportMessages.CommonImportWizard_FileEmptyError);
				setPageComplete(false);
				return;
			}
			File file = new File(path);
			if (!file.exists()) {
				setErrorMessage(ImportMessages.CommonImportWizard_FileNotExistError);
				setPageComplete(false);
				return;
			}
			if (!hasValidExtension(path)) {
				setMessage(
						String.format(
								ImportMessages.CommonImportWizard_FileNotValidError,
								getFormatName()), IMessageProvider.WARNING);
				setPageComplete(true);
				return;
			}
			setPageComplete(true);
		}

		public void performHelp() {
			PlatformUI
					.getWorkbench()
					.getHelpSystem()
					.displayHelp(
							"cn.telnevia.help.CommonExportWizardPage");
		}
	}
}
