/*
 * Gives the generic preview layout a fixed page size, a 60-pixel margin on each page, and fonts.
 * Title and heading fonts come from format strings in Messages, and notes use the system font.
 */
package cn.telnevia.Object.editor.preview.builders;

import cn.telnevia.new_.graphics.FontUtil;

import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class PdfPreviewBuilder extends PreviewBuilder {
	public static final Dimension PAGE_SIZE = new Dimension(595, 842); // A4

	@Override
	protected Font getTitleFont() {
		return FontUtil.getFont(Messages.PdfPreviewBuilder_Font1);
	}

	@Override
	protected Font getFontForLevel(int level) {
		// Heading size is 20 - level * 2, so levels 1, 2 and 3 (the range renderTopicNode passes)
		// give 18, 16 and 14.
		return FontUtil.getFont(String.format(
				Messages.PdfPreviewBuilder_Font2,
				20 - level * 2));
	}

	@Override
	protected Font getNotesFont() {
		return Display.getCurrent().getSystemFont();
	}

	@Override
	protected void startPage() {
		super.startPage();
		// The base startPage returns without making a page when there is no content host, so the
		// page may still be null here.
		if (getPageFigure() != null) {
			getPageFigure().setBorder(new MarginBorder(60, 60, 60, 60));
		}
	}

	@Override
	protected Dimension getPageSize() {
		return PAGE_SIZE;
	}
}
