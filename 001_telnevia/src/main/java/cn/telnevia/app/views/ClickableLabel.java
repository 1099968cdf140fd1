/*
 * Wraps an SWT CLabel with a white background, a hand cursor and an underline painted near its
 * bottom edge, and forwards each mouse-down to one replaceable SelectionListener. The listener is
 * read when the click happens, so it can be set or swapped after construction.
 */
package cn.telnevia.app.views;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ClickableLabel {
    private CLabel label = null;
    private SelectionListener selectionListener;

    public ClickableLabel(Composite parent, String text, ImageDescriptor image) {
        label = new CLabel(parent, SWT.NONE);
        label.setText(text);
        // A null descriptor leaves the label with text only; otherwise a new Image is created from
        // the descriptor for this label.
        if (image != null)
            label.setImage(image.createImage());
        label.setBackground(ColorConstants.white);
        label.setCursor(Cursors.HAND);
        // draw an underline below the label text
        label.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                Rectangle bounds = label.getBounds();
                e.gc.drawLine(bounds.x, bounds.y + bounds.height - 3,
                        bounds.x + bounds.width, bounds.y + bounds.height - 3);
            }
        });
        label.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(MouseEvent e) {
                // The listener is passed null instead of a SelectionEvent, so handlers must not
                // read the event argument; with no listener set, clicks do nothing.
                if (selectionListener != null)
                    selectionListener.widgetSelected(null);
            }
        });
    }

    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public CLabel getLabel() {
        return label;
    }
}
