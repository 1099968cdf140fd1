/*
 * Base for commands that act on one topic figure together with a text holder. getElements gives
 * the figure's topic and root topic. getStyleHolder gives the text holder only when it is a
 * TopicStyleHolder.
 */
package cn.telnevia.Object.command;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.mindmap.topic.TextHolder;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class FigureCommand extends Command implements ElementListProvider {

  private TopicFigure model;
  /**
   * Built on first access and cached until dispose.
   */
  private List<TopicNodeBase> elements = null;
  private TextHolder connection;

  public FigureCommand(TopicFigure figure, TextHolder connect) {
    this.model = figure;
    this.connection = connect;
  }

  public FigureCommand(String label, TopicFigure figure, TextHolder connect) {
    super(label);
    this.model = figure;
    this.connection = connect;
  }

  @Override
  public List<TopicNodeBase> getElements() {
    if (elements == null) {
      // Order is fixed: the topic first, then the root topic.
      elements = new ArrayList<TopicNodeBase>();
      elements.add(model.getTopic());
      elements.add(model.getRootTopic());
    }
    return elements;
  }

  @Override
  public TopicStyleHolder getStyleHolder() {
    // Any other text holder, or null, gives null.
    return connection instanceof TopicStyleHolder ? (TopicStyleHolder) connection : null;
  }

  /**
   * @return the model
   */
  public TopicFigure getModel() {
    return model;
  }

  @Override
  public void dispose() {
    // After dispose, getModel returns null.
    this.model = null;
    if (this.elements != null) {
      this.elements.clear();
      this.elements = null;
    }
    super.dispose();
  }

}
