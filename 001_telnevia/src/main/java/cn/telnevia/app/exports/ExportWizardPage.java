/*
 * Builds the target page of a file or directory export wizard: a scrolling form with a path field,
 * a browse button and an open-after-export checkbox, a settings section that subclasses fill, and
 * a preview pane in a sash beside the form when a preview model exists and the export is
 * available. Edits to the path, typed or chosen in a dialog, run validatePath. validatePath sets
 * the page message and completion flag, and it stores an accepted path as the job's name. The
 * checkbox and the job's "OPEN_NOW" property update each other in both directions. Preview
 * refresh, shell centering and form reflow are posted to the display queue, so they run after
 * createControl returns.
 */
package cn.telnevia.app.exports;

import cn.telnevia.app.FileLocker;
import cn.telnevia.model.Properties2;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.new_.properties.FormUtils;
import cn.telnevia.editor.slideshow.PageElement;
import cn.telnevia.new_.properties.PropertyToolkit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class ExportWizardPage extends WizardPage {

    /**
     * Supplies the title, extension, job properties and source model; it must be non-null because
     * the constructor reads its title at once.
     */
    private FileExportWizard exportWizard;
    /**
     * True when the target is a single file and false when it is a directory; this picks the
     * dialog in browse and decides how an existing directory is judged in validatePath.
     */
    private boolean fileMode;
    /**
     * Preview model, which may be null, in which case no preview pane is built; dispose releases
     * it and sets it back to null.
     */
    private PageElement exportModel;
    /**
     * Filter patterns for the save dialog, already rewritten by setFileExtensions so that a
     * leading dot becomes a wildcard.
     */
    private String[] fileExtensions = null;
    /**
     * Set by enablePreview; if it is true when createControl finishes, the form is disabled
     * through hidePreview.
     */
    private boolean previewEnabled = false;
    private ScrolledForm scrolledForm = null;
    private Text pathText = null;
    private Button openAfterExportButton = null;
    private Button browseButton;

    /**
     * The page starts incomplete and only becomes complete once validatePath accepts a path; the
     * single extension, e.g. ".pdf", is stored as "*.pdf".
     */
    public ExportWizardPage(FileExportWizard exportWizard,
            PageElement exportModel, boolean fileMode) {
        super(exportWizard.title);
        this.exportWizard = exportWizard;
        this.exportModel = exportModel;
        this.fileMode = fileMode;
        setFileExtensions(new String[] { exportWizard.extension });
        setTitle(exportWizard.title);
        setPageComplete(false);
    }

    /**
     * Defaults to file mode.
     */
    public ExportWizardPage(FileExportWizard exportWizard,
            PageElement exportModel) {
        this(exportWizard, exportModel, true);
    }

    public FileExportWizard getExportWizard() {
        return exportWizard;
    }

    public PageElement getExportModel() {
        return exportModel;
    }

    public boolean isFileMode() {
        return fileMode;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    @SuppressWarnings("deprecation")
    public void createControl(Composite parent) {

        boolean canShowPreview = canShowPreview();
        Composite composite;
        // With a preview, a horizontal sash holds the form on the left and the preview group on
        // the right; without one, the form sits directly in the parent and becomes the page
        // control.
        if (canShowPreview) {
            composite = new SashForm(parent, SWT.SMOOTH | SWT.HORIZONTAL);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
        } else {
            composite = parent;
        }

        PropertyToolkit factory = new PropertyToolkit(Display.getCurrent());
        factory.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WIDGET_BACKGROUND));
        scrolledForm = factory.createScrolledForm(composite);

        if (canShowPreview) {
            GridDataFactory.fillDefaults().grab(true, true).applyTo(
                    scrolledForm);
        }

        GridLayoutFactory.swtDefaults().spacing(5, 20).applyTo(
                scrolledForm.getBody());

        Composite targetSection = factory.createSectionComposite(scrolledForm
                .getBody(), getItemTypeName(false),
                ExpandableComposite.TWISTIE
                        | ExpandableComposite.COMPACT,
                null);

        GridLayoutFactory.swtDefaults().applyTo(targetSection);
        createTargetControls(targetSection, factory);

        // This section is empty unless a subclass overrides createSettingsControls.
        Composite optsSection = factory.createSectionComposite(scrolledForm
                .getBody(),
                ExportMessages.CommonExportWizardPage_Settings,
                ExpandableComposite.TWISTIE
                        | ExpandableComposite.COMPACT,
                null);

        GridLayoutFactory.swtDefaults().applyTo(optsSection);
        createSettingsControls(optsSection, factory);

        if (canShowPreview) {
            Group previewGroup = factory.createGroup(composite,
                    ExportMessages.CommonExportWizardPage_Preview);
            GridLayoutFactory.swtDefaults().applyTo(previewGroup);
            createPreviewControl(previewGroup, factory);
        }

        // This must run after createTargetControls, because it sets the selection of the checkbox
        // built there.
        initializeState(parent, factory);

        if (canShowPreview) {
            ((SashForm) composite).setWeights(new int[] { 4, 10 });
            setControl(composite);
        } else {
            setControl(scrolledForm);
        }

        Display.getCurrent().asyncExec(new Runnable() {
            @Override
            public void run() {
                reflowForm();
            }
        });

        // enablePreview has no effect on the form before scrolledForm exists, so a flag set
        // earlier is applied here.
        if (previewEnabled) {
            hidePreview();
        }
    }

    /**
     * A preview is offered only when a model exists and the wizard does not report its export as
     * missing.
     */
    private boolean canShowPreview() {
        return getExportModel() != null
                && !getExportWizard().isExportMissing();
    }

    protected void createTargetControls(Composite targetSection,
            PropertyToolkit factory) {
        Label toLbl = factory.createLabel(targetSection,
                ExportMessages.CommonExportWizardPage_To
                        + getItemTypeName(true)
                        + ExportMessages.CommonExportWizardPage_AfterTo);
        GridDataFactory.swtDefaults().applyTo(toLbl);

        Composite pathComp = factory.createComposite(targetSection);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(pathComp);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(pathComp);
        pathText = factory.createText(pathComp, "", SWT.SINGLE | SWT.BORDER);//$NON-NLS-1$
        GridDataFactory.fillDefaults().grab(true, false).hint(120, SWT.DEFAULT)
                .applyTo(pathText);
        pathText.addListener(SWT.Modify, createListener());

        browseButton = factory.createButton(pathComp,
                ExportMessages.CommonExportWizardPage_Browse, SWT.PUSH);
        browseButton.addListener(SWT.Selection, createListener());
        GridDataFactory.swtDefaults().applyTo(browseButton);

        openAfterExportButton = factory.createButton(targetSection,
                ExportMessages.CommonExportWizardPage_Open
                        + getItemTypeName(true)
                        + ExportMessages.CommonExportWizardPage_AfterExport,
                SWT.CHECK);
        openAfterExportButton.addListener(SWT.Selection, createListener());

        GridDataFactory.swtDefaults().applyTo(openAfterExportButton);
    }

    /**
     * Each widget gets its own instance, but every instance dispatches on event.widget, so one
     * body serves the path field, the checkbox and the browse button.
     */
    private Listener createListener() {
        return new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (event.widget == pathText) {
                    validatePath();
                } else if (event.widget == openAfterExportButton) {
                    // Writes the checkbox state into the job; the property listener added in
                    // initializeState may then set the same value back on the checkbox.
                    getExportSession().getProperties().setValue(
                            "OPEN_NOW",
                            Boolean.valueOf(
                                    openAfterExportButton.getSelection()));
                } else if (event.widget == browseButton) {
                    browse();
                }
            }

        };
    }

    @Override
    public boolean isPageComplete() {
        // Needs both a non-empty path and the flag set by validatePath; before createControl,
        // pathText is null and the page reads as incomplete.
        return getPathOrDefault(null) != null && super.isPageComplete();
    }

    protected void createPreviewControl(Composite previewGroup,
            PropertyToolkit factory) {
        // Without a model there is nothing to show; the viewer gets a 640x480 size hint.
        if (getExportModel() == null) return;

        Control mainViewer = getExportModel().createPreviewComposite(
                previewGroup, 0);
        if (mainViewer != null) {
            GridDataFactory.fillDefaults().grab(true, true)
                    .hint(640, 480).applyTo(mainViewer);
        }
    }

    /**
     * Hook for subclasses; the base page adds no settings.
     */
    protected void createSettingsControls(Composite optGroup,
            PropertyToolkit factory) {

    }

    /**
     * Posted to the display queue; it does nothing if the model or the job is missing, and
     * otherwise passes the job as print options and the editor input as content.
     */
    public void updatePreview() {
        Display.getCurrent().asyncExec(new Runnable() {
            @Override
            public void run() {
            	if ( getExportModel() == null ) return;
            	if ( getExportSession() == null ) return;
                getExportModel().setPrintOptions(getExportSession());
                getExportModel().setContent(getExportSource());
            }
        });
    }

    @SuppressWarnings("deprecation")
	protected void initializeState(Composite parent,
            PropertyToolkit factory) {
        // Without a job there is no property to bind, so the whole form is disabled.
        if (getExportSession() == null) {
            hidePreview();
        } else {
            // The checkbox starts from the job's "OPEN_NOW" value, which is read as true when
            // unset.
            openAfterExportButton.setSelection(
                    getExportSession().getProperties().getBoolean(
                            "OPEN_NOW", true));
            // Keeps the checkbox in step when the property changes elsewhere; the new value is
            // cast to Boolean, so a non-Boolean value would throw ClassCastException.
            getExportSession().getProperties()
                    .getChangeSupport()
                    .addPropertyChangeListener("OPEN_NOW",
                            new PropertyChangeListener() {
                                @Override
                                public void propertyChange(
                                        PropertyChangeEvent evt) {
                                    openAfterExportButton
                                            .setSelection((Boolean) evt
                                                    .getNewValue());
                                }
                            });
        }

        Display.getCurrent().asyncExec(new Runnable() {
            @Override
            public void run() {
                if (getExportModel() == null) return;

                // Centers the shell on the display's client area: a 1920x1080 area and an 800x600
                // shell give x=560 and y=240. The first preview update follows.
                Rectangle bounds = getShell().getBounds();
                Rectangle displayBounds = getShell().getDisplay()
                        .getClientArea();
                bounds.x = (displayBounds.width - bounds.width) / 2;
                bounds.y = (displayBounds.height - bounds.height) / 2;

                getShell().setBounds(bounds);
                updatePreview();
            }
        });
    }

    /**
     * The job's properties act as the export session; the result may be null, which
     * initializeState and updatePreview check.
     */
    protected Properties2 getExportSession() {
        return exportWizard.getJob();
    }

    public String getPathOrDefault(String defaultvalue) {
        if (pathText == null) return defaultvalue;

        String value = pathText.getText();
        // A null or empty text both yield the default, so getPathOrDefault(null) returns null for
        // an empty field.
        return (value == null || "".equals(value)) ? defaultvalue : value;
    }

    public void setPath(String string) {
        // Null is ignored; setText fires SWT.Modify, so a new path is validated at once.
        if (pathText != null && string != null) {
            pathText.setText(string);
        }
    }

    public void setOpenAfterExportEnabled(boolean openAfterExportEnabled,
            boolean openAfterExportVisible) {
        // Does nothing before createTargetControls has built the checkbox.
        if (this.openAfterExportButton != null) {
            openAfterExportButton.setEnabled(openAfterExportEnabled);
        }
    }

    public void enablePreview() {
        previewEnabled = true;
        hidePreview();
    }

    @SuppressWarnings("deprecation")
	public void hidePreview() {
        if (scrolledForm != null) FormUtils.setFormEnabled(scrolledForm, false);
    }

    /**
     * Rewrites the caller's array in place, e.g. {".html", "*.txt"} becomes {"*.html", "*.txt"}; a
     * null array throws NullPointerException.
     */
    public void setFileExtensions(String[] extensions) {
        this.fileExtensions = extensions;
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].startsWith(".")) { //$NON-NLS-1$
                extensions[i] = "*" + extensions[i]; //$NON-NLS-1$
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void reflowForm() {
        if (scrolledForm != null) scrolledForm.reflow(true);
    }

    protected Object getExportSource() {
        // Requires the wizard's model and its editor view to be non-null.
        return this.getExportWizard().getModel().getEditorView().getInput();
    }

	/**
	 * Validates the path.
	 */
    protected void validatePath() {
        String name = getPathOrDefault(null);
        // Cases are tried in order: empty name, existing file, existing directory, then a path
        // that does not exist yet.
        if (name == null) {
            setMessage(getItemTypeName(false)
                    + ExportMessages.CommonExportWizardPage_NameIsEmpty,
                    WizardPage.ERROR);
            setPageComplete(false);
        } else {
            File file = new File(name);
            if (file.exists() && !file.isDirectory()) {
                // An existing file is accepted with an overwrite warning unless FileLocker reports
                // it as in use.
                if (FileLocker.isAlreadyRunning(file)) {
                    setMessage(getItemTypeName(false)
                            + ExportMessages.CommonExportWizardPage_CurrentlyOccupied,
                            WizardPage.ERROR);
                    setPageComplete(false);
                } else {
                    // Clears any earlier error first, because the error and the warning share the
                    // message area.
                    setMessage(null, WizardPage.ERROR);
                    setMessage(
                            getItemTypeName(false)
                                    + ExportMessages.CommonExportWizardPage_AlreadyExists,
                            WizardPage.WARNING);
                    setPageComplete(true);
                    // Every accepted path is stored as the job's name.
                    getExportSession().setName(name);
                }
            } else if (file.isDirectory()) {
                // In file mode a directory is rejected, using the empty-name message.
                if (isFileMode()) {
                    setMessage(getItemTypeName(false)
                            + ExportMessages.CommonExportWizardPage_NameIsEmpty,
                            WizardPage.ERROR);
                    setPageComplete(false);
                } else {
                    setMessage(null);
                    setPageComplete(true);
                    getExportSession().setName(name);
                }
            } else {
                // Creating and deleting a probe file tests whether the path can be written; if
                // createNewFile returns false the name is still accepted, and only an IOException
                // marks it invalid.
                try {
                    if (file.createNewFile()) {
                        file.delete();
                    }
                    setMessage(null);
                    setPageComplete(true);
                    getExportSession().setName(name);
                } catch (IOException e) {
                    setMessage(getItemTypeName(false)
                            + ExportMessages.CommonExportWizardPage_NameIsInvalid,
                            WizardPage.ERROR);
                    setPageComplete(false);
                }
            }
        }

        // Update buttons
        this.getContainer().updateButtons();
    }

    /**
     * True returns the lower-cased message for use inside sentences such as the To label; false
     * returns it unchanged for section titles and the start of messages.
     */
    private String getItemTypeName(boolean capitalize) {
        String s = isFileMode() ? ExportMessages.CommonExportWizardPage_File
                : ExportMessages.CommonExportWizardPage_Directory;
        return capitalize ? s.toLowerCase() : s;
    }

    /**
     * Opens a file selection dialog.
     */
    protected void browse() {
        // The save dialog is prefilled with the typed path or, if that is empty, with the source
        // topic's text followed by the job title. The source must be a TopicNode or the cast
        // throws. A chosen path goes through setPath and so through validatePath, and cancel
        // leaves the field unchanged.
        if (isFileMode()) {
            FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
            dialog.setFilterExtensions(fileExtensions);
            String val = getPathOrDefault(null);
            if (val == null) {
                val = ((TopicNode) getExportSource())
                        .getTextOrDefault()
                        + getExportSession().getTitle();
            }
            dialog.setFileName(val);
            String fileName = dialog.open();
            if (fileName != null) {
                setPath(fileName);
            }
        } else {
            DirectoryDialog dialog = new DirectoryDialog(getShell());
            String dirName = dialog.open();
            if (dirName != null) {
                setPath(dirName);
            }
        }
    }

    @Override
    public void dispose() {
        // The model is nulled after disposal, so later calls to canShowPreview and updatePreview
        // see no model.
        if (exportModel != null) {
            exportModel.dispose();
            exportModel = null;
        }
        super.dispose();
    }
}
