/*
 * Template for commands that change one value on a figure. saveState reads the current value
 * through readValue. disable writes the new value and enable writes back the saved one, both
 * through writeValue.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicFigure;

public abstract class ModelValueCommand extends FigureCommand {

  private Object oldValue;
  private Object newValue;

  public ModelValueCommand(String label, TopicFigure figure, Object newValue) {
    // The figure's text holder becomes the style holder reported by FigureCommand.
    super(label, figure, figure.getTextHolder());
    this.newValue = newValue;
  }

  @Override
  public void saveState() {
    // Without this call, enable would write null.
    oldValue = readValue();
    super.saveState();
  }

  @Override
  public void disable() {
    applyNewValue();
    super.disable();
  }

  protected void applyNewValue() {
    writeValue(newValue);
  }

  @Override
  public void enable() {
    applyOldValue();
    super.enable();
  }

  protected void applyOldValue() {
    writeValue(oldValue);
  }

  protected abstract Object readValue();

  protected abstract void writeValue(Object value);

}
