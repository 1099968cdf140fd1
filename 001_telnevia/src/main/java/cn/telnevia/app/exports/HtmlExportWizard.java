/*
 * Configures the shared export wizard for HTML with a title, a format label, a "*.html" filter and
 * an HtmlExporter, and gives it an options page whose preview model is an HtmlPreviewBuilder.
 */
package cn.telnevia.app.exports;

import cn.telnevia.app.exports.formats.HtmlExporter;
import cn.telnevia.Object.editor.preview.builders.HtmlPreviewBuilder;

public class HtmlExportWizard extends ExportWizard {

    public HtmlExportWizard() {
        super(ExportMessages.HtmlExportWizard_ExportToHtml,
                ExportMessages.HtmlExportWizard_HTML, "*.html", new HtmlExporter());
    }

    @Override
    protected ExportWizardPage createPage() {
        return new HtmlExportPage(this);
    }

    public static class HtmlExportPage extends ExportOptionsWizardPage {

        public HtmlExportPage(FileExportWizard wizard) {
            super(wizard, new HtmlPreviewBuilder());
        }
    }
}
