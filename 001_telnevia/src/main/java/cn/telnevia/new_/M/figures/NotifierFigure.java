/*
 * Figure that hands listener registration, the modified flag and disposal to a Notifier built with
 * this figure as its owner, so it can be watched like other change notifiers.
 */
package cn.telnevia.new_.M.figures;

import cn.telnevia.mindmap.ChangeNotifier;
import cn.telnevia.mindmap.ValueListener;
import cn.telnevia.connection.Notifier;

import org.eclipse.draw2d.Figure;

public class NotifierFigure extends Figure implements ChangeNotifier {
	
	private ChangeNotifier notifier = null;
	
	public NotifierFigure() {
		notifier = new Notifier(this);
	}

	@Override
	public void addListener(ValueListener listener) {
		notifier.addListener(listener);
	}

	@Override
	public void removeListener(ValueListener listener) {
		notifier.removeListener(listener);
	}

	/**
	 * Disposal only disposes the delegate notifier, so subclasses do their own cleanup before
	 * calling this.
	 */
	@Override
	public void dispose() {
		notifier.dispose();
	}

	@Override
	public boolean isModified() {
		return notifier.isModified();
	}
	
	protected ChangeNotifier getNotifier() {
		return notifier;
	}
	
}
