/*
 * Declares a named, titled property set with visibility, width and enabled state, plus lookup of a
 * Cell by topic id.
 */
package cn.telnevia.model;

import cn.telnevia.mindmap.ModelAccessor;

/**
 * Interface for Properties. 
 *
 */
public interface Properties2 extends ModelAccessor {
	
	public Cell cellFor(Object topicId);
	
	public String getName4();
	public void setName(String name);
	
	public String getTitle();
	public void setTitle(String Title);
	
	public boolean isVisible();
	public void setVisible(boolean show);
	
	public int getWidth();
	public void setWidth(int Width);
	
	public boolean isEnabled();
	public void setEnabled(boolean enabled);

}
