/*
 * Base tool that keeps the pointer location, builds selection requests from the current context
 * and registers each request with the NodeRegistry of its target edit part. A request carries the
 * collected selection plus one primary child chosen by createRequest. Clicking a part whose policy
 * has node 4 clears the context anchor, which TextEditTool's hover sets.
 */
package cn.telnevia.editor.tool;

import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.EditPartUtils;
import cn.telnevia.new_.editpart.NodeRegistry;
import cn.telnevia.new_.editpart.SelectionHolder;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.model.SelectionRequest;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;

/**
 * 选择工具
 */
public abstract class PointerTool extends AbstractTool {

	private Point mouseLocation = null;

	public Point getMouseLocation() {
		return mouseLocation;
	}

	public void setMouseLocation(Point mouseLocation) {
		this.mouseLocation = mouseLocation;
	}

	@Override
	public EditorPartBase getViewer() {
		return (EditorPartBase) super.getViewer();
	}

	@Override
	protected SelectionHolder getContext() {
		return (SelectionHolder) super.getContext();
	}

	protected boolean isStyleSet(EditPartHost host, int style) {
		return host.getContextModel().getPolicy().hasNode(style);
	}

	@Override
	protected Tool prepareChild(Tool tool) {
		// A PointerTool child starts from this tool's pointer location.
		Tool viewer = super.prepareChild(tool);
		if (viewer instanceof PointerTool) {
			((PointerTool) viewer).setMouseLocation(getMouseLocation());
		}
		return viewer;
	}

	protected void dispatchRequest(Request request) {
		EditPartHost host = request.getTarget();
		// Without an explicit target, a multiple request uses its first child, so it needs at
		// least one child. With no host or no registry, nothing is registered.
		if (host == null && request.isMultiple()) {
			host = request.getChildren().get(0);
		}
		if (host != null) {
			NodeRegistry psm = host.getContextModel().getPolicy();
			if (psm != null) {
				psm.register(request);
			}
		}
	}

	@Override
	public void handleRequest(Request request) {
		if (request != null) {
			dispatchRequest(request);
		}
	}

	public Cursor getCursorAt(Point loc) {
		return null;
	}

	protected SelectionRequest createRequest(int type) {
		return (SelectionRequest) ensureSelection(new SelectionRequest(type));
	}

	protected Request ensureSelection(Request request) {
		return createRequest(request, EditPartUtils.collect(getContext(), null));
	}

	protected Request createRequest(Request request, List<TreeNode> list) {
		request.addChildren(list);
		SelectionHolder context = getContext();
		// The primary child is the context root when it is in the list, else the first listed
		// node, else the context itself. For example, a selection [a, b] without the root makes a
		// the primary child.
		if (context instanceof SelectionHolder) {
			EditPartHost part = context.getRoot();
			if (list.contains(part)) {
				request.addChild(part);
			} else if (!list.isEmpty()) {
				request.addChild((EditPartHost) list.get(0));
			} else {
				request.addChild(getContext());
			}
		}
		return request;
	}

	protected void selectAt(SelectionRequest request) {
		handleRequest(ensureSelection(request));
	}

	protected NodeRegistry getEditPolicy() {
		return getViewer().getNodeRegistry();
	}

	@Override
	public void handleClick(ClickInfo info) {
		if (((EditPartHost) info.target).getContextModel().getPolicy().hasNode(4)) {
			// Clears the anchor before the default click handling runs.
			getContext().setAnchor((EditPartHost) null);
		}
		super.handleClick(info);
	}
}
