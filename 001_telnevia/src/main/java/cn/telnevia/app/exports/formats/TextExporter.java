/*
 * Writes a plain-text export. setProperties opens the file at the configured path, and each text
 * callback prints its text followed by a blank line. Figures, images and links produce no output.
 * activate closes the stream. Any write must come between setProperties and activate, because out
 * is null before the first and after the second.
 */
package cn.telnevia.app.exports.formats;

import cn.telnevia.mindmap.TopicData;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.Cell;
import cn.telnevia.model.Properties2;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class TextExporter extends DocumentBuilder2 {

    private PrintStream out = null;

    /**
     * Always reports ready, because this format needs no external program.
     */
    public boolean isReady() {
        return true;
    }

    @Override
    public void setProperties(Properties2 props) throws Exception {
        super.setProperties(props);
        // FileOutputStream truncates an existing file at this path, and a null path throws before
        // any output is written.
        out = new PrintStream(new FileOutputStream(getProperties().getName4()));
    }

    @Override
    protected void writeTitle(String text, TopicData data) throws Exception {
        out.println(text);
        out.println();
    }

    @Override
    protected void writeQuote(String quote, TopicData data) throws Exception {
        out.println(quote);
        out.println();
    }

    @Override
    public void writeContents(Cell cellContext) throws Exception {
        // The contents block is reduced to one empty line.
        out.println();
    }

    @Override
    protected void writeHeading(String text, int level, TopicData data) throws Exception {
        out.println(text);
        out.println();
    }

    @Override
    protected void writeFigure(DiagramItem item, String image, TopicData data) throws Exception {
    }

    @Override
    public void writeImage(Cell cellContext) throws Exception {
    }

    @Override
    protected void writeHtml(Attributes primitive, TopicData data) throws Exception {
        // The attribute name is printed exactly as it is, with no markup removed.
        out.println(primitive.getName());
        out.println();
    }

    @Override
    protected void writeLinks(TopicNodeBase node, TopicData data) throws Exception {
    }

    public void activate() throws Exception {
        // Closing flushes the text to disk. Nulling out means a later write throws
        // NullPointerException instead of writing to a closed stream.
        out.close();
        out = null;
    }

}
