/*
 * Declares a single callback that receives a ValueHolder when a value changes.
 */
package cn.telnevia.mindmap;

public interface ValueListener {
    void valueChanged(ValueHolder holder);
}
