/*
 * Deletes the active editor's current map page once the user confirms, and does nothing if it is
 * the editor's only page. buildDeleteTree walks every topic tree of the map and collects each
 * topic whose isModified2 is true. With no such topics it applies a DeleteSubmapCommand alone;
 * otherwise a ReleaseAssociationCommand runs first, inside one composite command.
 */
package cn.telnevia.Object.action;

import cn.telnevia.app.AppMessages;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.Object.command.interface_.DeleteSubmapCommand;
import cn.telnevia.Object.command.interface_.ReleaseAssociationCommand;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.undo.CompositeCommand;
import cn.telnevia.new_.workbench.EditorCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorSite;

public class DeleteMapAction extends EditorCommand {

	@Override
	public void run() {
		// the last remaining map cannot be deleted
		if (getActiveEditor2().getPages().size() <= 1)
			return;

		IEditorSite editorSite = getActiveEditor2().getEditorSite();
		// The current page's input is assumed to be a TopicStyleHolder that is also a TopicNode,
		// as buildConfirmMessage casts it.
		TopicStyleHolder map = (TopicStyleHolder) getCurrentModel().getInput();

		if (MessageDialog.openConfirm(editorSite.getShell(),
				AppMessages.ConfirmTitle, buildConfirmMessage(map))) {
			apply(buildDeleteTree(map));
		}
	}

	private String buildConfirmMessage(TopicStyleHolder map) {
		// The prompt is followed by a blank line, then an indented "text - owner title" line
		// naming the map.
		return Messages.DeleteSubmapAction_ConfirmDeleteMap + "\r\n\r\n      " + ((TopicNode) map).getTextOrDefault() + " - " + map.getOwnerTopic().getTitle();
	}

	private Command buildDeleteTree(TopicStyleHolder map) {
		List toclearList = new ArrayList();

		for (TopicNodeBase topic : map.getTopics()) {
			collectMarked(topic, toclearList);
		}

		Command deleteCommand = new DeleteSubmapCommand(map.getModel());
		if (toclearList.isEmpty()) {
			return deleteCommand;
		} else {
			// marked topics are released before the map itself is deleted
			ReleaseAssociationCommand releaseCommand = new ReleaseAssociationCommand(
					toclearList);
			// The composite reuses the delete command's name, so it carries the same label as a
			// plain delete.
			return new CompositeCommand(deleteCommand.getName(), releaseCommand, deleteCommand);
		}
	}

	private void collectMarked(TopicNodeBase o,
			List<TopicNodeBase> list) {
		// Pre-order: a marked parent is listed before its marked descendants.
		if (o.isModified2())
			list.add(o);

		for (TopicNodeBase child : o.getChildTopics()) {
			collectMarked(child, list);
		}
	}

}
