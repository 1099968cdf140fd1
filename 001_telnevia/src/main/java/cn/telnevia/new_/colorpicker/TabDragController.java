/*
 * Lets the user reorder the tabs of a MultiPageEditor's CTabFolder by dragging with the mouse. A
 * press records the tab under the pointer. Moving with a button held sets the dragging flag and
 * tracks the tab under the pointer as the drop target, and the paint listener outlines that target
 * in red. On release over a tab, move listeners receive the source and destination indices when
 * they differ, and the destination tab is selected. Every drag field is then reset.
 */
package cn.telnevia.new_.colorpicker;

import cn.telnevia.new_.context.MultiPageEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class TabDragController {

    private MultiPageEditor editor;
    private CTabFolder folder;

    /**
     * Drag state shared by the paint, mouse and move listeners; resetDrag clears all of it.
     */
    private boolean dragging = false;
    private CTabItem pressedItem = null;
    private CTabItem hoverItem = null;
    private CTabItem dropTarget = null;
    private List<MoveListener> moveListeners = null;

    public TabDragController(MultiPageEditor editor) {
        this.editor = editor;
        folder = editor.getContainerFolder();
        installListeners();
    }

    private void installListeners() {
        folder.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                if (dropTarget != null) {
                    Rectangle bounds = dropTarget.getBounds();

                    // Draw2D graphics wrap the paint event's GC, and the push/pop pair restores
                    // its state before disposal.
                    Graphics equation = new SWTGraphics(e.gc);
                    equation.pushState();
                    equation.setForegroundColor(ColorConstants.red);
                    // Width and height minus one keep the outline inside the tab's bounds.
                    equation.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
                    equation.popState();
                    equation.dispose();
                }
            }
        });

        folder.addMouseListener(new MouseListener() {
            @Override
            public void mouseDown(MouseEvent e) {
                // Null when the press is not on a tab, which later blocks the move on release.
                pressedItem = folder.getItem(new Point(e.x, e.y));
            }

            @Override
            public void mouseDoubleClick(MouseEvent e) {
            }

            @Override
            public void mouseUp(MouseEvent e) {
                if (dragging && pressedItem != null && dropTarget != null) {
                    int srcIndex = folder.indexOf(pressedItem);
                    int dstIndex = folder.indexOf(dropTarget);
                    // Dropping onto the pressed tab notifies nobody but still selects it.
                    if (srcIndex != dstIndex) {
                        fireMoved(srcIndex, dstIndex);
                    }

                    folder.setSelection(dstIndex);

                    dropTarget = null;
                    folder.redraw();
                }
                // Runs on every release, so a click without a drag also restores the cursor and
                // clears the state.
                resetDrag();
            }
        });

        folder.addMouseMoveListener(new MouseMoveListener() {
            @Override
            public void mouseMove(MouseEvent e) {
                // Any held mouse button starts a drag, even when the press began off a tab.
                if (0 != (e.stateMask & SWT.BUTTON_MASK)) {
                    dragging = true;
                }
                if (dragging) {
                    folder.setCursor(Cursors.UPARROW);

                    dropTarget = folder.getItem(new Point(e.x, e.y));

                    // Redraws only when the target tab changes, not on every move.
                    if (dropTarget != hoverItem) {
                        hoverItem = dropTarget;
                        folder.redraw();
                    }
                } else {
                    // Moving with no button held clears any leftover drag state.
                    resetDrag();
                }
            }
        });
    }

    private void resetDrag() {
        folder.setCursor(Cursors.ARROW);
        dragging = false;
        pressedItem = null;
        dropTarget = null;
        hoverItem = null;
    }

    public void addMoveListener(MoveListener listener) {
        if (moveListeners == null) {
            moveListeners = new ArrayList<>();
        }
        moveListeners.add(listener);
    }

    public void removeMoveListener(MoveListener listener) {
        if (moveListeners == null) {
            return;
        }
        moveListeners.remove(listener);
    }

    protected void fireMoved(int srcIndex, int dstIndex) {
        if (moveListeners == null) {
            return;
        }
        // Listeners are called in registration order with the editor and both folder indices.
        for (MoveListener listener : moveListeners) {
            listener.onTabMoved(editor, srcIndex, dstIndex);
        }
    }
}
