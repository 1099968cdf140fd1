/*
 * Keeps a list of recently used workbooks, oldest first, and stores it in the plugin preferences
 * as one string of alternating key and value lines. The list and its limit are read lazily on
 * first use. Each change trims the list to the limit and saves it.
 */
package cn.telnevia.cache;

import cn.telnevia.mindmap.KeyValuePair;
import cn.telnevia.app.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Preferences;

public class UsedWorkbookList {
	
	private List<KeyValuePair> workbooks = null;
	private int limit = -1;
	
	/**
	 * Removing first moves an equal entry to the end instead of adding a duplicate.
	 */
	public void addRecent(KeyValuePair workbook) {
		getWorkbooks().remove(workbook);
		getWorkbooks().add(workbook);
		trimToLimit();
		save();
	}
	
	public void removeRecent(KeyValuePair workbook) {
		getWorkbooks().remove(workbook);
		save();
	}
	
	public void clearRecent() {
		getWorkbooks().clear();
		save();
	}
	
	public void trimToLimit() {
		// Drops from the front, so the oldest entries go first; a limit of 0 empties the list.
		while (getWorkbooks().size() > getLimit()) {
			getWorkbooks().remove(0);
		}
	}
	
	public int getLimit() {
		// Read once and cached. A hidden list gives 0, and a stored count of -3 also gives 0.
		if (limit < 0) {
			Preferences prefStore = Activator.getDefault().getPluginPreferences();
			if (prefStore.getBoolean("SHOW_USED_WORKBOOK")) {
				limit = Math.max(0, prefStore.getInt("USED_WORKBOOK_NUM"));
			}
			else {
				limit = 0;
			}
		}
		return limit;
	}
	
	/**
	 * A negative value makes getLimit read the preferences again during the trim.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
		trimToLimit();
		save();
	}

	public List<KeyValuePair>  getWorkbooks() {
		if (workbooks == null) {
			// Assigned before load because load calls addRecent, which calls this method again.
			workbooks = new ArrayList<>();
			load();
		}
		return workbooks;
	}
	
	public void save() {
		// A pair ("a", "b") is written as "a\nb\n".
		StringBuffer list = new StringBuffer();
		for (KeyValuePair workbook : getWorkbooks()) {
			list.append(workbook.getKey());
			list.append("\n");
			list.append(workbook.getValue());
			list.append("\n");
		}
		Activator.getDefault().getPluginPreferences().setValue("USED_WORKBOOK", list.toString());
	}
	
	public void load() {
		String usedList = Activator.getDefault().getPluginPreferences().getString("USED_WORKBOOK");
		if (usedList == null
				|| "".equals(usedList.trim())) {
			return;
		}

		String[] splits = usedList.split("\n");
		// Lines are read in pairs, key then value; a missing last value becomes "".
		for (int i = 0; i < splits.length; i+=2) {
			String path = splits[i];
			// split() drops a trailing empty value
			String pass = i + 1 < splits.length ? splits[i + 1] : "";
			if ("".equals(path)) {
				continue;
			}

			addRecent(new KeyValuePair(path, pass));
		}
	}

}
