/*
 * Outline tree part whose data is both a TopicNode and a TopicStyleHolder; it takes its label
 * image and text from the label provider and reacts to changes in the node and its owner topic.
 * Activation builds three listeners and hooks them to the owner topic's child list, the node's
 * notifier and the owner topic's text property. Deactivation unhooks those same objects, so
 * onActivate must run before onDeactivate. Text events rebuild the label from the label provider,
 * and child add, remove and move events go on to TopicTreePart. Showing children swaps the context
 * policy for a RouterPacket.
 */
package cn.telnevia.Object.submap.outline;

import cn.telnevia.app.AppConstants;
import cn.telnevia.new_.outline.TreeItemModel;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.observable.ChangeEvent;
import cn.telnevia.observable.ChangeListener;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.Object.editor.registry.RouterPacket;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.graphics.Image;

public class TopicItem extends TopicTreePart {

	/**
	 * Set in createListeners and kept so that onDeactivate can remove the same instance it added.
	 */
	private ChangeListener.NoOpChangeListener<TopicNodeBase> childListener = null;
	private PropertyChangeListener textListener = null;
	/**
	 * Listens only to the owner topic's PROP_TOPIC_TEXT, while textListener receives every event
	 * from the node's own notifier.
	 */
	private PropertyChangeListener textListener2 = null;

	@Override
	protected void showChildren() {
		super.showChildren();
		// Runs after super, which has already installed a DefaultTopicNode, so this RouterPacket
		// replaces it as the policy.
		getContextModel().setPolicy(new RouterPacket(this));
	}

	@Override
	public TopicNodeBase getTopic() {
		// The data is a node that belongs to a topic; child listening and the outline structure
		// follow that owner topic, not the node itself.
		return ((TopicNode) getData()).getOwnerTopic();
	}

	public TopicStyleHolder getNode() {
		return (TopicStyleHolder) getData();
	}

	@Override
	protected void createListeners() {
		childListener = new ChangeListener.NoOpChangeListener<TopicNodeBase>(){
			@Override
			public void afterAdd(ChangeEvent<TopicNodeBase> event) {
				onPropertyChange("PROP_ADD_CHILD",
						event.element);
			}

			@Override
			public void afterRemove(ChangeEvent<TopicNodeBase> event) {
				onPropertyChange("PROP_REMOVE_CHILD",
						event.element);
			}
			
			@Override
			public void afterMove(ChangeEvent<TopicNodeBase> event) {
				onPropertyChange("PROP_MOVE_CHILD", event);
			}
		};
		
		textListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				onPropertyChange("PROP_TOPIC_TEXT",
						event.getNewValue());
			}
		};
		
		textListener2 = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				onPropertyChange("PROP_TOPIC_TEXT",
						event.getNewValue());
			}
		};
	}
	
	@Override
	protected void onActivate() {
		// New listener objects are made on each activation, and onDeactivate depends on these
		// fields still holding them.
		createListeners();
		// add listeners
		getTopic().getChildTopics().addListener(childListener);
		getNode().getNotifier()
				.addListener(textListener);
		getNode().getOwnerTopic().getNotifier()
				.addListener("PROP_TOPIC_TEXT", textListener2);
	}
	
	@Override
	protected void onDeactivate() {
		// Remove listeners
		getTopic().getChildTopics().removeListener(childListener);
		getNode().getNotifier()
			.removeListener(textListener);
		getNode().getOwnerTopic().getNotifier()
			.removeListener("PROP_TOPIC_TEXT", textListener2);
	}
	
	
	/**
	 * Casts the root part of the context's model holder, and throws ClassCastException if the root
	 * is not a TreeItemModel.
	 */
	protected TreeItemModel getParentNode() {
		return (TreeItemModel) ((getContextModel()).getModelHolder().getRootPart());
	}

	@Override
	protected Image getItemImage() {
		return AppConstants.getLabelProvider().getImage(getNode());
	}
	
	@Override
	protected String getItemText() {
		return AppConstants.getLabelProvider().getText(getNode());
	}
	
	@Override
	public void onPropertyChange(String property, java.lang.Object value) {
		if ("PROP_TOPIC_TEXT".equals(property)) {
			// Ignores the event value and asks the label provider again, so the label is built
			// from the whole node.
			getTreeItem().setText(getItemText());
		} else if ("PROP_TOPIC_TEXT".equals(property)) {
			getTreeItem().setText(getItemText());
		} else {
			// Child add, remove and move events are handled by TopicTreePart.
			super.onPropertyChange(property, value);
		}
	}
	
}
