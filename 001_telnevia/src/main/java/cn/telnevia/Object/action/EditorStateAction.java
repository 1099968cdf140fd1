package cn.telnevia.Object.action;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.workbench.EditorCommand;
import cn.telnevia.mindmap.state.MapState;
import cn.telnevia.Object.editor.MindMapEditorInput;

public class EditorStateAction extends EditorCommand {
	private MapState state = null;

	@Override
	public void run() {
		MindMapEditorInput editorInput = (MindMapEditorInput)getActiveEditor2().getEditorInput();
		Command stateCommand = new cn.telnevia.ui.editor.command.SetStateCommand(editorInput.getDocument().getRoot(), state);
		apply(stateCommand);
	}

	public void setState(MapState state) {
		this.state = state;
	}

}
