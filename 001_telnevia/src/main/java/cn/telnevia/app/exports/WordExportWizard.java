/*
 * Export wizard that pairs a Word exporter with the WORD format and *.doc filter, and adds a
 * style-mapping section to the export options page. The section has five rows, for levels 0 to 4.
 * Each row has a label taken from the default mapping and a read-only combo listing every record
 * in StyleMappings. The mapping lives in the export session under STYLE_MAPPING_CONTENT. On first
 * use the default mapping is stored there, and each combo is then set from the stored record for
 * its level. Choosing an entry replaces that level's record in the mapping and refreshes the
 * preview.
 */
package cn.telnevia.app.exports;

import cn.telnevia.model.IndexedRecords;
import cn.telnevia.model.Record;
import cn.telnevia.app.exports.formats.StyleMappings;
import cn.telnevia.app.exports.formats.WordExporter;
import cn.telnevia.Object.editor.preview.builders.WordOptions;
import cn.telnevia.new_.properties.PropertyToolkit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.PlatformUI;

public class WordExportWizard extends ExportWizard implements IExportWizard {
	private class WordExportPage extends ExportOptionsWizardPage {
		/**
		 * The combos are kept in creation order, and each carries its level under the "LEVEL" data
		 * key.
		 */
		private List<Combo> styleCombos = null;
		/**
		 * This holds the same object that is stored in the session properties, so putRecord in the
		 * listener changes the session's mapping directly.
		 */
		private IndexedRecords styleMapping = null;
		
		 @Override
		 public void createControl(Composite parent) {
			 	super.createControl(parent);
				PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "cn.telnevia.help.WordExportWizard"); //$NON-NLS-1$
		 }
			
		public void performHelp() {
			PlatformUI.getWorkbench().getHelpSystem().displayHelp("cn.telnevia.help.WordExportWizard"); //$NON-NLS-1$
		}
		
		public WordExportPage(ExportWizard f) {
			super(f, new WordOptions());
		}
		
		@Override
		public void createSettingsControls(Composite composite, PropertyToolkit widgetFactory) {
			super.createSettingsControls(composite, widgetFactory);
			Composite styleGroup = widgetFactory.createSectionComposite(
				composite, ExportMessages.WordExportWizard_StyleMapping, 2, null); 
			GridLayoutFactory.swtDefaults().numColumns(2).applyTo(styleGroup);
			
			styleCombos = new ArrayList<Combo>();
			// The default mapping supplies the row labels and, when nothing has been saved yet,
			// the initial mapping itself.
			IndexedRecords records = StyleMappings.getDefaultMapping();
			// The rows are fixed at levels 0 to 4, so the mapping must hold a record for each of
			// those levels.
			addStyleRow(styleGroup, records, 0, widgetFactory);
			addStyleRow(styleGroup, records, 1, widgetFactory);
			addStyleRow(styleGroup, records, 2, widgetFactory); 
			addStyleRow(styleGroup, records, 3, widgetFactory); 
			addStyleRow(styleGroup, records, 4, widgetFactory);
			
			if (getExportSession() != null){
				styleMapping = ((IndexedRecords)getExportSession().getProperties().getValue(
												"STYLE_MAPPING_CONTENT")); //$NON-NLS-1$
				// A null value here means nothing has been stored yet, so the defaults are stored
				// and shown.
				if (styleMapping == null) { //Never selected before
					styleMapping = records;
					getExportSession().getProperties().setValue("STYLE_MAPPING_CONTENT", styleMapping); //$NON-NLS-1$
				}
				
				for (Combo styleCombo : styleCombos){
					// The level is unboxed from the Integer that addStyleRow stored on the combo.
					int level = (Integer)styleCombo.getData("LEVEL"); //$NON-NLS-1$
					styleCombo.setText(styleMapping.getRecord(level).kind);
				}
			}
		}
		
		private void addStyleRow(Composite composite, IndexedRecords mapping, 
				int level, PropertyToolkit widgetFactory){
			Label label = widgetFactory.createLabel(composite, mapping.getKind(level), SWT.NONE);
			GridDataFactory.swtDefaults().applyTo(label);
			Combo styleCombo = widgetFactory.createCombo(composite, SWT.READ_ONLY);
			addStyleNames(styleCombo);
			// This tag links the combo to its mapping index, both when the combos are first set
			// and in the selection listener.
			styleCombo.setData("LEVEL", level); //$NON-NLS-1$
			styleCombo.addListener(SWT.Selection, createComboListener());
			GridDataFactory.fillDefaults().grab(true, false).hint(70, SWT.DEFAULT).applyTo(styleCombo);  
			styleCombos.add(styleCombo);
		}
		
		private Listener createComboListener(){
			return new Listener(){
				public void handleEvent(Event event) {
					// Only combos built by this page are handled; events from any other widget are
					// ignored.
					if (event.widget instanceof Combo && styleCombos.contains(event.widget)){
						Combo combo = (Combo)event.widget;
						int level = (Integer)combo.getData("LEVEL"); //$NON-NLS-1$
						// The selection index maps straight into StyleMappings.getRecords(),
						// because addStyleNames added the items in that same order. For example,
						// picking the third item (index 2) on the level-1 combo stores
						// getRecords().get(2) as the record for level 1.
						styleMapping.putRecord(level, StyleMappings.getRecords().get(combo.getSelectionIndex()));
						updatePreview();
					}
				}
			};
		}
		
		public void addStyleNames(Combo combo) {
			// The item order here must match the list order, because the listener looks records up
			// by selection index.
			for (Record record : StyleMappings.getRecords()){
				combo.add(record.kind);
			}
		}
	}
	
	@Override
	protected ExportWizardPage createPage() {
		return new WordExportPage(this);
	}
	
	public WordExportWizard(){
		super(ExportMessages.WordExportWizard_ExportWord, "WORD", "*.doc", new WordExporter()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
