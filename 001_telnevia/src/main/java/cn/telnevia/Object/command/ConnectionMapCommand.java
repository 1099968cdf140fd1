/*
 * Saves, applies and restores a map of topic figures whose values are connection figures.
 * saveState copies each value figure into a new ConnectionFigure built from that figure's topic
 * and root topic. disable copies each key into its value, and enable copies the saved copy back.
 * saveState needs a non-null mapping, which isEnabled reports.
 */
package cn.telnevia.Object.command;

import cn.telnevia.connection.ConnectionFigure;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.mindmap.topic.TopicFigure;

import java.util.HashMap;
import java.util.Map;

/**
 * Command for a map of connection figures
 */
public class ConnectionMapCommand extends Command {

  /**
   * Both maps use the value figure as their key.
   */
  private Map<TopicFigure, TopicFigure> mapping, backupMap;

  public ConnectionMapCommand(String label, Map<TopicFigure, TopicFigure> mapping) {
    super(label);
    this.mapping = mapping;

  }

  @Override
  public boolean isEnabled() {
    return mapping!=null;
  }

  @Override
  public void saveState() {
    // back up a copy of each mapped figure
    backupMap = new HashMap<TopicFigure, TopicFigure>();
    for (TopicFigure key : mapping.keySet()) {
      TopicFigure figure = mapping.get(key);
      ConnectionFigure con = new ConnectionFigure(figure.getTopic(), figure.getRootTopic());
      con.copyFrom(figure);
      backupMap.put(figure, con);
    }
    super.saveState();
  }

  @Override
  public void disable() {
    // Each value must be a ConnectionFigure, or the cast throws.
    for (TopicFigure key : mapping.keySet()) {
      ((ConnectionFigure) mapping.get(key)).copyFrom(key);
    }
    super.disable();
  }

  @Override
  public void enable() {
    for (TopicFigure key : mapping.keySet()) {
      // Looks up the backup by the value figure, which is how saveState stored it.
      TopicFigure figure = mapping.get(key);
      ((ConnectionFigure) figure).copyFrom(backupMap.get(figure));
    }
    super.enable();
  }

}
