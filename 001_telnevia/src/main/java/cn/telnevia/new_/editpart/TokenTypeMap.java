package cn.telnevia.new_.editpart;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed mapping from integer codes to integer types.
 */
public class TokenTypeMap {
    /**
     * The mapping table.
     */
    private Map<Integer, Integer> typeMap;

    /**
     * Create a new mapping table.
     */
    public TokenTypeMap() {
        // Codes are boxed Integer keys. Many codes share one type; for example 60 through 63 all
        // map to 9.
        typeMap = new HashMap<Integer, Integer>();

        // Each call replaces any earlier type for the same code, so a repeated code keeps its last
        // value.
        putTokenType(40, 7);
        putTokenType(41, 8);
        putTokenType(60, 9);
        putTokenType(61, 9);
        putTokenType(62, 9);
        putTokenType(63, 9);
        putTokenType(42, 2);
        putTokenType(43, 2);
        putTokenType(32, 2);
        putTokenType(130, 5);
        putTokenType(132, 5);
        putTokenType(133, 102);
        putTokenType(171, 102);
        putTokenType(120, 3);
        putTokenType(121, 3);
        putTokenType(122, 3);
        putTokenType(30, 3);
        putTokenType(10, 10);
        putTokenType(11, 10);
        putTokenType(12, 10);
        putTokenType(13, 10);
        putTokenType(14, 10);
        putTokenType(15, 10);
        putTokenType(72, 12);
        putTokenType(74, 12);
        putTokenType(75, 12);
        putTokenType(73, 12);
        putTokenType(70, 12);
        putTokenType(71, 12);
        putTokenType(76, 12);
        putTokenType(20, 11);
        putTokenType(21, 11);
        putTokenType(22, 11);
        putTokenType(50, 4);
        putTokenType(52, 4);
        putTokenType(55, 4);
        putTokenType(53, 4);
        putTokenType(54, 4);
        putTokenType(51, 4);
        putTokenType(59, 4);
        putTokenType(58, 4);
        putTokenType(101, 7);
        putTokenType(102, 7);
        putTokenType(103, 7);
        putTokenType(105, 101);
        putTokenType(106, 101);
        putTokenType(140, 3);
        putTokenType(142, 3);
        putTokenType(111, 3);
        putTokenType(172, 2);
        putTokenType(134, 101);
        putTokenType(141, 101);
        putTokenType(143, 101);
        putTokenType(144, 101);
        putTokenType(160, 101);
        putTokenType(161, 101);
        putTokenType(170, 101);
    }

    /**
     * Return the type mapped to the given code.
     *
     * @param token the code to look up.
     *
     * @return the mapped type.
     */
    public int getTokenType(final int token) {
        // An unmapped code makes get return null, and unboxing it throws NullPointerException.
        // Call putTokenType first for any new code.
        return typeMap.get(token);
    }

    /**
     * Store a mapping in the table.
     *
     * @param token the code.
     *
     * @param replacement the type mapped to the code.
     */
    public void putTokenType(final int token, final int replacement) {
        // This replaces the existing type for a code already in the table. It is public, so the
        // table can change after construction.
        typeMap.put(token, replacement);
    }

}
