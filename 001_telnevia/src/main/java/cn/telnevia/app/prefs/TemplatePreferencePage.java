/*
 * Preference page that lists the user's templates from a shared static map and shows a preview of
 * the selected one. It lets the user import template files, rename a template in place, remove
 * templates, and save one to a chosen path. createContents builds the widgets and then calls
 * bindListeners, which wires the viewer and buttons and defers setting the input until the display
 * runs queued work. Each import or removal updates both userTemplates and templateIndex under the
 * template's label, then calls refreshTemplates to reload the table and call
 * TemplateView.refreshAll. dispose nulls the viewer so that callbacks arriving afterwards return
 * early.
 */
package cn.telnevia.app.prefs;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.archive.FileUtils;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.connection.TemplateFile;
import cn.telnevia.connection.TextRef;
import cn.telnevia.app.Activator;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.app.dialog.DialogMessages;
import cn.telnevia.app.dialog.DialogConstants;
import cn.telnevia.app.dialog.RetrySkipDialog;
import cn.telnevia.app.dialog.StructuredContentProviderBase;
import cn.telnevia.app.views.TemplateView;
import cn.telnevia.new_.M.figures.ImageFigure;
import cn.telnevia.new_.graphics.ImageUtil;
import cn.telnevia.editor.slideshow.ThumbnailCanvas;
import cn.telnevia.editor.slideshow.PageContentFigure;

import de.schlichtherle.io.ArchiveException;
import de.schlichtherle.io.File;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class TemplatePreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	public static final String PREFS_NODE = "cn.telnevia.standard.prefs.templates"; //$NON-NLS-1$

	/**
	 * Static, so it is shared by every instance of this page; it is the viewer's input, keyed by
	 * template label.
	 */
	public static Map<String, Thumbnailable> userTemplates = MapConstants.getImageMap();
	/**
	 * Kept in step with userTemplates: every add and every remove on this page touches both maps
	 * under the same label key.
	 */
	public static Map<String, Thumbnailable> templateIndex = MapConstants.getThumbnailMap();
	public static ImageDescriptor templateImage = ImageRegistry2.getImageDescriptor("template.gif"); //$NON-NLS-1$
	/**
	 * Used both as the file dialog filter ("*" plus this value) and as the suffix of file names
	 * built here.
	 */
	protected static final String templateExtension = MapConstants.FileType.TemplateFile.getExtension();
	public static final int BUTTON_WIDTH = 100;
	public static final Dimension DEFAULT_SIZE = new Dimension(400, 200);

	private TableViewer templateViewer;
	private TextCellEditor cellEditor;
	private Button addButton;
	private Button removeButton;
	private Button saveButton;
	private ThumbnailCanvas previewPane;

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// Do nothing
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		// Two-column grid: the table and the button column share a row, while the label and the
		// preview group span both columns.
		Composite main = new Composite(parent, SWT.NONE);
		main.setBackground(parent.getBackground());

		GridLayout mainLayout = new GridLayout(2, false);
		main.setLayout(mainLayout);

		Label label = new Label(main, SWT.NONE);
		label.setText(DialogMessages.TemplatePreferencePage_UserTemplateList);
		label.setBackground(main.getBackground());
		GridDataFactory.swtDefaults().grab(true, false).span(2, 1).applyTo(
				label);

		// SWT.MULTI lets several rows be selected, which removal handles; saving needs exactly one
		// selected row.
		templateViewer = new TableViewer(main, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).hint(250, -1).applyTo(
				templateViewer.getControl());
		// The viewer passes this property name to the cell modifier, which ignores it; only column
		// 0 is ever edited.
		templateViewer.setColumnProperties(new String[] { "ITEM" }); //$NON-NLS-1$
		// Created once but not attached to the viewer; a double-click attaches it for one edit.
		cellEditor = new TextCellEditor(templateViewer.getTable(), SWT.BORDER
				| SWT.SINGLE);

		Composite buttons = new Composite(main, SWT.NONE);
		buttons.setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING)
				.grab(false, false).applyTo(buttons);
		addButton = new Button(buttons, SWT.PUSH);
		addButton.setText(DialogMessages.TemplatePreferencePage_AddFromFile);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true,
				false).hint(BUTTON_WIDTH, -1).applyTo(addButton);
		removeButton = new Button(buttons, SWT.PUSH);
		removeButton
				.setText(DialogMessages.TemplatePreferencePage_RemoveFromList);
		// The remove and save buttons stay disabled until updateButtons runs after the deferred
		// input is set.
		removeButton.setEnabled(false);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true,
				false).hint(BUTTON_WIDTH, -1).applyTo(removeButton);
		saveButton = new Button(buttons, SWT.PUSH);
		saveButton.setText(DialogMessages.TemplatePreferencePage_SaveToFile);
		saveButton.setEnabled(false);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true,
				false).hint(BUTTON_WIDTH, -1).indent(0, 20).applyTo(saveButton);

		Group previewGroup = new Group(main, SWT.NONE);
		previewGroup.setText(DialogMessages.TemplatePreferencePage_Preview);
		previewGroup.setBackground(main.getBackground());
		GridDataFactory.fillDefaults().grab(true, true).hint(450, 250).span(2,
				1).applyTo(previewGroup);
		GridLayoutFactory.swtDefaults().applyTo(previewGroup);
		previewPane = new ThumbnailCanvas(previewGroup, 65539);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(
				previewPane.getCanvas());
		previewPane.getCanvas().setBackground(previewGroup.getBackground());

		// Must run after every widget above exists, because bindListeners uses all of them.
		bindListeners();

		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(),
				"cn.telnevia.help.TemplatePreferencePage"); //$NON-NLS-1$

		return main;
	}

	/** Configures the listeners required for dynamic interaction in the dialog. */
	public void bindListeners() {
		templateViewer.setLabelProvider(new TemplateLabelProvider());
		templateViewer.setContentProvider(new TemplateContentProvider());

		templateViewer.setCellModifier(new ICellModifier() {

			// The viewer hands over the TableItem, not the model, so the template is taken from
			// its data. The new title is written into the icon data and saved through saveStyles.
			// A save failure is only logged, and the renamed title stays in memory.
			public void modify(Object element, String property, Object value) {
				Thumbnailable t = (Thumbnailable) ((TableItem) element).getData();
				((TextRef) t.getIconData()).setText(value.toString());
				try {
					MindMapArchive.saveStyles(t);
				} catch (Exception e) {
					Activator.logError("Renaming template in preference page", e);
				}
				refreshTemplates();
			}

			// Pre-fills the editor with the title the row currently shows.
			public Object getValue(Object element, String property) {
				return ((ILabelProvider) templateViewer.getLabelProvider())
						.getText(element);
			}

			// True only while cell editors are attached, which happens only on double-click, so a
			// single click never starts an edit.
			public boolean canModify(Object element, String property) {
				return templateViewer.getCellEditors() != null;
			}
		});

		templateViewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				// Attaches the editor, then edits column 0 of the first selected element.
				templateViewer.setCellEditors(new CellEditor[] { cellEditor });
				templateViewer.editElement(getSelectedElement(), 0);
			}
		});

		cellEditor.addListener(new ICellEditorListener() {

			// Detaching on both apply and cancel means the next edit again needs a double-click.
			public void applyEditorValue() {
				templateViewer.setCellEditors(null);
			}

			public void cancelEditor() {
				templateViewer.setCellEditors(null);
			}

			public void editorValueChanged(boolean oldValidState,
					boolean newValidState) {
				// Do nothing
			}
		});

		addButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				addTemplates();
			}
		});

		removeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				removeSelectedTemplates();
			}
		});

		saveButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				exportTemplate();
			}
		});

		// Set the input and selection listener once the page has been created,
		// then bring the buttons and preview up to date.
		Display.getCurrent().asyncExec(new Runnable() {

			public void run() {
				templateViewer
						.addSelectionChangedListener(new ISelectionChangedListener() {

							public void selectionChanged(
									SelectionChangedEvent event) {
								updateButtons();
								updatePreview();
							}
						});
				// The content provider turns the map's values into rows, so row order follows the
				// map's iteration order.
				templateViewer.setInput(userTemplates);
				// Select the first template if there is one.
				if (templateViewer.getElementAt(0) != null) {
					// Selecting through the SWT table does not fire the viewer's selection event,
					// hence the explicit updates just below.
					templateViewer.getTable().select(0);
				}
				updateButtons();
				updatePreview();
			}
		});
	}

	/**
	 * Updates the enable state of all buttons on this page according to the
	 * current selection.
	 */
	private void updateButtons() {
		// Prevent updating after disposal
		if (templateViewer == null)
			return;

		// Remove needs at least one selected row, while save needs exactly one; for example, with
		// two rows selected, remove is enabled and save is not.
		boolean isThereSelection = getSelectedElement() != null;
		// Remove button can remove a selection of multiple templates
		removeButton.setEnabled(isThereSelection);
		// Save button can only save a single selection
		saveButton.setEnabled(getSelectionCount() == 1);
	}

	/**
	 * Returns 0 when the viewer has been disposed or the selection is not structured.
	 */
	private int getSelectionCount() {
		if (templateViewer != null) {
			ISelection selection = templateViewer.getSelection();
			if (selection instanceof IStructuredSelection) {
				return ((IStructuredSelection) selection).size();
			}
		}
		return 0;
	}

	/** Updates the preview of the user defined template */
	private void updatePreview() {
		// Cleared every time, so a change to an empty selection leaves the pane blank.
		previewPane.clearContents();
		Object element = getSelectedElement();
		if (element instanceof Thumbnailable) {
			Thumbnailable t = (Thumbnailable) element;
			PageContentFigure figure = new PageContentFigure();
			figure.setLayoutManager(new StackLayout());
			ImageFigure imgFigure = new ImageFigure(t.getImage());
			figure.add(imgFigure);
			Dimension size = imgFigure.getImageSize();
			// Width divided by height keeps the preview's proportions; for example, an 800x400
			// image gives an aspect ratio of 2.0.
			double scale = size.width * 1.0 / size.height;
			figure.setAspectRatio(scale);
			previewPane.addFigure(figure);
			// Refresh parent layout
			previewPane.getCanvas().getParent().layout();
		}
	}

	/** Opens a file dialog to allow the user to choose one or more template files to import. */
	private void addTemplates() {
		// open() returns null when the user cancels; getFileNames then holds bare names relative
		// to getFilterPath.
		FileDialog dialog = new FileDialog(getShell(), SWT.MULTI);
		dialog.setFilterExtensions(new String[] { "*" + templateExtension }); //$NON-NLS-1$
		if (dialog.open() == null)
			return;

		String[] names = dialog.getFileNames();
		for (String name : names) {
			// The name is joined with the dialog's directory to get a full path.
			File file = new File(dialog.getFilterPath(), name);
			if (!file.exists()) {
				RetrySkipDialog
						.openError(getShell(), DialogConstants.commonDialogTitle, DialogMessages.FileUnExist);
				continue;
			}
			// A fresh TemplateFile pointing at the chosen file; loadStyles fills in its label and
			// icon data.
			Thumbnailable newTemplate = new TemplateFile();
			newTemplate.setFileName(file.getAbsolutePath());
			// Stays true only if the load below succeeds; a skip sets it false, and a cancel
			// leaves the method entirely.
			boolean done = true;
			while (true) {
				try {
					MindMapArchive.loadStyles(newTemplate);
				} catch (Exception e) {
					String message = String
							.format(
									DialogMessages.TemplatePreferencePage_CantLoadTemplate,
									file.getAbsoluteFile());
					int status = RetrySkipDialog.openRetrySkip(getShell(),
							DialogConstants.commonDialogTitle,
							null, message);
					// 1 skips this file, 2 cancels the import, anything else retries
					if (status == 1) {
						done = false;
						break;
					}
					if (status == 2)
						return;
					continue;
				}
				break;
			}

			if (done) {
				// A template with the same label already exists; if the user declines, this file
				// is skipped, and if they accept, the puts below replace the existing map entries.
				if (userTemplates.get(newTemplate.getLabel()) != null) {
					String message = String
							.format(
									DialogMessages.TemplatePreferencePage_TemplateExists,
									newTemplate.getIconData()
											.getTitle());
					if (!RetrySkipDialog.openQuestion(getShell(),
							DialogConstants.commonDialogTitle,
							message))
						continue;
				}
				// Copy the file to the user store and add as a new template

				File outputDir = new File(MapConstants.getTemplateStore()
						.resolveFile("templates"), "user");
				// Creates the templates/user folder under the template store on first use.
				if (!outputDir.exists()) {
					outputDir.mkdirs();
				}
				// The copy is named after the template label plus the extension.
				File outputFile = new File(outputDir, newTemplate.getLabel() + templateExtension);
				try {
					// A copy failure is only logged; loading still goes ahead from outputFile.
					File.cp(file, outputFile);
				} catch (IOException e) {
					Activator.logError("Copying template to user directory when adding template in preference page", e);
				}
				// Reloaded from the copy, so the registered template points into the user store
				// rather than at the file the user picked.
				newTemplate = new TemplateFile();
				newTemplate.setFileName(outputFile.getAbsolutePath());
				// The do-while makes at most four load attempts: after each failure, retryCount--
				// > 0 passes at 3, 2 and 1 and fails at 0. The logged retry values are 3, 2, 1 and
				// 0.
				int retryCount = 3;
				do {
					try {
						MindMapArchive.loadStyles(newTemplate);
						done = true;
					} catch (Exception e) {
						done = false;
						Activator
								.logError(
										String
												.format(
														"Loading template when adding template in preference page [retry = %d]",
														retryCount),
										e);
					}
				} while (!done && retryCount-- > 0);
				// Registered under its label in both maps, replacing any entry with the same
				// label.
				userTemplates.put(newTemplate.getLabel(), newTemplate);
				templateIndex.put(newTemplate.getLabel(), newTemplate);
				refreshTemplates();
			}
		}
	}

	/**
	 * Re-reads the map into the table and selects the first row through the viewer. That fires the
	 * selection listener, which updates the buttons and the preview. It then calls
	 * TemplateView.refreshAll.
	 */
	public void refreshTemplates() {
		templateViewer.refresh();
		Object element = templateViewer.getElementAt(0);
		if (element != null)
			templateViewer.setSelection(new StructuredSelection(element));
		TemplateView.refreshAll();
	}

	/**
	 * Asks for confirmation and removes the templates selected in the viewer.
	 */
	private void removeSelectedTemplates() {
		// Prevent action after disposal
		if (templateViewer == null)
			return;

		ISelection selection = templateViewer.getSelection();
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			Object[] elements = ((IStructuredSelection) selection).toArray();
			StringBuffer label = null;
			for (Object object : elements) {
				if (object instanceof Thumbnailable) {
					Thumbnailable t = (Thumbnailable) object;

					// Builds a comma-separated list of titles for the prompt, for example "A, B"
					// for two selected templates.
					if (label == null) {
						// Single alloc, assuming each label is 10 chars or so.
						label = new StringBuffer(elements.length * 10);
					} else {
						label.append(", "); //$NON-NLS-1$
					}
					label.append(t.getIconData().getTitle());
				}
			}
			// With no template in the selection, the prompt shows an empty list.
			if (label == null)
				label = new StringBuffer();
			if (!RetrySkipDialog.openQuestion(getShell(), DialogConstants.commonDialogTitle, String.format(
					DialogMessages.TemplatePreferencePage_ConfirmRemoveTemplate, label.toString())))
				return;

			for (Object object : elements) {
				if (object instanceof Thumbnailable) {
					final Thumbnailable template = (Thumbnailable) object;

					// Each removal runs separately, so an exception from one template is reported
					// through the platform handler and does not stop the rest.
					SafeRunner.run(new SafeRunnable() {

						@Override
						public void run() throws Exception {
							removeTemplate(template);
						}
					});

				}
			}
		}
	}

	/**
	 * Removes the given template
	 * 
	 * @param t
	 *            template to remove
	 */
	private void removeTemplate(Thumbnailable t) {
		// The map entries are dropped first, so the template leaves the list even if its file is
		// gone. The table is refreshed only when the file existed.
		userTemplates.remove(t.getLabel());
		templateIndex.remove(t.getLabel());
		// ARCHIVE_DETECTOR makes the library treat the template file as an archive.
		File file = new File(t.getFileName(), MapConstants.ARCHIVE_DETECTOR);
		if (file.exists()) {
			try {
				// Commits pending changes to archive files before the delete.
				File.update();
			} catch (ArchiveException e) {
				Activator.logError("Removing template in preference page", e);
			}
			// Deleted recursively because, under the archive detector, the template may behave as
			// a directory.
			FileUtils.deleteRecursively(file);
			refreshTemplates();
		}
	}

	private void exportTemplate() {
		// Reached only from the save button, which updateButtons enables only when exactly one row
		// is selected.
		Thumbnailable t = (Thumbnailable) getSelectedElement();

		// The proposed file name is the template title plus the extension.
		String fileName = t.getIconData().getTitle() + templateExtension;
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setFileName(fileName);
		dialog.setFilterExtensions(new String[] { "*" + templateExtension }); //$NON-NLS-1$
		String result = dialog.open();

		if (result == null)
			return;

		// copy source file to target location
		String sourceName = t.getFileName();

		File source = new File(sourceName);
		File target = new File(result);
		// If the target exists, the user is asked first; answering no leaves the target untouched.
		if (target.exists() && !RetrySkipDialog.openQuestion(getShell(), DialogConstants.commonDialogTitle,
				DialogMessages.FileExist))
			return;

		try {
			// A copy failure is both shown to the user and logged.
			File.cp(source, target);
		} catch (IOException e) {
			RetrySkipDialog.openError(
					getShell(),
					DialogConstants.commonDialogTitle,
					DialogMessages.TemplatePreferencePage_CannotSaveTemplate);
			Activator.logError("Saving template in preference page", e);
		}
	}

	/** Returns the current template selected in the viewer. */
	public Object getSelectedElement() {
		// With several rows selected, only the first element is returned; an empty selection gives
		// null.
		IStructuredSelection selection = (IStructuredSelection) templateViewer
				.getSelection();
		return selection.isEmpty() ? null : selection.getFirstElement();
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#dispose()
	 */
	@Override
	public void dispose() {
		// Nulling the viewer makes updateButtons and removeSelectedTemplates return early after
		// disposal.
		templateViewer = null;
		super.dispose();
	}

	/** Label provider for the template viewer. */
	private final class TemplateLabelProvider extends LabelProvider {

		@Override
		public Image getImage(Object element) {
			// Every row shares one icon, registered once under a fixed key and reused after that.
			return ImageUtil.getOrRegisterImage("template_pref", templateImage); //$NON-NLS-1$
		}

		@Override
		public String getText(Object element) {
			if (element instanceof Thumbnailable) {
				// The same title that the cell modifier rewrites on rename.
				return ((Thumbnailable) element).getIconData().getTitle();
			} else
				return super.getText(element);
		}
	}

	/** Content provider for the template viewer. */
	private final class TemplateContentProvider extends
			StructuredContentProviderBase {

		public Object[] getElements(Object inputElement) {
			// Rows are the map's values; input of any other type yields null.
			if (inputElement instanceof Map<?, ?>)
				return ((Map<?, ?>) inputElement).values().toArray();
			else
				return null;
		}
	}
}
