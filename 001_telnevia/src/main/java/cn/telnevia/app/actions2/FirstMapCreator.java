package cn.telnevia.app.actions2;

import cn.telnevia.app.Activator;
import cn.telnevia.connection.FileSource;
import cn.telnevia.connection.FloatingTopic;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model2.ViewNode;

/**
 * Creates a new map with a first map node and its central topic.
 *
 */
public class FirstMapCreator implements Task {
	/**
	 * Stays null until execute() runs.
	 */
	private MapElement map = null;
	private ViewNode template = null;
	
	public FirstMapCreator() {
		// empty
	}

	public FirstMapCreator(ViewNode template) {
		this.template = template;
	}

	public void setTemplate(ViewNode template) {
		this.template = template;
	}

	public void execute() {
		map = new FileSource();
		((FileSource)map).markLoaded();
		
		// Builds owner node, then floating topic, then first map node, then central topic beneath
		// it.
		FloatingTopic floatingTopic = new FloatingTopic(map.getOwnerNode());
		TopicStyleHolder firstMap = new TopicNode(floatingTopic);
		firstMap.setText(ActionMessages.CreateMapAD_FirstMap);
		// A null template keeps the default settings of the first map node.
		if (template != null) {
			firstMap.applySettings(template);
		}
		Topic centralTopic = new Topic(firstMap);
		centralTopic.setTitle(TopicNodeBase.TopicType.CentralTopic.getLabel());
		
		// With AUTO_NUMBERING on, the central topic gets "numbering" set to "1".
		if (Activator.getDefault().getPluginPreferences().getBoolean("AUTO_NUMBERING")) {
			centralTopic.getShape().getModel().put("numbering", new Integer(1).toString());
		}
	}
	
	public MapElement getMap() {
		return map;
	}
	
	/**
	 * create a new map without a template
	 * @return the new map
	 */
	public static MapElement createDefaultMap() {
		FirstMapCreator creator = new FirstMapCreator();
		creator.execute();
		return creator.getMap();
	}
	
	/**
	 * create a new map whose first map node takes the settings of the given template
	 * @param template
	 * @return the new map
	 */
	public static MapElement createMap(ViewNode template) {
		FirstMapCreator creator = new FirstMapCreator(template);
		creator.execute();
		return creator.getMap();
	}
}
