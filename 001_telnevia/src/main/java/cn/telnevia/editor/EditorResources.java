/*
 * Holds the editor's shared integer and string constants, a helper that maps compass-direction
 * codes to draw2d resize cursors, and one shared set of font, color and image registries. The
 * registries live in a single private instance created during class initialization, and static
 * getters hand them out, so every caller uses the same three registries. isCarbon is computed
 * first from the running window system. MASK_COMMAND_OR_CTRL and notCarbon are derived from it, so
 * both must stay declared after it.
 */
package cn.telnevia.editor;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Cursors;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

public class EditorResources {
	
	/**
	 * Not final, so a later assignment changes what readers of isCarbon see, but not
	 * MASK_COMMAND_OR_CTRL or notCarbon, which copy its value once during class initialization.
	 */
	public static boolean isCarbon = "carbon".equals(Platform.getWS());
	
	/**
	 * The direction codes used by cursorForDirection treat north, south, east and west as the bits
	 * 1, 2, 4 and 8, and each diagonal is the OR of two of them: NE is 1|4 = 5, SE is 2|4 = 6 and
	 * SW is 2|8 = 10. South (2) and north-west (1|8 = 9) have no named constant and appear as
	 * literals in the switch.
	 */
	public static final int CURSOR_SIZE_N = 1;
	
	public static final int CURSOR_SIZE_E = 4;
	public static final int CURSOR_SIZE_NE = 5;
	public static final int CURSOR_SIZE_SE = 6;

	/**
	 * CURSOR_MOVE and the codes 11 to 15 are not handled by cursorForDirection, so passing any of
	 * them returns null.
	 */
	public static final int CURSOR_MOVE = 7;

	public static final int CURSOR_SIZE_W = 8;
	
	public static final int CURSOR_SIZE_SW = 10;
	
	public static final int CURSOR_HAND = 11;

	public static final int CURSOR_CROSS = 12;

	public static final int CURSOR_TEXT = 13;
	
	public static final int CURSOR_WAIT = 14;
	
	public static final int CURSOR_ARROW = 15;
	
	public static final int TOOL_SELECT = 20;
	
	public static final int TOOL_MARQUEE = 21;

	public static final int TOOL_CONNECTION = 22;
	
	public static final int TOOL_CREATE = 23;
	
	public static final int TOOL_ZOOM = 24;
	
	public static final int TOOL_PAN = 25;
	
	public static final int STATE_IDLE = 30;
	
	public static final int STATE_DRAG = 32;
	
	public static final int STATE_HOVER = 33;
	
	public static final int STATE_SELECT = 34;
	
	public static final int STATE_RESIZE = 35;
	
	public static final int ACTION_UNDO = 40;
	
	public static final int ACTION_REDO = 41;
	
	public static final int ACTION_DELETE = 42;
	
	public static final int ACTION_COPY = 43;

	public static final int ACTION_PASTE = 44;
	
	public static final int ALIGN_LEFT = 50;

	public static final int ALIGN_RIGHT = 51;

	public static final int ALIGN_TOP = 52;
	
	public static final int ALIGN_BOTTOM = 53;
	
	public static final int ALIGN_CENTER = 54;

	
	public static final int MATCH_WIDTH = 55;
	
	public static final int MATCH_HEIGHT = 56;

	
	public static final int MATCH_SIZE = 57;
	
	public static final int DISTRIBUTE_HORIZONTAL = 58;
	
	public static final int DISTRIBUTE_VERTICAL = 59;

	public static final int ZOOM_IN = 60;
	
	public static final int ZOOM_OUT = 61;
	
	public static final int ZOOM_FIT = 62;
	
	public static final int ZOOM_ACTUAL = 63;
	
	public static final int LAYER_BACK = 70;
	
	public static final int LAYER_FRONT = 71;
	
	public static final int LAYER_UP = 72;

	public static final int LAYER_DOWN = 73;
	
	public static final int GRID_SNAP = 74;

	public static final int GRID_SHOW = 75;

	public static final int RULER_SHOW = 76;

	
	/**
	 * Static fields are initialized top to bottom, so isCarbon must stay declared above this line;
	 * moved above it, this would read false and always pick SWT.CTRL. This is not a compile-time
	 * constant, so reading it triggers class initialization. GraphicalEventDispatcher tests
	 * modifier state against it to set FLAG_4.
	 */
	public static final int MASK_COMMAND_OR_CTRL = isCarbon? SWT.COMMAND : SWT.CTRL;
	
	/**
	 * Each FLAG_ value is a distinct power of two, so they can be combined with | and tested with
	 * &. GraphicalEventDispatcher sets FLAG_4, FLAG_2 and FLAG_8 on the active tool's sink from
	 * the Ctrl or Command, Alt and Shift modifier state.
	 */
	public static final int FLAG_1 = 1;
	
	public static final int FLAG_2 = 2;
	
	public static final int FLAG_4 = 4;
	
	public static final int FLAG_8 = 8;
	
	public static final int FLAG_16 = 16;
	
	public static final int FLAG_32 = 32;
	
	public static final int FLAG_64 = 64;
	
	public static final int FLAG_128 = 128;
	
	public static final int FLAG_256 = 256;
	
	public static final int FLAG_512 = 512;
	
	public static final int FLAG_1024 = 1024;
	
	public static final int FLAG_2048 = 2048;
	
	public static final int FLAG_4096 = 4096;
	
	public static final int OPTION_1 = 1;
	
	public static final int OPTION_2 = 2;
	
	public static final int OPTION_4 = 4;
	
	public static final int OPTION_8 = 8;
	
	/**
	 * Unlike OPTION_1 to OPTION_8, 10 is not a single bit; it equals OPTION_2 | OPTION_8.
	 */
	public static final int OPTION_10 = 10;
	
	public static final int ROLE_1 = 1;
	public static final int ROLE_2 = 2;
	public static final int ROLE_3 = 3;
	public static final int ROLE_4 = 4;
	

	public static final int ROLE_5 = 5;
	public static final int ROLE_6 = 6;
	public static final int ROLE_7 = 7;
	public static final int ROLE_8 = 8;

	public static final int ROLE_9 = 9;
	public static final int ROLE_10 = 10;

	public static final int ROLE_11 = 11;

	public static final int ROLE_12 = 12;

	public static final int ROLE_0 = 0;

	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	/**
	 * KIND_1A and KIND_2A repeat the values of KIND_1 and KIND_2, so one switch cannot hold both
	 * names of a pair as separate case labels.
	 */
	public static final int KIND_1A = 1;
	public static final int KIND_2A = 2;

	public static final int KIND_4 = 4;
	/**
	 * KIND_7 equals KIND_1 | KIND_2 | KIND_4 (1 + 2 + 4).
	 */
	public static final int KIND_7 = 7;
	
	
	
	public static final int KIND_8 = 8;
	public static final int KIND_16 = 16;
	public static final int KIND_32 = 32;
	/**
	 * KIND_56 equals KIND_8 | KIND_16 | KIND_32 (8 + 16 + 32).
	 */
	public static final int KIND_56 = 56;
	

	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_4 = 4;
	public static final int LEVEL_8 = 8;
	public static final int LEVEL_5 = 5;
	public static final int LEVEL_6 = 6;
	public static final int LEVEL_9 = 9;
	public static final int LEVEL_10 = 10;
	
	
	
	public static final int SHAPE_1 = 1;
	public static final int SHAPE_2 = 2;
	public static final int SHAPE_8 = 8;


	public static final int SHAPE_4 = 4;
	/**
	 * SHAPE_12 equals SHAPE_4 | SHAPE_8, and SHAPE_3 below equals SHAPE_1 | SHAPE_2.
	 */
	public static final int SHAPE_12 = 12;

	
	public static final int SHAPE_3 = 3;
	
	public static final int PHASE_0 = 0;
	public static final int PHASE_1 = 1;
	public static final int PHASE_2 = 2;
	public static final int PHASE_3 = 3;
	public static final int PHASE_4 = 4;
	public static final int PHASE_5 = 5;
	public static final int PHASE_6 = 6;
	
	
	
	public static final int SLOT_0 = 0;
	public static final int SLOT_1 = 1;
	
	
	/**
	 * Same value as SLOT_1, so the two cannot be told apart at runtime.
	 */
	public static final int SLOT_1B = 1;
	
	
	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;
	public static final int SLOT_4 = 4;

	public static final int PART_0 = 0;
	public static final int PART_1 = 1;
	public static final int PART_2 = 2;
	public static final int PART_3 = 3;
	public static final int PART_4 = 4;
	public static final int PART_5 = 5;
	

	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	public static final int STEP_3 = 3;
	
	public static final int LIMIT_100 = 100;

	
	/**
	 * Only the string literal exists at runtime, so renaming a constant is harmless while editing
	 * its text changes the key. The NON-NLS markers keep these literals out of externalization.
	 */
	public static final String ADD_CHILD_PROPERTY = "PROP_ADD_CHILD"; //$NON-NLS-1$
	public static final String REMOVE_CHILD_PROPERTY = "PROP_REMOVE_CHILD"; //$NON-NLS-1$
	public static final String MOVE_CHILD_PROPERTY = "PROP_MOVE_CHILD"; //$NON-NLS-1$
	
	
	public static final String GLOBAL_ACTIONS_KEY = "globleActions";
	
	public static final String TEXT_EDITOR_KEY = "textEditor";
	
	
	
	public static final String FOCUS_COLOR_KEY = "FOCUSE_COLOR";
	
	public static final String SELECTION_COLOR_KEY = "SELECTION_COLOR";
	
	public static final String PRESELECTION_COLOR_KEY = "PRESELECTION_COLOR";
	
	public static final int ORDER_0 = 0;
	public static final int ORDER_1 = 1;
	public static final int ORDER_2 = 2;
	public static final int ORDER_3 = 3;
	

	public static final int CATEGORY_0 = 0;
	public static final int CATEGORY_1 = 1;
	public static final int CATEGORY_2 = 2;
	public static final int CATEGORY_3 = 3;
	public static final int CATEGORY_4 = 4;
	

	/**
	 * MODE_A and MODE_D share the value 2, and MODE_B and MODE_E share 4, so a value alone cannot
	 * show which set it came from.
	 */
	public static final int MODE_A = 2;
	public static final int MODE_B = 4;
	public static final int MODE_C = 1;
	
	public static final int MODE_D = 2;
	public static final int MODE_E = 4;
	public static final int MODE_F = 8;
	public static final int MODE_G = 16;
	

	public static final int SCOPE_A = 1;
	public static final int SCOPE_B = 2;
	public static final int SCOPE_C = 4;
	/**
	 * The shifts place SCOPE_D, SCOPE_E and SCOPE_F at bits 16 to 18 (65536, 131072 and 262144),
	 * leaving bits 3 to 15 unused between them and SCOPE_A to SCOPE_C.
	 */
	public static final int SCOPE_D = 1 << 16;
	public static final int SCOPE_E = 1 << 17;
	public static final int SCOPE_F = 1 << 18;
	
	public static final int CHOICE_A = 1;
	
	public static final int CHOICE_B = 2;
	

	public static final int CHOICE_C = 3;
	

	public static final String REFERENCE_CENTER_KEY = "reference.center"; //$NON-NLS-1$
	
	public static final String ANCHOR_SOURCE_KEY = "anchor.source"; //$NON-NLS-1$
	
	public static final String ANCHOR_TARGET_KEY = "anchor.target"; //$NON-NLS-1$
	

	public static final String IMAGE_COMMON_ERROR_KEY = "image.common.error";
	
	/**
	 * Negative, so it cannot equal any of the zero-or-positive codes above.
	 */
	public static final int NO_VALUE = -1;
	
	/**
	 * Computed once from isCarbon, so it mirrors only the value isCarbon had during class
	 * initialization.
	 */
	public static boolean notCarbon = !isCarbon;
	
	public static final int SPAN_1 = 1;
	public static final int SPAN_2 = 2;
	public static final int SPAN_3 = 3;
	
	/**
	 * Returns the draw2d resize cursor for a direction code built from the bits described at
	 * CURSOR_SIZE_N; any other code, including 0 and CURSOR_MOVE, returns null, so callers must
	 * handle null. For example, 2 | 8 = 10 matches CURSOR_SIZE_SW and returns Cursors.SIZESW.
	 */
	public static Cursor cursorForDirection(int direction) {
		switch (direction) {
			case CURSOR_SIZE_SW:
				return Cursors.SIZESW;
			case CURSOR_SIZE_NE:
				return Cursors.SIZENE;
			case CURSOR_SIZE_SE:
				return Cursors.SIZESE;
			case CURSOR_SIZE_W:
				return Cursors.SIZEW;
			case EditorResources.CURSOR_SIZE_E:
				return Cursors.SIZEE;
			case CURSOR_SIZE_N:
				return Cursors.SIZEN;
			case 2: // south
				return Cursors.SIZES;
			case 9: // north west
				return Cursors.SIZENW;
			default:
				return null;
		}
	}

	/**
	 * Created during class initialization after every field above it. All three getters return
	 * fields of this one object, so every caller receives the same registries.
	 */
	private static EditorResources instance = new EditorResources();

	private FontRegistry fontRegistry = new FontRegistry();

	private ColorRegistry colorRegistry = new ColorRegistry();

	private ImageRegistry imageRegistry = new ImageRegistry();

	/**
	 * Private, so the static instance is the only one.
	 */
	private EditorResources() {
	}

	public static FontRegistry getFontRegistry() {
		return instance.fontRegistry;
	}

	public static ColorRegistry getColorRegistry() {
		return instance.colorRegistry;
	}

	public static ImageRegistry getImageRegistry() {
		return instance.imageRegistry;
	}
}
