/*
 * Declares four integer getters and a comparison against another Margins instance.
 */
package cn.telnevia.mindmap;

public interface Margins {
    int getTop();

    int getBottom();

    int getDirection();

    int getRight();

    boolean equalsMargins(Margins other);
}
