package cn.telnevia.app.exports;

import cn.telnevia.editor.slideshow.PageElement;

/**
 * Export page of a document format whose options (and preview) the export
 * wizard of that format adds. The page tells the wizard whether it shows
 * a help button.
 */
public class ExportOptionsWizardPage extends ExportWizardPage {

    public ExportOptionsWizardPage(FileExportWizard exportWizard,
            PageElement exportModel) {
        super(exportWizard, exportModel);
        exportWizard.setHelpAvailable(isHelpAvailable());
    }

    protected boolean isHelpAvailable() {
        return true;
    }

}
