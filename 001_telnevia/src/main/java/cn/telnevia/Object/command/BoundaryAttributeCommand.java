/*
 * Sets one string-keyed attribute on a boundary's model. prepare reads and keeps the current
 * value, disable writes the new value, and enable writes the kept value back.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.new_.undo.Command;

public class BoundaryAttributeCommand extends Command {
    private TopicTree boundary;
    private String key;
    private Object oldValue;
    private Object newValue;

    public BoundaryAttributeCommand(String label, TopicTree boundary, String key,
                                    Object value) {
        super(label);
        this.boundary = boundary;
        this.key = key;
        this.newValue = value;
    }

    public TopicTree getBoundary() {
        return boundary;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void prepare() {
        oldValue = readProperty();
        super.prepare();
    }

    @Override
    public void disable() {
        writeProperty(newValue);
        super.disable();
    }

    @Override
    public void enable() {
        writeProperty(oldValue);
        super.enable();
    }

    protected String readProperty() {
        return boundary.getModel().getModel().getValue(key);
    }

    /**
     * The value is cast to String, so a non-String value given to the constructor fails with
     * ClassCastException when disable runs.
     */
    protected void writeProperty(Object value) {
        boundary.getModel().getModel().put(key, (String) value);
    }

}
