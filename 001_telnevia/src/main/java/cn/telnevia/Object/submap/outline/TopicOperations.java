package cn.telnevia.Object.submap.outline;

import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.NodeRegistry;
import cn.telnevia.new_.model.Request;
import cn.telnevia.editor.tool.AbstractTool;
import cn.telnevia.editor.tree.TreePart;
import cn.telnevia.ui.submap.registry.NotePacket;
import cn.telnevia.Object.editor.registry.TextPacket;

import org.eclipse.swt.widgets.TreeItem;

public class TopicOperations extends AbstractTool {
	
	public void addMarker(TreeItem item, String marker) {
		java.lang.Object data = item.getData();
		if (data != null && data instanceof TopicTreePart) {
			TreePart part = (TreePart)data;
			final TextPacket packet = new TextPacket(marker);
			packet.setPart(part);
			execute((Request) packet);
		}
	}
	
	public void addNote(TreeItem item, String html) {
		java.lang.Object data = item.getData();
		if (data != null && data instanceof TopicItem) {
			TopicItem part = (TopicItem) data;
			NotePacket packet =
				new NotePacket(part.getNode(),html);
			part.getContextModel().getRegistry().register(packet);
		}
	}
	
	public int getDepth() {
		return 1;
	}
	
	/**
	 * Only part requests are handled; anything else is ignored.
	 */
	@Override
	public void execute(Request request) {
		if (request instanceof Request)
			executePartRequest((Request) request);
	}
	
	public void executePartRequest(Request request) {
		EditPartHost part = request.getTarget();
		if( part == null && request.hasParts() ) {
			// no explicit target: fall back to the first part of the request
			part = (EditPartHost)
				request.getParts().get(0);
		}
		if (part != null) {
			NodeRegistry registry = (part
				.getContextModel().getRegistry());
			if (registry != null) {
				registry.register(request);
			}
		}
	}
	
}
