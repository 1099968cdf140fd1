package cn.telnevia.connection;

import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class FloatingTopic extends ObjectHolder<TopicStyleHolder> implements MapObject {

	public FloatingTopic() {
	}

	public FloatingTopic(MapNode parent) {
		copyFrom(parent);
	}

	@Override
	public void copyFrom(ObservableElement other) {
		// Removal has to go through the current parent, so it runs before super.copyFrom switches
		// this object to the new one. Otherwise the old parent keeps listing it.
		detachFromParent();
		super.copyFrom(other);
		attachTo(other);
	}

	protected void attachTo(ObservableElement parent) {
		// attach to parent's collection
		if (parent != null)
			((MapNode) parent).getChildren().add(this);
	}

	protected void detachFromParent() {
		final MapNode parent = (MapNode) copy();
		if (parent != null) {
			parent.getChildren().remove(this);
		}
	}

	public MapNode getMapRoot() {
		return (MapNode) copy();
	}

	/**
	 * Detach this object model from its parent model tree.
	 */
	@Override
	public void dispose() {
		// Leave the root's child list first, while copy() still yields the parent.
		detachFromParent();
		super.dispose();
	}

	/**
	 * The floating index position in root's collection.
	 *
	 * @return 0-based index, or -1 if not found.
	 */
	public int getIndex() {
		final MapNode root = getMapRoot();
		// An object that is not in the list also gives -1.
		return root == null ? -1 : root.getChildren().indexOf(this);
	}
}
