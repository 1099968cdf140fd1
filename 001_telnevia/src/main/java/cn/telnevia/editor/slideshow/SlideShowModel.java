/*
 * Editor context for the slide show, whose editor view is a SlideShowProvider.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.new_.context.EditorContext;

public class SlideShowModel extends EditorContext {
	
	/**
	 * Passes a new SlideShowTool to the inherited handleMouseUp as soon as the model is built.
	 */
	public SlideShowModel() {
		handleMouseUp(new SlideShowTool());
	}

	@Override
	public SlideShowProvider getEditorView() {
		return (SlideShowProvider) super.getEditorView();
	}
	
}
