/*
 * Builds a sample map for templates. It starts from the first map element of a fresh default map
 * and applies the given settings to it when they are present. It then adds two floating topics
 * with subtopics at fixed points, a main topic with three subtopics under the central topic, and
 * two connections. createTemplate runs execute and returns that element; getMap returns null
 * before execute has run.
 */
package cn.telnevia.app.actions2;

import cn.telnevia.connection.ConnectionFigure;
import cn.telnevia.connection.ConnectionSpan;
import cn.telnevia.connection.TextRef;
import cn.telnevia.connection.Topic;
import cn.telnevia.model2.Settings;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.app.exports.ExportMessages;

import org.eclipse.draw2d.geometry.Point;

/**
 * Builds a template map from a given style source, with two floating topics and
 * one main topic, each with children, and connections.
 *
 */
public class TemplateMapBuilder implements Task {
	private Settings source;
	private TopicStyleHolder map = null;
	
	public TemplateMapBuilder() {
		this(null);
	}

	public TemplateMapBuilder(Settings source) {
		this.source = source;
	}

	public void execute() {
		// The default map's owner node holds the first map as its first child, and that element
		// becomes the template's map.
		map = FirstMapCreator.createDefaultMap().getOwnerNode().getChildren().first().getElement();
		if (source != null) {
			TextRef parent = new TextRef(null, null, source);
			map.applySettings(parent);
		}
		TopicNodeBase tree1 = new Topic(map, ExportMessages.ExtractTemplateWizard_FloatingTopic);
		// The two floating topics get indexes 1 and 2 and fixed points at -10,-100 and 180,70.
		tree1.setIndex(1);
		tree1.setPayload(new Point(-10, -100), false);
		new Topic(tree1, ExportMessages.ExtractTemplateWizard_Subtopic1_2);
		new Topic(tree1, ExportMessages.ExtractTemplateWizard_Subtopic2_2);
		new Topic(tree1, ExportMessages.ExtractTemplateWizard_Subtopic3);
		TopicNodeBase tree2 = new Topic(map, ExportMessages.ExtractTemplateWizard_FloatingTopic);
		tree2.setIndex(2);
		tree2.setPayload(new Point(180, 70), false);
		new Topic(tree2, ExportMessages.ExtractTemplateWizard_Subtopic1_2);
		new Topic(tree2, ExportMessages.ExtractTemplateWizard_Subtopic2_2);

		// Main topics hang under the map's owner topic, while the floating topics were added
		// directly to the map element.
		TopicNodeBase centralTopic = map.getOwnerTopic();
		Topic mainTopic1 = new Topic(centralTopic, ExportMessages.ExtractTemplateWizard_MainTopic1);
		new Topic(mainTopic1, ExportMessages.ExtractTemplateWizard_Subtopic1);
		new Topic(mainTopic1, ExportMessages.ExtractTemplateWizard_Subtopic2);
		new Topic(mainTopic1, ExportMessages.ExtractTemplateWizard_Subtopic3);

		ConnectionSpan connection = new ConnectionSpan(mainTopic1, mainTopic1);
		connection.copyFrom(connection.getFirstChild().getParent());
		
		// The second connection runs from the main topic to the second floating topic, with anchor
		// indexes 0 and 1 set to 40,50 and -50,-80, and it copies from the map element.
		TopicFigure bridge = new ConnectionFigure(mainTopic1, tree2);
		bridge.setAnchorPoint(0, new Point(40, 50));
		bridge.setAnchorPoint(1, new Point(-50, -80));
		bridge.copyFrom(map);
	}
	
	public TopicStyleHolder getMap() {
		return map;
	}
	
	/**
	 * builds the template map with the settings of the given source
	 * @param source the settings to apply to the new map, or null
	 * @return the built map
	 */
	public static TopicStyleHolder createTemplate(Settings source) {
		TemplateMapBuilder creator = new TemplateMapBuilder(source);
		creator.execute();
		return creator.getMap();
	}
}
