/*
 * Builds a TopicsCommand from the current view's input, which must be a TopicStyleHolder, using
 * its map root, its settings and the current selection, and passes it to apply.
 */
package cn.telnevia.Object.action;

import cn.telnevia.Object.command.interface_.TopicsCommand;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.workbench.EditorCommand;

import org.eclipse.jface.viewers.ISelection;

/**
 * 对当前选择执行主题命令
 */
public class ShowPropertyPanelAction extends EditorCommand {

	@Override
	public void run() {
		TopicStyleHolder owner = (TopicStyleHolder)getCurrentModel().getInput();
		ISelection selection = getCurrentModel().getSelection();
		apply(new TopicsCommand(owner.getModel().getMapRoot(), owner, selection, owner.getSettings()));
	}
	

}
