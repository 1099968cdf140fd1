/*
 * Applies a figure's text holder in the opposite order to ConnectionStyleCommand: disable clears
 * it and enable copies it in.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicFigure;

public class TopicReferenceCommand extends FigureCommand {

  public TopicReferenceCommand(TopicFigure figure) {
    super(figure, figure.getTextHolder());
  }

  @Override
  public void disable() {
    getModel().copyFrom(null);
    super.disable();
  }

  @Override
  public void enable() {
    getModel().copyFrom(getStyleHolder());
    super.enable();
  }

}
