package cn.telnevia.connection;

import cn.telnevia.mindmap.MapChild;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class FloatingTopic extends ObjectHolder<TopicStyleHolder> implements MapChild {

	public FloatingTopic() {
	}

	public FloatingTopic(MapNode parent) {
		setParentElement(parent);
	}

	@Override
	public void setParentElement(ObservableElement other) {
		detachFromParent();
		super.setParentElement(other);
		attachTo(other);
	}

	protected void attachTo(ObservableElement parent) {
		// attach to parent's collection
		if (parent != null)
			((MapNode) parent).getFloatingTopics().add(this);
	}

	protected void detachFromParent() {
		final MapNode parent = (MapNode) getParentElement();
		if (parent != null) {
			parent.getFloatingTopics().remove(this);
		}
	}

	public MapNode getMapRoot() {
		return (MapNode) getParentElement();
	}

	/**
	 * Detach this object model from its parent model tree.
	 */
	@Override
	public void dispose() {
		getMapRoot().getFloatingTopics().remove(this);
		super.dispose();
	}

	/**
	 * The floating index position in root's collection.
	 *
	 * @return 0-based index, or -1 if not found.
	 */
	public int getFloatingIndex() {
		return getMapRoot().getFloatingTopics().indexOf(this);
	}
}
