/*
 * Declares one callback that takes an editor view, a setter object and new values, and returns an
 * object array.
 */
package cn.telnevia.new_.context;

public interface Invoker {

    Object[] invoke(EditorView view, Object setter, Object[] newVals);
}
