/*
 * Measures text with a private SWT GC, in two shared variants that differ only in whether advanced
 * graphics is on. Each instance remembers the last font it gave its GC, so repeated measurements
 * in one font skip setFont, and it caches font metrics until the font changes. disableAdvanced
 * instead turns advanced mode off on the GC beneath a draw2d Graphics.
 */
package cn.telnevia.new_.M.figures;

import cn.telnevia.graphics.MapModeForwardingGraphics;
import cn.telnevia.graphics.ScaledPathGraphics;

import java.lang.reflect.Field;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Shell;

public class TextMeasurer {

	private static final TextMeasurer NORMAL_INSTANCE = new TextMeasurer(false);
	private static final TextMeasurer ADVANCED_INSTANCE = new TextMeasurer(true);
	
	private GC gc = null;
	private Font font = null;
	private FontMetrics fontMetrics = null;
	
	/**
	 * Unwraps MapModeForwardingGraphics and ScaledPathGraphics layers until it reaches an
	 * SWTGraphics; a null or any other wrapper stops it with no change. It then reads the GC from
	 * the private field gc of SWTGraphics by reflection, and any failure is only printed.
	 */
	public static void disableAdvanced(Graphics graphics) {
		while (!(graphics instanceof SWTGraphics)) {
			if (graphics == null) {
				return;
			}
			if (graphics instanceof MapModeForwardingGraphics) {
				graphics = ((MapModeForwardingGraphics) graphics).getGraphics();
			}
			else if (graphics instanceof ScaledPathGraphics) {
				graphics = ((ScaledPathGraphics) graphics).getGraphics();
			}
			else {
				return;
			}
		}
		Class<SWTGraphics> cls = SWTGraphics.class;
		Field field = null;
		try {
			field = cls.getDeclaredField("gc");
			field.setAccessible(true);
			GC gc = (GC) field.get(graphics);
			gc.setAdvanced(false);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public static TextMeasurer getNormal() {
		return NORMAL_INSTANCE;
	}
	
	public static TextMeasurer getAdvanced() {
		return ADVANCED_INSTANCE;
	}
	
	public GC getGC() {
		if (gc == null) {
			gc = new GC(new Shell());
		}
		return gc;
	}

	/**
	 * The GC is created here, so each shared instance owns its GC from class loading on.
	 */
	protected TextMeasurer(boolean advanced) {
		getGC().setAdvanced(advanced);
	}
	
	protected void setFont2(Font font) {
		if (this.font == font || font.equals(this.font)) {
			return;
		}
		getGC().setFont(font);
		this.font = font;
		// cached metrics belong to the previous font
		fontMetrics = null;
	}
	
	public Font getFont() {
		return font;
	}
	
	public Dimension getTextExtent(String text, Font font) {
		setFont2(font);
		return getTextExtent(text);
	}
	
	public Dimension getStringExtent(String text, Font font) {
		setFont2(font);
		return getStringExtent(text);
	}
	
	/**
	 * SWT textExtent follows tabs and line breaks, while the stringExtent used by getStringExtent
	 * does not.
	 */
	public Dimension getTextExtent(String text) {
		return new Dimension(getGC().textExtent(text));
	}
	
	public Dimension getStringExtent(String text) {
		return new Dimension(getGC().stringExtent(text));
	}

	public FontMetrics getFontMetrics(Font font) {
		setFont2(font);
		if (fontMetrics == null) {
			fontMetrics = getGC().getFontMetrics();
		}
		return fontMetrics;
	}
	
}
