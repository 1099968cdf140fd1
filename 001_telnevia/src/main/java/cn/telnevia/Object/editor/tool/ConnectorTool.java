package cn.telnevia.Object.editor.tool;

import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.figure.ConnectionFigure;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.Object.handles.ContentLayer;
import cn.telnevia.Object.editor.registry.SwapPacket;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.new_.context.ControlPoints;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.EditPartUtils;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.DragInfo;
import cn.telnevia.editor.event.KeyInfo;
import cn.telnevia.new_.M.figures.FigureEvent;
import cn.telnevia.new_.M.figures.FigureEventListener;
import cn.telnevia.editor.tool.AbstractTool;
import cn.telnevia.editor.tool.ConnectionEditPolicy;
import cn.telnevia.connection.RelationshipModel;
import cn.telnevia.model2.RowStyle;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.archive.TopicUtils;

import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

/**
 * Tool for connecting a topic to another topic.
 */
public class ConnectorTool extends ConnectionEditPolicy {
	private TreeNode selectedPart = null;
	private TopicFigure handle = null;
	private ConnectionFigure connection = null;
	private EditPartHost sourceTopic = null;
	private List<TreeNode> candidates = null;
	
	/** {@inheritDoc} */
	@Override
	public int getDepth() {
		return 100;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onActivate() {
		super.onActivate();
		
		getViewer().getEditorView().getControl().setCursor(ImageRegistry2.CONNECT_CURSOR);
		
		//capture the source part so it can be restored on refresh
		this.sourceTopic = getContext().getAnchor();
		
		//clear the target part
		getContext().setAnchor(null);
		
		//find TopicParts
		this.candidates = EditPartUtils.collect(getContext(), EditorHost.TOPIC_FILTER);
		
		//select the first part, if this is the only part found
		if (candidates.size() == 1) {
			// Only a single candidate is picked automatically; with none or several the tool waits
			// for a click.
			setSelectedPart((TopicPart) candidates.get(0));
		}
		
		EditPartUtils.enableRedoRecursive(getContext());
		
		//preview connection
		if (selectedPart != null) {
			addConnectionFeedback();
		}
	}
	
	/**
	 * Copy is disabled on the old part before it is enabled on the new one, so this tool leaves at
	 * most one part enabled. Null only clears.
	 */
	private void setSelectedPart(TreeNode part) {
		if (selectedPart != null) {
			selectedPart.getActionState().disableCopy();
		}
		selectedPart = part;
		if (selectedPart != null) {
			selectedPart.getActionState().enableCopy();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void onDeactivate() {
		// Clearing the selection first undoes the copy enablement before super runs.
		setSelectedPart(null);
		sourceTopic = null;
		candidates = null;
		super.onDeactivate();
	}
	
	/** {@inheritDoc} */
	@Override
	public void handleMouseUp(ClickInfo c) {
		// Any button but the left cancels. Feedback is erased and flag 512 is set on the current
		// command's sink, and no connection is made.
		if (!c.leftButton) {
			//cancel this tool
			eraseFeedback();
			((AbstractTool)getViewer().getCurrentCommand()).getSink().setFlag(512, true);
			return;
		}
		
		// The first left click on a topic picks the source, and later clicks try to connect.
		// Clicks on non-topics are ignored until a source exists.
		if (selectedPart == null) {
			//select the clicked topic
			if (c.target instanceof TopicPart) {
				setSelectedPart(c.target);
				
				//draw feedback connection
				addConnectionFeedback();
			}
			
		} else {
			//connect topics
			connectParts(c.target);
		}
	}
	
	private void addConnectionFeedback() {
		//create a connection to feedback
		ContentLayer layer = (ContentLayer) ((EditorContext)getViewer()).getLayer(3);
		
		//the connection handle
		handle = new TopicFigure() {
			@Override
			protected void initFigure() {
			}
		};
		layer.add(handle);
		handle.setPreferredSize(11, 11);
		handle.setSize(handle.getPreferredSize());
		
		//create temporary style that matches the source part
		RowStyle style = new RelationshipModel();
		// The preview style inherits from the source topic's boundary settings, so selectedPart's
		// data must be a TopicNodeBase.
		TopicStyleHolder branch = TopicUtils.getBoundaryOf((TopicNodeBase) selectedPart.getData());
		((ScopedSettings)style.getModel()).setParent(branch.getSettings().getModel());
		
		//create connection between the source part and the handle
		connection = new ConnectionFigure(((TopicPart)selectedPart).getTopicFigure(), handle);
		layer.add(connection);
		// The connection reads the style before the temporary model is disposed at the end of this
		// method. Keep that order.
		connection.updateFrom(style);
		connection.setOffset(layer.getOffset());
		connection.route(createHandleInsets());
		
		//reroute the connection when figures change
		connection.addDecoration(new FigureEventListener() {
			// Reroute with the same control points whenever a figure is added or removed.
			public void figureRemoved(FigureEvent event) {
				connection.route(createHandleInsets());
			}
			
			public void figureAdded(FigureEvent event) {
				connection.route(createHandleInsets());
			}
		});
		
		//dispose of the temporary model
		style.getModel().dispose();
	}
	
	private ControlPoints createHandleInsets() {
		return new ControlPoints(2, 4);
	}
	
	/**
	 * Nothing happens unless the target is a different TopicPart and sink flag 1 is set; the
	 * preview then stays. Preview figures are removed before the swap is registered and the tool
	 * hands over to child 1.
	 */
	private void connectParts(TreeNode target) {
		//don't attach to self
		if (target instanceof TopicPart && selectedPart != target && getSink().getFlag(1)) {
			//attach parts
			SwapPacket swap = new SwapPacket(selectedPart, target);
			removeFeedback();
			getContext().getAdapter(MapEditPart.class).getContextModel().getPolicy().register(swap);
			attachToHost();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void handleDragExit(ClickInfo c) {
		// Leaving a part during a drag tries the same connection as a click.
		if (selectedPart != null) {
			connectParts(c.target);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void handleDragEnd(ClickInfo c) {
		moveHandle(c.location);
	}
	
	/** {@inheritDoc} */
	@Override
	public void handleSelection(DragInfo d) {
		moveHandle(d.location);
	}
	
	private void moveHandle(Point point) {
		// Without a source there is no handle or connection to move.
		if (selectedPart == null) {
			return; //no handle to move
		}
		//move the handle
		handle.setLocation2(point);
		
		//update the connection
		connection.setBounds(connection.getArea());
	}
	
	/**
	 * Null checks let this run repeatedly, from connectParts and from eraseFeedback.
	 */
	private void removeFeedback() {
		if (connection != null) {
			connection.dispose();
			connection = null;
		}
		if (handle != null) {
			handle.dispose();
			handle = null;
		}
	}
	
	private void attachToHost() {
		attachChild((AbstractTool)lookupChild(1));
	}
	
	/** {@inheritDoc} */
	@Override
	public void handleHover(ClickInfo c) {
		// Only topic parts become the anchor; hovering elsewhere keeps the last one.
		EditPartHost part = (EditPartHost)c.target;
		if (part instanceof TopicPart) {
			getContext().setAnchor(part);
		}
		super.handleHover(c);
	}
	
	/** {@inheritDoc} */
	@Override
	public void handleKeyEvent(KeyInfo e) {
		// ESC only erases feedback; unlike a non-left click it sets no flag on the command sink.
		if (e.keyCode == SWT.ESC) {
			//end this tool
			eraseFeedback();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void eraseFeedback() {
		// Figures go first, then topic tools and candidate highlighting are refreshed. Last, the
		// anchor captured on activation is restored.
		removeFeedback();
		
		//refresh tools on topics
		EditPartUtils.enableRedoRecursive(getContext());
		
		//restore highlighting of the candidates
		EditPartUtils.markRedoAll(candidates);
		
		//return to original part
		getContext().setAnchor(sourceTopic);
		
		super.eraseFeedback();
	}
	
	/** {@inheritDoc} */
	@Override
	public Cursor getCursorAt(Point point) {
		return Cursors.HAND;
	}
}
