package cn.telnevia.Object.figure.layer;

import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.ConnectionFigure;
import cn.telnevia.Object.figure.LayoutAnimator;
import cn.telnevia.Object.figure.LegendFigure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The main layer (FreeformLayer) holding the root branch, free branches,
 * connections and the legend.
 * @see BranchFigure
 */
public class FigureLayer extends FreeformLayer {
	
	private BranchFigure rootBranch = null;
	private List<BranchFigure> branches = null;
	private List<ConnectionFigure> connections = null;
	
	private LegendFigure legend = null;
	
	/** The origin of this figure. */
	private Point origin = null;
	
	/** Default origin. */
	private static final Point DEFAULT_ORIGIN = new Point(0, 0);

	/**
	 * @return Returns the rootBranch.
	 */
	public BranchFigure getRootBranch() {
		return rootBranch;
	}
	/**
	 * @param rootBranch The rootBranch to set.
	 */
	public void setRootBranch(BranchFigure rootBranch) {
		// The previous root is removed first so the layer never holds two roots as children.
		if (null != this.rootBranch)			
			this.remove(this.rootBranch);
		this.rootBranch = rootBranch;
		this.add(this.rootBranch);
		
		// A new root is placed at the layer origin.
		this.rootBranch.setLocation2(this.getOrigin());
	}
	
	/**
	 * @return Returns the branches.
	 */
	public List<BranchFigure> getBranches() {
		// Created lazily, so this never returns null.
		if (branches == null) {
			branches = new ArrayList<BranchFigure>();
		}
		return branches;
	}
	
	/**
	 * @param branch The branch to add.
	 */
	public void addBranch(BranchFigure branch) {
		this.getBranches().add(branch);
		this.add(branch);
	}
	
	/**
	 * @param branch The branch to remove.
	 */
	public void removeBranch(BranchFigure branch) {
		this.getBranches().remove(branch);
		this.remove(branch);
	}
	
	/**
	 * @return Returns the connections.
	 */
	public List<ConnectionFigure> getConnections() {
		if(connections == null) {
			connections = new ArrayList<ConnectionFigure>();
		}
		return this.connections;
	}
	
	/**
	 * @param connection The connection to add.
	 */
	public void addConnection(ConnectionFigure connection) {
		this.getConnections().add(connection);
		this.add(connection);
	}
	
	/**
	 * @param connection The connection to remove.
	 */
	public void removeConnection(ConnectionFigure connection) {
		this.getConnections().remove(connection);
		this.remove(connection);
	}
	
	/**
	 * return the legend figure
	 * @return legend
	 */
	public LegendFigure getLegend() {
		return legend;
	}
	
	/**
	 * set figure to legend
	 * @param legend to set
	 * @see LegendFigure
	 */
	public void setLegend(LegendFigure legend) {
		if (this.legend != null)
			this.remove(this.legend);
		this.legend = legend;
		if (legend != null)
			this.add(this.legend, 0);
	}
	
	/**
	 * To avoids overlaps; an overlapping branch is moved by the overlap size plus a gap of 5.
	 */
	public void avoidOverlaps() {
		// Each free branch is checked against the root's main figure, the whole root subtree, then
		// the other free branches. Moves shift right and down by the overlap plus 5: a 10x4
		// overlap moves the branch 15 right and 9 down.
		for (BranchFigure branch : this.getBranches()) {
			Rectangle bound = branch.getBounds();
			if (this.rootBranch != null) {
				Rectangle intersection = bound.getIntersection(rootBranch.getMainFigure().getBounds());
				if (!intersection.isEmpty()) {
					Point location = branch.getLocation();
					location.x += (intersection.width + 5);
					location.y += (intersection.height + 5);
					branch.setLocation(location);
				}
				for (BranchFigure subBranch : this.rootBranch.getSubBranches()) {
					this.avoidSubtree(subBranch, branch);
				}
			}
			for (BranchFigure other : this.getBranches()) {
				if (branch == other)
					continue;
				// Only the branch earlier in the list is moved for a given pair, so each pair is
				// resolved once and the later branch stays put.
				if (this.getBranches().indexOf(branch) > this.getBranches().indexOf(other))
					continue;
				Rectangle intersection = bound.getIntersection(other.getBounds());
				if (!intersection.isEmpty()) {
					Point location = branch.getLocation();
					location.x += (intersection.width + 5);
					location.y += (intersection.height + 5);
					branch.setLocation(location);
				}
			}
		}
	}

	/**
	 * @param subTree : the subtree checked for overlaps, recursively with its sub branches
	 * @param branch : the branch moved when it overlaps the subtree
	 */
	private void avoidSubtree(BranchFigure subTree, BranchFigure branch) {
		Rectangle intersection = branch.getBounds().getIntersection(subTree.getBounds());
		if (!intersection.isEmpty()) {
			Point location = branch.getLocation();
			location.x += (intersection.width + 5);
			location.y += (intersection.height + 5);
			branch.setLocation(location);
		}
		if (subTree.getChildren() == null)
			return;
		// Recurses through all descendants, so one branch may be shifted several times as it
		// clears successive subtrees.
		for (BranchFigure child : subTree.getSubBranches()) {
			this.avoidSubtree(child, branch);
		}
	}

	// in the animation's start state the branch trees are validated first; in its end state layout is skipped
	public void validate() {
		// When the animator records a start state, the branch trees are validated first so the
		// recorded start reflects laid-out trees.
		if (LayoutAnimator.getInstance().recordStart(this)) {
			if (this.rootBranch != null)
				this.rootBranch.validateTree();
			for (BranchFigure branch : this.getBranches()) {
				branch.validateTree();
			}
		}
		// Interpolation is applied before the validity check, so it runs on every validate, even
		// when the layer is already valid.
		boolean endState = LayoutAnimator.getInstance().applyInterpolation(this);
		
		if (isValid())
			return;
		setValid(true);
		
		// In the end state, layout and connection updates are skipped so they don't overwrite the
		// interpolated bounds.
		if (!endState)
			layout();
		
		if (this.legend != null)
			this.legend.validate();

		if (this.rootBranch != null)
			this.rootBranch.validate();
		for (BranchFigure branch : this.getBranches()) {
			branch.validate();
		}
		if (!endState)
			updateConnections();
		for (ConnectionFigure conn : this.getConnections()) {
			conn.validate();
		}
	}
	
	/**
	 * Updates the bounds of visible connections whose source and target are visible.
	 */
	private void updateConnections() {
		for (ConnectionFigure conn : this.getConnections()) {
			// Connections that are hidden, or whose source or target is hidden, keep their
			// previous bounds.
			if (!conn.isVisible()
					|| !conn.getSource().isVisible()
					|| !conn.getTarget().isVisible())
				continue;
			conn.setBounds(conn.getArea());
		}
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
	}
	
	@Override
	protected void paintChildren(Graphics graphics) {
		// Paint order sets stacking: legend at the bottom, then the root, the free branches, and
		// connections on top.
		if (this.legend != null)
			paintChild(graphics, this.legend);
		if (this.rootBranch != null)
			paintChild(graphics, this.rootBranch);
		for (BranchFigure branch : this.getBranches()) {
			paintChild(graphics, branch);
		}
		for (ConnectionFigure conn : this.getConnections()) {
			paintChild(graphics, conn);
		}
	}
	
	protected void paintChild(Graphics graphics, IFigure child) {
		// getClip fills this shared scratch rectangle, and intersects reads it at once.
		Rectangle tmpRec = Rectangle.SINGLETON;
		if (!child.isVisible() || !child.intersects(graphics.getClip(tmpRec)))
			return;
		graphics.clipRect(child.getBounds());
		child.paint(graphics);
		graphics.restoreState();
	}
	
	/**
	 * Sets the origin of this layer.
	 */
	public void setOrigin(Point loc) {
		// A null point is ignored, and an equal point causes no revalidate.
		if (loc != null && !loc.equals(getOrigin())) {
			this.origin = loc;
			revalidate();
		}
	}
	
	/**
	 * To check the origin of this figure layer.
	 * @return The origin of this figure layer's coordinate system 
	 */
	public Point getOrigin() {
		// The default is returned as a copy so callers can't alter the shared constant.
		return origin != null ? origin : DEFAULT_ORIGIN.getCopy();
	}
	
	/**
	 * @return The origin of this figureLayer if no rootBranch defined; 
	 * or the anchor of rootBranch if have rootBranch.
	 */
	public Point getRootAnchor() {
		if (this.rootBranch == null)
			return this.getOrigin();
		return this.rootBranch.getAnchor();
	}
}
