/*
 * Layers a local MapSettings over an optional parent Settings. A key stored locally wins;
 * otherwise the parent is asked for the key joined with this object's prefix. Writes, removes,
 * contains and getEntries act only on the local map, so nothing done through this object changes
 * the parent.
 */
package cn.telnevia.model2;

import cn.telnevia.archive.StyleUtils;

/**
 * 带域的样式信息
 */
public class ScopedSettings extends MapSettings {
    private Settings parent;
    private String prefix; // 前缀

    public ScopedSettings() {
        this(null);
    }

    public ScopedSettings(Settings parent) {
        this(null, parent);
    }

    public ScopedSettings(String prefix, Settings parent) {
        this.parent = parent;
        this.prefix = prefix;
    }

    @Override
    public MapSettings clone() {
        // The clone shares the same parent object and prefix. copyTo copies only the local
        // entries, because getEntries returns the local map.
        ScopedSettings clone = new ScopedSettings(prefix, parent);

        copyTo(clone);
        return clone;
    }

    @Override
    public String getValue(String key) {
        // The test is local presence rather than a null value, because MapSettings never stores
        // null. With no parent, an absent key returns null.
        if (super.contains(key) || parent == null) {
            return super.getValue(key);
        }

        return getParentValue(key);
    }

    public String getParentValue(String key) {
        // Needs a non-null parent, or this call throws.
        return parent.getValue(applyPrefix(key));
    }

    @Override
    public String getValueOr(String key, String def) {
        if (super.contains(key) || parent == null) {
            return super.getValueOr(key, def);
        }

        return getParentValueOr(key, def);
    }

    public String getParentValueOr(String key, String def) {
        return this.parent.getValueOr(applyPrefix(key), def);
    }

    public String applyPrefix(String key) {
        // With no prefix, the key reaches the parent unchanged.
        if (prefix == null) return key;

        return StyleUtils.joinKey(prefix, key);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setParent(Settings parent) {
        this.parent = parent;
    }

    public Settings getParent() {
        return parent;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ScopedSettings)) {
            return false;
        }

        ScopedSettings source = (ScopedSettings) obj;

        // Parents are compared by identity, entries by map equality and prefixes by value.
        return super.equals(obj) &&
                parent == source.parent &&
                (prefix == null ? source.prefix == null :
                        prefix.equals(source.prefix));
    }

}
