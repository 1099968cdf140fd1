/*
 * Node context that can also hand out the slide-show settings map.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.new_.editpart.NodeContext;

public interface SlideShowEditPartListener extends NodeContext {

	PropertyMap getSettings();
	
}
