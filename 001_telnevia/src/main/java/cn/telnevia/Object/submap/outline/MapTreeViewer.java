/*
 * Tree panel for the outline that adds a topics column and one narrow column per expanded settings
 * entry, builds its root node from the input, and converts selections between tree items and model
 * topics. A TopicStyleHolder input gets a TopicItem root and any other input a MapTreeNode.
 * getSelection and setSelection both work with an EditPartSelection of TopicNodeBase objects.
 */
package cn.telnevia.Object.submap.outline;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.observable.ObservableMapApi;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.editpart.EditPartRegistry;
import cn.telnevia.new_.editpart.EditPartSelection;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.outline.TreeModel;
import cn.telnevia.new_.outline.TreeItemNode;
import cn.telnevia.new_.outline.TreePanel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class MapTreeViewer extends TreePanel {

  @Override
  public void createPage(Composite parent, int style) {
    super.createPage(parent, style);
    // The first column is the 200-pixel topic column; addColumns appends 16-pixel columns, each
    // carrying its Branch as data.
    TreeColumn column = new TreeColumn(getTree(), SWT.CENTER);
    column.setWidth(200);
    column.setText(OutlineMessages.MapTreeViewer_Topics);
    addColumns(MapConstants.getSettingsMap());
  }

  @Override
  public TreeNode populateTree(TreeModel parent) {
    TreeNode node =
        getInput() instanceof TopicStyleHolder ? new TopicItem()
            : new MapTreeNode();
    node.setParent(parent);
    node.accept(getInput(), getController().getZoomManager());
    return node;
  }

  private void addColumns(ObservableMapApi<String, Branch> settings) {
    for (Branch entry : settings.values()) {
      // Only expanded Branch entries get a column, in the settings map's iteration order.
      if (entry.isExpanded()) {
        TreeColumn column = new TreeColumn(getTree(), SWT.CENTER);
        column.setWidth(16);
        column.setData(entry);
      }
    }
  }

  @Override
  public ISelection getSelection() {
    List<TopicNodeBase> list = new ArrayList<TopicNodeBase>();
    // An item may hold a TreeNode wrapping a topic or the topic itself; both are unwrapped, and
    // any other data is skipped.
    for (TreeItem item : getTree().getSelection()) {
      Object data = item.getData();
      if (data instanceof TreeNode) {
        TreeNode treeNode = (TreeNode) data;
        Object nodeData = treeNode.getData();
        if (nodeData instanceof TopicNodeBase) {
          list.add((TopicNodeBase) nodeData);
        }
      } else if (data instanceof TopicNodeBase) {
        list.add((TopicNodeBase) data);
      }
    }
    return new EditPartSelection(list);
  }

  @Override
  public void setSelection(ISelection selection) {
    EditPartRegistry registry = getController().getSavedState();
    List<TreeItem> list = new ArrayList<TreeItem>();
    if (selection instanceof EditPartSelection) {
      EditPartSelection elementSelection = (EditPartSelection) selection;
      for (Object topic : elementSelection) {
        if (topic instanceof TopicNodeBase) {
          // Each selected topic must be registered as a TreeItemNode in the controller's saved
          // state; a selection of any other type leaves the list empty and clears the tree
          // selection.
          TreeItemNode node = (TreeItemNode) registry.lookup(topic);
          list.add(node.getTreeItem());
        }
      }
    }
    getTree().setSelection(list.toArray(new TreeItem[0]));
  }
}
