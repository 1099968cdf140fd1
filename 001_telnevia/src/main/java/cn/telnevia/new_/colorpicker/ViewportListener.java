/*
 * Callback receiving a ZoomEvent together with the old and new zoom factors.
 */
package cn.telnevia.new_.colorpicker;

public interface ViewportListener {

	void onViewportChanged(ZoomEvent event, double oldZoom, double newZoom);
}
