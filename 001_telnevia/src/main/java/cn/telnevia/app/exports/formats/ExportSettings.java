/*
 * Keeps export options as keyed values in the property store returned by getProperties(), with
 * each getter supplying a default when its key is unset. The path, overflow flag, image type,
 * suffix and multi-file flag are each read and written under their own EXP_ key. Subclasses share
 * these values, for example when building output paths.
 */
package cn.telnevia.app.exports.formats;

import cn.telnevia.mindmap.ImageFormat;
import cn.telnevia.connection.LinkedModel;
import cn.telnevia.model.Properties2;

import org.eclipse.draw2d.geometry.Insets;

public abstract class ExportSettings extends LinkedModel implements Properties2 {

    public Insets getMargin() {
        // Unlike the other getters this one passes no default, and the cast requires whatever is
        // stored under the key to be an Insets.
        return (Insets) getProperties().getValue("EXP_MARGIN"); //$NON-NLS-1$
    }

    public String getName4() {
        return getProperties().getString("EXP_PATH", null); //$NON-NLS-1$
    }

    public void setName(String path) {
        getProperties().setValue("EXP_PATH", (Object) path); //$NON-NLS-1$
    }

    public boolean isVisible() {
        return getProperties().getBoolean("EXP_OVERFLOW", false); //$NON-NLS-1$
    }

    public void setVisible(boolean show) {
        getProperties().setValue("EXP_OVERFLOW", Boolean.valueOf(show)); //$NON-NLS-1$
    }

    public int getWidth() {
        // When nothing is stored, the default is the code of the first entry in
        // ImageFormat.ALL_FORMATS.
        return getProperties().getInt("EXP_IMAGE_TYPE", ImageFormat.ALL_FORMATS[0].code); //$NON-NLS-1$
    }

    public void setWidth(int imageType) {
        getProperties().setValue("EXP_IMAGE_TYPE", Integer.valueOf(imageType)); //$NON-NLS-1$
    }

    public String getTitle() {
        // The empty-string default lets callers append the suffix to a name without a null check.
        return getProperties().getString("EXP_SUFFIX", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void setTitle(String subscript) {
        // strip a leading wildcard such as "*.txt"
        if (subscript.startsWith("*")) { //$NON-NLS-1$
            // The startsWith check guarantees indexOf returns 0, so exactly one leading asterisk
            // is removed: "**.txt" is stored as "*.txt". A null argument throws
            // NullPointerException.
            subscript = subscript.substring(subscript.indexOf("*") + 1); //$NON-NLS-1$
        }
        getProperties().setValue("EXP_SUFFIX", (Object) subscript); //$NON-NLS-1$
    }

    public boolean isEnabled() {
        return getProperties().getBoolean("EXP_MULTI", false); //$NON-NLS-1$
    }

    public void setEnabled(boolean multiFiles) {
        getProperties().setValue("EXP_MULTI", Boolean.valueOf(multiFiles)); //$NON-NLS-1$
    }

}
