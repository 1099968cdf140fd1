/*
 * Relationship line style that reads each value from a Settings model through ModelWrapper's
 * getters, each with a fixed default. The no-argument form starts with a ScopedSettings named
 * "relationship" and a null parent.
 */
package cn.telnevia.connection;

import cn.telnevia.model2.ModelWrapper;
import cn.telnevia.model2.RowStyle;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.StyleKeys;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

public class RelationshipModel extends ModelWrapper implements RowStyle {

	public RelationshipModel() {
		this(new ScopedSettings("relationship", null));
	}

	public RelationshipModel(Settings m) {
		super(m);
	}

	public Color getRowColor() {
		return getColor(StyleKeys.LINE_COLOR_KEY, ColorConstants.black);
	}

	public int getRowPadding() {
		return getInt(StyleKeys.LINE_PATTERN_KEY, 3);
	}

	public int getShape() {
		return getInt("shape", 1);
	}

	public int getRowMargin() {
		return getInt(StyleKeys.LINE_WIDTH_KEY, 3);
	}

	public int getRowBorder() {
		return getInt("arrow_begin", 0);
	}

	public int getRowSpacing() {
		return getInt("arrow_end", 1);
	}
}
