package cn.telnevia.mindmap;

public interface Revisioned {
    String getAuthor();

    long getCreatedTime();

    long getModifiedTime();

    String getOwner();

    void setOwner(String owner);
}
