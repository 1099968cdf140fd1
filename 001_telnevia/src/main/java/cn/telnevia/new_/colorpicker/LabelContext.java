/*
 * Gives access to the label provider that renders the items.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.jface.viewers.ILabelProvider;

public interface LabelContext {

	ILabelProvider getLabelProvider();
}
