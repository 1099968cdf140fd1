/*
 * Gives the map editor and its views names for the window's factories. Every constant but three is
 * an alias of an ActionCatalog or platform factory, so a handler registered under it matches that
 * factory's id. Three new retarget ids are added here.
 */
package cn.telnevia.app;

import org.eclipse.ui.actions.ActionFactory;

/**
 * The ids of the window's actions under which the map editor and its views
 * register their handlers (see <code>ActionCatalog</code>), by code.
 */
public class AppActionFactory {

	public static final ActionFactory PROPERTY_SHEET_ID = ActionCatalog.viewProperties;

	public static final ActionFactory FILTER_VIEW_ID = ActionCatalog.viewNavigator;

	public static final ActionFactory EXPORT_MAP_ID = ActionCatalog.saveAsTemplate;

	/**
	 * The same object as the platform's PRINT factory, so handlers go under the platform print id.
	 */
	public static final ActionFactory NEW_WIZARD_ID = ActionCatalog.printAction;

	public static final ActionFactory REPEAT_ID = ActionCatalog.editAction;

	public static final ActionFactory ACTION_11 = ActionCatalog.viewZoomIn;

	public static final ActionFactory ACTION_12 = ActionCatalog.viewZoomOut;

	/**
	 * A new retarget id with a label; the two after it are created with no text.
	 */
	public static final ActionFactory ACTION_13 = new ActionCatalog.RetargetFactory("ACTION_13", //$NON-NLS-1$
			AppMessages.ActionCatalog_ActualSize);

	public static final ActionFactory ACTION_14 = new ActionCatalog.RetargetFactory("ACTION_14", null); //$NON-NLS-1$

	public static final ActionFactory ACTION_15 = new ActionCatalog.RetargetFactory("ACTION_15", null); //$NON-NLS-1$

	/**
	 * The numbered constants point at ActionRegistry's factories, so ACTION_72, ACTION_73 and
	 * ACTION_75 carry the ids "ACTION_FIRST", "ACTION_THIRD" and "ACTION_SECOND".
	 */
	public static final ActionFactory ACTION_72 = ActionCatalog.ActionRegistry.ACTION_FIRST;

	public static final ActionFactory ACTION_73 = ActionCatalog.ActionRegistry.ACTION_THIRD;

	public static final ActionFactory ACTION_75 = ActionCatalog.ActionRegistry.ACTION_SECOND;

	public static final ActionFactory ACTION_150 = ActionCatalog.formatAction;

	public static final ActionFactory ACTION_151 = ActionCatalog.zoomAction;

	public static final ActionFactory ACTION_152 = ActionCatalog.aboutAction;
}
