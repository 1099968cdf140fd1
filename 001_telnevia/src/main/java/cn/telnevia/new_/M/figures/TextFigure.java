/*
 * Figure that shows a text string with a settable alignment and SWT text style.
 */
package cn.telnevia.new_.M.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.TextStyle;

public interface TextFigure extends IFigure {

	String getText();
	
	void setText(String text);

	void setAlignment(int align);

	TextStyle getTextStyle();

	public void setTextStyle(TextStyle style);
	
}
