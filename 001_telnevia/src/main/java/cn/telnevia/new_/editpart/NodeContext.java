package cn.telnevia.new_.editpart;

import cn.telnevia.mindmap.ChangeNotifier;
import cn.telnevia.model2.Settings;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.M.figures.FigureFactory;

/**
 * Context of a tree node, giving access to the figure factory, style, model
 * node, root node and editor model.
 */
public interface NodeContext extends ChangeNotifier {

    /**
     * Get the figure factory of the node.
     */
    public FigureFactory getClassInfo();

    /**
     * Return the style settings of the node.
     *
     * @return the style settings.
     */
    public Settings getStyle();

    /**
     * Get the model node of the context.
     *
     * @return the model Node for the context.
     */
    public ModelNode getModelNode();

    /**
     * Get the root node of the context.
     *
     * @return the root Node for the context.
     */
    public TreeNode getModel();

    /**
     * Get the editor model of the context.
     *
     * @return the editor model.
     */
    public EditorModel getModelHolder();

}
