/*
 * Supplies print content from the open mind map. filterChildren turns a selected object into the
 * objects to print, and findData wraps one of them in a PrintItem. That item carries a
 * description, the properties this class inherits from LinkedModel, and the editor view's items
 * and state read at call time.
 */
package cn.telnevia.app.print;

import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.printing.PrintItemSource;
import cn.telnevia.new_.printing.PrintItem;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.connection.LinkedModel;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;

public class PrintContentProvider extends LinkedModel implements PrintItemSource {

    private EditorModel context;

    public PrintContentProvider(EditorModel context) {
        this.context = context;
    }

    /**
     * The filters are not consulted. A topic style holder yields itself, a node yields its
     * children's elements, an element yields its owner node's children, and anything else,
     * including null, yields an empty array.
     */
    public Object[] filterChildren(Object parentOrElement, IFilter...filters) {
        Object[] children = null;
        if(parentOrElement instanceof TopicStyleHolder) {
            TopicStyleHolder topic = (TopicStyleHolder)parentOrElement;
            children = new Object[] { topic };
        } else if (parentOrElement instanceof MapNode) {
            MapNode node = (MapNode) parentOrElement;
            children = getChildrenOf(node);
        } else if (parentOrElement instanceof MapElement) {
            MapElement elem = (MapElement) parentOrElement;
            MapNode node = elem.getOwnerNode();
            children = getChildrenOf(node);
        } else {
            children = new Object[0];
        }
        return children;
    }

    /**
     * Each child is unwrapped through getElement, keeping the node's child order.
     */
    protected Object[] getChildrenOf(MapNode node) {
        List<Object> list = new ArrayList<Object>();
        for(MapObject item: node.getChildren()) {
            list.add(item.getElement());
        }
        return list.toArray();
    }


    public PrintItem findData(Object filtered) {
        // The description comes from MapConstants.describeObject; the third argument is left null.
        PrintItem item = new PrintItem(filtered, MapConstants.describeObject(filtered), null, getProperties());
        item.filters = context.getEditorView().getItems();
        item.notes = context.getEditorView().getState();
        return item;
    }
}
