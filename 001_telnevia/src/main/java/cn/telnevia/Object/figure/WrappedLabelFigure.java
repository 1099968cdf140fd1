/*
 * Lays out and paints multi-line text as filled glyph outlines inside a Draw2d figure. Setting the
 * text or wrap width revalidates, and Draw2d's revalidate calls invalidate, which clears a chain
 * of lazily built caches: wrapped text, text box, text size, icon insets, line spacing and
 * padding. Each cache is rebuilt on first use from the ones before it, with the wrapped text at
 * the root. paintFigure moves to the padded origin, widens the cached box to the figure's width
 * and hands it to paintLines, which aligns and fills each line and adds underline or strikeout
 * from the text style.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.new_.geometry.PrecisePoint;
import cn.telnevia.new_.geometry.PrecisionInsets;
import cn.telnevia.new_.geometry.TextBox;
import cn.telnevia.new_.geometry.TransposableDimension;
import cn.telnevia.new_.M.figures.TextFigure;
import cn.telnevia.new_.M.figures.TextMeasurer;
import cn.telnevia.editor.graphics.figures.text.TextPath;

import com.ibm.icu.text.BreakIterator;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;

public class WrappedLabelFigure extends Figure implements TextFigure {
	private static final double UNIT_SCALE = 1.0;
	private static final double ICON_GAP = 4.0;
	/**
	 * Returned as is by getPreferredSize for empty text, so no measuring happens then.
	 */
	protected static final Dimension EMPTY_SIZE = new Dimension(1, 10);
	private java.lang.String text = "";
	private TextStyle textStyle = null;
	/**
	 * paintLines centers lines for 2, right-aligns them for 4 and leaves them at the left edge for
	 * any other value.
	 */
	private int alignment = 2;
	/**
	 * -1 turns wrapping off, and wrapText then returns the text unchanged.
	 */
	private int wrapWidth = -1;
	private java.lang.String wrappedText = null;
	private TextBox textBox = null;
	private TransposableDimension textSize = null;
	private PrecisionInsets padding = null;
	/**
	 * A negative value marks the spacing as not yet computed.
	 */
	private double lineSpacing = -1.0;
	private PrecisionInsets iconInsets = null;
	/**
	 * Shared by all instances; getBounds fills four floats, read at indices 2 and 3 as size by
	 * measureText and at 0 and 1 as offset by getGlyphOffset, right after each fill.
	 */
	private static final float[] boundsBuffer = new float[4];

	public TextStyle getTextStyle() {
		return this.textStyle;
	}

	public java.lang.String getText() {
		return this.text;
	}

	public int getAlignment() {
		return this.alignment;
	}

	public void setTextStyle(TextStyle style) {
		// Equal styles return early and skip the font and color reset and the repaint.
		if (this.textStyle == style || (style != null && style.equals(this.textStyle))) {
			return;
		}
		this.textStyle = style;
		if (style != null) {
			setFont(style.font);
			setForegroundColor(style.foreground);
		} else {
			setFont(null);
			setForegroundColor(null);
		}
		repaint();
	}

	public void setText(java.lang.String newText) {
		if (newText == null) {
			newText = "";
		}
		// CRLF and lone CR become LF, so later steps split on "\n" only, and text differing only
		// in line endings triggers no relayout.
		java.lang.String normalized = newText.replaceAll("\r\n|\r", "\n");
		if (this.text.equals(normalized)) {
			return;
		}
		this.text = normalized;
		revalidate();
		repaint();
	}

	public void setAlignment(int alignment) {
		if (this.alignment == alignment) {
			return;
		}
		this.alignment = alignment;
		// Alignment only changes where lines are drawn, so a repaint is enough and the cached box
		// stays valid.
		repaint();
	}

	public int getWrapWidth() {
		return this.wrapWidth;
	}

	public void setWrapWidth(int wrapWidth) {
		if (this.wrapWidth == wrapWidth) {
			return;
		}
		this.wrapWidth = wrapWidth;
		revalidate();
	}

	public java.lang.String getWrappedText() {
		if (this.wrappedText == null) {
			this.wrappedText = wrapText();
		}
		return this.wrappedText;
	}

	public Dimension getPreferredSize(int widthHint, int heightHint) {
		if (getText().length() == 0) {
			return EMPTY_SIZE;
		}
		// Built once and cached in the inherited prefSize until invalidate, so the hints only
		// count on the first call. The union grows this object in place, and it is the same object
		// held as textSize.
		if (this.prefSize == null) {
			this.prefSize = getTextSize(widthHint, heightHint);
			this.prefSize.union(getMinimumSize(widthHint, heightHint));
		}
		return this.prefSize;
	}

	protected TransposableDimension getTextSize(int widthHint, int heightHint) {
		return getCachedTextSize(widthHint, heightHint);
	}

	public TransposableDimension getCachedTextSize(int widthHint, int heightHint) {
		if (this.textSize == null) {
			this.textSize = computeTextSize(widthHint, heightHint);
		}
		return this.textSize;
	}

	/**
	 * The hints are ignored; the size is the text box plus the figure's insets on both axes.
	 */
	protected TransposableDimension computeTextSize(int widthHint, int heightHint) {
		TransposableDimension textExtent = getTextBox().getSize();
		Insets insets = getInsets();
		textExtent.expand(insets.getWidth(), insets.getHeight());
		return textExtent;
	}

	// Breaks the text into lines no wider than the wrap width; blank pieces are skipped.
	protected java.lang.String wrapText() {
		java.lang.String source = getText();
		// Example for the loop below: "aa bb cc" with breaks at 0, 3, 6 and 8, where "aa bb " fits
		// but the whole string does not, gives "aa bb " and then "cc".
		if (wrapWidth == -1 || source.length() == 0) {
			return source;
		}
		Font font = getFont();
		StringBuffer wrapped = new StringBuffer();

		StringBuffer remaining = new StringBuffer(source);

		int count = 0;
		int lineBreak = 0;
		while (remaining.length() > 0
				&& (lineBreak = findLineBreak(remaining.toString(), font, this.wrapWidth)) != 0) {
			java.lang.String line = remaining.substring(0, lineBreak);
			if (line.endsWith("\n")) {
				line = line.substring(0, line.length() - 1);
			}
			// Pieces that are empty or a single space after the newline is stripped are dropped,
			// so blank lines vanish.
			if (!"".equals(line) && !" ".equals(line) && !"\n".equals(line)) {
				if (wrapped.length() > 0) {
					wrapped.append('\n');
				}
				wrapped.append(line);
			}
			remaining.delete(0, lineBreak);
		}

		return wrapped.toString();
	}

	protected int findLineBreak(java.lang.String text, Font font, int maxWidth) {
		// Returns the length of the prefix to take as one line. Text that fits whole is taken
		// whole, embedded newlines included.
		if (measureText(text, font).preciseWidth <= maxWidth) {
			return text.length();
		}

		BreakIterator lineInstance = BreakIterator.getLineInstance();
		lineInstance.setText(text);
		int first = lineInstance.first();
		if (measureText(text.substring(first, lineInstance.next()), font).preciseWidth > maxWidth) {
			// the first line segment alone is too wide, fall back to word boundaries
			lineInstance = BreakIterator.getWordInstance();
			lineInstance.setText(text);
			first = lineInstance.first();
			int next = lineInstance.next();
			// Without a second word boundary the whole text becomes one line.
			if (next == -1) {
				return lineInstance.last();
			}
			// A first word wider than the limit is still returned alone, so an overlong word
			// becomes its own overflowing line.
			if (measureText(text.substring(first, next), font).preciseWidth > maxWidth) {
				return next;
			}
		}
		int next;
		// Advances until the prefix from the start no longer fits, then steps back to the last
		// boundary that did; running off the end takes the whole text.
		do {
			next = lineInstance.next();
		} while (next != -1 && measureText(text.substring(first, next), font).preciseWidth <= maxWidth);
		return next == -1 ? lineInstance.last() : lineInstance.previous();
	}

	protected TransposableDimension measureText(java.lang.String text, Font font) {
		// An empty line still gets the font's line height, so blank lines keep their height.
		if (text.length() == 0) {
			int height = TextMeasurer.getAdvanced().getFontMetrics(font).getHeight();
			return new TransposableDimension(0.0, height);
		}

		// The path's bounds give the inked width and height; the path is disposed once the buffer
		// is read.
		TextPath path = new TextPath(Display.getCurrent());
		path.addString(text, 0.0F, 0.0F, font);
		path.getBounds(boundsBuffer);
		path.dispose();
		return new TransposableDimension(boundsBuffer[2], boundsBuffer[3]);
	}

	protected TextBox getTextBox() {
		if (this.textBox == null) {
			TransposableDimension textExtent = computeContentSize();

			this.textBox = new TextBox();
			// Example: content 100 by 20 gives a box 106 by 22, with 2 added on each axis and the
			// gap on the width, centered on zero at x -53 and y -11.
			this.textBox.width = (textExtent.preciseWidth + 2.0 + ICON_GAP);
			this.textBox.height = (textExtent.preciseHeight + 2.0);
			this.textBox.x = (-this.textBox.width / 2.0);
			this.textBox.y = (-this.textBox.height / 2.0);
		}
		return this.textBox;
	}

	protected TransposableDimension computeContentSize() {
		Font font = getFont();
		TransposableDimension textExtent = measureText(getWrappedText(), font);
		TransposableDimension contentSize = new TransposableDimension(
				TextMeasurer.getAdvanced().getTextExtent(getWrappedText(), font));
		contentSize.union(textExtent);
		return contentSize;
	}

	protected PrecisionInsets getIconInsets() {
		if (this.iconInsets == null) {
			this.iconInsets = computeIconInsets();
		}
		return this.iconInsets;
	}

	// Centers the text in the text box, reserving the gap on the right side.
	protected PrecisionInsets computeIconInsets() {
		TextBox box = getTextBox();
		TransposableDimension textExtent = measureText(getWrappedText(), getFont());

		// With the box above and text 100 by 20: dx = (106 - 4 - 100) / 2 = 1 and dy = 1, so the
		// right inset is 1 + 4 = 5.
		double dx = (box.width - ICON_GAP - textExtent.preciseWidth) / 2.0;
		double dy = (box.height - textExtent.preciseHeight) / 2.0;

		return new PrecisionInsets(dy, dx, dy, dx + ICON_GAP);
	}

	protected double getLineSpacing() {
		if (this.lineSpacing < 0.0) {
			this.lineSpacing = computeLineSpacing();
		}
		return this.lineSpacing;
	}

	protected double computeLineSpacing() {
		TextBox box = new TextBox(getTextBox()).shrink(getIconInsets());

		java.lang.String[] lines = getWrappedText().split("\n");
		if (lines.length < 2)
			return 0.0;
		double total = 0.0;
		Font font = getFont();
		for (java.lang.String line : lines) {
			total += measureText(line, font).preciseHeight;
		}
		return (box.height - total) / (lines.length - 1);
	}

	protected PrecisionInsets getPadding() {
		if (this.padding == null) {
			this.padding = createPadding();
		}
		return this.padding;
	}

	protected PrecisionInsets createPadding() {
		return new PrecisionInsets(getInsets());
	}

	public void invalidate() {
		// Every derived cache is dropped so the next layout or paint rebuilds it from the current
		// text, font and wrap width.
		this.prefSize = null;
		this.minSize = null;
		this.wrappedText = null;
		this.textBox = null;
		this.textSize = null;
		this.padding = null;
		this.lineSpacing = -1.0;
		this.iconInsets = null;
		super.invalidate();
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);
	}

	protected void paintFigure(Graphics graphics) {
		PrecisePoint origin = computeOrigin();
		// The tiny epsilon keeps a value a hair below an integer, such as 11.9999999999, from
		// flooring down to 11.
		Point point = new Point((int) Math.floor(origin.preciseX + 1.0E-9D),

				(int) Math.floor(origin.preciseY + 1.0E-9D));
		graphics.translate(point);

		graphics.setTextAntialias(1);
		graphics.setAntialias(1);
		graphics.setLineStyle(1);
		graphics.setLineWidth(1);

		graphics.pushState();
		try {
			TextBox box = new TextBox(getTextBox());
			double horizontalInsets = getInsets().getWidth();
			double verticalInsets = getInsets().getHeight();

			TransposableDimension size = new TransposableDimension(getSize());
			size.preciseWidth -= horizontalInsets;
			size.preciseHeight -= verticalInsets;
			size.updateInts();
			// The box keeps its height but takes the figure's width minus insets and stays
			// centered. Example: width 106 at x -53 widened to 150 moves x to -53 - 22 = -75.
			box.x -= (size.preciseWidth - box.width) / 2.0;
			box.width = size.preciseWidth;

			paintContents(graphics, box);
		} finally {
			graphics.popState();
			graphics.restoreState();
		}
		// Undoes the translation made at the start, so later painting is unaffected.
		graphics.translate(point.negate());
	}

	private PrecisePoint computeOrigin() {
		return new TextBox(getBounds()).shrink(getPadding()).getOrigin();
	}

	protected void paintContents(Graphics graphics, TextBox box) {
		if (isOpaque()) {
			graphics.fillRectangle(box.toRectangle());
		}
		paintLines(graphics, getWrappedText(), box);
	}

	protected void paintLines(Graphics graphics, java.lang.String text, TextBox box) {
		java.lang.String[] lines = text.split("\n");
		Font font = getFont();
		PrecisionInsets icon = getIconInsets();
		double available = box.width - icon.getHorizontal();
		double y = box.y + icon.top;
		double lineSpacing = getLineSpacing();
		int alignment = getAlignment();
		boolean underline = isUnderline();
		boolean strikeout = isStrikeout();
		for (java.lang.String line : lines) {
			// Centering adds half of the leftover width and right alignment adds all of it.
			double x = box.x + icon.left;
			TransposableDimension extent = measureText(line, font);
			float extentWidth = extent.width;
			float extentHeight = extent.height;
			float halfHeight = extentHeight / 2.0F;
			switch (alignment) {
			case 2:
				x += (available - extentWidth) / 2;
				break;
			case 4:
				x += available - extentWidth;
				break;
			default:
				break;
			}
			PrecisePoint offset = getGlyphOffset(line, font);
			// Subtracting the glyph bounds offset puts the inked top-left of the line, not the
			// path origin, at x and y, one unit in.
			float pathX = (float) (x - offset.preciseX + 1);
			float pathY = (float) (y - offset.preciseY + 1);
			TextPath path = new TextPath(Display.getCurrent());
			path.addString(line, pathX, pathY, font);
			graphics.setFillRule(2);
			// fillPath paints with the background color, so it is set to the foreground color to
			// fill the glyphs in the text color.
			graphics.setBackgroundColor(graphics.getForegroundColor());
			graphics.fillPath(path);
			path.dispose();
			// y moves past the line before the decorations, so the underline sits one unit above
			// the bottom of the line just drawn and strikeout at about its middle.
			y += extentHeight + lineSpacing;
			if (underline) {
				TextPath underlinePath = new TextPath(Display.getCurrent());
				underlinePath.moveTo((float) x, (float) (y - 1));
				underlinePath.lineTo((float) (x + extentWidth), (float) (y - 1));
				graphics.drawPath(underlinePath);
				underlinePath.dispose();
			}
			if (strikeout) {
				TextPath strikePath = new TextPath(Display.getCurrent());
				strikePath.moveTo((float) x, (float) (y - halfHeight + 1));
				strikePath.lineTo((float) (x + extentWidth), (float) (y - halfHeight + 1));
				graphics.drawPath(strikePath);
				strikePath.dispose();
			}
		}
	}

	private PrecisePoint getGlyphOffset(java.lang.String text,Font font) {
		TextPath path = new TextPath(Display.getCurrent());
		path.addString(text, 0.0F, 0.0F, font);
		path.getBounds(boundsBuffer);
		PrecisePoint offset = new PrecisePoint(boundsBuffer[0], boundsBuffer[1]);
		path.dispose();
		return offset;
	}

	private boolean isStrikeout() {
		// Without a text style neither decoration is drawn.
		return (getTextStyle() != null) && (getTextStyle().strikeout);
	}

	private boolean isUnderline() {
		return (getTextStyle() != null) && (getTextStyle().underline);
	}
}
