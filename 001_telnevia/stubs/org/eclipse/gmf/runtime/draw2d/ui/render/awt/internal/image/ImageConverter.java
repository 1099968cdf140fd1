/*
 * Stand-in for GMF's draw2d.ui.render.awt ImageConverter, which no package registry serves:
 * copies an SWT image into an AWT BufferedImage.
 */
package org.eclipse.gmf.runtime.draw2d.ui.render.awt.internal.image;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public class ImageConverter {

    private ImageConverter() {
    }

    /**
     * Reads the ImageData once and fills a new BufferedImage pixel by pixel, mapping each raw
     * pixel value through the palette.
     */
    public static BufferedImage convert(Image image) {
        ImageData data = image.getImageData();
        PaletteData palette = data.palette;
        // ARGB is used when there is a per-pixel alpha array or a global alpha other than -1.
        // Otherwise RGB is used, with alpha fixed at 255.
        boolean alpha = data.alphaData != null || data.alpha != -1;
        BufferedImage result = new BufferedImage(data.width, data.height,
                alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < data.height; y++) {
            for (int x = 0; x < data.width; x++) {
                RGB rgb = palette.getRGB(data.getPixel(x, y));
                int a = alpha ? data.getAlpha(x, y) : 255;
                // Packs the pixel as 0xAARRGGBB, e.g. a=255, red 16, green 32, blue 48 gives
                // 0xFF102030. TYPE_INT_RGB ignores the top byte.
                result.setRGB(x, y, (a << 24) | (rgb.red << 16) | (rgb.green << 8) | rgb.blue);
            }
        }
        return result;
    }
}
