/*
 * Composite whose preferred size is measured by its PaddedLayout and then widened by the widget's
 * own trim.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class AutoSizeComposite extends Composite {

    public AutoSizeComposite(Composite parent, int style) {
        super(parent, style);
        int placement = style & (SWT.HORIZONTAL | SWT.VERTICAL);
        // A style with neither orientation bit falls back to horizontal placement.
        if (placement == 0) placement = SWT.HORIZONTAL;
        setLayout(new PaddedLayout(placement));
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();
        PaddedLayout layout = (PaddedLayout) getLayout();
        Point point = layout.computeSize(this, wHint, hHint, changed);
        // The layout measures only the client area, so computeTrim adds the borders to cover the
        // whole control.
        Rectangle rect = computeTrim(0, 0, point.x, point.y);
        return new Point(rect.width, rect.height);
    }
}
