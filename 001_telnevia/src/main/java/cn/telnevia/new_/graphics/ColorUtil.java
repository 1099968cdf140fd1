package cn.telnevia.new_.graphics;

import cn.telnevia.editor.EditorResources;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * 颜色工具,在整个应用期间缓存所有根据RGB色值创建的颜色
 * 
 */
public class ColorUtil {
	
	/**
	 * 计算底色值
	 */
	private static final int BASE = 10;
	
	/**
	 * 最大通道色值
	 */
	private static final int MAX_CHANNEL = 240;

	/**
	 * 色相分段值, 广谱色共分六段, 每段内一个通道在BASE与MAX_CHANNEL之间渐变
	 */
	private static final int HUE_SEGMENT = MAX_CHANNEL  - 10;  // => 1380 / 6
	
	/**
	 * 调色板颜色
	 */
	private static final RGB[] PALETTE = {
		new RGB(172, 96, 96),
		new RGB(172, 172, 96),
		new RGB(96, 172, 96),
		new RGB(96, 172, 172),
		new RGB(96, 96, 172),
		new RGB(172, 96, 172)
	};

	private ColorUtil() {
	}

	/**
	 * 得到或注册指定键值的颜色. 如果键值对应的色值不存在, 在全局资源中注册并返回
	 * @param key 色名
	 * @param rgb 色值
	 * @return 颜色对象
	 */
	public static Color getOrCreateColor(String key, RGB rgb) {
		ColorRegistry colorRegistry = EditorResources.getColorRegistry();
		// The registry keeps the first RGB stored under a key, so a later call with the same key
		// and another rgb still returns the original colour.
		if (!colorRegistry.hasValueFor(key)) {
			colorRegistry.put(key, rgb);
		}
		return colorRegistry.get(key);
	}

	/**
	 * 根据RGB色值得到颜色
	 * 
	 * @param red
	 *            红色通道
	 * @param green
	 *            绿色通道
	 * @param blue
	 *            蓝色通道
	 * @return SWT颜色对象
	 */
	public static Color getColor(int red, int green, int blue) {
		// Keys are uppercase #RRGGBB, so getColor and registerColor share one entry for the same
		// RGB. A channel outside 0..255 makes the RGB constructor throw.
		return getOrCreateColor(formatHex(red, green, blue), new RGB(red, green, blue));
	}

	/**
	 * 解析16进制颜色码或者 颜色数值字符串 (如(255,255,255))生成颜色
	 */
	public static Color parseColor(String colorHexCode) {
		// Null input gives null rather than an exception.
		if (colorHexCode == null) {
			return null;
		}
		
		String colorText = colorHexCode.trim();
		if(colorText.startsWith("(")) {
			// 解析色值文本
			return parseColorText(colorText);
		}
		// The trimmed text itself is the key, so "#ff0000" or "FF0000" get entries apart from the
		// "#FF0000" key that getColor uses.
		return getOrCreateColor(colorText, parseHex(colorText));
	}

	/**
	 * 解析色值文本 格式位(r, g, b), 如(128,128,128)
	 * 
	 * @param colorText
	 *            色值文本
	 * @return 颜色
	 */
	private static Color parseColorText(String colorText) {
		String text = colorText.trim();
		if(!text.startsWith("(")) {
			return parseColor(text);
		}
		
		// Drops the first and last character, assuming a closing parenthesis. Fewer than three
		// values throws ArrayIndexOutOfBoundsException, and non-numbers throw
		// NumberFormatException.
		String[] values = text.substring(1, text.length() - 1).split(",");
		return getColor(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()), Integer.parseInt(values[2].trim()));
	}
	/**
	 * 注册色值对应的色名
	 * 
	 * @param rgb
	 *            色值
	 * @return 颜色
	 */
	public static Color registerColor(RGB rgb) {
		return getOrCreateColor(toHexString(rgb), rgb);
	}

	/**
	 * 返回颜色色值的16进制格式
	 * 
	 * @param aColor
	 *            颜色
	 * @return 16进制格式色值
	 */
	public static String toHexString(Color aColor) {
		if (aColor == null) {
			return null;
		}
		return formatHex(aColor.getRed(), aColor.getGreen(), aColor.getBlue());
	}

	/**
	 * 返回色值的标准格式文本 例如#FFFFFF、#FC0D8F等
	 * 
	 * @param rgb
	 *            色值
	 * @return 标准色值文本
	 */
	public static String toHexString(RGB rgb) {
		return formatHex(rgb.red, rgb.green, rgb.blue);
	}

	/**
	 * 返回色值代码(6位)，如#FF0000
	 * 
	 * @param red
	 *            红色通道
	 * @param green
	 *            绿色通道
	 * @param blue
	 *            蓝色通道
	 * @return 色值代码
	 */
	public static String formatHex(int red, int green, int blue) {
		return String.format("#%02X%02X%02X", red, green, blue);
	}
	
	/**
	 * 解析6位色值代码
	 * 
	 * @param hex
	 *            色值代码
	 * @return 色值
	 */
	public static RGB parseHex(String hex) {
		String code = hex;
		if(code.startsWith("#")) {
			code = code.substring(1);
		}
		
		try {
			// Only the first six digits after an optional '#' are read. Shorter or non-hex text
			// ends in IllegalArgumentException.
			int red = Integer.valueOf(code.substring(0, 2), 16);
			int green = Integer.valueOf(code.substring(2, 4), 16);
			int blue = Integer.valueOf(code.substring(4, 6), 16);
			return new RGB(red, green, blue);
		}catch(Exception e) {
		}
		throw new IllegalArgumentException(code + " is not a color code.");
	}
	
	/**
	 * 返回颜色值的数值格式
	 * 
	 * @param color
	 *            颜色
	 * @return 数值格式色值
	 */
	public static String toRgbString(Color color) {
		// The output has the "(r,g,b)" form that parseColor reads back.
		return String.format("(%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue());
	}

	/*
	 * 得到指定颜色的深色(各通道取2/3)
	 */
	public static Color darker(Color color) {
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();

		// Multiplying before dividing keeps precision: a channel of 200 becomes 133.
		return getColor(r * 2 / 3, g * 2 / 3, b * 2 / 3);
	}

	/*
	 * 得到原色的浅色(各通道向白色靠近1/2)
	 */
	public static Color lighter(Color color) {
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();

		// Halves the distance to 255: a channel of 100 becomes 177.
		return getColor(r + (255 - r) / 2, g + (255 - g) / 2, b + (255 - b) / 2);
	}

	/*
	 * 得到原色的更浅色(各通道向白色靠近3/4)
	 */
	public static Color brighter(Color color) {
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();

		// A channel of 100 becomes 100 + 155*3/4 = 216.
		return getColor(r + (255 - r) * 3 / 4, g + (255 - g) * 3 / 4, b + (255 - b) * 3 / 4);
	}

	/**
	 * 对比色, 深色返回白色, 否则返回黑色
	 * 
	 * @param color
	 *            色值
	 * @return 对比色
	 */
	public static Color contrastColor(Color color) {
		// White only when all three channels are below 128. (200,0,0) still gets black.
		return color.getRed() < 128 && color.getGreen() < 128 && color.getBlue() < 128 ? ColorConstants.white : ColorConstants.black;
	}

	/**
	 * 预定义颜色
	 * 
	 * @param index
	 *            色相值
	 * @param brightness
	 *            亮度
	 * @return 颜色
	 */
	public static Color getPaletteColor(int index, int brightness) {
		// The modulo keeps the sign, so index must not be negative.
		int idx = index % PALETTE.length;
		return registerColor(PALETTE[idx]);
	}
	
	/**
	 * 广谱色
	 * 
	 * @param index
	 *            序号
	 * @param total
	 *            总数
	 * @return 颜色
	 */
	protected static Color spectrumColor(int index, int total) {
		// A total of zero makes the modulo below throw ArithmeticException. A negative index wraps
		// from the end: -1 of 6 becomes 5, but -6 becomes 6, which the last branch turns into the
		// same colour as index 0.
		int status = Math.abs(total);
		if (index < 0) {
			index = (index % status) + status;
		} else if (index >= status) {
			index = index % status;
		}

		// Spreads indexes over 0..1380, six segments of 230. With total 6, index 0 gives
		// (240,10,10), index 1 gives width 230 and (240,240,10), and index 3 gives width 690 and
		// (10,240,240).
		int width = (int)(HUE_SEGMENT * 6.0 / status * index); 
		if (width >= 0 && width < HUE_SEGMENT) {
			return getColor(MAX_CHANNEL, BASE + width, BASE);
		} else if (width >= HUE_SEGMENT && width < HUE_SEGMENT * 2) {
			int w = HUE_SEGMENT * 2 - width;
			return getColor(BASE + w, MAX_CHANNEL, BASE);
		} else if (width >= HUE_SEGMENT * 2 && width < HUE_SEGMENT * 3) {
			int w = width - HUE_SEGMENT * 2;
			return getColor(BASE, MAX_CHANNEL, BASE + w);
		} else if (width >= HUE_SEGMENT * 3 && width < HUE_SEGMENT * 4) {
			int w = HUE_SEGMENT * 4 - width;
			return getColor(BASE, BASE + w, MAX_CHANNEL);
		} else if (width >= HUE_SEGMENT * 4 && width < HUE_SEGMENT * 5) {
			int w = width - HUE_SEGMENT * 4;
			return getColor(BASE + w, BASE, MAX_CHANNEL);
		} 
		
		// Last segment, fading from magenta back to red. It also takes width 1380 from a wrapped
		// negative index.
		int w = HUE_SEGMENT * 6 - width;
		return getColor(MAX_CHANNEL, BASE, BASE + w);
	}

	/**
	 * 根据颜色计算得到色阶值
	 * 
	 * @param color
	 *            颜色
	 * @return 色阶值
	 */
	public static int getGrayLevel(Color color) {
		return luminance(color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * 根据RGB色值计算得到色阶值
	 * 
	 * @param red
	 *            红色通道
	 * @param green
	 *            绿色通道
	 * @param blue
	 *            蓝色通道
	 * @return 色阶值
	 */
	public static int luminance(int red, int green, int blue) {
		// The weights sum to 1, so the result stays within 0..255. Pure red (255,0,0) gives 76.
		return (int) (red * 0.3 + green * 0.59 + blue * 0.11);
	}

}
