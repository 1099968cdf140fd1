/*
 * Edit part over a branch's observable TopicTree list, whose child parts include LinkPart
 * instances. A list listener turns each add, remove and move into a PROP_ADD_CHILD,
 * PROP_REMOVE_CHILD or PROP_MOVE_CHILD property change. Adding, removing or showing children
 * refreshes the span layout held by the owning BranchPart's figure. Removing and showing children
 * also refreshes the link endpoints.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.new_.editpart.FigureEditPart;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.observable.ChangeEvent;
import cn.telnevia.observable.ChangeListener;
import cn.telnevia.observable.ObservableListApi;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.Object.figure.layer.SpanManager;

public class BranchesPart extends FigureEditPart {

    private ChangeListener<TopicTree> listener = null;

    public BranchesPart() {
    }

    public BranchPart getBranchPart() {
        // Uses the superclass getSelf, since the getSelf override here returns this method's
        // result.
        return (BranchPart) super.getSelf();
    }

    public ObservableListApi<TopicTree> getObservableChildren() {
        return (ObservableListApi<TopicTree>) super.getData();
    }

    @Override
    protected Object[] getExtraData() {
        // Supplies the current list contents as an array snapshot.
        return getObservableChildren().toArray();
    }

    @Override
    protected void onDataAttached() {

    }

    private void createChildListener() {
        // Only add, remove and move are overridden; other change events fall through to the no-op
        // base. For a move, the whole event is passed on rather than one element.
        listener = new ChangeListener.NoOpChangeListener<TopicTree>(){

            @Override
            public void afterAdd(ChangeEvent<TopicTree> e) {
                onPropertyChange("PROP_ADD_CHILD", e.element);
            }

            @Override
            public void afterRemove(ChangeEvent<TopicTree> e) {
                onPropertyChange("PROP_REMOVE_CHILD", e.element);
            }

            @Override
            public void afterMove(ChangeEvent<TopicTree> e) {
                onPropertyChange("PROP_MOVE_CHILD", e);
            }
        };
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        createChildListener();
        // The listener is built fresh for each activation and removed in onDeactivate before the
        // superclass runs.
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
        refreshVisuals();
    }

    @Override
    protected void showChildren() {
        super.showChildren();
        refreshChildren();
        refreshVisuals();
    }

    @Override
    public void removeChild(Object child) {
        // 先从分支图形上移除连接线的装饰
        TreeNode obj = getRegistry().lookup(child);
        if (obj instanceof LinkPart) {
            LinkPart link = (LinkPart) obj;
            getBranchPart().getBranchFigure().removeDecoration(link.getSpanFigure());
        }

        super.removeChild(child);
        refreshChildren();
        refreshVisuals();
    }

    // 刷新各连接线的端点
    public void refreshChildren() {
        // Skips work when there are no child parts; only LinkPart children have their endpoints
        // refreshed.
        if (getChildren().isEmpty()) return;

        for (TreeNode nodePart : getChildren()) {
            if (nodePart instanceof  LinkPart) {
                LinkPart link = (LinkPart)nodePart;
                link.refreshEndpoints();
            }
        }
    }

    public void refreshVisuals() {
        getLayoutHelper().refresh();
    }

    private SpanManager getLayoutHelper() {
        return getBranchPart().getBranchFigure().getEffectHelper();
    }

    @Override
    public FigureEditPartContract getSelf() {
        return getBranchPart();
    }

    @Override
    public TreeNode getParent() {
        return getBranchPart();
    }

    @Override
    public Object getData() {
        return getObservableChildren();
    }
}
