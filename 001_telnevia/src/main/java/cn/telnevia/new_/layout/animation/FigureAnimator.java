/*
 * Animates the children of animated figures from their current bounds to the bounds a layout pass
 * gives them. start climbs to the root, copies each animated figure's child bounds into
 * startBounds, runs validation, then copies the new child bounds into endBounds. interpolate
 * blends the two lists by progress, which initTiming and step advance from the clock. setFigure
 * must run first because it creates both maps, and restoreFigure drops them and resets the state.
 */
package cn.telnevia.new_.layout.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

abstract public class FigureAnimator implements AnimatorApi {
	protected final String title;
	private long duration;
	private long delay;
	private double progress;
	private boolean finished;
	private boolean running;

	protected long currentTime;
	protected long startTime;
	protected long endTime;

	private AnimatedFigure figure;
	/**
	 * Keyed by animated figure; each list holds one copy of a child's bounds per child, in child
	 * order, and interpolate matches them by index.
	 */
	private Map<AnimatedFigure, List<Rectangle>> startBounds;
	private Map<AnimatedFigure, List<Rectangle>> endBounds;

	private AnimationVisitor cancelStep;

	public FigureAnimator(String title) {
		this.title = title;
		duration = DEFAULT_DURATION;
		delay = DEFAULT_DELAY;
		progress = 0;
		finished = false;
		running = false;
		cancelStep = createCancelStep();
	}

	protected AnimationVisitor createCancelStep() {
		return new AnimationVisitor() {
			public void visit(AnimationContext context) {
				// interpolate returns true only once it has set child bounds, so valid becomes
				// false just for figures it moved.
				context.valid = !interpolate(context.figure);
			}

			public void visitPost(AnimationContext context) {
			}
		};
	}

	public String getTitle() {
		return title;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Changes are ignored while start runs or after it has finished, until restoreFigure clears
	 * finished.
	 */
	public void setDuration(long duration) {
		if (!isFinished() && !isRunning())
			this.duration = duration;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		if (!isFinished() && !isRunning())
			this.delay = delay;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isRunning() {
		return running;
	}

	public double getProgress() {
		return progress;
	}

	public AnimatedFigure getFigure() {
		return figure;
	}

	protected void setFigure(AnimatedFigure figure) {
		this.figure = figure;
		startBounds = new HashMap<AnimatedFigure, List<Rectangle>>();
		endBounds = new HashMap<AnimatedFigure, List<Rectangle>>();
	}

	protected void restoreFigure() {
		// the IFigure overload walks up to the topmost parent
		applyStep(getRootFigure((IFigure) getFigure()), null);

		for (AnimatedFigure animated : startBounds.keySet())
			animated.revalidate();

		startBounds.clear();
		startBounds = null;
		endBounds.clear();
		endBounds = null;

		finished = false;
		figure = null;
		// Runs after finished is reset so the guard in setDuration lets the default through; the
		// delay keeps its value.
		setDuration(DEFAULT_DURATION);
	}

	protected void start(IFigure figure) {
		running = true;

		IFigure root = getRootFigure(figure);

		recordBounds(root);
		// Validation runs the layout, so the bounds read next are the ones the layout assigns.
		root.getUpdateManager().performValidation();

		for (AnimatedFigure animated : startBounds.keySet()) {
			recordEndBounds(animated);
		}

		// finished is still false here, so interpolate reached through cancelStep returns false on
		// this pass.
		applyStep(root, cancelStep);

		running = false;
		finished = true;
	}

	protected IFigure getRootFigure(IFigure figure) {
		IFigure result = figure;
		while (result.getParent() != null)
			result = result.getParent();
		return result;
	}

	protected void applyStep(IFigure figure, AnimationVisitor visitor) {
		for (IFigure node : (List<IFigure>) figure.getChildren()) {
			applyStep(node, visitor);
		}
		if (figure instanceof AnimatedFigure)
			((AnimatedFigure) figure).acceptVisitor(visitor);
	}

	protected void recordBounds(IFigure rootFigure) {
		// Recording happens only inside start, while running is true.
		if (!isRunning())
			return;
		for (IFigure childFigure : (List<IFigure>) rootFigure.getChildren())
			recordBounds(childFigure);
		if (!(rootFigure instanceof AnimatedFigure))
			return;
		AnimatedFigure child = (AnimatedFigure) rootFigure;
		List<Rectangle> childBounds = startBounds.get(child);
		// A figure already recorded keeps its first bounds.
		if (childBounds != null)
			return;
		childBounds = new ArrayList<Rectangle>();
		startBounds.put(child, childBounds);
		for (IFigure figure : (List<IFigure>) child.getChildren())
			childBounds.add(figure.getBounds().getCopy());
	}

	/**
	 * Record the end bounds of the shapes, as specified by the host's layout
	 * manager
	 */
	protected void recordEndBounds(AnimatedFigure figure) {
		List<Rectangle> data = new ArrayList<Rectangle>();
		endBounds.put(figure, data);
		for (IFigure child : (List<IFigure>) figure.getChildren())
			data.add(child.getBounds().getCopy());
	}

	/**
	 *  Swap the start/end bounds.
	 */
	protected void swapBounds() {
		// Exchanging the maps makes a later interpolation run from the end bounds back to the
		// start bounds.
		Map temp = endBounds;
		endBounds = startBounds;
		startBounds = temp;
	}

	protected void initTiming() {
		startTime = System.currentTimeMillis();
		endTime = startTime + getDuration();
		currentTime = startTime + 20;
		progress = 0.0;
	}

	protected boolean step() {
		currentTime = System.currentTimeMillis() + delay;
		// Example: startTime 1000 and duration 200 give endTime 1200; at clock 1100 with delay 30,
		// currentTime is 1130, progress is 0.65 and true is returned.
		progress = (double) (currentTime - startTime) / (endTime - startTime);
		progress = Math.min(progress, 0.999);
		for (AnimatedFigure animated : startBounds.keySet())
			animated.revalidate();
		return currentTime < endTime;
	}

	protected boolean interpolate(IFigure figure) {
		if (!isFinished())
			return false;
		// Figures not recorded by start are left untouched and report false.
		List<Rectangle> start = startBounds.get(figure);
		if (start == null)
			return false;
		List<Rectangle> end = endBounds.get(figure);
		List<IFigure> children = figure.getChildren();

		// blend each child's bounds between start and end by the current progress
		Rectangle newBounds = new Rectangle();
		for (int i = 0; i < children.size(); i++) {
			Rectangle startBounds = start.get(i);
			Rectangle endBounds = end.get(i);
			// Linear blend: at progress 0.65, a start x of 0 and an end x of 100 round to 65.
			newBounds.x = (int) Math.round(progress * endBounds.x + (1 - progress) * startBounds.x);
			newBounds.y = (int) Math.round(progress * endBounds.y + (1 - progress) * startBounds.y);
			newBounds.width = (int) Math.round(progress * endBounds.width + (1 - progress) * startBounds.width);
			newBounds.height = (int) Math.round(progress * endBounds.height + (1 - progress) * startBounds.height);
			children.get(i).setBounds(newBounds.getCopy());
		}
		return true;
	}

	@Override
	public String toString() {
		return title;
	}

	/**
	 * Every visible child gets the same rectangle; hidden children are skipped, but animated
	 * children are descended into either way.
	 */
	protected void applyBounds(AnimatedFigure figure, Rectangle bounds) {
		for (IFigure child : (List<IFigure>) figure.getChildren()) {
			if (child.isVisible())
				child.setBounds(bounds);
			if (child instanceof AnimatedFigure)
				applyBounds((AnimatedFigure) child, bounds);
		}
	}

	/**
	 * Climbs only through animated parents and stops at the first parent that is not animated, so
	 * the result need not be the top of the tree.
	 */
	protected IFigure getRootFigure(AnimatedFigure figure) {
		if (figure.getParent() == null)
			return figure;
		else if (figure.getParent() instanceof AnimatedFigure)
			return getRootFigure((AnimatedFigure) figure.getParent());
		else
			return figure.getParent();
	}

}
