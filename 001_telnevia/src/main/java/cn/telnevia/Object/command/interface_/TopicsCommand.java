/*
 * Builds a submap command from a set of topics and copies them into the new map. The constructor
 * takes the topics from the selection, or every topic of the owner when the selection is null or
 * empty. The overridden setCentralTopic hook then copies each topic under the new map's root topic
 * or owner topic. copyTopic clones a topic with its subtree using one CloneContext shared by all
 * copies in the command, and subclasses override it to see each copy.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.mindmap.MapNode;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicNodeBase.TopicType;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.model2.ViewNode;
import cn.telnevia.new_.editpart.EditPartSelection;
import cn.telnevia.new_.undo.Command;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;

public class TopicsCommand extends CreateSubmapCommand {

  private List<TopicNodeBase> topics;
  private TopicUtils.CloneContext positioner = new TopicUtils.CloneContext();

  public TopicsCommand(MapNode model, TopicStyleHolder owner,
      ISelection selection,
      ViewNode style) {
    super(model, style);
    if (selection == null || selection.isEmpty()) {
      this.topics = new ArrayList<TopicNodeBase>(owner.getTopics());
    }
    else {
      this.topics = TopicUtils.filterTopics(collectTopics(selection), true, false);
    }
  }

  public TopicsCommand(TopicStyleHolder owner, ISelection selection) {
    this(owner.getModel().getMapRoot(), owner, selection, owner.getSettings());
  }

  public List<TopicNodeBase> getTopics() {
    return topics;
  }

  /**
   * Only an EditPartSelection contributes topics, and only its TopicNodeBase items; any other
   * selection type yields an empty list before filtering.
   */
  private List<TopicNodeBase> collectTopics(ISelection selection) {
    List<TopicNodeBase> topics = new ArrayList<TopicNodeBase>();
    if (selection instanceof EditPartSelection) {
      EditPartSelection editPartSelection = (EditPartSelection) selection;
      for (Object object : editPartSelection) {
        if (object instanceof TopicNodeBase)
          topics.add((TopicNodeBase) object);
      }
    }
    return topics;
  }


  @Override
  public void execute() {
    super.execute();
  }

  @Override
  protected void setCentralTopic(TopicStyleHolder parent) {
    // A lone topic is the central candidate, but the loop still lets the first topic of type
    // CentralTopic win; for topics [A, B] where B is a CentralTopic, B is copied under the root.
    TopicNodeBase centralTopic = null;
    if (topics.size() == 1)
      centralTopic = topics.get(0);
    for (TopicNodeBase topic : topics) {
      if (topic.getTopicType() == TopicType.CentralTopic) {
        centralTopic = topic;
        break;
      }
    }
    // Requires parent to be a TopicNode when a central topic was chosen or a floating topic is
    // present, because of the casts to reach getRootTopic.
    if (centralTopic == null)
      super.setCentralTopic(parent);
    else
      copyTopic(((TopicNode) parent).getRootTopic(), centralTopic);
    // Every topic except the chosen central one is copied once: floating topics go under the root
    // topic, all others under the owner topic.
    for (TopicNodeBase topic : topics) {
      if (topic != centralTopic) {
        if (topic.getTopicType() == TopicType.FloatingTopic) {
          copyTopic(((TopicNode) parent).getRootTopic(), topic);
        }
        else {
          copyTopic(parent.getOwnerTopic(), topic);
        }
      }
    }
    removeExtraRanges(parent.getOwnerTopic());
  }

  // Detaches every range that spans more than one child.
  private void removeExtraRanges(TopicNodeBase topic) {
    // Loops over a snapshot of the relations, so the loop is unaffected if copyFrom alters the
    // live list.
    for (TopicTree ranges : new ArrayList<TopicTree>(topic.getRelations())) {
      // The span counts both ends: start 2 and end 4 give 3, so that range is cleared, while a
      // range covering one index stays.
      int index = ranges.getEndIndex() - ranges.getStartIndex() + 1;
      if (index > 1)
        ranges.copyFrom(null);
    }
  }

  protected TopicNodeBase copyTopic(TopicNodeBase owner, TopicNodeBase topic) {
    // Requires each topic to be a Topic; the clone is attached to its owner before its subtree is
    // cloned into it.
    Topic copy = ((Topic) topic).cloneTopic(true);
    copy.attachToParent(owner);
    TopicUtils.cloneTopicTree(topic, copy, true, positioner);
    return copy;
  }

  @Override
  public boolean isComposite() {
    // Composite only when at least one topic was gathered.
    return !getTopics().isEmpty();
  }

  @Override
  public Command clone() {
    return new TopicsCommand(getOwner(), getStyleHolder(),
        new EditPartSelection(getTopics()),
        getStyle());
  }
}
