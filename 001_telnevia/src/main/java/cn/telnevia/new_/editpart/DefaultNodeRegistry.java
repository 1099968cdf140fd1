/*
 * Maps integer action ids to view-model handlers for one host part and routes events to them. An
 * event's type becomes an id through the editor's action registry. If no handler for that id
 * accepts the event, it goes to the parent part's registry. Handling therefore bubbles up the tree
 * until some handler accepts it or the top is passed.
 */
package cn.telnevia.new_.editpart;

import java.util.HashMap;
import java.util.Map;

import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.view.ViewModelContract;
import cn.telnevia.connection.Notifier;

public class DefaultNodeRegistry extends Notifier implements NodeRegistry {
	private Map<Integer, ViewModelContract> views = null;
	private EditPartHost host;

	public DefaultNodeRegistry(EditPartHost source) {
		host = source;
	}

	public ViewModelContract getNode(int actionId) {
		return getViews().get(actionId);
	}

	public boolean hasNode(int actionId) {
		return getViews().containsKey(actionId);
	}

	// Handles the request here if a matching node accepts it, else passes it up to the parent's registry.
	public void register(Event request) {
		// The lookup goes through host, so this registry must not have been disposed, since
		// dispose sets host to null.
		ViewModelContract action = getNode(host.getContextModel().getModelHolder().getActionRegistry()
				.getTokenType(request.getType()));
		if (action != null && action.accepts(request)) {
			action.handleEvent(request);
		} else {
			TreeNode parent = host.getParent();
			// At the top of the tree the parent is null, and an event that no handler accepted is
			// dropped silently.
			if (parent != null) {
				((EditPartHost) parent).getContextModel().getPolicy().register(request);
			}

		}
	}

	public void setNode(int actionId, ViewModelContract action) {
		getViews().put(actionId, action);
	}

	/**
	 * Asks the editor model for an instance of klass and stores it under actionId. A null instance
	 * leaves any existing entry for that id untouched.
	 */
	public void register(int actionId, Class<?> klass) {
		ViewModelContract action = host.getContextModel().getModelHolder().getInstance(klass);
		if (action != null) {
			setNode(actionId, action);
		}
	}

	public void removeNode(int actionId) {
		getViews().remove(actionId);
	}

	/**
	 * The map is created on first access, and again after dispose has set it back to null.
	 */
	protected Map<Integer, ViewModelContract> getViews() {
		if (views == null) {
			views = new HashMap<Integer, ViewModelContract>();
		}
		return views;
	}

	@Override
	public void dispose() {
		if (views != null) {
			views.clear();
			views = null;
		}

		host = null;
		super.dispose();
	}
}
