/*
 * Declares a JNA binding to the native z3 library, mapping each C API function onto an interface
 * method that the shared proxy in INSTANCE dispatches to native code. Opaque native handles travel
 * as small PointerType subclasses, so a context, sort, AST or model cannot be passed where another
 * kind is expected, and int constant groups mirror the C enums the calls take and return. A
 * typical call sequence builds a config, creates a context from it, makes symbols, sorts and terms
 * inside that context, asserts and checks them, reads back a model, then deletes the model and the
 * context. Every handle belongs to the context that made it, and the native library holds all
 * solver state, so the Java side keeps none of its own.
 */
package z3;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.IntBuffer;
import java.nio.LongBuffer;

/**
 * JNA builds a dynamic proxy for this interface, and each abstract method is resolved by name
 * against a symbol exported by the native library, so a method name must match the C function
 * exactly or the first call fails with an UnsatisfiedLinkError. Overloads that share a name bind
 * to the same native symbol and differ only in how JNA marshals the Java arguments.
 */
public interface Z3Library extends Library {
	/**
	 * This is a compile-time constant, so reading it does not trigger the interface initialiser
	 * that loads the library in the two fields below.
	 */
	String JNA_LIBRARY_NAME = "z3";
	/**
	 * Reading this field or INSTANCE runs the static initialiser, which locates and opens the
	 * native library; if it is missing, the error escapes from that first access, and later
	 * accesses of the interface then fail with NoClassDefFoundError.
	 */
	NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(Z3Library.JNA_LIBRARY_NAME);
	/**
	 * Every binding call goes through this single proxy, which holds no Java-side state, so calls
	 * into it share only the native library's own state.
	 */
	Z3Library INSTANCE = (Z3Library) Native.loadLibrary(Z3Library.JNA_LIBRARY_NAME, Z3Library.class);
	
	/**
	 * Each handle class wraps one native pointer and adds nothing else; the no-argument
	 * constructor lets JNA create an instance when a native function returns this type or writes
	 * it into an output array, and the Pointer constructor lets callers rewrap an address they
	 * already hold.
	 */
	class Z3_config extends PointerType { public Z3_config(Pointer address) { super(address); } public Z3_config() { super(); } }
	class Z3_context extends PointerType { public Z3_context(Pointer address) { super(address); } public Z3_context() { super(); } }
	class Z3_symbol extends PointerType { public Z3_symbol(Pointer address) { super(address); } public Z3_symbol() { super(); } }
	class Z3_literals extends PointerType { public Z3_literals(Pointer address) { super(address); } public Z3_literals() { super(); } }
	class Z3_theory extends PointerType { public Z3_theory(Pointer address) { super(address); } public Z3_theory() { super(); } }
	class Z3_ast extends PointerType { public Z3_ast(Pointer address) { super(address); } public Z3_ast() { super(); } }
	class Z3_sort extends PointerType { public Z3_sort(Pointer address) { super(address); } public Z3_sort() { super(); } }
	class Z3_func_decl extends PointerType { public Z3_func_decl(Pointer address) { super(address); } public Z3_func_decl() { super(); } }
	class Z3_app extends PointerType { public Z3_app(Pointer address) { super(address); } public Z3_app() { super(); } }
	class Z3_pattern extends PointerType { public Z3_pattern(Pointer address) { super(address); } public Z3_pattern() { super(); } }
	class Z3_constructor extends PointerType { public Z3_constructor(Pointer address) { super(address); } public Z3_constructor() { super(); } }
	class Z3_constructor_list extends PointerType { public Z3_constructor_list(Pointer address) { super(address); } public Z3_constructor_list() { super(); } }
	class Z3_model extends PointerType { public Z3_model(Pointer address) { super(address); } public Z3_model() { super(); } }

	/**
	 * Three-valued results from checks and boolean queries; the order FALSE < UNDEF < TRUE is
	 * numeric, so a result greater than zero means satisfiable or true.
	 */
	interface Z3_lbool
	{
	    int Z3_L_FALSE = -1;
	    int Z3_L_UNDEF = 0;
	    int Z3_L_TRUE  = 1;
	}

	/**
	 * The value from Z3_get_symbol_kind picks the accessor: an int symbol is read with
	 * Z3_get_symbol_int and a string symbol with Z3_get_symbol_string.
	 */
	interface Z3_symbol_kind
	{
	    int Z3_INT_SYMBOL    = 0;
	    int Z3_STRING_SYMBOL = 1;
	}

	/**
	 * Returned by Z3_get_ast_kind to tell which accessors may be applied to a term; application
	 * accessors need the term converted with Z3_to_app first, and quantifier accessors apply only
	 * to the quantifier kind.
	 */
	interface Z3_ast_kind
	{
	    int Z3_NUMERAL_AST       = 0;
	    int Z3_APP_AST           = 1;
	    int Z3_VAR_AST           = 2;
	    int Z3_QUANTIFIER_AST    = 3;
	    /**
	     * Sits well above the contiguous range so that a kind outside the listed ones cannot
	     * collide with any of them.
	     */
	    int Z3_UNKNOWN_AST       = 1000;
	}

	/**
	 * Returned by Z3_get_sort_kind; the numbers must equal the native enum, since the binding
	 * passes plain ints and nothing checks them.
	 */
	interface Z3_sort_kind
	{
	    int Z3_UNINTERPRETED_SORT      = 0;
	    int Z3_BOOL_SORT               = 1;
	    int Z3_INT_SORT                = 2;
	    int Z3_REAL_SORT               = 3;
	    int Z3_BV_SORT                 = 4;
	    int Z3_ARRAY_SORT              = 5;
	    int Z3_DATATYPE_SORT           = 6;
	    int Z3_RELATION_SORT           = 7;
	    int Z3_FINITE_DOMAIN_SORT      = 8;

	    /**
	     * Same gap as in the AST kinds, keeping the unknown value clear of any kind listed here.
	     */
	    int Z3_UNKNOWN_SORT            = 1000;
	}

	/**
	 * Returned by Z3_get_decl_parameter_kind for one parameter index and used to choose which
	 * Z3_get_decl_*_parameter getter reads it; a rational parameter comes back as a decimal string
	 * from Z3_get_decl_rational_parameter.
	 */
	interface Z3_parameter_kind
	{
	    int Z3_PARAMETER_INT            = 0;
	    int Z3_PARAMETER_DOUBLE         = 1; 
	    int Z3_PARAMETER_RATIONAL       = 2; 
	    int Z3_PARAMETER_SYMBOL         = 3;      
	    int Z3_PARAMETER_SORT           = 4;             
	    int Z3_PARAMETER_AST            = 5; 
	    int Z3_PARAMETER_FUNC_DECL      = 6; 
	}

	/**
	 * Operator codes returned by Z3_get_decl_kind, grouped by theory in the high byte: 0x1xx
	 * basic, 0x2xx arithmetic, 0x3xx arrays and sets, 0x4xx bit-vectors, 0x5xx proof rules and
	 * 0x6xx relations. For example, Z3_OP_BADD is 0x404, theory byte 0x4 and index 4 within the
	 * bit-vector group. New codes must keep the native values, because callers compare the
	 * returned int directly.
	 */
	interface Z3_decl_kind
	{
	    /**
	     * A single declaration lists every constant, so one misplaced comma or semicolon here
	     * breaks the whole group at compile time.
	     */
	    int
	    // Basic
	    Z3_OP_TRUE            = 0x100,
	    Z3_OP_FALSE           = 0x101,
	    Z3_OP_EQ              = 0x102,
	    Z3_OP_DISTINCT        = 0x103,
	    Z3_OP_ITE             = 0x104,
	    Z3_OP_AND             = 0x105,
	    Z3_OP_OR              = 0x106,
	    Z3_OP_IFF             = 0x107,
	    Z3_OP_XOR             = 0x108,
	    Z3_OP_NOT             = 0x109,
	    Z3_OP_IMPLIES         = 0x10a,
	    Z3_OP_OEQ             = 0x10b,

	    // Arithmetic
	    Z3_OP_ANUM            = 0x200,
	    Z3_OP_LE              = 0x201,
	    Z3_OP_GE              = 0x202,
	    Z3_OP_LT              = 0x203,
	    Z3_OP_GT              = 0x204,
	    Z3_OP_ADD             = 0x205,
	    Z3_OP_SUB             = 0x206,
	    Z3_OP_UMINUS          = 0x207,
	    Z3_OP_MUL             = 0x208,
	    Z3_OP_DIV             = 0x209,
	    Z3_OP_IDIV            = 0x20a,
	    Z3_OP_REM             = 0x20b,
	    Z3_OP_MOD             = 0x20c,
	    Z3_OP_TO_REAL         = 0x20d,
	    Z3_OP_TO_INT          = 0x20e,
	    Z3_OP_IS_INT          = 0x20f,

	    // Arrays & Sets
	    Z3_OP_STORE           = 0x300,
	    Z3_OP_SELECT          = 0x301,
	    Z3_OP_CONST_ARRAY     = 0x302,
	    Z3_OP_ARRAY_MAP       = 0x303,
	    Z3_OP_ARRAY_DEFAULT   = 0x304,
	    Z3_OP_SET_UNION       = 0x305,
	    Z3_OP_SET_INTERSECT   = 0x306,
	    Z3_OP_SET_DIFFERENCE  = 0x307,
	    Z3_OP_SET_COMPLEMENT  = 0x308,
	    Z3_OP_SET_SUBSET      = 0x309,
	    Z3_OP_AS_ARRAY        = 0x30a,

	    // Bit-vectors
	    Z3_OP_BNUM                 = 0x400,
	    Z3_OP_BIT1                 = 0x401,
	    Z3_OP_BIT0                 = 0x402,
	    Z3_OP_BNEG                 = 0x403,
	    Z3_OP_BADD                 = 0x404,
	    Z3_OP_BSUB                 = 0x405,
	    Z3_OP_BMUL                 = 0x406,
	    Z3_OP_BSDIV                = 0x407,
	    Z3_OP_BUDIV                = 0x408,
	    Z3_OP_BSREM                = 0x409,
	    Z3_OP_BUREM                = 0x40a,
	    Z3_OP_BSMOD                = 0x40b,
	    Z3_OP_BSDIV0               = 0x40c,
	    Z3_OP_BUDIV0               = 0x40d,
	    Z3_OP_BSREM0               = 0x40e,
	    Z3_OP_BUREM0               = 0x40f,
	    Z3_OP_BSMOD0               = 0x410,
	    Z3_OP_ULEQ                 = 0x411,
	    Z3_OP_SLEQ                 = 0x412,
	    Z3_OP_UGEQ                 = 0x413,
	    Z3_OP_SGEQ                 = 0x414,
	    Z3_OP_ULT                  = 0x415,
	    Z3_OP_SLT                  = 0x416,
	    Z3_OP_UGT                  = 0x417,
	    Z3_OP_SGT                  = 0x418,
	    Z3_OP_BAND                 = 0x419,
	    Z3_OP_BOR                  = 0x41a,
	    Z3_OP_BNOT                 = 0x41b,
	    Z3_OP_BXOR                 = 0x41c,
	    Z3_OP_BNAND                = 0x41d,
	    Z3_OP_BNOR                 = 0x41e,
	    Z3_OP_BXNOR                = 0x41f,
	    Z3_OP_CONCAT               = 0x420,
	    Z3_OP_SIGN_EXT             = 0x421,
	    Z3_OP_ZERO_EXT             = 0x422,
	    Z3_OP_EXTRACT              = 0x423,
	    Z3_OP_REPEAT               = 0x424,
	    Z3_OP_BREDOR               = 0x425,
	    Z3_OP_BREDAND              = 0x426,
	    Z3_OP_BCOMP                = 0x427,
	    Z3_OP_BSHL                 = 0x428,
	    Z3_OP_BLSHR                = 0x429,
	    Z3_OP_BASHR                = 0x42a,
	    Z3_OP_ROTATE_LEFT          = 0x42b,
	    Z3_OP_ROTATE_RIGHT         = 0x42c,
	    Z3_OP_EXT_ROTATE_LEFT      = 0x42d,
	    Z3_OP_EXT_ROTATE_RIGHT     = 0x42e,
	    Z3_OP_INT2BV               = 0x42f,
	    Z3_OP_BV2INT               = 0x430,
	    Z3_OP_CARRY                = 0x431,
	    Z3_OP_XOR3                 = 0x432,

	    // Proofs
	    Z3_OP_PR_UNDEF               = 0x500,
	    Z3_OP_PR_TRUE                = 0x501,
	    Z3_OP_PR_ASSERTED            = 0x502,
	    Z3_OP_PR_GOAL                = 0x503,
	    Z3_OP_PR_MODUS_PONENS        = 0x504,
	    Z3_OP_PR_REFLEXIVITY         = 0x505,
	    Z3_OP_PR_SYMMETRY            = 0x506,
	    Z3_OP_PR_TRANSITIVITY        = 0x507,
	    Z3_OP_PR_TRANSITIVITY_STAR   = 0x508,
	    Z3_OP_PR_MONOTONICITY        = 0x509,
	    Z3_OP_PR_QUANT_INTRO         = 0x50a,
	    Z3_OP_PR_DISTRIBUTIVITY      = 0x50b,
	    Z3_OP_PR_AND_ELIM            = 0x50c,
	    Z3_OP_PR_NOT_OR_ELIM         = 0x50d,
	    Z3_OP_PR_REWRITE             = 0x50e,
	    Z3_OP_PR_REWRITE_STAR        = 0x50f,
	    Z3_OP_PR_PULL_QUANT          = 0x510,
	    Z3_OP_PR_PULL_QUANT_STAR     = 0x511,
	    Z3_OP_PR_PUSH_QUANT         = 0x512,
	    Z3_OP_PR_ELIM_UNUSED_VARS    = 0x513,
	    Z3_OP_PR_DER                 = 0x514,
	    Z3_OP_PR_QUANT_INST          = 0x515,
	    Z3_OP_PR_HYPOTHESIS          = 0x516,
	    Z3_OP_PR_LEMMA               = 0x517,
	    Z3_OP_PR_UNIT_RESOLUTION     = 0x518,
	    Z3_OP_PR_IFF_TRUE            = 0x519,
	    Z3_OP_PR_IFF_FALSE           = 0x51a,
	    Z3_OP_PR_COMMUTATIVITY       = 0x51b,
	    Z3_OP_PR_DEF_AXIOM           = 0x51c,
	    Z3_OP_PR_DEF_INTRO           = 0x51d,
	    Z3_OP_PR_APPLY_DEF           = 0x51e,
	    Z3_OP_PR_IFF_OEQ             = 0x51f,
	    Z3_OP_PR_NNF_POS             = 0x520,
	    Z3_OP_PR_NNF_NEG             = 0x521,
	    Z3_OP_PR_NNF_STAR            = 0x522,
	    Z3_OP_PR_CNF_STAR            = 0x523,
	    Z3_OP_PR_SKOLEMIZE           = 0x524,
	    Z3_OP_PR_MODUS_PONENS_OEQ    = 0x525,
	    Z3_OP_PR_TH_LEMMA            = 0x526,

	    // Relations
	    Z3_OP_RA_STORE               = 0x600,
	    Z3_OP_RA_EMPTY               = 0x601,
	    Z3_OP_RA_IS_EMPTY            = 0x602,
	    Z3_OP_RA_JOIN                = 0x603,
	    Z3_OP_RA_UNION               = 0x604,
	    Z3_OP_RA_WIDEN               = 0x605,
	    Z3_OP_RA_PROJECT             = 0x606,
	    Z3_OP_RA_FILTER              = 0x607,
	    Z3_OP_RA_NEGATION_FILTER     = 0x608,
	    Z3_OP_RA_RENAME              = 0x609,
	    Z3_OP_RA_COMPLEMENT          = 0x60a,
	    Z3_OP_RA_SELECT              = 0x60b,
	    Z3_OP_RA_CLONE               = 0x60c,
	    Z3_OP_FD_LT                  = 0x60d,

	    // Auxiliary
	    Z3_OP_UNINTERPRETED          = 0x60e;
	}

	/**
	 * Passed to Z3_set_ast_print_mode to pick the text format that the *_to_string calls produce
	 * afterwards on that context.
	 */
	interface Z3_ast_print_mode
	{
	    int Z3_PRINT_SMTLIB_FULL         = 0;
	    int Z3_PRINT_LOW_LEVEL           = 1;
	    int Z3_PRINT_SMTLIB_COMPLIANT    = 2;
	    int Z3_PRINT_SMTLIB2_COMPLIANT   = 3;
	}

	/**
	 * Codes returned by Z3_get_error_code and passed to an installed Z3_error_handler; Z3_OK
	 * (zero) means the last call succeeded, and Z3_get_error_msg turns any of these into text.
	 */
	interface Z3_error_code
	{
	    int Z3_OK                = 0;
	    int Z3_TYPE_ERROR        = 1;
	    int Z3_IOB               = 2;
	    int Z3_INVALID_ARG       = 3;
	    int Z3_PARSER_ERROR      = 4;
	    int Z3_NO_PARSER         = 5;
	    int Z3_INVALID_PATTERN   = 6;
	    int Z3_MEMOUT_FAIL       = 7;
	    int Z3_FILE_ACCESS_ERROR = 8;
	    int Z3_INTERNAL_FATAL    = 9;
	    int Z3_INVALID_USAGE     = 10;
	    int Z3_DEC_REF_ERROR     = 11;
	}

	/**
	 * Read through Z3_get_search_failure after a check returns UNDEF, to learn why no definite
	 * answer was reached; Z3_CANCELED is the reason reported after Z3_soft_check_cancel interrupts
	 * a search.
	 */
	interface Z3_search_failure
	{
	    int Z3_NO_FAILURE        = 0;
	    int Z3_UNKNOWN           = 1;
	    int Z3_TIMEOUT           = 2;
	    int Z3_MEMOUT_WATERMARK  = 3;
	    int Z3_CANCELED          = 4;
	    int Z3_NUM_CONFLICTS     = 5;
	    int Z3_THEORY            = 6;
	    int Z3_QUANTIFIERS       = 7;
	}

	// config
	Z3_config Z3_mk_config();
	/**
	 * A config is needed only to create a context, so it can be deleted right after Z3_mk_context
	 * returns without affecting that context.
	 */
	void      Z3_del_config(Z3_config c);
	/**
	 * This overload expects both strings already placed in native memory as NUL-terminated bytes,
	 * while the String overload beside it lets JNA copy the Java strings into native memory for
	 * the duration of the call.
	 */
	@Deprecated void Z3_set_param_value(Z3_config c, Pointer param_id, Pointer param_value);
	/**
	 * Parameter names and values are both text, so numbers and booleans are written as strings
	 * such as "true" or "1000".
	 */
	void Z3_set_param_value(Z3_config c, String param_id, String param_value);
	
	// context
	Z3_context Z3_mk_context(Z3_config c);
	/**
	 * A context made this way counts references on its ASTs: a caller must raise the count with
	 * Z3_inc_ref on each AST it keeps and lower it with Z3_dec_ref when done, whereas a context
	 * from Z3_mk_context manages AST lifetime without these calls.
	 */
	Z3_context Z3_mk_context_rc(Z3_config c);
	
	@Deprecated int Z3_set_logic(Z3_context c, Pointer logic);
	/**
	 * The int result reports whether the logic name was accepted, zero meaning it was not.
	 */
	int Z3_set_logic(Z3_context c, String logic);
	
	/**
	 * Releases the context and, with it, every handle created in it, so no sort, AST, model or
	 * literal set from this context may be used afterwards.
	 */
	void Z3_del_context(Z3_context c);
	/**
	 * Meaningful only for contexts from Z3_mk_context_rc; each increment must be matched by one
	 * Z3_dec_ref on the same context, and decrementing an AST whose count is already zero is what
	 * Z3_DEC_REF_ERROR reports.
	 */
	void Z3_inc_ref(Z3_context c, Z3_ast a);
	void Z3_dec_ref(Z3_context c, Z3_ast a);
	@Deprecated int Z3_trace_to_file(Z3_context c, Pointer filename);
	/**
	 * The int result reports whether the trace file could be opened, zero meaning it could not.
	 */
	int Z3_trace_to_file(Z3_context c, String filename);
	
	void Z3_trace_to_stderr(Z3_context c);
	void Z3_trace_to_stdout(Z3_context c);
	void Z3_trace_off(Z3_context c);
	/**
	 * Takes no context, so the switch applies to the whole loaded library and therefore to every
	 * context at once.
	 */
	void Z3_toggle_warning_messages(int enabled);
	
	// parameters
	@Deprecated void Z3_update_param_value(Z3_context c, Pointer param_id, Pointer param_value);
	/**
	 * Changes a parameter on a context that already exists, unlike Z3_set_param_value, which only
	 * fills a config before a context is made.
	 */
	void Z3_update_param_value(Z3_context c, String param_id, String param_value);
	
	@Deprecated int Z3_get_param_value(Z3_context c, Pointer param_id, PointerByReference param_value);
	/**
	 * The int result reports whether the parameter was found, zero meaning it was not.
	 */
	int Z3_get_param_value(Z3_context c, String param_id, String[] param_value);
	
	// symbols
	Z3_symbol Z3_mk_int_symbol(Z3_context c, int i);
	
	@Deprecated Z3_symbol Z3_mk_string_symbol(Z3_context c, Pointer s);
	/**
	 * String symbols are compared by name, so two calls with the same text in one context give
	 * symbols that denote the same name.
	 */
	Z3_symbol Z3_mk_string_symbol(Z3_context c, String s);
	
	// sorts
	int Z3_is_eq_sort(Z3_context c, Z3_sort s1, Z3_sort s2);
	
	/**
	 * Sorts made with the same symbol in one context are the same sort, as Z3_is_eq_sort reports.
	 */
	Z3_sort Z3_mk_uninterpreted_sort(Z3_context c, Z3_symbol s);
	Z3_sort Z3_mk_bool_sort(Z3_context c);
	Z3_sort Z3_mk_int_sort(Z3_context c);
	Z3_sort Z3_mk_real_sort(Z3_context c);
	/**
	 * The size is the bit width; for example sz 8 gives a sort whose values run from 0 to 255 as
	 * unsigned numbers.
	 */
	Z3_sort Z3_mk_bv_sort(Z3_context c, int sz);
	
	Z3_sort Z3_mk_array_sort(Z3_context c, Z3_sort domain, Z3_sort range);
	@Deprecated Z3_sort Z3_mk_tuple_sort(Z3_context c, Z3_symbol mk_tuple_name, int num_fields, PointerByReference field_names, PointerByReference field_sorts, PointerByReference mk_tuple_decl, PointerByReference proj_decl);
	/**
	 * The three arrays come back filled: mk_tuple_decl needs one slot for the constructor and
	 * proj_decl needs num_fields slots, one projection per field in the order given by field_names
	 * and field_sorts. JNA copies the native handles back into these arrays after the call, which
	 * is how the declarations reach the caller.
	 */
	Z3_sort Z3_mk_tuple_sort(Z3_context c, Z3_symbol mk_tuple_name, int num_fields, Z3_symbol[] field_names, Z3_sort[] field_sorts, Z3_func_decl[] mk_tuple_decl, Z3_func_decl[] proj_decl);
	
	@Deprecated Z3_sort Z3_mk_enumeration_sort(Z3_context c, Z3_symbol name, int n, PointerByReference enum_names, PointerByReference enum_consts, PointerByReference enum_testers);
	/**
	 * enum_names holds n symbols, and enum_consts and enum_testers each need n slots; the i-th
	 * constant and tester correspond to the i-th name, so a three-name enumeration yields three
	 * constants and three testers.
	 */
	Z3_sort Z3_mk_enumeration_sort(Z3_context c, Z3_symbol name, int n, Z3_symbol[] enum_names, Z3_func_decl[] enum_consts, Z3_func_decl[] enum_testers);
	
	@Deprecated Z3_sort Z3_mk_list_sort(Z3_context c, Z3_symbol name, Z3_sort elem_sort, PointerByReference nil_decl, PointerByReference is_null_decl, PointerByReference cons_decl, PointerByReference is_cons_decl, PointerByReference head_decl, PointerByReference tail_decl);
	/**
	 * Each declaration array is an output slot of length one, filled with the nil constant, its
	 * tester, the cons constructor, its tester and the head and tail accessors of the new list
	 * sort.
	 */
	Z3_sort Z3_mk_list_sort(Z3_context c, Z3_symbol name, Z3_sort elem_sort, Z3_func_decl[] nil_decl, Z3_func_decl[] is_null_decl, Z3_func_decl[] cons_decl, Z3_func_decl[] is_cons_decl, Z3_func_decl[] head_decl, Z3_func_decl[] tail_decl);
	
	@Deprecated Z3_constructor Z3_mk_constructor(Z3_context c, Z3_symbol name, Z3_symbol recognizer, int num_fields, PointerByReference field_names, PointerByReference sorts, IntByReference sort_refs);
	/**
	 * In sort_refs, each entry belongs to a field whose sort is null and gives the index of the
	 * datatype being defined, which is how a field refers to that datatype recursively; entries
	 * for fields with a concrete sort are not used.
	 */
	Z3_constructor Z3_mk_constructor(Z3_context c, Z3_symbol name, Z3_symbol recognizer, int num_fields, Z3_symbol[] field_names, Z3_sort[] sorts, IntByReference sort_refs);
	/**
	 * Same as the overload above, with the sort-reference indices taken from a buffer instead of a
	 * single referenced int.
	 */
	Z3_constructor Z3_mk_constructor(Z3_context c, Z3_symbol name, Z3_symbol recognizer, int num_fields, Z3_symbol[] field_names, Z3_sort[] sorts, IntBuffer sort_refs);
	
	@Deprecated void Z3_query_constructor(Z3_context c, Z3_constructor constr, int num_fields, PointerByReference constructor, PointerByReference tester, PointerByReference accessors);
	/**
	 * Valid only after the constructor has been used to build a datatype; constructor and tester
	 * need one slot each and accessors needs num_fields slots.
	 */
	void Z3_query_constructor(Z3_context c, Z3_constructor constr, int num_fields, Z3_func_decl[] constructor, Z3_func_decl[] tester, Z3_func_decl[] accessors);
	
	/**
	 * Frees only the constructor description; declarations already taken from it with
	 * Z3_query_constructor stay tied to the datatype sort.
	 */
	void Z3_del_constructor(Z3_context c, Z3_constructor constr);
	
	@Deprecated Z3_sort Z3_mk_datatype(Z3_context c, Z3_symbol name, int num_constructors, PointerByReference constructors);
	/**
	 * Each constructor in the array is consumed in array order, so constructor index 0 here is
	 * index 0 for Z3_get_datatype_sort_constructor.
	 */
	Z3_sort Z3_mk_datatype(Z3_context c, Z3_symbol name, int num_constructors, Z3_constructor[] constructors);
	
	@Deprecated Z3_constructor_list Z3_mk_constructor_list(Z3_context c, int num_constructors, PointerByReference constructors);
	/**
	 * Groups constructors for one sort so that Z3_mk_datatypes can define several mutually
	 * recursive sorts at once.
	 */
	Z3_constructor_list Z3_mk_constructor_list(Z3_context c, int num_constructors, Z3_constructor[] constructors);
	
	void Z3_del_constructor_list(Z3_context c, Z3_constructor_list clist);
	@Deprecated void Z3_mk_datatypes(Z3_context c, int num_sorts, PointerByReference sort_names, PointerByReference sorts, PointerByReference constructor_lists);
	/**
	 * The three arrays run in parallel over num_sorts: sort_names[i] and constructor_lists[i]
	 * describe sort i, and sorts[i] receives that sort when the call returns.
	 */
	void Z3_mk_datatypes(Z3_context c, int num_sorts, Z3_symbol[] sort_names, Z3_sort[] sorts, Z3_constructor_list[] constructor_lists);
	
	// injective function
	@Deprecated Z3_func_decl Z3_mk_injective_function(Z3_context c, Z3_symbol s, int domain_size, PointerByReference domain, Z3_sort range);
	/**
	 * Besides the function itself, the solver also receives an inverse for each argument position,
	 * which is what makes the function injective.
	 */
	Z3_func_decl Z3_mk_injective_function(Z3_context c, Z3_symbol s, int domain_size, Z3_sort[] domain, Z3_sort range);
	
	// asts
	int Z3_is_eq_ast(Z3_context c, Z3_ast t1, Z3_ast t2);
	int Z3_is_eq_func_decl(Z3_context c, Z3_func_decl f1, Z3_func_decl f2);
	
	// function declarations
	@Deprecated Z3_func_decl Z3_mk_func_decl(Z3_context c, Z3_symbol s, int domain_size, PointerByReference domain, Z3_sort range);
	/**
	 * domain lists the argument sorts, and domain_size of zero makes a constant, the same as
	 * Z3_mk_const with that symbol and range.
	 */
	Z3_func_decl Z3_mk_func_decl(Z3_context c, Z3_symbol s, int domain_size, Z3_sort[] domain, Z3_sort range);
	@Deprecated Z3_ast Z3_mk_app(Z3_context c, Z3_func_decl d, int num_args, PointerByReference args);
	/**
	 * Like every count-plus-array pair in this interface, the native side reads num_args entries,
	 * so the array must hold at least that many non-null handles whose sorts match the
	 * declaration's domain in order.
	 */
	Z3_ast Z3_mk_app(Z3_context c, Z3_func_decl d, int num_args, Z3_ast[] args);
	
	/**
	 * Two calls with the same symbol and sort in one context denote the same constant, so shared
	 * names mean shared values in a model.
	 */
	Z3_ast Z3_mk_const(Z3_context c, Z3_symbol s, Z3_sort ty);
	
	@Deprecated Z3_func_decl Z3_mk_fresh_func_decl(Z3_context c, Pointer prefix, int domain_size, PointerByReference domain, Z3_sort range);
	/**
	 * The prefix is joined with a generated suffix so the result cannot clash with any declaration
	 * made from a symbol.
	 */
	Z3_func_decl Z3_mk_fresh_func_decl(Z3_context c, String prefix, int domain_size, Z3_sort[] domain, Z3_sort range);
	Z3_func_decl Z3_mk_fresh_func_decl(Z3_context c, Pointer prefix, int domain_size, Z3_sort[] domain, Z3_sort range);
	
	@Deprecated Z3_ast Z3_mk_fresh_const(Z3_context c, Pointer prefix, Z3_sort ty);
	/**
	 * Like the fresh declaration above, but makes a constant whose name cannot collide with one
	 * made through Z3_mk_const.
	 */
	Z3_ast Z3_mk_fresh_const(Z3_context c, String prefix, Z3_sort ty);
	
	/**
	 * A nonzero p marks a positive label and zero a negative one; labelled subformulas are what
	 * Z3_get_relevant_labels later reports after a check.
	 */
	Z3_ast Z3_mk_label(Z3_context c, Z3_symbol s, int p, Z3_ast a);
	
	// propositional logic
	Z3_ast Z3_mk_true(Z3_context c); 
	Z3_ast Z3_mk_false(Z3_context c);
	Z3_ast Z3_mk_eq(Z3_context c, Z3_ast l, Z3_ast r);
	@Deprecated Z3_ast Z3_mk_distinct(Z3_context c, int num_args, PointerByReference args);
	/**
	 * Yields true only when all num_args terms have pairwise different values; with two arguments
	 * it states the same thing as the negation of Z3_mk_eq.
	 */
	Z3_ast Z3_mk_distinct(Z3_context c, int num_args, Z3_ast[] args);
	Z3_ast Z3_mk_not(Z3_context c, Z3_ast a);
	/**
	 * t1 must be boolean and t2 and t3 must share a sort, which becomes the sort of the result.
	 */
	Z3_ast Z3_mk_ite(Z3_context c, Z3_ast t1, Z3_ast t2, Z3_ast t3);
	Z3_ast Z3_mk_iff(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_implies(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_xor(Z3_context c, Z3_ast t1, Z3_ast t2);
	@Deprecated Z3_ast Z3_mk_and(Z3_context c, int num_args, PointerByReference args);
	/**
	 * Conjunction over num_args terms; with a single argument the result is equivalent to that
	 * argument.
	 */
	Z3_ast Z3_mk_and(Z3_context c, int num_args, Z3_ast[] args);
	@Deprecated Z3_ast Z3_mk_or(Z3_context c, int num_args, PointerByReference args);
	Z3_ast Z3_mk_or(Z3_context c, int num_args, Z3_ast[] args);
	
	// arithmetic
	@Deprecated Z3_ast Z3_mk_add(Z3_context c, int num_args, PointerByReference args);
	Z3_ast Z3_mk_add(Z3_context c, int num_args, Z3_ast[] args);
	@Deprecated Z3_ast Z3_mk_mul(Z3_context c, int num_args, PointerByReference args);
	/**
	 * Multiplication of num_args terms that share one arithmetic sort, either all integers or all
	 * reals.
	 */
	Z3_ast Z3_mk_mul(Z3_context c, int num_args, Z3_ast[] args);
	@Deprecated Z3_ast Z3_mk_sub(Z3_context c, int num_args, PointerByReference args);
	/**
	 * Subtraction folds from the left, so three arguments a, b, c give a - b - c.
	 */
	Z3_ast Z3_mk_sub(Z3_context c, int num_args, Z3_ast[] args);
	
	Z3_ast Z3_mk_unary_minus(Z3_context c, Z3_ast arg);
	/**
	 * For two integers this builds integer division, for two reals ordinary division; both
	 * arguments must have the same sort.
	 */
	Z3_ast Z3_mk_div(Z3_context c, Z3_ast arg1, Z3_ast arg2);
	Z3_ast Z3_mk_mod(Z3_context c, Z3_ast arg1, Z3_ast arg2);
	Z3_ast Z3_mk_rem(Z3_context c, Z3_ast arg1, Z3_ast arg2);
	
	Z3_ast Z3_mk_lt(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_le(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_gt(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_ge(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_int2real(Z3_context c, Z3_ast t1);
	Z3_ast Z3_mk_real2int(Z3_context c, Z3_ast t1);
	Z3_ast Z3_mk_is_int(Z3_context c, Z3_ast t1);
	
	// bitvectors
	Z3_ast Z3_mk_bvnot(Z3_context c, Z3_ast t1);
	Z3_ast Z3_mk_bvredand(Z3_context c, Z3_ast t1);
	Z3_ast Z3_mk_bvredor(Z3_context c, Z3_ast t1);
	Z3_ast Z3_mk_bvand(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvor(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvxor(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvnand(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvnor(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvxnor(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvneg(Z3_context c, Z3_ast t1);
	Z3_ast Z3_mk_bvadd(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvsub(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvmul(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvudiv(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvsdiv(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvurem(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvsrem(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvsmod(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvult(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvslt(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvule(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvsle(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvuge(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvsge(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvugt(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvsgt(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_concat(Z3_context c, Z3_ast t1, Z3_ast t2);
	/**
	 * The result width is high - low + 1 and needs high >= low within the operand; extracting high
	 * 7, low 0 from a 32-bit term gives its lowest 8 bits.
	 */
	Z3_ast Z3_mk_extract(Z3_context c, int high, int low, Z3_ast t1);
	/**
	 * Widens by i bits copying the sign bit, so an 8-bit 0x80 extended by 8 becomes the 16-bit
	 * 0xFF80; Z3_mk_zero_ext fills with zeros instead and gives 0x0080.
	 */
	Z3_ast Z3_mk_sign_ext(Z3_context c, int i, Z3_ast t1);
	Z3_ast Z3_mk_zero_ext(Z3_context c, int i, Z3_ast t1);
	/**
	 * Concatenates i copies of the operand, so repeating a 4-bit term 3 times yields 12 bits.
	 */
	Z3_ast Z3_mk_repeat(Z3_context c, int i, Z3_ast t1);
	Z3_ast Z3_mk_bvshl(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvlshr(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvashr(Z3_context c, Z3_ast t1, Z3_ast t2);
	/**
	 * Rotates by the constant amount i, so rotating the 8-bit 0x81 left by 1 gives 0x03; the ext
	 * variants take the amount as a bit-vector term instead.
	 */
	Z3_ast Z3_mk_rotate_left(Z3_context c, int i, Z3_ast t1);
	Z3_ast Z3_mk_rotate_right(Z3_context c, int i, Z3_ast t1);
	Z3_ast Z3_mk_ext_rotate_left(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_ext_rotate_right(Z3_context c, Z3_ast t1, Z3_ast t2);
	/**
	 * The integer is reduced to n bits, so with n = 8 the integer 300 becomes 300 mod 256 = 44.
	 */
	Z3_ast Z3_mk_int2bv(Z3_context c, int n, Z3_ast t1);
	/**
	 * is_signed chooses the reading of the bits: the 8-bit 0xFF becomes 255 when is_signed is zero
	 * and -1 when it is nonzero.
	 */
	Z3_ast Z3_mk_bv2int(Z3_context c, Z3_ast t1, int is_signed);
	/**
	 * Produces a boolean that holds when t1 + t2 does not overflow; is_signed selects the signed
	 * or unsigned reading of both operands.
	 */
	Z3_ast Z3_mk_bvadd_no_overflow(Z3_context c, Z3_ast t1, Z3_ast t2, int is_signed);
	Z3_ast Z3_mk_bvadd_no_underflow(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvsub_no_overflow(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvsub_no_underflow(Z3_context c, Z3_ast t1, Z3_ast t2, int is_signed);
	Z3_ast Z3_mk_bvsdiv_no_overflow(Z3_context c, Z3_ast t1, Z3_ast t2);
	Z3_ast Z3_mk_bvneg_no_overflow(Z3_context c, Z3_ast t1);
	Z3_ast Z3_mk_bvmul_no_overflow(Z3_context c, Z3_ast t1, Z3_ast t2, int is_signed);
	Z3_ast Z3_mk_bvmul_no_underflow(Z3_context c, Z3_ast t1, Z3_ast t2);
	
	// arrays
	Z3_ast Z3_mk_select(Z3_context c, Z3_ast a, Z3_ast i);
	Z3_ast Z3_mk_store(Z3_context c, Z3_ast a, Z3_ast i, Z3_ast v);
	/**
	 * Every index of the resulting array maps to v, and the array's range is the sort of v.
	 */
	Z3_ast Z3_mk_const_array(Z3_context c, Z3_sort domain, Z3_ast v);
	@Deprecated Z3_ast Z3_mk_map(Z3_context c, Z3_func_decl f, int n, PointerByReference args);
	/**
	 * f must take n arguments, one per array, and the result applies f pointwise at each index
	 * across the n arrays.
	 */
	Z3_ast Z3_mk_map(Z3_context c, Z3_func_decl f, int n, Z3_ast[] args);
	/**
	 * Gives the value the array takes at indices that no store has set, such as v for an array
	 * built with Z3_mk_const_array.
	 */
	Z3_ast Z3_mk_array_default(Z3_context c, Z3_ast array);
	
	// sets
	Z3_sort Z3_mk_set_sort(Z3_context c, Z3_sort ty);
	Z3_ast Z3_mk_empty_set(Z3_context c, Z3_sort domain);
	Z3_ast Z3_mk_full_set(Z3_context c, Z3_sort domain);
	Z3_ast Z3_mk_set_add(Z3_context c, Z3_ast set, Z3_ast elem);
	Z3_ast Z3_mk_set_del(Z3_context c, Z3_ast set, Z3_ast elem);
	@Deprecated Z3_ast Z3_mk_set_union(Z3_context c, int num_args, PointerByReference args);
	Z3_ast Z3_mk_set_union(Z3_context c, int num_args, Z3_ast[] args);
	@Deprecated Z3_ast Z3_mk_set_intersect(Z3_context c, int num_args, PointerByReference args);
	Z3_ast Z3_mk_set_intersect(Z3_context c, int num_args, Z3_ast[] args);
	Z3_ast Z3_mk_set_difference(Z3_context c, Z3_ast arg1, Z3_ast arg2);
	Z3_ast Z3_mk_set_complement(Z3_context c, Z3_ast arg);
	Z3_ast Z3_mk_set_member(Z3_context c, Z3_ast elem, Z3_ast set);
	Z3_ast Z3_mk_set_subset(Z3_context c, Z3_ast arg1, Z3_ast arg2);
	
	// numerals
	@Deprecated Z3_ast Z3_mk_numeral(Z3_context c, Pointer numeral, Z3_sort t);
	/**
	 * The numeral is given as text, so values wider than 64 bits and rationals such as "-3/4" for
	 * a real sort can be written without passing through a Java number.
	 */
	Z3_ast Z3_mk_numeral(Z3_context c, String numeral, Z3_sort t);
	
	/**
	 * Builds the real num / den, for example 1 and 3 give one third; den must not be zero.
	 */
	Z3_ast Z3_mk_real(Z3_context c, int num, int den);
	/**
	 * Java ints are signed, so this covers the values -2147483648 through 2147483647 of the target
	 * sort.
	 */
	Z3_ast Z3_mk_int(Z3_context c, int v, Z3_sort t);
	/**
	 * The int's bits are read as a C unsigned value, so passing -1 yields 4294967295.
	 */
	Z3_ast Z3_mk_unsigned_int(Z3_context c, int v, Z3_sort t);
	Z3_ast Z3_mk_int64(Z3_context c, long v, Z3_sort t);
	/**
	 * The long's bits are read as a C unsigned 64-bit value, so passing -1 yields
	 * 18446744073709551615.
	 */
	Z3_ast Z3_mk_unsigned_int64(Z3_context c, long v, Z3_sort t);
	
	// quantifiers
	@Deprecated Z3_pattern Z3_mk_pattern(Z3_context c, int num_patterns, PointerByReference terms);
	/**
	 * A pattern groups num_patterns terms that together trigger instantiation of a quantifier that
	 * lists it.
	 */
	Z3_pattern Z3_mk_pattern(Z3_context c, int num_patterns, Z3_ast[] terms);
	/**
	 * Builds a de Bruijn variable for the body of a quantifier: index 0 is the last declared bound
	 * variable, so with declarations x then y, index 0 stands for y and index 1 for x.
	 */
	Z3_ast Z3_mk_bound(Z3_context c, int index, Z3_sort ty);
	@Deprecated Z3_ast Z3_mk_forall(Z3_context c, int weight, int num_patterns, PointerByReference patterns, int num_decls, PointerByReference sorts, PointerByReference decl_names, Z3_ast body);
	/**
	 * sorts and decl_names run in parallel over num_decls, and body refers to them through
	 * Z3_mk_bound indices; weight 0 is the default priority for instantiation.
	 */
	Z3_ast Z3_mk_forall(Z3_context c, int weight, int num_patterns, Z3_pattern[] patterns, int num_decls, Z3_sort[] sorts, Z3_symbol[] decl_names, Z3_ast body);
	@Deprecated Z3_ast Z3_mk_exists(Z3_context c, int weight, int num_patterns, PointerByReference patterns, int num_decls, PointerByReference sorts, PointerByReference decl_names, Z3_ast body);
	Z3_ast Z3_mk_exists(Z3_context c, int weight, int num_patterns, Z3_pattern[] patterns, int num_decls, Z3_sort[] sorts, Z3_symbol[] decl_names, Z3_ast body);
	@Deprecated Z3_ast Z3_mk_quantifier(Z3_context c, int is_forall, int weight, int num_patterns, PointerByReference patterns, int num_decls, PointerByReference sorts, PointerByReference decl_names, Z3_ast body);
	/**
	 * is_forall selects the quantifier, nonzero for universal and zero for existential, otherwise
	 * matching the separate forall and exists makers.
	 */
	Z3_ast Z3_mk_quantifier(Z3_context c, int is_forall, int weight, int num_patterns, Z3_pattern[] patterns, int num_decls, Z3_sort[] sorts, Z3_symbol[] decl_names, Z3_ast body);
	@Deprecated Z3_ast Z3_mk_quantifier_ex(Z3_context c, int is_forall, int weight, Z3_symbol quantifier_id, Z3_symbol skolem_id, int num_patterns, PointerByReference patterns, int num_no_patterns, PointerByReference no_patterns, int num_decls, PointerByReference sorts, PointerByReference decl_names, Z3_ast body);
	/**
	 * The two symbols name the quantifier and its Skolem functions, and no_patterns lists terms
	 * that must not be used as triggers.
	 */
	Z3_ast Z3_mk_quantifier_ex(Z3_context c, int is_forall, int weight, Z3_symbol quantifier_id, Z3_symbol skolem_id, int num_patterns, Z3_pattern[] patterns, int num_no_patterns, Z3_ast[] no_patterns, int num_decls, Z3_sort[] sorts, Z3_symbol[] decl_names, Z3_ast body);
	
	@Deprecated Z3_ast Z3_mk_forall_const(Z3_context c, int weight, int num_bound, PointerByReference bound, int num_patterns, PointerByReference patterns, Z3_ast body);
	Z3_ast Z3_mk_forall_const(Z3_context c, int weight, int num_bound, PointerByReference bound, int num_patterns, Z3_pattern[] patterns, Z3_ast body);
	/**
	 * Binds constants rather than de Bruijn indices: each entry of bound is an application made
	 * with Z3_mk_const and converted with Z3_to_app, and occurrences of those constants in body
	 * become the bound variables.
	 */
	Z3_ast Z3_mk_forall_const(Z3_context c, int weight, int num_bound, Z3_app[] bound, int num_patterns, Z3_pattern[] patterns, Z3_ast body);
	@Deprecated Z3_ast Z3_mk_exists_const(Z3_context c, int weight, int num_bound, PointerByReference bound, int num_patterns, PointerByReference patterns, Z3_ast body);
	Z3_ast Z3_mk_exists_const(Z3_context c, int weight, int num_bound, Z3_app[] bound, int num_patterns, Z3_pattern[] patterns, Z3_ast body);
	@Deprecated Z3_ast Z3_mk_quantifier_const(Z3_context c, int is_forall, int weight, int num_bound, PointerByReference bound, int num_patterns, PointerByReference patterns, Z3_ast body);
	Z3_ast Z3_mk_quantifier_const(Z3_context c, int is_forall, int weight, int num_bound, Z3_app[] bound, int num_patterns, Z3_pattern[] patterns, Z3_ast body);
	@Deprecated Z3_ast Z3_mk_quantifier_const_ex(Z3_context c, int is_forall, int weight, Z3_symbol quantifier_id, Z3_symbol skolem_id, int num_bound, PointerByReference bound, int num_patterns, PointerByReference patterns, int num_no_patterns, PointerByReference no_patterns, Z3_ast body);
	Z3_ast Z3_mk_quantifier_const_ex(Z3_context c, int is_forall, int weight, Z3_symbol quantifier_id, Z3_symbol skolem_id, int num_bound, Z3_app[] bound, int num_patterns, Z3_pattern[] patterns, int num_no_patterns, Z3_ast[] no_patterns, Z3_ast body);
	
	// accessors
	int Z3_get_ast_id(Z3_context c, Z3_ast t);
	/**
	 * Ids let callers key maps by declaration without relying on handle addresses.
	 */
	int Z3_get_func_decl_id(Z3_context c, Z3_func_decl f);
	int Z3_get_sort_id(Z3_context c, Z3_sort s);
	int Z3_is_well_sorted(Z3_context c, Z3_ast t);
	int Z3_get_symbol_kind(Z3_context c, Z3_symbol s);
	/**
	 * Valid only for a symbol whose Z3_get_symbol_kind is Z3_INT_SYMBOL.
	 */
	int Z3_get_symbol_int(Z3_context c, Z3_symbol s);
	/**
	 * JNA copies the returned C string into a new Java String as the call returns, so a later
	 * native call that reuses the library's text buffer cannot change the String already in hand.
	 */
	String Z3_get_symbol_string(Z3_context c, Z3_symbol s);
	int Z3_get_ast_kind(Z3_context c, Z3_ast a);
	
	/**
	 * The decimal text of the numeral, with no width limit, for example "-3/4" for a rational.
	 */
	String Z3_get_numeral_string(Z3_context c, Z3_ast a);
	@Deprecated int Z3_get_numeral_small(Z3_context c, Z3_ast a, LongByReference num, LongByReference den);
	/**
	 * Writes numerator and denominator into the buffers; the int result is zero when the value
	 * does not fit into 64-bit numbers.
	 */
	int Z3_get_numeral_small(Z3_context c, Z3_ast a, LongBuffer num, LongBuffer den);
	@Deprecated int Z3_get_numeral_int(Z3_context c, Z3_ast v, IntByReference i);
	/**
	 * The int result reports whether the numeral fits a Java int; when it does not, the buffer's
	 * contents are not to be relied on.
	 */
	int Z3_get_numeral_int(Z3_context c, Z3_ast v, IntBuffer i);
	@Deprecated int Z3_get_numeral_uint(Z3_context c, Z3_ast v, IntByReference u);
	int Z3_get_numeral_uint(Z3_context c, Z3_ast v, IntBuffer u);
	@Deprecated int Z3_get_numeral_uint64(Z3_context c, Z3_ast v, LongByReference u);
	int Z3_get_numeral_uint64(Z3_context c, Z3_ast v, LongBuffer u);
	@Deprecated int Z3_get_numeral_int64(Z3_context c, Z3_ast v, LongByReference u);
	int Z3_get_numeral_int64(Z3_context c, Z3_ast v, LongBuffer u);
	@Deprecated int Z3_get_numeral_rational_int64(Z3_context c, Z3_ast v, LongByReference num, LongByReference den);
	int Z3_get_numeral_rational_int64(Z3_context c, Z3_ast v, LongBuffer num, LongBuffer den);
	
	/**
	 * Returns a Z3_lbool value, Z3_L_UNDEF when the term is not the constant true or false.
	 */
	int Z3_get_bool_value(Z3_context c, Z3_ast a);
	Z3_func_decl Z3_get_app_decl(Z3_context c, Z3_app a);
	int Z3_get_app_num_args(Z3_context c, Z3_app a);
	/**
	 * i runs from 0 to Z3_get_app_num_args minus one; the app must come from Z3_to_app on an
	 * application term.
	 */
	Z3_ast Z3_get_app_arg(Z3_context c, Z3_app a, int i);
	int Z3_get_index_value(Z3_context c, Z3_ast a);
	int Z3_is_quantifier_forall(Z3_context c, Z3_ast a);
	int Z3_get_quantifier_weight(Z3_context c, Z3_ast a);
	int Z3_get_quantifier_num_patterns(Z3_context c, Z3_ast a);
	/**
	 * i runs from 0 to Z3_get_quantifier_num_patterns minus one; the same range rule applies to
	 * the no-pattern, bound name and bound sort getters with their own counts.
	 */
	Z3_pattern Z3_get_quantifier_pattern_ast(Z3_context c, Z3_ast a, int i);
	int Z3_get_quantifier_num_no_patterns(Z3_context c, Z3_ast a);
	Z3_ast Z3_get_quantifier_no_pattern_ast(Z3_context c, Z3_ast a, int i);
	Z3_symbol Z3_get_quantifier_bound_name(Z3_context c, Z3_ast a, int i);
	Z3_sort Z3_get_quantifier_bound_sort(Z3_context c, Z3_ast a, int i);
	Z3_ast Z3_get_quantifier_body(Z3_context c, Z3_ast a);
	int Z3_get_quantifier_num_bound(Z3_context c, Z3_ast a);
	
	Z3_symbol Z3_get_decl_name(Z3_context c, Z3_func_decl d);
	int Z3_get_decl_num_parameters(Z3_context c, Z3_func_decl d);
	/**
	 * idx runs from 0 to Z3_get_decl_num_parameters minus one, and the returned kind decides which
	 * of the typed getters below is valid for that index.
	 */
	int Z3_get_decl_parameter_kind(Z3_context c, Z3_func_decl d, int idx);
	int Z3_get_decl_int_parameter(Z3_context c, Z3_func_decl d, int idx);
	double Z3_get_decl_double_parameter(Z3_context c, Z3_func_decl d, int idx);
	Z3_symbol Z3_get_decl_symbol_parameter(Z3_context c, Z3_func_decl d, int idx);
	Z3_sort Z3_get_decl_sort_parameter(Z3_context c, Z3_func_decl d, int idx);
	Z3_ast Z3_get_decl_ast_parameter(Z3_context c, Z3_func_decl d, int idx);
	Z3_func_decl Z3_get_decl_func_decl_parameter(Z3_context c, Z3_func_decl d, int idx);
	/**
	 * Rational parameters come back as text rather than as a number pair.
	 */
	String Z3_get_decl_rational_parameter(Z3_context c, Z3_func_decl d, int idx);
	
	Z3_symbol Z3_get_sort_name(Z3_context  c, Z3_sort  d);
	Z3_sort Z3_get_sort(Z3_context c, Z3_ast a);
	int Z3_get_domain_size(Z3_context c, Z3_func_decl d);
	Z3_sort Z3_get_domain(Z3_context c, Z3_func_decl d, int i);
	Z3_sort Z3_get_range(Z3_context c, Z3_func_decl d);
	int Z3_get_sort_kind(Z3_context c, Z3_sort t);
	/**
	 * Valid only for sorts whose Z3_get_sort_kind is Z3_BV_SORT, returning the width given to
	 * Z3_mk_bv_sort.
	 */
	int Z3_get_bv_sort_size(Z3_context c, Z3_sort t);
	Z3_sort Z3_get_array_sort_domain(Z3_context c, Z3_sort t);
	Z3_sort Z3_get_array_sort_range(Z3_context c, Z3_sort t);
	
	Z3_func_decl Z3_get_tuple_sort_mk_decl(Z3_context c, Z3_sort t);
	int Z3_get_decl_kind(Z3_context c, Z3_func_decl f);
	int Z3_get_tuple_sort_num_fields(Z3_context c, Z3_sort t);
	Z3_func_decl Z3_get_tuple_sort_field_decl(Z3_context c, Z3_sort t, int i);
	
	int Z3_get_datatype_sort_num_constructors(Z3_context c, Z3_sort t);
	Z3_func_decl Z3_get_datatype_sort_constructor(Z3_context c, Z3_sort t, int idx_c);
	Z3_func_decl Z3_get_datatype_sort_recognizer(Z3_context c, Z3_sort t, int idx_c);
	/**
	 * idx_c selects the constructor and idx_a the field of that constructor, both counted from
	 * zero in the order the datatype was declared.
	 */
	Z3_func_decl Z3_get_datatype_sort_constructor_accessor(Z3_context c, Z3_sort t, int idx_c, int idx_a);
	
	int Z3_get_relation_arity(Z3_context c, Z3_sort s);
	Z3_sort Z3_get_relation_column(Z3_context c, Z3_sort s, int col);
	
	@Deprecated int Z3_get_finite_domain_sort_size(Z3_context c, Z3_sort s, LongByReference size);
	/**
	 * Writes the element count of a finite-domain sort into the buffer; the int result reports
	 * whether the sort had one.
	 */
	int Z3_get_finite_domain_sort_size(Z3_context c, Z3_sort s, LongBuffer size);
	
	// functions to manipulate pattern asts
	int Z3_get_pattern_num_terms(Z3_context c, Z3_pattern p);
	Z3_ast Z3_get_pattern(Z3_context c, Z3_pattern p, int idx);
	
	// helpers
	Z3_ast Z3_simplify(Z3_context c, Z3_ast a);
	@Deprecated Z3_ast Z3_update_term(Z3_context c, Z3_ast a, int num_args, PointerByReference args);
	/**
	 * num_args must equal the current argument count of the application, and the result keeps the
	 * same declaration with the new arguments.
	 */
	Z3_ast Z3_update_term(Z3_context c, Z3_ast a, int num_args, Z3_ast[] args);
	@Deprecated Z3_ast Z3_substitute(Z3_context c, Z3_ast a, int num_exprs, PointerByReference from, PointerByReference to);
	/**
	 * from and to run in parallel over num_exprs, and each occurrence of from[i] is replaced by
	 * to[i], which must have the same sort.
	 */
	Z3_ast Z3_substitute(Z3_context c, Z3_ast a, int num_exprs, Z3_ast[] from, Z3_ast[] to);
	@Deprecated Z3_ast Z3_substitute_vars(Z3_context c, Z3_ast a, int num_vars, PointerByReference to);
	/**
	 * Bound variable index i in the term is replaced by to[i], using the same de Bruijn numbering
	 * as Z3_mk_bound.
	 */
	Z3_ast Z3_substitute_vars(Z3_context c, Z3_ast a, int num_vars, Z3_ast[] to);
	
	// convert asts to asts
	Z3_ast Z3_sort_to_ast(Z3_context c, Z3_sort s);
	Z3_ast Z3_func_decl_to_ast(Z3_context c, Z3_func_decl f);
	Z3_ast Z3_pattern_to_ast(Z3_context c, Z3_pattern p);
	Z3_ast Z3_app_to_ast(Z3_context c, Z3_app a);
	
	/**
	 * Valid only when Z3_get_ast_kind reports an application or a numeral; the app handle then
	 * feeds the Z3_get_app_* accessors.
	 */
	Z3_app Z3_to_app(Z3_context c, Z3_ast a);
	
	// push & pop
	void Z3_push(Z3_context c);
	/**
	 * Discards the assertions made since the last num_scopes pushes, so after two pushes a pop of
	 * 1 leaves one scope open; num_scopes must not exceed Z3_get_num_scopes.
	 */
	void Z3_pop(Z3_context c, int num_scopes);
	int Z3_get_num_scopes(Z3_context c);
	/**
	 * Keeps the AST alive across the next num_scopes pops, so a term built inside a scope can
	 * outlive that scope.
	 */
	void Z3_persist_ast(Z3_context c, Z3_ast a, int num_scopes);
	
	// assertions and checking
	void Z3_assert_cnstr(Z3_context c, Z3_ast a);
	/**
	 * Returns a Z3_lbool check result and writes a model into the output when one is produced;
	 * that model belongs to the caller and is released with Z3_del_model.
	 */
	int Z3_check_and_get_model(Z3_context c, PointerByReference m);
	/**
	 * The array is a one-element output slot; JNA copies the native model handle back into m[0]
	 * after the call.
	 */
	int Z3_check_and_get_model(Z3_context c, Z3_model[] m);
	
	/**
	 * Runs the same satisfiability search as the model-returning variant but returns only the
	 * Z3_lbool result.
	 */
	int Z3_check(Z3_context c);
	
	@Deprecated int Z3_check_assumptions(Z3_context c, int num_assumptions, PointerByReference assumptions, PointerByReference m, PointerByReference proof, IntByReference core_size, PointerByReference core);
	/**
	 * The assumptions hold only for this check; core must have room for num_assumptions entries,
	 * since the unsat core is a subset of them, and core_size reports how many entries were
	 * filled.
	 */
	int Z3_check_assumptions(Z3_context c, int num_assumptions, Z3_ast[] assumptions, Z3_model[] m, Z3_ast[] proof, IntByReference core_size, Z3_ast[] core);
	/**
	 * Same as the overload above, with the core size written into a buffer.
	 */
	int Z3_check_assumptions(Z3_context c, int num_assumptions, Z3_ast[] assumptions, Z3_model[] m, Z3_ast[] proof, IntBuffer core_size, Z3_ast[] core);
	
	@Deprecated int Z3_get_implied_equalities(Z3_context c, int num_terms, PointerByReference terms, IntByReference class_ids);
	/**
	 * class_ids receives one id per term, and terms given the same id are implied equal by the
	 * current assertions; for three terms, ids 0, 0, 2 mean the first two are equal.
	 */
	int Z3_get_implied_equalities(Z3_context c, int num_terms, Z3_ast[] terms, IntByReference class_ids);
	int Z3_get_implied_equalities(Z3_context c, int num_terms, Z3_ast[] terms, IntBuffer class_ids);
	
	/**
	 * Frees a model returned by a check; values read from it must not be used afterwards.
	 */
	void Z3_del_model(Z3_context c, Z3_model m);
	/**
	 * Interrupts a search that is running, so the check returns undefined and
	 * Z3_get_search_failure reports Z3_CANCELED.
	 */
	void Z3_soft_check_cancel(Z3_context c);
	int  Z3_get_search_failure(Z3_context c);
	
	/**
	 * Each literal set returned here and by the two getters below must be released with
	 * Z3_del_literals on the same context.
	 */
	Z3_literals Z3_get_relevant_labels(Z3_context c);
	Z3_literals Z3_get_relevant_literals(Z3_context c);
	Z3_literals Z3_get_guessed_literals(Z3_context c);
	/**
	 * After this call the handle and the indices into it are no longer valid.
	 */
	void        Z3_del_literals(Z3_context c, Z3_literals lbls);
	int         Z3_get_num_literals(Z3_context c, Z3_literals lbls);
	Z3_symbol   Z3_get_label_symbol(Z3_context c, Z3_literals lbls, int idx);
	Z3_ast      Z3_get_literal(Z3_context c, Z3_literals lbls, int idx);
	/**
	 * idx runs from 0 to Z3_get_num_literals minus one; a disabled literal is left out by the next
	 * Z3_block_literals.
	 */
	void        Z3_disable_literal(Z3_context c, Z3_literals lbls, int idx);
	/**
	 * Asserts a constraint ruling out the current combination of enabled literals, so the next
	 * check must find a different one.
	 */
	void        Z3_block_literals(Z3_context c, Z3_literals lbls);
	
	// model
	int Z3_get_model_num_constants(Z3_context c, Z3_model m);
	/**
	 * i runs from 0 to Z3_get_model_num_constants minus one; the constant's value is read by
	 * passing the returned declaration to Z3_eval_func_decl.
	 */
	Z3_func_decl Z3_get_model_constant(Z3_context c, Z3_model m, int i);
	@Deprecated int Z3_eval_func_decl(Z3_context c, Z3_model m, Z3_func_decl decl, PointerByReference v);
	/**
	 * v is a one-element output slot receiving the value; the int result reports whether the model
	 * gives one.
	 */
	int Z3_eval_func_decl(Z3_context c, Z3_model m, Z3_func_decl decl, Z3_ast[] v);
	
	@Deprecated int Z3_is_array_value(Z3_context c, Z3_model m, Z3_ast v, IntByReference num_entries);
	/**
	 * Reports whether v is an array value and writes its entry count, which then sizes the indices
	 * and values arrays for Z3_get_array_value.
	 */
	int Z3_is_array_value(Z3_context c, Z3_model m, Z3_ast v, IntBuffer num_entries);
	
	@Deprecated void Z3_get_array_value(Z3_context c, Z3_model m, Z3_ast v, int num_entries, PointerByReference indices, PointerByReference values, PointerByReference else_value);
	/**
	 * indices and values need num_entries slots each, taken from Z3_is_array_value, and else_value
	 * needs one slot for the value at every index not listed.
	 */
	void Z3_get_array_value(Z3_context c, Z3_model m, Z3_ast v, int num_entries, Z3_ast[] indices, Z3_ast[] values, Z3_ast[] else_value);
	
	int Z3_get_model_num_funcs(Z3_context c, Z3_model m);
	Z3_func_decl Z3_get_model_func_decl(Z3_context c, Z3_model m, int i);
	Z3_ast Z3_get_model_func_else(Z3_context c, Z3_model m, int i);
	/**
	 * i selects the function from 0 to Z3_get_model_num_funcs minus one, and the result bounds j
	 * in the entry getters below.
	 */
	int Z3_get_model_func_num_entries(Z3_context c, Z3_model m, int i);
	int Z3_get_model_func_entry_num_args(Z3_context c, Z3_model m, int i, int j);
	/**
	 * Walks one row of a function's table: i is the function, j the entry and k the argument
	 * position, from 0 to Z3_get_model_func_entry_num_args minus one.
	 */
	Z3_ast Z3_get_model_func_entry_arg(Z3_context c, Z3_model m, int i, int j, int k);
	Z3_ast Z3_get_model_func_entry_value(Z3_context c, Z3_model m, int i, int j);
	
	@Deprecated int Z3_eval(Z3_context c, Z3_model m, Z3_ast t, PointerByReference v);
	/**
	 * Evaluates any term under the model into the one-element slot v; the int result reports
	 * whether evaluation succeeded.
	 */
	int Z3_eval(Z3_context c, Z3_model m, Z3_ast t, Z3_ast[] v);
	
	@Deprecated int Z3_eval_decl(Z3_context c, Z3_model m, Z3_func_decl decl, int num_args, PointerByReference args, PointerByReference v);
	/**
	 * args must hold num_args terms matching the declaration's domain, and the value is written
	 * into v[0].
	 */
	int Z3_eval_decl(Z3_context c, Z3_model m, Z3_func_decl decl, int num_args, Z3_ast[] args, Z3_ast[] v);
	
	// log
	@Deprecated int Z3_open_log(Z3_context c, Pointer filename);
	/**
	 * The int result reports whether the log file could be opened; later calls on the context are
	 * recorded until Z3_close_log.
	 */
	int Z3_open_log(Z3_context c, String filename);
	@Deprecated void Z3_append_log(Z3_context c, Pointer string);
	void Z3_append_log(Z3_context c, String string);
	void Z3_close_log(Z3_context c);
	
	// printing
	void Z3_set_ast_print_mode(Z3_context c, int mode);
	/**
	 * The text layout follows the mode last set with Z3_set_ast_print_mode on this context.
	 */
	String Z3_ast_to_string(Z3_context c, Z3_ast a);
	String Z3_pattern_to_string(Z3_context c, Z3_pattern p);
	String Z3_sort_to_string(Z3_context c, Z3_sort s);
	String Z3_func_decl_to_string(Z3_context c, Z3_func_decl d);
	String Z3_model_to_string(Z3_context c, Z3_model m);

	@Deprecated String Z3_benchmark_to_smtlib_string(Z3_context c, Pointer name, Pointer logic, Pointer status, Pointer attributes, int num_assumptions, PointerByReference assumptions, Z3_ast formula);
	/**
	 * assumptions holds num_assumptions formulas written before formula in the produced benchmark
	 * text.
	 */
	String Z3_benchmark_to_smtlib_string(Z3_context c, String name, String logic, String status, String attributes, int num_assumptions, Z3_ast[] assumptions, Z3_ast formula);
	String Z3_benchmark_to_smtlib_string(Z3_context c, Pointer name, Pointer logic, Pointer status, Pointer attributes, int num_assumptions, Z3_ast[] assumptions, Z3_ast formula);
	
	String Z3_context_to_string(Z3_context c);
	String Z3_statistics_to_string(Z3_context c);
	/**
	 * Returns the truth assignment from the last check as a single term, which the caller can
	 * assert negated to move the search elsewhere.
	 */
	Z3_ast Z3_get_context_assignment(Z3_context c);
	
	// parser interface
	@Deprecated void Z3_parse_smtlib_string(Z3_context c, Pointer str, int num_sorts, PointerByReference sort_names, PointerByReference sorts, int num_decls, PointerByReference decl_names, PointerByReference decls);
	/**
	 * sort_names and sorts run in parallel over num_sorts, and decl_names and decls over
	 * num_decls, letting the parsed text refer to sorts and functions made beforehand; results are
	 * read afterwards with the Z3_get_smtlib_* getters.
	 */
	void Z3_parse_smtlib_string(Z3_context c, String str, int num_sorts, Z3_symbol[] sort_names, Z3_sort[] sorts, int num_decls, Z3_symbol[] decl_names, Z3_func_decl[] decls);
	void Z3_parse_smtlib_string(Z3_context c, Pointer str, int num_sorts, Z3_symbol[] sort_names, Z3_sort[] sorts, int num_decls, Z3_symbol[] decl_names, Z3_func_decl[] decls);
	
	@Deprecated void Z3_parse_smtlib_file(Z3_context c, Pointer file_name, int num_sorts, PointerByReference sort_names, PointerByReference sorts, int num_decls, PointerByReference decl_names, PointerByReference decls);
	void Z3_parse_smtlib_file(Z3_context c, String file_name, int num_sorts, Z3_symbol[] sort_names, Z3_sort[] sorts, int num_decls, Z3_symbol[] decl_names, Z3_func_decl[] decls);
	void Z3_parse_smtlib_file(Z3_context c, Pointer file_name, int num_sorts, Z3_symbol[] sort_names, Z3_sort[] sorts, int num_decls, Z3_symbol[] decl_names, Z3_func_decl[] decls);
	
	/**
	 * Valid after an SMT-LIB parse; i in Z3_get_smtlib_formula runs from 0 to this count minus
	 * one, and the same pairing holds for assumptions, declarations and sorts.
	 */
	int Z3_get_smtlib_num_formulas(Z3_context c);
	Z3_ast Z3_get_smtlib_formula(Z3_context c, int i);
	int Z3_get_smtlib_num_assumptions(Z3_context c);
	Z3_ast Z3_get_smtlib_assumption(Z3_context c, int i);
	int Z3_get_smtlib_num_decls(Z3_context c);
	Z3_func_decl Z3_get_smtlib_decl(Z3_context c, int i);
	int Z3_get_smtlib_num_sorts(Z3_context c);
	Z3_sort Z3_get_smtlib_sort(Z3_context c, int i);
	/**
	 * Holds the parser's message when the last SMT-LIB parse on the context failed.
	 */
	String Z3_get_smtlib_error(Z3_context c);
	
	@Deprecated Z3_ast Z3_parse_z3_string(Z3_context c, Pointer str);
	/**
	 * Parses text into a single term, unlike the SMT-LIB parser, whose results are read back
	 * through the separate getters.
	 */
	Z3_ast Z3_parse_z3_string(Z3_context c, String str);
	
	@Deprecated Z3_ast Z3_parse_z3_file(Z3_context c, Pointer file_name);
	Z3_ast Z3_parse_z3_file(Z3_context c, String file_name);
	
	@Deprecated Z3_ast Z3_parse_smtlib2_string(Z3_context c, Pointer str, int num_sorts, PointerByReference sort_names, PointerByReference sorts, int num_decls, PointerByReference decl_names, PointerByReference decls);
	/**
	 * Uses the same sort and declaration tables as the SMT-LIB parser but returns the parsed
	 * assertions directly as one term.
	 */
	Z3_ast Z3_parse_smtlib2_string(Z3_context c, String str, int num_sorts, Z3_symbol[] sort_names, Z3_sort[] sorts, int num_decls, Z3_symbol[] decl_names, Z3_func_decl[] decls);
	Z3_ast Z3_parse_smtlib2_string(Z3_context c, Pointer str, int num_sorts, Z3_symbol[] sort_names, Z3_sort[] sorts, int num_decls, Z3_symbol[] decl_names, Z3_func_decl[] decls);
	
	@Deprecated Z3_ast Z3_parse_smtlib2_file(Z3_context c, Pointer file_name, int num_sorts, PointerByReference sort_names, PointerByReference sorts, int num_decls, PointerByReference decl_names, PointerByReference decls);
	Z3_ast Z3_parse_smtlib2_file(Z3_context c, String file_name, int num_sorts, Z3_symbol[] sort_names, Z3_sort[] sorts, int num_decls, Z3_symbol[] decl_names, Z3_func_decl[] decls);
	Z3_ast Z3_parse_smtlib2_file(Z3_context c, Pointer file_name, int num_sorts, Z3_symbol[] sort_names, Z3_sort[] sorts, int num_decls, Z3_symbol[] decl_names, Z3_func_decl[] decls);
	
	@Deprecated Z3_ast Z3_parse_simplify_string(Z3_context c, Pointer str, PointerByReference error);
	/**
	 * The int-free signature leaves the term as the only direct result.
	 */
	Z3_ast Z3_parse_simplify_string(Z3_context c, String str, String[] error);
	
	@Deprecated Z3_ast Z3_parse_simplify_file(Z3_context c, Pointer file_name, PointerByReference error);
	Z3_ast Z3_parse_simplify_file(Z3_context c, String file_name, String[] error);
	
	// external theory plugins
	interface Z3_theory_callback_fptr extends Callback { void apply(Z3_theory t); }
	/**
	 * JNA keeps no strong reference to a callback object passed to native code, so each callback
	 * registered below must stay reachable from Java for as long as the library may call it, or it
	 * can be collected and the native call will fail.
	 */
	interface Z3_theory_ast_callback_fptr extends Callback { void apply(Z3_theory t, Z3_ast a); }
	interface Z3_theory_ast_bool_callback_fptr extends Callback { void apply(Z3_theory t, Z3_ast a, int b); }
	interface Z3_theory_ast_ast_callback_fptr extends Callback { void apply(Z3_theory t, Z3_ast n1, Z3_ast n2); }
	interface Z3_theory_final_check_callback_fptr extends Callback { int apply(Z3_theory t); }
	/**
	 * args points to num_args terms; a nonzero return means the callback wrote a reduced term into
	 * r, and zero means no reduction took place.
	 */
	interface Z3_reduce_app_callback_fptr extends Callback { int apply(Z3_theory t, Z3_func_decl d, int num_args, PointerByReference args, PointerByReference r); }
	interface Z3_reduce_eq_callback_fptr extends Callback { int apply(Z3_theory t, Z3_ast n1, Z3_ast n2, PointerByReference r); }
	interface Z3_reduce_distinct_callback_fptr extends Callback { int apply(Z3_theory t, int num_args, PointerByReference args, PointerByReference r); }
	
	@Deprecated Z3_theory Z3_mk_theory(Z3_context c, Pointer name, Pointer ext_data);
	/**
	 * ext_data is stored with the theory and returned unchanged by Z3_theory_get_ext_data, so
	 * callbacks can reach per-theory state from the theory handle alone.
	 */
	Z3_theory Z3_mk_theory(Z3_context c, String name, Pointer ext_data);
	/**
	 * Returns the pointer given when the theory was made, with no copy or interpretation by the
	 * library.
	 */
	Pointer   Z3_theory_get_ext_data(Z3_theory inv);
	Z3_sort   Z3_theory_mk_sort(Z3_context c, Z3_theory t, Z3_symbol s);
	Z3_ast    Z3_theory_mk_value(Z3_context c, Z3_theory t, Z3_symbol n, Z3_sort s);
	Z3_ast    Z3_theory_mk_constant(Z3_context c, Z3_theory t, Z3_symbol n, Z3_sort s);
	@Deprecated Z3_func_decl Z3_theory_mk_func_decl(Z3_context c, Z3_theory t, Z3_symbol n, int domain_size, PointerByReference domain, Z3_sort range);
	Z3_func_decl Z3_theory_mk_func_decl(Z3_context c, Z3_theory t, Z3_symbol n, int domain_size, Z3_sort[] domain, Z3_sort range);
	Z3_context  Z3_theory_get_context(Z3_theory t);
	
	// Callbacks
	void Z3_set_delete_callback(Z3_theory t, Z3_theory_callback_fptr cb);
	/**
	 * Each setter installs one handler on the theory, and a later call for the same event replaces
	 * the previous handler.
	 */
	void Z3_set_reduce_app_callback(Z3_theory t, Z3_reduce_app_callback_fptr cb);
	void Z3_set_reduce_eq_callback(Z3_theory t, Z3_reduce_eq_callback_fptr cb);
	void Z3_set_reduce_distinct_callback(Z3_theory t, Z3_reduce_distinct_callback_fptr cb);
	void Z3_set_new_app_callback(Z3_theory t, Z3_theory_ast_callback_fptr cb);
	void Z3_set_new_elem_callback(Z3_theory t, Z3_theory_ast_callback_fptr cb);
	void Z3_set_init_search_callback(Z3_theory t, Z3_theory_callback_fptr cb);
	void Z3_set_push_callback(Z3_theory t, Z3_theory_callback_fptr cb);
	void Z3_set_pop_callback(Z3_theory t, Z3_theory_callback_fptr cb);
	void Z3_set_restart_callback(Z3_theory t, Z3_theory_callback_fptr cb);
	void Z3_set_reset_callback(Z3_theory t, Z3_theory_callback_fptr cb);
	/**
	 * The handler returns an int, nonzero to accept the current state and zero when it has added
	 * constraints that need another round.
	 */
	void Z3_set_final_check_callback(Z3_theory t, Z3_theory_final_check_callback_fptr cb);
	void Z3_set_new_eq_callback(Z3_theory t, Z3_theory_ast_ast_callback_fptr cb);
	void Z3_set_new_diseq_callback(Z3_theory t, Z3_theory_ast_ast_callback_fptr cb);
	void Z3_set_new_assignment_callback(Z3_theory t, Z3_theory_ast_bool_callback_fptr cb);
	void Z3_set_new_relevant_callback(Z3_theory t, Z3_theory_ast_callback_fptr cb);
	/**
	 * Adds a constraint on the theory's behalf, typically from within one of its callbacks.
	 */
	void Z3_theory_assert_axiom(Z3_theory t, Z3_ast ax);
	void Z3_theory_assume_eq(Z3_theory t, Z3_ast n1, Z3_ast n2);
	void Z3_theory_enable_axiom_simplification(Z3_theory t, int flag);
	/**
	 * Walking from any member with Z3_theory_get_eqc_next visits the other members of its
	 * equivalence class, all of which share the root returned here.
	 */
	Z3_ast Z3_theory_get_eqc_root(Z3_theory t, Z3_ast n);
	Z3_ast Z3_theory_get_eqc_next(Z3_theory t, Z3_ast n);
	/**
	 * i in Z3_theory_get_parent runs from 0 to this count minus one.
	 */
	int Z3_theory_get_num_parents(Z3_theory t, Z3_ast n);
	Z3_ast Z3_theory_get_parent(Z3_theory t, Z3_ast n, int i);
	int Z3_theory_is_value(Z3_theory t, Z3_ast n);
	int Z3_theory_is_decl(Z3_theory t, Z3_func_decl d);
	int Z3_theory_get_num_elems(Z3_theory t);
	Z3_ast Z3_theory_get_elem(Z3_theory t, int i);
	int Z3_theory_get_num_apps(Z3_theory t);
	Z3_ast Z3_theory_get_app(Z3_theory t, int i);

	// Datalog
	
	interface Z3_datalog_reduce_assign_callback_fptr extends Callback { void apply(Z3_context ctx, Z3_func_decl pred, int num_bits, PointerByReference bits, int const_num_bits, PointerByReference const_bits); }
	/**
	 * Both datalog callbacks receive predicate bits through references; the app variant writes its
	 * result into ret_val.
	 */
	interface Z3_datalog_reduce_app_callback_fptr extends Callback { void apply(Z3_context ctx, Z3_func_decl pred, int num_bits, PointerByReference bits, PointerByReference ret_val); }
	
	/**
	 * Rules build up in the context, and a later Z3_datalog_query evaluates against all rules
	 * added so far.
	 */
	void Z3_datalog_add_rule(Z3_context c, Z3_ast rule, Z3_symbol name);
	/**
	 * Returns the answer as a term for the given query over the current rule set.
	 */
	Z3_ast Z3_datalog_query(Z3_context c, Z3_ast query);
	@Deprecated void Z3_datalog_set_predicate_representation(Z3_context c, Z3_func_decl d, int num_relations, PointerByReference relation_kinds);
	/**
	 * relation_kinds holds num_relations symbols naming the representations chosen for the
	 * predicate d.
	 */
	void Z3_datalog_set_predicate_representation(Z3_context c, Z3_func_decl d, int num_relations, Z3_symbol[] relation_kinds);
	@Deprecated void Z3_datalog_parse_file(Z3_context c, Pointer file);
	void Z3_datalog_parse_file(Z3_context c, String file);
	/**
	 * Attaches an existing datalog context pointer, which Z3_datalog_get_context later returns.
	 */
	void Z3_datalog_init(Z3_context c, Pointer datalog_context);
	Pointer Z3_datalog_get_context(Z3_context c);
	void Z3_datalog_set_reduce_assign_callback(Z3_context c, Z3_datalog_reduce_assign_callback_fptr call_back);
	/**
	 * As with the theory callbacks, the callback object must stay reachable from Java while the
	 * context can call it.
	 */
	void Z3_datalog_set_reduce_app_callback(Z3_context c, Z3_datalog_reduce_app_callback_fptr call_back);

	// misc
	int Z3_get_error_code(Z3_context c);
	
	/**
	 * Receives a Z3_error_code value; it must stay reachable from Java for as long as it is
	 * installed.
	 */
	interface Z3_error_handler extends Callback { void apply(int e); }
	/**
	 * Once installed, the handler is called with the error code whenever a call on this context
	 * fails, and Z3_get_error_code still reports the same code afterwards.
	 */
	void Z3_set_error_handler(Z3_context c, Z3_error_handler h);
	
	/**
	 * Records e as the context's current error and passes it to the installed handler, as if a
	 * native call had failed with that code.
	 */
	void Z3_set_error(Z3_context c, int e);
	/**
	 * Takes only an error code, so the message text depends on no context and can be fetched after
	 * the context is gone.
	 */
	String Z3_get_error_msg(int err);
	
	@Deprecated void Z3_get_version(IntByReference major, IntByReference minor, IntByReference build_number, IntByReference revision_number);
	/**
	 * Each buffer receives one component, so four buffers with room for one int each are needed.
	 */
	void Z3_get_version(IntBuffer major, IntBuffer minor, IntBuffer build_number, IntBuffer revision_number);
	
	/**
	 * Takes no context and acts on the library's global memory, affecting every context in the
	 * process.
	 */
	void Z3_reset_memory();
}
