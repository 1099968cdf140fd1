/*
 * Declares a single accessor through which an implementer exposes its OnceRunnable target.
 */
package cn.telnevia.archive;

public interface TopicSource {
    OnceRunnable getTarget();
}
