package cn.telnevia.Object.handles;

import org.eclipse.draw2d.FreeformLayer;

/**
 * Layer of a mind map viewer above the map that holds the feedback figures of
 * the tools (dragged topics, new floating topics, connection feedback); the
 * tools draw them translucent with the alpha values of this layer.
 */
public class ContentLayer extends FreeformLayer {

	/** Alpha of the feedback of a moved or connected figure. */
	private static final int FEEDBACK_ALPHA = 128;

	/** Alpha of the feedback of a figure being created. */
	private static final int CREATION_ALPHA = 160;

	/** Line width of the feedback connection to the branch a topic is dropped on. */
	private static final int FEEDBACK_LINE_WIDTH = 3;

	public int getOffset() {
		return FEEDBACK_ALPHA;
	}

	public int getDepth() {
		return CREATION_ALPHA;
	}

	public int getLineWidth() {
		return FEEDBACK_LINE_WIDTH;
	}
}
