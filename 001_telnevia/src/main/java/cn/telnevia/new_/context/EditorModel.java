package cn.telnevia.new_.context;

import cn.telnevia.connection.Notifier;
import cn.telnevia.new_.colorpicker.ViewNode;
import cn.telnevia.editor.tool.Tool;
import cn.telnevia.new_.editpart.EditPartRegistry;
import cn.telnevia.new_.editpart.ModelNode;
import cn.telnevia.new_.editpart.NodeVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * A base implementation for models referenced by an viewer. This class
 * provides access to the following elements of an active editing session:
 * </p>
 * <ul>
 * <li>root EditPart (or null)</li>
 * </ul>
 * 
 */
@SuppressWarnings("unused")
public class EditorModel extends Notifier {

	/** @see #getRootPart() */
	private ModelNode rootPart = null;
	/** @see #getZoomManager() */
	private NodeVisitor zoomManager = null;
	/** @see #getEditorView() */
	private EditorView editorView = null;
	/**
	 * The currently active command. Possibly null (if none was selected
	 * yet).
	 */
	private Tool currentCommand = null;
	/**
	 * Registered commands, keyed by their id.
	 */
	private Map<Integer, Tool> commands;
	/** @see #getSavedState() */
	private EditPartRegistry savedState;
	/** @see #getSelectionProvider() */
	private ViewNode selectionProvider;
	/** Elements - ModelListener. */
	private List<ModelListener> modelListeners = null;

	/**
	 * Create a new instance.
	 */
	public EditorModel() {
		commands = new HashMap<Integer, Tool>();
		savedState = new EditPartRegistry();
		selectionProvider = new ViewNode();
	}

	/**
	 * Disposes associated resources.
	 */
	@Override
	public void dispose() {
		// The root part is disposed here, while the other collaborators are only dropped. Model
		// listeners are left registered.
		if (rootPart != null) {
			rootPart.dispose();
			rootPart = null;
		}
		zoomManager = null;
		editorView = null;
		currentCommand = null;
		if (commands != null) {
			commands.clear();
			commands = null;
		}
		savedState = null;
		selectionProvider = null;
		super.dispose();
	}

	/**
	 * Provides access to the root of a device hierarchy.
	 * 
	 * @return The root EditPart instance.
	 */
	public ModelNode getRootPart() {
		return rootPart;
	}

	/**
	 * Sets the root EditPart instance.
	 * 
	 * @param rootPart The root EditPart to set.
	 */
	public void setRootPart(ModelNode rootPart) {
		this.rootPart = rootPart;
	}

	/**
	 * Returns the zoom manager for the receiver.
	 * 
	 * @return The zoom manager, or null if none was set.
	 */
	public NodeVisitor getZoomManager() {
		return zoomManager;
	}

	public void setZoomManager(NodeVisitor zoomManager) {
		this.zoomManager = zoomManager;
	}

	/**
	 * Returns the editor-view this viewer is bound to (if any).
	 * 
	 * @return The EditorView instance for this viewer.
	 */
	public EditorView getEditorView() {
		return editorView;
	}

	/**
	 * Sets the EditorView for this viewer.
	 * 
	 * @param editorView The EditorView to identify for this viewer.
	 */
	public void setEditorView(EditorView editorView) {
		this.editorView = editorView;
	}

	/**
	 * Returns the currently active command, selecting command 1 if none is
	 * active yet.
	 * 
	 * @see #handleMouseDown(Tool)
	 * @see #handleMouseUp(Tool)
	 */
	public Tool getCurrentCommand() {
		// Command 1 is selected lazily on first access. If nothing is registered under 1, this
		// returns null. Otherwise the selection itself notifies the listeners.
		if (currentCommand == null) {
			selectCommand(1);
		}
		return currentCommand;
	}

	/**
	 * Makes the given command the current one and notifies the registered
	 * listeners.
	 * 
	 * @param command The command to make current.
	 * @see #getCommand(int)
	 * @see #handleMouseUp(Tool)
	 */
	public void handleMouseDown(final Tool command) {
		// Passing the command that is already current does nothing and notifies no one.
		if (command == currentCommand) {
			return;
		}
		if (command != null) {
			// Commands are keyed by getDepth(). A command with the same depth replaces the earlier
			// entry.
			commands.put(command.getDepth(), command);
		}
		// The outgoing command is captured before replacement so listeners receive both the old
		// and the new command.
		final Tool oldCommand = currentCommand;
		if (currentCommand != null) {
			currentCommand.activate();
		}
		currentCommand = command;
		if (currentCommand != null) {
			currentCommand.refresh();
		}
		notifyListeners(oldCommand);
	}

	/**
	 * Select a command for this viewer.
	 * 
	 * @param commandId The id of the command to select.
	 */
	public Tool selectCommand(int commandId) {
		// An unknown id passes null, which clears the current command. Unless one was already
		// null, this notifies listeners.
		Tool command = getCommand(commandId);
		handleMouseDown(command);
		return command;
	}

	/**
	 * Registers the given command under its id and binds it to this model.
	 * 
	 * @param command The command to register.
	 */
	public void handleMouseUp(final Tool command) {
		// The command must not be null. Registering also binds the command to this model through
		// setViewer.
		commands.put(command.getDepth(), command);
		command.setViewer(this);
	}

	/**
	 * Returns the command registered under the given id.
	 * 
	 * @param command The command id.
	 * @return The command, or null if none is registered.
	 */
	public Tool getCommand(int command) {
		return commands.get(command);
	}

	/**
	 * Provides access to the bin of saved states for the viewer.
	 * 
	 * @return The registry instance.
	 */
	public EditPartRegistry getSavedState() {
		return savedState;
	}

	/**
	 * Returns the selection provider of this model.
	 * 
	 * @return The ViewNode reference.
	 */
	public ViewNode getRootViewNode() {
		return selectionProvider;
	}

	/**
	 * Sets the selection provider for this viewer.
	 * 
	 * @param provider The selection provider to use.
	 */
	public void setSelectionProvider(ViewNode provider) {
		this.selectionProvider = provider;
	}

	/**
	 * Registers a viewer listener with this viewer.
	 * 
	 * @param listener The listener to register.
	 * @see #removeModelListener(ModelListener)
	 */
	public void addModelListener(ModelListener listener) {
		// The list is created on first add and reset to null when it empties, so null means no
		// listeners.
		if (modelListeners == null) {
			modelListeners = new ArrayList<ModelListener>();
		}
		modelListeners.add(listener);
	}

	/**
	 * Unregisters a viewer listener with this viewer.
	 * 
	 * @param listener The listener to unregister.
	 * @see #addModelListener(ModelListener)
	 */
	public void removeModelListener(ModelListener listener) {
		if (modelListeners == null)
			return;
		modelListeners.remove(listener);
		if (modelListeners.isEmpty())
			modelListeners = null;
	}

	/**
	 * Provides notifications of the change to registered listeners.
	 * 
	 * @param oldCommand The pre-modified command instance.
	 */
	protected void notifyListeners(Tool oldCommand) {
		if (modelListeners == null) {
			return;
		}
		// Listeners must not add or remove themselves here, or the iteration throws
		// ConcurrentModificationException.
		for (ModelListener listner : modelListeners) {
			// When the new command is null, getCurrentCommand selects command 1. That can fire a
			// nested notification before this loop continues.
			listner.onModelChanged(oldCommand, getCurrentCommand());
		}
	}

}
