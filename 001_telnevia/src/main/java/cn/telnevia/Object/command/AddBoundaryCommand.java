/*
 * Builds boundary spans for a list of topics, stores them, and switches them on and off. saveState
 * creates the spans only while the list is empty. It first tries to stretch an existing span to a
 * neighbouring topic and otherwise starts a new span, then throws away spans that the start parent
 * already lists. disable and enable switch the stored spans.
 */
package cn.telnevia.Object.command;

import cn.telnevia.connection.ConnectionSpan;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicTree;

import java.util.ArrayList;
import java.util.List;

public class AddBoundaryCommand extends TopicListCommand {

  /**
   * Filled on the first saveState and reused afterwards, because creation only runs while the list
   * is empty.
   */
  private List<TopicTree> boundaries;

  public AddBoundaryCommand(List<TopicNodeBase> topics) {
    super(Messages.AddBoundaryCommand_AddBoundary, topics);
    boundaries = new ArrayList<TopicTree>();
  }

  @Override
  public void saveState() {
    if (boundaries.isEmpty()) {
      for (TopicNodeBase topic : getElements()) {
        ConnectionSpan boundary;
        // The first topic always starts its own span because the list is still empty. Later topics
        // start one only when attachBoundary moves no existing span.
        if (boundaries.isEmpty() || !attachBoundary(topic)) {
          boundary = new ConnectionSpan(topic, topic);
          boundaries.add(boundary);
        }
      }
    }
    if (!boundaries.isEmpty()) {
      // drop new boundaries the parent topic already has

      List<TopicTree> parents = new ArrayList<TopicTree>();
      for (TopicTree boundary : boundaries) {
        List<TopicTree> relations = ((ConnectionSpan) boundary).getStartParent().getRelations();
        if (relations == null)
          continue;
        for (TopicTree parent : relations) {
          if (boundary.equals(parent)) {
            parents.add(boundary);
          }
        }
      }
      // Matching spans leave the list before they are disposed, so the disable and enable loops
      // skip them.
      boundaries.removeAll(parents);
      for (TopicTree parent : parents) {
        parent.dispose();
      }
    }
    super.saveState();
  }

  /**
   * Children of a central topic never join a span. Otherwise, any span under the same parent with
   * start index equal to the topic width plus one, or end index equal to the width minus one, gets
   * that topic as its new anchor.
   */
  private boolean attachBoundary(TopicNodeBase topic) {
    if (topic.getParent().getTopicType() == TopicNodeBase.TopicType.CentralTopic)
      return false;
    boolean attached = false;
    for (TopicTree boundary : boundaries) {
      // topic lies next to a boundary under the same parent
      if (((ConnectionSpan) boundary).getStartParent() == topic.getParent()) {
        if (boundary.getStartIndex() == topic.getWidth() + 1) {
          boundary.setStartAnchor(topic);
          attached = true;
        } else if (boundary.getEndIndex() == topic.getWidth() - 1) {
          boundary.setEndAnchor(topic);
          attached = true;
        }
      }
    }
    return attached;
  }

  @Override
  public void disable() {
    for (TopicTree boundary : boundaries) {
      // The span takes its content from the parent of its first child; enable clears it by copying
      // null.
      boundary.copyFrom(boundary.getFirstChild().getParent());
    }
    super.disable();
  }

  @Override
  public void enable() {
    for (TopicTree boundary : boundaries) {
      boundary.copyFrom(null);
    }
    super.enable();
  }

  @Override
  public void dispose() {
    if (boundaries != null) {
      boundaries.clear();
      boundaries = null;
    }
    super.dispose();
  }
}
