/*
 * Pairs two strings where equality looks only at the key, so pairs with the same key and different
 * values compare equal.
 */
package cn.telnevia.mindmap;

public class KeyValuePair {
    private String key;
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof KeyValuePair)) {
            return false;
        }
        // A null key in this pair makes this call throw, while a null key in the other pair just
        // yields false.
        return this.key.equals(((KeyValuePair) obj).key);
    }
}
