/*
 * Builds one HTML page in memory and writes it out at the end. setProperties starts a fresh body
 * buffer, the DocumentBuilder2 callbacks append escaped headings, quotes, notes and images in call
 * order, and activate wraps the body in a page with a fixed stylesheet and the recorded title. The
 * page is written as UTF-8 to the output path, after which the buffer is dropped. Every image is
 * inlined as a base64 data URI, so the page needs no files beside it.
 */
package cn.telnevia.app.exports.formats;

import cn.telnevia.app.AppConstants;
import cn.telnevia.mindmap.ImageFormat;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.Cell;
import cn.telnevia.model.Properties2;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Base64;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Exports the map as one HTML page: the map title, the overview images, the
 * topics as headings and their notes. Images are embedded in the page.
 */
@SuppressWarnings("nls")
public class HtmlExporter extends DocumentBuilder2 {

    /**
     * Null until setProperties runs and again after activate, so the write methods work only
     * between those two calls.
     */
    private StringBuilder body = null;

    /**
     * The last text passed to writeTitle, reused as the page's title element.
     */
    private String title = "";

    public boolean isReady() {
        return true;
    }

    @Override
    public void setProperties(Properties2 props) throws Exception {
        super.setProperties(props);
        body = new StringBuilder();
    }

    @Override
    protected void writeTitle(String text, TopicData data) throws Exception {
        title = text;
        body.append("<h1>").append(escape(text)).append("</h1>\n");
    }

    @Override
    protected void writeQuote(String quote, TopicData data) throws Exception {
        body.append("<p class=\"quote\">( ").append(escape(quote)).append(" )</p>\n");
    }

    @Override
    public void writeContents(Cell cellContext) throws Exception {
        writeImage(cellContext);
    }

    @Override
    protected void writeHeading(String text, int level, TopicData data) throws Exception {
        // The heading tag is level + 1 capped at h4: level 1 gives h2, level 2 gives h3, and level
        // 3 or deeper gives h4, which leaves h1 to the map title.
        int h = Math.min(3, level) + 1;
        body.append("<h").append(h).append('>').append(escape(text)).append("</h").append(h).append(">\n");
    }

    @Override
    protected void writeFigure(DiagramItem item, String image, TopicData data) throws Exception {
        Dimension size = item.getSize();
        body.append("<img src=\"").append(dataUri(new File(image))).append('"');
        // Width and height attributes are written only when the item has a size.
        if (size != null)
            body.append(" width=\"").append(size.width).append("\" height=\"").append(size.height).append('"');
        body.append(" alt=\"\">\n");
    }

    @Override
    public void writeImage(Cell cellContext) throws Exception {
        // exportImage runs first so that the file named by cellContext.format can be read and
        // inlined next.
        ImageExport.exportImage(cellContext);
        File file = new File(cellContext.format);
        body.append("<p class=\"overview\"><img src=\"").append(dataUri(file)).append("\" alt=\"")
                .append(escape(cellContext.title)).append("\"></p>\n");
    }

    @Override
    protected void writeHtml(Attributes notes, TopicData data) throws Exception {
        body.append("<div class=\"notes\">");
        // With no view instance the notes are escaped and each CRLF, LF or CR becomes a br tag;
        // otherwise the name is appended as it is.
        if (AppConstants.isViewInstanceNull()) {
            body.append(escape(notes.getName()).replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", "<br>"));
        } else {
            body.append(notes.getName());
        }
        body.append("</div>\n");
    }

    @Override
    protected void writeLinks(TopicNodeBase node, TopicData data) throws Exception {
    }

    public void activate() throws Exception {
        PrintWriter out = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(getProperties().getName4()), "UTF-8"));
        out.println("<!DOCTYPE html>");
        out.println("<html>");
        out.println("<head>");
        out.println("<meta charset=\"UTF-8\">");
        out.println("<title>" + escape(title) + "</title>");
        out.println("<style>");
        out.println("body { font-family: sans-serif; margin: 2em; }");
        out.println("h1, .quote { text-align: center; }");
        out.println(".overview { text-align: center; }");
        out.println(".overview img { max-width: 100%; }");
        out.println(".notes { margin: 0.5em 0 1em 2em; color: #444; }");
        out.println("</style>");
        out.println("</head>");
        out.println("<body>");
        out.print(body);
        out.println("</body>");
        out.println("</html>");
        out.close();
        // Dropping the buffer means a further export must call setProperties again first.
        body = null;
    }

    private static String dataUri(File file) throws Exception {
        ImageFormat format = ImageFormat.findByExtension(file.getName());
        // The MIME type comes from the file name's extension; an unknown extension falls back to
        // image/png.
        String mime = format == null ? "image/png" : format.mime;
        return "data:" + mime + ";base64," + Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
    }

    private static String escape(String s) {
        if (s == null)
            return "";
        // Ampersands are replaced first so that the entities added by the later replacements are
        // not escaped again; a<b&"c" becomes a&lt;b&amp;&quot;c&quot;, and null gives an empty
        // string.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

}
