package cn.telnevia.app.boundary;

import cn.telnevia.connection.ThemeStyle;
import cn.telnevia.mindmap.topic.TopicFigure;

/**
 * The font and the text color of the selected relationship.
 */
public class RelationshipTextPropertySection extends TopicTextPropertySection {

	@Override
	protected ThemeStyle getTextStyle() {
		return new ThemeStyle(((TopicFigure) getSelectedObject()).getConnection().getModel());
	}
}
