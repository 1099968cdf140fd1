package cn.telnevia.scratch;

import cn.telnevia.connection.*;
import cn.telnevia.mindmap.*;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.model2.*;
import cn.telnevia.archive.*;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class TmplScratchTest {
	@Test
	public void run() throws Exception {
		File home = Files.createTempDirectory("tmpl-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		FileSource workbook = new FileSource();
		workbook.markLoaded();
		TopicNode map = new TopicNode(new FloatingTopic(workbook.getOwnerNode()));
		map.setText("Map");
		Topic central = new Topic(map);
		central.setTitle(TopicNodeBase.TopicType.CentralTopic.getLabel());
		Topic first = new Topic(central, "First");
		central.getShape().getModel().put("shape", "rectangle");
		first.getShape().getModel().put("fillColor", "#ff0000");
		System.out.println("central prefix " + ((ScopedSettings) central.getShape().getModel()).getPrefix());
		System.out.println("first prefix " + ((ScopedSettings) first.getShape().getModel()).getPrefix());

		ScopedSettings originalSettings = (ScopedSettings) MapConstants.getDefaultSettings().getModel();
		ScopedSettings settings = new ScopedSettings(originalSettings.getParent());
		SettingsSynchronizer syncer = new SettingsSynchronizer(map, settings);
		syncer.execute();
		System.out.println("entries " + settings.getEntries());

		Thumbnailable template = new TemplateFile("Mine", settings);
		File dir = new File(MapConstants.getTemplateStore().resolveFile("templates"), "user");
		template.setFileName(new File(dir, template.getLabel() + ".xmt").getAbsolutePath());
		MindMapArchive.saveStyles(template);
		System.out.println("file " + template.getFileName() + " " + new File(template.getFileName()).length());
		Object m = MapConstants.getTemplateLoader().loadFromPath(dir.getAbsolutePath());
		System.out.println("loaded " + m);
		Thumbnailable back = (Thumbnailable) ((java.util.Map) m).values().iterator().next();
		System.out.println("back " + back.getLabel() + " " + back.getIconData().getTitle() + " " + back.getIconData().getModel().getEntries());
	}
}
