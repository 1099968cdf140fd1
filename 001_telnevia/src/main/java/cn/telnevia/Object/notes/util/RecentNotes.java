/*
 * Keeps an ordered list of notes and tells listeners about changes through a
 * PropertyChangeSupport. Each change sends a "RECENT_NOTES" event whose old value is the affected
 * note and whose new value is the live list itself.
 */
package cn.telnevia.Object.notes.util;

import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录用户对于便签的最近操作
 */
public class RecentNotes {

	private List<TopicNodeBase> recentNotes = new ArrayList<TopicNodeBase>();
	
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	
	public RecentNotes() {
	}
	
	public PropertyChangeSupport getChangeSupport() {
		return changeSupport;
	}
	
	public void addNote(TopicNodeBase note) {
		addNote(note, true);
	}
	
	private boolean addNote(TopicNodeBase note, boolean fire) {
		if (note.isVisible()) {
			// Only visible notes are kept. ArrayList.add appends and always returns true, so
			// duplicates are allowed and adding a visible note always fires an event.
			boolean changed = recentNotes.add(note);
			if (changed && fire) {
				getChangeSupport().firePropertyChange("RECENT_NOTES", note, recentNotes);
			}
			return changed;
		}
		return false;
	}
	
	public void remove(TopicNodeBase note) {
		removeNote(note, true);
	}
	
	private boolean removeNote(TopicNodeBase note, boolean fire) {
		// Removes only the first occurrence.
		boolean changed = recentNotes.remove(note);
		if (changed && fire) {
			getChangeSupport().firePropertyChange("RECENT_NOTES", note, recentNotes);
		}
		return changed;
	}
	
	public void moveToFront(TopicNodeBase note) {
		// Events are held back so the remove and re-add fire a single event. The note ends up at
		// the end of the list, and an invisible note is only removed.
		boolean changed1 = removeNote(note, false);
		boolean changed2 = addNote(note, false);
		if (changed1 || changed2) {
			getChangeSupport().firePropertyChange("RECENT_NOTES", note, recentNotes);
		}
	}
	
	/**
	 * Returns the internal list rather than a copy, so changes made through it fire no event.
	 */
	public List<TopicNodeBase> getRecentNotes() {
		return recentNotes;
	}
	
}
