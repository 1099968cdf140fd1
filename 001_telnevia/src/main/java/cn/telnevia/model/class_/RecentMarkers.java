/*
 * Keeps a short group of recently used markers and tells registered Refreshable listeners whenever
 * it changes. addRecent rebuilds the children map with the new marker ahead of the older ones,
 * then calls notifyListeners2.
 */
package cn.telnevia.model.class_;

import cn.telnevia.observable.ObservableHashMap;
import cn.telnevia.observable.ObservableMapApi;

import java.util.ArrayList;
import java.util.List;

public class RecentMarkers extends ElementGroup {
	
	
	
	/**
	 * Created on the first addListener call; until then getListeners returns null.
	 */
	private List<Refreshable> listeners4 = null;
	
	public RecentMarkers() {
		super(null, "#recent", "Recent Markers");
	}
	
	public void addListener(Refreshable refreshable) {
		if (listeners4 == null) {
			listeners4 = new ArrayList<Refreshable>();
		}
		// Duplicates are allowed, so a listener added twice is refreshed twice.
		listeners4.add(refreshable);
	}
	
	public void removeListener(Refreshable refreshable) {
		if (listeners4 == null) {
			return;
		}
		listeners4.remove(refreshable);
	}
	
	protected void notifyListeners2() {
		if (listeners4 == null) {
			return;
		}
		for (Refreshable listener : listeners4) {
			listener.refresh();
		}
	}
	
	public List<Refreshable> getListeners() {
		return listeners4;
	}

	// Puts the marker first, followed by up to five of the previous ones
	public void addRecent(ImageProvider topic) {
		// Markers whose branch is not in ChangeNotifier.knownStyles are ignored and no listener is
		// notified.
		if (!ChangeNotifier.knownStyles.contains(topic.getBranch())) {
			return;
		}
		ObservableMapApi<String, ImageProvider> oldMarks = getChildren();
		ObservableMapApi<String, ImageProvider> marks = new ObservableHashMap<String, ImageProvider>();
		
		// Removing the existing entry by its label first keeps the topic from being copied again
		// among the older markers.
		if (oldMarks.containsValue(topic)) {
			oldMarks.remove(topic.getLabel());
		}
		
		marks.put(topic.getLabel(), topic);
		for (int i = 0; i < 5; i++) {
			if (i < oldMarks.size()) {
				ImageProvider normal = (ImageProvider) ((List<?>) oldMarks.values()).get(i);
				marks.put(normal.getLabel(), normal);
			}
		}
		setChildren(marks);
		notifyListeners2();
	}
}
