package cn.telnevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.telnevia.app.license.UpdateChecker;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.cache.WorkspaceManager;
import cn.telnevia.connection.FileSource;
import cn.telnevia.connection.FloatingTopic;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.MapConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import licenseserver.RefusingLicenseServer;

import org.junit.Test;

/**
 * Starts the program with telnevia.sh (after `mvn package`) on the display of the build, with a map on the
 * command line, goes through the licence agreement and the registration reminder as a user does, sees the
 * editor open on the map (the window title) and quits with File > Exit. Needs xdotool.
 */
public class ApplicationIT {

	@Test
	public void opensTheMapGivenOnTheCommandLineAndQuits() throws Exception {
		File dir = Files.createTempDirectory("telnevia-it").toFile();
		((WorkspaceManager) MapConstants.getTemplateStore()).setBaseDir(dir.getAbsolutePath());
		FileSource workbook = new FileSource();
		workbook.setFileName(new File(dir, "plan.xmap").getAbsolutePath());
		// A one-topic map is enough; the editor title later is matched on the file name plan.xmap.
		new Topic(new TopicNode(new FloatingTopic(workbook.getOwnerNode())), "Plan");
		MindMapArchive.save(workbook);

		RefusingLicenseServer server = new RefusingLicenseServer();
		File log = new File("target/telnevia-it.log");
		// The script path is relative to the working directory, one level above it.
		ProcessBuilder builder = new ProcessBuilder("bash", "../telnevia.sh", workbook.getFileName());
		builder.environment().put("TELNEVIA_DATA", new File(dir, "workspace").getAbsolutePath());
		// The program's licence query goes to the local server that refuses it, so the start shows
		// the registration reminder.
		builder.environment().put("TELNEVIA_OPTS", "-D" + UpdateChecker.UPDATE_URL_PROPERTY + "=" + server.getUrl());
		// Output and errors go to one log, which every failure message points to.
		Process program = builder.redirectErrorStream(true).redirectOutput(log).start();
		try {
			// Offsets count from the dialog's bottom right corner, so they hold wherever the
			// dialog is placed.
			clickUntilClosed("Telnevia License Agreement", 173, 33); // I Agree
			clickUntilClosed("Activate Telnevia", 344, 48); // Continue Trial
			assertNotNull("no editor on the map, see " + log, waitFor("^plan.xmap - Telnevia"));
			xdotool("key", "F10"); // the File menu
			xdotool("key", "Up"); // its last item, Exit
			xdotool("key", "Return");
			assertTrue("the program did not quit, see " + log, program.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, program.exitValue());
		} finally {
			program.destroyForcibly();
			server.stop();
		}
	}

	/** Clicks the button at the given distance from the bottom right corner of the dialog until it closes. */
	private static void clickUntilClosed(String title, int fromRight, int fromBottom) throws Exception {
		String id = waitFor(title);
		assertNotNull(title + " not shown", id);
		// The --shell output is lines such as X=100 and WIDTH=500; with fromRight 173 that gives x
		// = 427.
		String[] g = xdotool("getwindowgeometry", "--shell", id).split("\n");
		int x = value(g, "X") + value(g, "WIDTH") - fromRight;
		int y = value(g, "Y") + value(g, "HEIGHT") - fromBottom;
		// A click that leaves the dialog open is repeated, at most five times, one second apart.
		for (int i = 0; i < 5 && !xdotool("search", "--onlyvisible", "--name", title).isEmpty(); i++) {
			xdotool("mousemove", "" + x, "" + y);
			xdotool("mousedown", "1");
			xdotool("mouseup", "1");
			Thread.sleep(1000);
		}
		assertTrue(title + " still open", xdotool("search", "--onlyvisible", "--name", title).isEmpty());
	}

	/**
	 * Polls 120 times, 500 ms apart, plus the 200 ms each xdotool call waits, so over a minute;
	 * the title is a pattern, hence the ^ anchor. Returns the first window id, or null if none
	 * appeared.
	 */
	private static String waitFor(String title) throws Exception {
		for (int i = 0; i < 120; i++) {
			String ids = xdotool("search", "--onlyvisible", "--name", title);
			if (!ids.isEmpty()) {
				return ids.split("\n")[0];
			}
			Thread.sleep(500);
		}
		return null;
	}

	private static int value(String[] lines, String name) {
		for (String line : lines) {
			if (line.startsWith(name + "=")) {
				return Integer.parseInt(line.substring(name.length() + 1));
			}
		}
		// Fails loudly when the geometry output lacks the key.
		throw new IllegalArgumentException(name);
	}

	private static String xdotool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "xdotool";
		System.arraycopy(args, 0, command, 1, args.length);
		Process p = new ProcessBuilder(command).start();
		// All output is read before waiting, so a full pipe cannot stall xdotool; empty output
		// means no window matched.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		p.waitFor();
		// Every call pauses so the display can act on it before the next one.
		Thread.sleep(200);
		return out;
	}
}
