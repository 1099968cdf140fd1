/*
 * Builds a user template from a Settings map through a one-page wizard. The page shows a name
 * field, a preview whose input TemplateMapBuilder builds from the map, and a hidden group for also
 * copying the result to a chosen file. Finishing calls saveTemplate, which writes the styles and a
 * thumbnail rendered from the preview into the user template folder, optionally copies that file,
 * registers the template under its label and refreshes the template view. The preview input is set
 * asynchronously once the controls exist, and saveTemplate reads it back, so the thumbnail depends
 * on that deferred step having run.
 */
package cn.telnevia.Object.dialogs;

import cn.telnevia.editor.slideshow.MindMapSlideShowPart;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.app.actions2.TemplateMapBuilder;
import cn.telnevia.app.exports.ExportMessages;
import cn.telnevia.app.exports.formats.ImageExport;
import cn.telnevia.app.views.TemplateView;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.connection.TemplateFile;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model2.Settings;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.jface.dialogs.IMessageProvider;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;

public class ExtractTemplateWizard extends Wizard {
	/**
	 * Resolved once when the class loads: the user subfolder of the store's templates location.
	 * saveTemplate names each file inside it as the label plus the template extension.
	 */
	private static final File	templateDir		= new File(MapConstants.getTemplateStore().resolveFile("templates"), "user"
															   );

	public static final int		LIMIT			= 100;

	/**
	 * Assigned in addPages; performFinish dereferences it, so finishing before the pages are added
	 * would fail.
	 */
	private ExtractTemplatePage	page			= null;

	/**
	 * Source map passed to the constructor; the page reads it to build the preview and, through
	 * getMap, to create the saved template.
	 */
	private Settings			map;

	public Settings getMap() {
		return map;
	}

	/**
	 * Only page of the wizard; it owns the widgets and does the actual save, since the outer
	 * wizard just forwards Finish to it.
	 */
	public class ExtractTemplatePage extends WizardPage {
		private Text			nameText;

		private MindMapSlideShowPart	previewEditor;

		private Button			advancedButton;

		private Button			alsoSaveButton;

		private Text			filePathText;

		private Group			saveGroup;

		private FileDialog		fileDialog;

		public void performHelp() {
			PlatformUI.getWorkbench().getHelpSystem()
					.displayHelp("cn.telnevia.help.ExtractTemplateWizard");
		}

		public ExtractTemplatePage() {
			super(ExportMessages.ExtractTemplateWizard_ExtractTemplate);
			setTitle(ExportMessages.ExtractTemplateWizard_ExtractTemplate);
		}

		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(1, false));
			Label label = new Label(composite, SWT.NONE);
			label.setText(ExportMessages.ExtractTemplateWizard_EnterTemplateName);
			nameText = new Text(composite, SWT.SINGLE | SWT.BORDER);
			nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Finish stays disabled while the name is empty or only whitespace; every edit also
			// clears any earlier error message and has the container re-evaluate its buttons.
			nameText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					setErrorMessage(null);
					if ("".equals(nameText.getText().trim())) {
						setPageComplete(false);
						getContainer().updateButtons();
					}
					else {
						setPageComplete(true);
						getContainer().updateButtons();
					}
				}
			});
			previewEditor = new MindMapSlideShowPart(null);
			previewEditor.createPage(composite, SWT.NONE);
			new PreviewStyle().apply(previewEditor.getControl());
			GridData gridData = new GridData(GridData.FILL_BOTH);
			gridData.heightHint = 250;
			gridData.widthHint = 560;
			previewEditor.getControl().setLayoutData(gridData);
			// Deferred to the event loop so the preview is filled after the page is built; the
			// null check covers a page disposed before the runnable runs, because dispose nulls
			// previewEditor.
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					if (previewEditor != null) {
						previewEditor.setInput(TemplateMapBuilder.createTemplate(map));
					}
				}
			});
			advancedButton = new Button(composite, SWT.NONE);
			advancedButton.setText(ExportMessages.ExtractTemplateWizard_ShowAdvanced);
			GridData buttonData = new GridData();
			buttonData.widthHint = 100;
			advancedButton.setLayoutData(buttonData);
			// Toggles the file-copy group and swaps the button text, so the label always names
			// what the next click will do.
			advancedButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					saveGroup.setVisible(!saveGroup.getVisible());
					if (saveGroup.getVisible())
						advancedButton
								.setText(ExportMessages.ExtractTemplateWizard_HideAdvanced);
					else
						advancedButton
								.setText(ExportMessages.ExtractTemplateWizard_ShowAdvanced);
				}
			});
			saveGroup = new Group(composite, SWT.NONE);
			saveGroup.setText(ExportMessages.ExtractTemplateWizard_SaveToFile);
			saveGroup.setLayout(new GridLayout(2, false));
			saveGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			alsoSaveButton = new Button(saveGroup, SWT.CHECK);
			alsoSaveButton.setText(ExportMessages.ExtractTemplateWizard_AlsoSaveToFile);
			GridData alsoSaveButtonData = new GridData(GridData.FILL_HORIZONTAL);
			alsoSaveButtonData.horizontalSpan = 2;
			alsoSaveButton.setLayoutData(alsoSaveButtonData);

			filePathText = new Text(saveGroup, SWT.BORDER);
			filePathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Typing any path ticks the copy box and clearing it unticks it; an existing file only
			// raises a warning and does not block Finish.
			filePathText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent event) {
					String path = filePathText.getText();
					alsoSaveButton.setSelection(!"".equals(path));
					if (new File(path).exists())
						setMessage(ExportMessages.ExtractTemplateWizard_FileExists,
								IMessageProvider.WARNING);
					else
						setMessage(null);
				}
			});

			// Created once per page and reused by each Browse click; its single filter is a
			// wildcard followed by the template extension.
			fileDialog = new FileDialog(getShell(), SWT.SAVE);

			fileDialog.setFilterExtensions(new String[]{"*"
					+ MapConstants.FileType.TemplateFile.getExtension()
			});//$NON-NLS-1$
			Button browseButton = new Button(saveGroup, SWT.NONE);
			browseButton.setText(ExportMessages.ExtractTemplateWizard_Browse);
			browseButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					String path = null;
					// open returns null when the user cancels, which leaves the typed path
					// untouched.
					path = fileDialog.open();
					if (path != null) {
						filePathText.setText(path);
					}
				}
			});
			GridData browseButtonData = new GridData();
			browseButtonData.widthHint = 100;
			browseButton.setLayoutData(browseButtonData);
			// Starts hidden, matching the Show label the button was given above.
			saveGroup.setVisible(false);
			setControl(composite);
			// The name field is still empty here, so the page starts incomplete and Finish stays
			// disabled until a name is typed.
			setPageComplete(!"".equals(nameText.getText().trim()));
			getContainer().updateButtons();
			PlatformUI.getWorkbench().getHelpSystem()
					.setHelp(getControl(), "cn.telnevia.help.ExtractTemplateWizard");
		}

		/**
		 * Returns false when saving the styles or thumbnail throws, which keeps the wizard open; a
		 * failed copy to the user's file only prints a stack trace and still returns true.
		 */
		public boolean saveTemplate() {
			Thumbnailable template = new TemplateFile(nameText.getText(), getMap());
			template.setFileName(new File(templateDir, template.getLabel()
					+ MapConstants.FileType.TemplateFile.getExtension()).getAbsolutePath());
			try {
				// Styles are saved first, then the thumbnail stream is opened and filled from the
				// preview input, and cleanup runs last; an exception skips every step after it.
				MindMapArchive.saveStyles(template);
				OutputStream thumbnailOutput = MindMapArchive
						.openThumbnailOutput(template, false);
				ImageExport.writeRendered(new TopicData(previewEditor.getInput()),
						thumbnailOutput);
				MindMapArchive.cleanup(template);
			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			// isVisible is false while the advanced group is hidden, so a ticked box and a typed
			// path are ignored once the group has been collapsed again.
			if (filePathText.isVisible()) {
				if (alsoSaveButton.getSelection())
					try {
						de.schlichtherle.io.File.cp(new File(template.getFileName()), new File(filePathText.getText()));
					}
					catch (IOException ioException) {
						ioException.printStackTrace();
					}
				
			}
			// Registers the new template under its label in both shared maps before the template
			// view is refreshed.
			MapConstants.getThumbnailMap().put(template.getLabel(), template);
			MapConstants.getImageMap().put(template.getLabel(), template);
			refreshTemplateView();
			return true;
		}

		/**
		 * Does nothing when there is no active page or when the template view with this id is not
		 * open in it.
		 */
		protected void refreshTemplateView() {
			IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage();
			if (activePage != null) {
				TemplateView view = (TemplateView) ((WorkbenchPage) activePage)
						.findView("cn.telnevia.standard.views.template");//$NON-NLS-1$
				if (view != null)
					view.refreshSelection();
			}
		}

		public String getName() {
			return nameText.getText();
		}

		/**
		 * Disposes the preview's input before the preview itself, then nulls the field so a
		 * still-pending preview runnable skips its work, and disposes the other widgets before the
		 * page.
		 */
		public void dispose() {
			if (previewEditor != null) {
				((TopicStyleHolder) previewEditor.getInput()).dispose();
				previewEditor.dispose();
				previewEditor = null;
			}
			nameText.dispose();
			advancedButton.dispose();
			alsoSaveButton.dispose();
			filePathText.dispose();
			saveGroup.dispose();
			super.dispose();
		}

	}

	public ExtractTemplateWizard(Settings map) {
		this.map = map;
	}

	public void addPages() {
		setDefaultPageImageDescriptor(ImageRegistry2.getDescriptor("product_wiz.png")); //$NON-NLS-1$
		// Keeps a reference to the page so performFinish can delegate to it.
		addPage(page = new ExtractTemplatePage());
	}

	/**
	 * The result decides whether the wizard closes: false from a failed save keeps it open.
	 */
	public boolean performFinish() {
		return page.saveTemplate();
	}

}
