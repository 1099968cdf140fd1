/*
 * Scrollable view that exposes its settings map and its figure to the slide-show code.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.new_.context.Scrollable;

import org.eclipse.draw2d.IFigure;

public interface SlideShowProvider extends Scrollable {

	PropertyMap getData();
	IFigure getFigure();
	
}
