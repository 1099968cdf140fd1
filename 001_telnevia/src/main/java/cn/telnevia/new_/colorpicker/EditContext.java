/*
 * Holds an edited text together with the object it came from, and exposes that object's StyledText
 * when the source is a MultiLineEditor.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.swt.custom.StyledText;

public class EditContext {

    public Object source;   // source object
    public String text;     // edited text

    public EditContext(Object source, String text) {
        this.source = source;
        this.text = text;
    }

    private boolean isTipSource() {
        return source != null && (source instanceof MultiLineEditor);
    }

    /**
     * Returns null for any other source, including a null one.
     */
    public StyledText getEditor() {
        if (isTipSource()) {
            return ((MultiLineEditor) source).getTextField();
        }
        return null;
    }
}
