/*
 * Margin border whose insets scale with the figure's size relative to a reference size; it paints
 * nothing.
 */
package cn.telnevia.Object.page;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;

/**
 * 缩放边缘边框
 */
public class ScaledMarginBorder extends MarginBorder {
	/**
	 * Size at which the configured insets apply as given.
	 */
	protected Dimension referenceSize;
	/**
	 * 构建缩放边缘框
	 * @param insets 各侧距离
	 * @param referenceSize 参考大小
	 */
	public ScaledMarginBorder(Insets insets, Dimension referenceSize) {
		super(insets);
		this.referenceSize = referenceSize;
	}
	public ScaledMarginBorder(int margin, Dimension referenceSize) {
		super(margin);
		this.referenceSize = referenceSize;
	}
	/* (non-Javadoc)
	 * 获取各侧边框距离
	 * @see org.eclipse.draw2d.MarginBorder#getInsets(org.eclipse.draw2d.IFigure)
	 */
	@Override
	public Insets getInsets(IFigure figure) {
		Insets result = new Insets(super.getInsets(figure));
		
		// apply scale
		Dimension fsize = figure.getSize();
		// Horizontal insets scale by the width ratio and vertical ones by the height ratio; for
		// example, a reference of 1000x800, a figure of 500x400 and a top inset of 20 give a top
		// of 10.
		double sx = fsize.width * 1.0 / referenceSize.width; //在此处计算实际距离
		double sy = fsize.height * 1.0 / referenceSize.height;
		
		// apply the scale factor
		result.top *= sy;
		result.bottom *= sy;
		result.left *= sx;
		result.right *= sx;
		
		return result;
	}
	/* (non-Javadoc)
	 * 渲染
	 * @see org.eclipse.draw2d.MarginBorder#paint(org.eclipse.draw2d.IFigure, org.eclipse.draw2d.Graphics, org.eclipse.draw2d.geometry.Insets)
	 */
	@Override
	public void paint(IFigure figure, Graphics graphics, Insets insets) {
	}

}
