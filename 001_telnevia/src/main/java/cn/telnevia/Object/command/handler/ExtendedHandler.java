/*
 * Turns edit requests into commands: type 41 picks a command by the class of the first selected
 * part, types 133 and 171 wrap the collected topic nodes, and any other type goes to the base
 * handler. After type 41 on topics or images, the handler calls pushOne on a nearby or owning
 * topic, chosen from values read before the command is registered.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.Object.command.RemoveImageCommand;
import cn.telnevia.Object.command.AddBoundaryCommand;
import cn.telnevia.Object.command.DeleteTopicsCommand;
import cn.telnevia.Object.command.RemoveBoundaryCommand;
import cn.telnevia.Object.command.TopicReferenceCommand;
import cn.telnevia.Object.command.interface_.ReleaseAssociationCommand;
import cn.telnevia.Object.editpart.branch.RelationPart;
import cn.telnevia.Object.editpart.branch.LinkPart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.editpart.branch.ImagePart;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.model.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtendedHandler extends BaseHandler {
    public ExtendedHandler(EditorPartBase editorPart) {
        super(editorPart);
    }

    @Override
    public EditorPartBase getContext() {
        return (EditorPartBase) super.getContext();
    }

    @Override
    public void onHeader(Request entry) {
        if (entry.getType() == 41) {
            EditPartHost part = entry.getChildren().get(0);
            if (part instanceof TopicPart) {
                applyOrdered(entry);
                return;
            } else if (part instanceof ImagePart) {
                mergeFloats(entry);
                return;
            } else if (part instanceof LinkPart) {
                pushValues(entry);
                return;
            } else if (part instanceof RelationPart) {
                applyDeclaration(entry);
                return;
            } else {
                return;
            }
        }
        if (entry.getType() == 133) {
            // Types 133 and 171 collect nodes with the same flags as a type-41 topic request, so
            // they see the same filtered list.
            registerListener(new AddBoundaryCommand(collectNodes(entry, false, true)));
            return;
        }
        if (entry.getType() == 171) {
            registerListener(new ReleaseAssociationCommand(collectNodes(entry, false, true)));
            return;
        }
        super.onHeader(entry);
    }

    private void applyDeclaration(Request entry) {
        registerListener(new TopicReferenceCommand(((RelationPart) entry.getChildren().get(0)).getRelationship()));
    }

    /**
     * Non-link children are skipped, so a mixed selection yields only the link models, in child
     * order.
     */
    private void pushValues(Request entry) {
        List arrayList = new ArrayList();
        Iterator it = entry.getChildren().iterator();
        while (it.hasNext()) {
            EditPartHost part = (EditPartHost) it.next();
            if (part instanceof LinkPart) {
                arrayList.add(((LinkPart) part).getConnectionModel());
            }
        }
        registerListener(new RemoveBoundaryCommand(arrayList));
    }

    /**
     * The two lists grow in step, so index n of each holds the topic and the item of the same
     * image part.
     */
    protected void mergeFloats(Request entry) {
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        TopicPart topicPart = null;
        Iterator it = entry.getChildren().iterator();
        while (it.hasNext()) {
            EditPartHost part = (EditPartHost) it.next();
            if (part instanceof ImagePart) {
                ImagePart imagePart = (ImagePart) part;
                // Overwritten on each image, so after the loop it refers to the last ImagePart's
                // owning topic part.
                topicPart = imagePart.getTopicPart().getModelPart();
                arrayList.add(topicPart.getTopicModel());
                arrayList2.add(imagePart.getTopicItem());
            }
        }
        TopicNodeBase topic = topicPart == null ? null : topicPart.getTopicModel();
        registerListener(new RemoveImageCommand(arrayList, arrayList2));
        if (topic != null) {
            pushOne(topic);
        }
    }

    /**
     * The parent and index are captured only when exactly one node was collected; with several or
     * none, the map model's owner topic is passed to pushOne instead.
     */
    public void applyOrdered(Request entry) {
        List collectNodes = collectNodes(entry, false, true);
        TopicNodeBase parentTopic = null;
        int i = -1;
        if (collectNodes.size() == 1) {
            TopicNodeBase topic = (TopicNodeBase) collectNodes.get(0);
            TopicNodeBase parent = topic.getParent();
            // This value serves as the child index below: a value of 3 selects child 2 of the
            // parent, and 0 selects child 0 because Math.max clamps the -1.
            int width = topic.getWidth();
            i = width;
            parentTopic = parent;
        }
        registerListener(new DeleteTopicsCommand(collectNodes));
        // After deleting a single topic, move to a sibling or its parent; otherwise to the map's owner topic
        if (parentTopic != null) {
            if (parentTopic.hasChildren()) {
                pushOne(parentTopic.getChildTopics().get(Math.max(0, i - 1)));
            } else {
                pushOne(parentTopic);
            }
        } else {
            pushOne(getPresenter().getModel().getOwnerTopic());
        }
    }
}
