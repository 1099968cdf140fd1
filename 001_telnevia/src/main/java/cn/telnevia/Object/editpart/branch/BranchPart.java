/*
 * Controller for one mind-map branch: it links a TopicNodeBase model to a BranchFigure and keeps
 * the figure in step with the model. Its children are a TopicPart, a ContainerPart holding child
 * branches and a BranchesPart. Its own parent is the ContainerPart returned by getSelf. Model
 * changes come in through listeners added in onActivate and removed in onDeactivate, and all of
 * them go to onPropertyChange. There, style and layout changes are applied to this figure and then
 * sent on to each child BranchPart, so one change spreads down the whole subtree. createFigure
 * reports each new figure to the parent container, which then draws the connecting line and
 * applies styles.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.app.AppConstants;
import cn.telnevia.new_.context.PropertyNotifier;
import cn.telnevia.new_.M.figures.PositionChangeEvent;
import cn.telnevia.new_.M.figures.PositionChangeListener;
import cn.telnevia.new_.editpart.FigureEditPart;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.connection.TopicStyle;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.Object.figure.layer.FigureLayer;
import cn.telnevia.Object.editor.registry.HandlerRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Display;

public class BranchPart extends FigureEditPart implements MapContainer {

    /**
     * Each listener is rebuilt on every activation and kept here, so onDeactivate can remove the
     * same instance it added.
     */
    private PropertyChangeListener topicExtendedListener = null;
    private PropertyChangeListener topicPositionListener = null;
    private PropertyChangeListener propertyListener = null;
    private PropertyChangeListener floatingTypeListener = null;

    public BranchPart() {
    }

    public TopicPart getTopicPart() {
        return (TopicPart)super.getChildOfClass(TopicPart.class);
    }

    public ContainerPart getChildrenPart() {
        return (ContainerPart)super.getChildOfClass(ContainerPart.class);
    }

    public BranchesPart getBranchesPart() {
        return (BranchesPart)super.getChildOfClass(BranchesPart.class);
    }

    public ContainerPart getContainer() {
        // Calls the superclass getSelf directly, because the getSelf override below returns this
        // method's result and would otherwise recurse.
        return (ContainerPart)super.getSelf();
    }

    public TopicNodeBase getModel() {
        return (TopicNodeBase)super.getData();
    }

    @Override
    public Object getAdapter(Class aClass) {
        if (aClass == TopicNodeBase.class) return getModel();

        return super.getAdapter(aClass);
    }
    
    @Override
    protected void showChildren() {
        // The HandlerRegistry is installed only after the children are shown, and it is bound to
        // this branch.
        super.showChildren();
        getContextModel().setPolicy(new HandlerRegistry(this));
    }

    @Override
    protected void hideChildren() {
        // The branch figure is disposed before the superclass hides the children.
        getBranchFigure().dispose();
        super.hideChildren();
    }

    @Override
    protected IFigure createFigure(Object model) {
        // The parent figure comes from the enclosing MapContainer. That container is then told
        // about the new figure, so it can add the connecting line decoration and apply styles
        // before the figure is returned.
        MapContainer container = getContainer().getContainerPart();
        IFigure FIGURE = getContextModel().getClassInfo().createFigure(container.getFigure(), model);
        container.onChildAdded(this, (BranchFigure)FIGURE);
        return FIGURE;
    }

    public BranchFigure getBranchFigure() {
        return (BranchFigure)super.getFigure();
    }

    public TopicFigure getTopicFigure() {
        return getBranchFigure().getMainFigure();
    }

    @Override
    protected void addFigure(IFigure FIGURE) {
        super.addFigure(FIGURE);

        // Registers a position callback under "reference.center". Each move is stored in the style
        // source, relative to the layer origin, and then reapplied to the figure and its
        // decorator.
        getBranchFigure().setValue("reference.center", new PositionChangeListener() {

            public void onPositionChanged(PositionChangeEvent evt) {
                // Turns the absolute location into one relative to the root FigureLayer origin.
                // For example, origin (100,50) and new location (130,70) give (30,20).
                Point loc = evt.newLocation.getTranslated(((FigureLayer) getBranchFigure().getRootFigure()).getOrigin().getNegated());

                getStyleSource().setLocation(loc);
                getBranchFigure().applyStyle(getStyleSource());

                getBranchFigure().getDecorator().setStyle(getStyleSource());
            }
        });
    }

    /**
     * Three listeners map a fixed notifier key to the same property name. The fourth passes along
     * whatever property name the shape notifier reports.
     */
    private void createListeners() {
        topicExtendedListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                onPropertyChange("PROP_TOPIC_EXTENDED", evt.getNewValue());
            }
        };
        topicPositionListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                onPropertyChange("PROP_TOPIC_POSITION", evt.getNewValue());
            }
        };

        propertyListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                onPropertyChange(evt.getPropertyName(), evt.getNewValue());
            }
        };

        floatingTypeListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                onPropertyChange("PROP_TOPIC_FLOATING_TYPE", evt.getNewValue());
            }
        };
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // The listeners must be created before they are registered. Three are keyed on model
        // properties; the shape listener gets every shape change.
        createListeners();
        getPropertyNotifier().addListener("PROP_TOPIC_EXTENDED", topicExtendedListener);
        getPropertyNotifier().addListener("PROP_TOPIC_POSITION", topicPositionListener);
        getPropertyNotifier().addListener("PROP_TOPIC_FLOATING_TYPE", floatingTypeListener);
        getShapeNotifier().addListener(propertyListener);
    }

    @Override
    protected void onDeactivate() {
        // Removes the listeners in the reverse order of onActivate, before the superclass
        // deactivates.
        getShapeNotifier().removeListener(propertyListener);
        getPropertyNotifier().removeListener("PROP_TOPIC_FLOATING_TYPE", floatingTypeListener);
        getPropertyNotifier().removeListener("PROP_TOPIC_POSITION", topicPositionListener);
        getPropertyNotifier().removeListener("PROP_TOPIC_EXTENDED", topicExtendedListener);
        super.onDeactivate();
    }

	private PropertyNotifier getPropertyNotifier() {
        return getModel().getNotifier();
    }

	private PropertyNotifier getShapeNotifier() {
        return getModel().getShape().getNotifier();
    }

    public void onChildAdded(BranchPart part, BranchFigure partFigure) {
        // Draws the line from this branch to the child's main topic figure, using this model's
        // TopicStyle line and passing -1 as the index. It then styles the child with its own style
        // source and restyles this branch.
        getBranchFigure().getDecorator().addDecoration(((TopicStyle) getModel().getStyleSource()).getLine(), partFigure.getMainFigure(), -1);
        applyStyleTo(partFigure, part.getStyleSource());
        refreshStyle();
    }

    public void removeChildFigure(BranchPart partBranch) {
        // Removes the child figure and its line decoration, then updates visibility, style and the
        // effect helper. This keeps the parent figure in step after a child branch goes away.
        getBranchFigure().removeChild(partBranch.getBranchFigure());
        getBranchFigure().updateVisibility();
        getBranchFigure().getDecorator().removeDecoration(partBranch.getTopicFigure());
        refreshStyle();
        getBranchFigure().getEffectHelper().refresh();
    }

    public void onResize(int oldIndex, int newIndex) {
        // Only the figure order changes here; the model order is not touched.
        getBranchFigure().moveChild(oldIndex, newIndex);
    }

    public void onChildMoved(BranchPart branch, Point newLocation) {

    }

    protected StyleSource getStyleSource() {
        return getModel().getStyleSource();
    }

    protected MapEditPart getMapPart() {
        return getContextModel().getModelHolder().getRootPart().getAdapter(MapEditPart.class);
    }

    @Override
    public void onPropertyChange(String property, Object value) {
        if ("PROP_TOPIC_EXTENDED".equals(property)) {

            // Animation is used only when it is enabled and the figure is visible. Otherwise the
            // toggle is set directly. The value must be a non-null Boolean, since unboxing null
            // throws.
            if (AppConstants.isAnimationShown() && getBranchFigure().isVisible()) { // 隐藏时不需要animation
                if ((Boolean)value)
                    getBranchFigure().animateIn();
                else
                    getBranchFigure().animateOut();
            }
            else {
                getBranchFigure().setToggled((Boolean)value);
            }

            // The canvas is revalidated later, after the current event is handled, so the expand
            // or collapse change is included.
            refreshViewAsync();

        }
        else if ("PROP_TOPIC_POSITION".equals(property)) {
            Point loc = (Point)value;

            // Moves the figure, then tells the enclosing container that this child moved.
            getBranchFigure().setLocation2(loc);

            getContainer().getContainerPart().onChildMoved(this, loc);

        }
        else if ("PROP_TOPIC_FLOATING_TYPE".equals(property)) {

            // 自由主题不显示内容
            getBranchFigure().setContentVisible(!getModel().isFloatingTopic());

            // The style is reapplied after content visibility changes, and the change is then sent
            // on to each child branch.
            getBranchFigure().applyStyle(getStyleSource());
            refreshStyle();
            propagateProperty(property, value);
        }
        else if ("layout".equals(property)
                || StyleKeys.LAYOUT_DIRECTION_KEY.equals(property)) {

            if ("layout".equals(property)) {
                getStyleSource().setName(property);
                getStyleSource().setName("line");
            }
            getBranchFigure().applyStyle(getStyleSource());
            propagateProperty(property, value);
        }
        else if ("line".equals(property)
                || StyleKeys.LINE_WIDTH_KEY.equals(property)
                || StyleKeys.LINE_COLOR_KEY.equals(property)
                || StyleKeys.FILL_COLOR_KEY.equals(property)) {

            // For line, width and colour keys, the key is recorded on the style source and the
            // branch is restyled. The topic part is then told its "shape" changed, so the topic
            // figure updates too.
            getStyleSource().setName(property);

            refreshStyle();

            getTopicPart().onPropertyChange("shape", null);

            propagateProperty(property, value);

        }
        super.onPropertyChange(property, value);
        propagateVisibility();
    }

    /**
     * Display.getCurrent returns null off the UI thread, so this must be called on the SWT UI
     * thread. The map part may be absent, and then nothing is revalidated.
     */
    private void refreshViewAsync() {
        Display.getCurrent().asyncExec(new Runnable() {

            public void run() {
                if (getMapPart() != null)
                    getMapPart().getCanvasFigure().revalidate();
            }
        });
    }

    /**
     * Refreshes topic text depth-first through every child branch. Each child in the ContainerPart
     * is cast to BranchPart.
     */
    public void refreshTree() {
        getTopicPart().refreshText();
        for (TreeNode aChildrenPart : getChildrenPart().getChildren()) {
            ((BranchPart)aChildrenPart).refreshTree();
        }
    }

    public void refreshStyle() {
        applyStyleTo(getBranchFigure(), getStyleSource());
    }

    /**
     * Sets the style on both the line decorator and the main topic figure of the given branch
     * figure.
     */
    public void applyStyleTo(BranchFigure BranchFigure, StyleSource style) {
        BranchFigure.getDecorator().setStyle(style);
        BranchFigure.getMainFigure().applyStyle(style);
    }

    // 粗线样式时刷新子分支的线条颜色
    private void propagateVisibility() {
        // Resending LINE_COLOR_KEY to each child runs that child's onPropertyChange. That call
        // ends in propagateVisibility again, so the refresh continues down while styles stay bold.
        if (getStyleSource().isBold()) {
            for (TreeNode o : getChildrenPart().getChildren()) {
                ((BranchPart)o).onPropertyChange(StyleKeys.LINE_COLOR_KEY, null);
            }
        }
    }

    private void propagateProperty(String property, Object value) {
        // Children that are not BranchPart instances are skipped, and nothing happens when there
        // is no ContainerPart.
        if (getChildrenPart() != null) {
            for (TreeNode o : getChildrenPart().getChildren()) {
                if (o instanceof BranchPart) ((BranchPart)o).onPropertyChange(property, value);
            }
        }
    }

    @Override
    public TreeNode findTargetAt(Point pt) {
        // Checked in this order: topic first, then child branches, then the branches part. The
        // first non-null target wins.
        TreeNode obj = getTopicPart().findTargetAt(pt);
        if (obj != null) return obj;

        obj = getChildrenPart().findTargetAt(pt);
        if (obj != null) return obj;

        obj = getBranchesPart().findTargetAt(pt);
        if (obj != null) return obj;

        return null;
    }

    @Override
    public boolean isHit(Point pt) {
        // Always false; hits are found only through findTargetAt on the child parts.
        return false;
    }

    @Override
    public String toString() {
        return "[BranchPart]" + getModel().getTitle();
    }

    @Override
    public FigureEditPartContract getSelf() {
        return getContainer();
    }

    @Override
    public IFigure getFigure() {
        return getBranchFigure();
    }

    @Override
    public TreeNode getParent() {
        return getContainer();
    }

    @Override
    public Object getData() {
        return getModel();
    }

}
