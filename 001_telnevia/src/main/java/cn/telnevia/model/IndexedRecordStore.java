/*
 * Keeps records in a list, in first-insertion order, and maps each key to its list position. The
 * record's kind is stored separately by key.
 */
package cn.telnevia.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IndexedRecordStore implements IndexedRecords {
	
	private Map<Object, Integer> indexByKey = new HashMap<Object, Integer>();
	private List<Record> records = new ArrayList<Record>();
	private Map<Object, String> kinds = new HashMap<Object, String>();
	
	@Override
	public void putRecord(Object key, Record value) {
		putRecordWithKind(key, value, "");
	}

	@Override
	public void putRecordWithKind(Object key, Record value, String kind) {
		// Replacing keeps the old slot, so iteration order never changes.
		if (indexByKey.containsKey(key)) {
			records.set(indexByKey.get(key), value);
		}
		else {
			indexByKey.put(key, records.size());
			records.add(value);
		}
		
		kinds.put(key, kind);
	}

	@Override
	public Record getRecord(Object key) {
		Integer index = indexByKey.get(key);
		return index == null? null: records.get(index);
	}
	
	public String getKind(Object key) {
		// Returns null for unknown keys.
		return kinds.get(key);
	}
	
	public Iterator<Record> iterator() {
		return records.iterator();
	}
}
