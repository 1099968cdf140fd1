/*
 * Outline-only rectangle, three pixels wide, whose color and opacity follow a single state value.
 * The states are 1 selected, 2 hovered, 4 active and 0 none. setState changes the foreground color
 * and repaints, and paintFigure applies a matching alpha: 208, 192, 64 or 0.
 */
package cn.telnevia.Object.figure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.swt.graphics.Color;

public class StatefulRectangleFigure extends RectangleFigure {

	private static final int DEFAULT_LINE_WIDTH = 3;
	private Color activeColor = ColorConstants.darkBlue;
	private Color selectedColor = ColorConstants.blue;
	private Color hoverColor = ColorConstants.lightGray;
	/**
	 * Holds one state at a time, so the is-methods are mutually exclusive.
	 */
	private int state = 0;

	public StatefulRectangleFigure() {
		super();
		setFill(false);
		setOutline(true);
		setLineWidth(DEFAULT_LINE_WIDTH);
		setLineStyle(Graphics.LINE_SOLID);
	}
	
	public boolean isSelected() {
		return state == 1;
	}
	
	public boolean isHovered() {
		return state == 2;
	}
	
	public boolean isActive() {
		return state == 4;
	}
	
	public void select() {
		setState(1);
	}
	
	public void hover() {
		setState(2);
	}
	
	public void activate() {
		setState(4);
	}

	public final void setState(int state) {
		// Skipping an unchanged state avoids a needless repaint.
		if(this.state == state) return;
		this.state = state;
		// State 0 or any unlisted value sets a null foreground color.
		setForegroundColor(getStateColor());
		repaint();
	}

	public Color getStateColor() {
		if (isActive())		return getActiveColor();
		if (isSelected())	return getSelectedColor();
		if (isHovered())	return getHoverColor();
		return null;
	}
	private int getStateAlpha() {
		if (isActive())		return 208;
		if (isSelected())	return 192;
		if (isHovered())	return 64;
		return 0;
	}

	public void setSelectedColor(Color selectedColor) {
		// Null is ignored, so the colors stay non-null after construction.
		if(selectedColor != null)
			this.selectedColor = selectedColor;
	}

	public void setActiveColor(Color activeColor) {
		if(activeColor != null)
			this.activeColor = activeColor;
	}

	public void setHoverColor(Color hoverColor) {
		if(hoverColor != null)
			this.hoverColor = hoverColor;
	}

	public Color getSelectedColor() {
		return selectedColor;
	}

	public Color getActiveColor() {
		return activeColor;
	}

	public Color getHoverColor() {
		return hoverColor;
	}

	// the outline is drawn more or less transparent depending on the state
	@Override
	public void paintFigure(Graphics graphics) {
		// In state 0 the alpha is 0, so the outline is not visible at all.
		graphics.setAlpha(getStateAlpha());
		super.paintFigure(graphics);
	}
}
