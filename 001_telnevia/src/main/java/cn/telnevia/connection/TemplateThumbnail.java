/*
 * Supplies one shared thumbnail image for the default map settings, built on first request.
 * getImage first loads a PNG named after the default settings' label from the templates directory
 * of the template store. If that load fails or the file is missing, it renders a map from those
 * settings and writes the result to that file. If that still leaves no image, it draws a
 * fixed-size placeholder with a message. The file and storage accessors return null or do nothing.
 */
package cn.telnevia.connection;

import cn.telnevia.app.actions2.TemplateMapBuilder;
import cn.telnevia.app.exports.formats.ImageExport;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.model2.ViewNode;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.new_.graphics.FontUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class TemplateThumbnail implements Thumbnailable {

    private static Thumbnailable instance = null;

    private static final int TEMPLATE_WIDTH = 128;

    private static final int TEMPLATE_HEIGHT = 64;

    private Image image = null;

    /**
     * The first call creates the shared instance, and later calls return that same object.
     */
    public static final Thumbnailable getInstance() {
        if( instance == null ) {
            instance = new TemplateThumbnail();
        }
        return instance;
    }

    private TemplateThumbnail() {
    }

    public Image getImage() {
        // Once an image is held it is returned as is, so a thumbnail file written later is not
        // read again.
        if( image == null ) {
            File thumb = new File( new File( MapConstants.getTemplateStore().getBaseDir(), "templates" ),
                    getIconData().getLabel() + ".png" );
            if( thumb.exists() ) {
                try {
                    image = new Image( Display.getCurrent(), thumb.getAbsolutePath() );
                } catch( Exception e ) {
                    image = loadOrCreateImage( thumb );
                }
            } else {
                // noinspection ResultOfMethodCallIgnored
                new File( thumb.getParent() ).mkdirs();
                image = loadOrCreateImage( thumb );
            }
        }
        // Reached when the steps above left image null; the placeholder is 128 by 64 pixels.
        if( image == null ) {
            image = new Image( Display.getCurrent(), TEMPLATE_WIDTH, TEMPLATE_HEIGHT );
            GC gc = new GC( image );
            gc.setForeground( ColorConstants.gray );
            FontData fontData = FontUtil.boldFont.getFontData()[0];
            fontData.height = 12;
            gc.setFont( FontUtil.getFont( fontData ) );
            // The text is centred on the extent of the title message. For an extent of 100 by 16,
            // drawing starts at x = (128 - 100) / 2 = 14 and y = (64 - 16) / 2 = 24.
            Dimension size = FigureUtilities.getTextExtents( Messages.DefaultTemplateFile_NoTemplateTitle,
                    gc.getFont() );
            gc.drawText( Messages.DefaultTemplateFile_NoTemplateContents, (TEMPLATE_WIDTH - size.width) / 2,
                    (TEMPLATE_HEIGHT - size.height) / 2 );
            gc.dispose();
        }
        return image;
    }

    /**
     * Renders the image and tries to save it as the thumbnail file. A write failure is only
     * printed, and the rendered image is still returned.
     */
    private Image loadOrCreateImage( File thumb ) {
        Image image = renderDefaultImage();
        try {
            ImageExport.writeStream( image, new FileOutputStream( thumb ) );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
        return image;
    }

    private Image renderDefaultImage() {
        return ImageExport.renderImage( new TopicData( TemplateMapBuilder.createTemplate( getIconData().getModel() ) ) );
    }

    public void setFileName( String filename ) {
    }

    public String getFileName() {
        return null;
    }

    public String getLabel() {
        return getIconData().getLabel();
    }

    public ViewNode getIconData() {
        return MapConstants.getDefaultSettings();
    }

    public String getFileNameValue() {
        return null;
    }

    public MapConstants.FileType getFileType() {
        return null;
    }

    public Branch getStorage() {
        return null;
    }

}
