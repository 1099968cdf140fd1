/*
 * Wraps one value edit on an attached diagram item as a reversible command. execute captures the
 * current value before the base class runs. disable writes the new value and enable writes the
 * captured one back, while subclasses supply how the value is read and written.
 */
package cn.telnevia.Object.command;

import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.mindmap.topic.TopicNodeBase;

public abstract class AbstractValueCommand extends AttachCommand {

    private Object oldValue;

    private Object newValue;

    public AbstractValueCommand(String label, DiagramItem item, TopicNodeBase topic, Object newValue) {
        super(label, item, topic);
        this.newValue = newValue;
    }

    @Override
    public void execute() {
        // The value is captured here, not in the constructor, so it reflects the state when the
        // command first runs; if execute is never called, enable writes null.
        oldValue = getValue();
        super.execute();
    }

    @Override
    public void disable() {
        applyNewValue();
        super.disable();
    }

    protected void applyNewValue() {
        setCurrentValue(newValue);
    }

    @Override
    public void enable() {
        applyOldValue();
        super.enable();
    }

    protected void applyOldValue() {
        setCurrentValue(oldValue);
    }

    protected abstract Object getValue();

    protected abstract void setCurrentValue(Object value);
}
