/*
 * Applies one enabled state to a form body and to every control nested in it, depth first.
 */
package cn.telnevia.new_.properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Enables or disables the controls of a form.
 */
public class FormUtils {

	private FormUtils() {
	}

	public static void setFormEnabled(ScrolledForm form, boolean enabled) {
		setEnabledRecursively(form.getBody(), enabled);
	}

	public static void setEnabledRecursively(Control control, boolean enabled) {
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren())
				setEnabledRecursively(child, enabled);
		}
		// Children are set before their parent, and every nested composite is itself set as well.
		control.setEnabled(enabled);
	}
}
