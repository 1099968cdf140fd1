/*
 * Drives a real viewer, shown in a fresh shell, on a new map whose central topic is titled with
 * the central topic type's label. Each test adds topics to the model first and then calls open(),
 * so the viewer builds its parts and figures from that model. A test then acts through the editor
 * context's tool, its command stack, or a property section bound to the same context. It checks
 * the model and the figures, and most tests undo afterwards. The platform is set from system
 * properties once, and the shell is disposed after each test.
 */
package cn.telnevia.Object.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.telnevia.TestSupport;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.Object.command.ModifyTemplateCommand;
import cn.telnevia.Object.command.interface_.CreateSubmapCommand;
import cn.telnevia.Object.command.interface_.DeleteSubmapCommand;
import cn.telnevia.Object.command.interface_.DuplicateTopicsCommand;
import cn.telnevia.Object.command.interface_.MoveLegendCommand;
import cn.telnevia.Object.editor.registry.NamedElement;
import cn.telnevia.Object.editpart.branch.LinkPart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.handles.HandleLayer;
import cn.telnevia.app.boundary.BoundaryShapePropertySection;
import cn.telnevia.app.boundary.MapLegendPropertySection;
import cn.telnevia.app.boundary.TopicLayoutPropertySection;
import cn.telnevia.app.boundary.AbstractChoicePropertySection.ChoiceItem;
import cn.telnevia.app.boundary.TopicStylePropertySection;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.new_.colorpicker.DropDownViewer;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.EditPartSelection;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.properties.PropertyToolkit;
import cn.telnevia.new_.undo.HistoryTarget;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The page editor's viewer on a map: its parts and figures, and the changes made to the map from outside it. */
public class MindMapViewerTest {

	private Shell shell;
	private TopicNode map;
	private TopicNodeBase central;
	/**
	 * The viewer is set only by open(), so history() and every part lookup throw a
	 * NullPointerException if a test calls them before open().
	 */
	private EditorHost viewer;

	@BeforeClass
	public static void setUpPlatform() throws Exception {
		TestSupport.useSystemPropertiesAsPlatform();
	}

	@Before
	public void openMap() {
		// Each test gets a new map, so no topics or commands carry over from one test to the next.
		map = TestSupport.newMap(TopicNodeBase.TopicType.CentralTopic.getLabel());
		central = map.getOwnerTopic();
		shell = TestSupport.newShell();
	}

	@After
	public void closeMap() {
		// Disposing the shell also disposes every SWT widget created inside it.
		shell.dispose();
	}

	private void open() {
		viewer = TestSupport.showViewer(shell, map);
	}

	private HistoryTarget history() {
		// Commands executed on this stack are the ones that the tests' undo() and canRedo() calls
		// act on.
		return viewer.getEditorContext().getCommandStack();
	}

	@Test
	public void leftSideSubtopicLiesOutsideItsParent() {
		// Three children go on the central topic first; the assertions then expect a fourth, with
		// its own subtopic, to be placed to the central topic's left.
		for (String title : new String[] { "First", "Second", "Third" })
			new Topic(central, title);
		Topic left = new Topic(central, "Fourth");
		Topic sub = new Topic(left, "Sub");
		open();
		Rectangle c = figureOf(central).getBounds(), l = figureOf(left).getBounds(), s = figureOf(sub).getBounds();
		// right() is x plus width, so this means the fourth topic ends before the central topic
		// begins, with no overlap.
		assertTrue(l.right() < c.x);
		assertTrue(s.right() < l.x);
	}

	private TopicFigure figureOf(TopicNodeBase topic) {
		// The part registered for the topic is cast to TopicPart, so a topic with no part, or with
		// another kind of part, fails here.
		return ((TopicPart) viewer.getEditorContext().getEditPartRegistry().lookup(topic)).getTopicFigure();
	}

	@Test
	public void everyTopicHasItsPartAndFigure() {
		Topic first = new Topic(central, "First");
		Topic detail = new Topic(first, "Detail");
		// This topic hangs from the map's model2 rather than from a topic, and gets a Point
		// payload of 300,200.
		Topic floating = new Topic(map.getModel2(), "Floating");
		floating.setPayload(new Point(300, 200), false);
		open();

		for (TopicNodeBase topic : new TopicNodeBase[] { central, first, detail, floating }) {
			TopicPart part = (TopicPart) viewer.getEditorContext().getEditPartRegistry().lookup(topic);
			assertEquals(topic.getTitle(), part.getTopicFigure().getTitle());
			// Non-empty bounds show that the figure was laid out, not only created.
			assertFalse(part.getTopicFigure().getBounds().isEmpty());
			IFigure figure = part.getTopicFigure();
			// Walks up the figure parents to the top, which must be the canvas's root figure, so
			// each figure is really in the displayed tree.
			while (figure.getParent() != null) {
				figure = figure.getParent();
			}
			assertEquals(viewer.getCanvas().getLightweightSystem().getRootFigure(), figure);
		}
	}

	@Test
	public void shapeChosenInThePropertySectionReachesTheMapAndUndoes() throws Exception {
		open();
		int shape = central.getStyleSource().getShapeType();
		// getEditorContext is overridden to return this viewer's context, the same one whose tool
		// acts on the change below.
		TopicStylePropertySection section = new TopicStylePropertySection() {
			@Override
			protected EditorContext getEditorContext() {
				return viewer.getEditorContext();
			}
		};
		section.createContents(shell, null, new PropertyToolkit(Display.getDefault()));
		section.selectionChanged(null, new StructuredSelection(central));

		// The drop-down is a private field read by reflection, so renaming shapeCombo makes this
		// line throw NoSuchFieldException.
		Field field = TopicStylePropertySection.class.getDeclaredField("shapeCombo");
		field.setAccessible(true);
		DropDownViewer shapes = (DropDownViewer) field.get(section);
		// Picks a value that differs from the current shape: 4, unless the topic already has 4, in
		// which case 1.
		int ellipse = shape == 4 ? 1 : 4;
		// Selects the item whose ChoiceItem value equals that number; if none matches, nothing is
		// selected and the assertion fails.
		for (Object item : shapes.getContentProvider().getElements(shapes.getInput())) {
			if (Integer.valueOf(ellipse).equals(((ChoiceItem) item).value)) {
				shapes.selectElement(item);
			}
		}
		assertEquals(ellipse, central.getStyleSource().getShapeType());

		// The assertion expects action 24 on the tool to bring back the shape read before the
		// change.
		viewer.getEditorContext().getTool().handleAction(24);
		assertEquals(shape, central.getStyleSource().getShapeType());
	}

	@Test
	public void mapTabsAreAddedRenamedAndDeleted() {
		open();
		MapNode workbook = map.getModel().getMapRoot();

		// The workbook starts with one child, so after the command index 1 holds the new submap
		// and index 0 the opened map.
		history().execute(new CreateSubmapCommand(workbook, null));
		assertEquals(2, workbook.getChildren().size());
		TopicNode added = (TopicNode) workbook.getChildren().get(1).getElement();
		assertEquals(TopicNodeBase.TopicType.CentralTopic, added.getOwnerTopic().getTopicType());

		// The NamedElement request renames map, the opened one, not the submap just added.
		viewer.getEditorContext().getTool().handleRequest(new NamedElement("Plan"));
		assertEquals("Plan", map.getText());

		history().execute(new DeleteSubmapCommand(added.getModel()));
		assertEquals(1, workbook.getChildren().size());

		// The three undos run in reverse order: the first brings the deleted submap back at index
		// 1, the second drops the name, and the third removes the created submap.
		history().undo();
		assertEquals(added, workbook.getChildren().get(1).getElement());
		history().undo();
		assertFalse("Plan".equals(map.getText()));
		history().undo();
		assertEquals(1, workbook.getChildren().size());
		assertTrue(history().canRedo());
	}

	@Test
	public void boundaryShapeChosenInItsPropertySectionReachesTheBoundaryAndUndoes() throws Exception {
		Topic first = new Topic(central, "First");
		open();
		// Request 6 on the first topic's part, followed by action 133, is expected to add a
		// relation to the central topic, which is first's parent, and that relation gets a
		// LinkPart.
		viewer.getEditorContext().getTool().handleRequest(new Request(6, (EditPartHost) viewer.getEditorContext().getEditPartRegistry().lookup(first)));
		viewer.getEditorContext().getTool().handleAction(133);
		TopicTree boundary = first.getParent().getRelations().get(0);
		assertTrue(viewer.getEditorContext().getEditPartRegistry().lookup(boundary) instanceof LinkPart);

		BoundaryShapePropertySection section = new BoundaryShapePropertySection() {
			@Override
			protected EditorContext getEditorContext() {
				return viewer.getEditorContext();
			}
		};
		section.createContents(shell, null, new PropertyToolkit(Display.getDefault()));
		// The section is given the boundary itself, taken from the parent's relations, rather than
		// the topic.
		section.selectionChanged(null, new StructuredSelection(boundary));
		Field field = BoundaryShapePropertySection.class.getDeclaredField("shapeCombo");
		field.setAccessible(true);
		DropDownViewer shapes = (DropDownViewer) field.get(section);
		for (Object item : shapes.getContentProvider().getElements(shapes.getInput())) {
			if (Integer.valueOf(2).equals(((ChoiceItem) item).value)) {
				shapes.selectElement(item);
			}
		}
		// The chosen value 2 is read back as the boundary model's row count.
		assertEquals(2, boundary.getModel().getRowCount());

		history().undo();
		// A single undo removes the shape key from the boundary model entirely rather than setting
		// another value.
		assertFalse(boundary.getModel().getModel().contains("shape"));

		// Request 6 on the boundary's part, then action 41, must leave the parent with no
		// relations.
		viewer.getEditorContext().getTool().handleRequest(new Request(6, (EditPartHost) viewer.getEditorContext().getEditPartRegistry().lookup(boundary)));
		viewer.getEditorContext().getTool().handleAction(41);
		assertTrue(first.getParent().getRelations().isEmpty());
	}

	@Test
	public void associationOfAnAssociatedMapIsReleasedOnRequestAndUndone() {
		Topic first = new Topic(central, "First");
		open();
		// Duplicating first through the stack is expected to give it a previous sibling, which
		// action 171 then clears and the undo restores.
		history().execute(new DuplicateTopicsCommand(map, new EditPartSelection(Collections.singletonList(first))));
		assertNotNull(first.getPreviousSibling());

		viewer.getEditorContext().getTool().handleRequest(new Request(6, (EditPartHost) viewer.getEditorContext().getEditPartRegistry().lookup(first)));
		viewer.getEditorContext().getTool().handleAction(171);
		assertNull(first.getPreviousSibling());

		history().undo();
		assertNotNull(first.getPreviousSibling());
	}

	@Test
	public void clickOnAZoomedTopicSelectsItInsideItsFrame() {
		Topic first = new Topic(central, "First");
		open();
		// Zoom 1.5 is set and an update is forced, so the figures carry zoomed bounds before they
		// are measured.
		viewer.getEditorModel().getRootViewNode().setZoom(1.5);
		viewer.getCanvas().getLightweightSystem().getUpdateManager().performUpdate();
		IFigure figure = ((TopicPart) viewer.getEditorContext().getEditPartRegistry().lookup(first)).getTopicFigure();
		Rectangle drawn = figure.getBounds().getCopy();
		// translateToAbsolute maps the bounds through the zoom into canvas coordinates, the ones
		// the SWT mouse events below use.
		figure.translateToAbsolute(drawn);

		Event click = new Event();
		click.button = 1;
		click.x = drawn.getCenter().x;
		click.y = drawn.getCenter().y;
		// A down followed by an up at the same point, sent through the canvas's own listeners,
		// makes a click.
		viewer.getCanvas().notifyListeners(SWT.MouseDown, click);
		viewer.getCanvas().notifyListeners(SWT.MouseUp, click);
		assertEquals(first, ((IStructuredSelection) viewer.getSelection()).getFirstElement());

		// Layer 4 is cast to HandleLayer; its first child is the frame compared below.
		HandleLayer handles = (HandleLayer) viewer.getEditorContext().getLayer(4);
		Rectangle frame = ((IFigure) handles.getChildren().get(0)).getBounds().getCopy();
		handles.translateToAbsolute(frame);
		// The frame must hold the click point and be at least as wide as the drawn figure but
		// under 1.2 times its width. For a figure drawn 150 wide, the frame must be 150 to 179. A
		// frame left at the unzoomed width, 100, fails, and so does one zoomed twice, 225.
		assertTrue(frame.contains(drawn.getCenter()) && frame.width >= drawn.width && frame.width < drawn.width * 1.2);
	}

	@Test
	public void mapIsSelectedWhenNoPartIsAndItsLegendShownResetAndUndone() throws Exception {
		open();
		// With no part selected, the viewer reports the map itself as the selection.
		assertEquals(map, ((IStructuredSelection) viewer.getSelection()).getFirstElement());
		MapLegendPropertySection section = new MapLegendPropertySection() {
			@Override
			protected EditorContext getEditorContext() {
				return viewer.getEditorContext();
			}
		};
		section.createContents(shell, null, new PropertyToolkit(Display.getDefault()));
		section.selectionChanged(null, viewer.getSelection());
		Field field = MapLegendPropertySection.class.getDeclaredField("showLegendButton");
		field.setAccessible(true);
		Button show = (Button) field.get(section);
		// setSelection on an SWT button sends no event, so a Selection event is fired by hand to
		// reach the section's listener.
		show.setSelection(true);
		show.notifyListeners(SWT.Selection, new Event());
		assertTrue(map.getChangeNotifier().isLegendVisible());

		// The legend is moved to 200,100 through the stack before the reset, so that the reset has
		// a position to clear.
		history().execute(new MoveLegendCommand(map.getChangeNotifier(), new Point(200, 100)));
		// resetLegend is private and is invoked by reflection; afterwards the legend position
		// reads null.
		Method reset = MapLegendPropertySection.class.getDeclaredMethod("resetLegend");
		reset.setAccessible(true);
		reset.invoke(section);
		assertNull(map.getChangeNotifier().getSelection());

		// Three undos are needed to step back past the reset, the move and the showing before the
		// legend is hidden again.
		history().undo();
		history().undo();
		history().undo();
		assertFalse(map.getChangeNotifier().isLegendVisible());
	}

	@Test
	public void layoutChosenInItsSectionPutsTheSubtopicsOnItsSideOnScreen() throws Exception {
		Topic first = new Topic(central, "Main Topic 1");
		new Topic(central, "Main Topic 2"); // together wider than the central topic
		open();
		shell.open();
		TopicLayoutPropertySection section = new TopicLayoutPropertySection() {
			@Override
			protected EditorContext getEditorContext() {
				return viewer.getEditorContext();
			}
		};
		section.createContents(shell, null, new PropertyToolkit(Display.getDefault()));
		section.selectionChanged(null, new StructuredSelection(central));
		Field field = TopicLayoutPropertySection.class.getDeclaredField("layoutCombo");
		field.setAccessible(true);
		DropDownViewer layouts = (DropDownViewer) field.get(section);
		// Layouts are picked by position in the drop-down, index 4 and the last one, so reordering
		// that list changes what this test checks.
		Object[] items = layouts.getContentProvider().getElements(layouts.getInput());
		IFigure centralFigure = ((TopicPart) viewer.getEditorContext().getEditPartRegistry().lookup(central)).getTopicFigure();
		IFigure firstFigure = ((TopicPart) viewer.getEditorContext().getEditPartRegistry().lookup(first)).getTopicFigure();

		layouts.selectElement(items[4]); // Org Chart (Down)
		// After the first choice, a Resize event on the canvas lays the figures out, and the first
		// subtopic must then start below the central topic's bottom edge.
		viewer.getCanvas().notifyListeners(SWT.Resize, new Event());
		assertTrue(firstFigure.getBounds().y > centralFigure.getBounds().bottom());

		layouts.selectElement(items[items.length - 1]); // Tree (Left)
		// After the last choice, a forced update does the layout instead, and the first subtopic's
		// left edge must lie left of the central topic's centre.
		viewer.getCanvas().getLightweightSystem().getUpdateManager().performUpdate();
		assertTrue(firstFigure.getBounds().x < centralFigure.getBounds().getCenter().x);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void templateChosenForTheMapRestylesItsTopicsAndUndoes() throws Exception {
		File builtIn = new File(getClass().getResource("/templates/telnevia/001_green.xmt").toURI());
		Thumbnailable green = ((Map<String, Thumbnailable>) MapConstants.getTemplateLoader()
				.loadFromPath(builtIn.getParent())).values().iterator().next();
		// The template is registered under its label, the only thing the command is given.
		MapConstants.getThumbnailMap().put(green.getLabel(), green);
		open();
		TopicFigure figure = ((TopicPart) viewer.getEditorContext().getEditPartRegistry().lookup(central)).getTopicFigure();
		// The fill is read before the command so that the undo can be compared against it.
		RGB before = figure.getModel().getFillColor().getRGB();

		history().execute(new ModifyTemplateCommand(map, green.getLabel()));
		// 0x33, 0x99, 0x33 is the #339933 fill that ExtractTemplateTest also reads from the green
		// template.
		assertEquals(new RGB(0x33, 0x99, 0x33), figure.getModel().getFillColor().getRGB());
		history().undo();
		assertEquals(before, figure.getModel().getFillColor().getRGB());
	}
}
