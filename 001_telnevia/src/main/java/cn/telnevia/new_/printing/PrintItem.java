/*
 * Printable item with no state or behavior of its own; both constructors pass their arguments
 * unchanged to TopicData.
 */
package cn.telnevia.new_.printing;

import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.mindmap.TopicData;

import org.eclipse.draw2d.geometry.Dimension;

public class PrintItem extends TopicData {

	public PrintItem(Object source) {
		super(source);
	}

	public PrintItem(Object source, String text, Dimension size, PropertyMap properties) {
		super(source, text, size, properties);
	}

}
