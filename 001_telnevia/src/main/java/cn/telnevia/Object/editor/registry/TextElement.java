package cn.telnevia.Object.editor.registry;

import cn.telnevia.core.request.Item;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class TextElement extends Item {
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
