/*
 * Wraps a single public object reference, the argument handed to ValueListener callbacks.
 */
package cn.telnevia.mindmap;

public class ValueHolder {
    public Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
