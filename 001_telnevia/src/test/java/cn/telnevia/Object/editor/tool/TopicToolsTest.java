/*
 * Drives the viewer's current tool by hand, using the requests, actions and key, click, drag and
 * drag-exit infos that the canvas would deliver. The tool is fetched again before every step,
 * because the editor context's current command changes as drags begin and edits open, and several
 * tests assert which tool class has taken over. Each test builds topics or images before open(),
 * acts, and checks both the model and the parts. Most tests then run action 24 and check that the
 * earlier state is back. The platform and plugin preferences are set up once; each test gets a new
 * map and shell.
 */
package cn.telnevia.Object.editor.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.telnevia.TestSupport;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editor.MiniMapPanel;
import cn.telnevia.Object.editpart.branch.ClassPart;
import cn.telnevia.Object.editpart.branch.ImagePart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.figure.LegendFigure;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.DragInfo;
import cn.telnevia.editor.event.KeyInfo;
import cn.telnevia.editor.tool.Tool;
import cn.telnevia.Object.editor.registry.StatePacket;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.PathImage;
import cn.telnevia.model.class_.ResizableImage;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.model.Request;

import java.io.File;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The mouse tools of the map viewer: floating topics, dragging topics and the legend, and collapsing branches. */
public class TopicToolsTest {

	private Shell shell;
	/**
	 * The viewer is set only by open(); tool() and part() need it.
	 */
	private EditorHost viewer;
	private TopicNode map;
	private TopicNodeBase central;

	@BeforeClass
	public static void setUpPlatform() throws Exception {
		TestSupport.useSystemPropertiesAsPlatform();
		TestSupport.newPluginPreferences();
	}

	@Before
	public void openMap() {
		map = TestSupport.newMap(TopicNodeBase.TopicType.CentralTopic.getLabel());
		central = map.getOwnerTopic();
		shell = TestSupport.newShell();
	}

	@After
	public void closeMap() {
		shell.dispose();
	}

	private void open() {
		viewer = TestSupport.showViewer(shell, map);
	}

	/** Selects the topic's part and drags it to the right of the target topic, holding Ctrl to copy. */
	private void dragNextTo(Topic topic, Topic target, boolean copy) {
		TopicPart dragged = (TopicPart) part(topic);
		tool().handleRequest(new Request(6, dragged));
		Point start = dragged.getTopicFigure().getBounds().getCenter();
		Rectangle bounds = ((TopicPart) part(target)).getTopicFigure().getBounds();
		// The drop point is 40 to the right of the target's right edge, at its vertical middle.
		// For example, a target at 100,50 sized 80 by 20 gives a drop at 220,60.
		Point drop = new Point(bounds.right() + 40, bounds.y + bounds.height / 2);

		if (copy) {
			// Ctrl goes down before the first drag step, so it is already held when the drag
			// starts.
			tool().handleKeyDown(new KeyInfo(SWT.CTRL, (char) 0));
		}
		// The first DragInfo has the same start and current point and starts the drag; the second
		// moves it to the drop point over the target.
		tool().handleSelection(new DragInfo(null, null, dragged, dragged, start, start, true));
		if (!copy) {
			assertTrue(tool() instanceof TopicDragTool);
		}
		tool().handleSelection(new DragInfo(null, null, dragged, part(target), start, drop, true));
		// The drag ends at the drop point over the target's part.
		tool().handleDragExit(new ClickInfo(null, part(target), true, drop));
	}

	private Tool tool() {
		// Not cached, since the current tool is replaced as the tests go.
		return viewer.getEditorContext().getCurrentCommand();
	}

	private TreeNode part(Object model) {
		return viewer.getEditorContext().getEditPartRegistry().lookup(model);
	}

	@Test
	public void floatingTopicIsCreatedWhereTheCanvasIsClicked() {
		open();
		// Action 105, then a mouse up on the map part at 300,200, is expected to add a floating
		// topic beside the central one.
		tool().handleAction(105);
		tool().handleMouseUp(new ClickInfo(null, part(map), true, new Point(300, 200)));

		// The size check after action 24 shows that the parent holds one child topic without the
		// new one, so index 1 is the new topic.
		TopicNodeBase floating = ((TopicNodeBase) central.getParent()).getChildTopics().get(1);
		assertEquals(TopicNodeBase.TopicType.FloatingTopic, floating.getTopicType());
		assertTrue(part(floating) instanceof TopicPart);
		// Once the click is handled, the tool is back to MindMapNormalContext.
		assertTrue(tool() instanceof MindMapNormalContext);

		tool().handleAction(24);
		assertEquals(1, ((TopicNodeBase) central.getParent()).getChildTopics().size());
	}

	@Test
	public void draggedTopicMovesUnderTheTopicItIsDroppedNextTo() {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");
		open();
		dragNextTo(second, first, false);
		// Dropping second beside first makes it first's child, leaving central with one child.
		assertEquals(second, first.getChildTopics().get(0));
		assertEquals(1, central.getChildTopics().size());

		tool().handleAction(24);
		// Undoing puts second back under central at its old index 1.
		assertEquals(second, central.getChildTopics().get(1));
	}

	@Test
	public void ctrlDraggedTopicIsCopiedUnderTheTopicItIsDroppedNextToAndUndone() {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");
		open();
		dragNextTo(second, first, true);
		// With Ctrl, second stays where it was, and a copy with the same title and its own
		// TopicPart appears under first; action 24 removes only the copy.
		assertEquals(2, central.getChildTopics().size());
		assertEquals(1, first.getChildTopics().size());
		assertEquals("Second", first.getChildTopics().get(0).getTitle());
		assertTrue(part(first.getChildTopics().get(0)) instanceof TopicPart);

		tool().handleAction(24);
		assertTrue(first.getChildTopics().isEmpty());
		assertEquals(second, central.getChildTopics().get(1));
	}

	@Test
	public void dragStartedWithCtrlHeldCopies() {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");
		open();
		Point start = ((TopicPart) part(second)).getTopicFigure().getBounds().getCenter();
		Rectangle bounds = ((TopicPart) part(first)).getTopicFigure().getBounds();
		Point drop = new Point(bounds.right() + 40, bounds.y + bounds.height / 2);
		// Unlike dragNextTo, no request 6 comes first here. Ctrl is pressed and the mouse released
		// on second before the drag starts, and the result must still be a copy.
		tool().handleKeyDown(new KeyInfo(SWT.CTRL, (char) 0));
		tool().handleMouseUp(new ClickInfo(null, part(second), true, start));
		tool().handleSelection(new DragInfo(null, null, part(second), part(second), start, start, true));
		tool().handleSelection(new DragInfo(null, null, part(second), part(first), start, drop, true));
		tool().handleDragExit(new ClickInfo(null, part(first), true, drop));
		assertEquals(2, central.getChildTopics().size());
		assertEquals("Second", first.getChildTopics().get(0).getTitle());
	}

	/** Opens the inline editor on the topic (F2) and types the text. */
	private StyledText edit(Topic topic, String text) {
		// Request 33 on the part opens the inline editor; the cast fails if any tool other than
		// TextInputTool becomes current.
		tool().handleRequest(new Request(33, (TopicPart) part(topic)));
		StyledText widget = ((TextInputTool) tool()).getTextWidget();
		widget.setText(text);
		return widget;
	}

	@Test
	public void escapeInTheTopicEditorLeavesTheTitle() {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");
		open();
		Point canvas = new Point(300, 200);
		edit(first, "Renamed");
		((MiniMapPanel) shell.getData("textEditor")).showWindow();
		// A mouse up on the map part ends the edit and keeps the typed text as the title.
		tool().handleMouseUp(new ClickInfo(null, part(map), true, canvas));
		assertEquals("Renamed", first.getTitle());

		Event escape = new Event();
		escape.keyCode = SWT.ESC;
		// ESC is sent as a Traverse event to the editor's widget; after the click on the map the
		// typed text is dropped and the tool is MindMapNormalContext.
		edit(second, "Junk").notifyListeners(SWT.Traverse, escape);
		tool().handleMouseUp(new ClickInfo(null, part(map), true, canvas));
		assertEquals("Second", second.getTitle());
		assertTrue(tool() instanceof MindMapNormalContext);
	}

	@Test
	public void editEndedFromTheMapSendsTheEditorsTextAndEscapeThereSendsNothing() {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");
		open();
		edit(first, "Junk");
		// Here ESC goes through the tool as a key down and then a key event, not through the
		// widget, and the title again stays as it was.
		tool().handleKeyDown(new KeyInfo(SWT.ESC, SWT.ESC));
		tool().handleKeyEvent(new KeyInfo(SWT.ESC, SWT.ESC));
		assertEquals("First", first.getTitle());

		edit(second, "Found");
		tool().handleAction(35); // as Find and Replace end the edit
		assertEquals("Found", second.getTitle());
	}

	@Test
	public void collapsedBranchExpandsAgainOnUndo() {
		Topic first = new Topic(central, "First");
		new Topic(first, "Detail");
		open();
		tool().handleRequest(new Request(6, (TopicPart) part(first)));

		// isToggled reads false after action 61, true after action 24, and false again after
		// action 112.
		tool().handleAction(61);
		assertFalse(first.isToggled());
		tool().handleAction(24);
		assertTrue(first.isToggled());

		tool().handleAction(112);
		assertFalse(first.isToggled());
	}

	/** A 32x32 PNG file. */
	private static String imageFile() throws Exception {
		// A trial workspace is created on each call; the PNG itself goes to the system temp
		// folder, which createTempFile uses by default.
		TestSupport.newTrialWorkspace();
		File file = File.createTempFile("image", ".png");
		ImageLoader loader = new ImageLoader();
		// One 32 by 32, 24-bit image with a direct palette whose red, green and blue masks are
		// 0xff0000, 0xff00 and 0xff.
		loader.data = new ImageData[] { new ImageData(32, 32, 24, new PaletteData(0xff0000, 0xff00, 0xff)) };
		loader.save(file.getAbsolutePath(), SWT.IMAGE_PNG);
		return file.getAbsolutePath();
	}

	/** A 32x32 image of the map, on the given topic. */
	private ResizableImage imageOn(Topic topic) throws Exception {
		// The image is resolved against the root found from the topic, so the topic must already
		// be in the map.
		ImageProvider image = MapConstants.loadResource(new PathImage(imageFile()), TopicUtils.getRootOf(topic), false);
		ResizableImage item = new ResizableImage(image, new Dimension(32, 32));
		// The image is added to the markers before open(), so the part lookups in the tests find
		// an ImagePart for it.
		topic.getMarkers().add(item);
		return item;
	}

	@Test
	public void imageFileIsInsertedIntoTheSelectedTopicAsAnImageOfTheMapAndUndone() throws Exception {
		Topic first = new Topic(central, "First");
		open();
		tool().handleRequest(new Request(6, (TopicPart) part(first)));
		// A StatePacket 130 carrying the file path on the selected topic must add an image marker
		// whose source is Attachment and which has an ImagePart.
		tool().handleRequest(new StatePacket(130, new PathImage(imageFile())));
		assertEquals(ImageProvider.Source.Attachment, first.getMarkers().get(0).getTopic().getSource());
		assertTrue(part(first.getMarkers().get(0)) instanceof ImagePart);

		tool().handleAction(24);
		assertTrue(first.getMarkers().isEmpty());
	}

	@Test
	public void topicImageDraggedOntoAnotherTopicMovesThereAndBackOnUndo() throws Exception {
		Topic first = new Topic(central, "First");
		ResizableImage item = imageOn((Topic) central);
		open();
		ImagePart imagePart = (ImagePart) part(item);
		tool().handleRequest(new Request(6, imagePart));
		// A forced update lays out the image figure, so that the drag points below are taken from
		// real bounds.
		viewer.getCanvas().getLightweightSystem().getUpdateManager().performUpdate();
		Point start = imagePart.getFigure().getBounds().getCenter();
		Point drop = ((TopicPart) part(first)).getTopicFigure().getBounds().getCenter();

		tool().handleMouseUp(new ClickInfo(null, imagePart, true, start));
		tool().handleSelection(new DragInfo(null, null, imagePart, imagePart, start, start, true));
		// A drag that starts on the image itself must switch the tool to ContentSelectionTool.
		assertTrue(tool() instanceof ContentSelectionTool);
		// The hover over first comes before the drag step that reaches it.
		tool().handleHover(new ClickInfo(null, part(first), true, drop));
		tool().handleSelection(new DragInfo(null, null, imagePart, part(first), start, drop, true));
		tool().handleDragExit(new ClickInfo(null, part(first), true, drop));
		assertEquals(1, first.getMarkers().size());
		assertTrue(central.getMarkers().isEmpty());

		tool().handleAction(24);
		assertEquals(1, central.getMarkers().size());
		assertTrue(first.getMarkers().isEmpty());
	}

	@Test
	public void topicImageIsResizedByItsHandleAndUndone() throws Exception {
		ResizableImage item = imageOn((Topic) central);
		open();
		ImagePart imagePart = (ImagePart) part(item);
		tool().handleRequest(new Request(6, imagePart));
		assertEquals(101, viewer.getSelectedIndex());
		viewer.getCanvas().getLightweightSystem().getUpdateManager().performUpdate();
		// The grab point is one pixel inside the bottom-right corner, and the end point is 16 past
		// that corner in each direction. Starting from 32 by 32, that gives the expected 48 by 48.
		Point corner = imagePart.getFigure().getBounds().getBottomRight().translate(-1, -1);
		Point end = imagePart.getFigure().getBounds().getBottomRight().translate(16, 16);

		tool().handleMouseUp(new ClickInfo(null, imagePart, true, corner));
		tool().handleSelection(new DragInfo(null, null, imagePart, imagePart, corner, corner, true));
		// Starting the drag on that corner must give ResizeTool rather than a move of the image.
		assertTrue(tool() instanceof ResizeTool);
		tool().handleSelection(new DragInfo(null, null, imagePart, imagePart, corner, end, true));
		tool().handleDragExit(new ClickInfo(null, imagePart, true, end));
		assertEquals(new Dimension(48, 48), item.getSize());

		tool().handleAction(24);
		assertEquals(new Dimension(32, 32), item.getSize());
	}

	@Test
	public void legendDraggedOnTheMapKeepsItsNewPlaceAndGoesBackOnUndo() {
		map.getChangeNotifier().setFrozen(true); // the legend shown
		open();
		ClassPart legend = (ClassPart) part(map.getChangeNotifier());
		legend.refreshLocation(); // where the map keeps it, as the display's next turn puts it
		// The figure's location before the drag is the base for its expected location afterwards.
		Point place = legend.getLegendFigure().getLocation2();
		Point start = legend.getLegendFigure().getBounds().getCenter();
		Point end = start.getTranslated(60, 40);

		tool().handleMouseUp(new ClickInfo(null, legend, true, start));
		tool().handleSelection(new DragInfo(null, null, legend, legend, start, start, true));
		tool().handleSelection(new DragInfo(null, null, legend, legend, start, end, true));
		legend.getParentPart().getCanvasFigure().revalidate(); // the map laid out meanwhile
		viewer.getCanvas().getLightweightSystem().getUpdateManager().performUpdate();
		tool().handleDragExit(new ClickInfo(null, legend, true, end));
		// The model stores the legend position as DEFAULT_LOCATION shifted by the drag's 60,40,
		// while the figure moves 60,40 from where it stood.
		assertEquals(LegendFigure.DEFAULT_LOCATION.getTranslated(60, 40), map.getChangeNotifier().getSelection());
		assertEquals(place.getTranslated(60, 40), legend.getLegendFigure().getLocation2());

		tool().handleAction(24);
		// After action 24 the model holds no legend position again.
		assertEquals(null, map.getChangeNotifier().getSelection());
	}

	@Test
	public void legendCtrlDraggedWhileATopicIsSelectedIsDraggedAsTheLegend() {
		map.getChangeNotifier().setFrozen(true); // the legend shown
		open();
		ClassPart legend = (ClassPart) part(map.getChangeNotifier());
		// The central topic gets request 6 first; a Ctrl drag that starts on the legend must still
		// give LegendDragTool.
		tool().handleRequest(new Request(6, (TopicPart) part(central)));
		Point start = legend.getLegendFigure().getBounds().getCenter();
		tool().handleKeyDown(new KeyInfo(SWT.CTRL, (char) 0));
		tool().handleMouseUp(new ClickInfo(null, legend, true, start));
		tool().handleSelection(new DragInfo(null, null, legend, legend, start, start, true));
		assertTrue(tool() instanceof LegendDragTool);
	}
}
