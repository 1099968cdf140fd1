/*
 * Base wizard that exports the map through a Loadable builder. init configures the job properties,
 * canExport defers to the builder's readiness, and doExport drives the builder in a fixed order.
 * That order is setProperties with the job, then one attach per filtered cell after giving the
 * cell an image path inside a fresh export directory, then activate to write the result. The
 * directory is held in outputPath and deleted in the finally block whether the export completes,
 * is cancelled or fails.
 */
package cn.telnevia.app.exports;

import cn.telnevia.mindmap.ImageFormat;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.Cell;
import cn.telnevia.model.Loadable;
import cn.telnevia.model.Properties2;
import cn.telnevia.archive.FileUtils;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public abstract class ExportWizard extends FileExportWizard {

    /**
     * The builder that produces the output; when it is null, canExport returns false and doExport
     * does nothing.
     */
    private Loadable loadable;

    /**
     * Export directory of the running export; it is null outside doExport.
     */
    private String outputPath = null;

    public ExportWizard(String title, String categoryName,
            String fileExtension, Loadable loadable) {
        super(title, categoryName, fileExtension);
        this.loadable = loadable;
    }

    @Override
    public void init(IWorkbench workbench,
            IStructuredSelection selection) {
        super.init(workbench, selection);
        Properties2 session = super.getJob();
        // The settings are applied only when the superclass supplied a job.
        if (session != null) {
            session.getProperties().setValue(
                    "LEVEL", Integer.valueOf(Integer.MAX_VALUE));
            session.setTitle(extension);
            session.setEnabled(true);
        }
    }

    @Override
    protected boolean canExport() {
        if (loadable != null)
            return loadable.isReady();

        return false;
    }

    @Override
    protected void doExport(IProgressMonitor monitor) throws Exception {
        if ( loadable == null ) return;
        final Properties2 props = getJob();
        // 获取临时文件夹
        this.outputPath = MapConstants.getTemplateStore().createExportDir(getTypeName());
        // getChildFilter returns null here; subclasses narrow the exported cells by overriding it.
        final Object[] cells = props.filterChildren(
                getModel().getEditorView().getInput(),
                getChildFilter());

        try {
            // Total work is cells.length + 2: one unit for preparing, one per cell and one for
            // saving; for example 5 cells give 7 units.
            monitor.beginTask(
                    ExportMessages.TextAndImagesExportWizard_Export
                            + getTypeName()
                            + ExportMessages.TextAndImagesExportWizard_Document,
                    cells.length + 2);

            // 准备文档
            monitor.subTask(
                    ExportMessages.TextAndImagesExportWizard_PreparingDocument);
            loadable.setProperties(props);
            monitor.worked(1);

            // 导出图片
            for (Object obj : cells) {
                // Cancelling stops before the next cell and also skips saving, but the finally
                // block still removes the export directory.
                if (monitor.isCanceled()) {
                    break;
                }
                Cell cell = props.cellFor(obj);
                // Each cell carries the export directory in tag and its target file in format
                // before it is passed to attach.
                cell.tag = this.outputPath;
                monitor.subTask(
                        ExportMessages.TextAndImagesExportWizard_Exporting
                                + cell.title + "..."); //$NON-NLS-1$
                // The name is the cell title plus the first extension for the cell's span code,
                // made safe for use as a file name.
                String fileSafeName = FileUtils
                        .makeSafeFileName(cell.title
                                + ImageFormat.getExtensionsByCode(cell.span)[0],
                                null);
                // When no safe name can be built, a uniquely named temp file with prefix IMAGE_
                // and the same extension is created in the export directory.
                if (fileSafeName == null) {
                    cell.format = File.createTempFile("IMAGE_", //$NON-NLS-1$
                            ImageFormat.getExtensionsByCode(cell.span)[0],
                            new File(outputPath)).getAbsolutePath();
                } else {
                    cell.format = new File(outputPath, fileSafeName)
                            .getAbsolutePath();
                }
                loadable.attach(cell);
                monitor.worked(1);
            }

            // 保存文件
            if (!monitor.isCanceled()) {
                monitor.subTask(
                        ExportMessages.TextAndImagesExportWizard_SavingFile);
                loadable.activate();
                monitor.worked(1);
            }
        } catch (Exception e) {
            // The exception is printed and rethrown, so the caller still sees the failure after
            // the finally block cleans up.
            e.printStackTrace();
            throw e;
        } finally {
            cleanupTempDir();
            monitor.done();
        }
    }

    protected IFilter getFilter() {
        return null;
    }

    protected IFilter getChildFilter() {
        return null;
    }

    private void cleanupTempDir() {
        // outputPath is null before an export and after cleanup, so a repeated call does nothing.
        if ( this.outputPath != null ) {
            FileUtils.deleteRecursively(new File(outputPath));
            this.outputPath = null;
        }
    }

}
