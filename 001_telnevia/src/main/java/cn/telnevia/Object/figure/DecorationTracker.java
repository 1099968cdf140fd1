/*
 * Keeps one connection routing object for each child topic figure of a branch and keeps each
 * routing's endpoints tied to the branch's main figure. It registers itself as a figure and anchor
 * listener on the branch's main figure and on every child it tracks, so moves come back through
 * figureMoved and anchorMoved and re-run setTerminals. setStyle reads the line kind from a
 * TopicStyle and rebuilds the routings if the kind changed. It then has the parent branch's
 * tracker recolor and re-aim the connection leading into this branch, and restyles this tracker's
 * own routings. paint draws only routings whose child is still among the branch's sub-branches.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.connection.TopicStyle;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.Object.figure.decoration.Marker;
import cn.telnevia.Object.figure.decoration.FigureFactory;
import cn.telnevia.Object.figure.decoration.ConnectionRouting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.draw2d.AnchorListener;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;

public class DecorationTracker implements FigureListener, AnchorListener {
    private BranchFigure topic;
    /**
     * Line kind the routings are built with; -1 means unset, which holds until the first
     * addDecoration and again after the last removeDecoration.
     */
    private int currentMode;
    /**
     * Keyed by the child's TopicFigure; addDecoration only stores non-null routings.
     */
    private Map<TopicFigure, ConnectionRouting> decorations;
    /**
     * Tracker-wide visibility flag, ANDed with the routings' own flags in isVisible.
     */
    private boolean visible;

    public DecorationTracker(BranchFigure topic) {
        currentMode = -1;
        visible = true;
        this.topic = topic;
        decorations = new HashMap<TopicFigure, ConnectionRouting>();
        // Moves of the main figure or its source anchor must re-aim every routing, so both are
        // watched from construction on.
        topic.getMainFigure().addFigureListener(this);
        topic.getMainFigure().getSourceAnchor().addAnchorListener(this);
    }
    
    public ConnectionRouting getDecoration(TopicFigure t) {
		return decorations.get(t);
	}

    public boolean isEmpty() {
        return decorations.isEmpty();
    }

    /**
     * Falls back to defaultMode when the factory returns null for mode; if both return null,
     * nothing is registered and null is returned. currentMode is set only on the first call, and
     * to the requested mode even when the fallback kind was built.
     */
    public ConnectionRouting addDecoration(int mode, TopicFigure anchor, int defaultMode) {
        if(currentMode < 0)
            currentMode = mode;
        ConnectionRouting decoration = FigureFactory.createRouting(mode, topic);
        if(decoration == null)
            decoration = FigureFactory.createRouting(defaultMode, topic);
        if(decoration != null) {
            // Listeners are attached only for registered children, so later moves of this child
            // reach figureMoved and anchorMoved.
            anchor.addFigureListener(this);
            anchor.getTargetAnchor().addAnchorListener(this);
            decorations.put(anchor, decoration);
        }
        return decoration;
    }

    /**
     * Listener removal runs even when f was never tracked, in which case null is returned.
     */
    public ConnectionRouting removeDecoration(TopicFigure f) {
        f.getTargetAnchor().removeAnchorListener(this);
        f.removeFigureListener(this);
        ConnectionRouting decoration = decorations.remove(f);
        if(decorations.isEmpty())
            currentMode = -1;
        return decoration;
    }

    public void setStyle(StyleSource style) {
        // The cast requires a TopicStyle; any other StyleSource throws ClassCastException.
        TopicStyle placement = (TopicStyle) style;
        int mode = placement.getLine();
        // Rebuilding happens before the restyle loop below, so the new routings receive width,
        // visibility and corner settings.
        if(currentMode != mode)
            setMode(mode);
        // the connection from the parent branch to this branch is owned by the parent's tracker
        DecorationTracker parentTracker = getParentTracker();
        if(parentTracker != null) {
            TopicFigure main = topic.getMainFigure();
            parentTracker.updateRouting(main, placement);
            parentTracker.relocateDecoration(main);
        }
        for(Iterator<TopicFigure> i = decorations.keySet().iterator(); i.hasNext(); )
            relocate(placement, i.next());
    }

    private DecorationTracker getParentTracker() {
        IFigure parent = topic.getParent();
        if(parent instanceof BranchFigure)
            return ((BranchFigure)parent).getDecorator();
        return null;
    }

    /**
     * A line value of 0 hides the routing. For a Marker, the corner value defaults to 3 when the
     * style lacks LINE_CORNER_KEY. The terminals are recomputed afterwards in any case.
     */
    public void relocate(TopicStyle location, TopicFigure f) {
        ConnectionRouting decoration = getDecoration(f);
        if(decoration != null) {
            decoration.setVisible(location.getLine() != 0);
            decoration.setWidth(location.getWidth());
            decoration.setConnected(false);
            if(decoration instanceof Marker)
                ((Marker)decoration).setCapacity(location.getInt(StyleKeys.LINE_CORNER_KEY, 3));
        }
        relocateDecoration(f);
    }

    public void relocateDecoration(TopicFigure f) {
        ConnectionRouting decoration = getDecoration(f);
        if(decoration != null)
            decoration.setTerminals(topic.getMainFigure(), f);
    }

    public void updateRouting(TopicFigure f, TopicStyle placement) {
        ConnectionRouting decoration = getDecoration(f);
        if(decoration != null)
            decoration.setLineColor(placement.getBorderColor());
    }

    public void relocateAll() {
        TopicFigure root = topic.getMainFigure();
        for(Iterator<TopicFigure> i = decorations.keySet().iterator(); i.hasNext(); ) {
            TopicFigure anchor = i.next();
            ConnectionRouting decoration = getDecoration(anchor);
            if(decoration != null)
                decoration.setTerminals(root, anchor);
        }

    }

    /**
     * A move of the main figure re-aims all routings; a move of a child re-aims only that child's
     * routing, and figures that are not tracked are ignored.
     */
    public void figureMoved(IFigure source) {
        TopicFigure root = topic.getMainFigure();
        if(source == root)
            relocateAll();
        else
        if(source instanceof TopicFigure) {
            TopicFigure topic = (TopicFigure)source;
            ConnectionRouting decoration = getDecoration(topic);
            if(decoration != null)
                decoration.setTerminals(root, topic);
        }
    }

    /**
     * Only routings whose child's target anchor is the moved anchor are re-aimed.
     */
    public void anchorMoved(ConnectionAnchor anchor) {
        for(Iterator<TopicFigure> i = decorations.keySet().iterator(); i.hasNext();) {
            TopicFigure topic = i.next();
            if(topic.getTargetAnchor() == anchor)
                getDecoration(topic).setTerminals(this.topic.getMainFigure(), topic);
        }
    }

    public int getMode() {
        return currentMode;
    }

    // Replaces every decoration with one for the new mode, reusing those that already match.
    private void setMode(int mode) {
        if(currentMode == mode)
            return;
        currentMode = mode;
        // Builds a fresh map instead of replacing values during iteration. A routing whose getKind
        // already equals mode is kept; otherwise a new one receives the old state through copyTo.
        // If the factory returns null, the old routing stays.
        Map<TopicFigure, ConnectionRouting> map = new HashMap<TopicFigure, ConnectionRouting>();
        for(Iterator<TopicFigure> i = decorations.keySet().iterator(); i.hasNext(); ) {
        	TopicFigure topic = i.next();
            ConnectionRouting currentDecoration = getDecoration(topic);
            ConnectionRouting decoration;
            if(currentDecoration != null && mode == currentDecoration.getKind())
                decoration = currentDecoration;
            else
                decoration = FigureFactory.createRouting(mode, this.topic);
            if(decoration != null) {
                if(currentDecoration != null)
                    currentDecoration.copyTo(decoration);
                decoration.setTerminals(this.topic.getMainFigure(), topic);
            } else
                decoration = currentDecoration;
            map.put(topic, decoration);
        }

        decorations.clear();
        decorations = map;
        // Repaints the branch so the new routings show without waiting for another change.
        topic.repaint();
    }

    
    /**
     * Passes the value to setAlpha of every tracked routing.
     */
    public void setModeForAll(int mode) {
    	Iterator<TopicFigure> i = decorations.keySet().iterator();
        while(i.hasNext()) {
            TopicFigure anchor = i.next();
            setModeFor(mode, anchor);
        }
    }

    public void setModeFor(int mode, TopicFigure anchor) {
        ConnectionRouting decoration = getDecoration(anchor);
        if(decoration != null)
            decoration.setAlpha(mode);
    }

    /**
     * Empty map yields false; otherwise true only when the flag is set and at least one routing
     * reports visible.
     */
    public boolean isVisible() {
        boolean visibility = false;
        for(Iterator<ConnectionRouting> i = decorations.values().iterator(); i.hasNext();)
            visibility |= i.next().isVisible();
        return visibility & visible;
    }

    /**
     * Only routings of current sub-branches are switched; others keep their own flag.
     */
    public void setVisible(boolean value) {
        visible = value;
        for(Iterator<BranchFigure> i = topic.getSubBranches().iterator(); i.hasNext();) {
            ConnectionRouting decoration = getDecoration(i.next().getMainFigure());
            if(decoration != null)
                decoration.setVisible(value);
        }

        topic.repaint();
    }

    public void paint(Graphics g) {
        for(Iterator<BranchFigure> i = topic.getSubBranches().iterator(); i.hasNext();)
            paintDecoration(g, i.next().getMainFigure());

    }

    public void paintDecoration(Graphics g, TopicFigure anchor) {
        ConnectionRouting decoration = getDecoration(anchor);
        if(decoration != null && decoration.isVisible())
            decoration.paint(g);
    }

    /**
     * Fields are nulled here, so the tracker must not be used after dispose.
     */
    public void dispose() {
        if(topic != null && topic.getMainFigure() != null) {
            topic.getMainFigure().removeFigureListener(this);
            topic = null;
        }
        if(decorations != null) {
            decorations.clear();
            decorations = null;
        }
    }
}
