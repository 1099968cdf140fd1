package cn.telnevia.Object.dialogs;

import org.eclipse.swt.widgets.Control;

/**
 * Shows a preview control on the background of the page that holds it.
 */
public class PreviewStyle {

	public void apply(Control control) {
		control.setBackground(control.getParent().getBackground());
	}

}
