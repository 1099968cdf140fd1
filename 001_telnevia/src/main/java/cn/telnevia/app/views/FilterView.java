/*
 * Shows the active document's marker filter as a flat checkbox tree, with one row per marker and a
 * final row for topics that carry no marker. refreshTree reads the check states from
 * MarkerFilterState, and checking a row sends a SelectionEvent to the current map's policy.
 * selectionChanged moves the shared modelListener from the old filter state to the new one, so
 * changes in the model also rebuild the tree. A StackLayout on the parent shows the tree when a
 * filter state exists and a message panel when it does not.
 */
package cn.telnevia.app.views;

import cn.telnevia.app.ActionCatalog.ActionRegistry;
import cn.telnevia.app.action.ToolBarActionItem;
import cn.telnevia.app.dialog.BaseContentProvider;
import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.filter.FilterObserver;
import cn.telnevia.Object.filter.MarkerFilterState;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.new_.model.SelectionEvent;
import cn.telnevia.new_.context.filter.ListenableFilter;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Filter View
 */
public class FilterView extends AbstractMindMapView {

    /**
     * Filter View Id
     */
    public static final String FILTER_VIEW_ID = "cn.telnevia.standard.views.filter";//$NON-NLS-1$

    /**
     * This string is both the label text and the tree element for the unmarked row. Rows are
     * matched against it with equals, so it acts as the sentinel in the content provider, the
     * sorter, the check listener and refreshTree.
     */
    private static final String NO_MARKERS_LABEL = ViewMessages.FilterView_NoMarkerTopics;

    /**
     * Every callback does the same thing: it rebuilds the tree and re-reads the check states. It
     * is attached to only one filter state at a time, in selectionChanged.
     */
    private FilterObserver modelListener = new FilterObserver.Adapter() {

        @Override
        public void onChanged(ListenableFilter toucher, boolean key) {
            refreshTree();
        }

        @Override
        public void onOpened(ImageProvider iconObject) {
            refreshTree();
        }

        @Override
        public void onRenamed(ImageProvider iconObject, String oldName, String newName) {
            refreshTree();
        }

        @Override
        public void onAdded(ImageProvider iconObject) {
            refreshTree();
        }

    };
    /**
     * When this is null there is no document. refreshTree then shows the empty panel, and setFocus
     * disables the three global actions.
     */
    private MarkerFilterState filterModel = null;
    private TreeViewer treeViewer = null;
    private Composite emptyPanel;
    /**
     * The stack shows one child of the parent at a time, either the tree control or emptyPanel.
     * showTreeOrEmpty chooses which by setting topControl.
     */
    private StackLayout stackLayout = new StackLayout();
    private Composite container = null;

    private class FilterLabelProvider extends LabelProvider {

        @Override
        public Image getImage(Object element) {
            if (element instanceof ImageProvider) {
                return ((ImageProvider) element).getImage();
            }
            return super.getImage(element);
        }

        /**
         * While an action target topic exists, a marker's text comes from that topic's change
         * notifier instead of the marker's own label text. Non-marker elements, such as the
         * sentinel string, fall back to the default text.
         */
        @Override
        public String getText(Object element) {
            if (element instanceof ImageProvider) {
                ImageProvider iconObject = (ImageProvider) element;
                TopicStyleHolder topic = getActionTarget();
                if (topic != null) {
                    return topic.getChangeNotifier().getDisplayName(iconObject);
                }
                return iconObject.getLabelText();
            }
            return super.getText(element);
        }

    }
    private class FilterContentProvider extends BaseContentProvider {

        /**
         * The input argument is ignored and the field is read on every call, so a refresh always
         * reflects the current filterModel. The sentinel is always appended, for example two
         * markers give three rows, and a null model gives only the sentinel.
         */
        @Override
        public Object[] getElements(Object inputElement) {
            List<Object> list = new ArrayList<Object>();
            if (filterModel != null) {
                list.addAll(filterModel.getMarkerStates().keySet());
            }
            list.add(NO_MARKERS_LABEL);
            return list.toArray();
        }
    }

    private class TopicSorter extends ViewerSorter {

        /**
         * Keeps the sentinel row last. Comparing the sentinel with a marker returns a positive
         * value, and the reverse returns a negative one. All other pairs use the default sorting.
         */
        @Override
        public int compare(Viewer viewer, Object e1, Object e2) {
            if (NO_MARKERS_LABEL.equals(e1)) {
                return Integer.MAX_VALUE;
            }
            if (NO_MARKERS_LABEL.equals(e2)) {
                return Integer.MIN_VALUE;
            }
            return super.compare(viewer, e1, e2);
        }

    }

    /**
     * Constructor
     */
    public FilterView() {
        // nothing required
    }

    @Override
    public void init(IViewSite site) throws PartInitException {
        super.init(site);
        IActionBars bars = site.getActionBars();
        // Each global action id is bound to a handler in this view's action bars. setFocus later
        // enables or disables these same three ids.
        installGlobalAction(bars, ActionRegistry.ACTION_FIRST.getId(), 72);
        installGlobalAction(bars, ActionRegistry.ACTION_SECOND.getId(), 75);
        installGlobalAction(bars, ActionRegistry.ACTION_THIRD.getId(), 73);
    }

    @Override
    public void createPartControl(Composite parent) {
        IWorkbenchWindow window = this.getViewSite().getWorkbenchWindow();
        IToolBarManager tbm = this.getViewSite().getActionBars().getToolBarManager();
        // The same three registry actions are also added as toolbar items. Only the first one is
        // created with the flag set to true.
        tbm.add(new ToolBarActionItem(ActionRegistry.ACTION_FIRST.create(window), true));
        tbm.add(new ToolBarActionItem(ActionRegistry.ACTION_SECOND.create(window), false));
        tbm.add(new ToolBarActionItem(ActionRegistry.ACTION_THIRD.create(window), false));

        // The tree and emptyPanel are both children of parent, and the stack layout is set on
        // parent, so only one of them is visible.
        container = parent;
        container.setLayout(stackLayout);
        treeViewer = new TreeViewer(container, SWT.CHECK | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
                | SWT.FULL_SELECTION);
        Tree tree = treeViewer.getTree();
        tree.setLinesVisible(false);
        tree.setLayoutData(new GridData(GridData.FILL_BOTH));
        treeViewer.setContentProvider(new FilterContentProvider());
        treeViewer.setLabelProvider(new FilterLabelProvider());
        treeViewer.setSorter(new TopicSorter());
        // Reacts only to checkbox toggles (detail CHECK), not to plain row selection.
        tree.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {
                if (event.detail == SWT.CHECK) {
                    TreeItem item = (TreeItem) event.item;
                    Object element = item.getData();
                    SelectionEvent command = null;
                    if (element instanceof ImageProvider) {
                        ImageProvider nid = (ImageProvider) element;
                        // For a marker row the event carries the marker. The code chosen depends
                        // on whether the box is now checked or unchecked.
                        command = new SelectionEvent(item.getChecked() ? 70 : 71, nid);
                    } else if (NO_MARKERS_LABEL.equals(element)) {
                        // The sentinel row builds the same pair of codes without a marker.
                        command = new SelectionEvent(item.getChecked() ? 70 : 71);
                    }
                    if (command != null) {
                        EditorContext context = getCurrentMap();
                        // With no open map, the toggle changes only the widget and is not sent
                        // anywhere.
                        if (context != null) {
                            context.getRootPart().getAdapter(MapEditPart.class).getContextModel().getPolicy().register(command);
                        }
                    }
                }
            }
        });

        emptyPanel = new Composite(parent, SWT.NONE);
        emptyPanel.setLayout(new FillLayout());

        Label emptyLabel = new Label(emptyPanel, SWT.NONE);
        emptyLabel.setText(ViewMessages.FilterView_FiltersNotAvailable);

        // The base part is set up only after both stack children exist. The final refreshTree then
        // picks which child to show.
        super.createPartControl(parent);

        refreshTree();
    }

    @Override
    public void setFocus() {
        if (treeViewer != null && !treeViewer.getControl().isDisposed()) {
            treeViewer.getControl().setFocus();
        }
        // The global actions are enabled only while a filter state is attached.
        boolean flag = filterModel != null;
        setGlobalActionEnabled(ActionRegistry.ACTION_FIRST.getId(), flag);
        setGlobalActionEnabled(ActionRegistry.ACTION_SECOND.getId(), flag);
        setGlobalActionEnabled(ActionRegistry.ACTION_THIRD.getId(), flag);
    }

    /**
     * refresh tree
     */
    public void refreshTree() {
        if (this.treeViewer.getTree() != null && !this.treeViewer.getTree().isDisposed()) {
            // The input is set only the first time. Later refreshes re-read the filterModel field
            // through the content provider.
            if (treeViewer.getInput() == null) {
                treeViewer.setInput(this.filterModel);
            }
            treeViewer.refresh();
        }
        // Check states are not stored in the viewer, so after each refresh they are copied from
        // the model. Only top-level items are visited, which covers the whole list because the
        // content is flat.
        if (filterModel != null) {
            TreeItem[] items = this.treeViewer.getTree().getItems();
            for (TreeItem item : items) {
                Object data = item.getData();
                if (data instanceof ImageProvider) {
                    ImageProvider nid = (ImageProvider) data;
                    item.setChecked(filterModel.isSelected(nid));
                } else if (NO_MARKERS_LABEL.equals(data)) {
                    item.setChecked(filterModel.isIncludeUnmarked());
                }
            }
            showTreeOrEmpty(true);
        } else {
            showTreeOrEmpty(false);
        }
    }

    private void showTreeOrEmpty(boolean showTree) {
        if (container != null && !container.isDisposed()) {
            // The disposal guard lets refreshTree run safely after the parent is gone.
            // container.layout applies the new topControl.
            stackLayout.topControl = showTree ? treeViewer.getControl() : emptyPanel;
            container.layout();
        }
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        super.selectionChanged(part, selection);
        // The listener is detached from the previous document's filter first, so that document's
        // later changes stop refreshing this view.
        if (filterModel != null) {
            filterModel.removeListener(modelListener);
        }
        filterModel = findFilterModel();
        if (filterModel != null) {
            filterModel.addListener(modelListener);
        }
        refreshTree();
    }

    private MarkerFilterState findFilterModel() {
        EditorHost handle = getDocument();
        // Returns null when no document is open, which leads to the empty panel.
        return handle == null ? null : handle.getMarkerFilter();
    }

    @Override
    public void dispose() {
        // After the base class is disposed, the references are cleared so the view no longer holds
        // the model, viewer or listener.
        super.dispose();
        filterModel = null;
        treeViewer = null;
        modelListener = null;
    }

}
