/*
 * Chooses which topics of a map to export and builds a Cell for each one. filterChildren puts the
 * range's holder first, then walks the owner topic's subtree and every other top-level topic. The
 * walk uses one filter that combines this object's depth check, the caller's filters and the
 * editor view's items. When more than 1000 entries are collected, it sets the overflow flag and
 * stops descending. cellFor gives each topic an output path: a file per topic inside EXP_PATH when
 * EXP_MULTI is set, or EXP_PATH itself otherwise.
 */
package cn.telnevia.app.exports.formats;

import cn.telnevia.Object.filter.AbstractMarkerFilter;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.context.filter.AndFilter;
import cn.telnevia.new_.context.filter.ListenableFilter;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.archive.FileUtils;
import cn.telnevia.model.Cell;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;

public class TopicFilter extends ExportSettings implements IFilter {

    private EditorModel model;

    public TopicFilter(EditorModel model) {
        this.model = model;
    }

    public Object[] filterChildren(Object range, IFilter... filters) {
        List<Object> cells = new ArrayList<Object>();
        TopicStyleHolder root = MapConstants.getTopicNodeOf(range);
        // The holder is added without filtering, so it is always the first element of the result.
        cells.add(root);
        AndFilter attrFilter = new AndFilter(new ArrayList<IFilter>(model.getEditorView()
                .getItems()));
        // A topic is kept only if the depth check, every caller filter and every view item filter
        // all accept it.
        IFilter filter = new AndFilter(this, new AndFilter(filters), attrFilter);
        collectTopics(cells, root.getOwnerTopic(), filter);
        for (TopicNodeBase topic : root.getTopics()) {
            // The owner topic is skipped here because it was already walked on the line above.
            if (topic != root.getOwnerTopic() && filter.select(topic)) {
                collectTopics(cells, topic, filter);
            }
        }
        return cells.toArray();
    }

    private void collectTopics(List<Object> cells, TopicNodeBase root, IFilter filter) {
        // A rejected topic prunes its whole subtree, since its children are never visited.
        if (!filter.select(root))
            return;

        cells.add(root);
        // The count includes the holder. When the 1001st entry is added the flag is set, and no
        // further children are entered.
        if (cells.size() > 1000) {
            setVisible(true);
        }

        for (TopicNodeBase topic : root.getChildTopics()) {
            // The flag stays set afterwards, so each remaining top-level topic still adds itself
            // but not its children.
            if (isVisible()) // fast break out
                return;
            collectTopics(cells, topic, filter);
        }
    }

    public boolean select(Object topic) {
        if (topic instanceof TopicStyleHolder)
            return true;

        // With LEVEL set to 2, a topic at depth 3 is rejected. The default Integer.MAX_VALUE means
        // no depth limit, and objects that are neither holders nor topics are always rejected.
        int level = getProperties().getInt("LEVEL", Integer.MAX_VALUE); //$NON-NLS-1$
        if (topic instanceof TopicNodeBase &&
            MapConstants.getDepth((TopicNodeBase) topic) <= level)
            return true;

        return false;
    }

    public Cell cellFor(Object topic) {
        Cell ctx = new Cell(topic,
                MapConstants.describeObject(topic),
                null,
                getProperties(),
                getName4(),
                resolvePath(topic),
                getWidth());
        ctx.filters = model.getEditorView().getItems();
        if ( topic instanceof TopicNodeBase &&
            ((TopicNodeBase) topic).getTopicType() == TopicNodeBase.TopicType.CentralTopic ) {
            // The view's list is copied before the extra filter is added, so the editor's own
            // filter list is left unchanged.
            ctx.filters = new ArrayList<ListenableFilter>(ctx.filters);
            // For the central topic's cell, nodes of type SubTopic are rejected.
            ctx.filters.add(new NonSubTopicFilter());
        }
        ctx.notes = model.getEditorView().getState();
        return ctx;
    }

    private String resolvePath(Object topic) {
        if (isEnabled()) {
            String baseName = baseFileName(topic);
            if (baseName == null)
                return null;
            // Example: with EXP_PATH "/out", a topic described as "Plan" and suffix ".txt", the
            // joined path is /out/Plan.txt before sanitizing.
            return new File(getName4(), baseName).getAbsolutePath();
        }
        return getName4();
    }

    private String baseFileName(Object topic) {
        String name = MapConstants.describeObject(topic);
        if (name == null)
            return null;
        name = name + getTitle();
        // Taking only the last path element stops topic text such as "a/b" from pointing into a
        // subdirectory.
        name = new File(name).getName();
        return FileUtils.makeSafeFileName(name, name);
    }

    public TopicData findData(Object topic) {
        // The Cell built by cellFor serves as the topic's TopicData.
        return cellFor(topic);
    }

    private static class NonSubTopicFilter extends AbstractMarkerFilter {
        @Override
        protected boolean accepts(TopicNodeBase node) {
            return node.getTopicType() != TopicNodeBase.TopicType.SubTopic;
        }
    }

}
