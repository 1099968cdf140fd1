package cn.telnevia.mindmap;

public interface Margins {
    int getTop();

    int getBottom();

    int getLeft();

    int getRight();

    boolean equalsMargins(Margins other);
}
