/*
 * Builds a preview in which each topic becomes one rendered image figure added to the content
 * host, and owns the SWT images it creates. renderTopic gets the image from createImage and
 * records it in a lazily created list. reset and dispose release every recorded image before
 * delegating to the superclass, so images from an earlier input do not outlive it.
 */
package cn.telnevia.Object.editor.preview.builders;

import cn.telnevia.app.exports.formats.ImageExport;
import cn.telnevia.editor.slideshow.PageElementFigure;
import cn.telnevia.editor.slideshow.ContentLayer;
import cn.telnevia.editor.slideshow.TableLayer;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.model.Cell;
import cn.telnevia.model.Properties2;
import cn.telnevia.new_.M.figures.ImageFigure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Layer;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.swt.graphics.Image;

public class ImagePreviewBuilder extends PageElementFigure {
    /**
     * Null until the first image is tracked; each image in it is an SWT resource that
     * disposeImages must release.
     */
    private List<Image> images = null;

    private void disposeImages() {
        if (images != null) {
            for (Image image : images) {
                image.dispose();
            }
            images.clear();
            // Back to null so the next trackImage starts a fresh list.
            images = null;
        }
    }

    @Override
    protected void reset(Object input) {
        // Releasing first means images built for the previous input are gone before the superclass
        // takes the new one.
        disposeImages();
        super.reset(input);
    }

    @Override
    protected IFilter getFilter() {
        return ImageExport.exportFilter;
    }

    @Override
    protected void renderTopic(TopicData topic) {
        Image image = createImage(topic);
        if (image != null) {
            trackImage(image);
        }
    }

    protected Image createImage(TopicData topic) {
        Layer contents;
        ContentLayer result;
        // The topic is cast to Cell here, so when the model is enabled every topic passed in must
        // be a Cell. The image then goes into the content cell of a four-column table using that
        // cell's format; otherwise a plain content layer holds it.
        if (((Properties2) getModel()).isEnabled()) {
            TableLayer table = new TableLayer();
            table.setColumns(4);
            table.setFormat(((Cell) topic).format);
            contents = table;
            result = table.getContent();
        } else {
            result = new ContentLayer();
            contents = result;
        }
        getContentHost().addFigure(contents);
        Image image = ImageExport.renderImage(topic);
        ImageFigure f = new ImageFigure(image);
        result.add(f);
        // The figure's preferred size is the image's own pixel size, so layout shows it unscaled.
        f.setPreferredSize(f.getImageSize());
        return image;
    }

    private void trackImage(Image image) {
        if (images == null) {
            images = new ArrayList<Image>();
        }
        images.add(image);
    }

    @Override
    public void dispose() {
        disposeImages();
        super.dispose();
    }


}
