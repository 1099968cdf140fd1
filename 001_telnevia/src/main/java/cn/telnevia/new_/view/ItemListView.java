/*
 * Routes Request events to onHeader, an empty hook for subclasses, before the inherited handling
 * runs; getItems returns a request's children.
 */
package cn.telnevia.new_.view;

import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.model.Request;

import java.util.List;

public class ItemListView extends NotifyingView {
	public ItemListView(EditorContext graalContext) {
		super(graalContext);
	}

	@Override
	public void handleEvent(Event event) {
		if (event instanceof Request) {
			onHeader((Request) event);
		}
		// Every event, Request or not, still reaches the inherited handler.
		super.handleEvent(event);
	}

	public void onHeader(Request request) {
	}

	protected List<EditPartHost> getItems(Request request) {
		return request.getChildren();
	}
}
