/*
 * Edit part over a topic's observable DiagramItem list. Its parent is a TopicPart, and its figure
 * is that part's TopicFigure. A list listener turns adds, removes and moves into child property
 * changes. Of the child parts, ImagePart figures are kept as members of the topic figure. Each
 * add, remove or move ends by running figureHidden on every ImagePart and updating the owning
 * topic's tooltip. Hit-testing reaches the children only while the topic is expanded.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.new_.editpart.FigureEditPart;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.observable.ChangeEvent;
import cn.telnevia.observable.ChangeListener;
import cn.telnevia.observable.ObservableListApi;
import cn.telnevia.Object.figure.TopicFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class RootPart extends FigureEditPart {
    private ChangeListener<DiagramItem> listener = null;

    public RootPart() {
    }

    public TopicPart getModelPart() {
        // Reads the superclass getSelf directly, because getSelf here is overridden to return this
        // method's result.
        return (TopicPart)super.getSelf();
    }

    public ObservableListApi<DiagramItem> getObservableChildren() {
        return (ObservableListApi<DiagramItem>)super.getData();
    }

    @Override
    protected Object[] getExtraData() {
        return getObservableChildren().toArray();
    }

    @Override
    protected void onDataAttached() {

    }

    private void createChildListener() {
        // A move event is forwarded whole; add and remove forward only the affected element.
        listener = new ChangeListener.NoOpChangeListener<DiagramItem>() {

            @Override
            public void afterAdd(ChangeEvent<DiagramItem> e) {
                onPropertyChange("PROP_ADD_CHILD", e.element);
            }

            @Override
            public void afterRemove(ChangeEvent<DiagramItem> e) {
                onPropertyChange("PROP_REMOVE_CHILD", e.element);
            }

            @Override
            public void afterMove(ChangeEvent<DiagramItem> e) {
                onPropertyChange("PROP_MOVE_CHILD", e);
            }
        };
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        createChildListener();
        getObservableChildren().addListener(listener);
    }

    @Override
    protected void onDeactivate() {
        getObservableChildren().removeListener(listener);
        super.onDeactivate();
    }

    @Override
    public void addChild(Object child) {
        super.addChild(child);
        refreshChildLayouts();
        getModelPart().updateToolTip();
    }

    @Override
    public void removeChild(Object child) {
        // The image figure is removed from the topic figure's members before the superclass
        // removes the part.
        TreeNode obj = getRegistry().lookup(child);
        if (obj instanceof ImagePart) {
            ImagePart image = (ImagePart) obj;
            getTopicFigure().removeMember(image.getFigure());
        }

        super.removeChild(child);
        refreshChildLayouts();
        getModelPart().updateToolTip();
    }

    @Override
    public void moveChild(int oldIndex, int newIndex) {
        // The child at oldIndex is read before the superclass reorders the list, so the member
        // moved in the figure is the one that was at oldIndex.
        TreeNode obj = getChildren().get(oldIndex);
        if (obj instanceof ImagePart) {
            ImagePart image = (ImagePart)obj;
            getTopicFigure().reorderMember(image.getFigure(), newIndex);
        }

        super.moveChild(oldIndex, newIndex);
        refreshChildLayouts();
        getModelPart().updateToolTip();
    }

    private void refreshChildLayouts() {
        // Every ImagePart child gets figureHidden with its own figure; other children are skipped.
        for (TreeNode o : getChildren()) {
            if (o instanceof ImagePart) {
                ImagePart part = (ImagePart)o;
                part.figureHidden(part.getFigure());
            }
        }
    }

    public TopicFigure getTopicFigure() {
        return getModelPart().getTopicFigure();
    }

    // 仅在主题展开时查找子元素
    @Override
    public TreeNode findTargetAt(Point pt) {
        // A collapsed topic returns null at once. Otherwise, children are checked in list order
        // and the first non-null target is returned; children that are not FigureEditPartContract
        // are skipped.
        if (!getModelPart().getTopicModel().isCollapsed()) {
            for (TreeNode obj : getChildren()) {
                if (obj instanceof FigureEditPartContract) {
                    FigureEditPartContract part = (FigureEditPartContract) obj;

                    TreeNode node = part.findTargetAt(pt);
                    if (node != null) return node;
                }
            }
        }

        return null;
    }

    @Override
    public boolean isHit(Point pt) {
        // Always false, so this part is never a hit itself; only the children checked in
        // findTargetAt can be.
        return false;
    }

    @Override
    public FigureEditPartContract getSelf() {
        return getModelPart();
    }

    @Override
    public IFigure getFigure() {
        return getTopicFigure();
    }

    @Override
    public TreeNode getParent() {
        return getModelPart();
    }

    @Override
    public Object getData() {
        return getObservableChildren();
    }
}
