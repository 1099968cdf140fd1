package cn.telnevia.model;

import java.util.Iterator;

/**
 * A list of records indexed with a key.  The only requirement of the index
 * is that it must be properly implemented by Object.equals(Object other) and 
 * Object.hashCode()
 */
public interface IndexedRecords extends Iterable<Record> {
	
	public Record getRecord(Object key);
	public String getKind(Object key);
	/**
	 * In IndexedRecordStore, an existing key is replaced in place and its kind becomes "".
	 */
	public void putRecord(Object key, Record value);
	public void putRecordWithKind(Object key, Record value, String kind);

	public Iterator<Record> iterator();
}
