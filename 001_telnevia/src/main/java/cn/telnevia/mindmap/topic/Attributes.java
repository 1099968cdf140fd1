/*
 * Named attribute set with an enabled flag and a timestamp that can clone itself.
 */
package cn.telnevia.mindmap.topic;

public interface Attributes {

	String getName();

	void setName(String name);

	boolean isEnabled();

	long getTimestamp();

	Attributes clone();
}
