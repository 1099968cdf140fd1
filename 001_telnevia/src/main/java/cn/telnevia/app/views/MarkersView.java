/*
 * Shows a scrollable palette of marker buttons in three sections: recently used markers, the
 * built-in marker groups and the user's own groups. Clicking a button applies that marker through
 * the current map's normal editing context. The view registers with the shared recent-markers
 * object, and its refresh rebuilds the recent section. The static refreshAllViews rebuilds the
 * user section in the open view of each window. Both rebuilds dispose the old buttons and fill the
 * section again.
 */
package cn.telnevia.app.views;

import cn.telnevia.app.Activator;
import cn.telnevia.app.AppConstants;
import cn.telnevia.app.ActionCatalog.ActionRegistry;
import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editor.tool.MindMapNormalContext;
import cn.telnevia.new_.graphics.ImageUtil;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.RecentMarkers;
import cn.telnevia.model.class_.Refreshable;
import cn.telnevia.observable.ObservableMapApi;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * MarkersView
 */
public class MarkersView extends AbstractMindMapView implements Refreshable {

    /**
     * View ID
     */
    public static final String VIEW_ID = "cn.telnevia.standard.views.mapMarkers"; //$NON-NLS-1$
    private FormToolkit toolkit = null;
    private ScrolledForm scrolledForm = null;
    private Composite recentSection = null;
    private Composite myMarkersSection = null;
    private SelectionListener markerSelectionListener = null;

    /**
     * refresh all markers view
     */
    public static void refreshAllViews() {
        // Only the active page of each window is searched. A window with no active page is
        // skipped.
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
            IWorkbenchPage activePage = window.getActivePage();
            if (activePage != null) {
                IViewPart part = activePage.findView(VIEW_ID);
                if (part instanceof MarkersView) {
                    ((MarkersView) part).refreshMyMarkers();
                }
            }
        }
    }

    /**
     * Constructor
     */
    public MarkersView() {
        // The constructor registers the view with the shared recent-markers object as a
        // Refreshable. refresh() then rebuilds only the recent section.
        RecentMarkers recent = (RecentMarkers) MapConstants.getSharedObject();
        recent.addListener(this);

        // One listener is shared by all tool items. It finds the marker through the widget data
        // set in fillToolItems.
        markerSelectionListener = new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                MindMapNormalContext editor = getNormalContext();
                // When no map is open, the click does nothing.
                if (editor != null) {
                    editor.applyMarker((ImageProvider) e.widget.getData());
                }
            }

            public MindMapNormalContext getNormalContext() {
                // The current map is looked up on every click, so the marker goes to whichever map
                // is current at that moment.
                EditorContext controller = getCurrentMap();
                return controller == null ? null
                        : (MindMapNormalContext) controller.getCommand(1);
            }
        };
    }

    @Override
    public void refresh() {
        refreshRecentSection();
    }

    @Override
    public void createPartControl(Composite parent) {
        IWorkbenchWindow window = this.getViewSite().getWorkbenchWindow();
        // One action instance is added to both the toolbar and the view menu.
        ActionFactory.IWorkbenchAction action = ActionRegistry.ACTION_MARKERS.create(window);
        getViewSite().getActionBars().getToolBarManager().add(action);
        getViewSite().getActionBars().getMenuManager().add(action);

        toolkit = new FormToolkit(parent.getDisplay());
        scrolledForm = toolkit.createScrolledForm(parent);
        scrolledForm.getBody().setLayout(new GridLayout(1, true));
        // create recent section and fill markers
        recentSection = createSection(ViewMessages.MarkersView_RecentUsed);
        refreshRecentSection();
        fillMarkerGroups(createSection(ViewMessages.MarkersView_TelneviaMarkers),
                MapConstants.getSettingsMap());
        myMarkersSection = createSection(ViewMessages.MarkersView_MyMarkers);
        refreshMyMarkers();
        // The form is reflowed once at the end so the scrolled area fits all three sections.
        scrolledForm.reflow(true);

        super.createPartControl(parent);
    }

    private void refreshMyMarkers() {
        // Returns early before createPartControl or after disposal, so refreshAllViews can run at
        // any time.
        if (myMarkersSection == null || myMarkersSection.isDisposed()) {
            return;
        }
        Control[] children = myMarkersSection.getChildren();
        for (Control child : children) {
            child.dispose();
        }
        // The user section is filled from getRecentSettingsMap.
        fillMarkerGroups(myMarkersSection, MapConstants.getRecentSettingsMap());
        myMarkersSection.layout();
        scrolledForm.reflow(true);
    }

    private void refreshRecentSection() {
        if (recentSection == null || recentSection.isDisposed()) {
            return;
        }
        Control[] children = recentSection.getChildren();
        for (Control child : children) {
            child.dispose();
        }
        //fill tool items
        fillToolItems(recentSection, MapConstants.getSharedObject());
        recentSection.layout();
        scrolledForm.reflow(true);
    }

    private Composite createSection(String name) {
        // Returns the client composite rather than the Section, so callers add their content
        // straight into the section's body.
        Section section = toolkit.createSection(scrolledForm.getBody(), 2370);
        section.setText(name);
        Composite client = toolkit.createComposite(section);
        client.setLayout(new GridLayout(1, true));
        section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        section.setClient(client);
        return client;
    }

    /**
     * Each group gets its own composite, holding the group name label followed by rows of buttons.
     * Vertical spacing is zero so the rows sit close together.
     */
    private void fillMarkerGroups(Composite parent, ObservableMapApi<String, Branch> markerGroups) {
        for (Branch groupObject : markerGroups.values()) {
            Composite groupComposite = toolkit.createComposite(parent);
            GridLayout layout = new GridLayout(1, true);
            layout.verticalSpacing = 0;
            groupComposite.setLayout(layout);
            toolkit.createLabel(groupComposite, groupObject.getName());
            fillToolItems(groupComposite, groupObject);
        }
    }

    private void fillToolItems(Composite parent, Branch groupObject) {
        final int rowSize = 6;
        int i = 0;
        ToolBar toolBar = null;
        ToolItem item = null;
        for (ImageProvider marker : groupObject.getChildren().values()) {
            // A new flat toolbar starts every six markers. For example, 14 markers make toolbars
            // at counts 0, 6 and 12, giving rows of 6, 6 and 2. A group with no markers creates no
            // toolbar at all.
            if (i % rowSize == 0) {
                toolBar = new ToolBar(parent, SWT.FLAT);
                toolBar.setBackground(toolkit.getColors().getBackground());
                toolBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            }
            i++;
            item = new ToolItem(toolBar, SWT.NONE);
            item.setImage(loadMarkerImage(marker, item));
            item.setToolTipText(marker.getLabelText());
            // The marker is stored on the item so the shared selection listener can read it back.
            item.setData(marker);
            item.addSelectionListener(markerSelectionListener);
        }

    }

    /**
     * load marker image
     *
     * @param nid
     * @param item
     * @return image
     */
    private static final Image loadMarkerImage(ImageProvider nid, ToolItem item) {
        Image image = null;
        image = nid.getImage();
        // A marker without an image is logged, its button is disabled, and an error image of the
        // standard icon size is shown in its place, so the row layout stays the same.
        if (image == null) {
            Activator.logMessage("Error occurred while fetching image from marker: " + nid); //$NON-NLS-1$
            item.setEnabled(false);
            image = ImageUtil.createErrorImage(AppConstants.ICON_SIZE.width, AppConstants.ICON_SIZE.height);
        }
        return image;
    }

    @Override
    public void setFocus() {
        // NOTE: require that scrolledForm is non-null, otherwise a NPE will be thrown
        scrolledForm.setFocus();
    }

}
