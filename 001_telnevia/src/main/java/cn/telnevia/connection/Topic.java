/*
 * A mind-map topic node that holds its title, notes, position, collapse state and floating-type
 * number, with child, marker, relation and figure lists created on demand. The parent link is kept
 * by the base class through copyFrom and copy. Moving a topic with attachToParent removes it from
 * the old parent's children, sets the new parent, and recursively recomputes the subtree's type,
 * theme, styles and layout registration. Only then does it add the topic to the new children list.
 * The title, notes, collapse and floating-type setters fire a property change only when the value
 * really changes.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.MapNode;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.TopicList;
import cn.telnevia.graph.TreeSync;
import cn.telnevia.model2.MapSettings;
import cn.telnevia.model2.Shape;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.model2.Styled;
import cn.telnevia.observable.ObservableArrayList;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.observable.ObservableListApi;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.LazyTopicRef;
import cn.telnevia.mindmap.topic.TextHolder;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicSet;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;

import org.eclipse.draw2d.geometry.Point;

public class Topic extends BaseObject implements TopicNodeBase{
	public static final String EMPTY = "";
	public static final String DOT = ".";
	 
	private TopicType type;
	private String text = null;
	private ObservableListApi<TopicNodeBase> children = null;
	private TopicList attachments = null;
	private ObservableListApi<TopicTree> relations = null;
	private ObservableListApi<TopicFigure> figures = null;

	private boolean extended = true;
	private Shape shape = null;
	private StyleSource styleSource = null;
	
	private Attributes notes = null;
	private Point position = null;
	private TopicSet topicList = null; 
	private LazyTopicRef association = null;
	/**
	 * Starts at 1. isFloatingTopic needs both the FloatingTopic type and a value of 2.
	 */
	private int floatingType = 1;
	
	
	/**
	 * Returns the parent stored by the base class, so copy and getParent give the same object.
	 */
	@Override
	public ObservableElement copy() {
		return getParent();
	}
	/**
	 * The holder must be a TopicWithText, because its getModel2 result becomes the parent.
	 */
	public Topic(final TextHolder holder){
		this(((TopicWithText)holder).getModel2());
	}
	public Topic(final TextHolder holder, final String title) {
		this(holder);
		setTitle(title);
	}
	public Topic(final TopicNodeBase parent) {
		attachToParent(parent);
	}
	public Topic(final TopicNodeBase parent, final String title) {
		this(parent);
		setTitle(title);
	}
	/**
	 * With a null parent, attachToParent gives this topic the CentralTopic type.
	 */
	public Topic(){
		this((TopicNodeBase) null); 
	}
	public boolean isFloatingTopic() {
		return type == TopicType.FloatingTopic
				&& floatingType == 2;
	}
	public int getFloatingType() {
		return floatingType;
	}
	/**
	 * Changes the floating type, not a position. On a real change it reapplies the theme and
	 * resets styles through the whole subtree before firing the event with the old and new values.
	 */
	public void setIndex(int floatingType) {
		if (floatingType != this.floatingType) {
			int oldType = this.floatingType;
			this.floatingType = floatingType;
			
			((ThemeStyle)getShape()).applyTheme();
			
			resetStyles();
			
			getNotifier().firePropertyChange("PROP_TOPIC_FLOATING_TYPE", oldType,
					this.floatingType);
		}
	}
	@Override
	public TextHolder getTextHolder() {
		return getParent() == null ? null : getParent().getTextHolder();
	}
	@Override
	public TopicNodeBase getParent() {
		return (TopicNodeBase)super.copy();
	}
	@Override
	public TopicSet getChildrenGroup() {
		if(topicList == null)
			topicList = new ParentChain(this);
		return topicList;
	}
	
	/**
	 * Numbering 0 gives no label, and 1 gives a flat label. For example, the child at index 2 gets
	 * "3.". Any other value appends to the parent's label: "2." becomes "2.3" and "2.3" becomes
	 * "2.3.3". A null parent label yields null.
	 */
	public String getNumberingLabel(){
		if (getParent() != null && getParent().getShape()!=null) {
			int numbering = getParent().getShape().getNumbering();
			if (numbering == 0)
				return null;
			String parentLabel = getParent().getNumberingLabel();
			String n = Integer.toString(getWidth() + 1);
			if(numbering == 1){
				return n + DOT;
			}else {
				if(parentLabel == null)
					return null;
				if(parentLabel.endsWith(DOT))
					return parentLabel + n;
				else
					return parentLabel + DOT + n;
			}
		} else
			return null;
	}
	/**
	 * Uses the 1-based sibling position, except for floating topics, which append the 0-based
	 * index. A main topic at index 1 under a central topic gives "2", and its second child gives
	 * "2.2".
	 */
	public String getFullNumber() {
		String n = Integer.toString(getWidth() + 1);
		if (type == TopicType.CentralTopic)
			return EMPTY;
		else if (type == TopicType.FloatingTopic)
			return Messages.TopicImpl_A + Integer.toString(getWidth());

		// This recursion stops at the central topic, which returns the empty string.
		String parentNumber = ((Topic) getParent()).getFullNumber();
		if (EMPTY.equals(parentNumber))
			return n;

		return parentNumber + DOT + n;
	}
	
	public String getTitle() {
		return text;
	}
	public Attributes getAttributes(){
		return notes;
	}
	/**
	 * True only when notes exist and are not enabled.
	 */
	public boolean isVisible() {
		return notes != null && !notes.isEnabled();
	}
	public TopicType getTopicType() {
		return type;
	}

	public void setType(TopicType type) {
		if (type == this.type)
			return;
		this.type = type;
	}
	@Override
	public Object getPayload() {
		return position;
	}
	 
	@Override
	public boolean hasChildren() {
		return children != null && children.size() != 0;
	}
	
	@Override
	public ObservableListApi<TopicNodeBase> getChildTopics() {
		// The list is created only while the topic is unmodified, so this can return null.
		if(children == null && !isModified())
			children = new ObservableArrayList<TopicNodeBase>();
		
		return children;
	}
	
	@Override
	public ObservableListApi<DiagramItem> getMarkers() {
		if(attachments == null && !isModified())
			attachments = new TopicList(this);
		
		return attachments;
	}
	
	@Override
	public ObservableListApi<TopicTree> getRelations() {
		if (relations == null && !isModified())
			relations = new ObservableArrayList<TopicTree>();
		return this.relations;
	}
	
	@Override
	public void setTitle(final String text) {
		// Null-safe equality, so setting the same text, or null twice, fires nothing.
		if (text == null ? this.text == null : text.equals(this.text))
			return;

		final String oldText = this.text;
		this.text = text;
		getNotifier().firePropertyChange("PROP_TOPIC_TEXT", oldText, text);
	}
	@Override
	public void setAttributes(final Attributes notes) {
		if (this.notes == notes)
			return;

		// An equal but distinct notes object is also ignored.
		if (this.notes != null && this.notes.equals(notes))
			return;

		final Attributes old = this.notes;
		this.notes = notes;

		// The topic is moved to the front of its boundary's layout before listeners hear about the
		// new notes.
		final TopicStyleHolder holder = TopicUtils.getBoundaryOf(this);
		if(holder != null)
			holder.getLayoutFactory().moveToFront(this);
		
		getNotifier().firePropertyChange("PROP_TOPIC_NOTES", old, notes);
	}

	public boolean isToggled() {
		return extended;
	}
	public boolean isCollapsed() {
		return !extended;
	}
	public void addChild(TopicNodeBase child) {
		((Topic) child).attachToParent(this);
	}
	public void setToggled(final boolean extended) {
		if (this.extended == extended)
			return;

		final boolean old = this.extended;
		this.extended = extended;
		getNotifier()
				.firePropertyChange("PROP_TOPIC_EXTENDED", old, extended);
	}
	@Override
	public void setPayload(final Object payload,final boolean updateLogicalPos) {
		// A payload that is not a Point is ignored. The event fires only when updateLogicalPos is
		// true.
		if (payload instanceof Point) {
			final Point oldPos = this.position;
			this.position = (Point) payload;
			if(updateLogicalPos)
				getNotifier().firePropertyChange("PROP_TOPIC_POSITION", oldPos, this.position);
		} 
	}
	public Shape getShape() {
		if(shape == null)
			shape = new ThemeStyle(this);
		return shape;
	}

	public StyleSource getStyleSource() {
		if(styleSource == null){
			styleSource = new TopicStyle(this, (ThemeStyle) this.getShape());
		}
		return styleSource;
	}
	
	public void attachToParent(final TopicNodeBase newParent) {
		// The old boundary must be read before the parent changes, because afterwards getParent
		// returns the new parent.
		final TopicStyleHolder oldSheet = TopicUtils.getBoundaryOf(getParent());

		detach(); // detach from old parent.
		super.copyFrom(newParent); // Set new parent

		// reattach runs before attach, so computeType sees the new parent's children without this
		// topic. Under a RootTopic, the first topic added becomes central and any later one
		// becomes floating.
		reattach(oldSheet, TopicUtils.getBoundaryOf(getParent()));
		attach(); // attach to new parent.
	}
	
	protected void attach() {
		final TopicNodeBase parent = getParent();
		if (parent != null) { 
			parent.getChildTopics().add(this);
		}

		if (attachments != null) {
			attachments.notifyDetached();
		}
	}
	
	protected void detach() {
		final TopicNodeBase parent = getParent();

		if(attachments != null) {
			attachments.notifyAttached();
		}
		
		if (parent != null) {
			parent.getChildTopics().remove(this);
		}
	}
	
	/**
	 * Recurses down the subtree with the same old and new boundaries. Each topic leaves the old
	 * layout, gets a new type, theme and styles, rebinds its markers and clears its relation
	 * trees, then joins the new layout.
	 */
	protected void reattach(final TopicStyleHolder oldSheet, final TopicStyleHolder newSheet) {
		if (oldSheet != null) {
			oldSheet.getLayoutFactory().remove(this);
		}

		setType(computeType());
		
		((ThemeStyle)getShape()).applyTheme();
		
		resetStyles();
		
		((TopicList) getMarkers()).reattachItems();

		for (TopicNodeBase child : getChildTopics()) {
			((Topic) child).reattach(oldSheet, newSheet);
		}

		if(getRelations() != null) {
			for (TopicTree t : getRelations()) {
				t.clear();
			}
		}

		if (newSheet != null) {
			newSheet.getLayoutFactory().addNote(this);
		}

	}
	
	private void resetStyles() {
		getStyleSource().reset();
		for (TopicNodeBase child : getChildTopics()) {
			((Topic) child).resetStyles();
		}
	}
	private TopicType computeType() {
		// No parent gives CentralTopic, a central parent gives MainTopic, and any other non-root
		// parent gives SubTopic.
		TopicType type = TopicType.MainTopic;

		final TopicNodeBase parent = getParent();
		if (parent != null) {
			if (parent instanceof RootTopic) {
				if(!parent.getChildTopics().isEmpty() && parent.getChildTopics().first() != this)
					type = TopicType.FloatingTopic;
				else
					type = TopicType.CentralTopic;
			}else if(parent.getTopicType() == TopicType.CentralTopic){
				type = TopicType.MainTopic;
			} else
				type = TopicType.SubTopic;
		} else {
			type = TopicType.CentralTopic;
		}
		return type;
	}
	
	/**
	 * Returns the 0-based position among the parent's children, or -1 when there is no parent or
	 * this topic is not in the list.
	 */
	public int getWidth() {
		if(getParent() != null)
			return getParent().getChildTopics().indexOf(this);
		return -1;
	}
	public int getIndex() {
		return getWidth();
	}
	/**
	 * Does nothing when there is no parent.
	 */
	public void moveToIndex(int index) {
		if(getParent() != null)
			getParent().getChildTopics().moveElement(this, index);
	}
	@Override
	public void dispose(){
		// Detaching first removes this topic from its parent and layout while its lists still
		// exist; they are disposed afterwards.
		attachToParent(null);
		
		this.text = null;
		if(children != null) {
			children.dispose();
			children = null;
		}
		
		if(attachments != null) {
			attachments.dispose();
			attachments = null;
		}
		
		if(relations != null) {
			relations.dispose();
			relations = null; 
		}
		
		if(figures != null) {
			figures.dispose();
			figures = null;
		}
		super.dispose();
	}
	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class c){
		if (Styled.class == c)
			return getShape();
		
		return super.getAdapter(c);
	}
	
	/**
	 * The clone is attached before TopicUtils copies the rest of the tree, with a new clone
	 * context for each call.
	 */
	public Topic cloneWith(final TopicNodeBase parent, final boolean full) {
		Topic clone = cloneTopic(full);
		clone.attachToParent(parent);
		
		TopicUtils.cloneTopicTree(this, clone, full, new TopicUtils.CloneContext());
		return clone;
	}
	
	public Topic cloneTopic(boolean full) {
		// A full clone copies each descendant through cloneTopic(true) and attaches it under the
		// matching clone.
		Topic clone = createEmptyCopy();
		if (full) {
			cloneChildrenInto(clone);
		}
		return clone;
	}
	private Topic createEmptyCopy() {
		Topic clone = new Topic();
		clone.copyFrom(this);
		return clone;
	}
	/**
	 * The floating type is set first because it reapplies the theme and resets styles. The
	 * position is copied without firing an event.
	 */
	public void copyFrom(TopicNodeBase ct){
		setIndex(((Topic) ct).getFloatingType());
		setToggled(ct.isToggled());
		setTitle(ct.getTitle());
		((MapSettings) ct.getShape().getModel()).copyTo(this.getShape().getModel());
		setAttributes(ct.getAttributes());
		setPayload(ct.getPayload(), false);
	}
	
	protected void cloneChildrenInto(TopicNodeBase newParent) {
		for (TopicNodeBase child : getChildTopics()) {
			((Topic) child).cloneTopic(true).attachToParent(newParent);
		}
	}
	 
	@Override
	public String toString() {
		return getClass().getSimpleName() + " (" + getTitle() + ")";
	}
	@Override
	public ObservableListApi<TopicFigure> getFigures() {
		if (figures == null)
			figures = new ObservableArrayList<TopicFigure>();
		return figures;
	}
	/**
	 * True whenever at least one figure exists.
	 */
	@Override
	public boolean isLocked() {
		return figures != null && !figures.isEmpty();
	}
	
	/**
	 * Returns the topic that the association points to, or null when no association is set.
	 */
	public TopicNodeBase getPreviousSibling() {
		if (association == null) {
			return null;
		}
		return association.getTopic();
	}
	
	/**
	 * Replaces the association reference rather than the tree parent; null clears it. The event
	 * fires even when the target is unchanged.
	 */
	public void setParent(final TopicNodeBase root) {
		final LazyTopicRef oldRoot = association;
		association = root == null ? null : new LazyTopicRef(root);
		getNotifier().firePropertyChange("PROP_ASSOCIATION_ROOT", oldRoot,	association);
	}
	@Override
	public boolean isModified2() {
		return association != null;
	}
	
	public void setAssociationTitle(String title) {
		// A null or empty title leaves the association unchanged.
		if (title == null || "".equals(title))
			return;

		LazyTopicRef oldTitle = association;
		association = new LazyTopicRef(TopicUtils.getSheet(this), title);
		getNotifier().firePropertyChange("PROP_ASSOCIATION_ROOT", oldTitle, association);
	}
	/**
	 * Returns the style set of the sheet that contains this topic, or null when the topic is on no
	 * sheet.
	 */
	public TreeSync getBinding() {
		MapNode sheet = TopicUtils.getSheet(this);
		return sheet != null ? sheet.getStyleSet() : null;
	}
}
