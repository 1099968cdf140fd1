package cn.telnevia.editor.slideshow;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Layer;

/**
 * A layer that shows its content beside a caption (the target file of the
 * content), laid out in a grid of columns.
 */
public class TableLayer extends Layer {

	private GridLayout layout = new GridLayout(1, false);

	private Label caption = new Label();

	private ContentLayer content = new ContentLayer();

	public TableLayer() {
		setLayoutManager(layout);
		add(caption, new GridData(GridData.FILL_HORIZONTAL));
		add(content, new GridData(GridData.FILL_BOTH));
	}

	public void setColumns(int columns) {
		layout.numColumns = columns;
		revalidate();
	}

	public void setFormat(String format) {
		caption.setText(format);
	}

	public ContentLayer getContent() {
		return content;
	}

}
