/*
 * Connects a legend figure to a ChangeNotifier model inside a MapEditPart canvas. On activation it
 * builds an Observer and registers it on the model, so that model events (opened, renamed,
 * removed, moved, start, refresh) rebuild the legend's items, resize the figure and reposition it.
 * Positions come from the model's selection, used as an offset from the parent part's figure
 * location, and are applied through asyncExec on the SWT display. Showing children installs a
 * RegistryPacket policy. Hiding them detaches the legend from the canvas and disposes it.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.Object.editor.registry.RegistryPacket;
import cn.telnevia.Object.figure.LegendFigure;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.Observer;
import cn.telnevia.new_.editpart.FigureEditPart;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.TreeNode;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public class ClassPart extends FigureEditPart {

    /**
     * A new observer is created on each activation and removed on deactivation. The field stays
     * null until the first activation.
     */
    private Observer listener = null;

    public ChangeNotifier getClassModel() {
        // This goes through super.getData() because getData() is overridden to call this method,
        // so calling it directly would recurse without end.
        return (ChangeNotifier) super.getData();
    }

    public MapEditPart getParentPart() {
        return (MapEditPart) super.getSelf();
    }

    public LegendFigure getLegendFigure() {
        return (LegendFigure) super.getFigure();
    }

    @Override
    protected IFigure createFigure(Object model) {
        // The figure is created inside the parent's canvas figure, then sized and scheduled for
        // placement before it is returned.
        LegendFigure figure = (LegendFigure) getContextModel().getClassInfo().createFigure(getParentPart().getCanvasFigure(), model);
        updateFigure(figure);
        return figure;
    }

    private void createListener() {
        listener = new Observer.NullObserver() {
            @Override
            public void onOpened(ImageProvider data) {
                // Drops the legend entry keyed by the topic's label text, then resizes the legend
                // and schedules its placement again.
                getLegendFigure().removeItem(data.getLabelText());
                refreshFigure();
            }

            @Override
            public void onRenamed(ImageProvider data, String oldName, String newName) {
                // The location is saved before the resize and restored after it, so renaming an
                // item does not shift the legend on screen.
                Point oldLocation = getLegendFigure().getLocation2();
                TopicFigure fig = getLegendFigure().getItem(data.getLabelText());
                if (fig != null) {
                    fig.setName(newName);
                    getLegendFigure().resizeToPreferred();
                    getLegendFigure().setLocation2(oldLocation);
                }
                // Tool tips in the part tree are updated even when the legend has no item for this
                // topic.
                updateTextInTree(getParentPart(), data, newName);
            }

            @Override
            public void onRemoved(ImageProvider data) {
                // Rebuilds every legend entry from the model's sorted topics instead of removing
                // just one, so entry order follows getSortedTopics().
                getLegendFigure().removeAllItems();
                for (ImageProvider provider : getClassModel().getSortedTopics()) {
                    getLegendFigure().addItemWithSize(provider.getLabelText(), provider.getImage(), getClassModel().getDisplayName(provider),
                            provider.getSize());
                }
                refreshFigure();
            }

            @Override
            public void onStart() {
                updateVisibility(getLegendFigure());
            }

            @Override
            public void onMoved(Point oldpos, Point newpos) {
                setLocationAsync(getLegendFigure(), newpos);
            }

            @Override
            public void onRefresh() {
                updateVisibility(getLegendFigure());
            }
        };
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // The observer must exist before it is registered, and onDeactivate removes this same
        // instance.
        createListener();
        getClassModel().addListener(listener);
    }

    @Override
    protected void onDeactivate() {
        getClassModel().removeListener(listener);
        super.onDeactivate();
    }

    public Point getDefaultLocation() {
        return LegendFigure.DEFAULT_LOCATION;
    }

    public void refreshFigure() {
        updateFigure(getLegendFigure());
    }

    public void refreshLocation() {
        // This moves the figure at once, unlike updateFigure, which defers the move.
        moveFigure(getLegendFigure(), (Point) getClassModel().getSelection());
    }

    protected void updateFigure(final LegendFigure figure) {
        figure.resizeToPreferred();
        setLocationAsync(figure, (Point) getClassModel().getSelection());
    }

    private void updateVisibility(LegendFigure figure) {
        // A visible legend is registered with the canvas and placed again. A hidden one is
        // unregistered, so the canvas holds no legend.
        boolean visible = getClassModel().isLegendVisible();
        figure.setVisible(visible);
        if (visible) {
            getParentPart().getCanvasFigure().setLegend(figure);
            refreshFigure();
        } else {
            getParentPart().getCanvasFigure().setLegend((LegendFigure) null);
        }
    }

    protected void setLocationAsync(final LegendFigure figure, final Point loc) {
        // Display.getCurrent() is null off the SWT UI thread, so this must be called on that
        // thread. The move then runs on a later pass of the event loop, not inside this call.
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                moveFigure(figure, loc);
            }
        });
    }

    /**
     * Walks the part tree depth first from node and sets the tool tip on every ImagePart whose
     * topic is the same instance as topic; this is an identity check, not equals.
     */
    public void updateTextInTree(TreeNode node, ImageProvider topic, String value) {
        if (node instanceof ImagePart) {
            ImagePart imgPart = (ImagePart) node;
            if (imgPart.getTopicItem().getTopic() == topic) {
                imgPart.setToolTipText(value);
            }
        }
        for (TreeNode child : node.getChildren()) {
            updateTextInTree(child, topic, value);
        }
    }

    @Override
    protected void showChildren() {
        super.showChildren();
        getContextModel().setPolicy(new RegistryPacket(this));
    }

    @Override
    protected void hideChildren() {
        // The legend is detached from the canvas before it is disposed, so the canvas no longer
        // points at it once it is gone.
        getParentPart().getCanvasFigure().setLegend((LegendFigure) null);
        getLegendFigure().dispose();
        super.hideChildren();
    }

    @Override
    public Cursor getCursor(Point pt) {
        // The hand cursor is shown wherever isHit reports a hit.
        if (isHit(pt)) {
            return Cursors.HAND;
        }
        return super.getCursor(pt);
    }

    private void moveFigure(LegendFigure figure, Point loc) {
        // A figure that is modified or disabled keeps its current position.
        if (figure.isModified() || !figure.isEnabled()) return;
        if (loc == null) loc = getDefaultLocation();
        // The location is relative to the parent figure: with the parent at (100, 50) and loc at
        // (10, 20), the legend goes to (110, 70).
        figure.setLocation2(getParentPart().getFigureLocation().getTranslated(loc));
    }

    @Override
    public FigureEditPartContract getSelf() {
        return getParentPart();
    }

    @Override
    public IFigure getFigure() {
        return getLegendFigure();
    }

    @Override
    public TreeNode getParent() {
        return getParentPart();
    }

    @Override
    public Object getData() {
        return getClassModel();
    }
}
