/*
 * Shows a notes icon on a topic and a tooltip holding the topic's name, cut to at most sixteen
 * lines. The icon's visibility follows the model's visibility flag and is checked again whenever
 * the model's notifier fires PROP_TOPIC_NOTES. Opening the part shows the notes view in the active
 * workbench page.
 */
package cn.telnevia.Object.editpart.branch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class NotesPart extends IconPart implements PropertyChangeListener {

    @Override
    protected String getTipKey() {
        return "notes.gif";
    }

    @Override
    protected int getTipIconIndex() {
        return 1;
    }

    @Override
    public void openView() {
        try {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(
                "cn.telnevia.standard.views.notes");
        } catch (PartInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean shouldShowIcon() {
        return getModel().isVisible();
    }

    @Override
    protected IFigure createTipFigure() {
        IFigure figure = new Label(abbreviate(getModel().getAttributes().getName()));
        figure.setBorder(new MarginBorder(2));
        return figure;
    }

    private String abbreviate(String str) {
        // Only CRLF separates lines. A string made only of separators splits to an empty array and
        // gives an empty string, and a string with no CRLF is returned as it is.
        String[] lines = str.split("\r\n");
        if (lines.length <= 0) {
            return "";
        } else if (lines.length == 1) {
            return lines[0];
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            if (i > 15) {
                buf.append("...");
                break;
            }
            buf.append(lines[i]);
            if (i < lines.length - 1) {
                buf.append("\r\n");
            }
        }
        return buf.toString();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        onPropertyChange(evt.getPropertyName(), evt.getNewValue());
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // The listener is registered after the superclass activates and removed before the
        // superclass deactivates.
        getModel().getNotifier().addListener("PROP_TOPIC_NOTES", this);
    }

    @Override
    protected void onDeactivate() {
        getModel().getNotifier().removeListener("PROP_TOPIC_NOTES", this);
        super.onDeactivate();
    }

    @Override
    public void onPropertyChange(String prop, Object msg) {
        if ("PROP_TOPIC_NOTES".equals(prop)) {
            updateIconVisibility();
        } else {
            super.onPropertyChange(prop, msg);
        }
    }

}
