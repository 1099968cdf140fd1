/*
 * Group of topics with a count and a text holder.
 */
package cn.telnevia.mindmap.topic;

import java.util.List;

public interface TopicSet {

	TextHolder getTextHolder();

	List<TopicNodeBase> getItems();

	int getCount();
}
