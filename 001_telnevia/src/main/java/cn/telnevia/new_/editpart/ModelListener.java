/*
 * A listener for child additions and removals, with a nested implementation that ignores both.
 */
package cn.telnevia.new_.editpart;

public interface ModelListener {
	void childAdded(ModelChangeEvent event);

	void childRemoved(ModelChangeEvent event);

	public class NullModelListener implements ModelListener {
		public void childAdded(ModelChangeEvent event) {
		}

		public void childRemoved(ModelChangeEvent event) {
		}
	}
}
