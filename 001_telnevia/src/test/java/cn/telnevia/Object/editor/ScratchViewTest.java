package cn.telnevia.Object.editor;

import cn.telnevia.connection.FileSource;
import cn.telnevia.connection.FloatingTopic;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class ScratchViewTest {
	@Test
	public void open() throws Exception {
		System.setProperty("osgi.ws", org.eclipse.swt.SWT.getPlatform());
		cn.telnevia.TestSupport.useSystemPropertiesAsPlatform();
		Display display = Display.getDefault();
		FileSource workbook = new FileSource();
		workbook.markLoaded();
		TopicNode map = new TopicNode(new FloatingTopic(workbook.getOwnerNode()));
		map.setText("Map");
		Topic central = new Topic(map);
		central.setTitle(TopicNodeBase.TopicType.CentralTopic.getLabel());
		new Topic(central, "First");
		System.out.println("TH " + central.getTextHolder() + " model " + ((cn.telnevia.mindmap.topic.TopicStyleHolder)central.getTextHolder()).getModel()+ " root " + cn.telnevia.archive.TopicUtils.getSheet(central));
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		EditorHost viewer = new EditorHost();
		viewer.createControl(shell, 0);
		viewer.setContents(map);
		viewer.getEditorContext().setPrintSettings(new cn.telnevia.new_.undo.ListHistory(100));
		shell.setSize(800, 600);
		shell.open();
		viewer.getEditorModel().getCurrentCommand().handleAction(150);
		System.out.println("sel " + viewer.getSelection());
		viewer.getEditorModel().getCurrentCommand().handleAction(101);
		System.out.println("children " + central.getChildTopics().size()+ " sel " + viewer.getSelection());
		cn.telnevia.new_.undo.ListHistory lh = (cn.telnevia.new_.undo.ListHistory) viewer.getEditorContext().getPrintSettings();
		System.out.println("entries " + lh.getEntries());
		cn.telnevia.Object.command.CreateTopicCommand c = new cn.telnevia.Object.command.CreateTopicCommand(101, central, -1);
		System.out.println("canExec " + c.canExecute());
		c.execute();
		System.out.println("disabled " + c.isDisabled() + " " + c.getCommands());
		for (cn.telnevia.new_.undo.Command cc : c.getCommands()) System.out.println(cc + " " + cc.isDisabled());
		System.out.println("hist " + viewer.getEditorContext().getPrintSettings().canUndo() + " tool " + viewer.getEditorModel().getCurrentCommand());
		viewer.getEditorModel().getCurrentCommand().handleAction(24);
		System.out.println("children " + central.getChildTopics().size()+ " sel " + viewer.getSelection());
		viewer.getEditorModel().getCurrentCommand().handleAction(23);
		System.out.println("children " + central.getChildTopics().size()+ " sel " + viewer.getSelection());
	}
}
