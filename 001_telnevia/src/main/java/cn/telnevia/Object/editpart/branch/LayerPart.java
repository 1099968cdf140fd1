package cn.telnevia.Object.editpart.branch;

import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.editpart.PageEditPart;
import cn.telnevia.new_.colorpicker.ViewNode;
import cn.telnevia.new_.colorpicker.ViewportListener;
import cn.telnevia.new_.colorpicker.ZoomEvent;
import cn.telnevia.Object.handles.ContentViewport;
import cn.telnevia.Object.handles.DrawingLayer;
import cn.telnevia.ui.editpart.handles.LayoutLayer;

import org.eclipse.draw2d.IFigure;

// 用来接收viewport的changed事件
public class LayerPart extends PageEditPart {

    private ViewportListener viewportListener = null;

    @Override
    protected void showChildren() {
        super.showChildren();
        getLayoutLayer().getLayoutManager().addNode(getViewNode());
    }

    @Override
    protected void hideChildren() {
        super.hideChildren();
    }

    private ViewNode getViewNode() {
        return getContextModel().getModelHolder().getRootViewNode();
    }

    protected LayoutLayer getLayoutLayer() {
        return (LayoutLayer) getContentViewport().getLayeredPane().getLayer(4);
    }

    private DrawingLayer getDrawingLayer() {
        return (DrawingLayer) getContentViewport().getLayeredPane().getLayer(2);
    }

    public ContentViewport getContentViewport() {
        return (ContentViewport)super.getFigure();
    }

    private void createViewportListener() {
        viewportListener = new ViewportListener() {

            public void onViewportChanged(ZoomEvent evt, double scale, double direction) {
                getDrawingLayer().revalidate();
            }
        };
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        createViewportListener();
        getViewNode().addListener(viewportListener);
    }

    @Override
    protected void onDeactivate() {
        getViewNode().removeListener(viewportListener);
        super.onDeactivate();
    }

    @Override
    public IFigure getFigure() {
        return getContentViewport();
    }

    public LayerPart(EditorPartBase context) {
        super(context);
    }

}
