/*
 * Opens map editors in a workbench window from a file dialog, a path or a MapElement. The dialog
 * and path routes end in openInput, except for .mmap and .mm paths, which go through an import
 * operation after the user confirms it and then take the window's active editor as the result.
 * openInput refuses inputs that fail the version check or whose map is not editable or has no
 * children, then opens a MindMapEditor and registers the map with the template store. The opened
 * flag becomes true once any open call yields an editor and is never reset.
 */
package cn.telnevia.app.actions2;

import cn.telnevia.Object.editor.MindMapEditorInput;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.app.imports.FreeMindImportOperation;
import cn.telnevia.app.imports.MindManagerImportOperation;
import cn.telnevia.app.dialog.DialogConstants;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.mindimport.MapFormat;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapElement;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Opens maps in MindMap editors, chosen in a file dialog, given by path or as a MapElement
 *
 */
public class EditorOpener implements Task {
	private IWorkbenchWindow window;
	private boolean opened = false;
	
	public EditorOpener(IWorkbenchWindow window) {
		this.window = window;
	}

	public IWorkbenchWindow getWindow() {
		return window;
	}

	public void setWindow(IWorkbenchWindow window) {
		this.window = window;
	}

	public void execute() {
		FileDialog dialog = new FileDialog(window.getShell(), SWT.OPEN | SWT.MULTI);
		dialog.setFilterExtensions(new String[] {
			"*" + MapConstants.FileType.TelneviaFile.getExtension() //$NON-NLS-1$
		});
		dialog.open();
		String dirName = dialog.getFilterPath();
		// File names are relative to the dialog's filter path, so each is joined with it, and
		// names that do not exist are skipped.
		String[] paths = dialog.getFileNames();
		for (String name : paths) {
			if (name != null) {
				File file = new File(dirName, name);
				if (file.exists()) {
					// With reveal false, an open failure shows an error dialog to the user.
					openPath(file.getAbsolutePath(), /*do not reveal*/false);
				}
			}
		}
	}
	
	/**
	 * create and open an editor for a given MapElement
	 * @return an editor part
	 */
	public IEditorPart openMapElement(MapElement map, boolean reveal) {
		IEditorPart editor = null;
		if (map != null) {
			editor = openInput(new MindMapEditorInput(map), reveal);
		}
		if (editor != null) {
			opened = true;
		}
		return editor;	
	}
	
	/**
	 * create, and open an editor for a given path
	 * @return an editor part
	 */
	public IEditorPart openPath(String path, boolean reveal) {
		IEditorPart editor = null;
		if (path != null) {
			// The suffix test is case-sensitive. If the user declines the import, the method
			// returns null at once, and a failed import leaves the editor null.
			if (path.endsWith(".mmap")) {
				if (confirmImport(path, MapFormat.MindManager.name())) {
					ImportAction importAction = new MindManagerImportOperation(getWindow(), path);
					importAction.execute();
					if (importAction.isSuccess()) {
						// The import opens its own editor, so the result is whatever editor is
						// active afterwards.
						editor = getWindow().getActivePage().getActiveEditor();
					}
				} else {
					return null;
				}
			} else if (path.endsWith(".mm")) {
				if (confirmImport(path, MapFormat.FreeMind.name())) {
					ImportAction importAction = new FreeMindImportOperation(getWindow(), path);
					importAction.execute();
					if (importAction.isSuccess()) {
						editor = getWindow().getActivePage().getActiveEditor();
					}
				} else {
					return null;
				}
			} else {
				editor = openInput(new MindMapEditorInput(path), reveal);
			}
		}
		if (editor != null) {
			opened = true;
		}
		return editor;		
	}
	
	/**
	 * create, and open an editor for a given editor input
	 * @return an editor part
	 */
	public IEditorPart openInput(MindMapEditorInput input, boolean reveal) {
		IEditorPart editor = null;
		// checkVersion runs first and may show its own error dialog before hasContent is checked.
		if (input != null && checkVersion(input)) {
			if (hasContent(input)) {
				try {
					editor = window.getActivePage().openEditor(input, MindMapEditor.EDITOR_ID);
				} catch (PartInitException e) {
					e.printStackTrace();
					// With reveal true, failures give no dialog and only the null result reports
					// them.
					if (!reveal) {
						showOpenError(input);
					}
					return null;
				}
				MapConstants.getTemplateStore().register(input.getMap(), MindMapEditor.EDITOR_ID);
				window.getShell().forceActive();
			} else {
				if (!reveal) {
					showOpenError(input);
				}
			}
		}
		return editor;			
	}
	
	private boolean hasContent(MindMapEditorInput input) {
		MapElement map = input.getMap();
		// A map counts as openable only if it is editable and its owner node has at least one
		// child, so a map with no topics is refused.
		return map.isEditable() && !map.getOwnerNode().getChildren().isEmpty();
	}
	
	private boolean checkVersion(MindMapEditorInput input) {
		try {
			// If readGenerator returns normally, its text is shown in an error and the input is
			// refused. Any exception from it lets the open go ahead.
			String generator = MindMapArchive.readGenerator(input.getPath());
			MessageDialog.openError(window.getShell(), DialogConstants.commonDialogTitle, ActionMessages.OpenAD_OpenFileVerErrMessage + generator);
			return false;
		} catch (Exception e) {
			// ignore
		}
		return true;
	}
	
	private void showOpenError(MindMapEditorInput input) {
			MessageDialog.openError(window.getShell(), DialogConstants.commonDialogTitle, ActionMessages.OpenAD_OpenFileErrMessage);
	}
	
	private boolean confirmImport(String path, String engine) {
		// The shell is brought to the front so the question appears over it.
		getWindow().getShell().forceActive();
		return MessageDialog.openQuestion(window.getShell(), DialogConstants.commonDialogTitle, 
				String.format(ActionMessages.OpenAD_CheckImport, path, engine));
	}
	
	public boolean isOpened() {
		return opened;
	}
}
