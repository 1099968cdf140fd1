/*
 * Reads typed style values from a Settings store. Font and color strings are parsed once and the
 * results are kept in a per-instance map keyed by setting key. Booleans, ints and strings are read
 * from the settings on every call. The put methods write straight to the settings without touching
 * the cache, so after a font or color key changes, clearCache must run before the new value is
 * seen. setModel also leaves earlier cached entries in place.
 */
package cn.telnevia.model2;

import cn.telnevia.new_.graphics.ColorUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;

/**
 * 带缓存的样式信息Styled
 */
public class CachedStyles implements Styled {
    //样式信息
    private Settings settings = null;
    private Map<String, Object> cache = null;

    public CachedStyles(Settings settings) {
        this.settings = settings;
        this.cache = new HashMap<String, Object>();
    }

    /**
     * A missing or empty value is never cached, so each later call reads the settings again and
     * returns def.
     */
    protected FontData getFontData(String key, FontData def) {
        FontData data = (FontData) cache.get(key);

        if (data == null) {
            data = parseFont(settings.getValue(key));
            if (data != null) {
                this.cache.put(key, data);
            }
        }

        return data == null ? def : data;
    }

    protected Color getColor(String key, Color def) {
        Color color = (Color) cache.get(key);

        if (color == null) {
            color = parseColor(settings.getValue(key));
            if (color != null) {
                this.cache.put(key, color);
            }
        }
        return color == null ? def : color;
    }

    protected Image getImage(String key, Image def) {
        return null;
    }

    protected boolean getBoolean(String key, boolean def) {
        String sv = settings.getValue(key);
        if (sv == null || "".equals(sv)) {
            return def;
        }
        // Any text other than "true" in any letter case gives false, not def.
        return Boolean.parseBoolean(sv);
    }

    protected int getInt(String key, int def) {
        String sv = settings.getValue(key);
        if (sv == null || "".equals(sv))
            return def;
        // A non-numeric value throws NumberFormatException, which is not caught here.
        return Integer.parseInt(sv);
    }

    protected void putBoolean(String key, boolean value) {
        settings.put(key, Boolean.toString(value));
    }

    protected void putInt(String key, int value) {
        settings.put(key, Integer.toString(value));
    }

    protected String getString(String key, String def) {
        return settings.getValueOr(key, def);
    }

    /**
     * The first and last characters are dropped whatever they are. Example: "[Arial,12,bi]" gives
     * name "Arial", height 12, style BOLD|ITALIC. The value needs at least three comma parts, or
     * the array index throws.
     */
    private FontData parseFont(String value) {
        if (value == null || "".equals(value))
            return null;

        value = value.trim();
        value = value.substring(1, value.length() - 1);
        String[] values = value.split(",");
        String name = values[0].trim();
        int height = Integer.parseInt(values[1].trim());
        Set<Character> sss = new HashSet<Character>();
        for (char s : values[2].trim().toLowerCase().toCharArray()) {
            sss.add(s);
        }
        // Starts from 0, the plain style. Style letters other than b and i are ignored.
        int s = 0;
        if (sss.contains('b')) {
            s |= SWT.BOLD;
        }
        if (sss.contains('i')) {
            s |= SWT.ITALIC;
        }
        return new FontData(name, height, s);
    }

    private Color parseColor(String colorVal) {
        if (colorVal == null || "".equals(colorVal))
            return null;

        return ColorUtil.parseColor(colorVal.trim());
    }

    /**
     * Returns the settings object that every getter reads and every put writes.
     */
    public Settings getModel() {
        return settings;
    }

    public void setModel(Settings m) {
        this.settings = m;
    }

    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

}
