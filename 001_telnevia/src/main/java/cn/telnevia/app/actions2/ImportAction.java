/*
 * Imports a file into a map through the subclass's importMap, as a task whose outcome is read from
 * isSuccess after execute. If there is no target map, or the IMPORT_TO preference is nonzero, it
 * opens a new empty map editor, imports into that map's first child element, and closes the editor
 * unsaved on failure. Otherwise it adds a submap to the given map through a command, which runs on
 * the active editor's history when there is one, and it rolls that command back on failure.
 */
package cn.telnevia.app.actions2;

import cn.telnevia.Object.command.interface_.CreateSubmapCommand;
import cn.telnevia.app.Activator;
import cn.telnevia.app.action.NewEmptyMapAction;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.app.imports.ImportMessages;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.undo.HistoryTarget;
import cn.telnevia.new_.undo.ListHistory;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * A task for importing a file into a given map
 *
 */
public abstract class ImportAction implements Task {
	private IWorkbenchWindow window;
	private String path;
	private MapElement map;
	private TopicStyleHolder resultMap = null;
	private boolean success = false;

	public ImportAction(IWorkbenchWindow window, String path) {
		this(window, path, null);
	}
	
	public ImportAction(IWorkbenchWindow window, String path, MapElement map) {
		this.window = window;
		this.path = path;
		this.map = map;
	}
	
	public void execute() {
		if (map == null || Activator.getDefault().getPluginPreferences().getInt("IMPORT_TO") != 0) {
			NewEmptyMapAction command = new NewEmptyMapAction();
			command.run();
			MindMapEditor editor = findEditor();
			if (editor != null) {
				editor.markDirty();
				// replace the map to import into
				map = editor.getDocument();
				// The first child of the new map's owner node is the element that the import
				// fills.
				resultMap = map.getOwnerNode().getChildren().first().getElement();
			}
			if (resultMap == null || !importMap(resultMap, path)) {
				IEditorPart newEditor = editor;
				newEditor.getEditorSite().getPage().closeEditor(newEditor, /*save*/false);
				success = false;
			} else {
				success = true;
			}
		} else {
			CreateSubmapCommand command = new CreateSubmapCommand(map.getOwnerNode(), null);
			command.setName(ImportMessages.CommonImportWizard_Import);
				MindMapEditor editor = findEditor();
				if (editor != null) {
					// Running the command through the editor's model records it in the history, so
					// a failed import can be undone there.
					editor.getModel().execute(command);
				} else {
					command.execute();
				}
				resultMap = command.getStyleHolder();
				if (importMap(resultMap, path)) {
					success = true;
				} else {
					if (editor != null) {
						HistoryTarget history = editor.getModel();
						// ListHistory also trims the undone command, so it cannot be redone. Other
						// histories only undo it.
						if (history instanceof ListHistory) {
							((ListHistory)history).undoAndTrim(/*last cmd*/true);
						} else {
							history.undo();
						}
					} else {
						command.enable();
					}
					success = false;
				}				
		}
	}
	
	public String getPath() {
		return path;
	}
	
	public IWorkbenchWindow getWindow() {
		return window;
	}

	public MapElement getMap() {
		return map;
	}

	public TopicStyleHolder getResultMap() {
		return resultMap;
	}

	protected abstract boolean importMap(TopicStyleHolder resultMap, String inFile);
	
	public boolean isSuccess() {
		return success;
	}

	private MindMapEditor findEditor() {
		IEditorPart activeEditor = window.getActivePage().getActiveEditor();
		if (activeEditor instanceof MindMapEditor) {
			return (MindMapEditor)activeEditor;
		}
		return null;
	}
}
