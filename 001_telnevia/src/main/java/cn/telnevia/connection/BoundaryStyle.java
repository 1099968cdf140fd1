package cn.telnevia.connection;

import cn.telnevia.model2.LayoutStyle;
import cn.telnevia.model2.ModelWrapper;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.StyleKeys;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

public class BoundaryStyle extends ModelWrapper implements LayoutStyle {
	public BoundaryStyle() {
		this(new ScopedSettings("boundary", null)); //$NON-NLS-1$
	}

	public BoundaryStyle(Settings model) {
		super(model);
	}

	public int getRowCount() {
		return layoutDefaults("shape", 1); //$NON-NLS-1$
	}

	public Color getLineColor() {
		return getPropertyGroup(StyleKeys.FILL_COLOR, ColorConstants.yellow);
	}

	public int getLineWidth() {
		return layoutDefaults("transparency", 77); //$NON-NLS-1$
	}

	public Color getStrokeColor() {
		return getPropertyGroup(StyleKeys.LINE_COLOR, ColorConstants.red);
	}

	public int getLineStyle() {
		return layoutDefaults("line", -1); //$NON-NLS-1$
	}

	public int getPadding() {
		return layoutDefaults(StyleKeys.LINE_WIDTH, 3);
	}

	public int getBorder() {
		return layoutDefaults(StyleKeys.SHAPE_CORNER, 16);
	}

	public int getLinePattern() {
		return layoutDefaults(StyleKeys.LINE_PATTERN, 2);
	}
}
