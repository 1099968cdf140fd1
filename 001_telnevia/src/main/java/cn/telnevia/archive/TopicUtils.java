/*
 * Static helpers over the topic tree: ancestry tests, finding the sheet or summary a topic belongs
 * to, trimming a selection, and copying relationships and markers while a tree is cloned.
 * filterTopics reduces a selection to its outermost topics. findSharedLinks returns relations of
 * the selected topics' parents whose span topics all lie inside the selection. The copy helpers
 * take a map from source topics to cloned topics and build a map from each source connection
 * figure to its copy. cloneTopicTree does a similar walk while filling the maps of a CloneContext,
 * whose flags choose which steps run.
 */
package cn.telnevia.archive;

import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.MapResource;
import cn.telnevia.mindmap.SheetPart;
import cn.telnevia.connection.ConnectionFigure;
import cn.telnevia.connection.ConnectionSpan;
import cn.telnevia.connection.Topic;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.mindmap.topic.TextHolder;
import cn.telnevia.mindmap.topic.TopicContainer;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TopicUtils {
    /**
     * Walks node's parent chain recursively; a node is never its own ancestor, and a topic without
     * a parent has none.
     */
    public static boolean isAncestor(TopicNodeBase ancestor, TopicNodeBase node) {
        if (node.getParent() == null) {
            return false;
        }
        if (ancestor == node.getParent()) {
            return true;
        }
        return isAncestor(ancestor, node.getParent());
    }

    /**
     * Only a TopicStyleHolder text holder leads to a sheet, through its model's map root; any
     * other holder, a null holder or a null model gives null.
     */
    public static MapNode getSheet(TopicNodeBase topic) {
        TextHolder textHolder = topic.getTextHolder();
        Object object;
        if (textHolder != null && textHolder instanceof TopicStyleHolder) {
            object = ((TopicStyleHolder)textHolder).getModel();
            return object == null?null:((MapObject)object).getMapRoot();
        } else {
            object = null;
            return (MapNode)object;
        }
    }

    public static MapElement getSheetTopic(TopicNodeBase topic) {
        MapNode sheet = getSheet(topic);
        return sheet == null?null:sheet.getRootElement();
    }

    /**
     * Returns the topic list of a TopicContainer holder, or null for any other holder.
     */
    public static SheetPart getSummaryOf(TopicNodeBase topic) {
        TextHolder textHolder = topic.getTextHolder();
        return textHolder != null && textHolder instanceof TopicContainer ?((TopicContainer)textHolder).getTopicList():null;
    }

    /**
     * Prefers the sheet's root element and falls back to the summary's topic list, cast to
     * MapResource; when both are null the result is null.
     */
    public static MapResource getRootOf(TopicNodeBase topic) {
        MapElement sheetTopic = getSheetTopic(topic);
        return (MapResource)(sheetTopic == null ?getSummaryOf(topic):sheetTopic);
    }

    /**
     * Accepts null: a null topic, or a holder that is not a TopicStyleHolder, yields null.
     */
    public static TopicStyleHolder getBoundaryOf(TopicNodeBase topic) {
        if (topic == null) {
            return null;
        } else {
            TextHolder textHolder = topic.getTextHolder();
            return textHolder != null && textHolder instanceof TopicStyleHolder ?(TopicStyleHolder)textHolder:null;
        }
    }

    /**
     * With includeOwner false, topicList must be non-empty and its first topic's holder must be a
     * TopicStyleHolder; that holder's owner topic is removed from topicList itself, so the
     * caller's list changes. With includeAncestor true the result is a copy of the list.
     */
    public static List<TopicNodeBase> filterTopics(List<TopicNodeBase> topicList, boolean includeOwner, boolean includeAncestor) {
        if (!includeOwner) {
            TopicNodeBase victim = ((TopicStyleHolder)topicList.get(0).getTextHolder()).getOwnerTopic();
            if (topicList.contains(victim)) {
                topicList.remove(victim);
            }
        }

        if (!includeAncestor) {
            // Keeps only outermost, non-null, non-floating topics, in the order first seen. For
            // [C, A] where A is C's parent, C is kept first, then A removes C through the iterator
            // and is added, leaving [A]; a topic below an already kept one is skipped.
            List<TopicNodeBase> topicList1 = new ArrayList<TopicNodeBase>();
            for (TopicNodeBase temptopic : topicList) {
                if (temptopic != null && !temptopic.isFloatingTopic()) {
                    boolean add = true;
                    for (Iterator<TopicNodeBase> it = topicList1.iterator(); it.hasNext(); ) {
                        TopicNodeBase topic = it.next();
                        if (isAncestor(topic, temptopic)) {
                            add = false;
                            break;
                        }

                        if (isAncestor(temptopic, topic)) {
                            it.remove();
                        }
                    }
                    if (add) {
                        topicList1.add(temptopic);
                    }
                }
            }
            return topicList1;
        } else {
            return new ArrayList<TopicNodeBase>(topicList);
        }
    }

    /**
     * Collects the parents of the selected topics, then, for each relation of those parents, the
     * span topics that lie outside the selection; a relation with none outside is returned.
     */
    public static List<TopicTree> findSharedLinks(List<TopicNodeBase> topicList, boolean removeConflictInParent) {
        HashSet<TopicNodeBase> links1 = new HashSet<TopicNodeBase>();

        for (TopicNodeBase links : topicList) {
            links1.add(links.getParent());
        }

        HashSet<TopicTree> links2 = new HashSet<TopicTree>();

        for (TopicNodeBase parentTopic : links1) {
            List relationList = parentTopic.getRelations();
            if (relationList != null) {
                HashMap relations = new HashMap();

                for (TopicTree topicRelation : (List<TopicTree>) relationList) {
                    ConnectionSpan partners = (ConnectionSpan) topicRelation;
                    HashSet partners1 = new HashSet(partners.getSpanTopics());
                    partners1.removeAll(topicList);
                    relations.put(topicRelation, partners1);
                    if (partners1.isEmpty()) {
                        links2.add(topicRelation);
                    }
                }

                // Among the relations of one parent, any two with equal leftover sets count as
                // conflicting and one of them is added: i when isSameStructure matches it with j,
                // otherwise j. Every pair of that parent's relations is compared.
                if (removeConflictInParent) {
                    Set set = relations.keySet();
                    TopicTree[] relArray = (TopicTree[]) set.toArray(new TopicTree[set.size()]);

                    for (int first = 0; first < relArray.length; first++) {
                        TopicTree i = relArray[first];
                        Set partners2 = (Set) relations.get(i);

                        for (int second = first + 1; second < relArray.length; second++) {
                            TopicTree j = relArray[second];
                            Set partners3 = (Set) relations.get(j);
                            if (i != j && partners2.equals(partners3)) {
                                links2.add(i.isSameStructure(j) ? i : j);
                            }
                        }
                    }
                }
            }
        }

        // Built from a HashSet, so each relation appears once and the order is not defined.
        return new ArrayList<TopicTree>(links2);
    }

    /**
     * Starts from an empty map and delegates to copyRelationsInto.
     */
    public static Map<TopicFigure, TopicFigure> copyRelations(Map<TopicNodeBase, TopicNodeBase> topics) {
        HashMap result = new HashMap();
        return copyRelationsInto(topics, result);
    }

    /**
     * Visits each key topic and, through copyRelationsRecursive, its descendants; result may
     * already hold copies, and those figures are not copied again.
     */
    public static Map<TopicFigure, TopicFigure> copyRelationsInto(Map<TopicNodeBase, TopicNodeBase> topics, Map<TopicFigure, TopicFigure> result) {
        for (TopicNodeBase topic : topics.keySet()) {
            copyRelationsRecursive(topic, topics, result);
        }

        return result;
    }

    /**
     * For a topic that is a key in topics, each of its connection figures not yet in result is
     * copied when its other end is also a key. The other end is getTopic, unless that is the
     * current topic, in which case it is getRootTopic. The copy is anchored on the mapped
     * counterparts of both ends and keyed by the source figure, so a figure reached from both ends
     * or through overlapping subtrees is copied once.
     */
    public static Map<TopicFigure, TopicFigure> copyRelationsRecursive(TopicNodeBase to, Map<TopicNodeBase, TopicNodeBase> topics, Map<TopicFigure, TopicFigure> result) {
        if (topics.containsKey(to)) {
            for (TopicFigure source : to.getFigures()) {
                if (source.getConnection() != null && !result.containsKey(source)) {
                    TopicNodeBase target = source.getTopic();
                    TopicNodeBase tempsource = target == to ? source.getRootTopic() : target;
                    if (topics.containsKey(tempsource)) {
                        TopicFigure temptarget = ((ConnectionFigure)source).copyWithAnchors(topics.get(source.getTopic()), topics.get(source.getRootTopic()));
                        temptarget.copyFrom(temptarget.getTextHolder());
                        result.put(source, temptarget);
                    }
                }
            }
        }

        // Children are searched even when to is not a key, so topics deep in the tree are still
        // found from a higher starting topic.
        for (TopicNodeBase topic : to.getChildTopics()) {
            copyRelationsRecursive(topic, topics, result);
        }

        return result;
    }

    /**
     * Central and floating topics never move. Otherwise moving up needs a positive index and
     * moving down an index below the last sibling: among three siblings, index 2 can move up but
     * not down.
     */
    public static boolean canMoveTopic(TopicNodeBase topic, boolean isUp) {
        return topic.getTopicType() != TopicNodeBase.TopicType.CentralTopic && topic.getTopicType() != TopicNodeBase.TopicType.FloatingTopic && (isUp && topic.getIndex() > 0 || !isUp && topic.getIndex() < topic.getParent().getChildTopics().size() - 1);
    }

    /**
     * Records one level of a clone and, when deep, recurses into children paired by index. A null
     * ctx returns null at once, and each step runs only if its map in ctx was created.
     */
    public static TopicUtils.CloneContext cloneTopicTree(TopicNodeBase source, TopicNodeBase target, boolean deep, TopicUtils.CloneContext ctx) {
        if (ctx == null) {
            return ctx;
        } else {
            if (ctx.topicMap != null) {
                ctx.topicMap.put(source, target);
            }

            // Each marker's related item is added to target, after first copying from the mapped
            // provider when this marker's provider was mapped earlier. The provider is then mapped
            // to the one with the same key found through target's change notifier, so later
            // markers with that provider copy from the target's version.
            if (ctx.markerMap != null) {
                for (DiagramItem relations : source.getMarkers()) {
                    DiagramItem i = relations.getRelatedItem();
                    ImageProvider pv = relations.getTopic();
                    ImageProvider parent = ctx.markerMap.get(pv);
                    if (parent != null) {
                        i.copyFrom(parent);
                    }

                    target.getMarkers().add(i);
                    ctx.markerMap.put(pv, target.getTextHolder().getChangeNotifier().findTopic(pv.getKey()));
                }
            }

            // A connection is copied only when its other end is already in topicMap, so in a
            // normal clone it is picked up at the second of its two ends and anchored to both
            // mapped ends.
            if (ctx.relationMap != null && ctx.topicMap != null) {
                for(TopicFigure sif1 : source.getFigures()) {
                    if (sif1.getConnection() != null) {
                        TopicNodeBase tif = sif1.getTopic();
                        if (tif == source) {
                            tif = sif1.getRootTopic();
                        }

                        if (ctx.topicMap.keySet().contains(tif)) {
                            TopicFigure f = ((ConnectionFigure)sif1).copyWithAnchors(ctx.topicMap.get(sif1.getTopic()), ctx.topicMap.get(sif1.getRootTopic()));
                            f.copyFrom(f.getTextHolder());
                            ctx.relationMap.put(sif1, f);
                        }
                    }
                }
            }

            // Each relation of source gets a tail span created on target, which then copies from
            // target, and the pair is recorded in boundaryMap.
            if (deep) {
                if (ctx.boundaryMap != null) {
                    for (TopicTree t : source.getRelations()) {
                        TopicTree t1 = ((ConnectionSpan)t).createTailSpan(target);
                        t1.copyFrom(target);
                        ctx.boundaryMap.put(t, t1);
                    }
                }

                List sourceChildren = source.getChildTopics();

                // Source and target children are matched by position. When target has fewer
                // children, the remaining source children are not cloned, and extra target
                // children are left alone. Each target child is cast to Topic.
                for(int targetChildren = 0; targetChildren < sourceChildren.size(); ++targetChildren) {
                    TopicNodeBase st = (TopicNodeBase)sourceChildren.get(targetChildren);
                    if (targetChildren >= target.getChildTopics().size()) {
                        break;
                    }

                    Topic tt = (Topic)target.getChildTopics().get(targetChildren);
                    cloneTopicTree(st, tt, deep, ctx);
                }
            }

            return ctx;
        }
    }

    /**
     * Bundle of optional maps that cloneTopicTree fills; a map left null turns the matching step
     * off.
     */
    public static class CloneContext {
        /**
         * Bit flags combined with |, where FLAG_ALL is 1|2|4|8; FLAG_STYLE_MAP is the flag that
         * creates markerMap.
         */
        public static final int FLAG_NONE            = 0;
        public static final int FLAG_TOPIC_MAP       = 1;
        public static final int FLAG_STYLE_MAP       = 2;

        public static final int FLAG_BOUNDARY_MAP    = 4;

        public static final int FLAG_RELATION_MAP    = 8;
        public static final int FLAG_ALL             = 15;

        /**
         * Maps each source topic to its clone; relation copying also uses it to find both mapped
         * ends.
         */
        public Map<TopicNodeBase, TopicNodeBase> topicMap = null;
        public Map<ImageProvider, ImageProvider> markerMap = null;
        public Map<TopicTree, TopicTree> boundaryMap = null;
        public Map<TopicFigure, TopicFigure> relationMap = null;

        /**
         * Creates all four maps.
         */
        public CloneContext() {
            this(true);
        }

        public CloneContext(boolean all) {
            this(all?FLAG_ALL:FLAG_NONE);
        }

        /**
         * Example: new CloneContext(FLAG_TOPIC_MAP | FLAG_RELATION_MAP), which is flag 9, creates
         * only topicMap and relationMap, so cloneTopicTree records topics and copies connections
         * but skips markers and tail spans.
         */
        public CloneContext(int flag) {
            if ((flag & FLAG_TOPIC_MAP) != 0) {
                this.topicMap = new HashMap<TopicNodeBase, TopicNodeBase>();
            }
            if ((flag & FLAG_STYLE_MAP) != 0) {
                this.markerMap = new HashMap<ImageProvider, ImageProvider>();
            }
            if ((flag & FLAG_BOUNDARY_MAP) != 0) {
                this.boundaryMap = new HashMap<TopicTree, TopicTree>();
            }
            if ((flag & FLAG_RELATION_MAP) != 0) {
                this.relationMap = new HashMap<TopicFigure, TopicFigure>();
            }
        }
    }
}
