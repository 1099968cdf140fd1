/*
 * Displays possibly multi-line text as a vertical stack of Label children, one per line, with no
 * spacing between them. Setting the text, the font or a text style rebuilds the labels, while an
 * alignment change only shifts them within the stack. Each LineLabel draws its own text and, when
 * the shared text style asks for strikeout, a line through its middle.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.editor.EditorResources;
import cn.telnevia.new_.M.figures.TextMeasurer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextStyle;

public class TextFigure extends Figure implements cn.telnevia.new_.M.figures.TextFigure {
	// Maps a text alignment to the minor alignment of the line layout
	private static Map<Integer, Integer> MINOR_ALIGNMENTS = new HashMap<Integer, Integer>();

	static {
		MINOR_ALIGNMENTS.put(1, 1);
		MINOR_ALIGNMENTS.put(2, 0);
		MINOR_ALIGNMENTS.put(4, 2);
	}

	protected static final Dimension SPACER_SIZE = new Dimension(0, 10);

	private TextStyle textStyle = null;
	private String text = "";
	private ToolbarLayout layout = new ToolbarLayout(false);

	public TextFigure() {
		layout.setSpacing(0);
		layout.setMinorAlignment(0);
		setLayoutManager(layout);
	}

	/**
	 * Empty or null text reports the fixed SPACER_SIZE instead of asking the layout, so a blank
	 * figure still keeps a height of 10.
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		if (getText() == null || "".equals(getText()))
			return SPACER_SIZE;
		return super.getPreferredSize(wHint, hHint);
	}

	public TextStyle getTextStyle() {
		return textStyle;
	}

	/**
	 * setFont rebuilds the labels, so every style change re-creates them; a null style clears both
	 * the font and the colour.
	 */
	public void setTextStyle(TextStyle style) {
		this.textStyle = style;
		if (style != null) {
			setFont(style.font);
			setForegroundColor(style.foreground);
		} else {
			setFont(null);
			setForegroundColor(null);
		}
	}

	@Override
	public void setFont(Font f) {
		super.setFont(f);
		rebuildLabels();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		rebuildLabels();
	}

	public void setAlignment(int align) {
		// Alignments missing from the map are ignored. For example, 4 maps to 2, and revalidation
		// happens only when 2 differs from the current minor alignment.
		Integer minorAlign = MINOR_ALIGNMENTS.get(align);
		if (minorAlign != null && layout.getMinorAlignment() != minorAlign) {
			layout.setMinorAlignment(minorAlign);
			revalidate();
		}
	}

	private void rebuildLabels() {
		removeAll();
		if (text == null)
			return;
		// Checks \r\n before \r, so "a\r\nb" gives two labels rather than three. String.split
		// drops trailing empty lines, so "a\n" gives one label; "" gives one empty label, and null
		// text (handled above) gives none.
		String[] lines = text.split("\r\n|\r|\n");
		for (String line : lines)
			add(new LineLabel(line));
	}

	public class LineLabel extends Label {
		public LineLabel(String t) {
			super(t);
		}

		@Override
		protected void paintFigure(Graphics graphics) {
			if (EditorResources.isCarbon) {
				graphics.setAntialias(SWT.ON);
				graphics.setTextAntialias(SWT.ON);
			} else {
				graphics.setAntialias(SWT.DEFAULT);
				graphics.setTextAntialias(SWT.DEFAULT);
				TextMeasurer.disableAdvanced(graphics);
			}

			Rectangle r = getBounds();
			graphics.translate(r.x, r.y);
			graphics.drawText(getSubStringText(), getTextLocation());
			graphics.translate(-r.x, -r.y);

			// The strikeout runs through the text at half its height, for example at location.y +
			// 7 for text 14 tall. A disabled label first draws a light copy offset one pixel down
			// and right, then the line in a darker colour.
			if (textStyle != null && textStyle.strikeout) {
				graphics.setLineStyle(SWT.LINE_SOLID);
				graphics.setLineWidth(1);
				graphics.translate(r.x, r.y);

				Point location = getTextLocation();
				Dimension size = getTextSize();

				if (!isEnabled()) {
					graphics.translate(1, 1);
					graphics.setForegroundColor(ColorConstants.buttonLightest);
					graphics.drawLine(location.x, location.y + size.height / 2,
							location.x + size.width, location.y + size.height
									/ 2);
					graphics.translate(-1, -1);
					graphics.setForegroundColor(ColorConstants.buttonDarker);
				}

				graphics.drawLine(location.x, location.y + size.height / 2,
						location.x + size.width, location.y + size.height / 2);

				graphics.translate(-r.x, -r.y);
			}
		}
	}

}
