/*
 * Keeps style settings in a string-to-string hash map and reports each put or remove through a
 * PropertyNotifier whose source is this object. Null and empty values are never stored: put and
 * putWithOld turn them into a remove, so an absent key and an empty value read the same. clear and
 * dispose empty the map without firing any event. clone and copyTo go through the target's put, so
 * the target fires its own change events.
 */
package cn.telnevia.model2;

import cn.telnevia.new_.context.PropertyNotifier;
import cn.telnevia.connection.Notifier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 基于Map的样式信息
 */
public class MapSettings extends Notifier implements Settings {
    private Map<String, String> values = new HashMap<String, String>();
    private PropertyNotifier listener = new PropertyNotifier(this);

    private static final String EMPTY = "";

    public Map<String, String> getEntries() {
        return values;
    }

    @Override
    public MapSettings clone() {
        MapSettings n = new MapSettings();
        copyTo(n);
        return n;
    }

    public void copyTo(Settings target) {
        // The target's keys are copied into a new set before the loop, so the puts below do not
        // change the set being iterated.
        Set<String> ks = new HashSet<String>(
                target.getEntries().keySet());
        ks.addAll(getEntries().keySet());

        for (String k : ks) {
            // A key held only by the target gets null here, which put turns into a removal, so the
            // target ends with exactly this object's entries. Example: target {a=1,b=2}, this
            // {b=3} gives target {b=3}.
            target.put(k, getEntries().get(k));
        }
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public String getValueOr(String key, String _default) {
        String val = getValue(key);
        return val == null ? _default : val;
    }

    public void remove(String key) {
        if (this.values.containsKey(key)) {
            String old = values.remove(key);
            // Fires only when the key was present, with null as the new value.
            listener.firePropertyChange(key, old, null);
        }
    }

    public void clear() {
        values.clear();
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * The oldValue argument is not read. The previous value is taken from the map itself.
     */
    public void putWithOld(String key, String oldValue, String value) {
        if (value == null || EMPTY.equals(value)) {
            remove(key);
        } else {
            String oldVal = values.get(key);
            values.put(key, value);
            listener.firePropertyChange(key, oldVal, value);
        }
    }

    @Override
    public void dispose() {
        // The map is set to null here, so any later read or write on this object throws.
        values.clear();
        values = null;
        super.dispose();
    }

    public PropertyNotifier getListener() {
        return listener;
    }

    public void put(String key, String value) {
        putWithOld(key, EMPTY, value);
    }

    public void putEntry(SettingEntry entry) {
        this.put(entry.getKey(), entry.getValue());
    }

    public void putEntries(SettingEntry... entries) {
        for (SettingEntry i : entries)
            putEntry(i);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof MapSettings)) {
            return false;
        }

        MapSettings source = (MapSettings) obj;

        // Only the entries are compared; listeners play no part in equality.
        return values.equals(source.values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
