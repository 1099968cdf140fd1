/*
 * Describes a text-editing panel that a view hosts. The panel builds its control, gets and sets
 * its text, takes focus and modify listeners, enable state, font and focus requests, is told when
 * the view part changes, and is disposed explicitly.
 */
package cn.telnevia.app.views;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;

/**
 * View Panel
 */
public interface ViewPanel {

    public static String DEFAULT_TEXT = ""; //$NON-NLS-1$

    /**
     * The view calls this with the part whose state the panel should follow.
     */
    void onPartChanged(IViewPart viewPart);

    Control createControl(Composite parent);

    boolean isEnabled();

    void removeFocusListener(FocusListener listener);

    void addFocusListener(FocusListener listener);

    void addModifyListener(ModifyListener listener);

    void removeModifyListener(ModifyListener listener);

    void setEnabled(boolean flag);

    /**
     * This lets the host check whether the text widget has been disposed before calling setText or
     * getText.
     */
    boolean isTextDisposed();

    void setText(String text);

    String getText();

    void dispose();

    boolean requestFocus();

    void setFont(FontData fontData);
}
