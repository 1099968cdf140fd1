/*
 * Request of type 144 that holds editable text and an optional TopicStyleHolder owner; the owner
 * is null unless given, is fixed after construction, and only the text changes.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.model.Request;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class TextElement extends Request {
    private String text;
    private TopicStyleHolder owner;

    public TextElement(String str) {
        this(null, str);
    }

    public TextElement(TopicStyleHolder owner, String str) {
        super(144);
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
