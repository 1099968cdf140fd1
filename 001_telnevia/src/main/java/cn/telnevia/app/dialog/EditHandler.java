/*
 * Callback contract through which a list panel hands off adding, removing, renaming and moving its
 * items, plus a hook for adjusting the button of each action.
 */
package cn.telnevia.app.dialog;

public interface EditHandler {

	int ACTION_ADD = 0;

	int ACTION_REMOVE = 1;

	int ACTION_RENAME = 2;

	int ACTION_MOVE = 3;

	int ACTION_SELECT = 4;

	void addItem();

	void removeItem(Object item);

	void renameItem(Object item, String newTitle);

	void moveItem(Object source, int step);

	void decorateButton(int action, Object button);


	/**
	 * Gives empty defaults, so an implementer only overrides the actions it needs.
	 */
	public static class EditHandlerAdapter implements EditHandler{

		public void addItem() {}

		public void removeItem(Object item) {}

		public void renameItem(Object item, String newTitle) {}

		public void moveItem(Object source, int step) {}

		public void decorateButton(int action, Object button) {}

	}
}
