/*
 * Text that records the time of its most recent setName call; the constructor goes through
 * setName, so every instance has a timestamp.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.topic.Attributes;

public class StampedText implements Attributes {

	private String text = null;

	private long timestamp;

	public StampedText(String name) {
		setName(name);
	}

	public String getName() {
		return text;
	}

	public void setName(String name) {
		text = name;
		timestamp = System.currentTimeMillis();
	}

	// True when the text is null or blank.
	public boolean isEnabled() {
		return text == null || "".equals(text.trim());
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
	}

	@Override
	public Attributes clone() {
		// The clone is built through the constructor, so it gets a new timestamp rather than this
		// one's.
		return new StampedText(text);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof StampedText))
			return false;
		StampedText other = (StampedText) o;
		// Only the text is compared, and the timestamp is ignored; two null texts count as equal.
		return text == other.text || text != null && text.equals(other.text);
	}
}
