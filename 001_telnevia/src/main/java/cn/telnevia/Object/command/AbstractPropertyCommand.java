/*
 * Base for commands that set one property to a single value across a list of topics. prepare reads
 * each topic's current value through the subclass's readValue into a map keyed by topic. disable
 * then writes the new value to every topic through writeValue, and enable writes the captured
 * values back. prepare must run before enable or allValuesMatch, because the map is created only
 * there.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*设置元素某个属性值*/
public abstract class AbstractPropertyCommand extends TopicListCommand {
    /**
     * False only when the single-topic constructor was used, which clears it after delegating to
     * the list constructor.
     */
    private boolean multiple = true;
    private Object value;
    /**
     * Null until prepare. Because it is keyed by topic, a topic listed twice keeps one captured
     * value.
     */
    private Map<TopicNodeBase, Object> oldValues;

    public AbstractPropertyCommand(String label, TopicNodeBase element, Object value) {
        this(label, Collections.singletonList(element), value);
        multiple = false;
    }

    public AbstractPropertyCommand(String label, List<TopicNodeBase> topics, Object value) {
        super(label, topics);
        this.value = value;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public TopicNodeBase getFirstTopic() {
        // Throws IndexOutOfBoundsException when the topic list is empty.
        return getElements().get(0);
    }

    @Override
    public void prepare() {
        // Each prepare builds a fresh map, so an earlier capture is discarded.
        oldValues = new HashMap<TopicNodeBase, Object>();

        for (TopicNodeBase element : getElements()) {
            oldValues.put(element, readValue(element));
        }
        super.prepare();
    }

    @Override
    public void disable() {
        applyValue();
        super.disable();
    }

    protected void applyValue() {
        for (TopicNodeBase element : getElements()) {
            writeValue(element, this.value);
        }
    }

    @Override
    public void enable() {
        restoreValues();
        super.enable();
    }

    protected void restoreValues() {
        for (TopicNodeBase element : getElements()) {
            // A topic added through setTopics after prepare has no entry here, so null is written
            // to it.
            writeValue(element, oldValues.get(element));
        }
    }

    public Object getNewValue() {
        return value;
    }


    @Override
    public void dispose() {
        value = null;
        if (oldValues != null) {
            oldValues.clear();
            oldValues = null;
        }

        super.dispose();
    }

    public abstract Object readValue(TopicNodeBase topic);


    public abstract void writeValue(TopicNodeBase topic, Object value);

    public boolean allValuesMatch() {
        // Returns true when the map is empty; otherwise every captured old value must equal the
        // new value.
        for (TopicNodeBase topic : oldValues.keySet()) {
            if (!valuesEqual(oldValues.get(topic), this.value))
                return false;
        }
        return true;
    }

    /**
     * Null-safe equality. Two nulls match; for example, (null, "a") returns false without calling
     * equals.
     */
    public static boolean valuesEqual(Object object, Object object2) {
        if (object == object2)
            return true;
        if (object != null && object.equals(object2))
            return true;
        return false;
    }

}
