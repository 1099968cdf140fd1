/*
 * Turns model objects into draw2d figures and hooks each into the parent figure it is given.
 * createFigure dispatches on the model's type in a fixed order, so a model matching several types
 * gets the first matching figure, and unknown models get the shared EMPTY_FIGURE. Topics become a
 * BranchFigure whose main figure is a TopicFigure built by createTopicFigure. The branch is then
 * added to a parent branch, or to a FigureLayer as floating or root branch. createViewport builds
 * the layered ContentViewport that createMarker later reaches into by casting.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.connection.TopicStyle;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.connection.Topic;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.Object.figure.layer.FigureLayer;
import cn.telnevia.Object.handles.BackgroundLayer;
import cn.telnevia.Object.handles.ContentLayer;
import cn.telnevia.Object.handles.ContentViewport;
import cn.telnevia.Object.handles.HandleLayer;
import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.context.EditorView;
import cn.telnevia.new_.M.figures.ImageFigure;

import java.util.Iterator;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;

public class DefaultFigureFactory implements ModelFigureFactory {

	/**
	 * One shared instance: every unmatched model receives this same figure object.
	 */
	public static final IFigure EMPTY_FIGURE = new Figure();
	
	@Override
	public IFigure createFigure(IFigure root, Object model) {
		if(model instanceof TopicStyleHolder)
			return createMarker(root, (TopicStyleHolder) model);
		if(model instanceof Topic)
			return createTopic(root, (Topic) model);
		if(model instanceof DiagramItem)
			return createImageFigure(root, (DiagramItem) model);
		if(model instanceof TopicTree)
			return createRelationship(root, (TopicTree) model);
		if(model instanceof cn.telnevia.mindmap.topic.TopicFigure)
			return createNote(root, (cn.telnevia.mindmap.topic.TopicFigure) model);
		if(model instanceof ChangeNotifier)
			return createSummary(root, (ChangeNotifier) model);
		return EMPTY_FIGURE;
	}

	@Override
	public IFigure createImage(Image image, int kind) {
		return new OrderedLegendItem(image, kind);
	}

	@Override
	public IFigure createSummary(IFigure root, ChangeNotifier model) {
		LegendFigure legend = new LegendFigure();
		// Legend rows follow the order of getSortedTopics, each sized from its provider.
		Iterator<ImageProvider> i = model.getSortedTopics().iterator();
		while(i.hasNext()) {
			ImageProvider child = i.next();
			legend.addItemWithSize(child.getLabelText(), child.getImage(), model.getDisplayName(child), child.getSize());
		}
		legend.resizeToPreferred();
		boolean visible = model.isLegendVisible();
		legend.setVisible(visible);
		// The layer records the legend only while it is visible and is handed null otherwise.
		if(root instanceof FigureLayer)
			((FigureLayer)root).setLegend(visible ? legend : null);
		return legend;
	}

	@Override
	public IFigure createNote(IFigure root, cn.telnevia.mindmap.topic.TopicFigure model) {
		// Goes into the layer's connection collection when the parent is a FigureLayer, otherwise
		// becomes a plain child.
		ConnectionFigure note = new ConnectionFigure();
		if(root instanceof FigureLayer)
			((FigureLayer)root).addConnection(note);
		else
			root.add(note);
		return note;
	}

	@Override
	public IFigure createRelationship(IFigure root, TopicTree model) {
		SpanFigure span = new SpanFigure();
		span.updateFrom(model.getModel());
		if(root instanceof BranchFigure){

			BranchFigure branch = ((BranchFigure)root);
			// Selected when either bit of 0xc is set in the toolbar strategy's direction.
			span.setSelected((branch.getToolbarStrategy().getDirection() & 0xc) != 0);
			branch.addDecoration(span);
		} else {
			root.add(span);
		}
		return span;
	}

	@Override
	public IFigure createText(IFigure root, Object text) {
		ToggleIndicatorFigure caption;
		if(root instanceof BranchFigure) {
			BranchFigure baseFigure = (BranchFigure)root;
			caption = new ToggleIndicatorFigure(baseFigure);
			caption.setSize(caption.getPreferredSize());
			baseFigure.setCaption(caption);
			// Content visibility is the inverse of the topic style's isVisible.
			if(text instanceof Topic)
				baseFigure.setContentVisible(!((TopicStyle)((Topic)text).getStyleSource()).isVisible());
			baseFigure.updateVisibility();
		} else {
			caption = new ToggleIndicatorFigure();
		}
		return caption;
	}

	@Override
	public IFigure createImageFigure(IFigure baseFigure, DiagramItem model) {
		Image image = model.getTopic().getImage(model.getSize());
		ImageFigure i = new ImageFigure(image);
		// Attached to a topic figure directly or to a branch's main figure; with any other parent
		// the image figure is returned unattached.
		if(baseFigure instanceof TopicFigure)
			((TopicFigure)baseFigure).addMember(i);
		else if(baseFigure instanceof BranchFigure)
			((BranchFigure)baseFigure).getMainFigure().addMember(i);
		i.setPreferredSize(model.getSize());
		return i ;
	}

	@Override
	public IFigure createMarker(IFigure baseFigure, TopicStyleHolder model) {
		FigureLayer marker;
		IFigure markerFigure;
		marker = new FigureLayer(); 
		// baseFigure must be a ContentViewport, otherwise ClassCastException.
		markerFigure = ((ContentViewport)baseFigure).getLayeredPane().getLayer(2);
		markerFigure.add(marker);
		return marker;
	}

	@Override
	public IFigure createTopic(IFigure figure, Topic model) {
		BranchFigure branch = new BranchFigure();
		createTopicFigure(branch, model);
		
		StyleSource bl = model.getStyleSource();
		// With a parent branch, the child is added first, then styled, and then the parent is
		// restyled from model.getParent()'s style, which requires the topic to have a parent.
		if(figure instanceof BranchFigure) {
			BranchFigure parentBranch = (BranchFigure)figure;
			parentBranch.addChild(branch);
			parentBranch.updateVisibility();
			branch.applyStyle(bl);
			parentBranch.applyStyle(model.getParent().getStyleSource());
			parentBranch.getEffectHelper().invalidate();
		} else 
			if(figure instanceof FigureLayer){
				branch.applyStyle(bl);
			// Floating topics join the layer as extra branches and central topics become its root;
			// other types are only styled.
			if(model.getTopicType() == Topic.TopicType.FloatingTopic){
				((FigureLayer)figure).addBranch(branch);
			} else 
				if(model.getTopicType() == Topic.TopicType.CentralTopic){
					((FigureLayer)figure).setRootBranch(branch);
				}
			}
		else 
			branch.applyStyle(bl);
		branch.setToggled(model.isToggled());
		Object data = model.getPayload();
		// A Point payload sets the branch location; other payloads are ignored.
		if(data != null && (data instanceof Point))
			branch.setLocation2((Point)data);
		return branch;
	}

	@Override
	public TopicFigure createTopicFigure(IFigure figure, Topic model) {
		TopicFigure topicFigure = new TopicFigure();
		topicFigure.setName(model.getTitle());
		topicFigure.setSubtitle(model.getNumberingLabel());
		StyleSource style = model.getStyleSource();
		topicFigure.applyTextStyle(style.getTextStyle());
		topicFigure.applyStyle(style);
		// Becomes the branch's main figure, otherwise a plain child of the given figure.
		if(figure instanceof BranchFigure){
			((BranchFigure)figure).setMainFigure(topicFigure);
		}else{
		figure.add(topicFigure);
		}
		return topicFigure;
	}

	@Override
	public Viewport createViewport(EditorModel root, int hints) {
		EditorView svgDocument = null;
		if(root instanceof EditorPartBase)
			svgDocument = ((EditorPartBase)root).getEditorView();
		else
			if(root instanceof EditorContext)
				svgDocument = ((EditorContext)root).getEditorView();
		// The viewport has five layers; this fills layers 1, 3 and 4 and subscribes its refresh
		// listener to the editor model.
		ContentViewport port = new ContentViewport(5);
		port.setLayer(1, new BackgroundLayer());
		port.setLayer(3, new ContentLayer());
		port.setLayer(4, new HandleLayer());
		port.setBackgroundColor(ColorConstants.white);
		root.addListener(port.getRefreshListener());
		return port;
	}
}
