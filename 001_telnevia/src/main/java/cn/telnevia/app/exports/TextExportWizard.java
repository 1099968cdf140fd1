/*
 * Export wizard that pairs a plain-text exporter with the TXT format and *.txt filter, and
 * supplies a page with no extra settings of its own, only help wiring.
 */
package cn.telnevia.app.exports;

import cn.telnevia.app.exports.formats.TextExporter;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class TextExportWizard extends ExportWizard {
	private class TextExportPage extends ExportWizardPage {

		public TextExportPage(ExportWizard f) {
			// Passes null in the slot where the other export pages pass a preview builder or
			// options object.
			super(f, null);
		}
		
		 @Override
		 public void createControl(Composite parent) {
				super.createControl(parent);
				PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "cn.telnevia.help.TextExportWizard"); //$NON-NLS-1$
		 }
			
		public void performHelp() {
			PlatformUI.getWorkbench().getHelpSystem().displayHelp("cn.telnevia.help.TextExportWizard"); //$NON-NLS-1$
		}
	}

	@Override
	protected ExportWizardPage createPage() {
		return new TextExportPage(this);
	}
	
	public TextExportWizard(){
		super(ExportMessages.TextExportWizard_ExportToTxtFile, "TXT", "*.txt", new TextExporter()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
