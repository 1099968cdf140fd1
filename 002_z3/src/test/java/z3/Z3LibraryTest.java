/*
 * Builds Z3 terms through the native binding on one context: an integer constant x, then the sums
 * x+1 and 40+2. It checks their printed forms, simplifies the constant sum to 42, and frees the
 * context before its config.
 */
package z3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import z3.Z3Library.Z3_ast;
import z3.Z3Library.Z3_context;
import z3.Z3Library.Z3_sort;

public class Z3LibraryTest {

    @Test
    public void simplifiesASumOnTheSystemZ3() {
        Z3Library z3 = Z3Library.INSTANCE;
        Z3Library.Z3_config config = z3.Z3_mk_config();
        Z3_context ctx = z3.Z3_mk_context(config);
        Z3_sort intSort = z3.Z3_mk_int_sort(ctx);
        Z3_ast x = z3.Z3_mk_const(ctx, z3.Z3_mk_string_symbol(ctx, "x"), intSort);

        // The count argument, 2, must match the array length.
        Z3_ast term = z3.Z3_mk_add(ctx, 2, new Z3_ast[] { x, z3.Z3_mk_int(ctx, 1, intSort) });
        Z3_ast sum = z3.Z3_mk_add(ctx, 2, new Z3_ast[] { z3.Z3_mk_int(ctx, 40, intSort), z3.Z3_mk_int(ctx, 2, intSort) });

        assertEquals("(+ x 1)", z3.Z3_ast_to_string(ctx, term));
        assertEquals("42", z3.Z3_ast_to_string(ctx, z3.Z3_simplify(ctx, sum)));
        // The context is made from config, so it is deleted first.
        z3.Z3_del_context(ctx);
        z3.Z3_del_config(config);
    }
}
