/*
 * Sets up the PDF export: a PdfBuilder whose writer is an iText PdfWriter streaming to the output
 * path from the job properties, and an options page previewed by PdfPreviewBuilder.
 */
package cn.telnevia.app.exports;

import cn.telnevia.app.AppMessages;
import cn.telnevia.app.exports.formats.PdfBuilder;
import cn.telnevia.Object.editor.preview.builders.PdfPreviewBuilder;

import com.lowagie.text.DocWriter;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;

public class PdfExportWizard extends ExportWizard {

    public PdfExportWizard() {
        super(AppMessages.ActionCatalog_ExportPdf, "PDF", "*.pdf", new PdfBuilder("PDF") { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            @Override
            public DocWriter createWriter(Document d) throws Exception {
                // The output stream is opened only when the builder asks for a writer, not when
                // the wizard is constructed.
                return PdfWriter.getInstance(d, new FileOutputStream(getProperties().getName4()));
            }
        });
    }

    @Override
    protected ExportWizardPage createPage() {
        return new ExportOptionsWizardPage(this, new PdfPreviewBuilder());
    }
}
