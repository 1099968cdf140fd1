/*
 * Collects the map-level property sub-sections (background, advanced, legend, layout) under one
 * section titled for the map. While a map is bound, the section listens on that map's style model.
 * setSelection registers the listener on the first element of a structured selection, and
 * unbindSelection removes it and clears the field. The two calls must pair, or a listener stays
 * attached to a map that is no longer shown.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.mindmap.topic.TopicStyleHolder;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class MapPropertySection extends AbstractChildrenSection {
    public static final int PREF_HEIGHT = 180;

    private TopicStyleHolder currentMap;

    public MapPropertySection() {
        addSection(new BackgroundPropertySection());
        addSection(new AdvancedPropertySection());
        addSection(new MapLegendPropertySection());
        addSection(new LayoutPropertySection());
    }

    public String getTitle() {
        return Messages.MapPropertySection_Map;
    }

    @Override
    protected int getColumnWidth() {
        return PREF_HEIGHT;
    }

    @Override
    protected void unbindSelection() {
        if (currentMap != null) {
            currentMap.getStyleCache().getModel().getListener().removeListener(this);
            currentMap = null;
        }
    }

    @Override
    protected void setSelection(ISelection selection) {
        currentMap = getMapFromSelection(selection);
        if (currentMap != null) {
            currentMap.getStyleCache().getModel().getListener().addListener(this);
        }
    }

    private TopicStyleHolder getMapFromSelection(ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            // An empty structured selection gives null here. A first element that is not a
            // TopicStyleHolder makes the cast throw ClassCastException.
            return (TopicStyleHolder) ((IStructuredSelection) selection).getFirstElement();
        }
        return null;
    }
}
