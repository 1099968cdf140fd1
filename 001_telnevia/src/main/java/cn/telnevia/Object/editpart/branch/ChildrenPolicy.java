/*
 * Edit part for an observable list of topic figures under a MapEditPart. While active, it turns
 * list add, remove and move events into PROP_ADD_CHILD, PROP_REMOVE_CHILD and PROP_MOVE_CHILD
 * property changes. It reports the MapEditPart as both its self and its parent, and the list as
 * its data. Removing a RelationPart child first detaches that child's connection figure from the
 * map's canvas.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.FigureEditPart;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.observable.ChangeEvent;
import cn.telnevia.observable.ChangeListener;
import cn.telnevia.observable.ObservableListApi;
import cn.telnevia.mindmap.topic.TopicFigure;

public class ChildrenPolicy extends FigureEditPart {

	public MapEditPart getChildEditPart() {
		return (MapEditPart) super.getSelf();
	}

	public ObservableListApi<TopicFigure> getChildModel() {
		// Unchecked cast; the attached data must be an observable list of topic figures.
		return (ObservableListApi<TopicFigure>) super.getData();
	}

	@Override
	protected Object[] getExtraData() {
		// Gives the list's current elements as an array.
		return getChildModel().toArray();
	}

	@Override
	protected void onDataAttached() {
	}

	private ChangeListener<TopicFigure> childListener = null;

	private void createChildListener() {
		childListener = new ChangeListener.NoOpChangeListener<TopicFigure>() {
			@Override
			public void afterAdd(ChangeEvent<TopicFigure> o) {
				// Add and remove pass the element itself, while move passes the whole event.
				onPropertyChange("PROP_ADD_CHILD", o.element);
			}

			@Override
			public void afterRemove(ChangeEvent<TopicFigure> o) {
				onPropertyChange("PROP_REMOVE_CHILD", o.element);
			}

			@Override
			public void afterMove(ChangeEvent<TopicFigure> o) {
				onPropertyChange("PROP_MOVE_CHILD", o);
			}
		};
	}

	@Override
	protected void onActivate() {
		super.onActivate();
		// A new listener is made on each activation, and onDeactivate removes that same instance,
		// so activate and deactivate calls must pair up.
		createChildListener();
		getChildModel().addListener(childListener);
	}

	@Override
	protected void onDeactivate() {
		getChildModel().removeListener(childListener);
		super.onDeactivate();
	}

	@Override
	public void removeChild(Object model) {
		// The canvas connection must be removed before super.removeChild drops the part.
		TreeNode part = getRegistry().lookup(model);
		//将连线figure从MapEditPart的内容层中移除
		if (part instanceof RelationPart) {
			RelationPart relation = (RelationPart) part;
			getChildEditPart().getCanvasFigure().removeConnection(relation.getConnectionFigure());
		}
		super.removeChild(model);
	}

	public void refreshChildren() {
		for (TreeNode part : getChildren()) {
			// Every child must be a RelationPart; any other part causes a ClassCastException.
			RelationPart relation = (RelationPart) part;
			//更新需要连接的figurePart的图形
			relation.updateConnectionFigure(
				relation.getConnectionFigure(),
				relation.getRelationship());
		}
	}

	@Override
	public FigureEditPartContract getSelf() {
		return getChildEditPart();
	}

	@Override
	public TreeNode getParent() {
		return getChildEditPart();
	}

	@Override
	public Object getData() {
		return getChildModel();
	}
}
