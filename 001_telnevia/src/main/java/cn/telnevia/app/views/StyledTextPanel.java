package cn.telnevia.app.views;

import cn.telnevia.new_.graphics.FontUtil;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IViewPart;

/**
 * Implements a <code>ViewPanel</code> with a styled text-edit control.
 */
public class StyledTextPanel implements ViewPanel {
    /**
     * Stays null until createControl runs. Every method except isTextDisposed and dispose needs
     * the control created first.
     */
    private StyledText textWidget = null;

    /**
     * Adds a <code>ModifyListener</code> to the text panel.
     * 
     * @param listener
     *            the listener that will be notified when the text panel has
     *            changed.
     */
    @Override
    public void addModifyListener(ModifyListener listener) {
        this.textWidget.addModifyListener(listener);
    }

    /**
     * Removes a <code>ModifyListener</code> from the text panel.
     * 
     * @param listener
     *            the listener that will be notified when the text panel has
     *            changed.
     */
    @Override
    public void removeModifyListener(ModifyListener listener) {
        this.textWidget.removeModifyListener(listener);
    }

    /**
     * Adds a <code>FocusListener</code> to the text panel.
     * 
     * @param listener
     *            the listener that will be notified when the text panel gains
     *            or losses focus.
     */
    @Override
    public void addFocusListener(FocusListener listener) {
        this.textWidget.addFocusListener(listener);
    }

    /**
     * Creates the swt control for the text panel.
     * 
     * @param parent
     *            the parent control of the panel.
     * @return the control that represents the text panel.
     */
    @Override
    public Control createControl(Composite parent) {
        // The panel's dark background shows through the 1-pixel margins, giving the text a thin
        // border.
        Composite panel = new Composite(parent, SWT.NO_FOCUS);
        panel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        GridLayoutFactory.fillDefaults().margins(1, 1).spacing(0, 0).applyTo(panel);

        this.textWidget = new StyledText(panel, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(textWidget);
        // Copies the first system font data and forces a 12-point height.
        FontData fd = FontUtil.SYSTEM_FONT.getFontData()[0];
        fd.height = 12;
        this.textWidget.setFont(FontUtil.getFont(fd));
        // move the caret to the end of the text whenever the widget gains focus
        textWidget.addListener(SWT.FocusIn, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // Puts the caret after the last character on each focus gain, so typing appends to
                // the existing text.
                textWidget.setCaretOffset(textWidget.getText().length());
            }
        });
        return panel;
    }

    /**
     * Get the text.
     * 
     * @return the text contained in the text widget.
     */
    @Override
    public String getText() {
        return this.textWidget.getText();
    }

    @Override
    public boolean isEnabled() {
        return this.textWidget.isEnabled();
    }

    /**
     * Removes a <code>FocusListener</code> from the text panel.
     * 
     * @param listener
     *            the listener that will be notified when the text panel gains
     *            or losses focus.
     */
    @Override
    public void removeFocusListener(FocusListener listener) {
        this.textWidget.removeFocusListener(listener);
    }

    @Override
    public boolean requestFocus() {
        return this.textWidget.setFocus();
    }

    /**
     * Sets the text.
     * 
     * @param text
     *            the new text.
     */
    @Override
    public void setText(String text) {
        this.textWidget.setText(text);
        // The same caret rule applies after the text is replaced.
        this.textWidget.setCaretOffset(this.textWidget.getText().length());
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.textWidget.setEnabled(enabled);
    }

    @Override
    public boolean isTextDisposed() {
        // Also true before createControl, when no widget exists yet.
        return this.textWidget == null || this.textWidget.isDisposed();
    }

    @Override
    public void onPartChanged(IViewPart part) {
        // No behavior for now.
    }

    @Override
    public void setFont(FontData fd) {
        this.textWidget.setFont(FontUtil.getFont(fd));
        // The parent is laid out again because the new font changes the text's preferred size.
        this.textWidget.getParent().layout();

    }

    @Override
    public void dispose() {
        // Does nothing when createControl never ran.
        if (this.textWidget != null)
            this.textWidget.dispose();
    }
}
