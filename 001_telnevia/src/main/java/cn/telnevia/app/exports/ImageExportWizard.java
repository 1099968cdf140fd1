/*
 * Exports the current map as an image file. init presets the job: its width field carries the
 * image format code, the title carries the first extension, auto-open is turned off, map layout is
 * forced and the job is disabled. doExport resolves the root cell for the editor input and passes
 * it to ImageExport.exportImage as a one-unit progress task. The inner page adds a format combo.
 * Each choice rewrites the file extension and stores the code and extension back into the export
 * session, so width and title stay paired.
 */
package cn.telnevia.app.exports;

import cn.telnevia.app.exports.formats.ImageExport;
import cn.telnevia.new_.properties.PropertyToolkit;
import cn.telnevia.mindmap.ImageFormat;
import cn.telnevia.model.Cell;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class ImageExportWizard extends FileExportWizard {

    public ImageExportWizard() {
        super(ExportMessages.ImageExportWizard_ExportImage,"Image", "*.bmp");
    }

    @Override
    protected ExportWizardPage createPage() {
        return new ImageExportPage(this);
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        super.init(workbench, selection);
        if (getJob() != null) {
            // The format code stored in width selects which extension becomes the title.
            getJob().setTitle(ImageFormat.getExtensionsByCode(getJob().getWidth())[0]);
            getJob().getProperties().setValue("OPEN_NOW", Boolean.valueOf(false));
            getJob().getProperties().setValue("ALWAYS_MAP_LAYOUT", Boolean.valueOf(true));
            getJob().getProperties().setValue("LEVEL", Integer.valueOf(-1));
            getJob().setEnabled(false);
        }
    }

    @Override
    protected boolean canExport() {

        return true;
    }

    @Override
    protected void doExport(IProgressMonitor monitor) throws Exception {
        // The root is resolved before the task begins, so a failure here skips beginTask and done.
        Cell root = getJob().cellFor(getModel().getEditorView().getInput());

        try {
            monitor.beginTask(ExportMessages.ImageExportWizard_ExportImage2, 1);
            ImageExport.exportImage(root);
            
            monitor.worked(1);
        } catch (Exception e) {
            // The exception is rethrown so that performFinish can report it on the page.
            throw e;
        } finally {
            monitor.done();
        }
    }

    
    private class ImageExportPage extends ExportWizardPage {

        private TypeChooser typePanel = null;

        public void performHelp() {
            PlatformUI.getWorkbench()
                    .getHelpSystem().displayHelp(
                            "cn.telnevia.help.ImageExportWizard");
        }

        public ImageExportPage(FileExportWizard wizard) {
            super(wizard, new cn.telnevia.Object.editor.preview.builders.ImagePreviewBuilder());
        }

        @Override
        protected void createSettingsControls(Composite container,
                PropertyToolkit toolkit) {

            super.createSettingsControls(container, toolkit);
            typePanel = new TypeChooser(container,
                    ExportMessages.ImageExportWizard_Type);
            typePanel.getCombo().addListener(SWT.Selection, createTypeListener());
            toolkit.adapt(typePanel.getContainer());
            toolkit.adapt(typePanel.getLabel(), false, false);
            GridDataFactory.fillDefaults().grab(true, false).hint(120, -1).indent(0, 10).applyTo(typePanel.getContainer());

            // With no session there is nothing to restore or write back. Otherwise the saved type
            // is selected first and then applied, which keeps the session consistent with the
            // combo.
            if (getExportSession() != null) {
                selectSavedType();
                applyTypeToSettings();
            }

        }

        @Override
        public void createControl(Composite parent) {
            super.createControl(parent);
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this.getControl(), "cn.telnevia.help.ImageExportWizard");
        }

        private Listener createTypeListener() {
            return new Listener() {
                public void handleEvent(Event event) {
                    String extention = typePanel.getSelectedFormat().extension;
                    setFileExtensions(new String[]{extention});
                    // Example: with the path "/out/map.bmp" and the extension ".png", the dot
                    // comes after the last slash, so the path becomes "/out/map.png".
                    String path = getPathOrDefault(null);
                    if (path != null && !path.endsWith(extention)) {
                        // only a dot in the file name itself starts the extension
                        int p = path.lastIndexOf('.');
                        // For "/out/a.b/map" the last dot lies before the last slash, so the path
                        // is kept without a change. setPath still runs in that case.
                        if (p >= 0 && p > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'))) {
                            path = path.substring(0, p) + extention;
                        }
                        setPath(path);
                    }
                    // The settings are applied before the preview refreshes, so the preview
                    // reflects the newly chosen format.
                    applyTypeToSettings();
                    updatePreview();
                }
            };
        }

        private void selectSavedType() {
            // The session's width is read as a format code, which restricts the allowed extensions
            // to that format's list.
            int type = getExportSession().getWidth();
            typePanel.selectFormatById(type);
            setFileExtensions(ImageFormat.getExtensionsByCode(type));
        }

        private void applyTypeToSettings() {
            int type = typePanel.getSelectedFormat().code;
            getExportSession().setWidth(type);
            String[] extention = ImageFormat.getExtensionsByCode(type);
            // The title changes only when the format lists at least one extension, otherwise the
            // previous title remains.
            if (extention.length > 0) {
                getExportSession().setTitle(extention[0]);
            }
        }

    }
}
