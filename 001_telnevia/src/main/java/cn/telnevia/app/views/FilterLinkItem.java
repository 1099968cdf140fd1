package cn.telnevia.app.views;

import cn.telnevia.connection.Notifier;
import cn.telnevia.model.class_.ImageProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * The item in the filter list.
 *
 */
public class FilterLinkItem extends Notifier {

    /**
     * the item check box
     */
    private Button checkBox = null;

    /**
     * the item icon
     */
    private ImageHyperlink iconLink = null;

    /**
     * The link for the property provided by the model
     */
    private Hyperlink textLink = null;

    /**
     * the form toolkit
     */
    private FormToolkit toolkit = null;

    /**
     * the model instance
     */
    private ImageProvider model = null;

    /**
     * listeners
     */
    private List<ViewSelectionHandler> listeners = null;

    /**
     * Create new filter link item within the container
     * @param parent
     * @param model the model instance
     * @param label the label string
     * @param selectable <code>true</code> if the item can be selected.
     * @param toolkit the form toolkit
     */
    public FilterLinkItem(Composite parent, ImageProvider model, String label,
            boolean selectable, FormToolkit toolkit) {
        // The toolkit and model must be assigned before createLinks, because getImage reads the
        // model and the links are built with the toolkit.
        this.toolkit = toolkit;
        this.model = model;
        // The check box exists only for selectable items. isChecked and setChecked dereference it,
        // so they may only be called on selectable items.
        if (selectable) {
            this.createCheckBox(parent);
        }
        this.createLinks(parent, label);
    }

    /**
     * Create the check box.
     * @param parent
     */
    private void createCheckBox(Composite parent) {
        this.checkBox = this.toolkit.createButton(parent, "", SWT.CHECK); //$NON-NLS-1$
    }

    /**
     * Create the links
     * @param parent
     * @param label the label string
     */
    protected void createLinks(Composite parent, String label) {
        // One handler serves both icon and text, so clicking either sends the same notification.
        HyperlinkAdapter clickHandler = new HyperlinkAdapter(){
            public void linkActivated(HyperlinkEvent e) {
                notifyListeners3();
            }
        };
        Image icon = this.getImage();
        if (icon != null) {
            this.iconLink = this.toolkit.createImageHyperlink(parent, SWT.NONE);
            this.iconLink.setImage(icon);
            this.iconLink.addHyperlinkListener(clickHandler);
        } else {
            // With no icon, the check box spans two columns to take over the icon cell and keep
            // the text links aligned. This assumes the parent uses a GridLayout.
            GridData data = new GridData();
            data.horizontalSpan = 2;
            if (this.checkBox != null) {
                this.checkBox.setLayoutData(data);
            }
        }

        this.textLink = this.toolkit.createHyperlink(parent,
                label, SWT.NONE);
        this.textLink.addHyperlinkListener(clickHandler);

        // The text link takes the remaining row width.
        this.textLink.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    /**
     * Gets the icon
     * @return the icon image, <code>null</code> if the model does not support icons
     */
    protected Image getImage() {
        return this.model == null ? null : this.model.getImage();
    }

    /**
     * Gets the model instance
     * @return the model instance
     */
    public ImageProvider getModel() {
        return this.model;
    }

    /**
     * Tests whether the item is checked.
     * @return <code>true</code> if it is checked.
     */
    public boolean isChecked() {
        return this.checkBox.getSelection();
    }

    /**
     * Set the selection of the item
     * @param selected
     */
    public void setChecked(boolean selected) {
        this.checkBox.setSelection(selected);
    }

    /**
     * Add listener
     * @param listener
     */
    public void addListener(ViewSelectionHandler listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<ViewSelectionHandler>();
        }
        this.listeners.add(listener);
    }

    /**
     * Remove listener
     * @param listener listener
     */
    public void removeListener(ViewSelectionHandler listener) {
        // The list is created lazily by addListener. Calling this before any addListener throws
        // NullPointerException.
        this.listeners.remove(listener);
    }

    /**
     * Notify listeners
     */
    protected void notifyListeners3() {
        if (this.listeners == null) {
            return;
        }
        
        // Items without a check box always report checked as true.
        boolean checked = this.checkBox == null ? true : this.checkBox.getSelection();
        TemplateEvent event = new TemplateEvent(this, this.model, checked);
        for (ViewSelectionHandler listener : this.listeners) {
            listener.handle(event);
        }
    }

    /**
     * @return Returns the checkBox.
     */
    public Button getCheckBox() {
        return checkBox;
    }

    /**
     * @return Returns the textLink.
     */
    public Hyperlink getTextLink() {
        return textLink;
    }

    /*
     * (non-Javadoc)
     * @see cn.telnevia.connection.Notifier#dispose()
     */
    @Override
    public void dispose() {
        if (this.checkBox != null) {
            this.checkBox.dispose();
        }
        if (this.iconLink != null) {
            this.iconLink.dispose();
        }
        // The text link is always created by the constructor, so it is disposed without a null
        // check.
        this.textLink.dispose();

        this.toolkit = null;
        model = null;
        if (this.listeners != null) {
            this.listeners.clear();
            this.listeners = null;
        }

        super.dispose();
    }
}
