package cn.telnevia.new_.outline;

import cn.telnevia.new_.context.EditorModel;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Top-level {@link TreeModel}.
 * 
 * 
 */
public class TreeItemModel extends TreeItemNode implements TreeModel {
    
    private TreeController controller = null;
    
    public TreeItemModel(TreeController controller) {
        this.controller = controller;
        // Registering in the constructor sets the root part before any child can be added.
        controller.setRootPart(this);
    }
    
    /**
     * 
     * @return Instance of {@link TreeController}.
     */
    public TreeController getController() {
        return controller;
    }
    
    /**
     * Null makes showItem skip setData and parent expansion, so getTreeItem stays null for this
     * part.
     */
    @Override
    protected TreeItem createItem(int index) {
        /* 
         * The top-level part has no TreeItem of its own.
         */
        return null;
    }

    public EditorModel getEditorModel() {
        return getController();
    }
}
