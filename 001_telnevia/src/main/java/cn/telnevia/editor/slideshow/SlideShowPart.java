/*
 * Root edit part of a slide show. Constructing it registers it as the model's root part, and its
 * figure is the viewport created by the context's class info.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.editpart.FigureEditPart;
import cn.telnevia.new_.editpart.EditPartView;

import org.eclipse.draw2d.IFigure;

public class SlideShowPart extends FigureEditPart implements EditPartView {

	private SlideShowModel model;
	
	/**
	 * The model must not be null, because setRootPart is called on it right away.
	 */
	public SlideShowPart(SlideShowModel model) {
		this.model = model;
		model.setRootPart(this);
	}

	@Override
	protected IFigure createFigure(Object model) {
		return getContextModel().getClassInfo().createViewport(getModel(), 2);
	}

	public SlideShowModel getModel() {
		return model;
	}

	public EditorModel getEditorModel() {
		return getModel();
	}

}
