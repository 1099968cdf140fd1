/*
 * Delegates listener registration, queries and firing to a PropertyChangeSupport bound to the
 * given source object, which appears as the source of every event. Global and per-property
 * listeners are kept apart, as in PropertyChangeSupport.
 */
package cn.telnevia.new_.context;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PropertyNotifier {
    private PropertyChangeSupport support;

    public PropertyNotifier(Object source) {
        support = new PropertyChangeSupport(source);
    }

    public PropertyChangeSupport getSupport() {
        return support;
    }

    public void addListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void addListener(String property, PropertyChangeListener listener) {
        support.addPropertyChangeListener(property, listener);
    }

    /**
     * Fires an indexed event; like the plain overload, nothing is sent when old and new values are
     * equal and non-null.
     */
    public void firePropertyChange(String property, int index, Object oldValue, Object newValue) {
        support.fireIndexedPropertyChange(property, index, oldValue, newValue);
    }

    public void firePropertyChange(String property, Object oldValue, Object newValue) {
        support.firePropertyChange(property, oldValue, newValue);
    }

    public PropertyChangeListener[] getListeners() {
        return support.getPropertyChangeListeners();
    }

    public PropertyChangeListener[] getListeners(String propertyName) {
        return support.getPropertyChangeListeners(propertyName);
    }

    public boolean hasListeners(String propertyName) {
        return support.hasListeners(propertyName);
    }

    public void removeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void removeListener(String property, PropertyChangeListener listener) {
        support.removePropertyChangeListener(property, listener);
    }
}
