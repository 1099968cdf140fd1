/*
 * Drives Z3 through the native binding Z3Library.INSTANCE. One config yields one context, and
 * every sort, constant and term is made in that context. Results are printed as strings through
 * Z3_ast_to_string. Cleanup deletes the context before the config, the reverse of creation.
 */
package z3.example;

import java.nio.IntBuffer;

import z3.Z3Library;
import z3.Z3Library.Z3_ast;
import z3.Z3Library.Z3_config;
import z3.Z3Library.Z3_context;
import z3.Z3Library.Z3_sort;

/** Builds x + 1, simplifies 40 + 2 and prints both terms and Z3's version. */
public class Z3Example {

    public static void main(String[] args) {
        Z3Library z3 = Z3Library.INSTANCE;
        Z3_config config = z3.Z3_mk_config();
        Z3_context ctx = z3.Z3_mk_context(config);
        Z3_sort intSort = z3.Z3_mk_int_sort(ctx);

        Z3_ast x = z3.Z3_mk_const(ctx, z3.Z3_mk_string_symbol(ctx, "x"), intSort);
        // The count 2 passed to Z3_mk_add must equal the array length.
        Z3_ast xPlusOne = z3.Z3_mk_add(ctx, 2, new Z3_ast[] { x, z3.Z3_mk_int(ctx, 1, intSort) });
        System.out.println("term:       " + z3.Z3_ast_to_string(ctx, xPlusOne));

        Z3_ast sum = z3.Z3_mk_add(ctx, 2, new Z3_ast[] { z3.Z3_mk_int(ctx, 40, intSort), z3.Z3_mk_int(ctx, 2, intSort) });
        // The raw term prints as an addition of 40 and 2, and Z3_simplify folds it to 42.
        System.out.println("simplified: " + z3.Z3_ast_to_string(ctx, sum) + " = "
                + z3.Z3_ast_to_string(ctx, z3.Z3_simplify(ctx, sum)));

        // Each one-element buffer receives one version number at index 0.
        IntBuffer major = IntBuffer.allocate(1), minor = IntBuffer.allocate(1);
        IntBuffer build = IntBuffer.allocate(1), revision = IntBuffer.allocate(1);
        z3.Z3_get_version(major, minor, build, revision);
        System.out.println("Z3 version: " + major.get(0) + "." + minor.get(0) + "." + build.get(0) + "." + revision.get(0));

        z3.Z3_del_context(ctx);
        z3.Z3_del_config(config);
    }
}
