/*
 * Feeds two importers the same tree, once as a hand-written XML map and once as a zipped archive,
 * and checks both results with one shared assertion helper. The tree is Plan with children Bank
 * (holding Loan) and Shop, plus a link from Bank to Shop. Before all tests, the user home moves to
 * a temporary directory and markers are loaded from the test resources, so imported icons map to
 * marker references such as "#priority/priority-1". Each test imports into an empty map from
 * newMap. A file of plain text must be refused by both importers and leave the map without
 * children.
 */
package cn.telnevia.mindimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.telnevia.TestSupport;
import cn.telnevia.cache.MarkerLoader;
import cn.telnevia.connection.FileSource;
import cn.telnevia.connection.FloatingTopic;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model.class_.PictureAttachment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImportersTest {

	private static File home;

	@BeforeClass
	public static void loadMarkers() throws Exception {
		home = Files.createTempDirectory("telnevia-import").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		TestSupport.useSystemPropertiesAsPlatform();
		File markers = new File(ImportersTest.class.getResource("/markers/telnevia/markerimport.xml").toURI()).getParentFile();
		new MarkerLoader().loadFromPath(markers.getAbsolutePath());
	}

	/**
	 * Makes a one-sheet workbook whose map has a central topic with no children, which the
	 * importers fill in.
	 */
	private static TopicStyleHolder newMap() {
		TopicStyleHolder map = new TopicNode(new FloatingTopic(new FileSource().getOwnerNode()));
		new Topic(map);
		return map;
	}

	/** The imported tree Plan: Bank (Loan), Shop, with a relationship from Bank to Shop; returns Bank. */
	private static TopicNodeBase assertPlanImported(TopicStyleHolder map) {
		TopicNodeBase central = map.getOwnerTopic();
		assertEquals("Plan", central.getTitle());
		assertEquals(2, central.getChildTopics().size());
		TopicNodeBase bank = central.getChildTopics().get(0);
		assertEquals("Bank", bank.getTitle());
		assertEquals("Loan", bank.getChildTopics().get(0).getTitle());
		assertEquals("Shop", central.getChildTopics().get(1).getTitle());
		TopicFigure link = map.getFigureList().get(0);
		assertEquals(bank, link.getTopic());
		assertEquals(central.getChildTopics().get(1), link.getRootTopic());
		return bank;
	}

	@Test
	public void freeMindMapIsImported() throws Exception {
		File file = new File(home, "plan.mm");
		// Bank carries an icon, a note, a link to Shop through node ID n4, and the child Loan.
		Files.write(file.toPath(), ("<map version=\"0.9.0\"><node ID=\"n1\" TEXT=\"Plan\">"
				+ "<node ID=\"n2\" TEXT=\"Bank\"><icon BUILTIN=\"full-1\"/>"
				+ "<richcontent TYPE=\"NOTE\"><html><body><p>call them</p></body></html></richcontent>"
				+ "<arrowlink DESTINATION=\"n4\"/>"
				+ "<node ID=\"n3\" TEXT=\"Loan\"/></node>"
				+ "<node ID=\"n4\" TEXT=\"Shop\"/></node></map>").getBytes("UTF-8"));
		TopicStyleHolder map = newMap();

		assertTrue(FreeMindImporter.importFile(map, file.getAbsolutePath()));

		TopicNodeBase bank = assertPlanImported(map);
		assertEquals(1, bank.getMarkers().size());
		// The icon full-1 is mapped to the loaded marker priority-1.
		assertEquals("#priority/priority-1", bank.getMarkers().get(0).getTopic().getLabel());
	}

	@Test
	public void mindManagerArchiveIsImported() throws Exception {
		File file = new File(home, "plan.mmap");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// Topics and relationships are tied together by OId references, and the picture is
			// stored as bin/pic.bin and referenced by an mmarch URI.
			zip.putNextEntry(new ZipEntry("Document.xml"));
			zip.write(("<ap:Map xmlns:ap=\"http://schemas.mindjet.com/MindManager/Application/2003\""
					+ " xmlns:cor=\"http://schemas.mindjet.com/MindManager/Core/2003\""
					+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><ap:OneTopic>"
					+ "<ap:Topic OId=\"t1\"><ap:SubTopics>"
					+ "<ap:Topic OId=\"t2\"><ap:SubTopics><ap:Topic OId=\"t3\"><ap:Text PlainText=\"Loan\"/></ap:Topic></ap:SubTopics>"
					+ "<ap:Text PlainText=\"Bank\"/>"
					+ "<ap:NotesGroup><ap:NotesXhtmlData PreviewPlainText=\"call them&lt;br&gt;today\"/></ap:NotesGroup>"
					+ "<ap:Task TaskPriority=\"urn:mindjet:Prio2\"/>"
					+ "<ap:IconsGroup><ap:Icons><ap:Icon xsi:type=\"ap:StockIcon\" IconType=\"urn:mindjet:FlagRed\"/></ap:Icons></ap:IconsGroup>"
					+ "<ap:OneImage><ap:Image><ap:ImageData ImageType=\"urn:mindjet:PngImage\">"
					+ "<cor:Uri>mmarch://bin/pic.bin</cor:Uri></ap:ImageData></ap:Image></ap:OneImage></ap:Topic>"
					+ "<ap:Topic OId=\"t4\"><ap:Text PlainText=\"Shop\"/></ap:Topic>"
					+ "</ap:SubTopics><ap:Text PlainText=\"Plan\"/></ap:Topic></ap:OneTopic>"
					+ "<ap:Relationships><ap:Relationship>"
					+ "<ap:ConnectionGroup Index=\"0\"><ap:Connection><ap:ObjectReference OIdRef=\"t2\"/></ap:Connection></ap:ConnectionGroup>"
					+ "<ap:ConnectionGroup Index=\"1\"><ap:Connection><ap:ObjectReference OIdRef=\"t4\"/></ap:Connection></ap:ConnectionGroup>"
					+ "</ap:Relationship></ap:Relationships></ap:Map>").getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("bin/pic.bin"));
			zip.write(Files.readAllBytes(new File(ImportersTest.class.getResource("/markers/telnevia/flag-green.png").toURI()).toPath()));
		}
		TopicStyleHolder map = newMap();

		assertTrue(MindManagerImporter.importArchive(map, file.getAbsolutePath()));

		TopicNodeBase bank = assertPlanImported(map);
		// The encoded line break in the note preview becomes a newline in the topic's attributes.
		assertEquals("call them\ntoday", bank.getAttributes().getName());
		// Three markers in this order: the picture, then the task priority, then the icon.
		assertEquals(3, bank.getMarkers().size());
		assertTrue(bank.getMarkers().get(0).getTopic() instanceof PictureAttachment);
		assertEquals("#priority/priority-2", bank.getMarkers().get(1).getTopic().getLabel());
		assertEquals("#flag/flag-red", bank.getMarkers().get(2).getTopic().getLabel());
	}

	@Test
	public void fileThatIsNoMapIsRefused() throws Exception {
		File file = new File(home, "notes.mm");
		Files.write(file.toPath(), "just some notes".getBytes("UTF-8"));
		TopicStyleHolder map = newMap();

		// Neither importer accepts text that is not a map, and the refusal leaves the central
		// topic without children.
		assertFalse(FreeMindImporter.importFile(map, file.getAbsolutePath()));
		assertFalse(MindManagerImporter.importArchive(map, file.getAbsolutePath()));
		assertTrue(map.getOwnerTopic().getChildTopics().isEmpty());
	}
}
