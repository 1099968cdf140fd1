package cn.telnevia.app.views;

import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editor.MindMapPageEditor;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.editor.tool.Tool;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.context.ContextActivator;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.context.SaveablePartRegistry;
import cn.telnevia.new_.workbench.SetFlagAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Base view that follows the selection of the active mind map editor.
 *
 */
public abstract class AbstractMindMapView extends ViewPart implements
        ISelectionChangedListener, ISelectionListener,SaveablePartRegistry {
    
    /**
     * The active part.
     */
    private IWorkbenchPart currentPart = null;
    
    /**
     * The active selection
     */
    private ISelection currentSelection = null;
    
    /**
     * The part listener to process part closed event to clear selection in view.
     */
    private IPartListener2 partTracker = null;
    
    /**
     * flag indicates whether the view is disposed.
     */
    private boolean disposed = false;
    
    /**
     * Listen selection changed events of the current part's selection provider.
     */
    public void selectionChanged(SelectionChangedEvent event) {
        // The stored part is used instead of the event source, so the update goes through the
        // overridable two-argument method and the view stays attached to the same editor.
        this.selectionChanged(this.getCurrentPart(), event.getSelection());
    }

    /**
     * When selection has changed in a workbench part, this method should be
     * called to update this view with current selection information.
     * @param part
     *            the workbench part
     * @param selection
     *            the selection in the part.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // Only a null part or a MultiPageEditor is accepted. Selections from any other part are
        // ignored, so the view keeps the last editor's state while other views are active.
        if (part == null || part instanceof MultiPageEditor) {
            // Listeners are detached from the old part before the field is replaced and attached
            // after, so they are never left on a part the view no longer tracks.
            this.unregisterSelectionListener();
            this.currentPart = part;
            this.currentSelection = selection;
            this.registerSelectionListener();
        }
    }

    /**
     * Create partControl
     * @param parent
     *            the container
     */
    public void createPartControl(Composite parent) {
        // The view takes its first state from the active editor before it starts listening. With
        // no active page, it stays empty until a part is activated.
        IWorkbenchPage page = this.getSite().getWorkbenchWindow().getActivePage();
        if (page != null) {
            this.selectionChanged(page.getActiveEditor(), page.getSelection());
        }

        // The tracker is installed after the initial sync. It clears the view when editors open or
        // close and follows activation.
        this.partTracker = new PartTracker();
        this.getSite().getWorkbenchWindow()
                .getPartService().addPartListener(this.partTracker);
    }

    /**
     * clear the selection
     */
    protected void clearSelection() {
        this.selectionChanged(null, null);
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#dispose()
     */
    @Override
    public void dispose() {
        // The view detaches from the editor and the part service before clearing, so no callback
        // arrives while the view is being torn down.
        this.unregisterSelectionListener();
        if (this.partTracker != null) {
            this.getSite().getWorkbenchWindow()
                    .getPartService().removePartListener(this.partTracker);
            this.partTracker = null;
        }
        // The clear goes through selectionChanged, so subclass overrides see a final null part
        // before the disposed flag is set.
        this.clearSelection();
        this.disposed = true;
        super.dispose();
    }
    
    /**
     * This becomes true only at the end of dispose, so it is still false while subclasses run
     * their own dispose logic.
     */
    public boolean isDisposed2() {
        return disposed;
    }

    /**
     * Returns the current part.
     * @return the current part.
     */
    public IWorkbenchPart getCurrentPart() {
        return currentPart;
    }

    /**
     * Returns the current selection.
     * @return the selection
     */
    public ISelection getCurrentSelection() {
        return currentSelection;
    }
    
    /**
     * get first selected element in current selection
     * @return the first selected element in current selection. <code>null</code> if there is nothing,
     * or if the selection is not structured.
     */
    public Object getFirstSelectedElement() {
        ISelection selection = this.getEffectiveSelection();
        if (selection != null && selection instanceof IStructuredSelection) {        
            return ((IStructuredSelection) selection).getFirstElement();
        }
        return null;
    }
    
    /**
     *get current mind map editor.
     * @return the current mind map editor.
     */
    public MindMapEditor getMindMapEditor() {
        if (this.currentPart instanceof MindMapEditor) {
            return (MindMapEditor) this.currentPart;
        }
        
        return null;
    }

    /**
     *the editor selection.
     * @return the editor selection.
     */
    public ISelection getEffectiveSelection() {
        // A null or empty stored selection falls back to the live selection of the current mind
        // map editor. It yields null when no mind map editor is tracked.
        if (this.currentSelection != null && !this.currentSelection.isEmpty()) {
            return this.currentSelection;
        }
        
        MindMapEditor editor = this.getMindMapEditor();
        if (editor != null) {
            return editor.getSite().getSelectionProvider().getSelection();
        }
        
        return null;
    }
    /**
     *get model editor.
     * @return the model editor.
     */
    public MindMapPageEditor getMapModel() {
        // This assumes the current page of a MindMapEditor is a MindMapPageEditor. Any other page
        // type throws ClassCastException. Each getter below returns null as soon as an earlier
        // link in the chain is null.
        return this.getMindMapEditor() == null ? null
            : (MindMapPageEditor) this.getMindMapEditor().getCurrentPage();
    }

    /**
     *the editor handle.
     * @return the editor handle.
     */
    public EditorHost getDocument() {
        MindMapPageEditor model = this.getMapModel();
        return model == null ? null : (EditorHost) model.getViewer();
    }
    
    /**
     *the current mind map.
     * @return the current mind map.
     */
    public EditorContext getCurrentMap() {
        EditorHost handle = this.getDocument();
        return handle == null ? null : handle.getEditorContext();
    }

    /**
     *the editor part.
     * @return the selected diagram.
     */
    public Tool getDiagramContext() {
        EditorContext map = this.getCurrentMap();
        return map == null ? null : map.getRootTool();
    }

    /**
     *the style holder of the current document.
     * @return the style holder of the current document.
     */
    public TopicStyleHolder getActionTarget() {
        EditorHost handle = this.getDocument();
        return handle == null ? null : handle.getStyleHolder();
    }

    /**
     *the selected topic.
     * @return the selected topic.
     */
    public TopicNodeBase getSelectedTopic() {
        Object item = this.getFirstSelectedElement();
        if (item instanceof TopicNodeBase) {
            return (TopicNodeBase) item;
        }
        return null;
    }

    /**
     *refresh the selection.
     */
    public void refreshSelection() {
        // This replays the stored part and selection, which re-registers the listeners and lets
        // subclasses redraw. It does nothing when the stored part is neither null nor a
        // MultiPageEditor.
        this.selectionChanged(this.currentPart, this.currentSelection);
    }
   
    /*
     * (non-Javadoc)
     * @see cn.telnevia.new_.context.SaveablePartRegistry#addSaveablePart(org.eclipse.ui.ISaveablePart)
     */
    public void addSaveablePart(ISaveablePart part) {
        
    }

    /*
     * (non-Javadoc)
     * @see cn.telnevia.new_.context.SaveablePartRegistry#removeSaveablePart(org.eclipse.ui.ISaveablePart)
     */
    public void removeSaveablePart(ISaveablePart part) {
        
    }
    
    /**
     * get help id
     * @return the help id
     */
    protected String getHelpId() {
        return null;
    }

    /**
     *handle part select events.
     * @param ref the part reference
     */
    protected void onPartActivated(IWorkbenchPartReference ref) {
        // getPart(false) does not restore a part that has not been created yet. Such a part comes
        // back as null and is ignored.
        IWorkbenchPart part = ref.getPart(false);
        if (part instanceof MultiPageEditor) {
            this.unregisterSelectionListener();
            this.currentPart = part;
            this.registerSelectionListener();
            // The selection is pulled at activation because the provider's listener only reports
            // later changes.
            if (this.currentPart != null
                && this.currentPart.getSite().getSelectionProvider() != null) {
                this.selectionChanged(currentPart, this.currentPart.getSite()
                    .getSelectionProvider().getSelection());
            }
        }

        // When this view is active, its own help id is used. Otherwise the root tool's label is
        // used, falling back to the label of command 1 when that label is null.
        if (part == this) {
            ContextActivator.activateContext2(this.getHelpId());
        } else {
            EditorContext map = this.getCurrentMap();
            if (map != null) {
                String helpId = map.getRootTool().getLabel();
                ContextActivator.activateContext2(helpId == null ?
                    map.getCommand(1).getLabel()
                    : helpId);
            }
        }
    }

    /**
     *register the selection.
     */
    private void registerSelectionListener() {
        // The view registers as both page listener and selection listener.
        // unregisterSelectionListener must undo exactly the same pair.
        if (this.currentPart instanceof MultiPageEditor) {
            MultiPageEditor multiPageEditor = (MultiPageEditor) this.currentPart;
            multiPageEditor.addPageListener(this);
            ISelectionProvider provider = multiPageEditor.getSite().getSelectionProvider();
            if (provider != null) {
                provider.addSelectionChangedListener(this);
            }
        }
    }

    /**
     *unregister the selection.
     */
    private void unregisterSelectionListener() {
        if (this.currentPart instanceof MultiPageEditor) {
            MultiPageEditor multiPageEditor = (MultiPageEditor) this.currentPart;
            multiPageEditor.removePageListener(this);
            ISelectionProvider provider = multiPageEditor.getSite().getSelectionProvider();
            if (provider != null) {
                provider.removeSelectionChangedListener(this);
            }
        }
    }
    
    /**
     *Install global action.
     * @param actionBars the action bars
     * @param id the action id
     * @param command the command code of executed command.
     */
    protected void installGlobalAction(IActionBars actionBars, String id,
            int command) {
        // Each call creates a new action instance for the given command code.
        actionBars.setGlobalActionHandler(id, this.createGlobalAction(command));
    }

    /**
     *set the global action enabled.
     * @param actionId
     *            the action id
     * @param enable
     *            <code>true</code> if enable the accelerator key..
     */
    protected void setGlobalActionEnabled(String actionId, boolean enable) {
        IAction projectAction = this.getViewSite()
                .getActionBars().getGlobalActionHandler(actionId);
        // Ids with no installed handler are silently ignored.
        if (projectAction != null) {
            projectAction.setEnabled(enable);
        }
    }
    
    /**
     * get global action instance
     * @param commandType the action type
     * @return the application set action.
     */
    protected IAction createGlobalAction(int commandType) {
        return new SetFlagAction(commandType);
    }
    
    /**
     * The part listener to process part closed event to clear selection in
     * view.
     */
    private class PartTracker extends PartListenerAdapter {
        /*
         * (non-Javadoc)
         * @see cn.telnevia.app.views.PartListenerAdapter#partOpened(org.eclipse.ui.IWorkbenchPartReference)
         */
        @Override
        public void partOpened(IWorkbenchPartReference ref) {
            super.partOpened(ref);
            // Opening a part clears the view only when the active page has no active editor left.
            this.clearSelectionWithoutEditor();
        }

        /*
         * (non-Javadoc)
         * @see cn.telnevia.app.views.PartListenerAdapter#partClosed(org.eclipse.ui.IWorkbenchPartReference)
         */
        @Override
        public void partClosed(IWorkbenchPartReference ref) {
            super.partClosed(ref);
            this.clearSelectionWithoutEditor();
        }

        /*
         * (non-Javadoc)
         * @see cn.telnevia.app.views.PartListenerAdapter#partActivated(org.eclipse.ui.IWorkbenchPartReference)
         */
        @Override
        public void partActivated(IWorkbenchPartReference ref) {
            super.partActivated(ref);
            AbstractMindMapView.this.onPartActivated(ref);
        }

        /**
         * clear the selection as no editor selected.
         */
        private void clearSelectionWithoutEditor() {
            // This checks the active window of the whole workbench, which need not be the window
            // holding this view.
            IWorkbenchWindow window = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow();
            if (window != null) {
                IWorkbenchPage page = window.getActivePage();
                if (page != null && page.getActiveEditor() != null) {
                    return;
                }
            }
            AbstractMindMapView.this.clearSelection();
        }
    }
}
