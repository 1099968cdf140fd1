/*
 * Holds string-keyed values in a HashMap and reports changes through a java.beans
 * PropertyChangeSupport whose source is this map. setValue is the write path that removeValue also
 * uses, so listeners see puts and removals alike, while clearValues empties the map without firing
 * anything.
 */
package cn.telnevia.mindmap;

import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

public class PropertyMap implements Cloneable {
    private Map<String, Object> values = new HashMap<>();
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public PropertyChangeSupport getChangeSupport() {
        return this.changeSupport;
    }

    /**
     * Fires only on a real change: setting 1 over an absent key puts it and fires (null, 1),
     * setting 1 again does nothing, and setting null removes the key and fires (1, null).
     */
    public void setValue(String key, Object value) {
        Object oldValue = this.values.get(key);
        if (value != null && !value.equals(oldValue)) {
            this.values.put(key, value);
            this.changeSupport.firePropertyChange(key, oldValue, value);
        } else if (value == null && value != oldValue) {
            this.values.remove(key);
            this.changeSupport.firePropertyChange(key, oldValue, value);
        }

    }

    public void removeValue(String key) {
        this.setValue(key, (Object) null);
    }

    public Object getValue(String key) {
        return this.values.get(key);
    }

    public Object getValueOrDefault(String key, Object defaultValue) {
        Object value = this.values.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Returns the default when the stored value has another type, so a stored string "true" still
     * gives the default here; getInt and getString follow the same rule.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = this.getValue(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = this.getValue(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        Object value = this.getValue(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void clearValues() {
        if (this.values != null) {
            this.values.clear();
        }

    }

    /**
     * The copy gets its own map and a new change support with no listeners, while the value
     * objects themselves are shared with this map.
     */
    @Override
    public PropertyMap clone() {
        PropertyMap clone = new PropertyMap();
        clone.values.putAll(this.values);
        return clone;
    }

    /**
     * Leaves both fields null, so the map must not be read or written after this call.
     */
    public void dispose() {
        this.clearValues();
        this.values = null;
        this.changeSupport = null;
    }
}
