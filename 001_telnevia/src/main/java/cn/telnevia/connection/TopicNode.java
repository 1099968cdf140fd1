/*
 * Wraps a map object as a styled sheet node. Copying from a model first removes this node from the
 * old model's revision map and then registers it with the new one under a fresh PropertyKey.
 * Settings fall back to defaults when first read, and the style cache is built over the settings'
 * model. Applying new settings re-parents the style model, reapplies styles to the root topic and
 * its figures, and fires a property event.
 */
package cn.telnevia.connection;

import cn.telnevia.Object.notes.util.RecentNotes;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.Revisioned;
import cn.telnevia.observable.ObservableListApi;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.model2.BorderStyle;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.Styled;
import cn.telnevia.model2.ViewNode;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class TopicNode extends TopicWithText implements TopicStyleHolder {
	private BorderStyle styleCache;
	private ViewNode settings;
	private RecentNotes layoutFactory;
	private String textOrDefault;

	public TopicNode() {
		this.styleCache = null;
		this.settings = null;
		this.textOrDefault = null;
		this.layoutFactory = new RecentNotes();
	}

	public TopicNode(MapObject viewer) {
		this();
		copyFrom(viewer);
	}

	public RecentNotes getLayoutFactory() {
		return this.layoutFactory;
	}

	@Override
	public void copyFrom(ObservableElement model) {
		// The detach must run before the superclass swaps the model, because detachFromObject
		// finds the old model and this node's key through getModel.
		detachFromObject();
		super.copyFrom(model);
		attachToObject(model);
	}

	protected void attachToObject(ObservableElement model) {
		if (model instanceof MapObject) {
			MapObject source = (MapObject) model;
			PropertyKey key = PropertyKey.create();
			source.getRevisionMap().put(key, this);
			source.removeRevision(key);
		}
	}

	protected void detachFromObject() {
		MapObject source = getModel();
		if (source != null) {
			// getDecorator finds this node's key by looking the node up by value in the revision
			// map.
			source.getRevisionMap().remove(getDecorator());
		}
	}

	@Override
	public Object getAdapter(Class adapter) {
		if (Styled.class == adapter) {
			return getStyleCache();
		}
		return super.getAdapter(adapter);
	}

	public TopicNodeBase getOwnerTopic() {
		return getRootTopic().getCentralTopic();
	}

	@Override
	public ObservableListApi<TopicNodeBase> getTopics() {
		return getRootTopic().getChildTopics();
	}

	public MapObject getModel() {
		return (MapObject) copy();
	}

	public Revisioned getDecorator() {
		return getModel().getRevisionMap().keyOf(this);
	}

	public BorderStyle getStyleCache() {
		if (this.styleCache == null) {
			// Created on first use over the settings model, which makes getSettings fall back to
			// the defaults if no settings were applied.
			this.styleCache = new MapStyle(getSettings().getModel());
		}
		return this.styleCache;
	}

	public ViewNode getSettings() {
		if (this.settings == null) {
			this.settings = MapConstants.getDefaultSettings();
		}
		return this.settings;
	}

	/**
	 * settings2 must not be null, because its model becomes the style model's parent. The event's
	 * old value is null if settings had never been read or applied.
	 */
	public void applySettings(ViewNode settings2) {
		ViewNode oldTemplate = this.settings;
		this.settings = settings2;
		((ScopedSettings) getStyleCache().getModel()).setParent(this.settings.getModel());
		refreshStyle();
		getNotifier().firePropertyChange("PROP_MAP_TEMPLATE", oldTemplate, this.settings); //$NON-NLS-1$
	}

	private void refreshStyle() {
		getRootTopic().applyStyle(this);
		if (getFigureList() != null) {
			for (TopicFigure topic : getFigureList()) {
				topic.refreshLayout();
			}
		}
	}

	public RootTopic getRootTopic() {
		return (RootTopic) super.getModel2();
	}

	@Override
	public void dispose() {
		if (copy() != null) {
			getModel().dispose();
		}
		super.dispose();
	}

	public TopicNodeBase findTopic(String topicId) {
		return findTopicIn(getRootTopic(), topicId);
	}

	/**
	 * A depth-first search that compares topicId with each topic's label, checking a parent before
	 * its children. The first match wins, and null means no topic matched.
	 */
	private TopicNodeBase findTopicIn(TopicNodeBase container, String topicId) {
		if (topicId.equals(container.getLabel())) {
			return container;
		}
		for (TopicNodeBase child : container.getChildTopics()) {
			TopicNodeBase found = findTopicIn(child, topicId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Example: with no text of its own, an owner title equal to the central-topic label and a
	 * model index of 0, the result is Messages.MindMapImpl_Map followed by 1. The fallback is
	 * computed once and kept, even if the title changes later.
	 */
	public String getTextOrDefault() {
		String text = getText();
		if (text == null) {
			if (this.textOrDefault == null) {
				this.textOrDefault = getOwnerTopic().getTitle();
				if (TopicNodeBase.TopicType.CentralTopic.getLabel().equals(this.textOrDefault)) {
					this.textOrDefault = Messages.MindMapImpl_Map + (getOrdinal() + 1);
				}
			}
			return this.textOrDefault;
		}
		return text;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (" + getTextOrDefault() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private int getOrdinal() {
		return getModel().getIndex();
	}

	/**
	 * Copies only the text; the model and settings are left to copyTo or to later calls.
	 */
	public TopicNode copyNode() {
		TopicNode copy = new TopicNode();
		copy.setText(getText());
		return copy;
	}

	public TopicNode copyTo(MapObject viewer) {
		TopicNode copy = copyNode();
		copy.copyFrom(viewer);
		// The copy shares this node's settings object rather than receiving a duplicate.
		copy.applySettings(getSettings());
		return copy;
	}

	@Override
	public TopicNodeBase getRoot() {
		return getRootTopic();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyNode();
	}
}
