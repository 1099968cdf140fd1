/*
 * Runs a tabbed editor that keeps its own list of EditorPage2 objects in step with the tabs of
 * MultiPageEditorPart, so list index and tab index must stay equal. Pages are added by building
 * their control and registering the viewer canvas as a tab, and removed from both places at the
 * same index. The HistoryTarget model created in init is shared with each page's editor context
 * and feeds isDirty together with a local flag. SelectionProxy forwards selection calls to
 * whichever page is active, and pageChange keeps a single page active before it notifies selection
 * and page listeners. After dispose the model and page list are null.
 */
package cn.telnevia.new_.context;

import cn.telnevia.new_.graphics.FontUtil;
import cn.telnevia.new_.undo.HistoryTarget;
import cn.telnevia.new_.undo.ListHistory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageSelectionProvider;

public abstract class MultiPageEditor extends MultiPageEditorPart implements IPageChangeProvider {

    /**
     * The fonts and highlight colour are static and shared by all editors; selectionColor is per
     * instance and is refreshed from the tab folder on each addEditorPage.
     */
    public static final Font titleFont = FontUtil.SYSTEM_FONT;

    public static final Font labelFont = FontUtil.boldFont;

    public Color selectionColor = ColorConstants.white;

    public static final Color highlightColor = ColorConstants.yellow;

    // 所有编辑页面
    private List<EditorPage2> pages = new ArrayList<>();

    private List<IPageChangedListener> pageChangedListeners = new ArrayList<>();

    /**
     * Registries told about this editor through notifyCreated and notifyDisposed, not about single
     * pages.
     */
    private List<SaveablePartRegistry> pageListeners = new ArrayList<>();

    /**
     * Created as a ListHistory in init and set to null in dispose; isDirty and doSave dereference
     * it, so they need init to have run first.
     */
    private HistoryTarget model;

    /**
     * Local dirty flag, ORed with the model's state in isDirty; removePageAt sets it and doSave
     * clears it.
     */
    private boolean dirty = false;

    private SelectionProxy selectionProvider = new SelectionProxy();

    public SelectionProxy getSelectionProvider() {
        return selectionProvider;
    }

    /**
     * The page is appended to the list only after addPage, so its list index equals its new tab
     * index. Its editor context receives this editor's history model through setPrintSettings.
     */
    public void addEditorPage(EditorPage2 page) {
        createPageControl(page);

        EditorModel editorModel = page.getViewer().getEditorModel();
        if (editorModel instanceof EditorContext)
            ((EditorContext) editorModel).setPrintSettings(model);

        pages.add(page);

        selectionColor = getContainerFolder().getSelectionBackground();
    }

    /**
     * createControl runs first so the page has its control under the container before its canvas
     * is registered as a tab.
     */
    private void createPageControl(EditorPage2 page) {
        // 创建页面控件
        page.createControl(getContainer());
        // 将页面画布添加为新页
        addPage(page.getViewer().getCanvas());
    }

    /**
     * A page not in the list gives index -1, which is passed on unchanged to removePageAt.
     */
    public void removeEditorPage(EditorPage2 page) {
        removePageAt(indexOfPage(page));
    }

    /**
     * Removes the tab and the list entry at the same index, detaches the model, disposes the page,
     * then activates a neighbour: with 3 pages, removing index 2 leaves 2 pages, so index becomes
     * 1; when no page is left the index is -1 and nothing is activated.
     */
    public void removePageAt(int index) {
        removePage(index);
        EditorPage2 page = pages.remove(index);
        EditorModel editorModel = page.getViewer().getEditorModel();
        if (editorModel instanceof EditorContext)
            ((EditorContext) editorModel).setPrintSettings(null);
        page.dispose();
        if (index == getPageCount()) index--;
        if (index >= 0) setActivePage(index);
        dirty = true;
    }

    public int indexOfPage(EditorPage2 page) {
        return pages.indexOf(page);
    }

    /**
     * Only resets dirty state (local flag and model saved mark) and fires PROP_DIRTY; this method
     * writes nothing itself.
     */
    public void doSave(IProgressMonitor monitor) {
        dirty = false;
        model.markSaved();
        fireDirtyChange();
    }

    public void doSaveAs() {
    }

    public boolean isSaveAsAllowed() {
        return true;
    }

    @Override
    public boolean isDirty() {
        // Dirty when any of the three sources says so, so markSaved on the model and a false flag
        // are both needed before this returns false.
        return dirty || model.isModified() || super.isDirty();
    }

    /**
     * Sets the flag without firing PROP_DIRTY; call fireDirtyChange afterwards for the UI to see
     * it.
     */
    public void markDirty() {
        this.dirty = true;
    }

    /**
     * The model is set before anything else, and the proxy becomes the site's selection provider
     * before the subclass hook initInput runs.
     */
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        setModel(new ListHistory());
        setSite(site);
        setInput(input);
        site.setSelectionProvider(selectionProvider);
        initInput(input);
    }

    public void setModel(HistoryTarget model) {
        this.model = model;
    }

    protected void initInput(IEditorInput input) {
    }

    protected void releaseInput(IEditorInput input) {
    }

    public void addPageChangedListener(IPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    public void addPageListener(SaveablePartRegistry listener) {
        pageListeners.add(listener);
    }

    public void removePageListener(SaveablePartRegistry listener) {
        pageListeners.remove(listener);
    }

    protected void notifyCreated() {
        for (SaveablePartRegistry registry : pageListeners) {
            registry.addSaveablePart(this);
        }
    }

    protected void notifyDisposed() {
        for (SaveablePartRegistry registry : pageListeners) {
            registry.removeSaveablePart(this);
        }
    }

    public Object getSelectedPage() {
        return getCurrentPage();
    }

    /**
     * The null check covers calls after dispose, when the list has been set to null.
     */
    public EditorPage2 getCurrentPage() {
        if (pages == null) return null;
        return pages.get(getActivePage());
    }

    public void removePageChangedListener(IPageChangedListener listener) {
        pageChangedListeners.remove(listener);
    }

    /**
     * Notifies any page changed listeners that the selected page has changed.
     *
     * @param page the selected page.
     * @see IPageChangedListener#pageChanged
     */
    protected void firePageChanged(Object page) {
        // Each listener gets its own PageChangedEvent carrying the given page.
        for (IPageChangedListener listener : pageChangedListeners) {
            listener.pageChanged(new PageChangedEvent(this, page));
        }
    }

    public void fireDirtyChange() {
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    public CTabFolder getContainerFolder() {
        return (CTabFolder) getContainer();
    }

    /**
     * Other pages are deactivated before super.pageChange and the new page is activated after it,
     * so at most one page is active. Passing null to the proxy makes it build the event from the
     * new page's selection.
     */
    @Override
    protected void pageChange(int index) {
        EditorPage2 page = pages.get(index);
        for (EditorPage2 other : pages)
            if (other != page && other.isActive()) other.setActive(false);

        super.pageChange(index);

        page = pages.get(index);
        if (!page.isActive()) page.setActive(true);

        selectionProvider.selectionChanged(null);
        firePageChanged(pages.get(index));
    }

    /**
     * Reorders the list, then sets each tab's control to the canvas at the same list index.
     * Example: pages A,B,C moved from 0 to 2 become B,C,A, so tab 0 shows B and tab 2 shows A.
     */
    protected void movePage(int source, int target) {
        pages.add(target, pages.remove(source));
        // rebuild all pages
        int size = pages.size();
        EditorPage2 page;
        for (int i = 0; i < size; i++) {
            page = pages.get(i);
            setControl(i, page.getViewer().getCanvas());
            page.layoutPage();
        }
        pages.get(target).getViewer().getCanvas().setVisible(true);
        setActivePage(target);
    }

    @Override
    public String getPageText(int index) {
        return super.getPageText(index);
    }

    /**
     * A null title is ignored and the tab keeps its old text.
     */
    @Override
    public void setPageText(int index, String text) {
        if (text != null) super.setPageText(index, text);
    }

    /**
     * These overrides only delegate; they raise the protected methods of MultiPageEditorPart to
     * public.
     */
    @Override
    public int getActivePage() {
        return super.getActivePage();
    }

    @Override
    public void setActivePage(int pageIndex) {
        super.setActivePage(pageIndex);
    }

    /**
     * Returns the live list, not a copy; it is null after dispose.
     */
    public List<EditorPage2> getPages() {
        return pages;
    }

    public HistoryTarget getModel() {
        return model;
    }

    /**
     * releaseInput runs first while the editor input is still set. The model is disposed only when
     * unmodified, and the page list is nulled so getCurrentPage then returns null.
     */
    @Override
    public void dispose() {
        releaseInput(getEditorInput());
        if (model != null) {
            if (!model.isModified()) model.dispose();
            model = null;
        }
        for (EditorPage2 page : pages) {
            page.dispose();
        }
        pages.clear();
        pages = null;
        super.dispose();
    }

    /**
     * Acts as a proxy to the selection provider of the current page.
     */
    public class SelectionProxy extends MultiPageSelectionProvider implements ISelectionChangedListener {

        public SelectionProxy() {
            super(MultiPageEditor.this);
        }

        /**
         * Falls back to an empty selection when there is no current page or the page has no
         * provider.
         */
        public ISelection getSelection() {
            EditorPage2 page = getCurrentPage();
            if (page != null) {
                ISelectionProvider provider = page.getSelectionProvider();
                if (provider != null) return provider.getSelection();
            }
            return StructuredSelection.EMPTY;
        }

        /**
         * Does nothing when there is no current page or it has no provider.
         */
        public void setSelection(ISelection selection) {
            EditorPage2 page = getCurrentPage();
            if (page != null) {
                ISelectionProvider provider = page.getSelectionProvider();
                if (provider != null) {
                    provider.setSelection(selection);
                }
            }
        }

        /**
         * A null event is replaced by one built from the current page's selection; both normal and
         * post-selection listeners receive the same event.
         */
        public void selectionChanged(SelectionChangedEvent event) {
            if (event == null) event = new SelectionChangedEvent(this, getSelection());

            fireSelectionChanged(event);
            firePostSelectionChanged(event);
        }
    }
}
