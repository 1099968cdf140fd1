/*
 * Runs one of two commands on the current map: it duplicates the selection when the first selected
 * element is a topic, and otherwise creates an associated submap.
 */
package cn.telnevia.Object.action;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.Object.command.interface_.CreateAssociatedSubmapCommand;
import cn.telnevia.Object.command.interface_.DuplicateTopicsCommand;
import cn.telnevia.new_.workbench.EditorCommand;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class EditSelectionAction extends EditorCommand {
	@Override
	public void run() {
		TopicStyleHolder map=(TopicStyleHolder) getCurrentModel().getInput();
		ISelection selection=getCurrentModel().getSelection();
		// A selection that is not structured does nothing, while an empty structured selection
		// takes the submap branch.
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structSelection=(IStructuredSelection) selection;
			if (structSelection.isEmpty()==false && structSelection.getFirstElement() instanceof TopicNodeBase) {
				apply(new DuplicateTopicsCommand(map,selection));

			}
			else {
				apply(new CreateAssociatedSubmapCommand(map));
			}
		}
	}
}
