/*
 * Previews pasted content as a floating topic, then registers where it is dropped. Activation
 * needs paste items or a command item from the current application model. If it has neither, it
 * schedules eraseFeedback and creates no figure. Otherwise it styles a clone of the first paste
 * topic, or a new topic, and draws it on the content layer at the mouse. The preview shows the
 * command item's image or else the topic title. topicType stays 1 because nothing here assigns it,
 * so the main-topic prefix is always used.
 */
package cn.telnevia.Object.editor.tool;

import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.Object.handles.ContentLayer;
import cn.telnevia.app.AppConstants;
import cn.telnevia.new_.model.LocatedItem;
import cn.telnevia.new_.M.figures.ImageFigure;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.tool.ConnectionEditPolicy;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.connection.TopicStyle;
import cn.telnevia.connection.Topic;
import cn.telnevia.mindmap.topic.TopicNodeBase.TopicType;

import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public class FloatingMainTopicTool extends ConnectionEditPolicy {

	private int topicType = 1;
	private TopicFigure floatingTopic = null;

	@Override
	protected void onActivate() {
		super.onActivate();

		List list = AppConstants.getCurrentModel().getItemsToPaste();
		DiagramItem item = AppConstants.getCurrentModel().getCommand();
		// An empty or null paste list with no command leaves nothing to preview.
		if ((list == null || list.isEmpty()) && item == null) {
			// asyncExec runs eraseFeedback after the current UI event, outside activation;
			// Display.getCurrent requires the UI thread.
			Display.getCurrent().asyncExec(new Runnable() {
				@Override
				public void run() {
					eraseFeedback();
				}
			});
			return;
		}

		Topic topic = null;
		if (list != null && !list.isEmpty()) {
			// Only the first pasted element is used, and it must be a Topic.
			topic = ((Topic) list.get(0)).cloneTopic(false);
		} else {
			topic = new Topic();
		}
		topic.setType(TopicType.FloatingTopic);
		topic.setIndex(topicType);
		TopicStyle properties = (TopicStyle) topic.getStyleSource();
		ScopedSettings settings = (ScopedSettings) properties.getModel();
		settings.setPrefix(topicType == 2 ? "floatingCentralTopic" : "floatingMainTopic");
		settings.setParent(getEditPartAdapter().getModel().getSettings().getModel());

		ContentLayer layer = getLayer();
		floatingTopic = new TopicFigure();
		layer.add(floatingTopic);
		floatingTopic.applyTextStyle(properties.getTextStyle());

		// With both items and a command present, the command's image is shown while the style
		// still comes from the cloned topic.
		if (item != null) {
			ImageFigure image = new ImageFigure(item.getTopic().getImage());
			// The image takes the command item's size for both preferred and actual size.
			image.setPreferredSize(item.getSize());
			image.setSize(item.getSize());
			floatingTopic.addMember(image);
		} else {
			floatingTopic.setName(topic.getTitle());
		}

		floatingTopic.applyStyle(properties);
		floatingTopic.setCollapseDepth(layer.getDepth());

		// Model and settings are disposed after styling; the figure keeps the size computed below.
		settings.dispose();
		topic.dispose();
		Dimension preferredSize = floatingTopic.getPreferredSize();
		floatingTopic.setPreferredSize(preferredSize);
		floatingTopic.setSize(preferredSize);
		floatingTopic.setLocation(getMouseLocation() != null ? getMouseLocation() : new Point());
	}

	@Override
	public Cursor getCursorAt(Point point) {
		return Cursors.HAND;
	}

	@Override
	public void onDeactivate() {
		if (floatingTopic != null) {
			floatingTopic.dispose();
			floatingTopic = null;
		}
		super.onDeactivate();
	}

	@Override
	protected void onAfterDrag(ClickInfo c) {
		super.onAfterDrag(c);
		if (floatingTopic != null) {
			floatingTopic.setLocation(c.location);
		}
	}

	@Override
	protected void hideFeedback() {
		if (floatingTopic != null) {
			dragTo(floatingTopic.getLocation());
		}
		super.hideFeedback();
	}

	public void dragTo(Point point) {
		// Offset example: drop at (250,120) with the map at (50,20) registers LocatedItem(22,
		// (200,100)).
		int i = 22;
		Dimension difference = point.getDifference(getEditPartAdapter().getFigureLocation());
		LocatedItem command = new LocatedItem(i, new Point(difference.width, difference.height));
		// The map edit part is attached as a child of the command before registration.
		command.addChild(getEditPartAdapter());
		getEditPartAdapter().getContextModel().getPolicy().register(command);
	}

	@Override
	public void eraseFeedback() {
		super.eraseFeedback();
	}

	@Override
	public int getDepth() {
		return 108;
	}

	private MapEditPart getEditPartAdapter() {
		return getViewer().getRootPart().getAdapter(MapEditPart.class);
	}

	private ContentLayer getLayer() {
		return (ContentLayer) ((EditorContext) getViewer()).getLayer(3);
	}

}
