/*
 * Creates the edit part for a model object according to its type, sets its parent, and binds it to
 * the model by passing the model and this factory to accept.
 */
package cn.telnevia.ui.editor.editpart;

import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.NodeVisitor;
import cn.telnevia.new_.editpart.FigureEditPart;

public class ModelEditPartFactory implements NodeVisitor {

    public TreeNode apply(TreeNode parent, Object modelPart) {
        TreeNode newPart = null;
        // Checks run in order and the first match wins; any model that matches none of them gets a
        // plain FigureEditPart.
        if (modelPart instanceof TopicStyleHolder)
            newPart = new MapPreviewPart();
        else if (modelPart instanceof TopicNodeBase)
            newPart = new TopicEditPart();
        else if (modelPart instanceof TopicTree)
            newPart = new SpanEditPart();
        else if (modelPart instanceof TopicFigure)
            newPart = new TopicFigurePart();
        else
            newPart = new FigureEditPart();

        newPart.setParent(parent);
        newPart.accept(modelPart, this);
        return newPart;
    }

}
