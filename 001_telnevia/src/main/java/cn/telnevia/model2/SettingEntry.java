/*
 * Holds a setting key, its value and an optional default that the two-argument constructor leaves
 * null. MapSettings.putEntry stores only the key and value.
 */
package cn.telnevia.model2;

/**
 * 样式信息实体
 */
public class SettingEntry {
    private String key;
    private String value;
    private String defaultValue;

    public SettingEntry(String key, String value, String defaultValue) {
        this.key = key;
        this.value = value;
        this.defaultValue = defaultValue;
    }

    public SettingEntry(String key, String value) {
        this(key, value, null);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
