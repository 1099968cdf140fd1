/*
 * Drives a SpanFigure that covers a run of topics under one parent and is drawn inside the branch
 * part's figure. Its ends are tied to the branch figures of the first and last child topics. When
 * one of those topics has no registered part, the start uses the nearest later sibling that has
 * one and the end uses the nearest earlier one. The part listens for start and end changes on the
 * model's notifier and for style changes on the underlying model, then refreshes the endpoints or
 * the owning BranchesPart's visuals.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.Object.editor.registry.SecondaryPacket;
import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.SpanFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.TreeNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.IFigure;

public class LinkPart
    extends AbstractNodeController
    implements PropertyChangeListener {

    public TopicTree getConnectionModel() {
        return (TopicTree) super.getData();
    }

    public BranchesPart getConnectionEditPart() {
        return (BranchesPart) super.getSelf();
    }

    @Override
    public Object getAdapter(Class key) {
        if (key == TopicPart.class) {
            return getConnectionEditPart().getBranchPart().getAdapter(key);
        } else if (key == TopicTree.class) {
            return getConnectionModel();
        }
        return super.getAdapter(key);
    }

    private void init() {
    }


    @Override
    protected void onActivate() {
        // init() is empty, so activation only adds the listeners after the superclass has
        // activated.
        init();
        super.onActivate();
        // Listeners are added for the start and end events and for all events of the model's
        // model. onDeactivate removes them in reverse order.
        getConnectionModel().getNotifier().addListener("PROP_START_CHANGED", this);
        getConnectionModel().getNotifier().addListener("PROP_END_CHANGED", this);
        getConnectionModel().getModel().getModel().getListener().addListener(this);
    }

    @Override
    protected void onDeactivate() {
        getConnectionModel().getModel().getModel().getListener().removeListener(this);
        getConnectionModel().getNotifier().removeListener("PROP_END_CHANGED", this);
        getConnectionModel().getNotifier().removeListener("PROP_START_CHANGED", this);
        super.onDeactivate();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        onPropertyChange(evt.getPropertyName(), evt.getNewValue());
    }

    @Override
    protected void showChildren() {
        super.showChildren();
        // The start is tied to the first child and the end to the last. Either can end up null
        // when no sibling in range has a registered part.
        getSpanFigure().setStart(findStartLocator(getConnectionModel().getFirstChild()));
        getSpanFigure().setEnd(findEndLocator(getConnectionModel().getLastChild()));
        refreshEndpoints();
        getContextModel().setPolicy(new SecondaryPacket(this));
    }

    @Override
    protected void hideChildren() {
        getSpanFigure().dispose();
        super.hideChildren();
    }

    private BranchFigure findStartLocator(TopicNodeBase model) {
        TopicNodeBase parent = model.getParent();
        TreeNode child = getRegistry().lookup(model);
        int width = model.getWidth();

        // Scans forward through later siblings, using the model's getWidth() as its position: with
        // width 1 and four children, it tries indices 2 and 3 before giving up.
        while (child == null && width < parent.getChildTopics().size() - 1) {
            model = parent.getChildTopics().get(++width);
            child = getRegistry().lookup(model);
        }
        if (child == null)
            return null;

        // This assumes every registered part for a topic is a TopicPart.
        return ((TopicPart) child).getTopicEditPart().getBranchFigure();
    }

    private BranchFigure findEndLocator(TopicNodeBase model) {
        TopicNodeBase parent = model.getParent();
        TreeNode child = getRegistry().lookup(model);
        int width = model.getWidth();

        // Scans backward toward index 0: with width 3, it tries indices 2, 1 and 0.
        while (child == null && width > 0) {
            model = parent.getChildTopics().get(--width);
            child = getRegistry().lookup(model);
        }
        if (child == null)
            return null;

        return ((TopicPart) child).getTopicEditPart().getBranchFigure();
    }

    @Override
    protected IFigure createFigure(Object model) {
        // The span figure is created as a child of the owning branch part's figure.
        return getContextModel().getClassInfo().createFigure(getConnectionEditPart().getBranchPart().getFigure(), model);
    }

    public SpanFigure getSpanFigure() {
        return (SpanFigure) super.getFigure();
    }

    public void refreshEndpoints() {
        // Reapplies the span's appearance from the model's model.
        getSpanFigure().updateFrom(getConnectionModel().getModel());
    }

    @Override
    public void onPropertyChange(String prop, Object msg) {
        // Start and end events carry the new boundary topic as their value, and that topic is
        // located through the same sibling search.
        if ("PROP_START_CHANGED".equals(prop)) {
            getSpanFigure().setStart(findStartLocator((TopicNodeBase) msg));
            getConnectionEditPart().refreshVisuals();
        } else if ("PROP_END_CHANGED".equals(prop)) {
            getSpanFigure().setEnd(findEndLocator((TopicNodeBase) msg));
            getConnectionEditPart().refreshVisuals();
        } else if ("shape".equals(prop) || StyleKeys.FILL_COLOR_KEY.equals(prop) || StyleKeys.LINE_PATTERN_KEY.equals(prop)
            || "line".equals(prop) || StyleKeys.LINE_COLOR_KEY.equals(prop) || StyleKeys.LINE_WIDTH_KEY.equals(prop)
            || "transparency".equals(prop)) {
            // Any of these style keys redraws the span from the model. All other properties go to
            // the superclass.
            refreshEndpoints();
        } else {
            super.onPropertyChange(prop, msg);
        }
    }

    @Override
    public FigureEditPartContract getSelf() {
        return getConnectionEditPart();
    }

    @Override
    public IFigure getFigure() {
        return getSpanFigure();
    }

    @Override
    public TreeNode getParent() {
        return getConnectionEditPart();
    }

    @Override
    public Object getData() {
        return getConnectionModel();
    }
}
