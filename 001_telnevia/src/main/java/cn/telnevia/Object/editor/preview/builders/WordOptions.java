/*
 * Preview builder laid out like a word-processor document: A4-sized pages with equal margins,
 * unscaled content, and fonts taken from a style mapping. reset loads the mapping from the page
 * properties, or the default mapping, before the base reset runs, and each font request is
 * answered from the mapping record of a level.
 */
package cn.telnevia.Object.editor.preview.builders;

import cn.telnevia.app.exports.formats.StyleMappings;
import cn.telnevia.model.IndexedRecords;
import cn.telnevia.new_.graphics.FontUtil;

import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Font;

public class WordOptions extends PreviewBuilder {
	public static final Dimension PAGE_SIZE = new Dimension(595, 842); // A4
	public static final Insets PAGE_MARGINS = new Insets(48, 48, 48, 48);
	/**
	 * Static and never changed here, so every builder sets its content host to scale 1.
	 */
	private static double scale = 1;

	private IndexedRecords styleMapping = null;

	@Override
	protected void reset(Object model) {
		Object sheet = getPageModel().getProperties().getValue("STYLE_MAPPING_CONTENT");
		styleMapping = sheet == null ? StyleMappings.getDefaultMapping() : (IndexedRecords) sheet;
		super.reset(model);

		if (getContentHost() != null) {
			getContentHost().setScale(scale);
		}
	}

	@Override
	protected void setupViewer() {
		// do nothing
	}

	@Override
	protected void startPage() {
		super.startPage();
		if (getPageFigure() != null) {
			getPageFigure().setBorder(new MarginBorder(PAGE_MARGINS));
		}
	}

	@Override
	protected Dimension getPageSize() {
		return PAGE_SIZE;
	}

	@Override
	protected Font getTitleFont() {
		return getFontForLevel(0);
	}

	@Override
	protected Font getNotesFont() {
		return getFontForLevel(4);
	}

	@Override
	protected Font getFontForLevel(int level) {
		// The record's value must be a String font description; the title uses level 0 and the
		// notes use level 4.
		return FontUtil.getFont((String) styleMapping.getRecord(level).value);
	}
}
