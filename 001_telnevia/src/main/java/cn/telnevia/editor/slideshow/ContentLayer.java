package cn.telnevia.editor.slideshow;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.StackLayout;

/**
 * The layer that holds the rendered content of a preview page.
 */
public class ContentLayer extends Layer {

	public ContentLayer() {
		setLayoutManager(new StackLayout());
	}

}
