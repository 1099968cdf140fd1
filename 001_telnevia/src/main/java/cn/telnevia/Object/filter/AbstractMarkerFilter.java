/*
 * Decides whether a mind-map object passes a marker filter. Topic nodes go to the subclass's
 * accepts. A tree passes when any root child in its inclusive start-to-end index range passes. A
 * figure needs both its topic and its root topic to pass, and any other object passes.
 */
package cn.telnevia.Object.filter;

import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.new_.context.filter.AbstractListenableFilter;

import java.util.List;

public abstract class AbstractMarkerFilter extends AbstractListenableFilter {

	protected abstract boolean accepts(TopicNodeBase node);
	
	public boolean select(Object toTest) {
		if (toTest instanceof TopicNodeBase) {
			return accepts((TopicNodeBase) toTest);
		} else if (toTest instanceof TopicTree) {
			boolean globalResult = false;
			TopicTree tree = (TopicTree) toTest;
			int firstIndex = tree.getStartIndex();
			int lastIndex = tree.getEndIndex();
			List<TopicNodeBase> topics = tree.getRoot().getChildTopics();
			for (int i = firstIndex; i <= lastIndex; i++) {
				if (select(topics.get(i))) {
					return true;
				}
			}
			return globalResult;
		} else if (toTest instanceof TopicFigure) {
			TopicFigure topicFigure = (TopicFigure) toTest;
			return select(topicFigure.getTopic()) && select(topicFigure.getRootTopic());
		}
		return true;
	}
}
