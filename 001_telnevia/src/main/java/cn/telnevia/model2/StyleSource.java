package cn.telnevia.model2;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

public interface StyleSource extends FontStyle {
    boolean isBold();

    int getSize();

    void setLocation(Point point);

    void setName(String name);

    void reset();

    int getAlignment();

    int getStyleFlags(int source);

    Color getForeground();

    int getWidth();

    int getHeight();

    int getSpacing();

    Color getBackground();
}
