/*
 * Merges a target mind map into a source map through child commands that change the source, each
 * executed the moment it is added, and logs one line per change to an optional console. Topics are
 * matched by title level by level from the central topics down; an unmatched target branch is
 * handed whole to a ModifyRelationCommand whose topic and link maps are folded into shared maps.
 * The resulting target-to-source topic map then drives relationship merging, so the topic walk
 * must finish first. Pending links, matched connections and styles are applied by three final
 * commands.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.undo.CompositeCommand;
import cn.telnevia.Object.command.AddImageCommand;
import cn.telnevia.Object.command.ChangeAttributesCommand;
import cn.telnevia.Object.command.ConnectionMapCommand;
import cn.telnevia.Object.command.ContainerProvider;
import cn.telnevia.Object.command.Messages;
import cn.telnevia.Object.command.ModifyLinksCommand;
import cn.telnevia.Object.command.ModifyRelationCommand;
import cn.telnevia.Object.command.ModifyStylesCommand;
import cn.telnevia.Object.command.SetIntPropertyCommand;
import cn.telnevia.Object.command.SetNotesCommand;
import cn.telnevia.Object.command.SetTextCommand;
import cn.telnevia.connection.ConnectionFigure;
import cn.telnevia.connection.RootTopic;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicNodeBase.TopicType;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.archive.TopicUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.console.MessageConsoleStream;

public class MergeTopicsCommand extends CompositeCommand implements
        ContainerProvider {
    private final static String addedText = Messages.MergeMapCommand_Added;
    /**
     * The added message followed by the to message, used when logging an item placed under a
     * topic.
     */
    private final static String toText = addedText
            + Messages.MergeMapCommand_To;
    private final static String replacedByText = Messages.MergeMapCommand_ReplacedBy;
    private final static String mergedText = Messages.MergeMapCommand_Merged;

    private TopicStyleHolder sourceMap;
    private TopicStyleHolder targetMap;
    /**
     * May be null, in which case log drops every message.
     */
    private MessageConsoleStream console;

    public MergeTopicsCommand(TopicStyleHolder sourceMap,
                              TopicStyleHolder targetMap, MessageConsoleStream console) {
        super(Messages.MergeCommand_Merge);
        this.sourceMap = sourceMap;
        this.targetMap = targetMap;
        this.console = console;
    }

    public TopicStyleHolder getSourceMap() {
        return sourceMap;
    }

    public TopicStyleHolder getTargetMap() {
        return targetMap;
    }

    @Override
    public boolean isEnabled() {
        // dispose nulls both maps, so a disposed command reports itself disabled.
        return sourceMap != null && targetMap != null;
    }

    /**
     * Records the command and executes it at once, so later steps read the source as already
     * changed by earlier ones.
     */
    private void addCommand2(Command command) {
        getCommands().add(command);
        command.execute();
    }

    @Override
    public void execute() {
        // target topic -> matching source topic
        Map topicMap = new HashMap();
        // Collects the link pairs reported by each ModifyRelationCommand.
        Map relationMap = new HashMap();
        TopicNodeBase sourceRootTopic = sourceMap.getOwnerTopic();
        TopicNodeBase targetRootTopic = targetMap.getOwnerTopic();
        // The roots are paired up front so the root itself counts as matched during relation
        // merging.
        topicMap.put(targetRootTopic, sourceRootTopic);
        if (!hasSameText(sourceRootTopic, targetRootTopic)) {
            // For example, titles "A" and "B" give "A", the And message, then "B".
            addCommand2(new SetTextCommand(sourceRootTopic, sourceRootTopic
                            .getTitle() + Messages.MergeCommand_And
                            + targetRootTopic.getTitle()));
            log(Messages.MergeMapCommand_CentralTopicText + mergedText);
        }
        mergeTopicProperties(sourceRootTopic, targetRootTopic);
        mergeMarkers(sourceRootTopic, targetRootTopic);
        mergeNotes(sourceRootTopic, targetRootTopic);
        for (TopicNodeBase targetTopic : targetRootTopic.getChildTopics()) {
            mergeTopic(sourceRootTopic, targetTopic, topicMap, relationMap);
        }
        TopicNodeBase sourceParent = sourceRootTopic.getParent();
        // Topics from getTopics other than the central one are merged under the source root's
        // parent instead of under the root.
        for (TopicNodeBase targetTopic : targetMap.getTopics()) {
            if (targetTopic.getTopicType() != TopicType.CentralTopic) {
                mergeTopic(sourceParent, targetTopic, topicMap, relationMap);
            }
        }
        // Starts as a copy of relationMap so mergeRelations treats links already moved by
        // ModifyRelationCommand as handled.
        Map remainingLinks = new HashMap(relationMap);
        HashMap connectionMap = new HashMap();
        // Keys are target topics; mergeRelations also recurses into children, so a topic may be
        // visited more than once, which its containsKey checks on both maps make harmless.
        for (TopicNodeBase sourceTopic : (Set<TopicNodeBase>) topicMap.keySet()) {
            mergeRelations(sourceTopic, topicMap, remainingLinks, connectionMap);
        }
        // Removing relationMap's keys leaves only the copies made by mergeRelations, since the
        // others came from a ModifyRelationCommand that has already run.
        for (TopicFigure mergedRelation : (Set<TopicFigure>) relationMap.keySet()) {
            remainingLinks.remove(mergedRelation);
        }
        addCommand2(new ModifyLinksCommand("", remainingLinks.values()));
        addCommand2(new ConnectionMapCommand("", connectionMap));
        // Styles are applied last, taking the target's change notifier first and the source's
        // second.
        addCommand2(new ModifyStylesCommand("", targetMap.getChangeNotifier(), sourceMap.getChangeNotifier()));
    }

    private void mergeTopicProperties(TopicNodeBase sourceTopic,
                                      TopicNodeBase targetTopic) {
        // Target is passed first and source second; a non-empty set of changed attributes after
        // execution triggers the style log line.
        Command cmd = new ChangeAttributesCommand("", targetTopic,
                sourceTopic);
        addCommand2(cmd);
        if (!((ChangeAttributesCommand) cmd).getChangedAttributes().isEmpty()) {
            log(topicLabel(sourceTopic)
                    + Messages.MergeMapCommand_StyleChanged);
        }
        // The source topic receives the target's index, and a line is logged when allValuesMatch
        // reports a difference.
        cmd = new SetIntPropertyCommand("", sourceTopic, targetTopic.getIndex());
        addCommand2(cmd);
        if (!((SetIntPropertyCommand) cmd).allValuesMatch()) {
            log(topicLabel(sourceTopic)
                    + Messages.MergeMapCommand_FloatingTypeChanged);
        }
    }

    private void mergeTopic(TopicNodeBase sourceTopic,
                            TopicNodeBase targetTopic, Map<TopicNodeBase, TopicNodeBase> topicMap,
                            Map<TopicFigure, TopicFigure> relationMap) {
        // Picks the first source child with an equal title that is not yet a value in topicMap, so
        // duplicates pair up in order: with two "X" children on each side, the first target "X"
        // takes the first source "X" and the second, finding that one used, takes the second.
        TopicNodeBase existingSourceTopic = null;
        for (TopicNodeBase next : sourceTopic.getChildTopics()) {
            if (hasSameText(next, targetTopic) && !topicMap.containsValue(next)) {
                existingSourceTopic = next;
                break;
            }
        }
        if (existingSourceTopic == null) {
            // No title match: the whole target subtree is handed to this command, and each node it
            // reports is logged with its new parent.
            ModifyRelationCommand cmd = new ModifyRelationCommand("",
                    sourceTopic, targetTopic);
            addCommand2(cmd);
            topicMap.putAll(cmd.getTopicMap());
            Map newRelations = cmd.getLinkMap();
            relationMap.putAll(newRelations);
            for (TopicNodeBase topic : cmd.getAllNodes()) {
                log(topicLabel(topic) + toText
                        + topicLabel(topic.getParent()));
            }
            for (TopicFigure rel : (Collection<TopicFigure>) newRelations
                    .values()) {
                log(describeRelationship(rel) + addedText);
            }
        } else {
            // Recording the pair before recursing stops a later sibling with the same title from
            // claiming the same source topic.
            topicMap.put(targetTopic, existingSourceTopic);
            mergeTopicProperties(existingSourceTopic, targetTopic);
            mergeMarkers(existingSourceTopic, targetTopic);
            mergeNotes(existingSourceTopic, targetTopic);
            for (TopicNodeBase targetSubtopic : targetTopic.getChildTopics()) {
                mergeTopic(existingSourceTopic, targetSubtopic, topicMap,
                        relationMap);
            }
        }
    }

    private void mergeMarkers(TopicNodeBase sourceTopic,
                              TopicNodeBase targetTopic) {
        // Source markers are scanned in order and the first decisive one wins: an equal marker
        // cancels the add, while a conflicting one, meaning a different marker on the same
        // expanded branch, logs a replacement but still lets the target marker be added.
        for (DiagramItem targetMarker : targetTopic.getMarkers()) {
            boolean add = true;
            boolean replaced = false;
            for (DiagramItem sourceMarker : sourceTopic
                    .getMarkers()) {
                if (isSameElement(sourceMarker.getTopic(),
                        targetMarker.getTopic())) {
                    add = false;
                    break;
                }
                if (isConflicting(sourceMarker.getTopic(),
                        targetMarker.getTopic())) {
                    replaced = true;
                    log(describeMarker(sourceMarker.getTopic(),
                            TopicUtils.getBoundaryOf(sourceTopic))
                            + " ("
                            + topicLabel(sourceTopic)
                            + ")"
                            + replacedByText
                            + describeMarker(targetMarker.getTopic(),
                            TopicUtils
                                    .getBoundaryOf(targetTopic)));
                    break;
                }
            }
            if (add) {
                addCommand2(new AddImageCommand(sourceTopic,
                        targetMarker.getTopic(), targetMarker.getSize()));
                // A replacement was already logged, so the plain added line is skipped.
                if (!replaced) {
                    log(describeMarker(targetMarker.getTopic(),
                            TopicUtils.getBoundaryOf(targetTopic))
                            + toText + topicLabel(sourceTopic));
                }
            }
        }
    }

    private void mergeNotes(TopicNodeBase sourceTopic,
                            TopicNodeBase targetTopic) {
        Attributes sourceNotes = sourceTopic.getAttributes();
        Attributes targetNotes = targetTopic.getAttributes();
        // Differing notes are copied only when the target topic isVisible; if the source is
        // visible too, a clone of its notes gets the target's name, a blank line, the bracketed
        // original-notes label and the source's name, otherwise the source receives a clone of the
        // target's notes.
        if (!areEqualNotes(sourceNotes, targetNotes)) {
            if (targetTopic.isVisible()) {
                if (sourceTopic.isVisible()) {
                    Attributes newNotes = sourceNotes.clone();
                    newNotes.setName(targetNotes.getName()
                            + "\r\n\r\n[" + Messages.MergeMapCommand_OriginalNotes + "]\r\n"
                            + sourceNotes.getName());
                    log(Messages.MergeMapCommand_Notes + " (" + topicLabel(sourceTopic) + ")" + mergedText);
                    addCommand2(new SetNotesCommand(sourceTopic, newNotes));
                } else {
                    addCommand2(new SetNotesCommand(sourceTopic,
                            targetNotes.clone()));
                    log(Messages.MergeMapCommand_Notes
                            + toText + topicLabel(sourceTopic));
                }
            }
        }
    }

    private Map<TopicFigure, TopicFigure> mergeRelations(
            TopicNodeBase node, Map<TopicNodeBase, TopicNodeBase> topicMap,
            Map<TopicFigure, TopicFigure> remainingLinks,
            Map<TopicFigure, TopicFigure> connectionMap) {
        // Only target topics with a source match are processed here, but children are still
        // recursed below.
        if (topicMap.containsKey(node)) {
            for (TopicFigure relation : node.getFigures()) {
                // A relation is considered only when copy() is non-null and neither map has
                // recorded it yet.
                if (relation.copy() != null
                        && !remainingLinks.containsKey(relation)
                        && !connectionMap.containsKey(relation)) {
                    TopicNodeBase otherEnd = relation
                            .getTopic();
                    // The far end is getRootTopic when getTopic is this node, otherwise getTopic;
                    // relations whose far end has no source match are skipped.
                    if (!topicMap
                            .containsKey((otherEnd == node) ? relation
                                    .getRootTopic() : otherEnd)) {
                        continue;
                    }
                    TopicFigure matchingRelation = null;
                    // Source counterparts of the relation's two ends; a source relation matches
                    // when it joins them in either direction, searched first among srcStart's
                    // figures, then srcEnd's.
                    TopicNodeBase srcStart = topicMap.get(relation.getTopic());
                    TopicNodeBase srcEnd = topicMap.get(relation.getRootTopic());
                    for (TopicFigure srcRelation : srcStart.getFigures()) {
                        if (srcRelation.copy() != null
                                && srcEnd == (srcRelation.getTopic() == srcStart ? srcRelation
                                .getRootTopic() : srcRelation.getTopic())) {
                            matchingRelation = srcRelation;
                            break;
                        }
                    }
                    if (matchingRelation == null) {
                        for (TopicFigure srcRelation : srcEnd.getFigures()) {
                            if (srcRelation.copy() != null
                                    && srcStart == (srcRelation.getTopic() == srcEnd ? srcRelation
                                    .getRootTopic() : srcRelation.getTopic())) {
                                matchingRelation = srcRelation;
                                break;
                            }
                        }
                    }
                    // A source relation already claimed by an earlier target relation is not
                    // reused; a copy anchored on srcStart and srcEnd is queued instead, for
                    // ModifyLinksCommand to apply.
                    if (matchingRelation != null
                            && !remainingLinks.containsValue(matchingRelation)
                            && !connectionMap.containsValue(matchingRelation)) {
                        connectionMap.put(relation, matchingRelation);
                        log(describeRelationship(matchingRelation)
                                + mergedText);
                    } else {
                        TopicFigure newRelation = ((ConnectionFigure) relation)
                                .copyWithAnchors(srcStart, srcEnd);
                        newRelation.copyFrom(newRelation.getTextHolder());
                        remainingLinks.put(relation, newRelation);
                        log(describeRelationship(newRelation) + addedText);
                    }
                }
            }
        }
        for (TopicNodeBase targetChild : node.getChildTopics()) {
            mergeRelations(targetChild, topicMap, remainingLinks,
                    connectionMap);
        }
        return remainingLinks;
    }

    private static boolean isSameElement(ImageProvider element1,
                                         ImageProvider element2) {
        // Markers count as the same by equals.
        return element1.equals(element2);
    }

    private static boolean isConflicting(ImageProvider element1,
                                         ImageProvider element2) {
        return !isSameElement(element1, element2)
                && element1.getBranch().isExpanded()
                && element1.getBranch().equals(
                element2.getBranch());
    }

    private static boolean hasSameText(TopicNodeBase node1,
                                       TopicNodeBase node2) {
        return node1.getTitle().equals(node2.getTitle());
    }

    private static boolean areEqualNotes(Attributes notes1,
                                         Attributes notes2) {
        // Identity covers the case where both are null; otherwise equals is called on whichever
        // side is non-null.
        if (notes1 == notes2) {
            return true;
        }
        return notes1 != null ? notes1
                .equals(notes2) : notes2.equals(notes1);
    }

    @Override
    public void dispose() {
        sourceMap = null;
        targetMap = null;
        super.dispose();
    }

    public TopicStyleHolder getStyleHolder() {
        // Exposes the target map as the container for ContainerProvider.
        return getTargetMap();
    }

    private void log(String message) {
        if (console != null) {
            // Each message is indented with four spaces and a dash.
            console.println("    - " + message);
        }
    }

    private static String topicLabel(TopicNodeBase topic) {
        // RootTopic labels come from the text holder; every other topic uses its title.
        if (topic instanceof RootTopic)
            return topic.getTextHolder().getText();
        return topic.getTitle();
    }

    private static String describeMarker(ImageProvider marker,
                                         TopicStyleHolder srcMap) {
        // Without a map the marker's own label text is used, otherwise the display name from the
        // map's change notifier.
        String name = ((srcMap == null) ? marker.getLabelText() : srcMap
                .getChangeNotifier().getDisplayName(marker));
        return Messages.MergeMapCommand_Marker + "[" + name + "]";
    }

    private static String describeRelationship(TopicFigure relation) {
        // For example, ends titled "A" and "B" give the relationship message followed by "[A, B]".
        return Messages.MergeMapCommand_Relationship + "["
                + relation.getTopic().getTitle()
                + ", " + relation.getRootTopic().getTitle() + "]";
    }
}
