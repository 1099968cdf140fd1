/*
 * Observable, toggleable topic node. It exposes tree position (parent, index, siblings, children),
 * title and numbering, shape and style, attributes, payload, visibility and lock state, and
 * observable lists of children, relations, markers and figures. TopicType names each topic kind
 * with a localized label.
 */
package cn.telnevia.mindmap.topic;

import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model2.Shape;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.observable.ObservableListApi;

public interface TopicNodeBase extends ObservableElement, Toggleable {

	enum TopicType {
		/**
		 * Labels are read from Messages when the enum initializes, so Messages loads its bundle
		 * first.
		 */
		CentralTopic(Messages.ITopic_Central),

		MainTopic(Messages.ITopic_Main),

		SubTopic(Messages.ITopic_Sub),

		FloatingTopic(Messages.ITopic_Floating);

		private String label;

		private TopicType(String text) {
			this.label = text;
		}

		public String getLabel() {
			return label;
		}
	};

	public static final int KIND_A = 1;

	public static final int KIND_B = 2;

	boolean isCollapsed();

	int getIndex();
	
	TextHolder getTextHolder();

	void setIndex(int i);

	TopicNodeBase getParent();

	void addChild(TopicNodeBase child);

	TopicSet getChildrenGroup();

	String getNumberingLabel();

	String getTitle();

	void setTitle(String text);

	Shape getShape();

	StyleSource getStyleSource();

	Attributes getAttributes();

	void setAttributes(Attributes attributes);

	boolean isVisible();

	TopicType getTopicType();

	Object getPayload();

	void setPayload(Object payload, boolean broadcast);

	boolean hasChildren();

	TopicNodeBase getPreviousSibling();

	void setParent(TopicNodeBase parent);

	void setName2(String str);

	boolean isModified2();

	boolean isLocked();

	int getWidth();

	void moveToIndex(int width);

	boolean isFloatingTopic();

	ObservableListApi<TopicNodeBase> getChildTopics();
	
	ObservableListApi<TopicTree> getRelations();
	
	ObservableListApi<DiagramItem> getMarkers();
	
	ObservableListApi<TopicFigure> getFigures();
}
