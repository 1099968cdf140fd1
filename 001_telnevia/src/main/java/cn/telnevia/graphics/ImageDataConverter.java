/*
 * Builds an 8-bit palette image from any image data. Every pixel is first read as a packed 24-bit
 * RGB value, and then the distinct values are counted. If there are at most 256, each one gets its
 * own palette entry in the order it first appears. At the 257th distinct colour, toColourCube
 * takes over and maps each channel to one of six levels.
 */
package cn.telnevia.graphics;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Converts image data to an 8-bit indexed image, as the GIF writer (and the
 * BMP writer on some platforms) needs. Images of at most 256 colours keep
 * their colours; others are reduced to a 6x6x6 colour cube.
 */
public class ImageDataConverter {

    private static final int LEVELS = 6;

    private ImageDataConverter() {
    }

    public static ImageData convert(ImageData source) {
        int width = source.width;
        int height = source.height;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The palette turns both direct and indexed pixels into an RGB, so the packing
                // below is the same for either kind.
                RGB rgb = source.palette.getRGB(source.getPixel(x, y));
                pixels[y * width + x] = (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
            }
        }

        Map<Integer, Integer> indices = new HashMap<Integer, Integer>();
        for (int pixel : pixels) {
            if (!indices.containsKey(pixel)) {
                // The count stops at the first colour beyond 256, so the rest of a many-coloured
                // image is not indexed.
                if (indices.size() == 256)
                    return toColourCube(pixels, width, height);
                indices.put(pixel, indices.size());
            }
        }

        // A palette has at least two entries: a one-colour image gets that colour at index 0 and
        // black at index 1. With two or more colours, the loop overwrites the black entry.
        RGB[] colours = new RGB[Math.max(2, indices.size())];
        colours[colours.length - 1] = new RGB(0, 0, 0);
        for (Map.Entry<Integer, Integer> e : indices.entrySet()) {
            int c = e.getKey();
            colours[e.getValue()] = new RGB((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
        }
        ImageData result = new ImageData(width, height, 8, new PaletteData(colours));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                result.setPixel(x, y, indices.get(pixels[y * width + x]));
            }
        }
        return result;
    }

    private static ImageData toColourCube(int[] pixels, int width, int height) {
        RGB[] colours = new RGB[LEVELS * LEVELS * LEVELS];
        for (int r = 0; r < LEVELS; r++)
            for (int g = 0; g < LEVELS; g++)
                for (int b = 0; b < LEVELS; b++)
                    colours[(r * LEVELS + g) * LEVELS + b] = new RGB(r * 51, g * 51, b * 51);
        ImageData result = new ImageData(width, height, 8, new PaletteData(colours));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int r = level((c >> 16) & 0xff);
                int g = level((c >> 8) & 0xff);
                int b = level(c & 0xff);
                result.setPixel(x, y, (r * LEVELS + g) * LEVELS + b);
            }
        }
        return result;
    }

    private static int level(int value) {
        // Rounds to the nearest level: 25 gives 0, 26 gives 1 and 255 gives 5.
        return (value + 25) / 51;
    }
}
