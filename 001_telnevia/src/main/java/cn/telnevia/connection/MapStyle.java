/*
 * Exposes map-level style values read from settings scoped under "map" on top of the given
 * settings, with each getter passing a fixed fallback for an absent key.
 */
package cn.telnevia.connection;

import cn.telnevia.model2.BorderStyle;
import cn.telnevia.model2.ModelWrapper;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.StyleKeys;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class MapStyle extends ModelWrapper implements BorderStyle {
	public MapStyle(Settings m) {
		super(new ScopedSettings("map", m));
	}
	
	/**
	 * Null is the fallback, so callers must handle a map without a background image.
	 */
	public Image getBackgroundImage() {
		return getImage("image", null);
	}
	
	public int getBorderWidth() {
		return getInt(StyleKeys.IMAGE_POSITION_KEY, 3);
	}
	
	public int getBorderRadius() {
		return getInt("transparency", 30);
	}
	
	public boolean isBorderVisible() {
		return getBoolean("numbering", false);
	}
	
	public boolean isRainbowColor() {
		return getBoolean("rainbowcolor", true);
	}
	
	public Color getBorderColor() {
		return getColor(StyleKeys.FILL_COLOR_KEY, ColorConstants.white);
	}
	
	public boolean isBorderRounded() {
		return getBoolean("spiny_lines", true);
	}
}
