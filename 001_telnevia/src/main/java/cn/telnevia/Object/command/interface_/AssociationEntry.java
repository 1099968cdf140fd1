/*
 * A command that keeps an owning map node and an associated map object. Both are set in the
 * constructor and can be replaced later through the setters. getStyleHolder reads its result from
 * whichever object is currently associated.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.Object.command.ContainerProvider;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class AssociationEntry extends Command implements ContainerProvider {

	private MapNode owner;
	private MapObject associated;

	/**
	 * Both values go through the overridable setters, so a subclass that overrides them is called
	 * during construction.
	 */
	public AssociationEntry(String label, MapNode owner, MapObject target) {
		super(label);
		setOwner(owner);
		setTarget(target);
	}

	/**
	 * Convenient method
	 * @return associated TopicStyleHolder
	 */
	public TopicStyleHolder getStyleHolder() {
		// Throws NullPointerException if the target was never set or was set to null.
		return associated.getElement();
	}

	/**
	 * @return associated MapObject
	 */
	public MapObject getAssociatedObject() {
		return associated;
	}

	public void setTarget(MapObject object) {
		associated = object;
	}

	public MapNode getOwner() {
		return owner;
	}

	public void setOwner(MapNode owner) {
		this.owner = owner;
	}
}
