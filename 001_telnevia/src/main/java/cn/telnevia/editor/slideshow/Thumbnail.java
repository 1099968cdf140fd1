/*
 * A thumbnail whose border shows its state: a 3-pixel margin when plain, a grey line when
 * highlighted and the selection colour when selected. The border keeps the same 3-pixel width in
 * every state, so the content does not move.
 */
package cn.telnevia.editor.slideshow;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.StackLayout;

/**
 * The picture of one element of a slide show viewer. It can be selected, or
 * highlighted while the mouse presses it.
 */
public class Thumbnail extends Figure {

	private Object model = null;

	private boolean selected = false;

	private boolean highlighted = false;

	public Thumbnail() {
		setLayoutManager(new StackLayout());
		setBorder(new MarginBorder(3));
	}

	public Object getModel() {
		return model;
	}

	public void setModel(Object model) {
		this.model = model;
	}

	public boolean isSelected() {
		return selected;
	}

	public void select() {
		selected = true;
		// Selecting or deselecting also ends a highlight. highlight leaves the selection as it is,
		// so a selected thumbnail keeps the selection colour.
		highlighted = false;
		updateBorder();
	}

	public void deselect() {
		selected = false;
		highlighted = false;
		updateBorder();
	}

	public void highlight() {
		highlighted = true;
		updateBorder();
	}

	private void updateBorder() {
		if (selected || highlighted) {
			setBorder(new LineBorder(selected ? ColorConstants.menuBackgroundSelected : ColorConstants.lightGray, 3));
		} else {
			setBorder(new MarginBorder(3));
		}
		repaint();
	}

}
