/*
 * Shared integer codes, option key strings, online address strings and default sizes for the
 * application, plus a few static helpers. The helpers hold no logic of their own: most forward to
 * the object returned by UiResources.getInstance(), one reads a plugin preference, and one returns
 * a flag from EditorResources. The only state is viewInstance, which is read from Activator once
 * when the class is first initialised and then returned unchanged. Many integer groups reuse the
 * same values (101 is MODE_RIGHT, MODE_TOP, CHILD_LEFT and LAYOUT_LEFT), so an int is only
 * meaningful together with the group it was taken from.
 */
package cn.telnevia.app;

import cn.telnevia.app.ui.UiResources;
import cn.telnevia.app.views.ViewPanel;
import cn.telnevia.Object.clipboard.ClipboardHandler;
import cn.telnevia.editor.EditorResources;
import cn.telnevia.new_.colorpicker.ColorPalette;
import cn.telnevia.new_.geometry.PrecisionInsets;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.console.MessageConsole;

public class AppConstants {
	
	/** Online addresses */
	public final static String HOME_URL = AppMessages.TelneviaUI_HomeUrl;
	/**
	 * Each address is built by appending one path segment to the one before, so HOME_URL, which
	 * comes from the localised AppMessages bundle, decides the base of all five.
	 */
	public final static String YEAR_URL = HOME_URL + "2007/";  //$NON-NLS-1$
	public final static String SUPPORT_URL  = YEAR_URL + "support/"; //$NON-NLS-1$
	public final static String SURVEY_URL  = YEAR_URL + "survey/"; //$NON-NLS-1$
	public final static String TUTORIAL_URL  = YEAR_URL + "tutorial/"; //$NON-NLS-1$
	public final static String PRIVACY_URL  = YEAR_URL + "privacy/"; //$NON-NLS-1$

	/** Diagram Node types */
	public static final int NODE_TYPE_TOPIC = 100;
	/**
	 * Node types run from 100 to 108 with no gaps, one value per kind of diagram element.
	 */
	public static final int NODE_TYPE_SUBTOPIC = 101;
	public static final int NODE_TYPE_FLOATING = 102;
	public static final int NODE_TYPE_BOUNDARY = 103;
	public static final int NODE_TYPE_SUMMARY = 104;
	public static final int NODE_TYPE_RELATION = 105;
	public static final int NODE_TYPE_NOTE = 106;
	public static final int NODE_TYPE_IMAGE = 107;
	public static final int NODE_TYPE_LINK = 108;

	/** Modes for balancing left and right branches (Map Layouts) */
	public static final int MODE_LEFT = 100;
	/**
	 * MODE_LEFT, MODE_RIGHT and MODE_BOTH take 100 to 102, the same values as the first three node
	 * types, so these ints can only be told apart by where they are used.
	 */
	public static final int MODE_RIGHT = 101;
	public static final int MODE_BOTH = 102;

	/** Modes for balancing upper and lower branches (Map Layouts) */
	public static final int MODE_TOP = 101;
	/**
	 * MODE_TOP shares 101 with MODE_RIGHT and MODE_TOP_BOTTOM shares 102 with MODE_BOTH, so a
	 * stored mode value does not say by itself whether it is a left/right or a top/bottom setting.
	 */
	public static final int MODE_TOP_BOTTOM = 102;
	public static final int MIN_FONT_PERCENT = 40;

	/** Modes for Map Layouts */
	
	public static final int MODE_TREE_RIGHT = 103;
	/**
	 * The layout modes continue from 103 to 106, after MODE_BOTH's 102.
	 */
	public static final int MODE_TREE_DOWN = 104;
	public static final int MODE_ORGANIC = 105;
	public static final int MODE_FISHBONE = 106;
	
	public static final int DEFAULT_FONT_SIZE = 22;

	// Panel IDs
	public static final int PANEL_ID_OUTLINE = 109;
	public static final int PANEL_ID_PROPERTIES = 110;
	public static final int PANEL_ID_NAVIGATOR = 111;
	public static final int PANEL_ID_NOTES = 112;
	/**
	 * Search jumps to 120, leaving 113 to 119 unassigned between the panel IDs.
	 */
	public static final int PANEL_ID_SEARCH = 120;
	// Console
	public static final int PANEL_ID_CONSOLE = 121;
	public static final int PANEL_ID_PREVIEW = 122;

	// View IDs
	public static final int VIEW_ID_MAP = 130;
	public static final int VIEW_ID_TREE = 131;
	public static final int VIEW_ID_OUTLINE = 132;
	public static final int VIEW_ID_PROPERTIES = 133;
	public static final int VIEW_ID_KANBAN = 134;

	// Wizard IDs
	public static final int WIZARD_ID_IMPORT = 140;
	public static final int WIZARD_ID_EXPORT = 141;
	public static final int WIZARD_ID_PRINT = 142;
	public static final int WIZARD_ID_SHARE = 143;
	public static final int WIZARD_ID_PUBLISH = 144;

	// Preference page IDs
	public static final int PREF_ID_GENERAL = 150;
	public static final int PREF_ID_EDITOR = 151;
	public static final int PREF_ID_APPEARANCE = 152;
	public static final int PREF_ID_SHORTCUTS = 153;

	// Dialog IDs
	public static final int DIALOG_ID_ABOUT = 160;
	public static final int DIALOG_ID_LICENSE = 161;
	public static final int DIALOG_ID_UPDATE = 162;
	public static final int DIALOG_ID_FEEDBACK = 163;

	// Job IDs
	public static final int JOB_ID_SAVE = 170;
	public static final int JOB_ID_LOAD = 171;
	public static final int JOB_ID_EXPORT = 172;

	// Child directions
	public static final int CHILD_LEFT = 101;
	public static final int CHILD_RIGHT = 102;
	public static final int CHILD_UP = 103;
	public static final int CHILD_DOWN = 104;
	public static final int CHILD_CENTER = 105;

	// Layout sides
	public static final int LAYOUT_LEFT = 101;
	public static final int LAYOUT_RIGHT = 102;

	// Line styles
	public static final int STYLE_SOLID = 1;
	public static final int STYLE_DASHED = 2;
	public static final int STYLE_DOTTED = 3;
	public static final int STYLE_DOUBLE = 4;
	public static final int STYLE_NONE = 5;
	
	public static final String TOOLBAR_FILE_ID = "toolbar.file"; //$NON-NLS-1$
	public static final String TOOLBAR_CMD_ID = "toolbar.cmd"; //$NON-NLS-1$
	public static final String TOOLBAR_EDIT_ID = "toolbar.edit"; //$NON-NLS-1$
	public static final String TOOLBAR_VIEW_ID = "toolbar.view"; //$NON-NLS-1$
	public static final String TOOLBAR_INSERT_ID = "toolbar.insert"; //$NON-NLS-1$
	public static final String TOOLBAR_MINDMAP_ID = "toolbar.mindmap"; //$NON-NLS-1$
	public static final String TOOLBAR_NAV_ID = "toolbar.nav"; //$NON-NLS-1$

	/**
	 * Equal to Integer.MAX_VALUE, 2147483647; adding 1 to it wraps around to Integer.MIN_VALUE.
	 */
	public static final int INT_MAX = 0x7FFFFFFF;
/**
 * -1 lies outside any non-negative index, so it cannot be confused with a real position;
 * FIRST_INDEX starts counting at 1, not 0.
 */
public final static int NO_SELECTION = -1;
public final static int FIRST_INDEX = 1;

/**
 * The key text differs from the constant name (EXPORT_PATH_KEY holds "EXP_PATH"), so search for
 * the literal as well as the name when tracing where a key is read or written.
 */
public static final String OPEN_NOW_KEY = "OPEN_NOW";
public static final String DEST_FILE_KEY = "DEST_FILE";
public static final String EXPORT_PATH_KEY = "EXP_PATH";
public static final String EXPORT_IMAGE_TYPE_KEY = "EXP_IMAGE_TYPE";
public static final String EXPORT_SUFFIX_KEY = "EXP_SUFFIX";
public static final String EXPORT_OVERFLOW_KEY = "EXP_OVERFLOW";
public static final String EXPORT_MULTI_KEY = "EXP_MULTI";
public static final String EXPORT_PREVIEW_KEY = "EXP_PREVIEW";
public static final String EXPORT_MARGIN_KEY = "EXP_MARGIN";

public static final String INCLUDE_OVERVIEW_KEY = "INCLUDE_OVERVIEW";
public static final String SEPARATE_OVERVIEW_KEY = "SEPARATE_OVERVIEW";
public static final String INCLUDE_MARKERS_KEY = "INCLUDE_MARKERS";
public static final String INCLUDE_NOTES_KEY = "INCLUDE_NOTES";
public static final String STYLE_MAPPING_KEY = "STYLE_MAPPING_CONTENT";

public static final String LEVEL_KEY = "LEVEL";
public static final String INCLUDE_PARENT_KEY = "INCLUDE_PARENT";
public static final String ALWAYS_MAP_LAYOUT_KEY = "ALWAYS_MAP_LAYOUT";
public static final String INCLUDE_PLUS_MINUS_KEY = "INCLUDE_PLUSMINUS";
public static final String AUTO_RESIZE_KEY = "AUTO_RESIZE";
public static final String SET_BORDER_KEY = "SET_BORDER";

public static final String EXPORT_IMAGE_BACKGROUND_KEY = "EXP_IMAGE_BACKGROUND";
public static final String PAGE_MARGINS_KEY = "PAGE_MARGINS";
public static final String NO_GRADIENT_KEY = "NO_GRADIENT";
public static final String WATER_PRINT_KEY = "WATER_PRINT";
public static final String DPI_KEY = "DPI";

public static final int ZERO_VALUE = 0;
public static final int ONE_VALUE = 1;
public static final int MAX_ZOOM_PERCENT = 1000;
public static final int TWO_VALUE = 2;
public static final int THREE_VALUE = 3;

public static final PrecisionInsets DEFAULT_SCALE = new PrecisionInsets(5.0);

//Alignment
public static final int ALIGN_LEFT = 0;
public static final int ALIGN_CENTER = 1;
public static final int ALIGN_RIGHT= 2;
public static final int ALIGN_JUSTIFY= 3;

/**
 * ALIGN_TOP takes 4, after the horizontal alignments 0 to 3, so it does not collide with any of
 * them.
 */
public static final int ALIGN_TOP  = 4;

// Anchor directions
public static final int ANCHOR_NORTH = 0;
/**
 * Anchors run clockwise from north as 0 to 3, so (d + 2) % 4 gives the opposite side, for example
 * EAST 1 gives 3, which is WEST.
 */
public static final int ANCHOR_EAST = 1;
public static final int ANCHOR_SOUTH = 2;
public static final int ANCHOR_WEST = 3;

public static final String ANCHOR_RELATIONSHIP_KEY = "anchor.relationship";

public static final String REFERENCE_TARGET_KEY = "reference.target";

public static final String KEY_MARKER_KEY = "keyMarker";

public static final int MAX_NODES = 500;
public static final int MIN_NODE_WIDTH = 10;
public static final int DEFAULT_SPACING = 15;
public static final int DEFAULT_NODE_WIDTH = 100;
/**
 * draw2d Dimension and Insets have public, writable fields, and this single shared instance is
 * seen by every caller, so callers should copy it before changing it.
 */
public static final Dimension DEFAULT_IMAGE_SIZE = new Dimension(256, 256);
public static final Insets DEFAULT_INSETS = new Insets(5);

public static final int MAX_WIDTH = 200;
public static final int PADDING = 2;
public static final int BORDER_WIDTH = 4;

// TOOLBAR
public static final int TOOLBAR_HEIGHT = 28;
public static final Dimension ICON_SIZE = new Dimension(16, 16);
/**
 * 9999 by 9999 serves as an upper bound on size.
 */
public static final Dimension MAX_SIZE = new Dimension(9999, 9999);
public static final int DEFAULT_WIDTH = 150;
/**
 * Returns the current value of EditorResources.isCarbon on each call and caches nothing.
 */
public static boolean isPresentationMode() {
    return EditorResources.isCarbon;
}

/**
 * Hands back the ClipboardHandler held by UiResources, so every caller sees the same object that
 * UiResources keeps.
 */
public static ClipboardHandler getCurrentModel() {
      return UiResources.getInstance().getModel();
}

/**
 * Each of the next three helpers passes its arguments straight to the matching UiResources method
 * and adds no checks of its own.
 */
public static void addActionToMenu(final IAction action, final Menu menu) {
   UiResources.getInstance().addMenuItem(action, menu);
}

public static void addManagerToMenu(final IMenuManager manager, final Menu menu) {
   UiResources.getInstance().fillMenu(manager, menu);
}

public static void addManagerToToolBar(final IToolBarManager manager, final ToolBar bar) {
   UiResources.getInstance().fillToolBar(manager, bar);
}

public static boolean isAnimationShown() {
    // Reads "SHOW_ANIMATION" from the plugin's preference store on every call; the legacy
    // Preferences getBoolean returns false when the key has never been set.
    return Activator.getDefault().getPluginPreferences().getBoolean("SHOW_ANIMATION"); 
}

public static void refreshView() {
      // The only work done here is UiResources.saveAllEditors; no other redraw or refresh step is
      // performed.
      UiResources.getInstance().saveAllEditors();
}

/**
 * Assigned once during static initialisation, so a view panel that Activator provides later is not
 * picked up here, and the value can stay null.
 */
private static ViewPanel viewInstance = Activator.getViewPanel();

public static ViewPanel getViewInstance() {
   return viewInstance;
}

/**
 * Lets callers test the cached panel before using getViewInstance.
 */
public static boolean isViewInstanceNull() {
   return viewInstance == null;
}

public static IStructuredContentProvider getContentProvider() {
      return UiResources.getInstance().getContentProvider();
}

public static ILabelProvider getLabelProvider() {
      return UiResources.getInstance().getLabelProvider();
} 
  
  public static MessageConsole getConsole() {
      return UiResources.getInstance().getConsole();
}

/**
 * Despite the method name, what it returns is the ColorPalette that UiResources holds.
 */
public static ColorPalette getDataModel() {
      return UiResources.getInstance().getColorPalette();
}

public final static int SNAP_GRID = 4;
  
}
