package cn.telnevia.Object.figure;

import cn.telnevia.model.content.Legend;
import cn.telnevia.model.content.LegendItem;
import cn.telnevia.model.content.Picture;
import cn.telnevia.model.style.Placement;
import cn.telnevia.model.style.Style;
import cn.telnevia.model.topic.Note;
import cn.telnevia.model.topic.Relationship;
import cn.telnevia.model.topic.Topic;
import cn.telnevia.model.topic.TopicMarker;
import cn.telnevia.Object.draw.view.DiagramViewport;
import cn.telnevia.Object.draw.view.MarkerLayer;
import cn.telnevia.editor.page.DiagramPage;
import cn.telnevia.editor.part.DiagramEditorPart;
import cn.telnevia.editor.part.DiagramHost;
import cn.telnevia.new_.context.EditorView;
import cn.telnevia.new_.M.figures.ImageFigure;
import cn.telnevia.editor.ui.figure.ModelFigureFactory;

import java.util.Iterator;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;

public class DefaultFigureFactory implements ModelFigureFactory {

	public static final IFigure EMPTY_FIGURE = new Figure();
	
	@Override
	public IFigure createFigure(IFigure root, Object model) {
		if(model instanceof TopicMarker)
			return createMarker(root, (TopicMarker) model);
		if(model instanceof Topic)
			return createTopic(root, (Topic) model);
		if(model instanceof Picture)
			return createImageFigure(root, (Picture) model);
		if(model instanceof Relationship)
			return createRelationship(root, (Relationship) model);
		if(model instanceof Note)
			return createNote(root, (Note) model);
		if(model instanceof Legend)
			return createSummary(root, (Legend) model);
		return EMPTY_FIGURE;
	}

	@Override
	public IFigure createImage(Image image, int kind) {
		return new ImageFigureHolder(image, kind);
	}

	@Override
	public IFigure createSummary(IFigure root, Legend model) {
		LegendFigure legend = new LegendFigure();
		Iterator<LegendItem> i = model.getSortedTopics().iterator();
		while(i.hasNext()) {
			LegendItem child = i.next();
			legend.addItemWithSize(child.getLabel(), child.getImage(), model.getDisplayName(child), child.getSize());
		}
		legend.resizeToPreferred();
		boolean visible = model.isModified();
		legend.setVisible(visible);
		if(root instanceof TopicCanvas)
			((TopicCanvas)root).setSummary(visible ? legend : null);
		return legend;
	}

	@Override
	public IFigure createNote(IFigure root, Note model) {
		NoteFigure note = new NoteFigure();
		if(root instanceof TopicCanvas)
			((TopicCanvas)root).addNote(note);
		else
			root.add(note);
		return note;
	}

	@Override
	public IFigure createRelationship(IFigure root, Relationship model) {
		SpanFigure span = new SpanFigure();
		span.setEdgeStyle(model.getLineStyle());
		if(root instanceof BranchFigure){

			BranchFigure branch = ((BranchFigure)root);
			span.setTopicAware((branch.getBranchLayout().getLineWidth() & 0xc) != 0);
			branch.addDecoration(span);
		} else {
			root.add(span);
		}
		return span;
	}

	@Override
	public IFigure createText(IFigure root, Object text) {
		TextFigure caption;
		if(root instanceof BranchFigure) {
			BranchFigure baseFigure = (BranchFigure)root;
			caption = new TextFigure(baseFigure);
			caption.setSize(caption.getPreferredSize());
			baseFigure.setCaption(caption);
			if(text instanceof Topic)
				baseFigure.setVisibleText(!((Topic)text).getPlacement().isHidden());
			baseFigure.updateVisibility();
		} else {
			caption = new TextFigure();
		}
		return caption;
	}

	@Override
	public IFigure createImageFigure(IFigure baseFigure, Picture model) {
		Image image = model.getTopic().getImage(model.getTopic().getImageIndex());
		ImageFigure i = new ImageFigure(image);
		if(baseFigure instanceof TopicFigure)
			((TopicFigure)baseFigure).addMember(i);
		i.setPreferredSize(model.getSize());
		return i ;
	}

	@Override
	public IFigure createMarker(IFigure baseFigure, TopicMarker model) {
		TopicCanvas marker;
		MarkerLayer markerFigure;
		marker = new TopicCanvas(); 
		markerFigure = (MarkerLayer)((DiagramViewport)baseFigure).getLayerPane().getLayer(2);
		markerFigure.addMarker(marker);
		return marker;
	}

	@Override
	public IFigure createTopic(IFigure figure, Topic model) {
		BranchFigure branch = new BranchFigure();
		createTopicFigure(branch, model);
		
		Style bl = model.getStyleSource();
		if(figure instanceof BranchFigure) {
			BranchFigure parentBranch = (BranchFigure)figure;
			parentBranch.addSubBranch(branch);
			parentBranch.updateVisibility();
			branch.setStyle(bl);
			parentBranch.setStyle(model.getParent().getStyleSource());
			parentBranch.getLayoutHelper().reset();
		} else 
			if(figure instanceof TopicCanvas){
				branch.setStyle(bl);
			if(model.getTopicType() == Topic.Kind.FloatingTopic){
				((TopicCanvas)figure).addFloating(branch);
			} else 
				if(model.getTopicType() == Topic.Kind.CentralTopic){
					((TopicCanvas)figure).addCentral(branch);
				}
			}
		else 
			branch.setStyle(bl);
		branch.setToggled(model.isToggled());
		Object data = model.getPayload();
		if(data != null && (data instanceof Point))
			branch.setPoint((Point)data);
		return branch;
	}

	@Override
	public TopicFigure createTopicFigure(IFigure figure, Topic model) {
		TopicFigure topicFigure = new TopicFigure();
		topicFigure.setName(model.getTitle());
		topicFigure.setLabel(model.getNote());
		Placement style = model.getStyleSource();
		topicFigure.applyTextStyle(style.getTextStyle());
		topicFigure.applyStyle(style);
		if(figure instanceof BranchFigure){
			((BranchFigure)figure).setMainFigure(topicFigure);
		}else{
		figure.add(topicFigure);
		}
		return topicFigure;
	}

	@Override
	public Viewport createViewport(DiagramHost root, int hints) {
		EditorView svgDocument = null;
		if(root instanceof DiagramEditorPart)
			svgDocument = ((DiagramEditorPart)root).getEditorView();
		else
			if(root instanceof DiagramPage)
				svgDocument = ((DiagramPage)root).getEditorView();
		DiagramViewport port = new DiagramViewport(svgDocument, hints);
		port.setBackgroundColor(ColorConstants.white);
		root.getChangeSupport().addListener(port.getLayerPane().getRefreshListener());
		return port;
	}
}
