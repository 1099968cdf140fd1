/*
 * Builds a sample map. After the base action's setup, prepareMap fills the new map's first child
 * element with a fixed tree of main topics, subtopics and notes, plus four floating topics placed
 * at the corners.
 */
package cn.telnevia.app.action;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.connection.StampedText;
import cn.telnevia.connection.Topic;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * 以一个示例创建脑图
 */
public class CreateSampleMapAction extends NewEmptyMapAction {

	public CreateSampleMapAction(IWorkbenchWindow window) {
		super(window);
		
		setId("new.sample"); //$NON-NLS-1$
		setText(CreateSampleMapMessages.CreateSampleMapAction_SampleTelneviaFile);
		
		setToolTipText(CreateSampleMapMessages.CreateSampleMapAction_SampleTelneviaFile);
		setImageDescriptor(ImageRegistry2.imageDescriptor("new_dialog.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(ImageRegistry2.imageDescriptor("new_dialog.gif")); //$NON-NLS-1$
	}
	
	@Override
	protected void prepareMap(MapElement map) {
		// Uses the first child of the map's owner node; the owner topic of its style holder
		// becomes the parent of the generated tree.
		MapObject mapObject = map.getOwnerNode().getChildren().first();
		TopicStyleHolder styleHolder = mapObject.getElement();
		TopicNodeBase ownerTopic = styleHolder.getOwnerTopic();
		
		// Four main topics with notes, each with three subtopics, each with three leaves that have
		// notes: 4 + 12 + 36 = 52 topics.
		for (int i = 0; i < 4; i++) {
			TopicNodeBase main = new Topic(ownerTopic);
			main.setTitle(CreateSampleMapMessages.CreateSampleMapAction_MainTopic);
			main.setAttributes(new StampedText(CreateSampleMapMessages.CreateSampleMapAction_SampleMainNotes));

			for (int j = 0; j < 3; j++) {
				TopicNodeBase subTopic = new Topic(main);
				subTopic.setTitle(CreateSampleMapMessages.CreateSampleMapAction_Subtopic);

				for (int k = 0; k < 3; k++) {
					TopicNodeBase last = new Topic(subTopic);
					last.setTitle(CreateSampleMapMessages.CreateSampleMapAction_Subtopic);
					last.setAttributes(new StampedText(CreateSampleMapMessages.CreateSampleMapAction_SampleSubtopicNotes));
				}
			}
		}
		
		// Four floating topics are attached to the style holder rather than to a topic, each
		// placed at one corner point (±400, ±400).
		for (int[] p : new int[][] {{-400, -400},{-400, 400},{400, -400},{400, 400}}) {
			TopicNodeBase ft = new Topic(styleHolder);
			ft.setTitle(CreateSampleMapMessages.CreateSampleMapAction_FloatTopic);
			ft.setPayload(new Point(p[0], p[1]), false);
		}
	}
	
}
