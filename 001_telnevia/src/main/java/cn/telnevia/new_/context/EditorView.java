package cn.telnevia.new_.context;

import cn.telnevia.mindmap.ChangeNotifier;
import cn.telnevia.new_.context.filter.ListenableFilter;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * Interface for EditorView implementations.
 * 
 */
@SuppressWarnings("unused")
public interface EditorView extends ChangeNotifier, ISelectionProvider {

	/**
	 * Creates the relevant presentation for the specified page index and
	 * parent container.
	 * 
	 * @param parent The parent container.
	 * @param index The page index used to determine the view to create.
	 */
	void createPage(Composite parent, int index);

	/**
	 * Returns the container created under this view.
	 * 
	 * @return The container.
	 */
	Composite getContainer();

	/**
	 * Returns the model this view presents.
	 */
	EditorModel getEditorModel();

	void setEditorModel(EditorModel editorModel);

	/**
	 * Returns the input (if any) associated with this view.
	 * 
	 * @return The input; could be null if none exists.
	 */
	Object getInput();

	/**
	 * Sets the provided input as the input.
	 * 
	 * @param object The object to set.
	 */
	void setInput(Object object);

	/**
	 * Returns the index of the current selection.
	 */
	int getSelectedIndex();

	/**
	 * Returns the index of the specified selection.
	 * 
	 * @param selection The selection instance to find in the view.
	 * @return The index of the specified selection.
	 */
	int indexOfSelection(ISelection selection);

	/**
	 * Refresh the view.
	 * 
	 * @param async If true, the refresh is run later on the display thread.
	 */
	void refresh(boolean async);

	/**
	 * Reload the view
	 */
	void reload();

	/**
	 * Returns the items of this view.
	 * 
	 * @return List A list containing the view items.
	 */
	List<ListenableFilter> getItems();

	/**
	 * Add an item to the view.
	 * 
	 * @param item The item to add.
	 */
	void addItem(ListenableFilter item);

	/**
	 * Remove an item from the view.
	 * 
	 * @param item the item to remove.
	 */
	void removeItem(ListenableFilter item);

	/**
	 * Returns whether or not the view is empty.
	 * 
	 * @return boolean True if empty.
	 */
	boolean isEmpty();

	/**
	 * Returns current state of this view.
	 * 
	 * @return The view state.
	 */
	ListenableFilter getState();

	/**
	 * Set the state for this view.
	 * 
	 * @param state The view state.
	 */
	void setState(ListenableFilter state);

	/**
	 * Clears the state set by setState.
	 */
	void clearState();

	void setFocus2();

}
