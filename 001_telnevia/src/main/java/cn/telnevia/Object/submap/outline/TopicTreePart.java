/*
 * Outline tree part for a topic. Its data is a TopicNodeBase whose child topics supply the child
 * parts, and its tree item shows the title plus marker images in the columns whose data is the
 * marker's branch. onActivate creates listeners, hooks them to the child list, to the topic
 * notifier for the extended, position and text properties, and to the marker list, and then calls
 * super. onDeactivate calls super first and removes the listeners in reverse order. Every listener
 * feeds onPropertyChange, which updates text and marker images itself and passes other properties
 * to TreeItemNode. Showing children installs a DefaultTopicNode policy.
 */
package cn.telnevia.Object.submap.outline;

import cn.telnevia.app.AppConstants;
import cn.telnevia.new_.context.PropertyNotifier;
import cn.telnevia.new_.outline.TreeItemNode;
import cn.telnevia.connection.Topic;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.observable.ChangeEvent;
import cn.telnevia.observable.ChangeListener;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class TopicTreePart extends TreeItemNode {
	
	/**
	 * These are set by createListeners and read by onDeactivate, so it removes exactly the
	 * listeners that were added.
	 */
	private ChangeListener<TopicNodeBase> childListener = null;
	private PropertyChangeListener topicExtendedListener = null;
	private PropertyChangeListener topicPositionListener = null;
	private PropertyChangeListener topicTextListener = null;
	private ChangeListener<DiagramItem> markerListener = null;

	public TopicNodeBase getTopic() {
		return (TopicNodeBase)getData();
	}

	@Override
	protected java.lang.Object[] getExtraData() {
		// Child parts are built from the topic's child topics, in list order.
		return getTopic().getChildTopics().toArray();
	}
	
	@Override
	protected void showChildren() {
		super.showChildren();
		getContextModel().setPolicy(new DefaultTopicNode(this));
	}

	@Override
	protected TreeItem createItem(int index) {
		TreeItem theTopicOrImage = null;
		// Top-level parts, whose parent is the root part, have no parent TreeItem, so their item
		// is created directly on the editor's Tree; deeper parts use super.
		if( getParent() == getContextModel().getModelHolder().getRootPart())  {
			Tree tree = (Tree)((getContextModel())
					.getModelHolder().getEditorView())
					.getContainer();
			// Style 0 and no index argument, so the item is appended at the end of the tree and
			// the index parameter is not used.
			theTopicOrImage = new TreeItem(tree, 0);
			theTopicOrImage.setImage(getItemImage());
			theTopicOrImage.setText(getItemText());
		} else {
			theTopicOrImage = super.createItem(index);
		}
		// Marker images are applied to each new item, whether it is top-level or nested.
		refreshMarkers(theTopicOrImage);
		return theTopicOrImage;
	}
	
	private void refreshMarkers(TreeItem item) {
		setMarkerImages(item);
	}
	
	private void setMarkerImages(TreeItem item) {
		if (getTopic().getMarkers() != null) {
			for (DiagramItem m : getTopic().getMarkers()) {
				int index = findColumnIndex(
						m.getTopic().getBranch(),
						item);
				// index > 0 skips both the not-found value -1 and column 0, which holds the
				// topic's own image and text.
				if (index > 0) {
					item.setImage(index, m.getTopic().getImage(16, 16));
				}
			}
		}
	}
	
	private int findColumnIndex(Branch m, TreeItem item) {
		// Scans every column without breaking out, so if several columns carry the same branch the
		// last one wins; for example, matches at 1 and 3 give 3.
		int index = -1;
		TreeColumn[] cols = item.getParent().getColumns();
		for (int i = 0; i < cols.length; i++) {
			// Identity comparison: the column data must be the very same Branch object.
			if (m == cols[i].getData()) {
				index = i;
			}
		}
		return index;
	}

	@Override
	protected Image getItemImage() {
		return AppConstants.getLabelProvider().getImage(getTopic());
	}
	
	@Override
	protected String getItemText() {
		String theString = getTopic().getTitle();
		// A null title is shown as an empty label, because SWT's setText rejects null.
		return theString == null ? ""
				: theString;
	}
	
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
		
		topicExtendedListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				onPropertyChange("PROP_TOPIC_EXTENDED",
						event.getNewValue());
			}
		};
		
		topicPositionListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				onPropertyChange("PROP_TOPIC_POSITION",
						event.getNewValue());
			}
		};
		
		topicTextListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				onPropertyChange("PROP_TOPIC_TEXT",
						event.getNewValue());
			}
		};
		
		markerListener = new ChangeListener.NoOpChangeListener<DiagramItem>() {
			@Override
			public void afterAdd(
					ChangeEvent<DiagramItem> event) {
				super.afterAdd(event);
				onPropertyChange("PROP_ADD_MARKER", event.element);
			}
			@Override
			public void afterRemove(ChangeEvent<DiagramItem> event) {
				super.afterRemove(event);
				onPropertyChange("PROP_REMOVE_MARKER", event.element);
			}
		};
	}

	@Override
	protected void onActivate() {
		// Listeners are rebuilt on every activation, so each deactivate must follow the activate
		// that created them.
		createListeners();
		
		getTopic().getChildTopics().addListener(childListener);
		getNotifier()
				.addListener("PROP_TOPIC_EXTENDED", topicExtendedListener);
		getNotifier()
				.addListener("PROP_TOPIC_POSITION", topicPositionListener);
		getNotifier()
				.addListener("PROP_TOPIC_TEXT", topicTextListener);
		
		getTopic().getMarkers().addListener(markerListener);
		
		// Own listeners are registered before super.onActivate, and onDeactivate removes them
		// after super.onDeactivate, so the two orders mirror each other.
		super.onActivate();
	}
	
	@Override
	protected void onDeactivate() {
		super.onDeactivate();
		
		getTopic().getMarkers().removeListener(markerListener);
		
		getNotifier()
			.removeListener("PROP_TOPIC_TEXT", topicTextListener);
		getNotifier()
			.removeListener("PROP_TOPIC_POSITION", topicPositionListener);
		getNotifier()
			.removeListener("PROP_TOPIC_EXTENDED", topicExtendedListener);
		getTopic().getChildTopics().removeListener(childListener);
	}
	
	
	private PropertyNotifier getNotifier() {
		// Casts to Topic; a TopicNodeBase that is not a Topic throws ClassCastException here.
		return ((Topic) getTopic()).getNotifier();
	}
	
	@Override
	public void onPropertyChange(String property, java.lang.Object value) {
		// Events that arrive while no tree item exists are dropped.
		if (getTreeItem() == null)
			return;
		if ("PROP_TOPIC_TEXT".equals(property)) {
			// Uses the event's new value as the label instead of reading the title again.
			getTreeItem().setText(value.toString());
		} else if ("PROP_ADD_MARKER".equals(property)) {
			addMarker((DiagramItem)value);
		} else if ("PROP_REMOVE_MARKER".equals(property)) {
			removeMarker((DiagramItem)value);
		} else
			super.onPropertyChange(property, value);
	}
	
	private void addMarker(DiagramItem m) {
		int index = findMarkerColumn(m);
		// Uses the same index > 0 rule as setMarkerImages, so unknown branches and column 0 are
		// left untouched.
		if (index > 0)
			getTreeItem().setImage(
				index, m.getTopic().getImage(16, 16));
	}
	
	private void removeMarker(DiagramItem m) {
		int index = findMarkerColumn(m);
		// Removal clears that column's image by setting it to null.
		if (index > 0)
			getTreeItem().setImage(
					index, null);
	}

	private int findMarkerColumn(DiagramItem m) {
		int index = -1;
		// Looks up the marker topic's branch among the columns of this part's current tree item.
		return findColumnIndex(m.getTopic()
				.getBranch(), getTreeItem());
	}
	
	@Override
	public void moveChild(int oldIndex, int newIndex) {
		// The moved part is read before super.moveChild reorders the children, because oldIndex
		// would then point to another part; it is refreshed after the move, so moving from 0 to 2
		// refreshes the part that was at 0.
		TreeItemNode part = (TreeItemNode)getChildren().get(oldIndex);
		super.moveChild(oldIndex, newIndex);
		part.refreshAll();
	}

}
