/*
 * Eclipse view that lists templates from two observable maps as collapsible form sections of link
 * items, and applies a clicked template to the active mind map editor. createPartControl adds a
 * window action to the toolbar, builds the scrolled form, and creates sections from the settings
 * map first and then from the recent settings map. All link items share one handler. It finds the
 * active editor's context on each click, so clicks made while no mind map editor is active are
 * ignored.
 */
package cn.telnevia.app.views;

import cn.telnevia.app.ActionCatalog.ActionRegistry;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editor.tool.MindMapNormalContext;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.observable.ObservableMapApi;
import cn.telnevia.new_.context.Scrollable;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.ViewPart;

public class ObjectTemplateView extends ViewPart {
    private FormToolkit toolkit = null;
    private ScrolledForm form = null;
    /**
     * The target map is looked up on each event rather than stored, because the active editor can
     * change between clicks.
     */
    private ViewSelectionHandler selectionHandler = new ViewSelectionHandler() {
        public void handle(TemplateEvent event) {
            MindMapNormalContext selectedMap = getSelectedMap();
            if (selectedMap != null)
                selectedMap.applyMarker(event.template);
        }
    };

    public void createPartControl(Composite parent) {
        IWorkbenchWindow window = getViewSite().getWorkbenchWindow();
        ActionFactory.IWorkbenchAction action = ActionRegistry.windowAction
                .create(window);
        getViewSite().getActionBars().getToolBarManager().add(action);

        toolkit = new FormToolkit(parent.getDisplay());
        form = toolkit.createScrolledForm(parent);
        form.getBody().setLayout(new GridLayout(1, true));
        // The form body is a one-column grid, so sections appear in call order: settings first,
        // recent settings below.
        createSections(MapConstants.getSettingsMap());
        createSections(MapConstants.getRecentSettingsMap());
        // Reflow after all sections exist so the scrolled form computes its size and scroll bars
        // from the full content.
        form.reflow(true);
    }

    /**
     * Builds one expanded, collapsible section for each Branch, titled with the branch name. The
     * branch's children become link items in a grid whose column count follows the section width.
     */
    private void createSections(ObservableMapApi<String, Branch> markerListModels) {
        for (final Branch markerListModel : markerListModels
                .values()) {
            final Section section = toolkit.createSection(form.getBody(),
                    ExpandableComposite.TWISTIE
                            | ExpandableComposite.EXPANDED
                            | ExpandableComposite.TITLE_BAR);
            section.setText(markerListModel.getName());
            section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            final Composite content = toolkit.createComposite(section);
            final GridLayout layout = new GridLayout(2, false);
            content.setLayout(layout);
            // adapt the number of columns to the available width
            content.addControlListener(new ControlAdapter() {
                public void controlResized(ControlEvent e) {
                    // Above 300 pixels the grid gets 6 columns and above 200 it gets 4; otherwise
                    // it gets 2. For example, a content area 250 pixels wide gets 4 columns.
                    int col = 2;
                    if (content.getBounds().width > 300)
                        col = 6;
                    else if (content.getBounds().width > 200)
                        col = 4;
                    // The layout is changed and the form reflowed only when the column count
                    // actually changes, so resizes within the same width band cost nothing.
                    if (layout.numColumns != col) {
                        layout.numColumns = col;
                        form.reflow(true);
                    }
                }
            });
            // setClient makes this composite the part that the section's twistie expands and
            // collapses.
            section.setClient(content);
            for (final ImageProvider markerModel : markerListModel
                    .getChildren().values()) {
                FilterLinkItem item = new FilterLinkItem(content, markerModel,
                        markerModel.getLabelText(), false, toolkit);
                item.addListener(selectionHandler);
            }
        }
    }

    protected MindMapNormalContext getSelectedMap() {
        EditorHost editor = getActiveMap();
        if (editor != null) {
            // Command 1 of the editor context is cast to MindMapNormalContext, so any other object
            // there would throw ClassCastException.
            return (MindMapNormalContext) editor.getEditorContext().getCommand(1);
        }
        return null;
    }

    /**
     * Returns the current page's viewer only when the active editor is a MindMapEditor and that
     * viewer is an EditorHost; otherwise returns null.
     */
    protected EditorHost getActiveMap() {
        IEditorPart editor = getViewSite().getPage().getActiveEditor();
        if (editor instanceof MindMapEditor) {
            Scrollable mapResource = ((MindMapEditor) editor)
                    .getCurrentPage().getViewer();
            if (mapResource instanceof EditorHost) {
                return (EditorHost) mapResource;
            }
        }
        return null;
    }

    public void setFocus() {
        form.setFocus();
    }

    @Override
    public void dispose() {
        toolkit.dispose();
        form.dispose();
        super.dispose();
    }
}
