/*
 * Builds a workbook with two maps, the second with the topic Second and a child Detail, shows it
 * in a MapTreeViewer, and moves the second map to the front. It then checks that the first child
 * item of the tree's first item is now Second and still has its one child.
 */
package cn.telnevia.Object.submap.outline;

import static org.junit.Assert.assertEquals;

import cn.telnevia.TestSupport;
import cn.telnevia.connection.FileSource;
import cn.telnevia.connection.FloatingTopic;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/** The Outline view's tree of a whole workbook. */
public class MapOutlineTest {

	@Test
	public void mapMovedBeforeAnotherKeepsItsTopics() throws Exception {
		TestSupport.useSystemPropertiesAsPlatform();
		FileSource workbook = new FileSource();
		workbook.markLoaded();
		new Topic(new TopicNode(new FloatingTopic(workbook.getOwnerNode())), "First");
		FloatingTopic second = new FloatingTopic(workbook.getOwnerNode());
		new Topic(new Topic(new TopicNode(second), "Second"), "Detail");
		Shell shell = new Shell(Display.getDefault());
		MapTreeViewer outline = new MapTreeViewer();
		outline.createPage(shell, SWT.NONE);
		outline.setInput(workbook);

		// The move happens after setInput and is not followed by another setInput, so the tree
		// must follow the model change by itself.
		workbook.getOwnerNode().getChildren().moveElement(second, 0);
		TreeItem moved = outline.getTree().getItem(0).getItem(0);
		assertEquals("Second", moved.getText());
		assertEquals(1, moved.getItemCount());
		shell.dispose();
	}
}
