/*
 * Event whose source is the ViewNode whose zoom changed; getZoomManager returns that source cast
 * back.
 */
package cn.telnevia.new_.colorpicker;

import java.util.EventObject;

public class ZoomEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ZoomEvent(ViewNode source) {
		super(source);
	}

	public ViewNode getZoomManager() {
		return (ViewNode) getSource();
	}
}
