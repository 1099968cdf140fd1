/*
 * Getters for the text and shape styling of a styled element, plus a PropertyNotifier for change
 * events. Layout, connector type and line each have a plain and a cached getter.
 */
package cn.telnevia.model2;

import cn.telnevia.new_.context.PropertyNotifier;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.TextStyle;

public interface FontStyle extends Styled {
    PropertyNotifier getNotifier();

    Color getTextColor();

    FontData getFontData();

    Color getFillColor();

    TextStyle getTextStyle();

    int getLayout();

    int getCachedLayout();

    int getConnectorType();

    int getCachedConnectorType();

    boolean isVisible();

    boolean isLocked();

    Color computeBorderColor();

    int getLine();

    int getCachedLine();

    int getShapeType();

    int getFillAlpha();

    int getMargin();

    int getPadding();

    int getOpacity();

    int getBorderStyle();
}
