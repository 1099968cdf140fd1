package cn.telnevia.editor.slideshow;

import cn.telnevia.new_.context.EditorModel;

public class SlideShowModel extends EditorModel {
	
	public SlideShowModel() {
		handleMouseUp(new SlideShowTool());
	}

	@Override
	public SlideShowProvider getEditorView() {
		return (SlideShowProvider) super.getEditorView();
	}
	
}
