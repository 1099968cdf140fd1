package cn.telnevia.app.exports;

import cn.telnevia.app.exports.formats.HtmlExporter;
import cn.telnevia.viewer.html.preview.model.HtmlPreview;

public class HtmlExportWizard extends FileExportWizard {

    public HtmlExportWizard() {
        super(ExportMessages.HtmlExportWizard_ExportToHtml,
                ExportMessages.HtmlExportWizard_HTML, "*.html", new HtmlExporter());
    }

    @Override
    protected ExportWizardPage createPage() {
        return new HtmlExportPage(this);
    }

    public static class HtmlExportPage extends PreviewExportPage {

        public HtmlExportPage(ExportWizardBase wizard) {
            super(wizard, new HtmlPreview());
        }
    }
}
