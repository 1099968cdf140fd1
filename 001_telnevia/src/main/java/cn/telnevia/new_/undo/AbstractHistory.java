/*
 * Shared base for undo histories: it holds a capacity and a listener list created on first use,
 * and turns each notifyListeners call into one CommandEvent sent to every listener in registration
 * order. Subclasses supply the history itself through clear() and currentText().
 */
package cn.telnevia.new_.undo;

import cn.telnevia.connection.Notifier;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractHistory extends Notifier implements HistoryTarget {
    private List<HistoryListener> listeners = null;

    public static int defaultCapacity;

    private int capacity;

    public AbstractHistory(int capacity) {
        this.capacity = capacity;
    }

    public AbstractHistory() {
        // Reads defaultCapacity once, at construction, so later changes to the static leave
        // existing histories unchanged.
        this(AbstractHistory.defaultCapacity);
    }

    @Override
    public void addListener(HistoryListener listener) {
        listenerList().add(listener);
    }

    @Override
    public void removeListener(HistoryListener listener) {
        listenerList().remove(listener);
    }

    protected List<HistoryListener> listenerList() {
        if (null == listeners) {
            listeners = new ArrayList<>();
        }
        return listeners;
    }

    protected void notifyListeners(Command command, int flags) {
        var event = new CommandEvent(this, command, flags);
        // Listeners must not add or remove listeners inside historyChanged, because changing an
        // ArrayList while iterating it throws ConcurrentModificationException.
        for (var listener : listenerList()) {
            listener.historyChanged(event);
        }
    }

    @Override
    public void dispose() {
        if (null != this.listeners) {
            this.listeners.clear();
        }
        this.clear();
        super.dispose();
    }

    @Override
    public int getCapacity() {
        return capacity;
    }

    @Override
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public String getText() {
        return this.currentText();
    }

}
