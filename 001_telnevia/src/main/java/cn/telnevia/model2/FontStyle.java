package cn.telnevia.model2;

import cn.telnevia.new_.context.PropertyNotifier;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.TextStyle;

public interface FontStyle extends Styled {
    PropertyNotifier getNotifier();

    Color getTextColor();

    FontData getFontData();

    Color getHighlightColor();

    TextStyle getTextStyle();

    int getLineSpacing();

    int getCharSpacing();

    int getFontHeight();

    int getFontWidth();

    boolean isUnderlined();

    boolean isStrikeThrough();

    Color getShadowColor();

    int getBaseline();

    int getUnderlineWidth();

    int getStrikeWidth();

    int getTabWidth();

    int getIndent();

    int getOffsetX();

    int getOffsetY();

    int getMaxWidth();
}
