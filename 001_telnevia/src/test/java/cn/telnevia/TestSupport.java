package cn.telnevia;

import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editor.MiniMapPanel;
import cn.telnevia.app.Activator;
import cn.telnevia.app.license.LicenseInfo;
import cn.telnevia.cache.WorkspaceManager;
import cn.telnevia.connection.FileSource;
import cn.telnevia.connection.FloatingTopic;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.editor.event.GraphicalEventDispatcher;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.undo.ListHistory;

import java.io.File;
import java.nio.file.Files;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleContext;

public class TestSupport {

	/** Outside OSGi, Platform.getNL()/getWS() read a bundle context: answer them from the system properties. */
	public static void useSystemPropertiesAsPlatform() throws Exception {
		// The private context is replaced by a proxy. getProperty answers from System.getProperty,
		// and every other method returns null.
		Field context = InternalPlatform.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(InternalPlatform.getDefault(), Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getProperty".equals(method.getName()) ? System.getProperty((String) args[0]) : null;
					}
				}));
	}

	/** Outside OSGi the plug-in is not started: make its Activator, with an empty preference store in memory. */
	public static Preferences newPluginPreferences() throws Exception {
		Activator plugin = new Activator();
		Field preferences = Plugin.class.getDeclaredField("preferences");
		preferences.setAccessible(true);
		// With the field already set, getPluginPreferences returns this new, empty store.
		preferences.set(plugin, new Preferences());
		return plugin.getPluginPreferences();
	}

	/** The first map of a new workbook with its central topic, built as FirstMapCreator builds it. */
	public static TopicNode newMap(String centralTitle) {
		FileSource workbook = new FileSource();
		workbook.markLoaded();
		TopicNode map = new TopicNode(new FloatingTopic(workbook.getOwnerNode()));
		new Topic(map, centralTitle);
		return map;
	}

	/** A new workspace of a trial installed today (no licence), so that no licence agreement is asked for. */
	public static File newTrialWorkspace() throws Exception {
		File workspace = Files.createTempDirectory("telnevia-ws").toFile();
		((WorkspaceManager) MapConstants.getTemplateStore()).setBaseDir(workspace.getAbsolutePath());
		LicenseInfo installed = new LicenseInfo();
		// The install time is now, so the trial counts as just started.
		installed.installTime = System.currentTimeMillis();
		installed.save();
		return workspace;
	}

	/**
	 * The viewer of a map page in the given shell, joined as the mind map editor joins it: the event dispatcher of
	 * MindMapPageEditor.createViewer, the editor's command stack (UNDO_LIMIT 100) and the shell's in-place text editor.
	 */
	public static EditorHost openViewer(Shell shell, TopicStyleHolder map) {
		// The shell's text editor is stored under "textEditor" before the viewer is made, and
		// tests read it back under that key.
		shell.setData("textEditor", new MiniMapPanel(shell));
		EditorHost viewer = new EditorHost();
		viewer.createControl(shell, SWT.NONE);
		// Input goes through this dispatcher, so mouse and key events reach the editor's tools.
		viewer.getCanvas().getLightweightSystem().setEventDispatcher(new GraphicalEventDispatcher(viewer.getEditorModel()));
		viewer.setContents(map);
		viewer.getEditorContext().setPrintSettings(new ListHistory(100));
		return viewer;
	}

	/** An 800x600 shell that its viewer fills. */
	public static Shell newShell() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(800, 600);
		return shell;
	}

	/** {@link #openViewer}, then the shell laid out and the viewer painted once, as the display would. */
	public static EditorHost showViewer(Shell shell, TopicStyleHolder map) {
		EditorHost viewer = openViewer(shell, map);
		shell.layout();
		// One paint gives every figure its bounds, which tests read to find points to click.
		viewer.getCanvas().getLightweightSystem().getUpdateManager().performUpdate();
		return viewer;
	}

	/** Runs what is queued on the display (asyncExec), as its event loop would. */
	public static void runQueued() {
		// readAndDispatch returns false once nothing is queued, so the loop ends without sleeping.
		while (Display.getDefault().readAndDispatch()) {
		}
	}
}
