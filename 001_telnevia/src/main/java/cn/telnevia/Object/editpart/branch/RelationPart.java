/*
 * Controls a ConnectionFigure drawn between two topic figures inside the canvas of the
 * ChildrenPolicy's child edit part. The two ends are found in the registry from the model's topic
 * and root topic. It listens for control point changes and for style changes on the connection's
 * model, and then re-routes or rebuilds the figure. When the figure is selected or hovered, it
 * adds four handles through the handler: two endpoints first, then two control points whose
 * positions come from the routed ControlPoints. The order matters because hit testing returns the
 * list index, and indices 2 and 3 get the cross cursor.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.Object.editor.registry.HandshakePacket;
import cn.telnevia.Object.figure.ConnectionFigure;
import cn.telnevia.Object.handles.GlowLocator;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.new_.context.ControlPoints;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.M.figures.FigureEvent;
import cn.telnevia.new_.M.figures.FigureEventListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;

public class RelationPart extends AbstractFigureController {

    /**
     * This alpha is passed for handles while the figure is hovered. Selection uses the opaque
     * value 255.
     */
    private static final int HOVER_HANDLE_ALPHA = 128;
    private static final int SELECT_HANDLE_ALPHA = 255;

    private PropertyChangeListener pointListener = null;
    private PropertyChangeListener modelListener = null;
    private FigureEventListener layoutListener = null;

    /**
     * createHandles fills this list in the order start, end, first control point, second control
     * point. It stays null until handles are first created.
     */
    private List<GlowLocator> handles = null;

    public TopicFigure getRelationship() {
        // This reads super.getData() because getData() is overridden to call this method.
        return (TopicFigure) super.getData();
    }

    public ChildrenPolicy getLinkEditPart() {
        return (ChildrenPolicy) super.getSelf();
    }

    @Override
    public Object getAdapter(Class key) {
        if (key == TopicFigure.class) {
            return getRelationship();
        }
        return super.getAdapter(key);
    }

    private void createListeners() {
        pointListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Every event from this notifier is reported as PROP_REL_CPOINT, with the event
                // object itself as the message.
                onPropertyChange("PROP_REL_CPOINT", evt);
            }
        };
        modelListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                onPropertyChange(event.getPropertyName(), event.getNewValue());
            }
        };
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        createListeners();
        // The control point listener goes on the relationship's notifier and the model listener on
        // the connection's model. Both are removed in reverse order on deactivation.
        getRelationship().getNotifier().addListener("PROP_REL_CPOINT", pointListener);
        getRelationship().getConnection().getModel().getListener().addListener(modelListener);
    }

    @Override
    protected void onDeactivate() {
        getRelationship().getConnection().getModel().getListener().removeListener(modelListener);
        getRelationship().getNotifier().removeListener("PROP_REL_CPOINT", pointListener);
        super.onDeactivate();
    }

    @Override
    protected void showChildren() {
        super.showChildren();
        // Endpoints, visibility and routing are set before the HandshakePacket policy is
        // installed.
        updateConnectionFigure(getConnectionFigure(), getRelationship());
        getContextModel().setPolicy(new HandshakePacket(this));
    }

    @Override
    protected void hideChildren() {
        getConnectionFigure().dispose();
        super.hideChildren();
    }

    protected void createLayoutListener() {
        // The connection is re-routed whenever the connection figure reports a figure added or
        // removed.
        layoutListener = new FigureEventListener() {
            public void figureAdded(FigureEvent e) {
                updateRouting(getConnectionFigure(), getRelationship());
            }

            public void figureRemoved(FigureEvent e) {
                updateRouting(getConnectionFigure(), getRelationship());
            }
        };
    }

    @Override
    protected void addFigure(IFigure figure) {
        super.addFigure(figure);
        // A new listener is made for each added figure, and removeFigure detaches whichever
        // listener was made last.
        createLayoutListener();
        getConnectionFigure().addDecoration(layoutListener);
    }

    @Override
    protected void removeFigure(IFigure figure) {
        getConnectionFigure().removeDecoration(layoutListener);
        super.removeFigure(figure);
    }

    @Override
    protected IFigure createFigure(Object model) {
        return getContextModel().getClassInfo().createFigure(getLinkEditPart().getChildEditPart().getCanvasFigure(), model);
    }

    public ConnectionFigure getConnectionFigure() {
        return (ConnectionFigure) super.getFigure();
    }

    public void updateConnectionFigure(ConnectionFigure conn, TopicFigure model) {
        // Both lookups must return a TopicPart. The source comes from the topic and the target
        // from the root topic.
        TopicPart source = (TopicPart) getRegistry().lookup(model.getTopic());
        TopicPart target = (TopicPart) getRegistry().lookup(model.getRootTopic());

        conn.setSource(source.getTopicFigure());
        conn.setTarget(target.getTopicFigure());
        // The connection is shown only when both end figures are visible.
        conn.setVisible(source.getTopicFigure().isVisible() && target.getTopicFigure().isVisible());

        conn.updateFrom(model.getConnection());
        updateRouting(conn, model);
    }

    private void updateRouting(ConnectionFigure conn, TopicFigure model) {
        conn.route(model.getChildren().getHost());
    }

    @Override
    public void onPropertyChange(String prop, Object msg) {
        // Control point changes re-route, revalidate and hide the figure. The listed style keys
        // rebuild it through refreshConnection.
        if ("PROP_REL_CPOINT".equals(prop)) {
            updateRouting(getConnectionFigure(), getRelationship());
            getConnectionFigure().revalidate();
            figureHidden(getConnectionFigure());
        } else if ("shape".equals(prop) || StyleKeys.LINE_COLOR_KEY.equals(prop)
                || StyleKeys.LINE_PATTERN_KEY.equals(prop) || StyleKeys.LINE_WIDTH_KEY.equals(prop)
                || "arrow_begin".equals(prop) || "arrow_end".equals(prop)) {
            refreshConnection();
        }
        // This runs for every property, including those handled above.
        super.onPropertyChange(prop, msg);
    }

    private void refreshConnection() {
        updateConnectionFigure(getConnectionFigure(), getRelationship());
    }

    public void setFigureState(IFigure connectionFigure, boolean preselected, boolean selected, boolean focused) {
        // Each branch first removes the old handles. A selected figure gets opaque handles and a
        // preselected one gets half-alpha handles. A focused figure that is not selected is left
        // untouched and keeps its current handles.
        if (selected) {
            layerAdded(connectionFigure);
            createHandles(SELECT_HANDLE_ALPHA);
        } else if (!focused) {
            if (preselected) {
                layerAdded(connectionFigure);
                createHandles(HOVER_HANDLE_ALPHA);
            } else {
                layerAdded(connectionFigure);
            }
        }
    }

    public void layerAdded(IFigure layer) {
        // Removes each handle in the current list from the handler before new ones are added.
        if (handles != null) {
            for (GlowLocator locator : handles) {
                getHandler().removeNode(locator);
            }
        }
    }

    protected void createHandles(int alpha) {
        // Routing once here gives the control points that both control point locators read from.
        final ControlPoints points = getConnectionFigure().route(getRelationship().getChildren().getHost());

        // Two endpoint handles first, then the two control point handles.
        handles = new ArrayList<GlowLocator>();

        GlowLocator startLoc = createEndpointLocator(true);
        handles.add(startLoc);
        addEndpointHandle(startLoc, alpha);

        GlowLocator endLoc = createEndpointLocator(false);
        handles.add(endLoc);
        addEndpointHandle(endLoc, alpha);

        GlowLocator firstControlPoint = createLabelLocator(points, 0);
        handles.add(firstControlPoint);
        addLabelHandle(firstControlPoint, alpha);

        GlowLocator secondControlPoint = createLabelLocator(points, 1);
        handles.add(secondControlPoint);
        addLabelHandle(secondControlPoint, alpha);
    }

    private GlowLocator createEndpointLocator(final boolean start) {
        return new GlowLocator() {
            public Point getEndPoint() {
                // Endpoint handles follow the figure's current start or end point and have no
                // start point of their own.
                return start ? getConnectionFigure().getStartPoint() : getConnectionFigure().getEndPoint();
            }

            public Point getStartPoint() {
                return null;
            }
        };
    }

    private GlowLocator createLabelLocator(final ControlPoints points, final int index) {
        return new GlowLocator() {
            public Point getEndPoint() {
                // Each control point handle sits at pointFor of its index and routed point. Its
                // start point is the connection's start for index 0 and its end for index 1.
                return getConnectionFigure().pointFor(index, points.getPoint(index));
            }

            public Point getStartPoint() {
                return index == 0 ? getConnectionFigure().getStartPoint() : getConnectionFigure().getEndPoint();
            }
        };
    }

    public void addEndpointHandle(GlowLocator locator, int alpha) {
        getHandler().addNodeFigure(locator, 2, null, alpha);
    }

    public void addLabelHandle(GlowLocator locator, int alpha) {
        getHandler().addNodeFigure(locator, 3, null, alpha);
    }

    /**
     * Returns the list position of the first handle hit by p. It returns -1 when no handle is hit
     * or none were ever made, and a hit on the second endpoint returns 1.
     */
    public int getHandleIndexAt(Point p) {
        if (handles != null) {
            int index = 0;
            for (GlowLocator loc : handles) {
                if (getHandler().hitTest(loc, p)) return index;
                index++;
            }
        }
        return -1;
    }

    @Override
    public boolean isHit(Point p) {
        // Handles count as hits only while the action state can undo. Otherwise only the
        // superclass test applies.
        return (getActionState().canUndo() && getHandleIndexAt(p) >= 0) || super.isHit(p);
    }

    @Override
    public Cursor getCursor(Point p) {
        // Indices from 2 on belong to the control point handles.
        int index = getHandleIndexAt(p);
        return index >= 2 ? Cursors.CROSS : super.getCursor(p);
    }

    @Override
    public FigureEditPartContract getSelf() {
        return getLinkEditPart();
    }

    @Override
    public IFigure getFigure() {
        return getConnectionFigure();
    }

    @Override
    public TreeNode getParent() {
        return getLinkEditPart();
    }

    @Override
    public Object getData() {
        return getRelationship();
    }
}
