/*
 * Pan tool: it remembers the view origin when activated and, during a drag, scrolls the view so
 * the content follows the pointer; it always shows the move cursor.
 */
package cn.telnevia.editor.tool;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.DragInfo;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;

public class MoveTool extends AutoScrollTool {
    private Point starter = null; // 激活时视图的原点

    public MoveTool() {
        super();
    }

    @Override
    public int getDepth() {
        return 5;
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Taken once per activation, and every drag offset is measured against this point, so
        // handleSelection needs refresh to have run first.
        starter = getViewer().getEditorView().getViewLocation2();
    }

    @Override
    public Cursor getCursorAt(Point clientPosCopy) {
        return ImageRegistry2.MOVE_CURSOR;
    }

    @Override
    public void handleDragExit(ClickInfo e) {
        // getChild also selects command 1 on the host, and the cast assumes that command is an
        // AbstractTool.
        AbstractTool tool = (AbstractTool)getChild(1);
        tool.getSink().setFlag(512, true);
    }

    @Override
    public void handleSelection(DragInfo e) {
        // Scrolls opposite to the drag: starter (100,50) with delta (30,-10) gives (70,60).
        Point target = starter.getTranslated(e.getDelta().getNegated());
        getViewer().getEditorView().scrollToPoint(target);
    }
}
