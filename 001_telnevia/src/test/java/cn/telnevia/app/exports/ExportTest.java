/*
 * Exports one small map through each ExportWizard subclass and checks the output: text, HTML, PDF,
 * the two script-based exports, and printing to a PDF file. openMap runs once; it points the
 * template store at a temp directory, records an install time of now, builds the map, and opens it
 * in an EditorHost to get the EditorModel that all tests share. prepare() puts that model and a
 * new job into the wizard's private fields and names the output file; export() adds the canExport
 * check and then runs the export. Script exports are checked through the *.VBS.ran files they
 * leave in home.
 */
package cn.telnevia.app.exports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.TestSupport;
import cn.telnevia.app.license.LicenseInfo;
import cn.telnevia.app.license.LicenseManager;
import cn.telnevia.app.print.PrintContentProvider;
import cn.telnevia.app.print.PrintPageRenderer;
import cn.telnevia.cache.WorkspaceManager;
import cn.telnevia.connection.FileSource;
import cn.telnevia.connection.FloatingTopic;
import cn.telnevia.connection.StampedText;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.model.Properties2;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.ui.editor.editpart.Messages;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each export as its wizard runs it, on a small map open in a viewer, while the program is on trial. Word and
 * PowerPoint run the cscript stand-in (stubs/bin, on the tests' PATH), which keeps the script as *.VBS.ran.
 */
public class ExportTest {

	/**
	 * Temp directory that is the template store's base and holds every output and script file.
	 */
	private static File home;
	/**
	 * Editor model of the opened map, given to every wizard and to the print options.
	 */
	private static EditorModel model;

	@BeforeClass
	public static void openMap() throws Exception {
		// Sets osgi.ws to SWT's platform name, so the platform's WS answer, read from system
		// properties after the next call, matches the toolkit that is running.
		System.setProperty("osgi.ws", SWT.getPlatform());
		TestSupport.useSystemPropertiesAsPlatform();
		home = Files.createTempDirectory("telnevia-export").toFile();
		((WorkspaceManager) MapConstants.getTemplateStore()).setBaseDir(home.getAbsolutePath());
		// A licence record with only an install time of now; the PDF test expects the job to start
		// with WATER_PRINT on because of it.
		LicenseInfo installed = new LicenseInfo();
		installed.installTime = System.currentTimeMillis();
		installed.save();

		FileSource workbook = new FileSource();
		workbook.markLoaded();
		TopicNode map = new TopicNode(new FloatingTopic(workbook.getOwnerNode()));
		// The map's own text, which the outputs show after the central topic as ( Plan ).
		map.setText("Plan");
		Topic central = new Topic(map, "Central");
		Topic first = new Topic(central, "First");
		new Topic(central, "Second");
		new Topic(first, "Detail");
		// The note on First, which the outputs place right after its title.
		first.setAttributes(new StampedText("call the bank"));

		EditorHost viewer = new EditorHost();
		// The viewer gets a new shell as its parent; only its EditorModel is kept.
		viewer.createControl(new Shell(Display.getDefault()), SWT.NONE);
		viewer.setContents(map);
		model = viewer.getEditorModel();
	}

	/** What init() does for the active editor: the wizard's model and the job createJob() makes of it. */
	private static Properties2 prepare(ExportWizard wizard, File out) throws Exception {
		// The model must be set before createJob() is called, in the order init() follows; the job
		// made from it is then written to the private job field.
		Field modelField = ExportWizardBase.class.getDeclaredField("model");
		modelField.setAccessible(true);
		modelField.set(wizard, model);
		Properties2 job = wizard.createJob();
		Field jobField = ExportWizardBase.class.getDeclaredField("job");
		jobField.setAccessible(true);
		jobField.set(wizard, job);
		// The job's name is the path the export writes to.
		job.setName(out.getAbsolutePath());
		return job;
	}

	private static File export(ExportWizard wizard, String name) throws Exception {
		File out = new File(home, name);
		prepare(wizard, out);
		assertTrue(wizard.canExport());
		wizard.doExport(new NullProgressMonitor());
		return out;
	}

	/**
	 * Finds the one file in home named EXPORT_ followed by text and ending in the suffix plus
	 * .VBS.ran, checks that the same name without .ran is gone, and returns the file's text. For
	 * example, _TO_WORD matches EXPORT_x_TO_WORD.VBS.ran and then requires EXPORT_x_TO_WORD.VBS to
	 * be absent.
	 */
	private static String script(final String suffix) throws Exception {
		File[] ran = home.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.getName().startsWith("EXPORT_") && file.getName().endsWith(suffix + ".VBS.ran");
			}
		});
		// Exactly one match is allowed, so each script suffix can be exported only once into home
		// per run.
		assertEquals(1, ran.length);
		assertFalse(new File(ran[0].getPath().replace(".ran", "")).exists());
		return new String(Files.readAllBytes(ran[0].toPath()), "UTF-8");
	}

	@Test
	public void textIsTheOutlineWithNotes() throws Exception {
		File out = export(new TextExportWizard(), "plan.txt");
		// Every line of text is followed by an empty line; Plan comes after Central, a note
		// follows its topic, and topics go depth first, so Detail comes before Second.
		assertArrayEquals(new String[] { "Central", "", "Plan", "", "", "First", "", "call the bank", "", "Detail", "",
				"Second", "" }, Files.readAllLines(out.toPath()).toArray());
	}

	@Test
	public void textKeepsTheLevelsAndNotesAsked() throws Exception {
		TextExportWizard wizard = new TextExportWizard();
		File out = new File(home, "level1.txt");
		Properties2 job = prepare(wizard, out);
		// LEVEL 1 leaves out Detail, a level below First, and INCLUDE_NOTES false leaves out the
		// note under First, as the expected lines show.
		job.getProperties().setValue("LEVEL", Integer.valueOf(1));
		job.getProperties().setValue("INCLUDE_NOTES", Boolean.FALSE);
		wizard.doExport(new NullProgressMonitor());
		assertArrayEquals(new String[] { "Central", "", "Plan", "", "", "First", "", "Second", "" },
				Files.readAllLines(out.toPath()).toArray());
	}

	@Test
	public void htmlHasHeadingsNotesAndTheOverview() throws Exception {
		String html = new String(Files.readAllBytes(export(new HtmlExportWizard(), "plan.html").toPath()), "UTF-8");
		// The overview image is embedded inline as a data URI right after the title and the quoted
		// map text.
		assertTrue(html.contains("<h1>Central</h1>\n<p class=\"quote\">( Plan )</p>\n<p class=\"overview\"><img src=\"data:image/"));
		assertTrue(html.contains("<h2>First</h2>\n<div class=\"notes\">call the bank</div>\n<h3>Detail</h3>\n<h2>Second</h2>\n"));
	}

	@Test
	public void pdfIsOnePageWithTheTopicsAndAWatermarkWhileOnTrial() throws Exception {
		PdfExportWizard wizard = new PdfExportWizard();
		File out = new File(home, "plan.pdf");
		Properties2 job = prepare(wizard, out);
		// On trial, the new job already has WATER_PRINT on before any setting is changed.
		assertTrue(job.getProperties().getBoolean("WATER_PRINT", false));
		wizard.doExport(new NullProgressMonitor());
		PdfReader pdf = new PdfReader(out.getAbsolutePath());
		assertEquals(1, pdf.getNumberOfPages());
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		// matches() needs the whole page text to be these words in this order, separated only by
		// whitespace.
		assertTrue(text, text.matches("(?s)Central\\s+\\( Plan \\)\\s+Contents\\s+First\\s+call the bank\\s+Detail\\s+Second"));
	}

	@Test
	public void wordScriptTypesTheOutlineInItsStylesAndSaves() throws Exception {
		File out = export(new WordExportWizard(), "plan.doc");
		String vbs = script("_TO_WORD");
		// Word styles follow depth: Central is the Title, First is Heading 1 and Detail is Heading
		// 2; the note is typed in Normal after a paragraph break and an alignment change.
		assertTrue(vbs.contains(".Style = \"Title\"\n.TypeText( \"Central\" )\n"));
		assertTrue(vbs.contains(".Style = \"Heading 1\"\n.TypeText( \"First\" )\n.TypeParagraph\n"
				+ ".Range.ParagraphFormat.Alignment = 3\n.Style = \"Normal\"\n.TypeText( \"call the bank\" )\n"));
		assertTrue(vbs.contains(".Style = \"Heading 2\"\n.TypeText( \"Detail\" )\n"));
		assertTrue(vbs.contains(".ActiveDocument.SaveAs \"" + out.getAbsolutePath() + "\", 0\n"));
	}

	@Test
	public void powerpointScriptMakesSlidesWithTheFooter() throws Exception {
		PowerpointExportWizard wizard = new PowerpointExportWizard();
		File out = new File(home, "plan.ppt");
		// The footer text is set on the job's properties before the export, and each slide script
		// must then show it.
		prepare(wizard, out).getProperties().setValue("PAGE_FOOTER_TEXT", "Plan footer");
		wizard.doExport(new NullProgressMonitor());
		String vbs = script("_TO_POWERPOINT");
		// Splitting on pres.Slides.Add gives one more piece than there are calls, hence the minus
		// one: 6 slides for this map.
		assertEquals(6, vbs.split("pres.Slides.Add").length - 1);
		// First's slide turns the footer on with the given text, and the next shape's text is
		// Detail, First's child.
		assertTrue(vbs.contains("slide.Shapes(1).TextFrame.TextRange.Text = \"First\"\n"
				+ "slide.HeadersFooters.Footer.Visible = True\nslide.HeadersFooters.Footer.Text = \"Plan footer\"\n"
				+ "slide.Shapes(2).TextFrame.TextRange.Text = \"Detail\"\n"));
		assertTrue(vbs.contains("pres.SaveAs \"" + out.getAbsolutePath() + "\", 1\n"));
	}

	@Test
	public void printGoesToAFileWithTheWatermark() throws Exception {
		PrintPageRenderer printer = new PrintPageRenderer();
		// The selected printer's data is switched to print to a file in home and not to a device.
		PrinterData data = printer.getSelectedPrinter();
		File out = new File(home, "print.pdf");
		data.printToFile = true;
		data.fileName = out.getAbsolutePath();
		printer.setSelectedPrinter(data);
		PrintContentProvider options = new PrintContentProvider(model);
		options.setProperties(new PropertyMap());
		// The watermark is on exactly when the licence check denies permission, so it is on here
		// while on trial.
		options.getProperties().setValue("WATER_PRINT", Boolean.valueOf(!LicenseManager.hasPermission()));
		assertTrue(printer.print(model.getEditorView().getInput(), options));
		// GTK writes the file from the event loop
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 seconds for the file to exist and end in the PDF marker %%EOF,
		// dispatching display events in the meantime and sleeping 20 ms only when none are
		// pending.
		while (!(out.exists() && new String(Files.readAllBytes(out.toPath()), "ISO-8859-1").trim().endsWith("%%EOF"))
				&& System.currentTimeMillis() < end) {
			if (!Display.getDefault().readAndDispatch())
				Thread.sleep(20);
		}
		PdfReader pdf = new PdfReader(out.getAbsolutePath());
		assertEquals(1, pdf.getNumberOfPages());
		// The watermark text from the editor's messages must appear on the one printed page.
		assertTrue(new PdfTextExtractor(pdf).getTextFromPage(1).contains(Messages.MapPreviewPart_WaterprintText));
	}
}
