/*
 * Base view that holds an editor context, accepts every event, ignores events by default, and runs
 * registered commands on the context's print settings store.
 */
package cn.telnevia.new_.view;

import cn.telnevia.connection.Notifier;
import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.undo.HistoryTarget;

public class ViewBase extends Notifier implements ViewModelContract {
	private EditorContext context = null;

	public ViewBase(EditorContext graalContext) {
		context = graalContext;
	}

	private HistoryTarget getStore() {
		return context.getPrintSettings();
	}

	public boolean accepts(Event event) {
		return true;
	}

	public void handleEvent(Event event) {
	}

	public void registerListener(Command listener) {
		getStore().execute(listener);
	}

	public EditorContext getContext() {
		return context;
	}

	@Override
	public void dispose() {
		// registerListener must not be called after this, since it reads the context that is
		// cleared here.
		context = null;
		super.dispose();
	}
}
