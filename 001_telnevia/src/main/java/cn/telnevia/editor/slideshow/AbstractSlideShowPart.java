/*
 * Scrollable canvas base for slide-show views that keeps a settings map and reaches its
 * SlideShowModel through the inherited editor model. createPage gives the canvas a gray background
 * and a hand cursor, and zoom is applied through the model's root view node.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.context.ScrollableCanvas;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractSlideShowPart 
								extends ScrollableCanvas
								implements SlideShowProvider {

	/**
	 * Never null after construction, because a null constructor argument is replaced by an empty
	 * map.
	 */
	private PropertyMap settings;

	public AbstractSlideShowPart() {
		this(null);
	}
	
	public AbstractSlideShowPart(PropertyMap data) {
		super();
		this.settings = data == null ? new PropertyMap() : data;
	}
	
	public PropertyMap getData() {
		return settings;
	}
	
	@Override
	public void createPage(Composite parent, int flags) {
		super.createPage(parent, flags);
		FigureCanvas canvas = getCanvas();
		canvas.setBackground(ColorConstants.gray);		
		canvas.setCursor(Cursors.HAND);
	}
	
	public SlideShowModel getModel() {
		return (SlideShowModel) super.getEditorModel();
	}
	
	public void setScale(double scale) {
		getModel().getRootViewNode().setZoom(scale);
	}
	
	/**
	 * Left empty so that the inherited selection refresh does nothing for this view.
	 */
	@Override
	protected void refreshSelection() {
		// do nothing
	}
	
	/**
	 * Returns the same object as getModel, already cast to SlideShowModel.
	 */
	@Override
	public EditorModel getEditorModel() {
		return getModel();
	}
	
}
