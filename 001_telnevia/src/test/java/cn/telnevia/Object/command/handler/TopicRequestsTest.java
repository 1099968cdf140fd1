package cn.telnevia.Object.command.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.telnevia.TestSupport;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.editor.tool.Tool;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.model.Request;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The editing requests of the map viewer's tool reach their handlers, and each change undoes and redoes. */
public class TopicRequestsTest {

	private Shell shell;
	private EditorHost viewer;
	private TopicNodeBase central;

	@BeforeClass
	public static void setUpPlatform() throws Exception {
		TestSupport.useSystemPropertiesAsPlatform();
	}

	@Before
	public void openMap() {
		TopicNode map = TestSupport.newMap(TopicNodeBase.TopicType.CentralTopic.getLabel());
		central = map.getOwnerTopic();
		shell = new Shell(Display.getDefault());
		viewer = TestSupport.openViewer(shell, map);
	}

	@After
	public void closeMap() {
		shell.dispose();
	}

	private Tool tool() {
		return viewer.getEditorContext().getTool();
	}

	private void select(TopicNodeBase topic) {
		tool().handleRequest(new Request(6, (EditPartHost) viewer.getEditorContext().getEditPartRegistry().lookup(topic)));
	}

	private Object selected() {
		return ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	@Test
	public void subtopicIsCreatedSelectedAndUndone() {
		select(central);
		tool().handleAction(101);

		assertEquals(1, central.getChildTopics().size());
		TopicNodeBase child = central.getChildTopics().get(0);
		assertEquals(TopicNodeBase.TopicType.MainTopic, child.getTopicType());
		assertTrue(viewer.getEditorContext().getEditPartRegistry().lookup(child) instanceof TopicPart);
		assertEquals(child, selected());

		tool().handleAction(24);
		assertTrue(central.getChildTopics().isEmpty());
		assertNull(viewer.getEditorContext().getEditPartRegistry().lookup(child));

		tool().handleAction(23);
		assertEquals(child, central.getChildTopics().get(0));
	}

	@Test
	public void topicIsInsertedAfterOrBeforeTheSelectedOne() {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");

		select(first);
		tool().handleAction(40);
		assertEquals(3, central.getChildTopics().size());
		assertEquals(second, central.getChildTopics().get(2));
		TopicNodeBase after = central.getChildTopics().get(1);
		assertEquals(after, selected());

		select(second);
		tool().handleAction(102);
		assertEquals(4, central.getChildTopics().size());
		assertEquals(second, central.getChildTopics().get(3));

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
		tool().handleAction(40);
		assertEquals(1, central.getChildTopics().size());
	}

	@Test
	public void deletedTopicComesBackAtItsPlaceOnUndo() {
		Topic first = new Topic(central, "First");
		Topic second = new Topic(central, "Second");
		new Topic(second, "Detail");

		select(second);
		tool().handleAction(41);
		assertEquals(1, central.getChildTopics().size());
		assertNull(viewer.getEditorContext().getEditPartRegistry().lookup(second));
		assertEquals(first, selected());

		tool().handleAction(24);
		assertEquals(second, central.getChildTopics().get(1));
		assertEquals("Detail", second.getChildTopics().get(0).getNote());
		assertTrue(viewer.getEditorContext().getEditPartRegistry().lookup(second) instanceof TopicPart);
	}
}
