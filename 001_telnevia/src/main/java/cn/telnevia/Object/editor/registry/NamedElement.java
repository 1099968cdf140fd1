/*
 * Request of type 141 that holds editable text and an optional TopicStyleHolder owner; the
 * one-argument constructor leaves the owner null, and only the text has a setter.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.model.Request;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class NamedElement extends Request {
    private String text;
    private TopicStyleHolder owner;

    public NamedElement(String str) {
        this(null, str);
    }

    public NamedElement(TopicStyleHolder owner, String str) {
        super(141);
        this.owner = owner;
        this.text = str;
    }

    public void setText(String str) {
        this.text = str;
    }

    public String getText() {
        return this.text;
    }

    public TopicStyleHolder getOwner() {
        return this.owner;
    }
}
