/*
 * Keeps a use count for each ImageProvider topic used by the markers of one mind-map tree, along
 * with optional custom display names, a selection and a frozen flag, and reports changes to
 * registered observers. retainTopic and releaseTopic do the core work: the first use of a topic
 * fires the added and attached notifications, and the drop to zero fires the removed and detached
 * ones, so listeners hear of a topic once however many markers share it. retainTree and
 * releaseTree walk a node's markers and then its children recursively. reset rebuilds all counts
 * from the owner's model.
 */
package cn.telnevia.model.class_;

import cn.telnevia.connection.TopicWithText;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.topic.TextHolder;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.draw2d.geometry.Point;

public class ChangeNotifier {
								/**
								 * Read once when the class loads; getSortedTopics keeps only
								 * topics whose branch is in this collection.
								 */
								public static Collection<Branch> knownStyles = MapConstants.getSettingsMap().values();
								private TextHolder owner;
								/**
								 * Use count per topic; a topic stays a key only while its count is
								 * at least one, so the key set is the set of topics in use.
								 */
								private Map<ImageProvider, Integer> useCounts = new HashMap<ImageProvider, Integer>();
								/**
								 * Overrides of the topic label, consulted first by getDisplayName;
								 * reset does not clear it.
								 */
								private Map<ImageProvider, String> customNames = new HashMap<ImageProvider, String>();
								/**
								 * Created on the first addListener; every fire method returns
								 * early while it is still null.
								 */
								private List<Observer> listeners = null;
								private boolean frozen = false;
								private Object selection = null;
								private static final OrderComparator ORDERING = new OrderComparator();
								public ChangeNotifier(TextHolder owner) {
																this.owner = owner;
								}
								public void addListener(Observer l) {
																if (listeners == null) listeners = new ArrayList<Observer>();
																listeners.add(l);
								}
								public void removeListener(Observer l) {
																listeners.remove(l);
								}
								protected void fireTopicAdded(ImageProvider topic) {
																if (listeners == null) return;
																for (Observer listener: listeners) {
																								listener.onAdded(topic);
																}
								}
								protected void fireTopicRemoved(ImageProvider topic) {
																if (listeners == null) return;
																for (Observer listener: listeners) {
																								listener.onOpened(topic);
																}
								}
								protected void fireNameChanged(ImageProvider topic, String oldName, String newName) {
																if (listeners == null) return;
																for (Observer listener: listeners) {
																								listener.onRenamed(topic, oldName, newName);
																}
								}
								protected void fireTopicAttached(ImageProvider topic) {
																if (listeners == null) return;
																for (Observer listener: listeners) {
																								listener.onRemoved(topic);
																}
								}
								protected void fireTopicDetached(ImageProvider topic) {
																if (listeners == null) return;
																for (Observer listener: listeners) {
																								listener.onClosed(topic);
																}
								}
								protected void fireUnfreezing() {
																if (listeners == null) return;
																for (Observer listener: listeners) {
																								listener.onStart();
																}
								}
								protected void fireUnfrozen() {
																if (listeners == null) return;
																for (Observer listener: listeners) {
																								listener.onRefresh();
																}
								}
								protected void fireFreezing() {
																if (listeners == null) return;
																for (Observer listener: listeners) {
																								listener.onDeselect();
																}
								}
								protected void fireFrozen() {
																if (listeners == null) return;
																for (Observer listener: listeners) {
																								listener.onStart();
																}
								}
								protected void fireSelectionChanged(Point oldItem, Point newItem) {
																if (listeners == null) return;
																for (Observer listener: listeners) {
																								listener.onMoved(oldItem, newItem);
																}
								}
								/**
								 * Scans topics in hash order and returns the first whose label, or
								 * failing that whose key, equals name; null when none matches.
								 */
								public ImageProvider findTopic(String name) {
																Iterator<ImageProvider> iter = useCounts.keySet().iterator();
																while (iter.hasNext()) {
																								ImageProvider topic = iter.next();
																								if (topic.getLabel().equals(name))
																																return topic;
																								else if (topic.getKey().equals(name))
																																return topic;
																}
																return null;
								}
								public void retainItem(DiagramItem item) {
																retainTopic(item.getTopic());
								}
								/**
								 * The added event fires before the topic enters the map and the
								 * attached event after, so listeners see it absent in the first
								 * and counted in the second. Example: retaining one topic three
								 * times fires once and leaves a count of 3.
								 */
								public void retainTopic(ImageProvider topic) {
																if (useCounts.containsKey(topic)) {
																								useCounts.put(topic, useCounts.get(topic) + 1);
																} else {
																								fireTopicAdded(topic);
																								useCounts.put(topic, 1);
																								fireTopicAttached(topic);
																}
								}
								/**
								 * Retains each marker of the node, then recurses into every child,
								 * so one call counts a whole subtree; releaseTree mirrors this
								 * walk.
								 */
								public void retainTree(TopicNodeBase node) {
																if (node.getMarkers() != null) {
																								Iterator<DiagramItem> iter = node.getMarkers().iterator();
																								while (iter.hasNext())
																																retainItem(iter.next());
																}
																if (node.hasChildren()) {
																								Iterator<TopicNodeBase> iter2 = node.getChildTopics().iterator();
																								while (iter2.hasNext()) {
																																retainTree(iter2.next());
																								}
																}
								}
								public void releaseItem(DiagramItem item) {
																releaseTopic(item.getTopic());
								}
								/**
								 * Releases only the first topic whose label equals name; the loop
								 * breaks right after releaseTopic because that call can remove the
								 * key from the very set being iterated.
								 */
								public void releaseTopicByName(String name) {
																for (ImageProvider topic : getTopics()) {
																								if (topic.getLabel().equals(name)) {
																																releaseTopic(topic);
																																break;
																								}
																}
								}
								/**
								 * At zero or below, the removed event fires while the topic is
								 * still a key and the detached event after it is gone. Example: a
								 * count of 2 becomes 1 with no events, and a second release
								 * removes it.
								 */
								public void releaseTopic(ImageProvider topic) {
																useCounts.put(topic, useCounts.get(topic) - 1);
																if (useCounts.get(topic) <= 0) {
																								fireTopicRemoved(topic);
																								useCounts.remove(topic);
																								fireTopicDetached(topic);
																}
								}
								public void releaseTree(TopicNodeBase node) {
																if (node.getMarkers() != null) {
																								Iterator<DiagramItem> iter = node.getMarkers().iterator();
																								while (iter.hasNext())
																																releaseItem(iter.next());
																}
																if (node.hasChildren()) {
																								Iterator<TopicNodeBase> iter2 = node.getChildTopics().iterator();
																								while (iter2.hasNext()) {
																																releaseTree(iter2.next());
																								}
																}
								}
								/**
								 * A custom name wins over the topic's label text; a null topic
								 * with no custom entry gives null.
								 */
								public String getDisplayName(ImageProvider topic) {
																String result = customNames.get(topic);
																if (result == null && topic != null) result = topic.getLabelText();
																return result;
								}
								/**
								 * Null, or a name equal to the label text, clears the override and
								 * reports the label text as the old name; otherwise the old name
								 * reported is the previous display name, which may be an earlier
								 * override.
								 */
								public void setCustomName(ImageProvider topic, String newName) {
																String originalName = topic.getLabelText();
																if (newName == null || (originalName != null && originalName.equals(newName))) {
																								customNames.remove(topic);
																								fireNameChanged(topic, originalName, newName);
																} else {
																								String currName = getDisplayName(topic);
																								customNames.put(topic, newName);
																								fireNameChanged(topic, currName, newName);
																}
								}
								/**
								 * Returns the count map's live key set, not a copy, so it changes
								 * as topics are retained and released.
								 */
								public Set<ImageProvider> getTopics() {
																return useCounts.keySet();
								}
								/**
								 * Topics that compare equal under ORDERING, with the same branch
								 * position and the same position within that branch, are kept only
								 * once by the TreeSet.
								 */
								public Set<ImageProvider> getSortedTopics() {
																Set<ImageProvider> result = new TreeSet<ImageProvider>(ORDERING);
																for (ImageProvider topic: getTopics()) {
																								if (knownStyles.contains(topic.getBranch()))
																																result.add(topic);
																}
																return result;
								}
								public Object getSelection() {
																return selection;
								}
								/**
								 * The same reference or an equal object is ignored. Listeners hear
								 * only when the old or new selection is a Point, with the
								 * non-Point side passed as null; going from a Point to a String
								 * reports the Point and null.
								 */
								public void setSelection(Object newItem) {
																if (newItem == selection) return;
																if (newItem != null && newItem.equals(selection)) return;
																Object oldItem = selection;
																selection = newItem;
																if (newItem instanceof Point || oldItem instanceof Point) {
																								fireSelectionChanged(oldItem instanceof Point ? (Point) oldItem : null,
																																newItem instanceof Point ? (Point) newItem : null);
																}
								}
								public boolean isLegendVisible() {
																return frozen;
								}
								/**
								 * Notifies before the flag changes and again after, so listeners
								 * of the first call still read the old value; setting the current
								 * value does nothing.
								 */
								public void setFrozen(boolean freeze) {
																if (freeze == frozen) return;
																if (freeze)
																								fireFreezing();
																else
																								fireUnfreezing();
																frozen = freeze;
																if (freeze)
																								fireFrozen();
																else
																								fireUnfrozen();
								}
								public Map<ImageProvider, String> getCustomNames() {
																return customNames;
								}
								public TextHolder getOwner() {
																return owner;
								}
								/**
								 * Counts are dropped without release events and rebuilt from the
								 * owner's model tree, so each topic found fires the added and
								 * attached events again; the owner must be a TopicWithText.
								 */
								public void reset() {
																useCounts.clear();
																retainTree(((TopicWithText) owner).getModel2());
								}
								/**
								 * Orders topics first by their branch's position among its
								 * container's properties, then by the topic's position among its
								 * branch's children; indexOf gives -1 for an absent entry, which
								 * sorts first.
								 */
								private static class OrderComparator implements Comparator<ImageProvider> {
																public int compare(ImageProvider c1, ImageProvider c2) {
																								int v1 = layerIndexOf(c1.getBranch());
																								int v2 = layerIndexOf(c2.getBranch());
																								if (v1 != v2) return v1 - v2;
																								v1 = orderIndexOf(c1);
																								v2 = orderIndexOf(c2);
																								return v1 - v2;
																}
																private int layerIndexOf(Branch child) {
																								return ((List) child.getContainer().getProperties().values()).indexOf(child);
																}
																private int orderIndexOf(ImageProvider child) {
																								return ((List) child.getBranch().getChildren().values()).indexOf(child);
																}
								}
}
