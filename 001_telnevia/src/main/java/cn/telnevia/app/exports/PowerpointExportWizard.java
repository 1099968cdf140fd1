/*
 * Export wizard that pairs a PowerPoint exporter with the PPT format and *.ppt filter, and
 * supplies a page that adds a border checkbox and a footer text field to the inherited export
 * options. The page keeps both values in the export session's properties. It writes them once when
 * the controls are built and again on every change, then refreshes the preview. The page
 * constructor also sets AUTO_RESIZE to true in the same properties, before any controls exist.
 */
package cn.telnevia.app.exports;

import cn.telnevia.connection.TopicNode;
import cn.telnevia.Object.editor.preview.builders.PowerPointPreviewBuilder;
import cn.telnevia.app.exports.formats.PowerpointExporter;
import cn.telnevia.new_.properties.PropertyToolkit;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.PlatformUI;

public class PowerpointExportWizard extends ExportWizard implements IExportWizard {
	public PowerpointExportWizard(){
		super(ExportMessages.PowerpointExportWizard_ExportPowerpoint, "PPT", "*.ppt", new PowerpointExporter()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	public static class PowerpointExportPage extends ExportOptionsWizardPage {
		public PowerpointExportPage(ExportWizard f) {
			super(f, new PowerPointPreviewBuilder());
			// The session can be absent here, so the property write is guarded.
			if (getExportSession() != null){
				getExportSession().getProperties().setValue("AUTO_RESIZE", Boolean.valueOf(true)); //$NON-NLS-1$
			}
		}
		
		/**
		 * Both widgets stay null until createSettingsControls runs; the listener tells the widgets
		 * apart by comparing event.widget with these fields.
		 */
		private Button borderButton = null;
		private Text footerText = null;
		
		@Override
		public void createSettingsControls(Composite composite, PropertyToolkit widgetFactory) {
			super.createSettingsControls(composite, widgetFactory);
			borderButton = widgetFactory.createButton(composite, ExportMessages.PowerpointExportWizard_SetBorder, SWT.CHECK);
			borderButton.addListener(SWT.Selection, createEventListener());
			GridDataFactory.swtDefaults().applyTo(borderButton);
			
			Label label = widgetFactory.createLabel(composite, ExportMessages.PowerpointExportWizard_FooterText);
			GridDataFactory.swtDefaults().indent(0, 5).applyTo(label);
			
			footerText = widgetFactory.createText(composite, "", SWT.BORDER | SWT.SINGLE); //$NON-NLS-1$
			footerText.addListener(SWT.Modify, createEventListener());
			GridDataFactory.fillDefaults().grab(true,false).hint(120, SWT.DEFAULT).applyTo(footerText);
			
			if (getExportSession() != null){
				// Values already saved in the session win; otherwise the border defaults to on and
				// the footer defaults to the export source's text.
				borderButton.setSelection(getExportSession().getProperties().getBoolean("SET_BORDER", true)); //$NON-NLS-1$
				footerText.setText(getExportSession().getProperties().getString("PAGE_FOOTER_TEXT", getFooterText())); //$NON-NLS-1$
				
				// Writing the values back at once puts the defaults into the session even if the
				// user never touches either control.
				getExportSession().getProperties().setValue("SET_BORDER", borderButton.getSelection()); //$NON-NLS-1$
				getExportSession().getProperties().setValue("PAGE_FOOTER_TEXT", footerText.getText()); //$NON-NLS-1$
			}
		}
		
		private String getFooterText(){
			// The export source is cast to TopicNode, so any other kind of source throws
			// ClassCastException here.
			return ((TopicNode)getExportSource()).getTextOrDefault();
		}
		
		/**
		 * Each call builds a new listener, but every instance handles both widgets by dispatching
		 * on event.widget and ignores any other source.
		 */
		private Listener createEventListener(){
			return new Listener(){
				public void handleEvent(Event event) {
					if (event.widget == borderButton){
						getExportSession().getProperties().setValue("SET_BORDER", borderButton.getSelection()); //$NON-NLS-1$
						updatePreview();
					}else if (event.widget == footerText){
						getExportSession().getProperties().setValue("PAGE_FOOTER_TEXT", footerText.getText()); //$NON-NLS-1$
						updatePreview();
					}
				}
			};
		}
		
		@Override
		protected boolean isHelpAvailable(){
			return false;
		}
		
		 @Override
		 public void createControl(Composite parent) {
				super.createControl(parent);
				// The help id can only be attached after super.createControl, because getControl()
				// returns the control that call creates.
				PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "cn.telnevia.help.PowerpointExportWizard"); //$NON-NLS-1$
		 }
			
		public void performHelp() {
			PlatformUI.getWorkbench().getHelpSystem().displayHelp("cn.telnevia.help.PowerpointExportWizard"); //$NON-NLS-1$
		}
	}

	@Override
	protected ExportWizardPage createPage() {
		return new PowerpointExportPage(this);
	}
}
