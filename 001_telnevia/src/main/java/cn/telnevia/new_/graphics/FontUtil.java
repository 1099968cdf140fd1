/*
 * Builds SWT fonts from text of the form (name,size,styles) and caches them in the editor's font
 * registry keyed by text, so repeated requests return one shared Font. It also prepares the system
 * font and a bold copy when the class loads, which needs a current Display on the loading thread.
 */
package cn.telnevia.new_.graphics;

import cn.telnevia.editor.EditorResources;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * 字体工具
 * <p>
 * 字体由字体名、字体大小和字体样式三部分组成，用字符串表示形式为：(字体名,字体大小,字体样式字符)
 * <p>
 * 其中，字体名即具体字体的名称，如宋体、仿宋体、楷体、黑体、魏碑等 字体大小是一个整型数字，就是字体显示时具体的大小，
 * <p>
 * 字体样式为：b-- 粗体字 i -- 斜体字 例如：(宋体,20,bi) 表示宋体、20个字点、粗斜体字
 * 
 * 显然，如果是正常字样，则不需要指定字体样式了.
 * 
 */
public class FontUtil {

	/**
	 * 每英寸点数
	 */
	public static final int POINTS_PER_INCH = 72;

	/**
	 * 系统默认字体
	 */
	public static final Font SYSTEM_FONT = Display.getCurrent().getSystemFont();

	/**
	 * 加粗系统默认字体 
	 */
	public static Font boldFont;
	
	static {
		// setStyle replaces the whole style, so each entry becomes plain bold before a new font is
		// built on the system font's device.
		FontData[] fontData = SYSTEM_FONT.getFontData();
		for (FontData fd: fontData) {
			fd.setStyle(SWT.BOLD);
		}
		boldFont = new Font(SYSTEM_FONT.getDevice(), fontData);
	}
	
	private FontUtil() {
	}

	/**
	 * 解析格式化成字符串的字体数据
	 * 
	 * @param fontDataText 字符串字体
	 * @return 字体数据
	 */
	public static FontData parseFontData(String fontDataText) {
		// The first and last characters are dropped unchecked as parentheses; "(宋体,20,bi)" yields
		// ["宋体", "20", "bi"], and fewer than two values throws.
		String dataLine = fontDataText.trim();
		String values[] = dataLine.substring(1, dataLine.length() - 1).split(",");

		String fontName = values[0].trim();
		int size = Integer.parseInt(values[1].trim());
		int style = SWT.NORMAL;

		// 解析字体样式字符
		if (values.length > 2) {
			// Style letters are case-insensitive; letters other than b and i are ignored.
			Set<Character> styleChars = new HashSet<Character>();
			for (char c : values[2].trim().toLowerCase().toCharArray()) {
				styleChars.add(c);
			}
			if (styleChars.contains('b')) {
				style = style | SWT.BOLD;
			}
			if (styleChars.contains('i')) {
				style = style | SWT.ITALIC;
			}
		}

		return new FontData(fontName, size, style);
	}

	/**
	 * 格式化SWT字体数据成标准字符串
	 * 
	 * @param fontData 字体数据
	 * @return 标准字体
	 */
	public static String formatFontData(FontData fontData) {
		StringBuffer s = new StringBuffer();

		// 得到FontData对象的值域
		int style = fontData.getStyle();
		int bold = style & SWT.BOLD;
		int italic = style & SWT.ITALIC;

		// 输出字串：格式为：“(宋体,12,bi)”
		s.append("(");
		s.append(fontData.getName());
		s.append(",");
		s.append(fontData.getHeight());
		if (bold != 0 || italic != 0) {
			s.append(",");
			if (bold != 0) {
				s.append("b");
			}
			if (italic != 0) {
				s.append("i");
			}
		}
		s.append(")");
		return s.toString();
	}

	public static Font getFont(FontData fontData) {
		// The key is the formatted text, so FontData equal in name, height and bold/italic share
		// one entry even if other fields differ.
		String key = formatFontData(fontData);
		FontRegistry fontRegistry = EditorResources.getFontRegistry();
		if(!fontRegistry.hasValueFor(key)) {
			fontRegistry.put(key, new FontData[] {fontData});
		}
		return fontRegistry.get(key);
	}
	
	/**
	 * The raw text is the key, so "(宋体,12,B)" and "(宋体,12,b)" get separate entries; parsing
	 * happens only on a miss.
	 */
	public static Font getFont(String fontDataText) {
		FontRegistry fontRegistry = EditorResources.getFontRegistry();
		if(!fontRegistry.hasValueFor(fontDataText)) {
			fontRegistry.put(fontDataText, new FontData[] {parseFontData(fontDataText)});
		}
		return fontRegistry.get(fontDataText);
	}
}
