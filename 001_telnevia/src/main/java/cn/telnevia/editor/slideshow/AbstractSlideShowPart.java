package cn.telnevia.editor.slideshow;

import cn.telnevia.mindmap.Settings;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.context.ScrollableCanvas;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractSlideShowPart 
								extends ScrollableCanvas
								implements SlideShowProvider {

	private Settings settings;

	public AbstractSlideShowPart() {
		this(null);
	}
	
	public AbstractSlideShowPart(Settings data) {
		super();
		this.settings = data == null ? new Settings() : data;
	}
	
	public Settings getData() {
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
		getModel().getZoomManager().setScale(scale);
	}
	
	@Override
	protected void refreshSelection() {
		// do nothing
	}
	
	@Override
	public EditorModel getEditorModel() {
		return getModel();
	}
	
}
