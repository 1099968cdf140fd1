/*
 * Opens a PrintWizard, set up with the workbench and a null selection, in a dialog on the active
 * window's shell.
 */
package cn.telnevia.Object.action;

import cn.telnevia.app.print.PrintWizard;
import cn.telnevia.new_.workbench.EditorCommand;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class NewWizardAction extends EditorCommand {

	@Override
	public void run() {
		PrintWizard wizard = new PrintWizard();
		IWorkbench workbench = PlatformUI.getWorkbench();
		// init has to run before the dialog opens, so the wizard has its workbench.
		wizard.init(workbench, null);

		WizardDialog dialog = new WizardDialog(workbench
				.getActiveWorkbenchWindow().getShell(), wizard);
		dialog.open();
	}

}
