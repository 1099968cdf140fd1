/*
 * Declares a description, created and modified times as longs, and a settable owner string.
 */
package cn.telnevia.mindmap;

public interface Revisioned {
    String getDescription();

    long getCreatedTime();

    long getModifiedTime();

    String getOwner();

    void setOwner(String owner);
}
