/*
 * Sets one string attribute in the style-cache model of a map's holder. Execute captures the prior
 * value, disable writes the new value and enable writes the captured one back, with null meaning
 * the key is removed.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.mindmap.topic.TopicStyleHolder;

/**
 * 设置属性命令
 */
public class SetAttributeCommand extends AssociationEntry {

	/** 被设置的值 */
	private Object value;
	/** 以前的值 */
	private Object originalValue;
	/** 属性用的键 */
	private String key;

	public SetAttributeCommand(String label, TopicStyleHolder mapStyle,
			String key, String value) {
		super(label, mapStyle.getModel().getMapRoot(), mapStyle.getModel());
		this.key = key;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public Object getOriginalValue() {
		return originalValue;
	}

	public String getKey() {
		return key;
	}

	@Override
	public void execute() {
		// Read before the inherited execute runs, so it reflects the model as it was beforehand.
		originalValue = readAttribute(getStyleHolder());
		super.execute();
	}

	private Object readAttribute(TopicStyleHolder map) {
		return map.getStyleCache().getModel().getValue(key);
	}

	@Override
	public void disable() {
		applyValue();
		super.disable();
	}

	private void applyValue() {
		writeAttribute(getStyleHolder(), value);
	}

	private void writeAttribute(TopicStyleHolder map, Object object) {
		// Null removes the key, so restoring an attribute that was absent deletes it: with the key
		// absent and value "x", disable puts "x" and enable removes the key.
		if (object == null) {
			map.getStyleCache().getModel().remove(key);
		} else {
			map.getStyleCache().getModel().put(key, (String) object);
		}
	}

	@Override
	public void enable() {
		restoreValue();
		super.enable();
	}

	private void restoreValue() {
		writeAttribute(getStyleHolder(), originalValue);
	}

}
