/*
 * Lets the user pick a template in a wizard dialog, then opens a new map built from that
 * template's document through the inherited open logic.
 */
package cn.telnevia.app.action;

import cn.telnevia.app.dialog.TemplateChooserWizard;
import cn.telnevia.mindmap.Thumbnailable;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * 以向导的方式创建MindMap
 */
public class NewMapWizardAction extends OpenFileAction {

	public NewMapWizardAction(String id, IWorkbenchWindow window) {
		super(id, window);
	}
	
	@Override
	public void run() {
		// 创建向导Wizard对象
		TemplateChooserWizard wizard = new TemplateChooserWizard();
		// 创建向导对话框WizardDialog对象
		WizardDialog chooser = new WizardDialog(
			getWindow().getShell(), wizard);
		// 打开对话框且没有取消
		if (chooser.open() == WizardDialog.OK) {
			// Pressing OK without a selected template opens nothing.
			Thumbnailable template = wizard.getSelectedTemplate();
			if (template == null)
				return;
			// The document stays set on this action after the run.
			setDocument(template.getIconData());
			super.run();
		}
	}

}
