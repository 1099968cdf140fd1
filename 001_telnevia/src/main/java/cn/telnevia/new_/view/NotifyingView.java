/*
 * notifyGroup builds a Request from the number 6 and a host and sends it to the context's current
 * command; a null host sends nothing.
 */
package cn.telnevia.new_.view;

import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.model.Request;

public class NotifyingView extends ViewBase {

	public NotifyingView(EditorContext graalContext) {
		super(graalContext);
	}

	protected void notifyGroup(EditPartHost host) {
		if (host != null) {
			Request request = new Request(6, host);
			getContext().getCurrentCommand().handleRequest(request);
		}
	}

}
