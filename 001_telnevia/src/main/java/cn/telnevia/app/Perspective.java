package cn.telnevia.app;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The Telnevia Perspective. Contains view stacks to the right of and below the
 * editor area and default visibility of some existing views
 * 
 */
public class Perspective implements IPerspectiveFactory {

	/** The Outline view id */
	public static final String CONTENT_OUTLINE_ID = "org.eclipse.ui.views.ContentOutline"; //$NON-NLS-1$

	/** The property sheet view id */
	public static final String PROPERTY_SHEET_ID = "org.eclipse.ui.views.PropertySheet"; //$NON-NLS-1$

	/**
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {
		Rectangle rect = Display.getCurrent().getClientArea();
		final int RIGHT_COLUMN_PIXELS_WIDTH = 225;
		// For a client area 1600 wide: 1 - 225/1600 ≈ 0.86, so the right column takes about 225
		// px.
		final float RIGHT_COLUMN_PERCENT = (float) (1.0 - ((double) RIGHT_COLUMN_PIXELS_WIDTH / rect.width));
		final int TOP_RIGHT_ROW_PIXELS_HEIGHT = 120;
		// For a height of 900: 1 - 120/900 ≈ 0.87, so the bottom row is about 120 px high.
		final float TOP_ROW_PERCENT = (float) (1.0 - ((double) TOP_RIGHT_ROW_PIXELS_HEIGHT / rect.height));

		IFolderLayout folderL = layout.createFolder("folder1", IPageLayout.RIGHT, RIGHT_COLUMN_PERCENT, //$NON-NLS-1$
				layout.getEditorArea());
		folderL.addView(IPageLayout.ID_OUTLINE);
		folderL.addView("cn.telnevia.standard.views.notes"); //$NON-NLS-1$
		// Splits folder1 in half, with this folder below it; folder1 must already exist, since it
		// is the reference.
		folderL = layout.createFolder("folder2", IPageLayout.BOTTOM, 0.5f, "folder1"); //$NON-NLS-1$ //$NON-NLS-2$
		folderL.addView("cn.telnevia.standard.views.mapMarkers"); //$NON-NLS-1$
		folderL.addView("cn.telnevia.standard.views.filter"); //$NON-NLS-1$
		folderL = layout.createFolder("folder3", IPageLayout.BOTTOM, TOP_ROW_PERCENT, layout //$NON-NLS-1$
				.getEditorArea());
		folderL.addView(IPageLayout.ID_PROP_SHEET);
		folderL.addView("cn.telnevia.standard.views.template"); //$NON-NLS-1$
		// Only reserves a place in folder3; the console appears there once it is opened.
		folderL.addPlaceholder("org.eclipse.ui.console.ConsoleView"); //$NON-NLS-1$

		layout.addShowViewShortcut(CONTENT_OUTLINE_ID);
		layout.addShowViewShortcut(PROPERTY_SHEET_ID);
		layout.addShowViewShortcut("cn.telnevia.standard.views.notes"); //$NON-NLS-1$
		layout.addShowViewShortcut("cn.telnevia.standard.views.mapMarkers"); //$NON-NLS-1$
		layout.addShowViewShortcut("cn.telnevia.standard.views.filter"); //$NON-NLS-1$
		layout.addShowViewShortcut("cn.telnevia.standard.views.template"); //$NON-NLS-1$
	}

}
