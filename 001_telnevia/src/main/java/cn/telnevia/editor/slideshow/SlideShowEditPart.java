package cn.telnevia.editor.slideshow;

import cn.telnevia.mindmap.Settings;
import cn.telnevia.editor.editpart.EditPart;
import cn.telnevia.new_.editpart.EditPartBase;

public class SlideShowEditPart extends EditPartBase 
								implements SlideShowEditPartListener {

	public SlideShowEditPart(EditPart parent) {
		super(parent);
	}

	@Override
	public SlideShowModel getModelHolder() {
		return (SlideShowModel) super.getModelHolder();
	}
	
	public Settings getSettings() {
		return getModelHolder().getEditorView().getData();
	}

}
