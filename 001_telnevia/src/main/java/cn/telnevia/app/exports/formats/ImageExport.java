/*
 * Renders a mind-map topic into an SWT image and writes it as an image file, a PNG stream or an
 * XML document. renderImage builds a throwaway viewer in a hidden shell, lays it out and hands its
 * figure to paintToImage, which relies on computeBounds to scale the figure and size the canvas.
 * exportImage, writeRendered and writeStream then encode that image and dispose it. On Carbon,
 * encoding goes through a temporary BMP file that is read back by ImageIO and written as PNG.
 * cropToDocument reuses the same bounds logic to paint into an XML document instead of an image.
 */
package cn.telnevia.app.exports.formats;

import cn.telnevia.editor.EditorResources;
import cn.telnevia.new_.context.filter.ListenableFilter;
import cn.telnevia.graphics.ImageDataConverter;
import cn.telnevia.editor.slideshow.AbstractSlideShowPart;
import cn.telnevia.graphics.DocumentGraphics;
import cn.telnevia.mindmap.ImageFormat;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.model.Cell;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.editor.slideshow.MindMapSlideShowPart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.render.awt.internal.image.ImageConverter;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("nls")
public class ImageExport {

    /**
     * Used when the caller's EXP_MARGIN property or margin argument is missing.
     */
    public static final Insets defaultMargin = new Insets(15);

    /**
     * A topic node passes only when it has children and isToggled() is true; any other object
     * always passes.
     */
    public static final IFilter exportFilter = new IFilter() {

        public boolean select(Object object) {
            if (object instanceof TopicNodeBase)
            	return ((TopicNodeBase) object).hasChildren() && ((TopicNodeBase) object).isToggled();
            return true;
        }
    };


    /**
     * Uses Display.getCurrent(), so it must run on the SWT UI thread; the caller owns the returned
     * Image and must dispose it.
     */
    public static Image renderImage(TopicData c) {
        Shell sh = new Shell(Display.getCurrent(), 0);
    	sh.setLayout(new FillLayout());
        // A small shell at -100,-100 only serves as parent for the page controls.
        sh.setBounds(-100, -100, 50, 50);
        AbstractSlideShowPart visual = new MindMapSlideShowPart(c.properties);
        visual.createPage(sh, 0);
        // Filters and state are applied before setInput so that the figure is built with them in
        // place.
        if (c.filters != null) {
        	for (ListenableFilter filter : c.filters)
        		visual.addItem(filter);
        }
        if (c.notes != null) {
        	visual.setState(c.notes);
        }
        visual.setInput(MapConstants.getTopicNodeOf(c.value));
        // Layout must run before painting, or the figures have no bounds to compute.
        sh.layout();
        // AUTO_RESIZE pads the scaled map to fill the full maximum size instead of shrinking the
        // image to the map.
        boolean sc = c.properties.getBoolean("AUTO_RESIZE", false);
        Insets mrg = (Insets) c.properties.getValueOrDefault("EXP_MARGIN", defaultMargin);
        Image image = paintToImage(visual.getFigure(), c.size, mrg, sc);
        // The viewer is disposed before the shell that hosts its controls.
        visual.dispose();
        sh.close();
        sh.dispose();
        return image;
    }

    /**
     * Paints the given figure to the image.
     *
     * @param figure the figure to capture
     * @return the painted image
     */
    public static Image paintToImage(IFigure figure, Dimension mximumSize, Insets margin, boolean autoRezize) {
        Rectangle bnds = computeBounds(figure, mximumSize, margin, autoRezize);
        Image img = new Image(Display.getCurrent(), bnds.width, bnds.height);
        GC gcx = new GC(img);
        SWTGraphics gfx = new SWTGraphics(gcx);
        // Shifts drawing so the top-left of the bounds lands on pixel 0,0, which matters when a
        // freeform extent starts at negative coordinates.
        gfx.translate(bnds.getLocation().getNegated());
        figure.paint(gfx);
        gfx.dispose();
        gcx.dispose();
        return img;
    }

    /**
     * Returns the canvas rectangle in figure coordinates: scaled to fit maxSize less the margin,
     * optionally centred in that space, then grown by the margin.
     */
    public static Rectangle computeBounds(IFigure figure, Dimension mximumSize, Insets margin, boolean autoRezize) {
        if (margin == null)
            margin = defaultMargin;
        figure.validate();
        Rectangle bnds = figure instanceof FreeformFigure ? ((FreeformFigure) figure).getFreeformExtent() : figure.getBounds();
        if (mximumSize != null) {
            // Insets.getWidth is left plus right, so with the 15 px default an 800x600 maximum
            // leaves 770x570 for the map.
            Dimension sz = mximumSize.getExpanded(-margin.getWidth(), -margin.getHeight());
            // The smaller ratio keeps the aspect: a 1540x570 map gives min(0.5, 1.0) = 0.5 and
            // becomes 770x285.
            double scl = Math.min(sz.width * 1.0 / bnds.width, sz.height * 1.0 / bnds.height);
            // Scales within 0.00001 of 1 are treated as 1 and leave the figure untouched.
            if (Math.abs(scl - 1.0) > 0.00001) {
                applyScale(figure, scl);
                bnds = bnds.getCopy().scale(scl);
            }
            if (autoRezize) {
                int x = sz.width - bnds.width;
                int y = sz.height - bnds.height;
                // Splits the slack between both sides with any odd pixel going to bottom and
                // right: for 770x285 in 770x570, y = 285 gives 142 on top and 143 below, so after
                // the margin the canvas is exactly 800x600.
                bnds.expand(new Insets(y / 2, x / 2, y - y/2, x - x/2));
            }
        }
        bnds.expand(margin);
        // Storing the bounds on a freeform figure lets it paint the whole enlarged area, margin
        // included.
        if (figure instanceof FreeformFigure)
            ((FreeformFigure) figure).setFreeformBounds(bnds);
        return bnds;
    }

    private static void applyScale(IFigure figure, double scale) {
        if (figure instanceof ScalableFigure) {
            ((ScalableFigure) figure).setScale(scale);
        } else {
            // Recurses until it reaches a ScalableFigure; children below the first scalable figure
            // on each path are not visited.
            for (IFigure f : (List<IFigure>) figure.getChildren()) {
                applyScale(f, scale);
            }
        }
    }

	public static Dimension exportImage(Cell c) throws IOException {
		Image image = renderImage(c);
		Dimension dim = new Dimension(image);
		// JPEG, BMP and GIF go through the SWT ImageLoader; any other format code goes through
		// ImageIO.
		if (c.span == 100) {
			throw new IOException();
		} else if (c.span == SWT.IMAGE_JPEG || c.span == SWT.IMAGE_BMP
				|| c.span == SWT.IMAGE_GIF) {
			saveImage(image, c.span, c.format);
        } else
            writeImageFile(image, c.span, c.format);
        image.dispose();
		return dim;
	}

	public static void saveImage(Image image, int format, String uri)
			throws IOException {
		ImageLoader loader = new ImageLoader();
		try {
            ImageData data;
            // GIF data, and BMP data on Carbon, is converted before saving; other formats are
            // saved as the image provides them.
            if (format == SWT.IMAGE_GIF || (format == SWT.IMAGE_BMP && EditorResources.isCarbon))
                data = ImageDataConverter.convert(image.getImageData());
            else
                data = image.getImageData();
			loader.data = new ImageData[] { data };
			loader.save(uri, format);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Only the message is kept; the original exception is printed here, not chained.
			throw new IOException(ex.getMessage());
		}
	}

	public static void writeImageFile(Image image, int span, String format)
			throws IOException {
		try {
			// Here format is the output file path, and span chooses the ImageIO writer through its
			// MIME subtype.
			if (EditorResources.isCarbon) {
                writeViaTempFile(image, new FileOutputStream(new File(format)));
			} else {
				ImageIO.write(ImageConverter.convert(image), ImageFormat
						.getMimeSubtype(span), new File(format));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException(ex.getMessage());
		}
	}

	public static void writeRendered(TopicData c, OutputStream stream)
			throws IOException {
		Image image = renderImage(c);
		try {
			writeStream(image, stream);
		} catch (IOException ex) {
			throw ex;
		} finally {
			image.dispose();
		}
	}

	/**
	 * Always writes PNG, and closes the stream in every case, so callers cannot write more to it
	 * afterwards.
	 */
	public static void writeStream(Image image, OutputStream stream)
			throws IOException {
		try {
			if (EditorResources.isCarbon) {
				writeViaTempFile(image, stream);
			} else {
				ImageIO.write(ImageConverter.convert(image), "png", stream); //$NON-NLS-1$
			}
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		} finally {
			stream.close();
		}
	}

	private static void writeViaTempFile(Image image, OutputStream stream)
			throws IOException {
		File f = null;
		try {
			// The temporary file lives in the template store's base directory and is deleted in
			// the finally block, whether or not the conversion works.
			f = File.createTempFile("EXPORT_", ".png", //$NON-NLS-1$ //$NON-NLS-2$
                    new File(MapConstants.getTemplateStore().getBaseDir()));
		} catch (IOException ex1) {
			ex1.printStackTrace();
			throw ex1;
		}
		try {
			try {
				// written as BMP first, then re-encoded as PNG through ImageIO
				saveImage(image, SWT.IMAGE_BMP, f.getAbsolutePath());
				ImageIO.write(ImageIO.read(f), "png", stream); //$NON-NLS-1$
			} catch (IOException ex2) {
				ex2.printStackTrace();
				throw ex2;
			}
		} finally {
			f.delete();
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}

	}

    public static Document cropToDocument(IFigure figure, Dimension maxSize, Insets margin) {
        // Bounds are computed without auto resize, then the margin is cropped off again, so the
        // document covers only the (possibly scaled) figure.
        Rectangle bnds = computeBounds(figure, maxSize, margin, false).getCropped(margin);
        DocumentGraphics gfx = DocumentGraphics.create(new Rectangle(new Point(), bnds.getSize()));
        // As in paintToImage, the bounds origin becomes 0,0 in the document.
        gfx.translate(bnds.getLocation().getNegated());
        figure.paint(gfx);
        gfx.dispose();
        return gfx.toDocument();
    }


    public static void saveXml(Document document, String file) throws IOException {
    	try {
    		printTree(document);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // A deep import of the root element into a new document means the source document is
            // not handed to the transformer.
            Node n = doc.importNode(document.getDocumentElement(), true);
            doc.appendChild(n);
            de.schlichtherle.io.FileOutputStream o = new de.schlichtherle.io.FileOutputStream(file);
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(o));
            o.close();
    	} catch (Exception e) {
                // Any failure, including the parser or transformer setup, becomes an IOException
                // without a message.
                throw new IOException();
    	}
    }

    /**
     * Prints every node name to standard output in depth-first preorder.
     */
    public static void printTree(Node n) {
        System.out.println(n.getNodeName());
        NodeList l = n.getChildNodes();
        for (int i = 0; i < l.getLength(); i++)
        	printTree(l.item(i));
    }

}
