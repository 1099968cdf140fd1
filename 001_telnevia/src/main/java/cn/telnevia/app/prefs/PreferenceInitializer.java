/*
 * Supplies default preference values, written to the default scope under the bundle's symbolic
 * name, so values the user sets in other scopes override them. It covers general behaviour, copy
 * options, numbering, note and print fonts, margins, header and footer, and image options.
 */
package cn.telnevia.app.prefs;

import cn.telnevia.app.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.widgets.Display;

/**
 * 默认配置的初始化
 * 
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#
	 * initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		// 为默认的范围创建节点
		IEclipsePreferences node = new DefaultScope().getNode(Activator
				.getDefault().getBundle().getSymbolicName());

		// 常规设置
		node.putBoolean("WELCOME_ON_STARTUP", true);
		node.putBoolean("SHOW_ANIMATION", true);
		node.putBoolean("AUTO_SAVE", false);
		node.putInt("AUTO_SAVE_TIME", 5);
		node.putBoolean("SHOW_USED_WORKBOOK", true);
		node.putInt("USED_WORKBOOK_NUM", 8);
		node.putInt("UNDO_LIMIT", 100);

		// 编辑设置
		node.putBoolean("COPY_IMAGE", true);
		// Both copy defaults are true, which selects "text and image" and checks the notes box on
		// the paste page.
		node.putBoolean("COPY_NOTES", true);

		// 编号设置
		node.putBoolean("AUTO_NUMBERING", false);

		// 默认系统字体，备注的默认设置
		String defaultFont = Display.getCurrent().getSystemFont().getFontData()[0]
				.toString();
		// Display.getCurrent() returns null off the UI thread, so this must run on the UI thread.
		// The first FontData of the system font is stored in string form and reused for notes,
		// header and footer.
		node.put("NOTES_FONT", defaultFont);

		// 打印边距
		double margin = 5;
		// All four margins share the same value, 5.
		node.putDouble("PAGE_MARGIN_TOP", margin);
		node.putDouble("PAGE_MARGIN_LEFT", margin);
		node.putDouble("PAGE_MARGIN_RIGHT", margin);
		node.putDouble("PAGE_MARGIN_BOTTOM", margin);

		// 页眉页脚
		node.put("PAGE_HEADER_TEXT", "");
		// Header text defaults to empty, while the footer gets a localized default text; the two
		// alignments are stored as 2 and 1.
		node.put("PAGE_HEADER_FONT", defaultFont);
		node.putInt("PAGE_HEADER_ALIGNMENT", 2);
		node
				.put("PAGE_FOOTER_TEXT",
						PreferenceMessages.PreferenceInitializer_DefaultFooterText);
		node.put("PAGE_FOOTER_FONT", defaultFont);
		node.putInt("PAGE_FOOTER_ALIGNMENT", 1);
		// 图形设置
		node.putBoolean("IMAGE_BORDER", true);
		node.putBoolean("IMAGE_BACKGROUND", true);
		node.putInt("IMPORT_TO", 1);
		node.putBoolean("KEEP_SCALE", true);
	}
}
