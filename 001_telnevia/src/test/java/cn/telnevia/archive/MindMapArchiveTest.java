/*
 * Saves workbooks built in memory with MindMapArchive.save and reads them back with load into a
 * fresh FileSource. The first test compares the topic tree, the floating topic's position, the
 * notes, the markers, the relationship and the boundary. The user home is redirected to a
 * temporary directory for the whole class, and a built-in "priority" marker group is registered
 * once so that a saved marker reference resolves on load. Further tests cover the current map of a
 * group, an association made by duplicating a topic, refusal of a file from another generator
 * version, and reopening a file that changed on disk.
 */
package cn.telnevia.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.telnevia.Object.command.interface_.DuplicateTopicsCommand;
import cn.telnevia.Object.command.interface_.ReleaseAssociationCommand;
import cn.telnevia.Object.editor.MindMapEditorInput;
import cn.telnevia.connection.ConnectionFigure;
import cn.telnevia.connection.ConnectionSpan;
import cn.telnevia.connection.FileSource;
import cn.telnevia.connection.FloatingTopic;
import cn.telnevia.connection.StampedText;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.new_.editpart.EditPartSelection;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.DefaultPropertyOwner;
import cn.telnevia.model.class_.ElementGroup;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.PathImage;
import cn.telnevia.model.class_.ResizableImage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.draw2d.geometry.Point;
import org.junit.BeforeClass;
import org.junit.Test;

public class MindMapArchiveTest {

	private static File home;

	@BeforeClass
	public static void createWorkspace() throws Exception {
		home = Files.createTempDirectory("telnevia-home").toFile();
		// Every file written by this class goes under this temporary home.
		System.setProperty("user.home", home.getAbsolutePath());
		DefaultPropertyOwner builtIn = new DefaultPropertyOwner();
		Branch priority = new ElementGroup(builtIn, "priority", "Priority");
		builtIn.getProperties().put("priority", priority);
		File image = new File(MindMapArchiveTest.class.getResource("/markers/telnevia/priority-1.png").toURI());
		new PathImage("priority-1", image.getAbsolutePath()).setParent(priority);
		// Registering the group in the settings map lets a saved marker reference resolve on load
		// as "#priority/priority-1".
		MapConstants.getSettingsMap().put("priority", priority);
	}

	@Test
	public void savedMapIsReadBack() throws Exception {
		String path = new File(home, "plan.xmap").getAbsolutePath();
		FileSource workbook = new FileSource();
		workbook.setFileName(path);
		TopicNode map = new TopicNode(new FloatingTopic(workbook.getOwnerNode()));
		map.setText("Plan");
		Topic central = new Topic(map, "Central");
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");
		new Topic(first, "Detail");
		// Created on the map's getModel2 rather than under the central topic, this topic is read
		// back as the map's second top-level topic, of type FloatingTopic.
		Topic floating = new Topic(map.getModel2(), "Floating");
		floating.setPayload(new Point(300, 200), false);
		first.setAttributes(new StampedText("call the bank"));
		ImageProvider marker = MapConstants.getSettingsMap().get("priority").getChildren().get("priority-1");
		first.getMarkers().add(new ResizableImage(marker));
		// Relationship from First to Second, read back as the only entry in the map's figure list.
		new ConnectionFigure(first, second).copyFrom(map);
		// Spans the central topic's children 0 to 1, read back as a relation whose first and last
		// children are First and Second.
		new ConnectionSpan(central, 0, 1).copyFrom(central);

		MindMapArchive.save(workbook);
		assertTrue(new File(path).isFile());

		FileSource reopened = new FileSource();
		reopened.setFileName(path);
		// Loading into a second FileSource shows that every checked value comes from the file.
		MindMapArchive.load(reopened);

		assertEquals(1, reopened.getOwnerNode().getChildren().size());
		MapObject sheet = reopened.getOwnerNode().getChildren().get(0);
		TopicStyleHolder map2 = sheet.getElement();
		assertEquals("Plan", map2.getText());
		// Two top-level topics: the central topic and the floating one.
		assertEquals(2, map2.getTopics().size());

		TopicNodeBase central2 = map2.getOwnerTopic();
		assertEquals("Central", central2.getTitle());
		assertEquals(TopicNodeBase.TopicType.CentralTopic, central2.getTopicType());
		assertEquals(2, central2.getChildTopics().size());
		TopicNodeBase first2 = central2.getChildTopics().get(0);
		TopicNodeBase second2 = central2.getChildTopics().get(1);
		assertEquals("First", first2.getTitle());
		assertEquals("Second", second2.getTitle());
		assertEquals("Detail", first2.getChildTopics().get(0).getTitle());
		// The topic's label survives save and load unchanged.
		assertEquals(first.getLabel(), first2.getLabel());

		TopicNodeBase floating2 = map2.getTopics().get(1);
		assertEquals("Floating", floating2.getTitle());
		assertEquals(TopicNodeBase.TopicType.FloatingTopic, floating2.getTopicType());
		assertEquals(new Point(300, 200), floating2.getPayload());

		assertEquals("call the bank", first2.getAttributes().getName());

		assertEquals(1, first2.getMarkers().size());
		// The marker is stored as a reference made of its group and marker key.
		assertEquals("#priority/priority-1", first2.getMarkers().get(0).getTopic().getLabel());

		assertEquals(1, map2.getFigureList().size());
		TopicFigure relationship = map2.getFigureList().get(0);
		assertEquals(first2, relationship.getTopic());
		assertEquals(second2, relationship.getRootTopic());

		assertEquals(1, central2.getRelations().size());
		TopicTree boundary = central2.getRelations().get(0);
		assertEquals(first2, boundary.getFirstChild());
		assertEquals(second2, boundary.getLastChild());

		assertNotNull(map2.getSettings());
	}

	@Test
	public void currentMapOfAGroupIsReadBack() throws Exception {
		String path = new File(home, "versions.xmap").getAbsolutePath();
		FileSource workbook = new FileSource();
		workbook.setFileName(path);
		FloatingTopic group = new FloatingTopic(workbook.getOwnerNode());
		TopicNode one = new TopicNode(group);
		new Topic(one, "One");
		new Topic(new TopicNode(group), "Two");
		// Passing the first map to the group decides which map comes first after load, here the
		// one titled One.
		group.containsElement(one);
		MindMapArchive.save(workbook);

		FileSource reopened = new FileSource();
		reopened.setFileName(path);
		MindMapArchive.load(reopened);
		assertEquals("One", reopened.getOwnerNode().getChildren().get(0).getElement().getOwnerTopic().getTitle());
	}

	@Test
	public void associatedMapIsReadBackAndItsAssociationReleased() throws Exception {
		String path = new File(home, "associated.xmap").getAbsolutePath();
		FileSource workbook = new FileSource();
		workbook.setFileName(path);
		TopicNode map = new TopicNode(new FloatingTopic(workbook.getOwnerNode()));
		Topic first = new Topic(new Topic(map, "Central"), "First");
		// Duplicating First creates a second sheet whose central topic is a copy linked to the
		// original.
		new DuplicateTopicsCommand(map, new EditPartSelection(Collections.singletonList(first))).execute();
		MindMapArchive.save(workbook);

		FileSource reopened = new FileSource();
		reopened.setFileName(path);
		MindMapArchive.load(reopened);
		TopicNodeBase first2 = reopened.getOwnerNode().getChildren().get(0).getElement().getOwnerTopic().getChildTopics().get(0);
		TopicNodeBase copy = reopened.getOwnerNode().getChildren().get(1).getElement().getOwnerTopic();
		assertEquals("First", copy.getTitle());
		// After load, the copy still points back at the original through getPreviousSibling.
		assertEquals(first2, copy.getPreviousSibling());

		// Releasing the association clears the link on both sides.
		new ReleaseAssociationCommand(Collections.singletonList(first2)).execute();
		assertNull(first2.getPreviousSibling());
		assertNull(copy.getPreviousSibling());
	}

	@Test
	public void fileOfAnotherVersionIsRefused() throws Exception {
		File file = new File(home, "other.xmap");
		// A hand-made archive with a mimetype, an empty manifest, a contents file holding an empty
		// group, and meta naming a different generator version.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			put(zip, "mimetype", "application/vnd.xmind.opendocument.map\n");
			put(zip, "META-INF/manifest.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<manifest:manifest xmlns:manifest=\"http://openoffice.org/2001/manifest\"/>");
			put(zip, "contents.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mindmapGroup id=\"MMG@x\"/>");
			put(zip, "meta.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<office:document-meta xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
					+ " xmlns:meta=\"urn:oasis:names:tc:opendocument:xmlns:meta:1.0\">"
					+ "<office:meta><meta:generator>XMind 3.0.1</meta:generator></office:meta></office:document-meta>");
		}
		FileSource workbook = new FileSource();
		workbook.setFileName(file.getAbsolutePath());
		try {
			MindMapArchive.load(workbook);
			fail("a file of another version was opened");
		} catch (WrongVersionException e) {
			// The exception carries the generator string read from meta.xml.
			assertEquals("XMind 3.0.1", e.getVersion());
		}
		// A refused file leaves the workbook with no sheets.
		assertTrue(workbook.getOwnerNode().getChildren().isEmpty());
	}

	/** The file of an open workbook changed on disk; the editor reopens it (EditorOpener.openPath) and shows the change. */
	@Test
	public void workbookChangedOnDiskIsReloadedWithItsNewContent() throws Exception {
		File file = new File(home, "reload.xmap");
		saveWorkbook(file, "Before");
		// Each editor input built from a path reads the file found there at that moment.
		MindMapEditorInput opened = new MindMapEditorInput(file.getAbsolutePath());
		assertEquals("Before", opened.getDocument().getOwnerNode().getChildren().first().getElement().getOwnerTopic().getTitle());

		File other = new File(home, "changed.xmap");
		saveWorkbook(other, "After the change on disk");
		Files.copy(other.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING); // another program writes the file
		// A second input for the same path must show the new title, so an earlier load of this
		// path is not reused.
		MindMapEditorInput reopened = new MindMapEditorInput(file.getAbsolutePath());
		assertEquals("After the change on disk", reopened.getDocument().getOwnerNode().getChildren().first().getElement().getOwnerTopic().getTitle());
	}

	/**
	 * Saves a workbook with one sheet whose central topic has the given title.
	 */
	private static void saveWorkbook(File file, String central) throws Exception {
		FileSource workbook = new FileSource();
		workbook.setFileName(file.getAbsolutePath());
		new Topic(new TopicNode(new FloatingTopic(workbook.getOwnerNode())), central);
		MindMapArchive.save(workbook);
	}

	/**
	 * Writes one UTF-8 entry into the archive.
	 */
	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
	}
}
