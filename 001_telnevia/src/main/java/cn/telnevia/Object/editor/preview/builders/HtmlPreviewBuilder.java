/*
 * Configures the shared preview building for HTML output. It adds one extra style bit when
 * creating the preview control and reports no fixed page size. The title font comes from a
 * localized font description, and notes and every outline level use the current display's system
 * font.
 */
package cn.telnevia.Object.editor.preview.builders;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import cn.telnevia.new_.graphics.FontUtil;

public class HtmlPreviewBuilder
        extends PreviewBuilder {

    @Override
    public Control createPreviewComposite(Composite parent, int flags) {
        return super.createPreviewComposite(parent, flags | 0x10000);
    }

    @Override
    protected Dimension getPageSize() {
        return null;
    }

    @Override
    protected Font getTitleFont() {
        return FontUtil.getFont(Messages.HtmlPreviewBuilder_Font);
    }

    @Override
    protected Font getNotesFont() {
        // Display.getCurrent() is null off the SWT UI thread, so these font getters must be called
        // on the display thread.
        return Display.getCurrent().getSystemFont();
    }

    @Override
    protected Font getFontForLevel(int level) {
        return Display.getCurrent().getSystemFont();
    }

}
