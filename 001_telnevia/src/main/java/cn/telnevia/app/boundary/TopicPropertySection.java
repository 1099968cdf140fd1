/*
 * Combines style, text, line and layout subsections under a Topic section, and listens on the
 * shape notifier of every selected topic while a selection is bound. setSelection collects all
 * elements of a structured selection into selectedItems and registers this section on each item;
 * unbindSelection removes those listeners and drops the list. Each setSelection therefore needs a
 * matching unbind, or registrations pile up.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class TopicPropertySection extends AbstractChildrenSection {

	public static final int PREFERRED_HEIGHT = 180;

	private List<TopicNodeBase> selectedItems;

	public TopicPropertySection() {

		addSection(new TopicStylePropertySection());

		addSection(new TopicTextPropertySection());

		addSection(new LinePropertySection());

		addSection(new TopicLayoutPropertySection());
	}

	public String getTitle() {
		return Messages.TopicPropertySection_Topic;
	}

	@Override
	protected int getColumnWidth() {
		return PREFERRED_HEIGHT;
	}

	@Override
	protected void unbindSelection() {
		if (selectedItems != null) {
			removeListeners(selectedItems);
			selectedItems.clear();
			selectedItems = null;
		}
	}

	/**
	 * Tolerates a null list, which unbindSelection never passes because it checks for null first.
	 */
	private void removeListeners(List<TopicNodeBase> list) {
		if (list == null) {
			return;
		}
		for (TopicNodeBase obj : list) {
			obj.getShape().getNotifier().removeListener(this);
		}
	}

	@Override
	protected void setSelection(ISelection selection) {
		selectedItems = collectItems(selection);
		addListeners(selectedItems);
	}

	private void addListeners(List<TopicNodeBase> list) {
		if (list == null) {
			return;
		}
		for (TopicNodeBase obj : list) {
			obj.getShape().getNotifier().addListener(this);
		}
	}
	/**
	 * Every element is cast to TopicNodeBase, so any other type throws ClassCastException; a
	 * non-structured selection yields an empty list, never null.
	 */
	private List<TopicNodeBase> collectItems(ISelection selection) {
		List<TopicNodeBase> list = new ArrayList<TopicNodeBase>();
		if (selection instanceof IStructuredSelection) {
			for (Iterator<?> it = ((IStructuredSelection) selection).iterator(); it
					.hasNext();) {
				final TopicNodeBase item = (TopicNodeBase) it.next();
				list.add(item);
			}
		}
		return list;
	}
}
