/*
 * A span marks a run of sibling topics under one parent, from a start anchor to an end anchor.
 * Each anchor's getWidth value is its position among the children. Both constructors reject
 * anchors that are out of order or that do not share a parent. The boundary style is created
 * lazily, and clear() takes its parent settings from the owning topic's boundary. copyFrom moves
 * the span between owners' relation lists and runs clear() each time. The subspan factories build
 * new spans and copy this span's style settings into them.
 */
package cn.telnevia.connection;

import cn.telnevia.observable.ObservableElement;
import cn.telnevia.model2.LayoutStyle;
import cn.telnevia.model2.MapSettings;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.Settings;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.archive.TopicUtils;

import java.util.List;

public class ConnectionSpan extends BaseObject implements TopicTree {

	private TopicNodeBase startAnchor;

	private TopicNodeBase endAnchor;

	private LayoutStyle model;

	public ConnectionSpan(TopicNodeBase startAnchor, TopicNodeBase endAnchor) {
		// For example, a start at width 3 and an end at width 1 throw; a null anchor fails on the
		// first call.
		if (startAnchor.getParent() != endAnchor.getParent() || startAnchor.getWidth() > endAnchor.getWidth()) {
			throw new IllegalArgumentException();
		}
		this.startAnchor = startAnchor;
		this.endAnchor = endAnchor;
	}

	public ConnectionSpan(TopicNodeBase parent, int startIndex, int endIndex) {
		if (parent.getChildTopics() == null) {
			throw new IllegalArgumentException();
		}

		// With 4 children, (1, 3) is accepted, while (2, 4) throws because 4 is not below the
		// size.
		if (startIndex < 0 || endIndex < 0 || startIndex > endIndex || startIndex >= parent.getChildTopics().size() || endIndex >= parent.getChildTopics().size()) {
			throw new IllegalArgumentException();
		}
		this.startAnchor = parent.getChildTopics().get(startIndex);
		this.endAnchor = parent.getChildTopics().get(endIndex);
	}

	public TopicNodeBase getLastChild() {
		return endAnchor;
	}

	public int getEndIndex() {
		// Read from the anchor on every call, so the index follows the anchor if its position
		// changes.
		return endAnchor.getWidth();
	}

	public TopicNodeBase getFirstChild() {
		return startAnchor;
	}

	public int getStartIndex() {
		return startAnchor.getWidth();
	}

	public LayoutStyle getModel() {
		if (model == null) {
			model = new BoundaryStyle();
		}
		return model;
	}

	public void clear() {
		updateModelParent();
	}

	// Inherits style settings from the boundary of the owning topic, if any.
	private void updateModelParent() {
		ScopedSettings p = (ScopedSettings) getModel().getModel();
		// The owner comes from getRoot; with no owner or no boundary, the settings parent is
		// cleared.
		if (getRoot() != null) {
			TopicStyleHolder o = TopicUtils.getBoundaryOf(getRoot());
			if (o != null) {
				p.setParent(o.getSettings().getModel());
				return;
			}
		}
		p.setParent((Settings) null);
	}

	public void setEndAnchor(TopicNodeBase endAnchor) {
		// A null or unchanged anchor returns early, so no event fires.
		if (this.endAnchor == endAnchor || endAnchor == null)
			return;
		TopicNodeBase oldEnd = this.endAnchor;
		this.endAnchor = endAnchor;
		getNotifier().firePropertyChange("PROP_END_CHANGED", oldEnd, endAnchor);
	}

	public void setStartAnchor(TopicNodeBase startAnchor) {
		if (this.startAnchor == startAnchor || startAnchor == null)
			return;
		TopicNodeBase oldStart = this.startAnchor;
		this.startAnchor = startAnchor;
		getNotifier().firePropertyChange("PROP_START_CHANGED", oldStart, startAnchor);
	}

	public TopicNodeBase getRoot() {
		// Calls super.copy() because copy() in this class calls getRoot, and calling it here would
		// recurse without end.
		return (TopicNodeBase) super.copy();
	}

	@Override
	public void copyFrom(ObservableElement oo) {
		// Leaves the old owner's relations list before the owner changes, refreshes the style
		// parent, then joins the new owner's list.
		if (getRoot() != null && getRoot().getRelations() != null) {
			getRoot().getRelations().remove(this);
		}
		super.copyFrom(oo);
		clear();
		if (getRoot() != null && getRoot().getRelations() != null) {
			getRoot().getRelations().add(this);
		}
	}

	public TopicNodeBase getStartParent() {
		return getFirstChild().getParent();
	}

	public TopicTree createSubspan(TopicNodeBase start, TopicNodeBase end) {
		TopicTree subspan = new ConnectionSpan(start, end);
		((MapSettings) getModel().getModel()).copyTo(subspan.getModel().getModel());
		return subspan;
	}

	public TopicTree createSubspanByIndex(TopicNodeBase parent, int startIndex, int endIndex) {
		TopicTree subspan = new ConnectionSpan(parent, startIndex, endIndex);
		((MapSettings) getModel().getModel()).copyTo(subspan.getModel().getModel());
		return subspan;
	}

	public TopicTree createTailSpan(TopicNodeBase parent) {
		// Reuses this span's indices under another parent, so the constructor throws if that
		// parent has too few children.
		TopicTree subspan = new ConnectionSpan(parent, getStartIndex(), getEndIndex());
		((MapSettings) getModel().getModel()).copyTo(subspan.getModel().getModel());
		return subspan;
	}

	public boolean containsTopic(TopicNodeBase o) {
		// For a span 1..3 under P, a child of P at width 2 is contained; one at width 4, or any
		// child of another parent, is not.
		return o != null && o.getParent() == getStartParent() && getStartIndex() <= o.getWidth() && getEndIndex() >= o.getWidth();
	}

	public boolean isSameStructure(TopicTree o) {
		// The parent check applies only when o is a ConnectionSpan; in every case this range must
		// enclose o's, for example 1..4 encloses 2..3.
		return (!(o instanceof ConnectionSpan) || ((ConnectionSpan) o).getStartParent() == getStartParent()) & getStartIndex() <= o.getStartIndex()
				&& getEndIndex() >= o.getEndIndex();
	}

	public List<TopicNodeBase> getSpanTopics() {
		// subList's end bound is exclusive, hence the +1: the span 1..3 gives subList(1, 4), which
		// holds three topics.
		return getStartParent().getChildTopics().subList(getStartIndex(), getEndIndex() + 1);
	}

	@Override
	public void dispose() {
		// copyFrom(null) removes the span from its owner's relations, and clear() may create a
		// style that is then dropped.
		copyFrom(null);
		model = null;
		startAnchor = null;
		endAnchor = null;
		super.dispose();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ConnectionSpan))
			return false;
		ConnectionSpan other = ((ConnectionSpan) o);
		// Compares the parent and anchors by identity, not by index, so two spans over the same
		// positions but with different anchor objects are unequal.
		return other.getStartParent() == getStartParent() && other.startAnchor == startAnchor && other.endAnchor == endAnchor;
	}

	@Override
	public ObservableElement copy() {
		return getRoot();
	}
}
