/*
 * An ISelection that carries a chosen color and an int kind, both fixed at construction; isEmpty
 * returns false even when the color is null.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Color;

public class ColorSelection implements ISelection {

	private int type;
	private Color color;

	public ColorSelection(int type, Color color) {
		this.type = type;
		this.color = color;
	}

	public int getType() {
		return type;
	}

	public Color getColor() {
		return color;
	}

	public boolean isEmpty() {
		return false;
	}
}
