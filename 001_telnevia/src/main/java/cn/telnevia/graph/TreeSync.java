/*
 * Keeps groups of topic nodes in step. parentGroups maps a group head to its other members, and
 * setParent writes the head each node points to, while lookups go through getPreviousSibling.
 * syncTree links two matching trees node by node. record replays an Action2 on every other member
 * of a node's group. Removing a head hands the group to another member, or dissolves it when none
 * remain.
 */
package cn.telnevia.graph;

import cn.telnevia.connection.Topic;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.ResizableImage;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.observable.ObservableElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TreeSync {

	private Map<TopicNodeBase, Set<TopicNodeBase>> parentGroups;

	public TreeSync() {
		this.parentGroups = new HashMap<TopicNodeBase, Set<TopicNodeBase>>();
	}

	/**
	 * 把p与c关联，并按顺序递归关联它们的子节点。
	 * 
	 * 在parentGroups中附加关系。
	 * 
	 */
	public void syncTree(TopicNodeBase p, TopicNodeBase c) {
		link(p, c);
		// Children are paired by index, so c must have at least as many child topics as p.
		for (int i = 0; i < p.getChildTopics().size(); i++) {
			syncTree(p.getChildTopics().get(i), c.getChildTopics().get(i));
		}
	}

	/**
	 * 如果p所在的组存在，把c加入到该组中。否则以p为首新建一个组。
	 *
	 */
	private void link(TopicNodeBase p, TopicNodeBase c) {
		TopicNodeBase sibling = p.getPreviousSibling();
		// If p already belongs to a group, c joins it under the same head. Otherwise p heads a new
		// group containing c and points to itself.
		if (sibling != null && parentGroups.containsKey(sibling)) {
			parentGroups.get(sibling).add(c);
			c.setParent(sibling);
		} else {
			Set<TopicNodeBase> childs = new HashSet<TopicNodeBase>();
			childs.add(c);
			parentGroups.put(p, childs);
			p.setParent(p);
			c.setParent(p);
		}
	}

	/**
	 * 取t的previous，把c加入到其组中。如果没有这个组则建立新的关系。
	 */
	public void join(TopicNodeBase t, TopicNodeBase c) {
		// Joining a node to itself is ignored.
		if (t == c) {
			return;
		}
		TopicNodeBase s = t.getPreviousSibling();
		if (s != null && parentGroups.containsKey(s)) {
			parentGroups.get(s).add(c);
			c.setParent(s);
		} else {
			link(t, c);
		}
	}

	/**
	 * 把c2从其组中移除。
	 * 
	 * 如果c2是组首，由组中另一个成员接任组首；组空了就删除这个组。
	 * 
	 */
	public void detach(TopicNodeBase c2) {
		TopicNodeBase p = c2.getPreviousSibling();
		if (p == null) {
			return;
		}
		Set<TopicNodeBase> childs = parentGroups.get(p);
		if (childs == null) {
			return;
		}
		// Removing the head: a member picked by set iteration order takes over. For example, with
		// head A and members {B,C}, if B is picked, B heads {C} and both B and C point to B; with
		// only {B}, the group is dropped and B's pointer is cleared.
		if (p == c2) {
			TopicNodeBase first = childs.iterator().next();
			parentGroups.remove(p);
			childs.remove(first);
			if (!childs.isEmpty()) {
				parentGroups.put(first, childs);
				for (TopicNodeBase c : childs) {
					c.setParent(first);
				}
				first.setParent(first);
			} else {
				first.setParent(null);
			}
		} else {
			childs.remove(c2);
			// When the last member leaves, the group is dropped and the head's pointer cleared.
			if (childs.isEmpty()) {
				parentGroups.remove(p);
				p.setParent(null);
			}
		}
		c2.setParent(null);
	}

	public void detachRecursive(TopicNodeBase t) {
		detach(t);
		for (TopicNodeBase t2 : t.getChildTopics()) {
			detachRecursive(t2);
		}
	}

	/**
	 * 取ref所在组的所有其他成员(包括组首)。
	 * 
	 * 如果ref不在任何组中，返回一个空set.
	 * 
	 */
	public Set<TopicNodeBase> collectGroup(TopicNodeBase ref) {
		Set<TopicNodeBase> all = new HashSet<TopicNodeBase>();
		TopicNodeBase p = ref.getPreviousSibling();
		if (p != null && parentGroups.containsKey(p)) {
			all.addAll(parentGroups.get(p));
			all.add(p);
			// The result includes the head but not ref itself.
			all.remove(ref);
		}
		return all;
	}

	/**
	 * 应用于t所在组的其他成员。
	 */
	public void record(TopicNodeBase t, Action2<?> a) {
		Set<TopicNodeBase> childs = collectGroup(t);
		for (TopicNodeBase child : childs) {
			applyAction(child, a);
		}
	}

	private void applyAction(TopicNodeBase t, Action2<?> action) {
		int k = action.kind;
		ObservableElement value = action.value.element;

		// Kinds not handled here, such as 6, do nothing.
		if (k == 1) {
			// image added
			t.getMarkers().add(new ResizableImage((ImageProvider) value));
		} else if (k == 3) {
			// image removed
			t.getMarkers().remove(((ImageProvider) value).getLabel());
		} else if (k == 2) {
			// no action necessary
		} else if (k == 4) {
			t.setTitle(((TopicNodeBase) value).getTitle());
		} else if (k == 8) {
			// attributes changed
			Attributes temp = ((TopicNodeBase) value).getAttributes();
			// Cloned so that group members do not share one Attributes instance.
			t.setAttributes(temp == null ? null : temp.clone());
		} else if (k == 5) {
			// subtree inserted
			Topic t2 = (Topic) value;
			// The inserted subtree is cloned under t, and the clone is linked node by node to the
			// original.
			syncTree(t2, t2.cloneWith(t, true));
		} else if (k == 7) {
			// child removed
			Set<TopicNodeBase> children = collectGroup((TopicNodeBase) value);
			Iterator<TopicNodeBase> iter = t.getChildTopics().iterator();
			while (iter.hasNext()) {
				TopicNodeBase c = iter.next();
				if (children.contains(c)) {
					detach(c);
					c.dispose();
					break;
				}
			}
		}
	}

}
