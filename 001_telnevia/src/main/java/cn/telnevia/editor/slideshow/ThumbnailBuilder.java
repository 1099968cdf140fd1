package cn.telnevia.editor.slideshow;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;

/**
 * A cell of a slide show viewer: the thumbnail it builds above the label of
 * the element.
 */
public class ThumbnailBuilder extends Figure {

	private Label label = null;

	public ThumbnailBuilder() {
		ToolbarLayout layout = new ToolbarLayout(false);
		layout.setMinorAlignment(ToolbarLayout.ALIGN_CENTER);
		layout.setSpacing(2);
		setLayoutManager(layout);
	}

	public void setLabel(String text) {
		if (label == null) {
			label = new Label();
			label.setTextAlignment(PositionConstants.CENTER);
			add(label);
		}
		label.setText(text);
	}

	public Thumbnail build() {
		Thumbnail thumbnail = new Thumbnail();
		add(thumbnail, 0);
		return thumbnail;
	}

}
