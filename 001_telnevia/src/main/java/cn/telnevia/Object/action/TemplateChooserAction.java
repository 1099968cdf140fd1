/*
 * Opens a template chooser wizard over the active editor's window. On OK it stores the chosen
 * template's icon data as the action state if a template was picked, and then runs the superclass
 * action either way.
 */
package cn.telnevia.Object.action;

import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.app.dialog.TemplateChooserWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a template chooser
 */
public class TemplateChooserAction extends EditorStateAction {

	@Override
	public void run() {
		TemplateChooserWizard wizard = new TemplateChooserWizard();
		Shell shell = getActiveEditor2().getSite().getWorkbenchWindow().getShell();
		WizardDialog wizardDialog = new WizardDialog(shell, wizard);
		if (wizardDialog.open() == WizardDialog.OK) {
			Thumbnailable template = wizard.getSelectedTemplate();
			if (null != template)
				setState(template.getIconData());
			super.run();
		}
	}

}
