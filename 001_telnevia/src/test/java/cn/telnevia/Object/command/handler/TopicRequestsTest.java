/*
 * Drives a map viewer, opened on a fresh map, through its tool, root tool and edit-part registry,
 * then checks the topic tree, the selection, the registered edit parts and the figures. Each test
 * builds child topics under the central topic and picks one with the select helper. It then sends
 * a numbered action or a request and, where undo is covered, sends action 24 and checks that the
 * model is back. Platform properties and plugin preferences are set once per class, while each
 * test gets its own map and shell. Markers come from the markerlists.xml resource, copied into the
 * shared settings map on first use.
 */
package cn.telnevia.Object.command.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.telnevia.TestSupport;
import cn.telnevia.app.Activator;
import cn.telnevia.Object.notes.util.NoteText;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.editpart.branch.RelationPart;
import cn.telnevia.Object.editpart.branch.ClassPart;
import cn.telnevia.Object.figure.LegendFigure;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.mindmap.topic.TopicFigure;
import org.eclipse.draw2d.geometry.Point;
import cn.telnevia.Object.editor.registry.Delegating;
import cn.telnevia.Object.editor.registry.HandlerPacket;
import cn.telnevia.Object.editor.registry.TitledPacket;
import cn.telnevia.Object.editor.tool.MindMapNormalContext;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.cache.MarkerLoader;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.PropertyOwner;
import cn.telnevia.new_.context.ControlPoints;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.model.SelectionEvent;
import cn.telnevia.connection.StampedText;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.editor.tool.Tool;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.model.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The editing requests of the map viewer's tool reach their handlers, and each change undoes and redoes. */
public class TopicRequestsTest {

	/**
	 * Parent of the viewer; a new one is created in openMap and disposed in closeMap, so no test
	 * sees another test's widgets.
	 */
	private Shell shell;
	private EditorHost viewer;
	/**
	 * Created fresh per test; its owner topic becomes central, the parent of every topic the tests
	 * create.
	 */
	private TopicNode map;
	private TopicNodeBase central;

	@BeforeClass
	public static void setUpPlatform() throws Exception {
		// Runs once, before any map is opened, so the platform and plugin preferences exist when
		// the viewer and the copy test read them.
		TestSupport.useSystemPropertiesAsPlatform();
		TestSupport.newPluginPreferences();
	}

	@Before
	public void openMap() {
		// The new map gets the central topic type's label.
		map = TestSupport.newMap(TopicNodeBase.TopicType.CentralTopic.getLabel());
		central = map.getOwnerTopic();
		shell = new Shell(Display.getDefault());
		viewer = TestSupport.openViewer(shell, map);
	}

	@After
	public void closeMap() {
		TestSupport.runQueued(); // what the test queued runs while its map is open
		// Disposing the shell ends this test's viewer; the next test opens a new one.
		shell.dispose();
	}

	/**
	 * Fetched on every call rather than cached, so it returns whatever tool the editor context
	 * holds at that moment.
	 */
	private Tool tool() {
		return viewer.getEditorContext().getTool();
	}

	/**
	 * Looks up the topic's edit part in the registry and hands it to the tool in a request of kind
	 * 6; the cast throws ClassCastException if the registry holds something other than an
	 * EditPartHost.
	 */
	private void select(TopicNodeBase topic) {
		tool().handleRequest(new Request(6, (EditPartHost) viewer.getEditorContext().getEditPartRegistry().lookup(topic)));
	}

	/**
	 * Only the first element of the structured selection is read, so a multi-selection is not
	 * checked and an empty one yields null.
	 */
	private Object selected() {
		return ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	@Test
	public void subtopicIsCreatedSelectedAndUndone() {
		select(central);
		// With central selected, action 101 is expected to add exactly one MainTopic child,
		// register a TopicPart for it and select it.
		tool().handleAction(101);

		assertEquals(1, central.getChildTopics().size());
		TopicNodeBase child = central.getChildTopics().get(0);
		assertEquals(TopicNodeBase.TopicType.MainTopic, child.getTopicType());
		assertTrue(viewer.getEditorContext().getEditPartRegistry().lookup(child) instanceof TopicPart);
		assertEquals(child, selected());

		// After action 24 the child is gone from the model and its part from the registry; action
		// 23 then puts the same instance back at index 0.
		tool().handleAction(24);
		assertTrue(central.getChildTopics().isEmpty());
		assertNull(viewer.getEditorContext().getEditPartRegistry().lookup(child));

		tool().handleAction(23);
		assertEquals(child, central.getChildTopics().get(0));
	}

	@Test
	public void undoneSubtopicIsNoLongerTheSelection() {
		select(central);
		tool().handleAction(101);
		TopicNodeBase child = central.getChildTopics().get(0);
		TestSupport.runQueued(); // the viewer's first refresh, queued when it was opened

		// The queued work is flushed before and after this action, so the selection check sees the
		// viewer after it has processed the removal.
		tool().handleAction(24);
		TestSupport.runQueued();
		assertFalse(((IStructuredSelection) viewer.getSelection()).toList().contains(child));
	}

	@Test
	public void topicIsInsertedAfterOrBeforeTheSelectedOne() {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");

		select(first);
		// With First at index 0 selected, action 40 is expected to insert at index 1, pushing
		// Second to index 2, and to select the new topic.
		tool().handleAction(40);
		assertEquals(3, central.getChildTopics().size());
		assertEquals(second, central.getChildTopics().get(2));
		TopicNodeBase after = central.getChildTopics().get(1);
		assertEquals(after, selected());

		select(second);
		// Action 102 on Second, at index 2, inserts before it, so Second moves to index 3 and the
		// list holds four topics.
		tool().handleAction(102);
		assertEquals(4, central.getChildTopics().size());
		assertEquals(second, central.getChildTopics().get(3));

		// Two undos reverse both inserts, leaving First and Second at indexes 0 and 1.
		tool().handleAction(24);
		tool().handleAction(24);
		assertEquals(2, central.getChildTopics().size());
		assertEquals(second, central.getChildTopics().get(1));
	}

	@Test
	public void parentTopicTakesTheSelectedTopicAtItsPlace() {
		new Topic(central, "First");
		Topic second = new Topic(central, "Second");

		select(second);
		// Action 103 puts a new topic at Second's index 1 and moves Second under it as its first
		// child; one undo puts Second back at index 1, with two children in total.
		tool().handleAction(103);
		TopicNodeBase parent = central.getChildTopics().get(1);
		assertEquals(second, parent.getChildTopics().get(0));

		tool().handleAction(24);
		assertEquals(second, central.getChildTopics().get(1));
		assertEquals(2, central.getChildTopics().size());
	}

	@Test
	public void onTheCentralTopicATopicIsASubtopic() {
		select(central);
		// On the central topic, action 40 is expected to add a child: the child count goes from 0
		// to 1.
		tool().handleAction(40);
		assertEquals(1, central.getChildTopics().size());
	}

	@Test
	public void deletedTopicComesBackAtItsPlaceOnUndo() {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");
		// Detail gives Second a subtree, so the undo check covers restoring children, not just the
		// topic.
		new Topic(second, "Detail");

		select(second);
		// After action 41 removes Second, the selection is expected to move to First, the only
		// sibling left.
		tool().handleAction(41);
		assertEquals(1, central.getChildTopics().size());
		assertNull(viewer.getEditorContext().getEditPartRegistry().lookup(second));
		assertEquals(first, selected());

		tool().handleAction(24);
		// Undo puts Second back at index 1 with its child Detail and registers a TopicPart for it
		// again.
		assertEquals(second, central.getChildTopics().get(1));
		assertEquals("Detail", second.getChildTopics().get(0).getTitle());
		assertTrue(viewer.getEditorContext().getEditPartRegistry().lookup(second) instanceof TopicPart);
	}

	@Test
	public void copiedTopicIsPastedUnderTheSelectedOneAndCutTopicLeaves() {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");
		// Detail under First makes the copy check deep: the pasted topic must carry its own child
		// titled Detail.
		new Topic(first, "Detail");

		select(first);
		// Action 20 on First, then action 22 with Second selected, are expected to leave one copy
		// of First under Second.
		tool().handleAction(20);
		select(second);
		tool().handleAction(22);
		assertEquals(1, second.getChildTopics().size());
		TopicNodeBase copy = second.getChildTopics().get(0);
		assertEquals("First", copy.getTitle());
		assertEquals("Detail", copy.getChildTopics().get(0).getTitle());

		select(first);
		// Action 21 on First removes it from central; one undo restores the same instance at index
		// 0.
		tool().handleAction(21);
		assertEquals(1, central.getChildTopics().size());
		tool().handleAction(24);
		assertEquals(first, central.getChildTopics().get(0));

		// COPY_NOTES is switched on only around parse and reset to its default right after; parse
		// is expected to take the text before the separator as the title and the text after it as
		// the attribute name.
		Activator.getDefault().getPluginPreferences().setValue("COPY_NOTES", true);
		List<TopicNodeBase> pasted = NoteText.parse("Call\n" + NoteText.SEPARATOR + "\nthe bank");
		Activator.getDefault().getPluginPreferences().setToDefault("COPY_NOTES");
		assertEquals("Call", pasted.get(0).getTitle());
		assertEquals("the bank", pasted.get(0).getAttributes().getName());
	}

	@Test
	public void topicsSelectedWithTheirParentAreTakenAsTheParentAlone() {
		Topic parent = new Topic(central, "Parent");
		// Children A and B come before their parent in the list; with the flags true and false,
		// filterTopics is expected to reduce it to the parent alone.
		List<TopicNodeBase> selected = new ArrayList<TopicNodeBase>(Arrays.asList(new Topic(parent, "A"), new Topic(parent, "B"), parent));
		assertEquals(Arrays.asList(parent), TopicUtils.filterTopics(selected, true, false));
	}

	@Test
	public void notesOfTheNotesViewAreSetOnTheTopicAndUndone() {
		// The notes request goes to the root tool, with central's edit part added as its child;
		// the check after undo expects central's attributes to be null again.
		HandlerPacket request = new HandlerPacket(new StampedText("Call Bob"));
		request.addChild((EditPartHost) viewer.getEditorContext().getEditPartRegistry().lookup(central));
		viewer.getEditorContext().getRootTool().handleRequest(request);
		assertEquals("Call Bob", central.getAttributes().getName());

		tool().handleAction(24);
		assertNull(central.getAttributes());
	}

	/**
	 * Reads the built-in markers from the folder of markerlists.xml, but copies them into the
	 * shared settings map only when the group is absent, so entries from an earlier test are
	 * reused. For example, marker("flag", "flag-red") returns the flag-red child of the flag
	 * group.
	 */
	private ImageProvider marker(String group, String id) throws Exception {
		File markers = new File(getClass().getResource("/markers/telnevia/markerlists.xml").toURI()).getParentFile();
		PropertyOwner builtIn = (PropertyOwner) new MarkerLoader().loadFromPath(markers.getAbsolutePath());
		if (MapConstants.getSettingsMap().get(group) == null) {
			MapConstants.getSettingsMap().putAll(builtIn.getProperties());
		}
		// Throws NullPointerException if the group is still missing after the copy.
		return MapConstants.getSettingsMap().get(group).getChildren().get(id);
	}

	@Test
	public void markerPickedInTheMarkersViewIsAddedToTheSelectedTopic() throws Exception {
		Topic first = new Topic(central, "First");
		select(first);
		((MindMapNormalContext) viewer.getEditorContext().getRootTool()).applyMarker(marker("priority", "priority-1"));
		assertEquals("priority-1", first.getMarkers().get(0).getTopic().getKey());

		((MindMapNormalContext) viewer.getEditorContext().getRootTool()).applyMarker(marker("priority", "priority-2"));
		// A second priority marker replaces the first instead of being added, so the topic keeps
		// one marker, now priority-2.
		assertEquals(1, first.getMarkers().size());
		assertEquals("priority-2", first.getMarkers().get(0).getTopic().getKey());

		// Two undos, one per applyMarker call, leave the topic with no markers.
		tool().handleAction(24);
		tool().handleAction(24);
		assertTrue(first.getMarkers().isEmpty());
	}

	@Test
	public void legendShowsTheMarkerATopicIsSwitchedTo() throws Exception {
		ImageProvider priority1 = marker("priority", "priority-1");
		// priority-3 is taken from the same branch as priority-1, so both belong to one group.
		ImageProvider priority3 = priority1.getBranch().getChildren().get("priority-3");
		select(central);
		((MindMapNormalContext) tool()).applyMarker(priority3);
		((MindMapNormalContext) tool()).applyMarker(priority1);
		// The legend belongs to the edit part registered for the map's change notifier; after
		// priority-1 replaced priority-3 on central, only priority-1 is expected to have a legend
		// item.
		LegendFigure legend = ((ClassPart) viewer.getEditorContext().getEditPartRegistry()
				.lookup(map.getChangeNotifier())).getLegendFigure();
		assertNull(legend.getItem(priority3.getLabelText()));
		assertTrue(legend.getItem(priority1.getLabelText()) != null);
	}

	/** Types the text into the next dialog's field and presses its default button, as a user would. */
	private static void answerNextDialog(final String text) {
		// asyncExec defers the work until the display dispatches events, such as while the next
		// action's dialog is open, so the helper must be called just before that action.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The last shell returned by getShells is taken as the dialog.
				Shell dialog = Display.getDefault().getShells()[Display.getDefault().getShells().length - 1];
				// Breadth-first walk: each Composite appends its children to the list being
				// iterated, and the loop reads size() on every pass, so it reaches every nested
				// control and gives every Text the text.
				List<Control> controls = new ArrayList<Control>(Arrays.asList(dialog.getChildren()));
				for (int i = 0; i < controls.size(); i++) {
					if (controls.get(i) instanceof Text)
						((Text) controls.get(i)).setText(text);
					else if (controls.get(i) instanceof Composite)
						controls.addAll(Arrays.asList(((Composite) controls.get(i)).getChildren()));
				}
				// Fires a Selection event straight on the default button, so its listeners run
				// without a real click; throws NullPointerException if the dialog has no default
				// button.
				dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
			}
		});
	}

	@Test
	public void selectedMarkerIsRenamedForThisMapAndBackOnUndo() throws Exception {
		Topic first = new Topic(central, "First");
		select(first);
		ImageProvider flag = marker("flag", "flag-red");
		((MindMapNormalContext) viewer.getEditorContext().getRootTool()).applyMarker(flag);
		// Selects the marker's edit part instead of the topic; the viewer then reports selected
		// index 100.
		tool().handleRequest(new Request(6, (EditPartHost) viewer.getEditorContext().getEditPartRegistry()
				.lookup(first.getMarkers().get(0))));
		assertEquals(100, viewer.getSelectedIndex());

		answerNextDialog("Urgent");
		// Action 143 is expected to open the dialog that answerNextDialog fills; the new name is
		// kept by the map's change notifier for this flag, and undo returns it to the marker's own
		// label.
		tool().handleAction(143);
		assertEquals("Urgent", map.getChangeNotifier().getDisplayName(flag));

		tool().handleAction(24);
		assertEquals(flag.getLabelText(), map.getChangeNotifier().getDisplayName(flag));
	}

	@Test
	public void uncheckedMarkerOfTheFilterViewHidesItsTopics() throws Exception {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");
		select(first);
		ImageProvider flag = marker("flag", "flag-red");
		((MindMapNormalContext) viewer.getEditorContext().getRootTool()).applyMarker(flag);

		((MapEditPart) viewer.getEditorContext().getRootPart().getAdapter(MapEditPart.class)).getContextModel().getPolicy()
				.register(new SelectionEvent(71, flag));
		// After event 71 for the flag, First, which carries it, fails the filter and loses its
		// edit part, while Second keeps its part.
		assertFalse(viewer.getMarkerFilter().select(first));
		assertTrue(viewer.getMarkerFilter().select(second));
		assertNull(viewer.getEditorContext().getEditPartRegistry().lookup(first));
		assertTrue(viewer.getEditorContext().getEditPartRegistry().lookup(second) instanceof TopicPart);

		((MapEditPart) viewer.getEditorContext().getRootPart().getAdapter(MapEditPart.class)).getContextModel().getPolicy()
				.register(new SelectionEvent(70, flag));
		// Event 70 for the same flag is expected to bring First back with a visible figure.
		assertTrue(((TopicPart) viewer.getEditorContext().getEditPartRegistry().lookup(first)).getTopicFigure().isVisible());
	}

	@Test
	public void relationshipIsDrawnFromTheSelectedTopicToTheClickedOne() {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");
		select(first);
		tool().handleAction(134);
		// Action 134 with First selected, then a mouse-up on Second's edit part, is expected to
		// create one relationship from First to Second as the map's first figure.
		tool().handleMouseUp(new ClickInfo(null, viewer.getEditorContext().getEditPartRegistry().lookup(second), true, new Point()));

		TopicFigure relationship = (TopicFigure) map.getFigureList().get(0);
		assertEquals(first, relationship.getTopic());
		assertEquals(second, relationship.getRootTopic());
		assertTrue(viewer.getEditorContext().getEditPartRegistry().lookup(relationship) instanceof RelationPart);

		// Point 0 is set to (30, -40); the Delegating request sent to the relationship's part is
		// expected to move its anchor point 0 there.
		ControlPoints bent = new ControlPoints(2, 4);
		bent.setPoint(0, new Point(30, -40));
		Delegating request = new Delegating(bent);
		request.addChild((EditPartHost) viewer.getEditorContext().getEditPartRegistry().lookup(relationship));
		tool().handleRequest(request);
		assertEquals(new Point(30, -40), relationship.getAnchorPoint(0));

		// Two undos remove first the bend and then the relationship itself, leaving the figure
		// list empty.
		tool().handleAction(24);
		tool().handleAction(24);
		assertTrue(map.getFigureList().isEmpty());
	}

	@Test
	public void replaceAllRewritesTheFoundTopicsIgnoringCase() {
		Topic first = new Topic(central, "Plan a trip");
		Topic second = new Topic(central, "PLAN the budget");
		List<TreeNode> found = new ArrayList<TreeNode>();
		found.add(viewer.getEditorContext().getEditPartRegistry().lookup(first));
		found.add(viewer.getEditorContext().getEditPartRegistry().lookup(second));
		// The found parts go to the root tool in a kind-4 request before the replace request,
		// which then acts on these topics.
		viewer.getEditorContext().getRootTool().handleRequest(new Request(4, found));
		// "plan" matches both "Plan" and "PLAN", so matching ignores case, and only the matched
		// word changes while the rest of each title stays.
		viewer.getEditorContext().getRootTool().handleRequest(new TitledPacket("plan", "Book"));
		assertEquals("Book a trip", first.getTitle());
		assertEquals("Book the budget", second.getTitle());

		tool().handleAction(24);
		assertEquals("Plan a trip", first.getTitle());

		Topic cost = new Topic(central, "Cost (v1)");
		found.clear();
		found.add(viewer.getEditorContext().getEditPartRegistry().lookup(cost));
		viewer.getEditorContext().getRootTool().handleRequest(new Request(4, found));
		// The find text "(v1)" and the replacement "$2" are taken literally: under regex rules the
		// parentheses would form a group and $2 would refer to a group, yet the expected title is
		// "Cost $2".
		viewer.getEditorContext().getRootTool().handleRequest(new TitledPacket("(v1)", "$2"));
		assertEquals("Cost $2", cost.getTitle());
	}

	@Test
	public void numberingOfTheSubtopicsIsStartedContinuedRemovedAndUndone() {
		Topic first = new Topic((Topic) central, "First");
		Topic detail = new Topic(first, "Detail");
		select(central);
		// Action 122 on central is expected to number its children starting at "1."; action 121 on
		// First then numbers Detail "1.1", under First's label.
		tool().handleAction(122);
		assertEquals("1.", first.getNumberingLabel());
		select(first);
		tool().handleAction(121);
		assertEquals("1.1", detail.getNumberingLabel());

		// Action 120 on First removes the numbering, leaving Detail without a label; undo brings
		// back "1.1".
		tool().handleAction(120);
		assertNull(detail.getNumberingLabel());
		tool().handleAction(24);
		assertEquals("1.1", detail.getNumberingLabel());
	}
}
