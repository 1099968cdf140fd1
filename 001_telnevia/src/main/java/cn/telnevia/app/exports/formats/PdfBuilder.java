/*
 * Renders the DocumentBuilder2 write calls into an iText PDF document. setProperties creates the
 * document, has the subclass attach a writer through createWriter and opens it, so it must come
 * before any write call; activate flushes and closes it and must come last. At most one paragraph
 * is pending at a time: addContent collects into it, startParagraph adds the previous one first,
 * and flushParagraph adds it to the document. Some writers leave their paragraph open so that
 * later content, such as marker images after a heading, joins it.
 */
package cn.telnevia.app.exports.formats;

import cn.telnevia.app.AppConstants;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.Cell;
import cn.telnevia.model.Properties2;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocWriter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.html.HtmlParser;
import com.lowagie.text.pdf.BaseFont;

import java.io.StringReader;

import org.eclipse.draw2d.geometry.Dimension;

public abstract class PdfBuilder extends DocumentBuilder2 {
	private Document document = null;
	/**
	 * The pending paragraph; null means the next addContent starts a new one.
	 */
	private Paragraph paragraph = null;
	protected static final String commonFont = Messages.CommonItextBuilder_PDFCommonFont;

	public PdfBuilder(String name) {
	}

	public boolean isReady() {
		return true;
	}

	@Override
	public void setProperties(Properties2 p) throws Exception {
		super.setProperties(p);
		document = new Document();
		// The writer must be bound before open, which is why the document is only created once
		// properties arrive.
		createWriter(document);
		document.open();
	}

	public abstract DocWriter createWriter(Document d) throws Exception;

	protected Paragraph getParagraph() {
		return paragraph;
	}

	protected Document getDocument() {
		return document;
	}

	protected void startParagraph() throws Exception {
		if (paragraph != null)
			flushParagraph();
		paragraph = new Paragraph();
	}

	protected void flushParagraph() throws Exception {
		if (paragraph != null) {
			document.add(paragraph);
			paragraph = null;
		}
	}

	protected void addContent(Object item) throws Exception {
		if (paragraph == null)
			startParagraph();
		paragraph.add(item);
	}

	protected static Font createFont(String name, float size, int style) throws Exception {
		Font font;
		// A blank or missing name falls back to Times; otherwise the font is loaded with the
		// encoding from Messages and not embedded.
		if (name == null || "".equals(name.trim())) {
			font = FontFactory.getFont("Times", size, style);
		} else {
			BaseFont basefont = BaseFont.createFont(name, Messages.CommonItextBuilder_PDFCommonEncoding, false);
			font = new Font(basefont, size, style);
		}
		return font;
	}

	protected static Font createDefaultFont(float size, int style) throws Exception {
		return createFont(commonFont, size, style);
	}

	/**
	 * The title is flushed at once, so nothing that follows shares its centred paragraph.
	 */
	@Override
	protected void writeTitle(String text, TopicData n) throws Exception {
		startParagraph();
		text = text + "\n\n";
		addContent(new Chunk(text, createDefaultFont(24, Font.BOLD)));
		paragraph.setAlignment(Element.ALIGN_CENTER);
		flushParagraph();
	}

	@Override
	protected void writeQuote(String quote, TopicData n) throws Exception {
		if (paragraph != null)
			flushParagraph();
		// The quote is left open; it reaches the document with the next startParagraph or
		// flushParagraph, such as from writeContents or activate.
		quote = "( " + quote + " )\n\n\n\n";
		addContent(new Chunk(quote, createDefaultFont(24, Font.BOLD)));
		paragraph.setAlignment(Element.ALIGN_CENTER);
	}

	@Override
	public void writeContents(Cell contentsProvider) throws Exception {
		startParagraph();
		addContent(new Chunk(contents, createDefaultFont(20, Font.NORMAL)));
		paragraph.setAlignment(Element.ALIGN_CENTER);
		flushParagraph();
		writeImage(contentsProvider);
	}

	/**
	 * Left open so markers written by writeChildren right after it join the heading paragraph.
	 */
	@Override
	protected void writeHeading(String title, int depth, TopicData n) throws Exception {
		startParagraph();
		Font font = headingFont(depth);
		title = "\n\n" + title;
		addContent(new Chunk(title, font));
		paragraph.setAlignment(Element.ALIGN_JUSTIFIED);
	}

	private Font headingFont(int depth) throws Exception {
		// Depth 1 gives 18 pt, depth 2 gives 16 pt, and depth 3 or deeper 14 pt; the builder only
		// asks for depths above 0.
		int size = 20 - Math.min(3, depth) * 2;
		return createDefaultFont(size, Font.NORMAL);
	}

	@Override
	public void writeImage(Cell c) throws Exception {
		// exportImage writes the rendered map to the file c.format, which is then loaded back as
		// the PDF image.
		ImageExport.exportImage(c);
		startParagraph();

		Image image = Image.getInstance(c.format);
		image.setAlignment(Element.ALIGN_CENTER);
		addContent(image);
		paragraph.setAlignment(Element.ALIGN_CENTER);
		flushParagraph();
	}

	@Override
	protected void writeChildren(TopicNodeBase n, TopicData c) throws Exception {
		// Markers that follow a heading join its open paragraph; only when none is open does a new
		// centred one start.
		if (paragraph == null) {
			startParagraph();
			paragraph.setAlignment(Element.ALIGN_CENTER);
		}
		if (MapConstants.getDepth(n) == 0)
			super.writeChildren(n, c);
		else
			super.writeChildren(n, c);

	}

	@Override
	protected void writeFigure(DiagramItem l, String uri, TopicData n) throws Exception {
		Image image = Image.getInstance(uri);
		Dimension d = l.getSize();
		// Without a stored size the image keeps its natural dimensions.
		if (d != null) {
			image.scaleAbsolute(d.width, d.height);
		}
		// A chunk with zero offsets places the image inline within the pending paragraph.
		addContent(new Chunk(image, 0, 0));
	}

	@Override
	protected void writeHtml(Attributes notes, TopicData n) throws Exception {
		startParagraph();
		// When isViewInstanceNull() is false the notes are parsed as HTML; otherwise the raw text
		// goes in as one 12 pt phrase.
		if (!AppConstants.isViewInstanceNull()) {
			// Every element the HTML parser produces is also copied into the pending paragraph;
			// errors from that copy are printed and then ignored.
			Document d = new Document() {
				@Override
				public boolean add(Element element) throws DocumentException {
					try {
						addContent(element);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return super.add(element);
				}
			};
			d.open();
			HtmlParser.parse(d, new StringReader(cleanHtml(notes.getName())));
		} else {
			addContent(new Phrase(notes.getName(), createDefaultFont(12, Font.NORMAL)));
		}
		flushParagraph();
	}

	private String cleanHtml(String text) {
		// The forms with a semicolon must be replaced first, or "&nbsp;" would turn into " ;".
		text = text.replace("&nbsp;", " "); //$NON-NLS-1$ //$NON-NLS-2$
		text = text.replace("&nbsp", " "); //$NON-NLS-1$ //$NON-NLS-2$
		text = text.replace("&copy;", "(C)"); //$NON-NLS-1$ //$NON-NLS-2$
		text = text.replace("&copy", "(C)"); //$NON-NLS-1$ //$NON-NLS-2$
		return "<html>" + text + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	protected void writeLinks(TopicNodeBase source, TopicData c) throws Exception {
	}

	public void activate() throws Exception {
		flushParagraph();
		document.close();
	}

}
