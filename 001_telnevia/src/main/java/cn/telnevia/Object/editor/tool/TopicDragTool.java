package cn.telnevia.Object.editor.tool;

import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editpart.branch.ContainerPart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.Object.figure.decoration.ConnectionRouting;
import cn.telnevia.Object.figure.decoration.DecorationStyle;
import cn.telnevia.Object.handles.ContentLayer;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.EditPartUtils;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.events.FlagChangedEvent;
import cn.telnevia.new_.events.FlagListener;
import cn.telnevia.new_.model.SelectionRequest;
import cn.telnevia.connection.TopicStyle;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.List;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

/**
 * Tool for dragging topics into new locations
 */
public class TopicDragTool extends MindmapToolBase implements
		FlagListener {
	/** the offset of the drag from the drag part **/
	private Dimension dragOffset = null;
	/** the figure being dragged **/
	private TopicFigure dragFigure = null;
	/** the feedback figure **/
	private DropFeedbackFigure feedbackFigure = null;
	/** target finder **/
	private DropTargetFinder targetFinder = null;
	/** the highlighted part **/
	private TopicPart highlightedPart = null;
	/** active flag **/
	private boolean active = false;
	
	/** {@inheritDoc} */
	@Override
	public int getDepth() {
		return 102;
	}
	
	/** {@inheritDoc} */
	@Override
	public TopicPart getEditPart() {
		return (TopicPart)super.getEditPart();
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onActivate() {
		super.onActivate();
		
		// A central topic cannot be dragged. The tool stays inactive, so no figures are made, the
		// cursor shows not-allowed and commit goes straight to super.
		if (getTopicNode().getTopicType() == TopicNodeBase.TopicType.CentralTopic) {
			active = false;
			return;
		}
		active = true;
		
		//get the content layer
		ContentLayer layer = getContentLayer();
		
		//add drop feedback
		feedbackFigure = new DropFeedbackFigure();
		layer.add(feedbackFigure);
		
		//disable tools on all topics
		setTopicsEnabled(false);
		
		//create a temporary topic figure for dragging
		TopicNodeBase topic = getTopicNode();
		dragFigure = new TopicFigure();
		layer.add(dragFigure);
		StyleSource styleSource = topic.getStyleSource();
		dragFigure.applyTextStyle(styleSource.getTextStyle());
		dragFigure.applyStyle(styleSource);
		dragFigure.setLayoutManager(new BorderLayout());
		dragFigure.setConstraint(dragFigure.getNameLabel(), BorderLayout.CENTER);
		dragFigure.setCollapseDepth(layer.getOffset());
		dragFigure.setName(topic.getTitle());
		dragFigure.setModelVisible(true);
		Dimension size = getEditPart().getTopicFigure().getPreferredSize();
		dragFigure.setPreferredSize(size);
		dragFigure.setSize(size);
		// The offset keeps the grab point under the mouse. With the figure at (100,50) and the
		// mouse at (130,60) it is (-30,-10), so a mouse at (200,80) puts the figure at (170,70).
		dragOffset = getEditPart().getTopicFigure().getLocation2().getDifference(getMouseLocation());
		dragFigure.setLocation2(getMouseLocation().getTranslated(dragOffset));
		
		//clear highlight
		highlightedPart = null;
		//get the initial target topic
		targetFinder = new DropTargetFinder();
		// Find the target before refreshFeedback and updateFeedback, which read it. Both also need
		// feedbackFigure and dragFigure, created above.
		targetFinder.findClosest(getMouseLocation());
		//refresh
		refreshFeedback();
		
		//update feedback
		updateFeedback();
		
		//listen for flag changes
		getSink().addListener(this);
	}
	
	/** {@inheritDoc} */
	@Override
	public void onDeactivate() {
		// Only an active session registered the listener and created figures, so only it undoes
		// them.
		if (active) {
			getSink().removeListener(this);
			
			clearFeedback();
			
			//remove the finder
			targetFinder = null;
		}
		active = false;
		super.onDeactivate();
	}
	
	//remove the dragged figure and the feedback
	private void clearFeedback() {
		//reenable tools on all topics
		setTopicsEnabled(true);
		
		//remove routing
		if (highlightedPart != null) {
			// The decoration is keyed by dragFigure, so remove it before dragFigure is disposed
			// below.
			BranchFigure branch = (highlightedPart).getTopicEditPart().getBranchFigure();
			branch.getDecorator().removeDecoration(dragFigure);
			branch.repaint();
			highlightedPart = null;
		}
		
		//remove the old figure
		if (dragFigure != null) {
			dragFigure.dispose();
			dragFigure = null;
		}
		
		//remove the feedback
		if (feedbackFigure != null) {
			// The feedback figure is removed from the layer, not disposed.
			getContentLayer().remove(feedbackFigure);
			feedbackFigure = null;
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void flagChanged(FlagChangedEvent e) {
		refreshFeedback();
	}
	
	private TopicNodeBase getTopicNode() {
		return getEditPart().getTopicModel();
	}
	
	//set tool enablement on all topics
	protected void setTopicsEnabled(boolean enabled) {
		List<TreeNode> parts = EditPartUtils.collect(getContext(), EditorHost.TOPIC_FILTER);
		for (TreeNode p : parts) {
			((TopicPart)p).getTopicEditPart().getBranchFigure().setEnabled(enabled);
		}
	}
	
	//checks the state of the part's command stack
	private boolean isExcluded(EditPartHost p) {
		return p.getContextModel().getPolicy().hasNode(2);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onDragMove(Point point) {
		if (active) {
			//reposition the figure
			dragFigure.setLocation2(point.getTranslated(dragOffset));
			//update the target
			targetFinder.findClosest(point);
			//update feedback
			updateFeedback();
		}
		
		super.onDragMove(point);
	}
	
	/** {@inheritDoc} */
	@Override
	public Cursor getCursorAt(Point point) {
		// Not-allowed when inactive, copy cursor while flag 4 is set, otherwise a hand.
		return !active ? ImageRegistry2.NOT_ALLOWED_CURSOR :
			isCopyModifier() ? ImageRegistry2.COPY_CURSOR : Cursors.HAND;
	}
	
	private void updateFeedback() {
		//set the location
		TopicPart target = targetFinder.getClosest();
		// With no target, the feedback keeps its previous bounds and only its visibility is
		// updated.
		if (target != null) {
			//collect all bounds
			Rectangle bounds = target.getTopicEditPart().getBranchFigure().getMainFigure().getBounds();
			Rectangle union = bounds.getUnion(dragFigure.getBounds());
			feedbackFigure.setBounds(union);
		}
		
		//toggle feedback visibility
		feedbackFigure.setVisible(!isSnapSuppressed());
		
		//highlight routing
		if (target != highlightedPart) {
			//remove routing from the previous branch
			if (highlightedPart != null) {
				highlightedPart.getTopicEditPart().getBranchFigure().getDecorator().removeDecoration(dragFigure);
			}
			//add routing for the target branch
			if (target != null) {
				StyleSource styleSource = target.getTopicModel().getStyleSource();
				BranchFigure branch = target.getTopicEditPart().getBranchFigure();
				//create routing
				branch.getDecorator().addDecoration(((TopicStyle) styleSource).getLine(), dragFigure, 4);
				highlightRouting(branch, styleSource);
			}
			
			highlightedPart = target;
		} else if (target != null) {
			StyleSource styleSource = target.getTopicModel().getStyleSource();
			BranchFigure branch = target.getTopicEditPart().getBranchFigure();
			//move the routing to the correct point
			branch.getDecorator().relocateDecoration(dragFigure);
			
			highlightRouting(branch, styleSource);
		}
		
		//repaint the feedback
		feedbackFigure.repaint();
	}
	
	private void highlightRouting(BranchFigure branch, StyleSource style) {
		//adjust routing to show red feedback
		branch.getDecorator().relocate((TopicStyle) style, dragFigure);
		ConnectionRouting routing = branch.getDecorator().getDecoration(dragFigure);
		if (routing != null) {
			routing.setColor(ColorConstants.red);
			routing.setLineWidth(getContentLayer().getLineWidth());
		}
	}
	
	//refresh routings and feedback
	private void refreshFeedback() {
		// The feedback bounds move only while sink flag 1 is set. The routing's connected state is
		// still toggled either way.
		if (getSink().getFlag(1)) {
			//move the feedback
			updateFeedback();
		}
		
		//update routing
		if (targetFinder != null) {
			TopicPart target = targetFinder.getClosest();
			if (target != null) {
				BranchFigure branch = target.getTopicEditPart().getBranchFigure();
				//toggle the routing connection
				ConnectionRouting routing = branch.getDecorator().getDecoration(dragFigure);
				if (routing != null) {
					routing.setConnected(!isSnapSuppressed());
				}
				//redraw the branch
				branch.repaint();
			}
		}
	}
	
	//returns whether copy modifier is pressed
	private boolean isCopyModifier() {
		return getSink().getFlag(4);
	}
	
	//returns whether snap is suppressed
	private boolean isSnapSuppressed() {
		return getSink().getFlag(8);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void commit() {
		// Read the drop point and target before clearFeedback, because clearFeedback disposes
		// dragFigure.
		if (active) {
			//figure the position of the dropped figure
			final Point point = dragFigure.getLocation2();
			//get target branch and index
			TopicPart target = null;
			int index = -1;
			// With snap suppressed, target stays null and index -1, so the request names no
			// parent.
			if (!isSnapSuppressed()) {
				target = targetFinder.getClosest();
				index = targetFinder.getClosestDistance(point);
			}
			
			//remove the dragged figure and the feedback
			clearFeedback();
			
			//get relative position
			Dimension difference = point.getDifference(getEditPart().getTopicFigure().getLocation2());
			// This is the drop point relative to the topic's current figure. A drop at (170,70)
			// for a topic at (100,50) gives (70,20).
			Point relative = new Point(difference.width, difference.height);
			
			//execute drop command
			if (isDropPositionChanged(target, index)) {
				handleRequest((SelectionRequest)ensureSelection(new SelectionRequest(target, index, relative, isCopyModifier())));
			}
		}
		
		//allow the default drop to occur
		super.commit();
	}

	//checks whether this drop differs from the original location
	private boolean isDropPositionChanged(TreeNode p, int index) {
		// A copy always counts as a change.
		if (isCopyModifier()) //always drop a copy
			return true;
		TopicNodeBase topic = getTopicNode();
		// The drop counts as a move if the topic floats, the target is not its saved parent, or
		// the index differs. Index -1 counts as unchanged when the topic is already the last
		// child: with 3 children and the topic at 2, index -1 means no move. The operands are
		// joined with non-short-circuit |, so every one is evaluated.
		return topic.getTopicType() == TopicNodeBase.TopicType.FloatingTopic
			| p != getViewer().getSavedState().lookup(topic.getParent())
			| !((index == topic.getIndex()) | (index == -1 &&
			topic.getIndex() == topic.getParent().getChildTopics().size() - 1));
	}
	
	/** {@inheritDoc} */
	@Override
	protected void dispose() {
		// Same cleanup as deactivation, for a tool disposed while active.
		if (active) {
			clearFeedback();
		}
		super.dispose();
	}
	
	/**
	 * The feedback figure
	 */
	private class DropFeedbackFigure extends Figure {
		/** {@inheritDoc} */
		@Override
		public void paintFigure(Graphics g) {
			//paint routings
			TopicPart target = targetFinder.getClosest();
			// Routing is painted only with a target and with snap not suppressed.
			if (!isSnapSuppressed() && target != null) {
				BranchFigure branch = target.getTopicEditPart().getBranchFigure();
				branch.getDecorator().paintDecoration(g, dragFigure);
				//draw the branch with the highlight style
				branch.getMainFigure().drawConnection(g, DecorationStyle.highlight);
			}
			super.paintFigure(g);
		}
	}
	
	private class DropTargetFinder {
		private int bestDistance = Integer.MAX_VALUE;
		private TopicPart closestTopic = null;
		
		/**
		 * Sets the closest part
		 * 
		 * @param point the location
		 */
		public void findClosest(Point point) {
			// Reset on every call so a target from an earlier position is never kept.
			this.bestDistance = Integer.MAX_VALUE;
			this.closestTopic = null;
			visit(getContext(), point);
			
			// The limit is 200*200 = 40000 in the units getDistanceTo returns. A best distance
			// above it means no drop target at all.
			if (bestDistance > 200 * 200) {
				closestTopic = null;
			}
		}
		
		/**
		 * Visits an EditPart
		 * 
		 * @param p the EditPart
		 * @param point the mouse location
		 */
		public void visit(FigureEditPartContract p, Point point) {
			//skip hidden parts that are excluded
			if (!p.getFigure().isVisible() && isExcluded(p)) {
				// A part is skipped only when it is both invisible and excluded. Invisible parts
				// that are not excluded are still searched.
				return;
			}
			
			if (p instanceof TopicPart) {
				TopicPart topic = (TopicPart)p;
				int distance = topic.getTopicEditPart().getBranchFigure().getToolbarStrategy().getDistanceTo(dragFigure);
				// Strict comparison keeps the first-visited topic on equal distances.
				if (distance < bestDistance) {
					bestDistance = distance;
					closestTopic = topic;
				}
			} else if (p instanceof ContainerPart) {
				//branch container
				ContainerPart container = (ContainerPart)p;
				// Children of a container are searched only while its tools are visible.
				if (container.isToolsVisible()) {
					for (TreeNode c : p.getChildren()) {
						visit((FigureEditPartContract)c, point);
					}
				}
			} else {
				for (TreeNode c : p.getChildren()) {
					visit((FigureEditPartContract)c, point);
				}
			}
		}
		
		/**
		 * Returns the closest part
		 * 
		 * @return the closest topic part or null if no part is close enough
		 */
		public TopicPart getClosest() {
			return closestTopic;
		}
		
		/**
		 * Returns the index for the location in the closest part's layout
		 * 
		 * @param point the location of the dropped branch
		 * @return the index, or -1 if there is no closest part
		 */
		public int getClosestDistance(Point point) {
			// Without a closest part there is no layout to index, so -1.
			if (getClosest() == null)
				return -1;
			return getClosest().getTopicEditPart().getBranchFigure().getToolbarStrategy().getIndexAt(point);
		}
	}
}
