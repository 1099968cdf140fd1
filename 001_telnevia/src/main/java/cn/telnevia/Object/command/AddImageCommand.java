/*
 * Attaches a new resizable image item, built from one image provider, to each topic in a list.
 * Where a topic already has an item for the same provider, or for a provider in the same expanded
 * branch, that item is replaced. execute resolves the provider's branch, loading the provider into
 * the first topic's map resource when needed, then pairs each topic with its new item and any item
 * it replaces. disable and enable swap those items in each topic's marker list and record every
 * change through the topic's binding.
 */
package cn.telnevia.Object.command;

import cn.telnevia.archive.TopicUtils;
import cn.telnevia.connection.Topic;
import cn.telnevia.graph.Action2;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapResource;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.ResizableImage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;

public class AddImageCommand extends TopicListCommand {

    private ImageProvider container;

    private Dimension dimension;

    /**
     * Holds, for each topic, the existing item that its new item replaces; a topic with no
     * matching item has no key here.
     */
    private Map<TopicNodeBase, DiagramItem> oldEntries;

    /**
     * Holds the item created in execute for each topic; every topic in the list gets one.
     */
    private Map<TopicNodeBase, DiagramItem> newEntries;

    public AddImageCommand(List<TopicNodeBase> topics, ImageProvider container, Dimension dimension) {
        super(Messages.AddMarkerCommand_AddMarker, topics);
        this.container = container;
        oldEntries = new HashMap<TopicNodeBase, DiagramItem>();
        newEntries = new HashMap<TopicNodeBase, DiagramItem>();
        this.dimension = dimension;
    }

    public AddImageCommand(TopicNodeBase topic, ImageProvider container, Dimension dimension) {
        this(Collections.singletonList(topic), container, dimension);
    }

    public ImageProvider getContainer() {
        return container;
    }

    public Dimension getDimension() {
        return dimension;
    }

    @Override
    public void execute() {
        // The folder is resolved once, before the loop, so every new item is built from the
        // container as it stands after any reload.
        Branch folder = resolveFolder();
        TopicNodeBase topic;
        for (Iterator<TopicNodeBase> iter = getElements().iterator(); iter.hasNext();) {
            topic = iter.next();
            saveParentEntry(topic, folder);
        }
        super.execute();
    }

    private Branch resolveFolder() {
        Branch folder = container.getBranch();
        if (folder == null) {
            // Only the first topic's map resource is consulted, so the list must be non-empty
            // whenever the provider has no branch.
            MapResource resource = TopicUtils.getRootOf(getElements().get(0));
            if (resource != null) {
                // A provider without a branch is replaced by the one loadResource returns, and the
                // branch is read again from it; if the root is null the folder stays null.
                container = MapConstants.loadResource(container, resource, false);
                folder = container.getBranch();
            }
        }else if(container.getSource() == ImageProvider.Source.User) {
            MapResource resource = TopicUtils.getRootOf(getElements().get(0));
            if (resource != null) {
                // A user-sourced provider that already has a branch is loaded in place with the
                // flag set to true, and the return value is not used.
                MapConstants.loadResource(container, resource, true);
            }
        }
        return folder;
    }

    private void saveParentEntry(TopicNodeBase topic, Branch folder) {
        DiagramItem entry = null;
        // A fresh item is built for every topic, including topics where an existing item will be
        // replaced.
        entry = new ResizableImage(container);
        if (dimension != null) {
            entry.setSize(dimension);
        }
        newEntries.put(topic, entry);
        ImageProvider subImage;
        for (Iterator<DiagramItem> iter = topic.getMarkers().iterator(); iter.hasNext();) {
            entry = iter.next();
            subImage = entry.getTopic();
            // An item matches if its provider has the same key, or if the folder is expanded and
            // holds that provider's branch by identity; only the first match is kept because of
            // the break.
            if (subImage.getKey().equals(container.getKey())
                    || (folder != null && folder.isExpanded() && folder == subImage.getBranch())) {
                oldEntries.put(topic, entry);
                // With no explicit dimension the new item takes the replaced item's size, so an
                // existing 40x30 image yields a new 40x30 one; when nothing matches it keeps
                // ResizableImage's own size.
                if (dimension == null) {
                    newEntries.get(topic).setSize(entry.getSize());
                }
                break;
            }
        }
    }

    @Override
    public void disable() {
        // Replaced items are removed before new ones are added; each record call pairs code 3 with
        // a removal and code 1 with an addition, and every topic must be a Topic for the cast.
        Iterator<TopicNodeBase> iter = oldEntries.keySet().iterator();
        TopicNodeBase topic = null;
        while (iter.hasNext()) {
            topic = iter.next();
            topic.getMarkers().remove(oldEntries.get(topic));
            ((Topic) topic).getBinding()
                    .record(
                            topic,
                            new Action2(3, oldEntries.get(topic)
                                    .getTopic()));
        }
        for (Iterator<TopicNodeBase> iter2 = getElements().iterator(); iter2.hasNext();) {
            topic = iter2.next();
            DiagramItem entry = newEntries.get(topic);
            topic.getMarkers().add(entry);
            ((Topic) topic).getBinding().record(topic,
                    new Action2(1, container));
        }
        super.disable();
    }

    @Override
    public void enable() {
        // The steps run in reverse of disable: new items come off first, then the replaced ones
        // are restored, and each record call comes before its list change.
        for (Iterator<TopicNodeBase> iter2 = getElements().iterator(); iter2.hasNext();) {
            TopicNodeBase topic = iter2.next();
            ((Topic) topic).getBinding().record(topic,
                    new Action2(3, container));
            topic.getMarkers().remove(newEntries.get(topic));
        }
        Iterator<TopicNodeBase> iter = oldEntries.keySet().iterator();
        TopicNodeBase topic = null;
        while (iter.hasNext()) {
            topic = iter.next();
            ((Topic) topic).getBinding().record(
                    topic,
                    new Action2(1, oldEntries.get(topic)
                            .getTopic()));
            topic.getMarkers().add(oldEntries.get(topic));
        }
        super.enable();
    }

    @Override
    public void dispose() {
        // The null checks let dispose run more than once without failing.
        if (this.oldEntries != null) {
            oldEntries.clear();
            oldEntries = null;
        }
        if (this.newEntries != null) {
            newEntries.clear();
            newEntries = null;
        }
        this.container = null;
        this.dimension = null;
        super.dispose();
    }
}
