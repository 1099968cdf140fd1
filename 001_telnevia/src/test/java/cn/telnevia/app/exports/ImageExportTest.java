/*
 * Builds a small map in an SWT shell, hands its editor model to an image export wizard, and checks
 * the files the wizard writes. openMap runs before each test and fills the shared job from the
 * wizard, so the job must exist before export is called. export points that job at a file in the
 * temporary workspace and runs the wizard. The PNG is scanned for its non-white bounding box,
 * which shows either a clean border around the drawing or, with the watermark left on, something
 * drawn into that border.
 */
package cn.telnevia.app.exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.TestSupport;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.model.Properties2;
import cn.telnevia.new_.context.EditorModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Exports a map as an image through the image export wizard. */
public class ImageExportTest {

    /**
     * Width in pixels of the blank border the exported image is expected to keep on each side of
     * the map drawing.
     */
    private static final int MARGIN = 15;

    private File workspace;
    private Shell shell;
    private Properties2 job;
    private ImageExportWizard wizard;

    @Before
    public void openMap() throws Exception {
        TestSupport.useSystemPropertiesAsPlatform();
        workspace = TestSupport.newTrialWorkspace();
        TopicNode map = TestSupport.newMap("Central");
        Topic central = (Topic) map.getOwnerTopic();
        new Topic(new Topic(central, "First"), "Detail");
        new Topic(central, "Second");
        shell = new Shell(Display.getDefault());
        EditorHost host = new EditorHost();
        host.createControl(shell, SWT.NONE);
        host.setContents(map);
        final EditorModel model = host.getEditorModel();
        // The wizard gets its model and job through these overrides; getJob reads the field on
        // every call, so the job assigned just below is the one doExport later uses.
        wizard = new ImageExportWizard() {
            public EditorModel getModel() {
                return model;
            }

            public Properties2 getJob() {
                return job;
            }
        };
        job = wizard.createJob();
        job.setEnabled(false);
    }

    @After
    public void close() {
        shell.dispose();
    }

    /**
     * Sets the job's target path and format, runs the export with a monitor that ignores progress,
     * and returns the target file without checking that it was written.
     */
    private File export(String name, int format) throws Exception {
        File file = new File(workspace, name);
        job.setName(file.getAbsolutePath());
        // The SWT format constant is handed to the job through setWidth.
        job.setWidth(format);
        wizard.doExport(new NullProgressMonitor());
        return file;
    }

    /**
     * Identifies the format from the file's own bytes using the first reader ImageIO offers,
     * lower-cased, for example "png" or "jpeg"; readers.next throws if no reader recognises the
     * file.
     */
    private static String formatOf(File file) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            return readers.next().getFormatName().toLowerCase();
        }
    }

    /** The smallest rectangle holding every pixel that is not white: x, y, width, height. */
    private static int[] paintedArea(BufferedImage image) {
        // The box starts empty, with left and top beyond the far edges and right and bottom at -1,
        // so the first painted pixel sets all four; on an all-white image the result is x = width,
        // y = height, with a negative width and height.
        int left = image.getWidth(), top = image.getHeight(), right = -1, bottom = -1;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
        // Example: pixels painted from x = 15 to x = 84 give a width of 84 - 15 + 1 = 70.
        return new int[] { left, top, right - left + 1, bottom - top + 1 };
    }

    @Test
    public void imageHoldsTheMapAndItsMarginsInTheChosenFormat() throws Exception {
        // With the watermark off, only the map itself should be painted inside the margins.
        job.getProperties().setValue("WATER_PRINT", Boolean.FALSE);
        File png = export("map.png", SWT.IMAGE_PNG);
        File jpeg = export("map.jpg", SWT.IMAGE_JPEG);

        assertEquals("png", formatOf(png));
        assertEquals("jpeg", formatOf(jpeg));
        BufferedImage image = ImageIO.read(png);
        int[] area = paintedArea(image);
        assertEquals(MARGIN, area[0]);
        assertEquals(MARGIN, area[1]);
        // With image width W, an area width of W - 30 that starts at 15 means the drawing also
        // stops 15 pixels before the right edge.
        assertEquals(image.getWidth() - 2 * MARGIN, area[2]);
        assertEquals(image.getHeight() - 2 * MARGIN, area[3]);
        BufferedImage jpegImage = ImageIO.read(jpeg);
        // Only the JPEG's dimensions are compared, because its lossy compression changes pixel
        // values; the margin scan is done on the PNG alone.
        assertEquals(image.getWidth(), jpegImage.getWidth());
        assertEquals(image.getHeight(), jpegImage.getHeight());
    }

    @Test
    public void unlicensedExportCarriesTheWatermark() throws Exception {
        // A new job has the watermark switched on by default, as this assertion requires.
        assertTrue(job.getProperties().getBoolean("WATER_PRINT", false));
        BufferedImage image = ImageIO.read(export("map.png", SWT.IMAGE_PNG));
        int[] area = paintedArea(image);
        // Passes if the painted box reaches into any of the four margins, which the watermark does
        // but the map alone does not.
        assertTrue(area[0] < MARGIN || area[1] < MARGIN
                || area[2] > image.getWidth() - 2 * MARGIN || area[3] > image.getHeight() - 2 * MARGIN);
    }
}
