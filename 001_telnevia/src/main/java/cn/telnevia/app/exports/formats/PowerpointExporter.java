/*
 * Turns the export callbacks into a VBScript that drives PowerPoint over COM, then runs it with
 * cscript. setProperties opens the script in the template store's base directory and creates the
 * application and the presentation. newSlide, setBody, addFigure and addOverview append statements
 * that act on the current slide variable. activate appends save, close and quit, runs the script,
 * waits for it and deletes it. Figures that arrive while no slide is open are queued for the next
 * slide, and isReady probes PowerPoint once per class load.
 */
package cn.telnevia.app.exports.formats;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.Cell;
import cn.telnevia.model.Properties2;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Exports to PowerPoint by writing a VBScript that drives PowerPoint through
 * COM and running it with cscript: a title slide for the map, a slide for the
 * overview, and per topic a slide with its title and the bullets of its
 * subtopics or its overview, and a slide with its notes.
 */
@SuppressWarnings("nls")
public class PowerpointExporter extends DocumentBuilder2 {

    // PowerPoint slide layouts
    private static final int LAYOUT_TITLE = 1;
    private static final int LAYOUT_TEXT = 2;
    private static final int LAYOUT_TITLE_ONLY = 11;

    // the area of a 720 x 540 slide below the title
    private static final Dimension CONTENT_SIZE = new Dimension(600, 390);
    /**
     * Left and top of the content area in the same units as CONTENT_SIZE, so the area spans 60 to
     * 660 horizontally and 120 to 510 vertically.
     */
    private static final int CONTENT_LEFT = 60;
    private static final int CONTENT_TOP = 120;

    // PowerPoint availability is checked only once
    private static boolean checkDone = false;
    /**
     * Starts true but is replaced by the probe's result before isReady first returns it.
     */
    private static boolean available = true;

    private File tempFile = null;
    private PrintStream out = null;

    /**
     * True after newSlide until writeHeading decides to open no slide; writeFigure queues figures
     * while it is false.
     */
    private boolean slideOpen = false;
    /**
     * Count of figures placed on the current slide, used to move each new figure to the right.
     */
    private int figureCount = 0;
    /**
     * Queued figures and their image paths are kept in step by index and flushed onto the next
     * slide by newSlide.
     */
    private List<DiagramItem> pendingFigures = new ArrayList<DiagramItem>();
    private List<String> pendingPaths = new ArrayList<String>();

    @Override
    public void setProperties(Properties2 props) throws Exception {
        super.setProperties(props);
        // The script gets a unique name ending in _TO_POWERPOINT.VBS and is deleted by activate
        // once it has run.
        tempFile = File.createTempFile("EXPORT_", "_TO_POWERPOINT.VBS",
                new File(MapConstants.getTemplateStore().getBaseDir()));
        out = new PrintStream(tempFile);
        // On Error Resume Next makes the script continue past failing statements instead of
        // stopping.
        out.println("On Error Resume Next");
        out.println("Set app = CreateObject(\"PowerPoint.Application\")");
        out.println("Set pres = app.Presentations.Add(0)");
        slideOpen = false;
    }

    private void newSlide(int layout, String title) {
        out.println("Set slide = pres.Slides.Add(pres.Slides.Count + 1, " + layout + ")");
        out.println("slide.Shapes(1).TextFrame.TextRange.Text = \"" + escapeQuotes(title) + "\"");
        // Every slide gets the PAGE_FOOTER_TEXT footer whenever that option is non-empty.
        String footer = getProperties().getProperties().getString("PAGE_FOOTER_TEXT", "");
        if (!"".equals(footer)) {
            out.println("slide.HeadersFooters.Footer.Visible = True");
            out.println("slide.HeadersFooters.Footer.Text = \"" + escapeQuotes(footer) + "\"");
        }
        slideOpen = true;
        figureCount = 0;
        // Queued figures go onto the new slide, starting from the left because figureCount was
        // just reset.
        for (int i = 0; i < pendingFigures.size(); i++)
            addFigure(pendingFigures.get(i), pendingPaths.get(i));
        pendingFigures.clear();
        pendingPaths.clear();
    }

    private void setBody(String text) {
        out.println("slide.Shapes(2).TextFrame.TextRange.Text = \"" + escapeQuotes(text) + "\"");
    }

    private void addFigure(DiagramItem item, String image) {
        Dimension size = item.getSize();
        // A figure without a size is placed at 24 by 24.
        int width = size == null ? 24 : size.width;
        int height = size == null ? 24 : size.height;
        // Figures form a row at top 20, with x = 20 + n * (width + 4); the third 24-wide figure (n
        // = 2), for example, goes to x = 76.
        out.println("slide.Shapes.AddPicture \"" + escapeQuotes(image) + "\", False, True, "
                + (20 + figureCount * (width + 4)) + ", 20, " + width + ", " + height);
        figureCount++;
    }

    @Override
    protected void writeTitle(String title, TopicData data) throws Exception {
        newSlide(LAYOUT_TITLE, title);
    }

    @Override
    protected void writeQuote(String quote, TopicData data) throws Exception {
        // The quote goes into the current slide's second shape, in parentheses and with its CRLF
        // pairs removed.
        setBody("( " + quote.replaceAll("\r\n", "") + " )");
    }

    @Override
    public void writeContents(Cell cellContext) throws Exception {
        // The overview gets its own title-only slide.
        newSlide(LAYOUT_TITLE_ONLY, contents);
        addOverview(cellContext);
    }

    @Override
    protected void writeHeading(String title, int depth, TopicData data) throws Exception {
        TopicNodeBase node = (TopicNodeBase) data.value;
        // True when notes are included and the node is visible; it decides whether a childless
        // topic is left to the notes slide.
        boolean notes = includesNotes() && node.isVisible();
        // Four cases: a separate overview gives a title-only slide; children give a text slide
        // with one bullet per child; no children and no notes give a title-only slide; no children
        // with notes open no slide, so figures wait for the notes slide from writeHtml.
        if (includesOverview() && separatesOverview()) {
            newSlide(LAYOUT_TITLE_ONLY, title);
        } else if (node.getChildTopics() != null && !node.getChildTopics().isEmpty()) {
            newSlide(LAYOUT_TEXT, title);
            StringBuilder bullets = new StringBuilder();
            for (TopicNodeBase child : node.getChildTopics()) {
                // Bullets are split by CR, the paragraph break in a PowerPoint text range, while
                // line breaks inside a child's description become spaces.
                if (bullets.length() > 0)
                    bullets.append('\r');
                bullets.append(MapConstants.describeTopic(child).replaceAll("\r\n", " "));
            }
            setBody(bullets.toString());
        } else if (!notes) {
            newSlide(LAYOUT_TITLE_ONLY, title);
        } else {
            slideOpen = false;
        }
    }

    @Override
    protected void writeFigure(DiagramItem item, String image, TopicData data) throws Exception {
        if (slideOpen) {
            addFigure(item, image);
        } else {
            pendingFigures.add(item);
            pendingPaths.add(image);
        }
    }

    @Override
    public void writeImage(Cell cellContext) throws Exception {
        addOverview(cellContext);
    }

    private void addOverview(Cell cellContext) throws Exception {
        // The cell is sized to the content area before the image is exported.
        cellContext.size = CONTENT_SIZE.getCopy();
        ImageExport.exportImage(cellContext);
        out.println("Set pic = slide.Shapes.AddPicture(\"" + escapeQuotes(cellContext.format) + "\", False, True, "
                + CONTENT_LEFT + ", " + CONTENT_TOP + ")");
        out.println("pic.LockAspectRatio = True");
        // Fits the picture into 600 by 390 while keeping its aspect ratio: a picture wider than
        // 600/390 gets its width set, otherwise its height; a 1200 by 600 picture, for example,
        // becomes 600 by 300.
        out.println("If pic.Width / pic.Height > " + CONTENT_SIZE.width + " / " + CONTENT_SIZE.height
                + " Then pic.Width = " + CONTENT_SIZE.width + " Else pic.Height = " + CONTENT_SIZE.height);
        // Centers the picture in the content area; the 600 by 300 case gets Left = 60 + 0 and Top
        // = 120 + 45 = 165.
        out.println("pic.Left = " + CONTENT_LEFT + " + (" + CONTENT_SIZE.width + " - pic.Width) / 2");
        out.println("pic.Top = " + CONTENT_TOP + " + (" + CONTENT_SIZE.height + " - pic.Height) / 2");
        // SET_BORDER defaults to true and gives the picture a 1-point black outline.
        if (getProperties().getProperties().getBoolean("SET_BORDER", true)) {
            out.println("pic.Line.Visible = True");
            out.println("pic.Line.ForeColor.RGB = 0");
            out.println("pic.Line.Weight = 1");
        }
    }

    @Override
    protected void writeHtml(Attributes notes, TopicData data) throws Exception {
        newSlide(LAYOUT_TEXT, data.title.replaceAll("\r\n", ""));
        // Tags are stripped with a regular expression, leaving only the text of the notes.
        setBody(notes.getName().replaceAll("<[^>]*>", ""));
    }

    @Override
    protected void writeLinks(TopicNodeBase node, TopicData data) throws Exception {
    }

    public void activate() throws Exception {
        // Saves to the output path from the job properties; the script runs only after these final
        // statements and close() complete the file.
        out.println("pres.SaveAs \"" + escapeQuotes(getProperties().getName4()) + "\", 1");
        out.println("pres.Close");
        out.println("app.Quit");
        out.println("Set app = Nothing");
        out.close();
        ProcessBuilder builder = new ProcessBuilder("cscript", "//b", tempFile.getAbsolutePath());
        // Blocks until cscript exits; //b runs it in batch mode, and the exit code is not checked
        // here.
        builder.start().waitFor();
        tempFile.delete();
        tempFile = null;
        out = null;
    }

    public boolean isReady() {
        // The result is cached in static fields, so the first probe answers for every later
        // instance.
        if (checkDone) {
            return available;
        }
        available = checkPowerpointAvailable();
        checkDone = true;
        return available;
    }

    // runs a small script that exits with -1 when PowerPoint cannot be created
    private boolean checkPowerpointAvailable() {
        File checkFile = new File(MapConstants.getTemplateStore().getBaseDir(),
                "CHECK_FOR_POWERPOINT.VBS");
        PrintStream check;
        try {
            check = new PrintStream(checkFile);
        } catch (FileNotFoundException e) {
            return false;
        }
        check.println("On Error Resume Next");
        check.println("Set app=CreateObject(\"PowerPoint.Application\")");
        // Exit code -1 signals that PowerPoint could not be created; any non-zero status makes the
        // check return false.
        check.println("If app is Nothing Then WScript.Quit -1");
        check.println("Set app = Nothing");
        check.close();

        ProcessBuilder builder = new ProcessBuilder("cscript", "//b", checkFile.getAbsolutePath());
        int status;
        try {
            status = builder.start().waitFor();
        } catch (Exception e) {
            return false;
        } finally {
            // The probe script is deleted whether the run succeeds or throws.
            checkFile.delete();
        }
        return status == 0;
    }

    // doubles quotes and turns line breaks into vbCr for use inside a
    // VBScript string literal
    private static String escapeQuotes(String s) {
        // Quotes are doubled first, then each line break, with CRLF before a lone CR or LF,
        // becomes a vbCr joined into the literal, so CRLF yields a single vbCr; a"b, for example,
        // becomes a""b.
        return s.replace("\"", "\"\"")
                .replace("\r\n", "\" & vbCr & \"")
                .replace("\r", "\" & vbCr & \"")
                .replace("\n", "\" & vbCr & \"");
    }

}
