/*
 * Builds a Word document by writing Word commands into a temporary VBScript. setProperties writes
 * the header, the write callbacks append Selection commands, and activate writes the save-and-quit
 * footer, runs the script, waits for it and deletes it. The atParagraphEnd flag records whether
 * the last command closed a paragraph, so blocks neither run together nor leave empty paragraphs.
 * Style names come from the IndexedRecords mapping: record 0 for title, quote and central text, 1
 * to 3 for headings, and 4 for plain notes. isReady probes for Word once and caches the answer in
 * static fields shared by all instances.
 */
package cn.telnevia.app.exports.formats;

import cn.telnevia.app.AppConstants;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.Cell;
import cn.telnevia.model.IndexedRecords;
import cn.telnevia.model.Properties2;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Exports to Word by writing a VBScript that drives Word through COM and
 * running it with cscript.
 */
public class WordExporter extends DocumentBuilder2 {

    // Word availability is checked only once
    private static boolean wordCheckDone = false;
    /**
     * This value is read only after wordCheckDone is set, so its initial value is never returned.
     */
    private static boolean wordAvailable = true;

    /**
     * Both the export run and the availability probe set tempFile and out, and both clear them
     * after their script has run.
     */
    private File           tempFile      = null;
    private PrintStream    out           = null;

    private IndexedRecords styleMapping  = null;

    // true when the last command written ended a paragraph
    private boolean        atParagraphEnd;

    @Override
    public void setProperties(Properties2 props) throws Exception {
        super.setProperties(props);
        tempFile = File.createTempFile("EXPORT_", "_TO_WORD.VBS",
                new File(MapConstants.getTemplateStore().getBaseDir()));
        out = new PrintStream(tempFile);

        out.println("On Error Resume Next");
        // The same isViewInstanceNull test guards writeHtml and activate. All three must agree, or
        // the script would use an objIE that was never created.
        if (!AppConstants.isViewInstanceNull()) {
            // Internet Explorer is used to turn HTML into clipboard content
            out.println("Set objIE = CreateObject(\"InternetExplorer.Application\")");
            out.println("objIE.Navigate(\"about:blank\")");
        }
        out.println("Set word=CreateObject(\"Word.Application\")");
        // This With block is closed in activate. The per-node "With .Selection" blocks nest inside
        // it, so commands starting with a dot act on the selection.
        out.println("With word");
        out.println(".Documents.Add");

        Object content = getProperties().getProperties().getValue(
                "STYLE_MAPPING_CONTENT");
        if (content != null) {
            // A mapping stored under STYLE_MAPPING_CONTENT replaces the default. It must be an
            // IndexedRecords, or the cast fails.
            styleMapping = (IndexedRecords) content;
        } else {
            styleMapping = StyleMappings.getDefaultMapping();
        }
        // Starting true keeps the first block from emitting an empty leading paragraph.
        atParagraphEnd = true;
    }

    private void ensureParagraphBreak() throws Exception {
        if (!atParagraphEnd) {
            typeParagraph();
        }
    }

    private void typeParagraphIfNeeded() throws Exception {
        // If text was left open, this breaks before the new block. Otherwise the fresh paragraph
        // is reused, and the flag is cleared because text is about to go into it. Example: after a
        // heading, a quote gets one TypeParagraph first, then closes itself and sets the flag.
        if (!atParagraphEnd) {
            out.println(".TypeParagraph");
        } else {
            atParagraphEnd = false;
        }
    }

    private void typeParagraph() throws Exception {
        out.println(".TypeParagraph");
        atParagraphEnd = true;
    }

    @Override
    protected void writeItem(TopicStyleHolder item, Cell cellContext) throws Exception {
        out.println("With .Selection");
        super.writeItem(item, cellContext);
        out.println("End With");
    }

    @Override
    protected void writeNode(TopicNodeBase node, Cell cellContext) throws Exception {
        out.println("With .Selection");
        super.writeNode(node, cellContext);
        // This closes a paragraph left open inside the node, such as a heading, before the With
        // block ends.
        ensureParagraphBreak();
        out.println("End With");
    }

    @Override
    public void writeTitle(String title, TopicData data) throws Exception {
        typeParagraphIfNeeded();
        out.println(".Range.ParagraphFormat.Alignment = 1");
        out.println(".Style = \"" + styleMapping.getRecord(0).kind + "\"");
        typeText(title, false);
        typeParagraph();
    }

    @Override
    protected void writeChildren(TopicNodeBase node, TopicData data) throws Exception {
        // The central topic's children share one paragraph in record 0's style, which is closed
        // afterwards. Other topics pass straight through.
        if (node.getTopicType() == TopicNodeBase.TopicType.CentralTopic) {
            typeParagraphIfNeeded();
            out.println(".Range.ParagraphFormat.Alignment = 1");
            out.println(".Style = \"" + styleMapping.getRecord(0).kind + "\"");
            super.writeChildren(node, data);
            typeParagraph();
        } else {
            super.writeChildren(node, data);
        }
    }

    @Override
    protected void writeQuote(String quote, TopicData data) throws Exception {
        typeParagraphIfNeeded();
        out.println(".Range.ParagraphFormat.Alignment = 1");
        out.println(".Style = \"" + styleMapping.getRecord(0).kind + "\"");
        // CRLF pairs are removed before escaping, so "a\r\nb" becomes "( ab )". Only a lone CR or
        // LF reaches escapeQuotes.
        out.println(".TypeText( \"( " +
                                escapeQuotes(quote.replaceAll("\r\n", "")) +
                                " )\" )");
        typeParagraph();
    }

    @Override
    public void writeContents(Cell cellContext) throws Exception {
        writeImage(cellContext);
    }

    @Override
    public void writeHeading(String heading, int headingLevel, TopicData data) throws Exception {
        typeParagraphIfNeeded();
        // Levels above 3 reuse record 3, so level 5 gets the level-3 style. The heading is left
        // open for the next block or writeNode to close.
        int level = Math.min(3, headingLevel);
        out.println(".Range.ParagraphFormat.Alignment = 3");
        out.println(".Style = \"" + styleMapping.getRecord(level).kind + "\"");
        typeText(heading, false);
    }

    @Override
    protected void writeFigure(DiagramItem item, String image, TopicData data) throws Exception {
        out.println(".InlineShapes.AddPicture _");
        out.println("\"" + escapeQuotes(image) + "\",  _");
        out.println("True, True");

        Dimension size = item.getSize();
        if (size != null) {
            // The cursor moves back over the new picture so the selection's first inline shape is
            // that picture. The picture is sized from the item, and the cursor then moves past it.
            out.println(".MoveLeft , 1, 1");
            out.println(".InlineShapes(1).Height = " + size.height);
            out.println(".InlineShapes(1).Width = " + size.width);
            out.println(".MoveRight , 1");
        }
    }

    @Override
    public void writeImage(Cell cellContext) throws Exception {
        typeParagraphIfNeeded();
        // The script loads the file named by cellContext.format only when activate runs cscript,
        // so that file must exist by then.
        ImageExport.exportImage(cellContext);
        out.println(".Range.ParagraphFormat.Alignment = 1");
        out.println(".InlineShapes.AddPicture _");
        out.println("\"" + escapeQuotes(cellContext.format) + "\",  _");
        out.println("True, True");
        typeParagraph();
    }

    @Override
    public void writeHtml(Attributes primitive, TopicData data) throws Exception {
        typeParagraphIfNeeded();
        // Without a view instance, the text is typed plainly in record 4's style, with each
        // CRLF-separated line as its own paragraph.
        if (AppConstants.isViewInstanceNull()) {
            out.println(".Range.ParagraphFormat.Alignment = 3");
            out.println(".Style = \"" + styleMapping.getRecord(4).kind + "\"");
            typeText(primitive.getName(), true);
        } else {
            // render the HTML in Internet Explorer, copy it and paste it into Word
            out.println("objIE.document.body.createTextRange().pasteHTML( \"" +
                        escapeQuotes(primitive.getName().replace('"', '\'')) + "\" )");
            out.println("objIE.document.execCommand(\"SelectAll\")");
            out.println("objIE.document.execCommand(\"Copy\")");
            out.println(".Paste");
            typeParagraph();
        }
    }

    private void typeText(String text, boolean paragraph) throws Exception {
        // Java's split drops trailing empty strings, so a text made only of "\r\n" types nothing.
        // An empty text types one empty string.
        String[] text1 = text.split("\r\n");
        for (int i = 0; i < text1.length; i++) {
            out.println(String.format(".TypeText( \"%s\" )", escapeQuotes(text1[i])));
            if (paragraph) {
                typeParagraph();
            } else {
                // line break inside the same paragraph
                if (i < (text1.length - 1)) {
                    // Example: "A\r\nB" without paragraphs types "A", Chr(11), then "B", and
                    // leaves atParagraphEnd unchanged.
                    out.println(".TypeText( Chr(11) )");
                }
            }
        }
    }

    @Override
    protected void writeLinks(TopicNodeBase node, TopicData data) throws Exception {}

    public void activate() throws Exception {
        out.println(".ActiveDocument.SaveAs \"" + escapeQuotes(getProperties().getName4()) + "\", 0");
        out.println(".Quit(False)");
        out.println("End With");
        out.println("Set word = Nothing");
        if (!AppConstants.isViewInstanceNull()) {
            out.println("objIE.Quit");
            out.println("Set objIE = Nothing");
        }
        out.close();
        // "//b" runs cscript in batch mode, with no prompts. waitFor blocks until the script has
        // finished, and the exit status is not checked.
        ProcessBuilder builder = new ProcessBuilder("cscript", "//b", tempFile.getAbsolutePath());
        builder.start().waitFor();
        tempFile.delete();
        tempFile = null;
        out = null;
    }

    public boolean isReady() {
        // Only the first call runs the probe. Later calls return the cached result, even for new
        // instances.
        if (wordCheckDone) {
            return wordAvailable;
        }
        wordAvailable = checkWordAvailable();
        wordCheckDone = true;
        return wordAvailable;
    }

    // runs a small script that exits with -1 when Word cannot be created
    private boolean checkWordAvailable() {
        // The probe uses a fixed file name in the template store directory, not a temporary file.
        tempFile = new File(MapConstants.getTemplateStore().getBaseDir(),
                "CHECK_FOR_WORD.VBS");
        try {
            out = new PrintStream(tempFile);
        } catch (FileNotFoundException e) {
            return false;
        }
        out.println("On Error Resume Next");
        out.println("Set app=CreateObject(\"Word.Application\")");
        // A script that reaches its end exits with status 0, so only a failed CreateObject
        // produces a nonzero status.
        out.println("If app is Nothing Then WScript.Quit -1");
        out.println("Set app = Nothing");
        out.close();

        ProcessBuilder builder = new ProcessBuilder("cscript", "//b", tempFile.getAbsolutePath());
        int status;
        try {
            Process process = builder.start();
            status = process.waitFor();
        } catch (Exception e) {
            // Any failure to start the process or wait for it is reported as Word being
            // unavailable.
            return false;
        }
        tempFile.delete();
        tempFile = null;
        out = null;
        return status == 0;
    }

    // doubles quotes and turns line breaks into vbCr/vbLf for use inside a
    // VBScript string literal
    private static String escapeQuotes(String s) {
        // Quotes are doubled first, so the quotes inserted for CR and LF are not doubled again.
        // Example: a"b followed by LF and c becomes a""b" & vbLf & "c.
        return s.replace("\"", "\"\"")
                .replace("\r", "\" & vbCr & \"")
                .replace("\n", "\" & vbLf & \"");
    }

}
