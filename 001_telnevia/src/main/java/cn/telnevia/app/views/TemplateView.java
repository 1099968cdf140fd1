/*
 * Eclipse view that shows templates in a TemplateViewer and keeps its selection in step with the
 * active mind map's style settings. Picking a template sends a TextElement with the template's
 * label to the active editor's tool. When the editor's style holder fires PROP_MAP_TEMPLATE, or
 * the workbench selection changes, the view looks up the current label in the thumbnail map and
 * reselects it. The static refreshAll re-syncs the instance shown in each workbench window's
 * active page.
 */
package cn.telnevia.app.views;

import cn.telnevia.app.ActionCatalog.ActionRegistry;
import cn.telnevia.app.dialog.TemplateViewer;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editor.registry.TextElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class TemplateView extends AbstractMindMapView {
    public static final String VIEW_ID = "cn.telnevia.standard.views.template"; //$NON-NLS-1$
    private TemplateViewer viewer = null;
    /**
     * This listener is attached only to the current document's notifier. selectionChanged moves it
     * from the old document to the new one, so only the active map's template changes trigger a
     * reload.
     */
    private PropertyChangeListener templateListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if ("PROP_MAP_TEMPLATE".equals(evt.getPropertyName())) { //$NON-NLS-1$
                loadSelectedTemplate();
            }
        }
    };

    public static void refreshAll() {
        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
        // Windows without an active page, or whose page does not show this view id, are skipped.
        for (IWorkbenchWindow window : windows) {
            IWorkbenchPage page = window.getActivePage();
            if (page != null) {
                IViewPart part = page.findView(VIEW_ID);
                if (part instanceof TemplateView)
                    ((TemplateView) part).refreshSelection();
            }
        }
    }

    @Override
    public void createPartControl(Composite parent) {
        IWorkbenchWindow window = getViewSite().getWorkbenchWindow();
        ActionFactory.IWorkbenchAction action = ActionRegistry.templateWindowAction.create(window);
        getViewSite().getActionBars().getToolBarManager().add(action);
        getViewSite().getActionBars().getMenuManager().add(action);
        viewer = new TemplateViewer(parent);
        viewer.addSelectionListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                applyTemplate(viewer.getSelectedTemplate());
            }
        });
        // The viewer is created before the superclass control, and the selection is loaded last,
        // so refreshSelection can rely on the viewer existing.
        super.createPartControl(parent);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "cn.mangosofy.telnevia.cn.help.workBench");
        refreshSelection();
    }

    public void applyTemplate(Thumbnailable template) {
        EditorHost map = getDocument();
        if (map != null && template != null) {
            // The editor's selection is saved before the tool request and restored after it, so
            // the selection afterwards is the one from before.
            ISelection selection = map.getSelection();
            map.getEditorContext().getTool().handleRequest(
                    new TextElement(template.getLabel()));
            map.setSelection(selection);
        }
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void refreshSelection() {
        viewer.refresh();
        loadSelectedTemplate();
    }

    private void loadSelectedTemplate() {
        Thumbnailable template = null;
        EditorHost map = getDocument();
        if (map != null) {
            // The settings label is the key into the thumbnail map. If no map is open or the label
            // has no entry, template stays null and the viewer selection is cleared.
            String label = map.getStyleHolder().getSettings().getLabel();
            template = MapConstants.getThumbnailMap().get(label);
        }
        viewer.setSelectedTemplate(template);
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        EditorHost activeMap = getDocument();
        // The listener is removed from the old document before super.selectionChanged switches
        // documents, then added to the new one. Without the removal, the old map would keep
        // triggering reloads.
        if (activeMap != null)
            activeMap.getStyleHolder().getNotifier().getSupport().removePropertyChangeListener(templateListener);
        super.selectionChanged(part, selection);
        activeMap = getDocument();
        if (activeMap != null)
            activeMap.getStyleHolder().getNotifier().getSupport().addPropertyChangeListener(templateListener);
        loadSelectedTemplate();
    }
}
