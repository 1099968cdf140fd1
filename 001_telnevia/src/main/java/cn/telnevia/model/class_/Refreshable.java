/*
 * Single callback that RecentMarkers invokes on each registered listener after its markers change.
 */
package cn.telnevia.model.class_;

public interface Refreshable {
	public void refresh();

}
