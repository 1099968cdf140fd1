/*
 * Maps event types 10 to 13 onto actions on the context's root view node, then passes every event
 * to the base handler.
 */
package cn.telnevia.new_.view;

import cn.telnevia.new_.colorpicker.ViewNode;
import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.model.Request;

public class MenuActionHandler extends ViewBase {
	public MenuActionHandler(EditorContext graalContext) {
		super(graalContext);
	}

	@Override
	public void handleEvent(Event event) {
		int id = event.getType();
		switch (id) {
		case 10:
			// Type 10 events are cast to Request, so they must be Requests or the cast throws.
			handleSelect((Request) event);
			break;
		case 11:
			// Type 11 zooms in, 12 zooms out and 13 sets the zoom to 1.0.
			handlePaste();
			break;

		case 12:
			handleCopy();
			break;
		case 13:
			handleDelete();
			break;
		}
		super.handleEvent(event);
	}

	protected void handleCopy() {
		currentViewNode().zoomOut();
	}

	protected void handlePaste() {
		currentViewNode().zoomIn();
	}

	protected void handleDelete() {
		currentViewNode().setZoom(1.0);
	}

	protected void handleSelect(Request event) {
		currentViewNode().select(event.getTarget());
	}

	protected ViewNode currentViewNode() {
		return getContext().getRootViewNode();
	}
}
