/*
 * Checks a template round trip. A topic fill is copied into settings, saved as a template in the
 * workspace's templates/user folder, and loaded back. The loaded template is then used to create a
 * map that shows the same fill, and a bundled template is loaded and applied the same way.
 * Preferences and a trial workspace are created once, before both tests.
 */
package cn.telnevia.Object.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cn.telnevia.TestSupport;
import cn.telnevia.app.actions2.FirstMapCreator;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.connection.TemplateFile;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.SettingsSynchronizer;

import java.io.File;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExtractTemplateTest {

	@BeforeClass
	public static void startPlugin() throws Exception {
		TestSupport.newPluginPreferences();
		TestSupport.newTrialWorkspace();
	}

	private static TopicStyleHolder firstMap(MapElement workbook) {
		// The first child of the workbook's owner node is cast to MapObject, and get(0) throws if
		// there are no children.
		return ((MapObject) workbook.getOwnerNode().getChildren().get(0)).getElement();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Thumbnailable> loadTemplates(File dir) {
		// The cast is unchecked; the first test looks entries up by template label.
		return (Map<String, Thumbnailable>) MapConstants.getTemplateLoader().loadFromPath(dir.getAbsolutePath());
	}

	@Test
	public void templateExtractedFromAMapStylesANewMap() throws Exception {
		TopicNode map = TestSupport.newMap("Plan");
		map.getOwnerTopic().getShape().getModel().put("fill.color", "#FF9900");

		// ExportMapAction: the styles the map uses, over the default style
		ScopedSettings originalSettings = (ScopedSettings) MapConstants.getDefaultSettings().getModel();
		// The settings are built on the parent of the default settings rather than on the defaults
		// themselves, and the synchronizer then fills them from the map.
		ScopedSettings settings = new ScopedSettings(originalSettings.getParent());
		new SettingsSynchronizer(map, settings).execute();
		// ExtractTemplateWizard: saved into <workspace>/templates/user
		Thumbnailable template = new TemplateFile("Orange", settings);
		File userDir = new File(MapConstants.getTemplateStore().resolveFile("templates"), "user");
		// The file name is the label plus the template extension, placed in the folder the loader
		// scans below.
		template.setFileName(new File(userDir, template.getLabel()
				+ MapConstants.FileType.TemplateFile.getExtension()).getAbsolutePath());
		MindMapArchive.saveStyles(template);
		MindMapArchive.cleanup(template);

		// If the template is missing from the folder, this gives null, and the next line throws a
		// NullPointerException.
		Thumbnailable loaded = loadTemplates(userDir).get(template.getLabel());
		assertEquals("Orange", loaded.getIconData().getTitle());
		TopicStyleHolder newMap = firstMap(FirstMapCreator.createMap(loaded.getIconData()));
		// assertSame requires the new map to use the loaded settings object itself, not an equal
		// one.
		assertSame(loaded.getIconData(), newMap.getSettings());
		assertEquals("#FF9900", newMap.getOwnerTopic().getShape().getModel().getValue("fill.color"));
	}

	@Test
	public void builtInTemplateStylesANewMap() throws Exception {
		File builtIn = new File(getClass().getResource("/templates/telnevia/001_green.xmt").toURI());
		Map<String, Thumbnailable> templates = loadTemplates(builtIn.getParentFile());
		// The folder must hold exactly one template for next() to return the green one.
		assertEquals(1, templates.size());
		Thumbnailable green = templates.values().iterator().next();
		assertEquals("Green", green.getIconData().getTitle());
		TopicStyleHolder newMap = firstMap(FirstMapCreator.createMap(green.getIconData()));
		assertEquals("#339933", newMap.getOwnerTopic().getShape().getModel().getValue("fill.color"));
	}
}
