/*
 * Edit part for slide-show nodes that reads its settings map from the view held by its
 * SlideShowModel.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.EditPartBase;

public class SlideShowEditPart extends EditPartBase 
								implements SlideShowEditPartListener {

	public SlideShowEditPart(TreeNode parent) {
		super(parent);
	}

	@Override
	public SlideShowModel getModelHolder() {
		return (SlideShowModel) super.getModelHolder();
	}
	
	/**
	 * Walks from the model holder to its editor view and then to getData, so a view must already
	 * be attached to the model.
	 */
	public PropertyMap getSettings() {
		return getModelHolder().getEditorView().getData();
	}

}
