/*
 * Sends a Request with code 33 to the current editor model's current command, but only when a
 * current model exists and the first element of its structured selection is a TopicNodeBase;
 * otherwise it returns without effect.
 */
package cn.telnevia.Object.action;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.workbench.EditorCommand;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * 编辑所选主题的文本
 */
public class EditTopicAction extends EditorCommand {
	@Override
	public void run() {
		Scrollable current = getCurrentModel();
		if (current == null)
			return;
		ISelection selection = current.getSelection();
		if (selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).getFirstElement() instanceof TopicNodeBase) {
			current.getEditorModel().getCurrentCommand().handleRequest(new Request(33));
		}
	}
}
