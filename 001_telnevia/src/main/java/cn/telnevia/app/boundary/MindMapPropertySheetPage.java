/*
 * Shows the property sheet for the mind map editor, picking one registered section per selected
 * element by a string type code. init registers the sections, and keyFor turns observable elements
 * into codes through ConnectionUtils. selectionChanged keeps a single PROP_MAP_TEMPLATE listener
 * on the map of the current page's viewer, so a template change replays the selection and rebuilds
 * the sections. dispose detaches that listener. The getters walk editor, current page, viewer,
 * editor context and tool, and return null as soon as a link is missing.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editor.MindMapPageEditor;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.mindmap.connection.ConnectionUtils;
import cn.telnevia.editor.tool.Tool;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.properties.PropertySheet;
import cn.telnevia.observable.ObservableElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageSite;

public class MindMapPropertySheetPage extends PropertySheet {
    /**
     * On a template change of the tracked map, reruns selectionChanged with the page's current
     * part and its getSelection2 result, so the shown sections are rebuilt for the new template.
     */
    private PropertyChangeListener selectionListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent element) {
            selectionChanged(getPart(), getSelection2());
        }
    };

    /**
     * Map whose notifier currently holds selectionListener; null while nothing is attached.
     */
    private TopicStyleHolder currentMap = null;

    public MindMapPropertySheetPage(MindMapEditor editor)
    {
        super(editor);
    }

    @Override
    public void init(IPageSite pageSite) {
        super.init(pageSite);
        // Sections are keyed by the element type code returned from keyFor
        registerSection("TPC", new TopicPropertySection());
        registerSection("MMP", new MapPropertySection());
        registerSection("MRF", new ImagePropertySection());
        registerSection("BND", new BoundaryPropertySection());
        registerSection("RLP", new RelationshipPropertySection());
    }

    @Override
    protected String keyFor(Object element) {
        if (element instanceof ObservableElement) {
            return ConnectionUtils.typeCode((ObservableElement) element);
        }
        // Elements that are not observable fall back to the superclass's key.
        return super.keyFor(element);
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        super.selectionChanged(part, selection);

        EditorHost selectedPart = getSelectedPart();
        // With no selected page, the listener stays on whichever map was tracked before.
        if (selectedPart != null) {
            TopicStyleHolder map = selectedPart.getStyleHolder();
            // The listener moves only when the page's map changes, compared by identity, so
            // reselecting within the same map never adds it twice. Example: switching from map A's
            // page to map B's removes it from A and adds it to B.
            if (map != currentMap) {
                if (currentMap != null) {
                    currentMap.getNotifier().removeListener(
                            "PROP_MAP_TEMPLATE",
                            selectionListener);
                }
                currentMap = map;
                if (map != null) {
                    map.getNotifier().addListener(
                            "PROP_MAP_TEMPLATE",
                            selectionListener);
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Detaches the template listener before the superclass disposes the page, so template
        // changes stop reaching it.
        if (currentMap != null) {
            currentMap.getNotifier().removeListener(
                    "PROP_MAP_TEMPLATE",
                    selectionListener);
            currentMap = null;
        }
        super.dispose();
    }

    public MindMapEditor getEditor() {
        return (MindMapEditor) super.getPart();
    }

    public MindMapPageEditor getEditorModel() {
        // Yields null only when there is no part; otherwise the current page is cast to
        // MindMapPageEditor.
        return getPart() == null ? null : (MindMapPageEditor) getEditor().getCurrentPage();
    }

    public EditorHost getSelectedPart() {
        MindMapPageEditor model = getEditorModel();
        return model == null ? null : (EditorHost) model.getViewer();
    }

    public EditorContext getSelectedMapModel() {
        EditorHost part = getSelectedPart();
        return part == null ? null : part.getEditorContext();
    }

    public Tool getSelectedMapRoot() {
        EditorContext ec = getSelectedMapModel();
        return ec == null ? null : ec.getTool();
    }

    public TopicNodeBase getSelectedOutline() {
        Object element = getSelectedElement();
        return element instanceof TopicNodeBase ? (TopicNodeBase) element : null;
    }
}
