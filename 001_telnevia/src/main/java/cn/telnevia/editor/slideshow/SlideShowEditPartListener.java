package cn.telnevia.editor.slideshow;

import cn.telnevia.mindmap.Settings;
import cn.telnevia.new_.editpart.NodeContext;

public interface SlideShowEditPartListener extends NodeContext {

	Settings getSettings();
	
}
