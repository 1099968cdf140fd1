/*
 * Records each copy made by the inherited topic-copying step against its source topic, then uses
 * that record when the command is enabled or disabled. disable first syncs every recorded copy
 * from its original through the TreeSync taken from the map root, then runs the superclass. enable
 * first detaches every recorded copy's tree, then runs the superclass. The record is filled only
 * through copyTopic, so enabling or disabling before any copy exists loops over nothing.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.mindmap.MapNode;
import cn.telnevia.graph.TreeSync;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model2.ViewNode;
import cn.telnevia.new_.editpart.EditPartSelection;
import cn.telnevia.new_.undo.Command;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;

public class DuplicateTopicsCommand extends TopicsCommand {

  private TreeSync treeSync;
  /**
   * Keyed by source topic; copying the same topic twice keeps only the later copy, because put
   * replaces the earlier value, so only that copy is synced or detached.
   */
  private Map<TopicNodeBase, TopicNodeBase> copies = new HashMap<TopicNodeBase, TopicNodeBase>();

  public DuplicateTopicsCommand(MapNode model, TopicStyleHolder owner,
      ISelection selection,
      ViewNode style) {
    super(model, owner, selection, style);
    this.treeSync = model.getStyleSet();
  }

  public DuplicateTopicsCommand(TopicStyleHolder owner, ISelection selection) {
    this(owner.getModel().getMapRoot(), owner, selection, owner.getSettings());
  }


  @Override
  protected TopicNodeBase copyTopic(TopicNodeBase owner,
      TopicNodeBase topic) {
    TopicNodeBase newTopic = super.copyTopic(owner, topic);
    copies.put(topic, newTopic);
    return newTopic;
  }

  @Override
  public void disable() {
    for (TopicNodeBase topic : copies.keySet()) {
      TopicNodeBase newTopic = copies.get(topic);
      if (newTopic != null) {
        treeSync.syncTree(topic, newTopic);
      }
    }
    super.disable();
  }

  @Override
  public void enable() {
    for (TopicNodeBase topic : copies.keySet()) {
      treeSync.detachRecursive(copies.get(topic));
    }
    super.enable();
  }

  @Override
  public Command clone() {
    return new DuplicateTopicsCommand(getOwner(), getStyleHolder(),
        new EditPartSelection(getTopics()),
        getStyle());
  }
}
