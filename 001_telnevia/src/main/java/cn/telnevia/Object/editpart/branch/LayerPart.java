/*
 * Page-level edit part whose figure is a ContentViewport. When it is activated it listens to the
 * root view node's viewport, and it revalidates the drawing layer on each viewport change. When
 * children are shown, the handle layer's zoom manager is set to that same view node. The listener
 * is created on activation and removed on deactivation, so each activation registers exactly one.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.editpart.PageEditPart;
import cn.telnevia.new_.colorpicker.ViewNode;
import cn.telnevia.new_.colorpicker.ViewportListener;
import cn.telnevia.new_.colorpicker.ZoomEvent;
import cn.telnevia.Object.handles.ContentViewport;
import cn.telnevia.Object.handles.HandleLayer;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;

// 用来接收viewport的changed事件
public class LayerPart extends PageEditPart {

    private ViewportListener viewportListener = null;

    @Override
    protected void showChildren() {
        super.showChildren();
        // Runs after the superclass shows children, and passes the root view node as the zoom
        // manager.
        getLayoutLayer().getHandles().setZoomManager(getViewNode());
    }

    @Override
    protected void hideChildren() {
        super.hideChildren();
    }

    private ViewNode getViewNode() {
        return getContextModel().getModelHolder().getRootViewNode();
    }

    protected HandleLayer getLayoutLayer() {
        // Takes the layer at index 4 of the viewport's layered pane and casts it to HandleLayer.
        return (HandleLayer) getContentViewport().getLayeredPane().getLayer(4);
    }

    private FreeformLayer getDrawingLayer() {
        // Takes the layer at index 2 and casts it to FreeformLayer.
        return (FreeformLayer) getContentViewport().getLayeredPane().getLayer(2);
    }

    public ContentViewport getContentViewport() {
        return (ContentViewport)super.getFigure();
    }

    private void createViewportListener() {
        viewportListener = new ViewportListener() {

            public void onViewportChanged(ZoomEvent evt, double scale, double direction) {
                // The zoom event, scale and direction are ignored; every viewport change
                // revalidates the drawing layer.
                getDrawingLayer().revalidate();
            }
        };
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        createViewportListener();
        getViewNode().addViewportListener(viewportListener);
    }

    @Override
    protected void onDeactivate() {
        getViewNode().removeViewportListener(viewportListener);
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
