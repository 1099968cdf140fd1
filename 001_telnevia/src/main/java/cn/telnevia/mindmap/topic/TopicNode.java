/*
 * Marker subtype that adds nothing to TopicNodeBase.
 */
package cn.telnevia.mindmap.topic;

public interface TopicNode extends TopicNodeBase {
}
