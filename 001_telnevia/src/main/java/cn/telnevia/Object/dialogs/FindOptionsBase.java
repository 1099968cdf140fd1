/*
 * Implements the flag queries and literal-matching helpers, leaving the four actual search
 * routines to subclasses. search and searchIn choose the regex or literal routine from the REGEX
 * flag at the time of each call.
 */
package cn.telnevia.Object.dialogs;

public abstract class FindOptionsBase implements FindOptions {
    public boolean search(String text) {
        return isRegex() ? searchRegex(text) : searchLiteral(text);
    }

    public boolean searchIn(String text, String pattern) {
        return isRegex() ?
                searchRegexIn(text, pattern) :
                searchLiteralIn(text, pattern);
    }

    protected abstract boolean searchRegex(String text);

    protected abstract boolean searchLiteral(String text);

    protected abstract boolean searchRegexIn(String text, String pattern);

    protected abstract boolean searchLiteralIn(String text, String pattern);

    /**
     * Returns the next match index in the current direction, or -1 when there is none.
     * Case-insensitive mode lowercases both strings first. A backward search looks from start
     * minus the pattern length: for text abcabc and pattern abc, startIndex gives 7, so the search
     * looks from 7 - 3 = 4 and finds index 3. Matches that fail the whole-word test are skipped
     * one position at a time.
     */
    protected int findIndex(String text, String pattern, int start) {
        if (!isCaseSensitive()) {
            text = text.toLowerCase();
            pattern = pattern.toLowerCase();
        }
        int i = isForward() ?
                text.indexOf(pattern, start) :
                text.lastIndexOf(pattern, start - pattern.length());
        while (i >= 0 && isWholeWord() && !isWholeWordAt(text, i, pattern.length())) {
            i = isForward() ?
                    text.indexOf(pattern, i + 1) :
                    text.lastIndexOf(pattern, i - 1);
        }
        return i;
    }

    protected boolean textEquals(String text, String other) {
        return isCaseSensitive() ?
                text.equals(other) :
                text.equalsIgnoreCase(other);
    }

    /**
     * Forward starts at 0; backward starts at the length plus one, which findIndex then reduces by
     * the pattern length.
     */
    protected int startIndex(String text) {
        return isForward() ? 0 : text.length() + 1;
    }

    /**
     * True when index lies ahead of limit in the search direction: below it going forward, above
     * it going backward.
     */
    protected boolean isBefore(int index, int limit) {
        return isForward() ? index < limit : index > limit;
    }

    // A match is a whole word when it is bounded by spaces or by the ends of the text.
    protected boolean isWholeWordAt(String text, int index, int length) {
        // Only the space character counts, so a match next to a tab or punctuation is not a whole
        // word.
        char c1 = (index == 0) ? ' ' : text.charAt(index - 1);
        char c2 = (index == text.length() - length) ? ' ' : text.charAt(index + length);
        return (c1 == ' ' && c2 == ' ');
    }

    protected boolean isRegex() {
        return ((getFlags() & REGEX) != 0);
    }

    protected boolean isForward() {
        return ((getFlags() & FORWARD) != 0);
    }

    protected boolean isCaseSensitive() {
        return ((getFlags() & CASE_SENSITIVE) != 0);
    }

    protected boolean isWholeWord() {
        return ((getFlags() & WHOLE_WORD) != 0);
    }

    protected boolean isWorkbookScope() {
        return ((getFlags() & WORKBOOK_SCOPE) != 0);
    }

    /**
     * A match counts only outside workbook scope; with WORKBOOK_SCOPE set, these methods always
     * return false.
     */
    public boolean matches(String text) {
        return (contains(text) && !isWorkbookScope());
    }

    public boolean matchesIn(String text, String pattern) {
        return (containsIn(text, pattern) && !isWorkbookScope());
    }
}
