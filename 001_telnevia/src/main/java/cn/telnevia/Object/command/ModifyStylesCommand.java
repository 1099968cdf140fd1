/*
 * Copies custom names from one change notifier to another. saveState records the target's display
 * name for each key that already has a custom name there. disable writes the source's display name
 * into the target for each key that has a custom name in the source.
 */
package cn.telnevia.Object.command;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.model.class_.ImageProvider;

import java.util.HashMap;
import java.util.Map;

public class ModifyStylesCommand extends Command {

  private ChangeNotifier sourceModel;
  private ChangeNotifier targetModel;
  private Map<ImageProvider, String> savedValues;

  public ModifyStylesCommand(String label, ChangeNotifier source, ChangeNotifier target) {
    super(label);
    this.sourceModel = source;
    this.targetModel = target;
  }

  @Override
  public boolean isEnabled() {
    return sourceModel != null && targetModel != null;
  }

  @Override
  public void saveState() {
    savedValues = new HashMap<ImageProvider, String>();
    for (ImageProvider key : targetModel.getCustomNames().keySet()) {
      String previousName = targetModel.getDisplayName(key);
      savedValues.put(key, previousName);
    }
    super.saveState();
  }

  @Override
  public void disable() {
    for (ImageProvider key : sourceModel.getCustomNames().keySet()) {
      String previousName = sourceModel.getDisplayName(key);
      targetModel.setCustomName(key, previousName);
    }
    super.disable();
  }

  @Override
  public void enable() {
    // Writes back only the keys recorded in saveState. Keys that only the source had keep the
    // source's name.
    for (ImageProvider key : savedValues.keySet()) {
      targetModel.setCustomName(key, savedValues.get(key));
    }
    super.enable();
  }

  @Override
  public void dispose() {
    if (savedValues != null) {
      savedValues.clear();
      savedValues = null;
    }
    sourceModel = null;
    targetModel = null;
    super.dispose();
  }

}
