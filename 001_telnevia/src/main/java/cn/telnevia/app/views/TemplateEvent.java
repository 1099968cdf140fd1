/*
 * Event that carries a template ImageProvider and a selected flag as public, mutable fields.
 */
package cn.telnevia.app.views;

import cn.telnevia.model.class_.ImageProvider;

import java.util.EventObject;

/**
 * Event type for the template-selection changed event.
 */
public class TemplateEvent extends EventObject {

    private static final long serialVersionUID = 8033999989004665615L;
    public ImageProvider template;
    public boolean selected;

    public TemplateEvent(Object source, ImageProvider marker, boolean selected) {
        super(source);
        this.template = marker;
        this.selected = selected;
    }

    /**
     * With this constructor, template stays null and selected stays false.
     */
    public TemplateEvent(Object source) {
        super(source);
    }
}
