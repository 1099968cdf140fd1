package cn.telnevia.model;

import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.mindmap.TopicData;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Clone shares the value, size and properties objects with the original.
 */
public class Cell extends TopicData implements Cloneable {
	
	public String text;
	public String format;
	public int span;
	public String tag = null;
	
	/**
	 * Create a new cell with the data.
	 */
	public Cell(Object value) {
		// No title, size, text or format; a fresh empty PropertyMap; span 0.
		this(value, null, null, new PropertyMap(), null, null, 0);
	}

	/**
	 * Create a new cell with the data.
	 */
	public Cell(Object value, String title, Dimension size, PropertyMap properties, String text, String format, int span) {
		super(value, title, size, properties);
		this.text = text;
		this.format = format;
		this.span = span;
	}

	/**
	 * Setters return this so calls can be chained.
	 */
	public Cell setText(String value) {
		this.text = value;
		return this;
	}

	public Cell setFormat(String value) {
		this.format = value;
		return this;
	}

	public Cell setSpan(int value) {
		this.span = value;
		return this;
	}

	/**
	 * This typesafe clone() method is used to avoid casting when cloning cells.
	 */
	@Override
	public Cell clone() {
		return new Cell(value, title, size, properties, text, format, span);
	}
}
