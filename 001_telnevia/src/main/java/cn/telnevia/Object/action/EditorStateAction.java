/*
 * Creates a submap under the owner node of the active editor's document, passing the ViewNode set
 * through setState, which stays null if setState was never called.
 */
package cn.telnevia.Object.action;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.workbench.EditorCommand;
import cn.telnevia.model2.ViewNode;
import cn.telnevia.Object.editor.MindMapEditorInput;

public class EditorStateAction extends EditorCommand {
	private ViewNode state = null;

	@Override
	public void run() {
		MindMapEditorInput editorInput = (MindMapEditorInput)getActiveEditor2().getEditorInput();
		Command stateCommand = new cn.telnevia.Object.command.interface_.CreateSubmapCommand(editorInput.getDocument().getOwnerNode(), state);
		apply(stateCommand);
	}

	/**
	 * Must be called before run for the submap to receive a state.
	 */
	public void setState(ViewNode state) {
		this.state = state;
	}

}
