/*
 * Animates layout changes by blending the bounds of child figures between a recorded start state
 * and end state, through one shared instance. The expected order of calls is begin,
 * captureStartState, startAnimation, then step until it returns false, then endAnimation.
 * captureStartState validates the whole figure tree with recording switched on, so recordStart can
 * snapshot children only from code run during that validation. Afterwards it stores each recorded
 * parent's children's bounds after layout. Each step updates the progress and revalidates the
 * recorded parents, whose layouts can call applyInterpolation to place their children.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.new_.layout.animation.AnimatedFigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * LayoutAnimator
 * Animates layout changes by interpolating the bounds of child figures.
 */
public class LayoutAnimator {


    /**
     * The duration is in milliseconds, and endAnimation restores this default after each run.
     */
    static final int DEFAULT_DURATION = 200;

    static final int FRAME_INTERVAL = 30;

    private long duration = DEFAULT_DURATION;
    /**
     * These time fields stay at -1 until startAnimation sets them.
     */
    private long startTime = -1;
    private long endTime = -1;
    private long currentTime = -1;
    private double progress = 0;

    /**
     * This flag is true from captureStartState until endAnimation. While it is false,
     * applyInterpolation does nothing.
     */
    private boolean finished = false;
    private boolean recording = false;

    private IFigure rootFigure;
    /**
     * Each parent maps to its children's bounds in child order. Index i in the list must match
     * index i in getChildren in both maps.
     */
    private Map<IFigure, List<Rectangle>> startStates;
    private Map<IFigure, List<Rectangle>> endStates;


    private static final LayoutAnimator INSTANCE = new LayoutAnimator();


//*************************************************************** Public API
    public IFigure getRootFigure() {
        return rootFigure;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long value) {
        duration = value;
    }


//******************************************************Animation Technique
    public static final LayoutAnimator getInstance() {
        return INSTANCE;
    }

    private LayoutAnimator() {
    }

    /**
     * begin must come before every other call, because it creates the maps that endAnimation later
     * sets to null.
     */
    void begin(IFigure root) {
        this.rootFigure = root;
        startStates = new HashMap<>();
        endStates = new HashMap<>();
    }

    void captureStartState(IFigure root) {
        recording = true;
        IFigure topMost;
        // This loop climbs to the topmost ancestor so that validation covers the whole tree.
        for (topMost = root; topMost.getParent() != null; topMost = topMost.getParent()) {
            /* empty body */
        }

        // recordStart succeeds only while recording is true, which covers just the code that runs
        // inside this validation.
        topMost.getUpdateManager().performValidation(); //validate the layout before capturing the end state
        //record the final bounds of every figure whose start state was captured
        for (IFigure fig : startStates.keySet()) {
            recordEnd(fig);
        }
        recording = false;
        finished = true;
    }

    void startAnimation() {
        startChildren();
        startTime = System.currentTimeMillis();
        endTime = startTime + getDuration();
        // This value is provisional; the first step overwrites currentTime with the real clock
        // time.
        currentTime = startTime + 20;
        progress = 0;
    }

    void endAnimation() {
        endChildren();
        // Revalidation only queues a layout. That layout runs after finished is reset below, so
        // applyInterpolation declines and normal layout applies.
        for (IFigure figure : startStates.keySet()) {
            figure.revalidate();
        }
        // The maps are cleared only after both loops above, because those loops iterate over
        // startStates.
        startStates = null;
        endStates = null;
        finished = false;
        rootFigure = null;
        setDuration(DEFAULT_DURATION);
    }

    private void startChildren() {
        for (IFigure figure : startStates.keySet()) {
            for (Object child : figure.getChildren()) {
                if (child instanceof AnimatedFigure) {
                    ((AnimatedFigure) child).refresh();
                }
            }
        }
    }

    private void endChildren() {
        for (IFigure figure : startStates.keySet()) {
            for (Object child : figure.getChildren()) {
                if (child instanceof AnimatedFigure) {
                    ((AnimatedFigure) child).relayoutChildren();
                }
            }
        }
    }

    /**
     * A false return tells the caller to lay out normally. The method assumes the child count has
     * not changed since recording.
     */
    public boolean applyInterpolation(IFigure fig) {
        if (!finished)
            return false;

        List<Rectangle> start = startStates.get(fig);
        if (start == null) {
            return false;
        }
        List<Rectangle> end = endStates.get(fig);
        List<IFigure> children = fig.getChildren();
        Rectangle result = new Rectangle();
        for (int i = 0; i < children.size(); i++) {
            Rectangle startClone = start.get(i);
            Rectangle endClone = end.get(i);
            // For example, with progress 0.25, a start x of 100 and an end x of 200, the result is
            // round(50 + 75) = 125.
            result.x = (int) Math.round(progress * endClone.x + (1 - progress) * startClone.x);
            result.y = (int) Math.round(progress * endClone.y + (1 - progress) * startClone.y);
            result.width = (int) Math.round(progress * endClone.width + (1 - progress) * startClone.width);
            result.height = (int) Math.round(progress * endClone.height + (1 - progress) * startClone.height);
            // A copy is passed because result is reused for every child.
            children.get(i).setBounds(result.getCopy());
        }
        return true;
    }

    void recordEnd(IFigure parent) {
        List<Rectangle> bnds = new ArrayList<>();
        endStates.put(parent, bnds);
        List<IFigure> children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            bnds.add(children.get(i).getBounds().getCopy());
        }
    }

    public boolean recordStart(IFigure parent) {
        if (!recording) {
            return false;
        }
        List<Rectangle> alreadyRecorded = startStates.get(parent);
        // Returning false here keeps the first snapshot, which was taken before any layout moved
        // the children.
        if (alreadyRecorded != null) {
// Do not record twice
            return false;
        }
        List<Rectangle> bnds = new ArrayList<>();
        startStates.put(parent, bnds);
        List<IFigure> children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            bnds.add(children.get(i).getBounds().getCopy());
        }
        return true;
    }

    /**
     * Swapping the maps makes the animation run from the end bounds back to the start bounds.
     */
    void swapStates() {
        Map<IFigure, List<Rectangle>> tmp = endStates;
        endStates = startStates;
        startStates = tmp;
    }
    boolean step() {
        currentTime = System.currentTimeMillis();
        // For example, with a start time of 1000, an end time of 1200 and a current time of 1100,
        // progress is 0.5.
        progress = (double)(currentTime - startTime) / (double)(endTime - startTime);
        // Because of this cap, step never sets progress to 1, so interpolated bounds never exactly
        // equal the end state.
        progress = Math.min(progress, 0.999);
        for (IFigure figure : startStates.keySet()) {
            figure.revalidate();
        }
        // A return value of false signals that the time window has elapsed.
        return currentTime < endTime;
    }

    public double getProgress() {
        return progress;
    }
}
