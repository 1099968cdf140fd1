/*
 * Invisible top node of a topic tree. It holds the text holder and an observable child list, has
 * no parent, and otherwise answers with fixed values or null. A listener on the list records the
 * element added while the list holds one item, and getCentralTopic returns that element. addChild,
 * moveToIndex, setAttributes, setToggled and setPayload throw UnsupportedOperationException, so
 * children go in through the list that getChildTopics returns.
 */
package cn.telnevia.connection;

import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model2.Shape;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.model2.Styled;
import cn.telnevia.observable.ChangeEvent;
import cn.telnevia.observable.ChangeListener;
import cn.telnevia.observable.ObservableArrayList;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.observable.ObservableListApi;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TextHolder;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicSet;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;

import org.eclipse.draw2d.geometry.Point;

public class RootTopic extends BaseObject implements TopicNodeBase {
	private TextHolder holder = null;
	private ObservableListApi<TopicNodeBase> children = null;
	private String text;
	private TopicNodeBase onlyChild = null;
	
	public RootTopic(TextHolder holder) {
		this.holder = holder;
		this.children = new ObservableArrayList<TopicNodeBase>();
		// remember the element added while it is the only child
		this.children.addListener(new ChangeListener.NoOpChangeListener<TopicNodeBase>() {
			@Override
			public void afterAdd(ChangeEvent<TopicNodeBase> o) {
				// The check runs after the add, so only the element that makes the size exactly 1
				// is stored; later additions leave it unchanged, and no removal handler resets it.
				if(RootTopic.this.children.size() == 1) {
					RootTopic.this.onlyChild = o.element;
				}
			}
		});
	}
	
	public void applyStyle(TopicStyleHolder o) {
		// Each child must be a Topic or the cast throws ClassCastException; the same holder is
		// passed as both arguments.
		for (TopicNodeBase o1 : getChildTopics())
			((Topic)o1).reattach(o, o);
	}

	public boolean isFloatingTopic() {
		return false;
	}

	@Override
	public boolean isCollapsed() {
		return false;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	/**
	 * Ignored, since getIndex is fixed at 0.
	 */
	@Override
	public void setIndex(int i) {
	}

	public TopicNodeBase getCentralTopic() {
		return this.onlyChild;
	}

	@Override
	public TextHolder getTextHolder() {
		return holder;
	}

	@Override
	public TopicNodeBase getParent() {
		return null;
	}

	@Override
	public TopicSet getChildrenGroup() {
		return null;
	}

	@Override
	public String getNumberingLabel() {
		return null;
	}

	@Override
	public String getTitle() {
		return text;
	}

	@Override
	public void setTitle(String text) {
		this.text = text;
	}

	@Override
	public Shape getShape() {
		return null;
	}

	@Override
	public StyleSource getStyleSource() {
		return null;
	}

	public Styled getShapeStyle() {
		return null;
	}

	@Override
	public Attributes getAttributes() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void setAttributes(Attributes attr) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isToggled() {
		return true;
	}

	@Override
	public void setToggled(boolean s) {
		throw new UnsupportedOperationException();
	}

	@Override
	public TopicType getTopicType() {
		return null;
	}

	@Override
	public Object getPayload() {
		// A new Point at the origin is returned on each call.
		return new Point(0, 0);
	}

	@Override
	public void setPayload(Object o, boolean z) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasChildren() {
		// Reports children even when the list is empty.
		return true;
	}

	@Override
	public ObservableListApi<TopicNodeBase> getChildTopics() {
		return children;
	}

	@Override
	public ObservableListApi<TopicTree> getRelations() {
		return null;
	}

	@Override
	public String getLabel() {
		// Because the label is fixed, BaseObject never generates a key for this node.
		return "ROOT";
	}

	@Override
	public void dispose() {
		// The list is disposed and dropped, so getChildTopics returns null afterwards; the holder
		// is cleared before the shared fields in BaseObject.
		if(children != null) {
			children.dispose();
			this.children = null;
		}
		this.holder = null;
		super.dispose();
	}

	@Override
	public ObservableElement copy() {
		// getParent is always null here, so the parent stored by copyFrom is never returned.
		return getParent();
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public void moveToIndex(int i) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addChild(TopicNodeBase o) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ObservableListApi<TopicFigure> getFigures() {
		return null;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public TopicNodeBase getPreviousSibling() {
		return null;
	}

	@Override
	public void setParent(TopicNodeBase o) {
	}

	public void setNote(String s) {
	}

	@Override
	public boolean isModified2() {
		return false;
	}

	@Override
	public ObservableListApi<DiagramItem> getMarkers() {
		return null;
	}
}
