/*
 * Captures the editor model of the active multi-page editor when the workbench initializes the
 * wizard, and only in that case asks the subclass to build an export job. Subclasses read both
 * through getModel and getJob, and the wizard owns the job and disposes it along with itself.
 */
package cn.telnevia.app.exports;

import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.model.Properties2;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * 导出嚮导基类。
 *
 */
public abstract class ExportWizardBase extends Wizard implements IExportWizard {
    private EditorModel model;
    private Properties2 job = null;

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        IEditorPart activeEditor = workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        // Any other active editor leaves the model null and createJob uncalled, so callers can
        // detect the missing content through null getters.
        if (!(activeEditor instanceof MultiPageEditor)) {
            model = null;
        } else {
            MultiPageEditor sme = (MultiPageEditor) activeEditor;
            model = sme.getCurrentPage().getViewer().getEditorModel();
            // The model is assigned first so that createJob implementations can already read it
            // through getModel().
            job = createJob();
        }
    }

    protected abstract Properties2 createJob();

    public EditorModel getModel() {
        return model;
    }

    public Properties2 getJob() {
        return job;
    }

    @Override
    public void dispose() {
        // The reference is cleared after disposal, so a repeated dispose call does not dispose the
        // job twice.
        if (job != null) {
            job.dispose();
            job = null;
        }
        super.dispose();
    }

}
