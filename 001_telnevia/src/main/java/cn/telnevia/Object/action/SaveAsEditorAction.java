/*
 * Creates a new empty map and reconnects the old map's associations to it. It then runs save-as,
 * and closes the editor without saving if it is still dirty.
 */
package cn.telnevia.Object.action;

import cn.telnevia.app.action.NewEmptyMapAction;
import cn.telnevia.new_.workbench.EditorCommand;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.Object.command.interface_.ReconnectAssociationCommand;

public class SaveAsEditorAction extends EditorCommand {

	@Override
	public void run() {
		// The old map must be read before the new map action changes the active editor's current
		// page.
		TopicStyleHolder oldMap = (TopicStyleHolder) getCurrentModel()
				.getInput();

		new NewEmptyMapAction(getActiveEditor2().getSite()
				.getWorkbenchWindow()).run();
		TopicStyleHolder newMap = (TopicStyleHolder) getActiveEditor2()
				.getCurrentPage().getInput();
		// getActiveEditor2 is queried again each time, so these calls act on whichever editor is
		// active after the new map opens.
		getActiveEditor2().getModel().execute(
				new ReconnectAssociationCommand("", oldMap, newMap));
		getActiveEditor2().doSaveAs();

		// still dirty after save-as: the save-as was cancelled
		if (getActiveEditor2().isDirty())
			getActiveEditor2().getEditorSite().getPage().closeEditor(getActiveEditor2(), false);
	}

}
