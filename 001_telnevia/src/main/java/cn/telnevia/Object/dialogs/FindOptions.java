/*
 * Declares the search flags and operations the find dialog drives; each flag is a distinct power
 * of two, so several combine with OR into one int.
 */
package cn.telnevia.Object.dialogs;

public interface FindOptions {
    public static final int NONE = 0;

    public static final int CASE_SENSITIVE = 1;

    public static final int WHOLE_WORD = 2;

    public static final int FORWARD = 4;

    public static final int WRAP = 8;

    public static final int ESCAPE = 16;

    public static final int WORKBOOK_SCOPE = 32;

    public static final int REGEX = 65536;

    int getFlags();

    boolean matches(String text);

    boolean matchesIn(String text, String pattern);

    boolean contains(String text);

    boolean containsIn(String text, String pattern);

    /**
     * Sets or clears one flag bit.
     */
    void setFlag(int flag, boolean value);

    boolean search(String text);

    boolean searchIn(String text, String pattern);
}
