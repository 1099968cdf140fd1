package cn.telnevia.Object.handles;

import org.eclipse.draw2d.FreeformLayer;

/**
 * Layer of a mind map viewer that shows the selection handles of the parts.
 */
public class HandleLayer extends FreeformLayer {

	private SelectionHandles handles = new SelectionHandles(this);

	public SelectionHandles getHandles() {
		return handles;
	}
}
