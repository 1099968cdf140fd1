/*
 * Anything whose toggled state can be read and set.
 */
package cn.telnevia.mindmap.topic;

public interface Toggleable {
	boolean isToggled();

	void setToggled(boolean toggled);
}
