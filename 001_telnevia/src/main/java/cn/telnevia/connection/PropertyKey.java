/*
 * A Revisioned key whose only state is an owner string. Both timestamps are always 0 and the
 * description is always null, so two instances differ only by identity and owner.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.Revisioned;

public class PropertyKey implements Revisioned {
	private String owner;

	public static PropertyKey create() {
		return new PropertyKey();
	}

	public long getCreatedTime() {
		return 0L;
	}

	public String getOwner() {
		return this.owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getDescription() {
		return null;
	}

	public long getModifiedTime() {
		return 0L;
	}
}
