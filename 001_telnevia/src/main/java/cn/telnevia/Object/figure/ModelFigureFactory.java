package cn.telnevia.Object.figure;

import cn.telnevia.connection.Topic;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.new_.M.figures.FigureFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Image;

/**
 * Figure factory of a mind map: creates the figure of each kind of model
 * element inside the figure of its parent.
 */
public interface ModelFigureFactory extends FigureFactory {

	IFigure createImage(Image image, int kind);

	IFigure createSummary(IFigure root, ChangeNotifier model);

	IFigure createNote(IFigure root, cn.telnevia.mindmap.topic.TopicFigure model);

	IFigure createRelationship(IFigure root, TopicTree model);

	IFigure createText(IFigure root, Object text);

	IFigure createImageFigure(IFigure baseFigure, DiagramItem model);

	IFigure createMarker(IFigure baseFigure, TopicStyleHolder model);

	IFigure createTopic(IFigure figure, Topic model);

	TopicFigure createTopicFigure(IFigure figure, Topic model);
}
