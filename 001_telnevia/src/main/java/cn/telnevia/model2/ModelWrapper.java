/*
 * Offers typed getters and setters over a Settings object by passing each call to StyleUtils with
 * the current model. It holds no values of its own, so setModel redirects all later reads and
 * writes. copyFrom gathers key names from the model and from its chain of ScopedSettings parents,
 * then copies the value of each name from the source's model.
 */
package cn.telnevia.model2;

import cn.telnevia.archive.StyleUtils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;

/**
 * 作为Settings包装
 */
public class ModelWrapper implements Styled {
    private Settings model = null;

    public ModelWrapper(Settings model) {
        this.model = model;
    }

    public Settings getModel() {
        return model;
    }

    public void setModel(Settings model) {
        this.model = model;
    }

    public boolean getBoolean(String key, boolean def) {
        return StyleUtils.getBoolean(getModel(), key, def);
    }

    public Color getColor(String key, Color def) {
        return StyleUtils.getColor(getModel(), key, def);
    }

    public Font getFont(String key, Font def) {
        return StyleUtils.getFont(getModel(), key, def);
    }

    public FontData getFontData2(String key, FontData def) {
        return StyleUtils.getFontData(getModel(), key, def);
    }

    public Image getImage(String key, Image def) {
        return null;
    }

    public int getInt(String key, int def) {
        return StyleUtils.getInt(getModel(), key, def);
    }

    public String getString(String key, String def) {
        return StyleUtils.getString(getModel(), key, def);
    }

    public void putBoolean(String key, boolean value) {
        StyleUtils.setBoolean(getModel(), key, value);
    }

    public void putColor(String key, Color value) {
        StyleUtils.setColor(getModel(), key, value);
    }

    public void putInt(String key, int value) {
        StyleUtils.setInt(getModel(), key, value);
    }

    public void copyFrom(Styled source) {
        Set<String> keys = new HashSet<String>();
        Settings m = getModel();

        // Starts with the keys stored locally in this model.
        keys.addAll(m.getEntries().keySet());

        // Moves up one parent per pass while the current settings object is a ScopedSettings. The
        // loop stops at a null parent or at the first non-scoped settings object.
        while (m instanceof ScopedSettings) {
            m = ((ScopedSettings) m).getParent();
            if (m == null) {
                break;
            }
            for (String k : m.getEntries().keySet()) {
                // Parent keys are cut to the text after their last dot. Example:
                // "topic.border.width" becomes "width", so the name can be looked up in an
                // unprefixed model.
                int idx = k.lastIndexOf(Settings.SEPARATOR_DOT);
                if (idx < 0) {
                    keys.add(k);
                } else {
                    keys.add(k.substring(idx + 1));
                }
            }
        }

        for (String k : keys) {
            // The source's getValue decides whether parent values count. A name that the source
            // lacks passes null, which a MapSettings model turns into a removal.
            getModel().put(k, source.getModel().getValue(k));
        }
    }
}
