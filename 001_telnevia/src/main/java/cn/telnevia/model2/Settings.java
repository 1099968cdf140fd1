/*
 * Contract for a string-keyed style store with change notification, implemented here by
 * MapSettings and ScopedSettings. Dotted keys separate scope prefixes from names, as
 * ModelWrapper.copyFrom relies on.
 */
package cn.telnevia.model2;

import cn.telnevia.new_.context.PropertyNotifier;
import cn.telnevia.mindmap.ChangeNotifier;

import java.util.Map;

/**
 * 样式信息
 */
public interface Settings extends ChangeNotifier {
    String SEPARATOR_DOT = ".";

    /**
     * 获取子项
     */
    Map<String, String> getEntries();

    /**
     * 获取样式属性
     */
    String getValue(String key);

    /**
     * 获取样式属性, 不存在时返回给定值
     */
    String getValueOr(String key, String value);

    /**
     * 移除样式属性
     */
    void remove(String key);

    /**
     * 清除
     */
    void clear();

    /**
     * 是否包含
     */
    boolean contains(String key);

    /**
     * 设置属性
     */
    void put(String key, String value);

    /**
     * 设置属性
     *
     * @param oldValue 数据变化前
     * @param value    数据变化后
     */
    void putWithOld(String key, String oldValue, String value);

    /**
     * In MapSettings this stores the entry's key and value; the entry's default is not read.
     */
    void putEntry(SettingEntry entry);

    void putEntries(SettingEntry... entries);

    PropertyNotifier getListener();
}
