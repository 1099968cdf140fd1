/*
 * A selection provider that also exposes its SWT control.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Control;

public interface SelectionControl extends ISelectionProvider {

	Control getControl();
}
