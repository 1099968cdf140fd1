/*
 * Opens a MindMapPropertySheetPage in a shell on a page site that answers nothing, selects a topic
 * and a marker image together, and checks that the only visible label is the not-available
 * message. setUpPlatform runs once for the class and gives the platform its answers and the
 * plug-in an in-memory preference store.
 */
package cn.telnevia.app.boundary;

import static org.junit.Assert.assertEquals;

import cn.telnevia.TestSupport;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.model.class_.PathImage;
import cn.telnevia.model.class_.ResizableImage;
import cn.telnevia.new_.properties.Messages;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.IPageSite;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Properties view of the map editor shows the sections that fit the selection. */
public class MindMapPropertySheetPageTest {

	@BeforeClass
	public static void setUpPlatform() throws Exception {
		TestSupport.useSystemPropertiesAsPlatform();
		TestSupport.newPluginPreferences();
	}

	/** A workbench object that answers nothing (its interfaces' calls return null, false or 0). */
	private static Object nothing(Class<?> type) {
		// Each call gets an answer for its return type: interfaces get another empty proxy, so
		// chained calls on the site do not meet null; boolean gives false, int gives 0, and any
		// other type gives null.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				Class<?> r = method.getReturnType();
				return r.isInterface() ? nothing(r) : r == boolean.class ? false : r == int.class ? 0 : null;
			}
		});
	}

	private static List<String> shownLabels(Control control) {
		List<String> texts = new ArrayList<String>();
		// Collects label texts depth first and descends only into visible composites, so a visible
		// label under a hidden parent is left out.
		if (control.getVisible() && control instanceof Label)
			texts.add(((Label) control).getText());
		if (control.getVisible() && control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				texts.addAll(shownLabels(child));
		return texts;
	}

	@Test
	public void topicAndMarkerSelectedTogetherShowNoTopicSections() throws Exception {
		TopicNode map = TestSupport.newMap(TopicNodeBase.TopicType.CentralTopic.getLabel());
		Topic first = new Topic(map.getOwnerTopic(), "First");
		ResizableImage marker = new ResizableImage(new PathImage("marker.png"));
		Shell shell = TestSupport.newShell();
		MindMapPropertySheetPage page = new MindMapPropertySheetPage(null);
		page.init((IPageSite) nothing(IPageSite.class));
		page.createControl(shell);
		page.selectionChanged(null, new StructuredSelection(Arrays.asList(first, marker)));
		// Runs whatever the selection change queued on the display before the labels are read.
		TestSupport.runQueued();
		assertEquals(Arrays.asList(Messages.PropertiesView_PropertiesNotAvailable), shownLabels(page.getControl()));
		shell.dispose();
	}
}
