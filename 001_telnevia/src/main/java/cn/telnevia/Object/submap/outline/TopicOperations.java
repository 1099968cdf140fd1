/*
 * Tool that turns outline tree items into requests sent to a part's context policy. addMarker
 * wraps the marker in a TextPacket that carries the part and sends it through handleRequest.
 * handleRequest picks a target part and registers the request with that part's NodeRegistry.
 * addNote skips that route and registers a NamedElement holding the node and HTML directly on a
 * TopicItem's policy. Items whose data is not a matching part are ignored.
 */
package cn.telnevia.Object.submap.outline;

import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.NodeRegistry;
import cn.telnevia.new_.model.Request;
import cn.telnevia.editor.tool.AbstractTool;
import cn.telnevia.new_.outline.TreeItemNode;
import cn.telnevia.Object.editor.registry.NamedElement;
import cn.telnevia.Object.editor.registry.TextPacket;

import org.eclipse.swt.widgets.TreeItem;

public class TopicOperations extends AbstractTool {
	
	public void addMarker(TreeItem item, String marker) {
		java.lang.Object data = item.getData();
		// The TreeItem's data holds the outline part; instanceof is false for null, so items that
		// carry no part are skipped.
		if (data != null && data instanceof TopicTreePart) {
			TreeItemNode part = (TreeItemNode)data;
			final TextPacket packet = new TextPacket(marker);
			packet.addChild(part);
			handleRequest((Request) packet);
		}
	}
	
	public void addNote(TreeItem item, String html) {
		java.lang.Object data = item.getData();
		if (data != null && data instanceof TopicItem) {
			TopicItem part = (TopicItem) data;
			NamedElement packet =
				new NamedElement(part.getNode(),html);
			// Goes straight to the part's policy instead of through handleRequest.
			part.getContextModel().getPolicy().register(packet);
		}
	}
	
	public int getDepth() {
		return 1;
	}
	
	/**
	 * Only part requests are handled; anything else is ignored.
	 */
	@Override
	public void handleRequest(Request request) {
		if (request instanceof Request)
			executePartRequest(request);
	}
	
	public void executePartRequest(Request request) {
		EditPartHost part = request.getTarget();
		// An explicit target takes precedence; otherwise the first child is used, for example the
		// part that addMarker added, when no target is set.
		if( part == null && !request.isEmpty() ) {
			// no explicit target: fall back to the first part of the request
			part = 
				request.getChildren().get(0);
		}
		if (part != null) {
			NodeRegistry registry = (part
				.getContextModel().getPolicy());
			// If the part has no policy, the request is dropped without notice.
			if (registry != null) {
				registry.register(request);
			}
		}
	}
	
}
