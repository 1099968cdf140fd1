/*
 * Builds a small map before each test (a central topic with First and Second under it and Detail
 * under First) and, in each test, shows it in a MindMapSlideShowPart inside a shell. The test then
 * paints the part's figure to an image with ImageExport.paintToImage and compares the painted
 * pixels with the bounds that layout gave the figures. render() must run before branchOf() and
 * share(), because it creates the part that both of them look things up in and it records the
 * freeform extent in area, which share() uses to turn figure coordinates into image pixels.
 * dispose() frees the part after each test, so every test must call render().
 */
package cn.telnevia.Object.figure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.telnevia.TestSupport;
import cn.telnevia.app.exports.formats.ImageExport;
import cn.telnevia.connection.ConnectionSpan;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.editor.slideshow.MindMapSlideShowPart;
import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.ui.editor.editpart.SpanEditPart;
import cn.telnevia.ui.editor.editpart.TopicEditPart;
import cn.telnevia.ui.editor.editpart.TopicFigurePart;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.class_.ElementGroup;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.PathImage;
import cn.telnevia.model.class_.ResizableImage;

import java.io.File;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Builds the figures of a map as the image export does and paints them. */
public class MapFiguresTest {

    /**
     * Parent of the part's page; buildMap gives it a FillLayout, so the page's control fills it
     * when shell.layout() runs.
     */
    private Shell shell;
    /**
     * Created again by each render() call and disposed after each test; it supplies the painted
     * figure and the lookup from model elements to edit parts.
     */
    private MindMapSlideShowPart part;
    /**
     * The map and its topics as buildMap makes them: central is the map's owner topic, first and
     * second hang under it, and detail hangs under first.
     */
    private TopicNode map;
    private Topic central;
    private Topic first;
    private Topic second;
    private Topic detail;
    /**
     * Freeform extent of the painted figure, set by render(); share() and the direct pixel reads
     * subtract area.x and area.y to read a figure point (px, py) at image pixel (px - area.x, py -
     * area.y).
     */
    private Rectangle area;

    @Before
    public void buildMap() throws Exception {
        // Makes Platform's NL and WS answers come from the system properties, because no OSGi
        // bundle context runs here.
        TestSupport.useSystemPropertiesAsPlatform();
        map = TestSupport.newMap("Central");
        central = (Topic) map.getOwnerTopic();
        first = new Topic(central, "First");
        second = new Topic(central, "Second");
        detail = new Topic(first, "Detail");
        shell = new Shell(Display.getDefault());
        shell.setLayout(new FillLayout());
    }

    @After
    public void dispose() {
        part.dispose();
        shell.dispose();
    }

    /** Builds the figures as the image export does and paints them; returns the pixels. */
    private ImageData render() {
        part = new MindMapSlideShowPart(new PropertyMap());
        // Creates the page's controls in the shell before the input is set; shell.layout() then
        // sizes them, so the figures are laid out before they are painted.
        part.createPage(shell, 0);
        part.setInput(map);
        shell.layout();
        Image image = ImageExport.paintToImage(part.getFigure(), null, null, false);
        // Read right after painting, because share() and the pixel reads use this extent as the
        // image's origin.
        area = ((FreeformFigure) part.getFigure()).getFreeformExtent();
        ImageData data = image.getImageData();
        // getImageData returns the pixels apart from the image, so the SWT image can be disposed
        // here and the returned data still holds them.
        image.dispose();
        return data;
    }

    private BranchFigure branchOf(TopicNodeBase topic) {
        // Finds the topic's edit part in the part's saved-state lookup and returns its branch
        // figure; the cast means the lookup must give a TopicEditPart for every topic passed in.
        return ((TopicEditPart) part.getModel().getSavedState().lookup(topic)).getBranchFigure();
    }

    @Test
    public void topicsArePaintedWhereTheLayoutPutsThem() {
        ImageData data = render();

        Rectangle c = branchOf(central).getMainFigure().getBounds();
        Rectangle f = branchOf(first).getMainFigure().getBounds();
        Rectangle s = branchOf(second).getMainFigure().getBounds();
        Rectangle d = branchOf(detail).getMainFigure().getBounds();
        // Layout places the central topic's box with its centre at the figure origin.
        assertEquals(new Point(0, 0), c.getCenter());
        // Both subtopics start right of central, and First ends above the point where Second
        // begins.
        assertTrue(f.x > c.right() && s.x > c.right());
        assertTrue(f.bottom() < s.y);
        assertTrue(d.x > f.right());
        // Detail sits right of First and overlaps it vertically, so it is placed on First's row
        // and not below it.
        assertTrue(d.y < f.bottom() && d.bottom() > f.y);

        // Over 40% of each box must be in its given colour, so the shapes are painted at the
        // laid-out bounds. For example, a 100x40 box needs more than 1600 of its 4000 pixels to
        // match.
        assertTrue(share(data, c, new RGB(0x33, 0x66, 0xcc)) > 0.4);
        assertTrue(share(data, f, new RGB(0xdd, 0xee, 0xff)) > 0.4);
    }

    @Test
    public void leftSideSubtopicIsPaintedBeyondItsParent() {
        // Two more subtopics under central; the asserts expect the fourth one, left, to land left
        // of central and its child to land further left still.
        new Topic(central, "Third");
        Topic left = new Topic(central, "Fourth");
        Topic sub = new Topic(left, "Sub");
        render();
        Rectangle c = branchOf(central).getMainFigure().getBounds();
        Rectangle l = branchOf(left).getMainFigure().getBounds();
        assertTrue(l.right() < c.x);
        assertTrue(branchOf(sub).getMainFigure().getBounds().right() < l.x);
    }

    @Test
    public void markerIsPaintedBeforeTheTitle() throws Exception {
        // Points the template store at a fresh directory with an install record from now before
        // the marker image is made.
        TestSupport.newTrialWorkspace();
        File file = File.createTempFile("marker", ".png");
        // A 16x16 image, 24 bits deep, with direct red, green and blue masks; every pixel is set
        // to the red mask, and the image is saved to a temp PNG that serves as the marker.
        ImageData red = new ImageData(16, 16, 24, new PaletteData(0xff0000, 0xff00, 0xff));
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 16; y++)
                red.setPixel(x, y, 0xff0000);
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { red };
        loader.save(file.getAbsolutePath(), SWT.IMAGE_PNG);
        ImageProvider marker = new PathImage(file.getAbsolutePath());
        // The marker gets a parent group named Mine under the default topic data's user group
        // before it is added to First's markers.
        marker.setParent(new ElementGroup(MapConstants.getDefaultTopicData().getUserGroup(), null, "Mine"));
        first.getMarkers().add(new ResizableImage(marker));

        ImageData data = render();
        Rectangle f = branchOf(first).getMainFigure().getBounds();
        // The strip from First's left edge, 16 pixels for the marker plus 8, over the full height,
        // must be more than 30% red. For example, at a height of 30 the strip has 720 pixels, and
        // a whole 16x16 marker gives 256, about 36%.
        assertTrue(share(data, new Rectangle(f.x, f.y, 16 + 8, f.height), new RGB(0xff, 0, 0)) > 0.3);
    }

    @Test
    public void boundaryIsPaddedAroundItsTopicAndFilledSeeThrough() {
        // A span from Second to Second, added to central's relations, frames the single topic
        // Second.
        ConnectionSpan boundary = new ConnectionSpan(second, second);
        central.getRelations().add(boundary);
        ImageData data = render();
        Rectangle s = branchOf(second).getMainFigure().getBounds();
        Rectangle b = ((SpanEditPart) part.getModel().getSavedState().lookup(boundary)).getSpanFigure().getBounds();
        // Second must still fit inside the span's bounds after 10 is cut from each side, so there
        // are at least 10 pixels of padding all round.
        assertTrue(b.getCropped(new Insets(10)).contains(s));
        // Samples inside the padding, 5 pixels below Second at the span's horizontal centre, and
        // shifts by area to get the image pixel.
        RGB fill = data.palette.getRGB(data.getPixel(b.getCenter().x - area.x, s.bottom() + 5 - area.y));
        // The see-through fill is checked only as a blue channel strictly between 0 and 255 at
        // that pixel.
        assertTrue(fill.blue > 0 && fill.blue < 255);
    }

    @Test
    public void longTitleIsCentredInItsTopic() {
        central.setTitle("A much longer central topic text than the others");
        ImageData data = render();
        Rectangle c = branchOf(central).getMainFigure().getBounds();
        // Starts the range inverted, so the first white column sets left through Math.min and
        // every later white column moves right on.
        int left = c.right(), right = c.x;
        for (int x = c.x; x < c.right(); x++)
            if (share(data, new Rectangle(x, c.y, 1, c.height), new RGB(0xff, 0xff, 0xff)) > 0) {
                left = Math.min(left, x);
                right = x;
            }
        // The gap left of the first white column and the gap right of the last white column must
        // differ by less than 8. For example, with c.x 0, c.right() 200 and white from 20 to 178,
        // the gaps are 20 and 21.
        assertTrue(Math.abs((left - c.x) - (c.right() - 1 - right)) < 8);
    }

    /** The share of the pixels within the bounds that have the given colour. */
    private double share(ImageData data, Rectangle bounds, RGB color) {
        // Counts matching pixels over the rectangle, column by column; the rectangle must lie
        // inside the image, where SWT's getPixel throws outside it, and it must have a non-zero
        // area, or 0/0.0 gives NaN.
        int count = 0;
        for (int x = bounds.x; x < bounds.right(); x++)
            for (int y = bounds.y; y < bounds.bottom(); y++)
                if (color.equals(data.palette.getRGB(data.getPixel(x - area.x, y - area.y))))
                    count++;
        return count / (double) (bounds.width * bounds.height);
    }

    @Test
    public void relationshipEndsOnBothTopics() {
        cn.telnevia.connection.ConnectionFigure relationship = new cn.telnevia.connection.ConnectionFigure(first, second);
        relationship.copyFrom(map);
        render();
        Rectangle f = branchOf(first).getMainFigure().getBounds();
        Rectangle s = branchOf(second).getMainFigure().getBounds();
        // The relation's edit part is looked up like the topics' edit parts, and its connection
        // figure's ends are read after layout.
        ConnectionFigure conn = ((TopicFigurePart) part.getModel().getSavedState().lookup(relationship))
                .getConnectionFigure();
        Point start = conn.getStartPoint();
        Point end = conn.getEndPoint();
        // The start lies within First's horizontal span and on its bottom edge, give or take 1;
        // the end lies within Second's span on its top edge, which fits First being above Second.
        assertTrue(start.x > f.x && start.x < f.right() && Math.abs(start.y - f.bottom()) <= 1);
        assertTrue(end.x > s.x && end.x < s.right() && Math.abs(end.y - s.y) <= 1);
    }
}
