/*
 * Lays out and paints one mind-map branch: a topic figure, an optional toggle caption and a list
 * of child branches that are themselves BranchFigures, so the branches form a tree. A toggled flag
 * marks the branch as expanded. updateVisibility and propagateVisibility push that state down the
 * tree, so descendants, decorations and effects are shown only under visible, expanded ancestors.
 * Alpha cascades the same way: each child's foreground alpha takes its parent's background alpha.
 * validate and validateTree work with the LayoutAnimator singleton so that interpolated positions
 * can replace layout() during an animation, and animateIn and animateOut drive that animator
 * synchronously while fading the children.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.mindmap.ChangeNotifier;
import cn.telnevia.connection.TopicStyle;
import cn.telnevia.model2.StyleSource;

import cn.telnevia.mindmap.topic.Toggleable;
import cn.telnevia.Object.figure.layer.SpanManager;
import cn.telnevia.Object.layout.LayoutFactory;
import cn.telnevia.Object.layout.ToolbarStrategy;
import cn.telnevia.new_.M.figures.PositionChangeListener;
import cn.telnevia.new_.M.figures.PositionedFigure;
import cn.telnevia.new_.M.figures.AlphaPaintable;
import cn.telnevia.new_.layout.animation.AnimationVisitor;
import cn.telnevia.new_.layout.animation.AnimationContext;
import cn.telnevia.new_.layout.animation.AnimatedFigure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class BranchFigure extends PositionedFigure implements AnimatedFigure,
		Toggleable, ChangeNotifier, AlphaPaintable {

	/**
	 * Doubles MAX_FLAG to get a flag bit above the inherited ones; getFlag and setFlag on this bit
	 * record whether the branch is expanded.
	 */
	private static final int TOGGLED_FLAG = MAX_FLAG * 2;

	private TopicFigure mainFigure;
	private ToggleIndicatorFigure caption;

	private List<BranchFigure> subBranches;

	/**
	 * alpha applies to this branch's own topic and caption, while childAlpha applies to
	 * sub-branches and decorations; setForegroundAlpha shows how the two chain.
	 */
	private int alpha;
	private int childAlpha;

	private AnimationVisitor visitor;
	private SpanManager effectHelper;
	private DecorationTracker decorator;
	/**
	 * Held as a private copy, and getInsets also returns a copy, so callers cannot change the
	 * stored value in place.
	 */
	private Insets insets;
	private boolean animating;

	private boolean contentVisible = true;
	
	public BranchFigure() {
		reset();
	}

	private void reset() {
		animating = false;
		alpha = 255;
		childAlpha = 255;
		visitor = null;
		caption = null;
		setInsets(NO_INSETS);
	}

	/**
	 * Delegates to the topic figure, so mainFigure must be set before this is called.
	 */
	public Point getAnchor() {
		return mainFigure.getLocation2();
	}

	/**
	 * Moves the whole branch to the point that replacePoint gives for that name, then passes the
	 * same point on to the topic figure; a null point is ignored.
	 */
	public void setPoint(String name, Point pt) {
		if (pt == null)
			return;

		if (pt != null) {
			setLocation(replacePoint(name, pt));
			mainFigure.setPoint(name, pt);
		}
	}

	@Override
	public Insets getInsets2(String position) {
		return getToolbarStrategy().getInsetsFor(position);
	}

	public void setValue(String name, PositionChangeListener value) {
		mainFigure.setValue(name, value);
	}

	public void setEntry(String name, PositionChangeListener value) {
		mainFigure.setEntry(name, value);
	}

	/**
	 * Casts the layout manager, so this returns null until applyStyle installs a layout, and
	 * throws ClassCastException if a layout of another type was set.
	 */
	public ToolbarStrategy getToolbarStrategy() {
		return (ToolbarStrategy) getLayoutManager();
	}

	/**
	 * Reads the size through a TopicStyle cast, so any other StyleSource fails here. A new layout
	 * is built only when none exists or its margin differs from that size, and each sub-branch's
	 * constraint on the new layout is then reset to null.
	 */
	public void applyStyle(StyleSource source) {
		int size = ((TopicStyle) source).getSize();
		ToolbarStrategy f = getToolbarStrategy();
		if (f == null || f.getMargin() != size) {
			f = LayoutFactory.createLayout(size, this);
			setLayoutManager(f);
			for (BranchFigure m : getSubBranches()) {
				f.setConstraint(m, null);
			}
		}
		if (f != null) {
			getMainFigure().applyStyle(source);
			f.setStyle(source);
			getDecorator().setStyle(source);
			getEffectHelper().refresh();
		}
	}

	
	public boolean isContentVisible() {
		return contentVisible;
	}
	
	public void setContentVisible(boolean b) {
		this.contentVisible = b;
		updateVisibility();
	}
	
	public SpanManager getEffectHelper() {
		if (effectHelper == null)
			effectHelper = new SpanManager(this);
		return effectHelper;
	}

	public DecorationTracker getDecorator() {
		if (decorator == null)
			decorator = new DecorationTracker(this);
		return decorator;
	}

	public Insets getInsets() {
		return new Insets(insets);
	}

	public void addInsets(Insets i) {
		insets = getInsets().add(i);
	}

	public void setInsets(Insets insets) {
		this.insets = new Insets(insets);
	}

	public void resetChildInsets() {
		for (BranchFigure m : getSubBranches()) {
			m.setInsets(NO_INSETS);
			m.revalidate();
		}
	}

	/**
	 * Unites the bounds of sub-branches i through j inclusive, starting from a copy so that no
	 * child's bounds object is changed. Returns null when i > j, and List.get throws for indices
	 * outside the list. For example, children at (0,0,10,10) and (20,5,10,10) give (0,0,30,15).
	 */
	public Rectangle getBoundsRange(int i, int j) {
		Rectangle result = null;
		for (int z = i; z <= j; z++) {
			if (result == null)
				result = getSubBranches().get(z).getBounds().getCopy();
			else
				result.union(getSubBranches().get(z).getBounds());
		}
		return result;
	}

	/**
	 * Works like getBoundsRange, but over each child's client area instead of its bounds.
	 */
	public Rectangle getClientAreaRange(int i, int j) {
		Rectangle result = null;
		for (int z = i; z <= j; z++) {
			if (result == null)
				result = getSubBranches().get(z).getClientArea().getCopy();
			else
				result.union(getSubBranches().get(z).getClientArea());
		}
		return result;
	}

	/**
	 * Through the alpha cascade, disabling dims the whole subtree to 70 and enabling restores 255.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		mainFigure.setEnabled(b);
		if (b)
			setForegroundAlpha(255);
		else
			setForegroundAlpha(70);
		repaint();
	}

	public boolean isToggled() {
		return getFlag(TOGGLED_FLAG);
	}

	/**
	 * Returns early when the state is unchanged, which avoids a needless revalidate; visibility is
	 * updated before layout is requested.
	 */
	public void setToggled(boolean b) {
		if (b == isToggled())
			return;

		setFlag(TOGGLED_FLAG, b);
		updateVisibility();
		revalidate();
	}

	/**
	 * Updates the visibility of the caption, decorations, effects and
	 * children.
	 */
	public void updateVisibility() {
		// The caption depends only on having children and on content visibility, not on toggling;
		// everything beneath the branch needs it to be both visible and toggled.
		if (getCaption() != null) {
			getCaption().setVisible(hasChildren() && isContentVisible());
		}

		getDecorator().setVisible(isVisible() && isToggled());
		getEffectHelper().setVisible(isVisible() && isToggled());
		propagateVisibility(isVisible() && isToggled());
	}

	/**
	 * Recurses through the subtree. Each child takes the given visibility, but its own
	 * decorations, effects and grandchildren also require that child to be toggled, so a collapsed
	 * child hides everything beneath it even when this branch is open.
	 */
	public void propagateVisibility(boolean visible) {
		for (BranchFigure m : getSubBranches()) {
			m.setVisible(visible);
			if (m.getCaption() != null) {
				m.getCaption()
						.setVisible(visible && m.hasChildren() && m.isContentVisible());
			}
			m.getMainFigure().setVisible(visible);
			m.getDecorator().setVisible(visible && m.isToggled());
			m.getEffectHelper().setVisible(visible && m.isToggled());
			m.propagateVisibility(visible && m.isToggled());
		}
	}

	public boolean hasChildren() {
		return !getSubBranches().isEmpty();
	}

	public int getChildCount() {
		return getSubBranches().size();
	}

	public boolean containsChild(BranchFigure f) {
		return getSubBranches().contains(f);
	}

	/**
	 * Removing first means that adding the same span again moves it instead of adding it twice;
	 * the figure is added only if the span manager accepts the span.
	 */
	public void addDecoration(SpanFigure d) {
		removeDecoration(d);
		if (getEffectHelper().addSpan(d))
			add(d);
	}

	public void removeDecoration(SpanFigure d) {
		if (getEffectHelper().removeSpan(d))
			remove(d);
	}

	public void setCaption(ToggleIndicatorFigure l) {
		if (this.caption != null) {
			remove(this.caption);
		}
		this.caption = l;
		if (caption != null)
			add(caption);
	}

	public void setMainFigure(TopicFigure f) {
		if (this.mainFigure != null) {
			remove(this.mainFigure);
		}
		this.mainFigure = f;
		if (mainFigure != null)
			add(mainFigure);
	}

	/**
	 * Removing first keeps the list free of duplicates, so adding an existing child moves it to
	 * the end.
	 */
	public void addChild(BranchFigure f) {
		removeChild(f);
		if (getSubBranches().add(f))
			add(f);
	}

	public void removeChild(BranchFigure f) {
		if (getSubBranches().remove(f))
			remove(f);
	}

	/**
	 * Takes the child at index i out of the list and reinserts it at j, or at the end when j is
	 * negative. draw2d's add detaches a figure from its current parent first, so the figure is
	 * re-inserted rather than duplicated. Nothing happens when i equals j.
	 */
	public void moveChild(int i, int j) {
		if (i != j) {
			BranchFigure f = getSubBranches().remove(i);
			if (j < 0) {
				getSubBranches().add(f);
				add(f);
			} else {
				getSubBranches().add(j, f);
				add(f, j);
			}
		}
	}

	public List<BranchFigure> getSubBranches() {
		if (subBranches == null)
			subBranches = new ArrayList<BranchFigure>();
		return subBranches;
	}

	public TopicFigure getMainFigure() {
		return mainFigure;
	}

	public ToggleIndicatorFigure getCaption() {
		return caption;
	}

	public int getForegroundAlpha() {
		return alpha;
	}

	/**
	 * Sets this branch's alpha and copies the same value into the background alpha, which in turn
	 * becomes every sub-branch's foreground alpha, so one call fades the whole subtree. The
	 * parent's decorator is then given the new value for this branch's topic.
	 */
	public void setForegroundAlpha(int alpha) {
		this.alpha = alpha;
		setBackgroundAlpha(alpha);
		getMainFigure().setCollapseDepth(alpha);
		BranchFigure parentBranch = getParentBranch();
		if (parentBranch != null) {
			parentBranch.getDecorator().setModeFor(alpha, getMainFigure());
		}
	}

	public int getBackgroundAlpha() {
		return childAlpha;
	}

	public void setBackgroundAlpha(int i) {
		this.childAlpha = i;
		for (BranchFigure f : getSubBranches()) {
			f.setForegroundAlpha(i);
		}
		getEffectHelper().setForegroundAlpha(i);
	}

	private BranchFigure getParentBranch() {
		if (getParent() instanceof BranchFigure)
			return (BranchFigure) getParent();
		return null;
	}

	/**
	 * Gives the position among sibling branches when the parent is a BranchFigure, and otherwise
	 * the position among all of the parent's children.
	 */
	public int getIndexInParent() {
		BranchFigure p = getParentBranch();
		if (p != null) {
			return p.getSubBranches().indexOf(this);
		} else {
			return getParent().getChildren().indexOf(this);
		}
	}

	/**
	 * Gives the topic, the caption and every descendant branch the same bounds, collapsing the
	 * subtree onto one rectangle, then revalidates.
	 */
	public void applyBounds(Rectangle bounds) {
		mainFigure.setBounds(bounds);
		if (getCaption() != null)
			getCaption().setBounds(bounds);
		for (BranchFigure f : getSubBranches()) {
			f.setBounds(bounds);
			f.applyBounds(bounds);
		}
		revalidate();
	}

	/**
	 * Places each child, with zero size, at the point the topic's source anchor gives for that
	 * child's anchor, and collapses the child's subtree onto that point; animateIn and animateOut
	 * call this right after toggling.
	 */
	public void updateChildLocations() {
		Rectangle bounds = new Rectangle();
		for (BranchFigure f : getSubBranches()) {
			bounds.setLocation(getMainFigure().getSourceAnchor().getLocation(
					f.getAnchor()));
			f.setBounds(bounds);
			f.applyBounds(bounds);
		}
	}

	/**
	 * Expands the branch and runs the whole animation on the calling thread, updating the display
	 * after each step. The children's alpha rises with progress; for example, a saved background
	 * alpha of 255 at progress 0.5 gives round(127.5) = 128. The saved alpha is restored at the
	 * end.
	 */
	public void animateIn() {
		if (isToggled())
			return;

		setToggled(true);
		updateChildLocations();

		// Set up the animation
		LayoutAnimator.getInstance().begin(this);
		LayoutAnimator.getInstance().captureStartState(getRootFigure());
		LayoutAnimator.getInstance().startAnimation();

		int backgroundAlpha = getBackgroundAlpha();
		// Run the animation right now
		while (LayoutAnimator.getInstance().step()) {
			setBackgroundAlpha((int) Math.round(backgroundAlpha
					* LayoutAnimator.getInstance().getProgress()));
			getUpdateManager().performUpdate();
		}

		// Clean up the animation state
		LayoutAnimator.getInstance().endAnimation();
		setBackgroundAlpha(backgroundAlpha);
		getRootFigure().repaint();
	}

	/**
	 * Toggling off and validating the root lays the tree out in its collapsed form; the branch is
	 * then toggled back on so the children stay shown while the animation runs. Unlike animateIn,
	 * swapStates follows captureStartState. Alpha falls as 255 × (1 − progress), for example 64 at
	 * progress 0.75 (63.75 rounded), and the branch ends untoggled with its alpha restored.
	 */
	public void animateOut() {
		if (!isToggled())
			return;

		setToggled(false);
		getRootFigure().validate();
		setToggled(true);
		updateChildLocations();

		// Set up the animation
		LayoutAnimator.getInstance().begin(this);
		LayoutAnimator.getInstance().captureStartState(getRootFigure());
		LayoutAnimator.getInstance().swapStates();
		LayoutAnimator.getInstance().startAnimation();

		int backgroundAlpha = getBackgroundAlpha();
		// Run the animation right now
		while (LayoutAnimator.getInstance().step()) {
			setBackgroundAlpha((int) Math.round(backgroundAlpha
					* (1.0 - LayoutAnimator.getInstance().getProgress())));
			getUpdateManager().performUpdate();
		}

		// Clean up the animation state
		LayoutAnimator.getInstance().endAnimation();
		setToggled(false);
		setBackgroundAlpha(backgroundAlpha);
		getRootFigure().repaint();
	}

	/**
	 * Climbs through BranchFigure parents and returns the first ancestor that is not one, or this
	 * branch itself when it has no parent.
	 */
	public IFigure getRootFigure() {
		if (getParent() == null)
			return this;
		if (!(getParent() instanceof BranchFigure))
			return getParent();
		return ((BranchFigure) getParent()).getRootFigure();
	}

	public void refresh() {
	}

	public void relayoutChildren() {
	}

	public boolean isAnimating() {
		return animating;
	}

	public void setAnimating(boolean b) {
		animating = b;
	}

	/**
	 * fireBeforeChange and fireAfterChange call the stored visitor only while one is set.
	 */
	public void acceptVisitor(AnimationVisitor visitor) {
		this.visitor = visitor;
	}

	protected void fireBeforeChange(AnimationContext context) {
		if (visitor != null)
			visitor.visit(context);
	}

	protected void fireAfterChange(AnimationContext context) {
		if (visitor != null)
			visitor.visitPost(context);
	}

	public void invalidate() {
		super.invalidate();
		getEffectHelper().invalidate();
	}

	/**
	 * validateTree runs first so that the animator records every branch in the subtree. If the
	 * animator applied interpolated bounds, layout() is skipped for this branch. Sub-branches and
	 * effects are validated only while the branch is toggled.
	 */
	public void validate() {
		validateTree();

		final boolean applied = LayoutAnimator.getInstance()
				.applyInterpolation(this);

		if (isValid())
			return;

		setValid(true);
		if (!applied)
			layout();
		getMainFigure().validate();
		if (getCaption() != null)
			getCaption().validate();
		if (isToggled()) {
			for (BranchFigure f : getSubBranches()) {
				f.validate();
			}
			getEffectHelper().validate();
		}
	}

	/**
	 * The recursion stops at any branch for which recordStart returns false.
	 */
	public void validateTree() {
		if (LayoutAnimator.getInstance().recordStart(this))
			for (BranchFigure f : getSubBranches())
				f.validateTree();
	}

	public void relayout() {
		layout();
	}

	/**
	 * The foreground alpha set here also covers whatever paintFigure draws before it switches the
	 * alpha.
	 */
	public void paint(Graphics graphics) {
		graphics.setAntialias(SWT.ON);
		graphics.setAlpha(getForegroundAlpha());
		super.paint(graphics);
	}

	/**
	 * Effects are drawn first, under the foreground alpha set in paint; decorations and the
	 * topic's connection then use the background alpha. The connection is drawn only when the
	 * decorator is non-empty and visible and the branch has children.
	 */
	public void paintFigure(Graphics graphics) {
		if (!getEffectHelper().isEmpty() && getEffectHelper().isVisible())
			getEffectHelper().paint(graphics);

		graphics.setAlpha(getBackgroundAlpha());

		if (!getDecorator().isEmpty() && getDecorator().isVisible()) {
			getDecorator().paint(graphics);

			if (hasChildren()) {
				mainFigure.drawConnection(graphics, null);
			}
		}
	}

	/**
	 * Sub-branches paint first, then the caption, then the topic, so the topic ends up on top;
	 * sub-branches use the background alpha, while the caption and topic use the foreground alpha.
	 */
	protected void paintChildren(Graphics graphics) {
		for (BranchFigure childBranch : getSubBranches()) {
			paintChild(childBranch, graphics, getBackgroundAlpha());
		}
		if (getCaption() != null && getCaption().isVisible())
			paintChild(getCaption(), graphics, getForegroundAlpha());
		paintChild(mainFigure, graphics, getForegroundAlpha());
	}

	/**
	 * Skips figures that are hidden or lie outside the clip; restoreState returns to the last
	 * pushed state, so one child's alpha and clip do not carry over into the next.
	 */
	private void paintChild(IFigure figure, Graphics graphics, int alpha) {
		if (figure.isVisible()
				&& figure.intersects(graphics.getClip(Rectangle.SINGLETON))) {
			graphics.setAlpha(alpha);
			graphics.clipRect(figure.getBounds());
			figure.paint(graphics);
			graphics.restoreState();
		}
	}

	/**
	 * The branch itself never reports that it contains any point.
	 */
	public boolean containsPoint(int x, int y) {
		return false;
	}

	/**
	 * Drops the layout and all helpers; if the lazy getters are called after this, they create
	 * fresh helpers.
	 */
	public void dispose() {
		setLayoutManager(null);
		if (decorator != null) {
			decorator.dispose();
			decorator = null;
		}
		if (subBranches != null) {
			subBranches.clear();
			subBranches = null;
		}
		if (effectHelper != null) {
			effectHelper.clear();
			effectHelper = null;
		}
		caption = null;
		if (mainFigure != null) {
			mainFigure = null;
		}
		if (visitor != null) {
			visitor = null;
		}
		super.dispose();
	}

	public String toString() {
		return "[BranchFigure]" + mainFigure.getTitle();
	}
}
