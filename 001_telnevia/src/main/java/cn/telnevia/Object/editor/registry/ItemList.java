/*
 * A Request with code 140 that carries a name and a read-only list of SettingEntry values. The
 * single-entry, varargs and task/operation constructors all pass into the List constructor.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.model.Request;
import cn.telnevia.model2.SettingEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ItemList extends Request{
	private String name;
	private List<SettingEntry> items;
	
	public ItemList(String name,SettingEntry item) {
		this(name,Collections.singletonList(item));
	}
	
	public ItemList(String name, SettingEntry... items) {
		this(name, Arrays.asList(items));
	}

	public ItemList(String name, String task, String operation) {
		this(name, new SettingEntry(task, operation));
	}
	
	public ItemList(String name,List<SettingEntry> items) {
		super(140);
		this.name = name;
		// The unmodifiable wrapper stops callers of getEntries from adding or removing entries. It
		// is only a view, though, so later writes to the caller's list or varargs array still show
		// through.
		this.items = Collections.unmodifiableList(items);
	}
	
	public String getName(){
		return name;
	}
	
	public List<SettingEntry> getEntries(){
		return items;
	}
}
