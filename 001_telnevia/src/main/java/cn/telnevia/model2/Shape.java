/*
 * A Styled element that can apply a theme and exposes its property notifier and its numbering.
 */
package cn.telnevia.model2;

import cn.telnevia.new_.context.PropertyNotifier;

/**
 * 主题样式
 */
public interface Shape extends Styled {
    void applyTheme();

    PropertyNotifier getNotifier();

    int getNumbering();
}
