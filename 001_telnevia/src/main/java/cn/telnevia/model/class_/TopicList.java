/*
 * Holds the diagram items placed on one topic node, kept in order of their topic's index. Adding
 * copies an attachment into the node's own archive when it came from another store. It also
 * retains the item with the change notifier of the node's boundary and records the topic as
 * recent. Removing by name releases the topic again, and reattachItems repeats the copy step for
 * every item when the node changes.
 */
package cn.telnevia.model.class_;

import cn.telnevia.archive.TopicUtils;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapResource;
import cn.telnevia.mindmap.topic.TextHolder;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.observable.ObservableArrayList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopicList extends ObservableArrayList<DiagramItem> {
	private TopicNodeBase topic = null;
	public TopicList(TopicNodeBase topic) {
		this.topic = topic;
	}
	public TopicNodeBase getTopic() {
		return topic;
	}
	/**
	 * The same node does nothing; a new node reruns the attachment copying for every item.
	 */
	public void setTopic(TopicNodeBase topic) {
		if (this.topic == topic) return;
		this.topic = topic;
		reattachItems();
	}
	/**
	 * Does nothing when the node has no boundary or the boundary has no notifier.
	 */
	public void notifyAttached() {
		TextHolder boundary = TopicUtils.getBoundaryOf(topic);
		if (boundary != null) {
			ChangeNotifier cn = boundary.getChangeNotifier();
			if (cn != null) cn.releaseTree(topic);
		}
	}
	public void notifyDetached() {
		TextHolder boundary = TopicUtils.getBoundaryOf(topic);
		if (boundary != null) {
			ChangeNotifier cn = boundary.getChangeNotifier();
			if (cn != null) cn.retainTree(topic);
		}
	}
	private void registerTopic(ImageProvider topic) {
		((RecentMarkers)MapConstants.getSharedObject()).addRecent(topic);
	}
	/**
	 * Items are collected into a temporary list and then swapped in, since ensureOwnedAttachment
	 * may replace an item while the list is being iterated. Without a root store nothing changes.
	 */
	public void reattachItems() {
		if (topic == null) return;
		
		MapResource store = TopicUtils.getRootOf(topic);
		if (store != null) {
			List<DiagramItem> tmp = new ArrayList<DiagramItem>();					
			Iterator<DiagramItem> iter = iterator();
			while (iter.hasNext()) {
				DiagramItem item = ensureOwnedAttachment(store, iter.next());						
				tmp.add(item);
			}
			clear();
			addAll(tmp);
		}
	}
	@Override
	public boolean add(DiagramItem item) {
		// Computed before the item joins the list. Example: with topic indices 1, 3, 5 and a new
		// index of 4 this gives 2, so the item is appended and then moved to position 2.
		int index = insertIndexFor(item.getTopic());
		MapResource store = TopicUtils.getRootOf(topic);
		if (store != null) { // => topic is in archive
			item = ensureOwnedAttachment(store, item);
		}
		TextHolder boundary = TopicUtils.getBoundaryOf(topic);
		if (boundary != null) {
			ChangeNotifier cn = boundary.getChangeNotifier();
			cn.retainItem(item);
			registerTopic(item.getTopic());
		}
		boolean result = super.add(item);
		if (index >= 0) result &= moveElement(item,index);
		return result;		
	}
	/**
	 * -1 means no existing item has a greater index, so the new item stays at the end.
	 */
	private int insertIndexFor(ImageProvider icon) {
		for (int i = 0; i < size(); i++) {
			ImageProvider curr = get(i).getTopic();
			if (curr.getIndex() > icon.getIndex()) return i;
		}
		return -1;
	}

	
	/**
	 * An attachment owned by another store is copied into this one and wrapped in a new item of
	 * the same size, and the old item is disposed; anything else comes back unchanged.
	 */
	private DiagramItem ensureOwnedAttachment(MapResource store, DiagramItem item) {
		if (item.getTopic().getSource() == ImageProvider.Source.Attachment) {
			PictureAttachment attachment = (PictureAttachment)item.getTopic();
			if (store != attachment.getStore()) {
				PictureAttachment newAttachment = MapConstants.loadResource(attachment,store,true);
				ResizableImage newItem = new ResizableImage(newAttachment,item.getSize());
				item.dispose();
				item = newItem;
			}
		}
		return item;
	}
	
	/**
	 * A String, item or topic is matched by its toString against topic labels. Only the first
	 * match is removed, the topic is released by that name, and true comes back even when nothing
	 * matched. Other arguments use plain list removal.
	 */
	@Override
	public boolean remove(Object arg0) {
		if (arg0 instanceof String || arg0 instanceof DiagramItem || arg0 instanceof ImageProvider) {
			String name = arg0.toString();
			Iterator<DiagramItem> iter = iterator();
			while (iter.hasNext()) {
				DiagramItem item = iter.next();
				if (name.equals(item.getTopic().getLabel())) {
					super.remove(item);
					break;
				}
			}
			TextHolder boundary = TopicUtils.getBoundaryOf(topic);
			if (boundary != null) {
				ChangeNotifier cn = boundary.getChangeNotifier();
				cn.releaseTopicByName(name);
			}
			return true;
		} else {
			return super.remove(arg0);
		}		
	}

	/**
	 * Moves only when some item with the same label is present; otherwise returns false.
	 */
	@Override
	public boolean moveElement(DiagramItem item, int index) {
		String name = item.getLabel();
		Iterator<DiagramItem> iter = iterator();
		while (iter.hasNext()) {
			if (name.equals(iter.next().getLabel())) {
				boolean result= super.moveElement(item, index);
				return result;
			}
		}
		return false;
	}

}
