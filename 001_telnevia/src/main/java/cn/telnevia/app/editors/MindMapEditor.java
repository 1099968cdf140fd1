/*
 * Edits a mind map document as a multi-page editor with one MindMapPageEditor page per map.
 * initInput subscribes modelListener to the document's map list, so adding, removing or moving a
 * map adds, removes or reorders its page. createPages builds the first page at once, queues the
 * rest on the UI thread, and wires tab dragging, tab-change requests and the tab folder's mouse
 * handling. doSave writes the archive plus a thumbnail of the first map, with a retry prompt on
 * failure. saveToNewFile asks for a path first, and focus on any page runs checkFileChanged to
 * catch external deletion or modification. getAdapter creates the outline, property, find and
 * property sheet pages on first request and reuses them.
 */
package cn.telnevia.app.editors;

import cn.telnevia.Object.dialogs.FindOptions;
import cn.telnevia.Object.dialogs.TopicSearcher;
import cn.telnevia.Object.editor.MapEditorSetup;
import cn.telnevia.Object.editor.EditorAdapter;
import cn.telnevia.Object.editor.Messages;
import cn.telnevia.Object.editor.MindMapEditorInput;
import cn.telnevia.Object.editor.MindMapPageEditor;
import cn.telnevia.Object.editor.TabChangeListener;
import cn.telnevia.Object.editor.ZoomToolbar;
import cn.telnevia.Object.editor.registry.NamedElement;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.submap.outline.MapOutlinePage;
import cn.telnevia.app.Activator;
import cn.telnevia.app.AppConstants;
import cn.telnevia.app.actions2.EditorOpener;
import cn.telnevia.app.boundary.MindMapPropertySheetPage;
import cn.telnevia.app.exports.formats.ImageExport;
import cn.telnevia.app.dialog.DialogConstants;
import cn.telnevia.archive.FileUtils;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.connection.FileSource;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.colorpicker.TabDragController;
import cn.telnevia.new_.colorpicker.TabFolderController;
import cn.telnevia.new_.colorpicker.MoveListener;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.context.EditorPage;
import cn.telnevia.new_.context.EditorPage2;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.model.SelectionRequest;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.observable.ChangeEvent;
import cn.telnevia.observable.ChangeListener;
import cn.telnevia.observable.MoveEvent;

import java.io.File;
import java.io.OutputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public class MindMapEditor extends MultiPageEditor {
    /**
     * Editor id; saveToNewFile also passes it when registering the document with the template
     * store.
     */
    public static String EDITOR_ID = "cn.telnevia.standard.editors.MindMapEditor"; //$NON-NLS-1$

    /**
     * Model listener
     */
    private ChangeListener<MapObject> modelListener = new ChangeListener.NoOpChangeListener<MapObject>() {
        @Override
        public void afterAdd(ChangeEvent<MapObject> element) {
            // The new page is appended and activated, whatever index the map has in the list, and
            // the document is flagged dirty.
            addMapPage(element.element.getElement());
            markDirty();
        }

        @Override
        public void afterRemove(ChangeEvent<MapObject> element) {
            // Finds the page by identity of its input map and removes it.
            removeEditorPage(findPage(element.element.getElement()));
        }

        @Override
        public void afterMove(ChangeEvent<MapObject> element) {
            super.afterMove(element);
            // Assumes move notifications are MoveEvents. List indices are used directly as tab
            // indices, so page order has to mirror the map list.
            MoveEvent event = (MoveEvent) element;
            movePage(event.fromIndex, event.toIndex);
        }
    };

    private MapOutlinePage outlinePage = null;

    private EditorAdapter propertyPage = null;

    private TabDragController mapCanvasHelper = null;

    private FindOptions findOptions = null;

    private MindMapPropertySheetPage propertySheetPage = null;

    private TabFolderController contextHelper = null;

    /**
     * Reentrancy guard for checkFileChanged: its dialogs can return focus to a page and fire
     * FocusIn again while a check is still running.
     */
    private boolean checkingFile = false;

    protected void createPages() {
        updatePartName();

        // The first map's page is built synchronously so the editor has a page right away. The
        // others are queued with asyncExec and run after createPages returns, in list order.
        boolean firstTab = true;
        final MapElement ps = getDocument();
        for (MapObject tc : ps.getOwnerNode().getChildren()) {
            final TopicStyleHolder styleHolder = tc.getElement();
            if (firstTab) {
                addMapPage(styleHolder);
                firstTab = false;
            }
            else {
                Display.getCurrent().asyncExec(new Runnable() {
                    public void run() {
                        addMapPage(styleHolder);
                    }
                });
            }
        }
        // Posted after the page additions, so it runs after them and reactivates the first tab.
        // This overrides addMapPage activating the last page added.
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                if (getPageCount() > 0) { // not closed in the meantime (a failed import closes it at once)
                    setActivePage(0);
                }
            }
        });

        final CTabFolder tabFolder = getContainerFolder();
        // The zoom toolbar is created against this editor; no reference to it is kept here.
        new ZoomToolbar(this);

        mapCanvasHelper = new TabDragController(this);
        mapCanvasHelper.addMoveListener(new MoveListener() {
            public void onTabMoved(MultiPageEditor editor, int oldIndex, int newIndex) {

                // After a tab is dragged, builds a selection request for the new index holding the
                // current page's root map edit part and hands it to the model's current command.
                SelectionRequest command = new SelectionRequest(null, newIndex, null, false);
                EditorModel model = getCurrentPage().getViewer().getEditorModel();
                command.addChild(model.getRootPart().getAdapter(MapEditPart.class));
                model.getCurrentCommand().handleRequest(command);

            }
        });

        contextHelper = new TabFolderController(this);
        contextHelper.addListener(new TabChangeListener() {
            public void onTabChanged(EditorPage page, String oldTab, String newTab) {
                // A request is sent only when the tab name really changes; a null old tab counts
                // as a change. Example: "A" to "A" sends nothing, and null to "A" sends
                // NamedElement("A").
                if (oldTab == null || !oldTab.equals(newTab)) {
                    page.getViewer().getEditorModel().getCurrentCommand().handleRequest(new NamedElement(newTab));
                }
            }
        });

        tabFolder.addMouseListener(new MouseAdapter() {
            private Menu contextMenu = null;

            @Override
            public void mouseDoubleClick(MouseEvent e) {
                // A double click on empty tab-bar space, where no item lies under the point, runs
                // the contributor's property sheet action. A double click on a tab does nothing
                // here.
                CTabItem item = tabFolder.getItem(new Point(e.x, e.y));
                if (item == null) {
                    runContributorAction();
                }
            }

            @Override
            public void mouseDown(MouseEvent e) {
                // For any non-left button, the folder's menu is set only when the press lands on a
                // tab, so the context menu appears over tabs and not over empty space.
                if (!ClickInfo.isLeftButton(e.button)) {
                    CTabItem item = tabFolder.getItem(new Point(e.x, e.y));
                    if (item != null) {
                        tabFolder.setMenu(getContextMenu());
                    }
                    else {
                        tabFolder.setMenu(null);
                    }
                }

                super.mouseDown(e);
            }

            private Menu getContextMenu() {
                // The menu is built and filled by the contributor on first use, then reused for
                // every later right click.
                if (contextMenu == null) {
                    contextMenu = new Menu(tabFolder);
                    contributeContextMenu(contextMenu);
                }
                return contextMenu;
            }

        });

    }

    public EditorPage2 findPage(TopicStyleHolder map) {
        for (EditorPage2 page : getPages()) {
            // Compares by identity, so an equal but distinct map object is not matched.
            if (page.getInput() == map) {
                return page;
            }
        }
        return null;
    }

    private void updatePartName() {
        setPartName(getEditorInput().getName());
        setTitleToolTip(getEditorInput().getToolTipText());

        // Keeps the outline title in step with the input name once the outline page exists.
        if (outlinePage != null) {
            outlinePage.setRootTitle(getEditorInput().getName());
        }

    }

    private void runContributorAction() {
        ((MindMapContributor) getEditorSite().getActionBarContributor()).propertySheetAction.run();
    }

    private void contributeContextMenu(Menu menu) {
        ((MindMapContributor) getEditorSite().getActionBarContributor()).fillPopupMenu(menu);
    }

    public void addPageFromObject(MapObject obj) {
        addMapPage(obj.getElement());
    }

    private EditorPage addMapPage(TopicStyleHolder map) {
        EditorPage mindMapPageEditor = new MindMapPageEditor();
        mindMapPageEditor.attach(this, map);
        addEditorPage(mindMapPageEditor);
        mindMapPageEditor.layoutPage();
        // Every added page becomes the active one.
        setActivePage(getPages().size() - 1);
        return mindMapPageEditor;
    }

    @Override
    public void addEditorPage(EditorPage2 page) {
        super.addEditorPage(page);

        // Each page's viewer control checks the backing file on focus-in, so coming back to the
        // editor after an external change prompts the user.
        page.getViewer().getControl().addListener(SWT.FocusIn, new Listener() {

            public void handleEvent(Event event) {
                checkFileChanged();
            }

        });

    }

    @Override
    public void removePageAt(int index) {
        super.removePageAt(index);

        ((MindMapContributor) getEditorSite().getActionBarContributor()).updateSelectionActions(null);
    }

    @Override
    public void setFocus() {
        super.setFocus();
    }

    public MapElement getDocument() {
        return ((MindMapEditorInput) getEditorInput()).getDocument();
    }

    @Override
    protected void initInput(IEditorInput input) {
        new MapEditorSetup(this);
        // From here on, map additions, removals and moves in the document drive page changes
        // through modelListener.
        getDocument().getOwnerNode().getChildren().addListener(modelListener);

        super.initInput(input);
    }

    public String getSiteId() {
        return getSite().getId();

    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        MapElement ps = getDocument();
        // Documents without a file name go to saveToNewFile, which sets a name and then calls back
        // into doSave.
        if (ps.getFileName() != null) {
            notifyCreated();
            // The whole save repeats for as long as the user agrees to retry after a failure;
            // declining returns before super.doSave. The finally block cleans up the archive after
            // every attempt, before the retry, the return or super.doSave.
            while (true) {
                try {
                    // Save the map
                    MindMapArchive.save(ps);

                    // Save the image
                    OutputStream out = MindMapArchive.openThumbnailOutput(ps, true);
                    // The thumbnail is a render of the first map only, at DEFAULT_IMAGE_SIZE with
                    // DEFAULT_INSETS as margin.
                    TopicStyleHolder mMap = ps.getOwnerNode().getChildren().first().getElement();
                    TopicData container = new TopicData(mMap);
                    container.size = AppConstants.DEFAULT_IMAGE_SIZE;
                    container.properties.setValue("EXP_MARGIN", AppConstants.DEFAULT_INSETS);

                    ImageExport.writeRendered(container, out);
                }
                catch (Exception e) {
                    Activator.logError("Saving files", e);
                    // Let user choose to retry
                    if (!MessageDialog.openQuestion(this.getSite().getShell(),
                            DialogConstants.commonDialogTitle,
                            Messages.MindMapEditor_ErrMsgCannotSaveFile)) {
                        return;
                    }
                    continue;
                }
                finally {
                    // Close the archive
                    MindMapArchive.cleanup(ps);
                }

                // Reached only after an attempt finishes without an exception; notifyDisposed
                // pairs with the notifyCreated call made before the loop.
                super.doSave(monitor);
                notifyDisposed();
                return;
            }
        }
        else {
            // Save to a new file
            saveToNewFile(monitor);
        }
    }

    @Override
    public void doSaveAs() {
        // Save As has no caller monitor, so a NullProgressMonitor takes any cancellation.
        saveToNewFile(new NullProgressMonitor());
    }

    /**
     * Save to a new file name
     */
    public void saveToNewFile(IProgressMonitor monitor) {
        String nmapExt = MapConstants.FileType.TelneviaFile.getExtension();
        MindMapEditorInput input = (MindMapEditorInput) getEditorInput();
        MapElement ps = input.getDocument();
        FileDialog dlg = new FileDialog(getSite().getShell(), SWT.SAVE);

        dlg.setFilterExtensions(new String[] { "*" + nmapExt });
        TopicNode aRoot = (TopicNode) ps.getOwnerNode().getChildren().first().getElement();

        String fileName = null;
        // An existing path is offered in absolute form. Otherwise the suggestion comes from
        // makeSafeFileName, given the root topic's title plus the extension and the input name,
        // which gets the extension if it lacks it.
        if (input.getFilePath() != null) {
            fileName = new File(input.getFilePath()).getAbsolutePath();
        }
        else {
            //  Suggests a file name based on the editor input name
            String tName = input.getName();

            if (!tName.endsWith(nmapExt)) {
                tName += nmapExt;
            }

            fileName = FileUtils.makeSafeFileName(aRoot.getOwnerTopic().getTitle() + nmapExt, tName);
        }

        dlg.setFileName(fileName);

        String newFileName;
        // Cancelling the dialog marks the monitor cancelled and returns. A missing extension is
        // appended, so "plan" becomes "plan" followed by the extension. A new path is accepted as
        // is. An existing path is accepted only after the overwrite confirmation, which deletes
        // the old file; otherwise the dialog opens again.
        while (true) {
            newFileName = dlg.open();
            if (newFileName == null) {
                monitor.setCanceled(true);
                return;
            }
            if (!newFileName.endsWith(nmapExt)) {
                newFileName += nmapExt;
            }

            if (!(new File(newFileName).exists())) {
                break;
            }
            else if (MessageDialog.openConfirm(getSite().getShell(), DialogConstants.commonDialogTitle, newFileName + Messages.MindMapEditor_Overwrite)) {
                new File(newFileName).delete();
                break;
            }
        }

        // The document is unregistered before the rename and registered again after the save under
        // the new file name.
        MapConstants.getTemplateStore().unregister(ps);

        ps.setFileName(newFileName);
        input.setFileName(newFileName);
        // The document now has a file name, so doSave takes the archive branch; the null monitor
        // only reaches super.doSave.
        doSave(null);

        MapConstants.getTemplateStore().register(ps, MindMapEditor.EDITOR_ID);
        updatePartName();

        super.doSaveAs();
    }

    @Override
    public Object getAdapter(Class type) {
        if (type == IContentOutlinePage.class) {
            // The outline, property, find and property sheet adapters are created on the first
            // request and returned again on later ones. The two controllers are created in
            // createPages and stay null until then.
            if (outlinePage == null) {
                outlinePage = new MapOutlinePage(this);
            }
            return outlinePage;
        }

        if (type == EditorAdapter.class) {
            if (propertyPage == null) {
                propertyPage = new EditorAdapter(this);
            }
            return propertyPage;
        }

        if (type == FindOptions.class) {
            if (findOptions == null) {
                findOptions = new TopicSearcher(this);
            }
            return findOptions;
        }

        if (type == IPropertySheetPage.class) {
            if (propertySheetPage == null) {
                propertySheetPage = new MindMapPropertySheetPage(this);
            }
            return propertySheetPage;
        }

        if (type == TabDragController.class) {
            return mapCanvasHelper;
        }
        if (type == TabFolderController.class) {
            return contextHelper;
        }

        return super.getAdapter(type);
    }

    @Override
    public void dispose() {
        // Disposes the property adapter first, then unregisters the document from the template
        // store and disposes the input, and only then runs the superclass dispose.
        if (propertyPage != null) {
            propertyPage.dispose();
            propertyPage = null;
        }

        MindMapEditorInput input = (MindMapEditorInput) getEditorInput();
        MapConstants.getTemplateStore().unregister(input.getDocument());
        input.dispose();

        super.dispose();
    }

    /**
     * Check the file's modification time
     */
    private void checkFileChanged() {
        // A check already in progress makes nested focus events return at once.
        if (checkingFile) {
            return;
        }

        checkingFile = true;

        // Compare file lastmod time against ps
        MapElement ps = ((MindMapEditorInput) getEditorInput()).getDocument();
        // Only documents that have a file name are checked against the disk.
        if (ps != null && ps.getFileName() != null) {
            String fileName = ps.getFileName();

            Shell ws = getSite().getShell();
            File file = new File(fileName);
            // If the file has vanished, answering yes writes it again to the same path. Answering
            // no clears the file name and flags the editor dirty, so the next save goes through
            // saveToNewFile.
            if (!file.exists()) {
                // Confirm save
                if (MessageDialog.openQuestion(ws,
                        DialogConstants.commonDialogTitle,
                        String.format(Messages.GraphicalViewer_SaveAgain, file.getAbsoluteFile()))) {
                    doSave(new NullProgressMonitor());
                }
                else {
                    // Clear file name
                    ((FileSource) ps).setFileName(null);
                    markDirty();
                    fireDirtyChange();
                }
            }
            else if (file.lastModified() > ((FileSource) ps).getLastModified()) {
                // Offer reload or ignore
                if (MessageDialog.openQuestion(ws,
                        DialogConstants.commonDialogTitle,
                        String.format(Messages.GraphicalViewer_ReloadFile, file.getAbsoluteFile()))) {
                    reopenEditor(fileName);
                    return; // the editor closes: no more asking when the focus comes back to it
                }
                else {
                    // Touch the file
                    file.setLastModified(System.currentTimeMillis());
                    ((FileSource) ps).markLoaded();
                    markDirty();
                    fireDirtyChange();
                }
            }
        }

        // Released only on the paths where the editor stays open.
        checkingFile = false;
    }

    /**
     * Close the current editor and reopen the specified file
     */
    private void reopenEditor(final String fileName) {
        // The window is captured now so the reopen step does not need this editor's site after the
        // close.
        final IWorkbenchWindow window = getSite().getWorkbenchWindow();
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                // Close editor without prompting
                getSite().getPage().closeEditor(MindMapEditor.this, false);

                // Closing and reopening run in separate queued runnables, so the reopen happens in
                // a later turn of the event loop, after the close has run and after
                // checkFileChanged has returned.
                Display.getCurrent().asyncExec(new Runnable() {
                    public void run() {
                        // Open the editor again
                        new EditorOpener(window).openPath(fileName, false);

                    }
                });
            }
        });
    }

}
