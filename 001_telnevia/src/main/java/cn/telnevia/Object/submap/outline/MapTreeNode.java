/*
 * Outline tree node for a map element that shows the element's label and image and mirrors the
 * children of its owner node. getExtraData lists the element of each child of the owner node.
 * While the node is active, a listener on that child list forwards add, move and remove events to
 * onPropertyChange. onActivate creates and registers the listener and onDeactivate removes it, so
 * the two calls must be paired.
 */
package cn.telnevia.Object.submap.outline;

import cn.telnevia.app.AppConstants;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.observable.ChangeEvent;
import cn.telnevia.observable.ChangeListener;
import cn.telnevia.observable.ChangeListener.NoOpChangeListener;
import cn.telnevia.new_.outline.TreeItemNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class MapTreeNode extends TreeItemNode {

  /**
   * Replaced on each onActivate; onDeactivate removes whichever instance is current.
   */
  private ChangeListener<MapObject> childListener = null;

  public MapElement getMapElement() {
    return (MapElement) getData();
  }

  @Override
  protected Object[] getExtraData() {
    List children = new ArrayList();
    for (MapObject mapObject : getMapElement().getOwnerNode()
        .getChildren()) {
      children.add(mapObject.getElement());
    }
    return children.toArray();
  }

  @Override
  protected TreeItem createItem(int index) {
    // Reaches the Tree through the context model's editor view container; each item gets the label
    // provider's image and text when created.
    Tree tree = (Tree) getContextModel().getModelHolder().getEditorView().getContainer();
    TreeItem ti = new TreeItem(tree, 0);
    ti.setImage(getItemImage());
    ti.setText(getItemText());
    return ti;
  }

  @Override
  protected Image getItemImage() {
    return AppConstants.getLabelProvider().getImage(getMapElement());
  }

  @Override
  protected String getItemText() {
    return AppConstants.getLabelProvider().getText(getMapElement());
  }

  protected void createChildListener() {
    this.childListener = new NoOpChangeListener<MapObject>() {

      @Override
      public void afterAdd(ChangeEvent<MapObject> evt) {
        // Add and remove pass the child's element, while move passes the whole event.
        onPropertyChange("PROP_ADD_CHILD", evt.element.getElement());
      }

      @Override
      public void afterMove(ChangeEvent<MapObject> evt) {
        onPropertyChange("PROP_MOVE_CHILD", evt);
      }

      @Override
      public void afterRemove(ChangeEvent<MapObject> evt) {
        onPropertyChange("PROP_REMOVE_CHILD", evt.element.getElement());
      }

    };
  }

  @Override
  public void moveChild(int fromIndex, int toIndex) {
    // The child is read before the move, must be a TopicItem, and is refreshed after; moveChild(0,
    // 2) refreshes the item that started at index 0.
    TopicItem item = (TopicItem) getChildren().get(fromIndex);
    super.moveChild(fromIndex, toIndex);
    item.refreshAll();
  }

  @Override
  protected void onActivate() {
    // The listener is attached before super.onActivate runs and detached only after
    // super.onDeactivate.
    createChildListener();
    getMapElement().getOwnerNode().getChildren()
        .addListener(childListener);
    super.onActivate();
  }

  @Override
  protected void onDeactivate() {
    super.onDeactivate();
    getMapElement().getOwnerNode().getChildren()
        .removeListener(childListener);
  }
}
