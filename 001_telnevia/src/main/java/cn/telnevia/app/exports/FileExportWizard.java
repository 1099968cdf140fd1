/*
 * Holds the common file export flow. createJob wraps the model in a TopicFilter and sets a
 * watermark flag when the license check fails. addPages builds the subclass page and marks it with
 * an error when there is no content or the format cannot export. performFinish runs the subclass's
 * doExport under a cancelable progress dialog and then launches the produced file unless OPEN_NOW
 * is off. The expected order is base init, then addPages, then performFinish.
 */
package cn.telnevia.app.exports;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.app.exports.formats.TopicFilter;
import cn.telnevia.app.license.LicenseManager;
import cn.telnevia.app.ui.ProgramLauncher;
import cn.telnevia.model.Properties2;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.ui.IExportWizard;

/**
 * 文件导出嚮导基类。
 *
 */
public abstract class FileExportWizard extends ExportWizardBase implements IExportWizard {

    protected String title;
    protected String typeName;
    protected String extension;
    protected ExportWizardPage page = null;

    public FileExportWizard(String title, String typeName, String extension) {
        this.title = title;
        this.typeName = typeName;
        this.extension = extension;
    }

    @Override
    protected Properties2 createJob() {
        TopicFilter job = new TopicFilter(getModel());
        // WATER_PRINT is true exactly when LicenseManager.hasPermission() returns false.
        job.getProperties().setValue("WATER_PRINT", Boolean.valueOf(!LicenseManager.hasPermission()));
        return job;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public void addPages() {
        setWindowTitle(title);
        setDefaultPageImageDescriptor(ImageRegistry2.getDescriptor("export_wiz.png"));
        setNeedsProgressMonitor(true);
        page = createPage();
        if (page != null) {
            addPage(page);
            // The missing-content check runs first, so a wizard with no model shows NoContent
            // rather than CannotExport. Both error cases still enable the preview.
            if (isExportMissing()) {
                page.setErrorMessage(ExportMessages.CommonExportWizard_NoContent);
                page.enablePreview();
            } else if (!canExport()) {
                page.setErrorMessage(ExportMessages.CommonExportWizard_CannotExport);
                page.enablePreview();
            }
        }
    }

    public boolean isExportMissing() {
        // Both values are null when init found no multi-page editor, and the job is also null if
        // createJob returned null.
        return getModel() == null || getJob() == null;
    }

    protected abstract boolean canExport();

    protected abstract ExportWizardPage createPage();

    @Override
    public boolean canFinish() {
        return super.canFinish();
    }

    public boolean performFinish() {
        ProgressMonitorDialog monitor = new ProgressMonitorDialog(getShell());
        monitor.setCancelable(true);
        monitor.open();

        // Any exception from exporting or opening the file is printed and shown on the page, and
        // false keeps the wizard open. The finally block closes the progress dialog on every path.
        try {
            doExport(monitor.getProgressMonitor());
            openExportedFile();
        } catch (Exception e) {
            e.printStackTrace();
            page.setErrorMessage(e.getLocalizedMessage());
            return false;
        } finally {
            monitor.close();
        }

        return true;
    }

    protected void openExportedFile() {
        Properties2 p = getJob();
        // OPEN_NOW counts as true when unset, so files open by default and are launched through
        // the job's getName4() value.
        if (p.getProperties().getBoolean("OPEN_NOW", true)) {
            ProgramLauncher.launch(p.getName4());
        }
    }

    protected abstract void doExport(IProgressMonitor monitor) throws Exception;

}
