/*
 * An Event carrying a list of values: an empty immutable list, a one-element immutable list, or a
 * private copy of the given list.
 */
package cn.telnevia.new_.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ListItem 记录的是一组 Object 值.
 */
public class SelectionEvent extends Event {

	// 储存数组对象
	private List<Object> values;

	
	// 空的情况直接使用统一的 immutable 列表.
	public SelectionEvent(int type) {
		super(type);
		values = Collections.emptyList();
	}

	public SelectionEvent(int type, Object value) {
		super(type);
		values = Collections.singletonList(value);
	}

	public SelectionEvent(int type, List<Object> values) {
		super(type);
		// Copying keeps later changes to the caller's list out of the event; unlike the two
		// immutable forms, this copy can be changed through getSelection.
		this.values = new ArrayList<Object>(values);
	}

	public List<Object> getSelection() {
		return values;
	}
}
