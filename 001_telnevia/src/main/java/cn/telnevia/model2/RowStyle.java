/*
 * Getters for a row's shape, color, padding, margin, border and spacing, backed by a Styled
 * settings model.
 */
package cn.telnevia.model2;

import org.eclipse.swt.graphics.Color;

/**
 * 行样式
 */
public interface RowStyle extends Styled {
    public int getShape();

    public Color getRowColor();

    public int getRowPadding();

    public int getRowMargin();

    public int getRowBorder();

    public int getRowSpacing();
}
