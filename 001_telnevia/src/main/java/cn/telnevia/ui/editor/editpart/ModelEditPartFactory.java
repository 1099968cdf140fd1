package cn.telnevia.ui.editor.editpart;

import cn.telnevia.model.topic.TopicFigureModel;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.framework.editpart.EditPart;
import cn.telnevia.new_.editpart.NodeVisitor;
import cn.telnevia.framework.base.DefaultEditPart;

public class ModelEditPartFactory implements NodeVisitor {

    public EditPart apply(EditPart parent, Object modelPart) {
        EditPart newPart = null;
        if (modelPart instanceof TopicStyleHolder)
            newPart = new MapPreviewPart();
        else if (modelPart instanceof TopicNodeBase)
            newPart = new TopicEditPart();
        else if (modelPart instanceof TopicTree)
            newPart = new SpanEditPart();
        else if (modelPart instanceof TopicFigureModel)
            newPart = new TopicFigurePart();
        else
            newPart = new DefaultEditPart();

        newPart.setParent(parent);
        newPart.accept(modelPart, this);
        return newPart;
    }

}
