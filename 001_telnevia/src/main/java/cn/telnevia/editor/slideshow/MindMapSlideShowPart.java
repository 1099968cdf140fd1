package cn.telnevia.editor.slideshow;

import cn.telnevia.Object.handles.ContentViewport;
import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.ui.editor.editpart.ContentViewportPart;
import cn.telnevia.ui.editor.editpart.ModelEditPartFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows a mind map with the given properties (background, water print, DPI,
 * ...) for export and printing: the map is built in a slide show model whose
 * root part holds the content viewport, and its layered pane is the figure to
 * paint.
 */
public class MindMapSlideShowPart extends AbstractSlideShowPart {

	private ContentViewportPart rootPart = null;

	public MindMapSlideShowPart(PropertyMap properties) {
		super(properties);
	}

	@Override
	public void createPage(Composite parent, int flags) {
		SlideShowModel model = new SlideShowModel();
		setEditorModel(model);
		model.setZoomManager(new ModelEditPartFactory());
		super.createPage(parent, flags);
		rootPart = new ContentViewportPart(model);
		ContentViewport viewport = rootPart.getContentViewport();
		getCanvas().setViewport(viewport);
		model.getRootViewNode().setScalableFigure(viewport.getLayeredPane(), viewport);
		hookListeners();
	}

	@Override
	public void setInput(Object input) {
		super.setInput(input);
		if (input != null) {
			getModel().getZoomManager().apply(rootPart, input);
			rootPart.getActionState().enableUndo();
		}
	}

	public IFigure getFigure() {
		return rootPart.getContentViewport().getLayeredPane();
	}

	@Override
	public org.eclipse.swt.widgets.Composite getContainer() {
		return getCanvas();
	}

}
