package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicFigure;

public class TopicReferenceCommand extends FigureCommand {

  public TopicReferenceCommand(TopicFigure figure) {
    super(figure, figure.getTextHolder());
  }

  @Override
  public void disable() {
    getModel().setStyleHolder(null);
    super.disable();
  }

  @Override
  public void enable() {
    getModel().setStyleHolder(getContainer());
    super.enable();
  }

}
