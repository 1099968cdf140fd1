package cn.telnevia.new_.editpart;

import cn.telnevia.connection.Notifier;
import cn.telnevia.new_.context.EditorView;
import cn.telnevia.new_.context.filter.ListenableFilter;
import cn.telnevia.new_.events.FlagChangedEvent;
import cn.telnevia.new_.events.FlagListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base implementation for term models in the tree.
 */
public abstract class AbstractTreeNode extends Notifier implements TreeNode {

    /** Shared immutable empty children list. */
    public static final List<TreeNode> EMPTY_CHILDREN = Collections.emptyList();

    /** Shared immutable empty extra-data array. */
    public static final Object[] EMPTY_EXTRA_DATA = new Object[0];

    /** Parent node, this is the logical parent of the node. */
    private TreeNode parent = null;

    /** List of child nodes. */
    private List<TreeNode> children = null;

    /** Domain data held by this node, this field may be null. */
    private Object data = null;

    /** Node context object for this entry. */
    private NodeContext context = null;

    /** Generic state of model node. */
    private ActionStateHandler state = null;

    /** Listeners attached to model node. */
    private List<ModelListener> listeners = null;

    /**
     * Set parent of this node, the node is removed from the old parent's
     * children and added to the new parent's children.
     */
    @Override
    public void setParent(TreeNode parent) {
        // The node is detached from the old parent before the field changes. If that parent has
        // the undo flag, this also clears this node's undo flag. Re-setting the same parent moves
        // the node to the end of its children.
        if (this.parent != null) {
            this.parent.removeChild(this);
        }

        this.parent = parent;

        if (parent != null) {
            // addChild never sets the child's parent field, so a direct addChild call leaves
            // getParent unchanged; use setParent to keep both sides in step.
            parent.addChild(this);
        }
    }

    /**
     * Get children nodes of this node.
     */
    @Override
    public List<TreeNode> getChildren() {
        // With no children this returns the shared immutable empty list, so callers must not add
        // to it. Otherwise the live list is returned, not a copy.
        return children == null ? EMPTY_CHILDREN : children;
    }

    @Override
    public Object getAdapter(Class type) {
        return getChildOfClass(type);
    }

    /**
     * Lookup a child with exactly the given class on the children list.
     *
     * @param cls the class of the child to look for.
     *
     * @return the first matching child, or null if there is none.
     */
    protected TreeNode getChildOfClass(final Class cls) {
        for (TreeNode child : getChildren()) {
            // Only an exact class match counts; subclasses of cls are skipped.
            if (child.getClass() == cls) {
                return child;
            }
        }

        return null;
    }

    /**
     * Get parent of this node.
     */
    @Override
    public TreeNode getParent() {
        return parent;
    }

    /**
     * Return content of the node.
     */
    @Override
    public Object getData() {
        return data;
    }

    /**
     * Set content of this node, registering or unregistering the node with the
     * registry as the content is attached or detached.
     */
    @Override
    public void setData(final Object value) {
        // Only a non-null to null change unregisters. Every non-null value registers, even when
        // data was already set.
        if (value == null && data != null) {
            onDataDetached();
        }

        data = value;

        if (value != null) {
            onDataAttached();

            /* Enable the "Undo" flag when the parent has it enabled. */

            if (getParent() != null && getParent().getActionState().canUndo()) {
                getActionState().enableUndo();
            }
        }
    }

    /**
     * Register this node with the registry.
     */
    protected void onDataAttached() {
        getRegistry().register(this);
    }

    /**
     * Unregister this node from the registry.
     */
    protected void onDataDetached() {
        getRegistry().unregister(this);
    }

    /**
     * Set the node data, then pass each extra data element that remains after
     * the view filters to the visitor.
     *
     * @param value the data for this node.
     * @param visitor the visitor receiving each filtered element.
     */
    @Override
    public void accept(final Object value, final NodeVisitor visitor) {
        setData(value);

        // A null from getExtraData or from any filter ends the visit without calling the visitor.
        Object[] extra = getExtraData();
        if (extra == null) {
            return;
        }

        final EditorView filter = getContext().getModelHolder().getEditorView();
        if (filter.isEmpty()) {
            for (final ListenableFilter item : filter.getItems()) {
                extra = item.filter(filter, value, extra);
                if (extra == null) {
                    return;
                }
            }
        }

        // The view state filter runs whether or not the item filters ran.
        if (filter.getState() != null) {
            extra = filter.getState().filter(filter, value, extra);
        }

        if (extra == null) {
            return;
        }

        for (final Object element : extra) {
            // The node returned by the visitor is ignored.
            visitor.apply(this, element);
        }
    }

    /**
     * Get extra data attached to this node, none are included by default.
     *
     * @return null stops the visit; otherwise each element is passed to the
     *         visitor after filtering.
     */
    protected Object[] getExtraData() {
        // An empty array still runs the filters but visits nothing.
        return EMPTY_EXTRA_DATA;
    }

    /**
     * Get the visitor provided by the editor model.
     *
     * @return the node visitor.
     */
    protected NodeVisitor getVisitorFactory() {
        return getContext().getModelHolder().getZoomManager();
    }

    /**
     * Get the registry that manages this node.
     *
     * @return the registry of the editor model.
     */
    protected EditPartRegistry getRegistry() {
        return getContext().getModelHolder().getSavedState();
    }

    /**
     * Add the given child at the end of this node children list.
     */
    @Override
    public void addChild(final TreeNode child) {
        if (child == null) {
            return;
        }

        if (children == null) {
            children = new ArrayList<>();
        }

        // ArrayList.add always succeeds, so a duplicate child is stored again and fires another
        // childAdded event.
        if (children.add(child)) {
            fireChildAdded(child);
        }
    }

    /**
     * Add a listener to node.
     */
    @Override
    public void addListener(final ModelListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        // A listener added twice is notified twice.
        listeners.add(listener);
    }

    /**
     * Remove all children of current node, the children will be deleted from
     * tail.
     */
    @Override
    public void removeAllChildren() {
        if (children == null) {
            return;
        }

        int count = 0;
        // Removing from the tail avoids shifting elements. The size is re-read each pass, so
        // changes made by listeners are seen.
        while ((count = children.size()) > 0) {
            removeChild(children.get(count - 1));
        }
    }

    /**
     * Remove the given child from the children list.
     */
    @Override
    public void removeChild(final TreeNode child) {
        if (child == null) {
            return;
        }

        if (children == null) {
            return;
        }

        // The child loses its undo flag only when this node has it.
        if (getActionState().canUndo()) {
            child.getActionState().disableUndo();
        }

        // Only the first equal element is removed, and the event fires only if one was found.
        if (children.remove(child)) {
            fireChildRemoved(child);
        }
    }

    /**
     * Remove the given listener from listener list.
     */
    @Override
    public void removeListener(final ModelListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Notify listeners that a child was added.
     */
    protected void fireChildAdded(final TreeNode child) {
        if (listeners != null) {
            final ModelChangeEvent event = new ModelChangeEvent(this, child);
            // Listeners must not add or remove listeners during the callback, because the live
            // list is being iterated.
            for (final ModelListener listener : listeners) {
                listener.childAdded(event);
            }
        }
    }

    /**
     * Notify listeners that a child was removed.
     */
    protected void fireChildRemoved(final TreeNode child) {
        if (listeners != null) {
            final ModelChangeEvent event = new ModelChangeEvent(this, child);
            for (final ModelListener listener : listeners) {
                listener.childRemoved(event);
            }
        }
    }

    /**
     * Return the node context of this node, created on first use unless the
     * node is disposed.
     */
    @Override
    public NodeContext getContext() {
        // When isModified() is true and no context exists, this returns null, and chained callers
        // such as getRegistry then throw NullPointerException.
        if (context == null && !isModified()) {
            context = new EditPartBase(this);
        }
        return context;
    }

    /**
     * Set node context of this term model.
     */
    protected void setContext(final NodeContext newContext) {
        context = newContext;
    }

    /**
     * Get state holder of the model, created on first use.
     */
    @Override
    public ActionStateHandler getActionState() {
        if (state == null) {
            state = new NodeState(this);

            state.addListener(new FlagListener() {
                @Override
                public void flagChanged(final FlagChangedEvent e) {
                    // follow changes of the "Undo" flag
                    if (e.flag == 1) {
                        if (e.value) {
                            showChildren();
                        } else {
                            hideChildren();
                        }
                    }
                }
            });
        }

        return state;
    }

    /**
     * Enable the "Undo" flag on all children.
     */
    protected void showChildren() {
        for (final TreeNode child : getChildren()) {
            child.getActionState().enableUndo();
        }
    }

    /**
     * Disable the "Undo" flag on all children.
     */
    protected void hideChildren() {
        for (final TreeNode child : getChildren()) {
            child.getActionState().disableUndo();
        }
    }

    public int indexInParent() {
        if (getParent() == null) {
            return -1;
        }

        // Returns -1 without a parent; otherwise the first equal entry's index.
        return getParent().getChildren().indexOf(this);
    }

    @Override
    public void dispose() {
        // Clearing undo first cascades the flag off through all children before they are disposed.
        getActionState().disableUndo();

        // Data is cleared while the context still exists, because unregistering reaches the
        // registry through it.
        setData(null);

        if (children != null) {
            // dispose never removes a node from its parent, so disposing children does not disturb
            // this iteration.
            for (final TreeNode child : children) {
                child.dispose();
            }

            children.clear();
            children = null;
        }

        if (state != null) {
            state.dispose();
            state = null;
        }

        if (context != null) {
            context.dispose();
            context = null;
        }

        super.dispose();
    }

    @Override
    public String toString() {
        final String name = getClass().getName();
        // Example: "a.b.Foo" gives "Foo@<hashCode>". With no package, lastIndexOf gives -1 and the
        // whole name is kept.
        return name.substring(name.lastIndexOf('.') + 1) + "@" + hashCode();
    }

}
