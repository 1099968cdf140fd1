package cn.telnevia.new_.editpart;

import cn.telnevia.mindmap.ChangeNotifier;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.view.ViewModelContract;

/**
 * Registry of nodes by identifier.
 */
public interface NodeRegistry extends ChangeNotifier {

    /**
     * Return the node registered at the given identifier.
     *
     * @param nodeId the given node identifier.
     *
     * @return the node registered at the identifier.
     */
    public ViewModelContract getNode(int nodeId);

    /**
     * Register the given element.
     *
     * @param node the element to be registered.
     */
    public void register(Event node);

    /**
     * Check if a node is registered at the given identifier.
     *
     * @param nodeId the given node identifier.
     *
     * @return true if the given node identifier is registered.
     */
    public boolean hasNode(int nodeId);

    /**
     * Store the node at the given identifier.
     *
     * @param nodeId the given node identifier.
     * @param node the given node to be stored.
     */
    public void setNode(int nodeId, ViewModelContract node);

    /**
     * Remove a node registered at the given identifier.
     *
     * @param nodeId the given node identifier.
     */
    public void removeNode(int nodeId);

}
