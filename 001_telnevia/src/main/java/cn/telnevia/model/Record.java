/*
 * Holds a key, a kind and a value in public mutable fields.
 */
package cn.telnevia.model;

public class Record {

	public String key;
	public String kind;
	public Object value;

	public Record(String key, String kind, Object value) {
		super();
		this.key = key;
		this.kind = kind;
		this.value = value;
	}
}
