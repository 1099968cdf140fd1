/*
 * Holds an on/off flag for each marker plus a flag for unmarked topics, and answers the filter
 * test from them. attachTo seeds the flags from a style holder and keeps them in step with marker
 * additions and removals, relaying those events to FilterObserver listeners. The setter methods
 * change the flags and call notifyListeners, passing a structural flag.
 */
package cn.telnevia.Object.filter;

import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.Observer;
import cn.telnevia.model.class_.SelectionHandler;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.context.filter.FilterListener;

import java.util.HashMap;
import java.util.Map;

/**
 * a logic filter instance with internal filter storage.
 * on top of AbstractMarkerFilter, it provides more methods to operate the internal filter.
 * it is the backup model, and the UI, i.e. the toolItemController will render the contents 
 * using the backup model.
 */
public class MarkerFilterState extends AbstractMarkerFilter implements SelectionHandler {
	/**
	 * A HashMap, so iteration order here and in FilterToolItemController is arbitrary.
	 */
	private Map<ImageProvider, Boolean> markerStates = new HashMap<ImageProvider, Boolean>();
	/**
	 * Whether topics with no markers pass; isSelectable and isIncludeUnmarked both report it.
	 */
	private boolean includeUnmarked = true;
	
	public MarkerFilterState() {
		super();
	}
	
	public void attachTo(TopicStyleHolder styleHolder) {
		// Every marker known at attach time starts enabled.
		for (ImageProvider imageProvider : styleHolder.getChangeNotifier().getSortedTopics()) {
			markerStates.put(imageProvider, true);
		}

		// add a style listener to detect new markers and remove old markers
		styleHolder.getChangeNotifier().addListener(new Observer.NullObserver() {
			@Override
			public void onAdded(ImageProvider marker) {
				// New markers are tracked only when their branch is in the known styles set, and
				// they start enabled.
				if (ChangeNotifier.knownStyles.contains(marker.getBranch())) {
					markerStates.put(marker, true);
					notifyMarkerAdded(marker);
				}
			}
			
			@Override
			public void onOpened(ImageProvider marker) {
				// Removal drops the flag and tells observers; a rename keeps the entry and only
				// relays the event.
				markerStates.remove(marker);
				notifyMarkerRemoved(marker);
			}			
			
			@Override
			public void onRenamed(ImageProvider marker, String oldName, String rename) {
				notifyMarkerChanged(marker, oldName, rename);
			}	
		});		
	}
	
	/**
	 * Each notify method returns when no listener list exists and reaches only listeners that are
	 * FilterObservers.
	 */
	protected void notifyMarkerAdded(ImageProvider marker) {
		if (this.listeners == null) {
			return;
		}
		for (FilterListener listener : this.listeners) {
			if (listener instanceof FilterObserver) {
				((FilterObserver) listener).onAdded(marker);
			}
		}
	}
	
	protected void notifyMarkerRemoved(ImageProvider marker) {
		if (this.listeners == null) {
			return;
		}
		for (FilterListener listener : this.listeners) {
			if (listener instanceof FilterObserver) {
				((FilterObserver) listener).onOpened(marker);
			}
		}
	}
	
	protected void notifyMarkerChanged(ImageProvider marker, String oldName, String rename) {
		if (this.listeners == null) {
			return;
		}
		for (FilterListener listener : this.listeners) {
			if (listener instanceof FilterObserver) {
				((FilterObserver) listener).onRenamed(marker, oldName, rename);
			}
		}
	}	
	
	public Map<ImageProvider, Boolean> getMarkerStates() {
		return this.markerStates;
	}
	
	@Override
	protected boolean accepts(TopicNodeBase topic) {
		// Central topics always pass.
		if (topic.getTopicType() == TopicNodeBase.TopicType.CentralTopic) {
			return true;
		}
		// Topics without markers pass here only when unmarked topics are included.
		if (includeUnmarked && topic.getMarkers().isEmpty()) {
			return true;
		}
		boolean hasStyle = false;
		for (DiagramItem item : topic.getMarkers()) {
			for (ImageProvider imageProvider : markerStates.keySet()) {
				// Markers are matched to flags by label equality, not identity; any matching
				// enabled flag accepts the topic.
				if (item.getTopic().getLabel().equals(imageProvider.getLabel())) {
					hasStyle = true;
					if (markerStates.get(imageProvider) == true) {
						return true;
					}
				}
			}
		}
		// A topic whose own markers fail still passes if any child passes select, which recurses,
		// so ancestors of a match are kept.
		for (TopicNodeBase child : topic.getChildTopics()) {
			if (select(child)) {
				return true;
			}
		}
		// Rejects when a marker matched only disabled flags; a topic whose markers match no known
		// flag passes only with unmarked included. Example: marker x with x=false and no passing
		// child gives false.
		return hasStyle == false && includeUnmarked;
	}

	public void setSelected(ImageProvider marker, boolean state) {
		// The marker must already be a key, because the stored Boolean is unboxed for the
		// comparison. Listeners hear only of real changes.
		if (markerStates.get(marker) != state) {
			markerStates.put(marker, state);
			notifyListeners(false);
		}
	}
	
	/**
	 * Sets every marker flag and the unmarked flag to one value and reports whether any changed,
	 * letting callers skip redundant notifications.
	 */
	private boolean applyState(boolean selected) {
		boolean changed = false;
		for (Map.Entry<ImageProvider, Boolean> entry : this.markerStates.entrySet()) {
			if (entry.getValue() != selected) {
				entry.setValue(selected);
				changed = true;
			}
		}
		if (this.includeUnmarked != selected) {
			this.includeUnmarked = selected;
			changed = true;
		}
		return changed;
	}
	
	public void setMultiSelect(boolean state) {
		if (applyState(state)) {
			notifyListeners(false);
		}
	}
	
	/**
	 * Inverts each flag instead of clearing it, and always notifies. Example: {A=true, B=false}
	 * with unmarked true becomes {A=false, B=true} with unmarked false.
	 */
	public void clearSelection() {
		for (Map.Entry<ImageProvider, Boolean> entry : this.markerStates.entrySet()) {
			entry.setValue( ! entry.getValue());
		}
		includeUnmarked = ! includeUnmarked;
		notifyListeners(false);
	}

	public boolean isIncludeUnmarked() {
		return this.includeUnmarked;
	}
	
	public void setSelectable(boolean state) {
		if (this.includeUnmarked != state) {
			this.includeUnmarked = state;
			notifyListeners(false);
		}		
	}
	
	public boolean isSelected(ImageProvider marker) {
		// Unboxes the stored flag, so the marker must be a key.
		return markerStates.get(marker).booleanValue();
	}
	
	/**
	 * Disables everything, then enables one marker; this can notify twice.
	 */
	public void select2(ImageProvider marker) {
		setMultiSelect(false);
		setSelected(marker, true);
	}
	
	/**
	 * Ends with every marker disabled and only unmarked topics included.
	 */
	public void selectAll() {
		setMultiSelect(false);
		setSelectable(true);
	}

	/**
	 * Same all-flags update as setMultiSelect, but notifies with the structural flag set.
	 */
	public void setIncludeUnmarked(boolean state) {
		if (applyState(state)) {
			notifyListeners(true);
		}
	}
	
	public boolean isSelectable() {
		return this.includeUnmarked;
	}

	/**
	 * True only when every marker flag and the unmarked flag are enabled; with no markers it
	 * equals the unmarked flag.
	 */
	public boolean isMultiSelect() {
		for (boolean state : this.markerStates.values()) {
			if (!state) return false;
		}
		return isIncludeUnmarked();
	}
}
