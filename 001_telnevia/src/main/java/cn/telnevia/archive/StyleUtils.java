/*
 * Helpers that read typed style values from a Settings object by key, write them back as strings,
 * and convert between dotted keys and nested style elements in XML. Readers return the caller's
 * default when a value is missing, and for most types also when it is empty. Colours and fonts
 * treat $none and $system as special values. writeStyles splits each dotted key into a chain of
 * style elements, and readStyleNodes walks such chains back, joining their key attributes with
 * dots.
 */
package cn.telnevia.archive;

import cn.telnevia.new_.graphics.ColorUtil;
import cn.telnevia.new_.graphics.FontUtil;
import cn.telnevia.model2.SettingEntry;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.StyleKeys;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StyleUtils {

	private StyleUtils() {
	}

	/**
	 * Prefixes key with t and a dot, or returns key unchanged when t is null or empty:
	 * joinKey("topic", "fill") gives "topic.fill", and joinKey("", "fill") gives "fill".
	 */
	public static final String joinKey(String t, String key) {
		return t != null && !"".equals(t) ? t + "." + key : key;
	}

	public static final SettingEntry withPrefix(String t, SettingEntry entry) {
		return new SettingEntry(joinKey(t, entry.getKey()), entry.getValue(),
				entry.getDefaultValue());
	}

	/**
	 * Builds a new array in which each entry is re-created under prefix t, leaving the input
	 * entries as they are.
	 */
	public static final SettingEntry[] withPrefixAll(String t,
			SettingEntry... list) {
		SettingEntry[] values = new SettingEntry[list.length];
		for (int i = 0; i < values.length; i++)
			values[i] = withPrefix(t, list[i]);
		return values;
	}

	/**
	 * Reverses joinKey for a non-empty prefix by dropping t's length plus one for the dot, without
	 * checking the text: stripPrefix("topic.fill", "topic") gives "fill", and a key shorter than
	 * that throws.
	 */
	public static final String stripPrefix(String key, String t) {
		return key.substring(t.length() + 1);
	}

	public static Color parseColor(String value) {
		if (value == null || "".equals(value)) {
			return null;
		}
		return ColorUtil.parseColor(value);
	}

	public static Font parseFont(String value) {
		if (value == null || "".equals(value)) {
			return null;
		}
		return FontUtil.getFont(value);
	}

	public static FontData parseFontData(String value) {
		if (value == null || "".equals(value)) {
			return null;
		}
		return FontUtil.parseFontData(value);
	}

	/**
	 * Any non-empty value other than true, in any case, reads as false, because
	 * Boolean.parseBoolean accepts only that word.
	 */
	public static boolean getBoolean(Settings set, String key, boolean val) {
		String value = set.getValue(key);
		if (value == null || "".equals(value)) {
			return val;
		}
		return Boolean.parseBoolean(value);
	}

	/**
	 * Only a missing value falls back to val; an empty string goes on to toColor and comes back as
	 * null through parseColor.
	 */
	public static Color getColor(Settings set, String key, Color val) {
		String value = set.getValue(key);
		if (value == null) {
			return val;
		}
		return toColor(key, value);
	}

	/**
	 * $none means no colour and returns null. $system maps fill, line and text keys to the widget
	 * background, border and foreground system colours, and any other key to black.
	 * Display.getCurrent() is set only on the SWT user-interface thread, so the $system case must
	 * run there.
	 */
	public static Color toColor(String key, String value) {
		if ("$none".equalsIgnoreCase(value)) {
			return null;
		} else {
			if ("$system".equalsIgnoreCase(value)) {
				if (StyleKeys.FILL_COLOR_KEY.equalsIgnoreCase(key)) {
					return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
				} else if (StyleKeys.LINE_COLOR_KEY.equalsIgnoreCase(key)) {
					return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BORDER);
				} else if (StyleKeys.TEXT_COLOR_KEY.equalsIgnoreCase(key)) {
					return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
				} else {
					return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
				}
			} else {
				return parseColor(value);
			}
		}
	}

	public static Font getFont(Settings set, String key, Font defaultFont) {
		String value = set.getValue(key);
		// $system selects the shared system font; otherwise any value that parseFont turns into
		// null, including a missing or empty one, gives defaultFont.
		if ("$system".equalsIgnoreCase(value)) {// system default
			return FontUtil.SYSTEM_FONT;
		}
		Font ft = parseFont(value);
		return ft == null ? defaultFont : ft;
	}

	public static FontData getFontData(Settings set, String key,
			FontData defaultFontData) {
		FontData d = parseFontData(set.getValue(key));
		return d == null ? defaultFontData : d;
	}

	/**
	 * A non-numeric value throws NumberFormatException from Integer.parseInt instead of returning
	 * val.
	 */
	public static int getInt(Settings set, String key, int val) {
		String value = set.getValue(key);
		if (value == null || "".equals(value)) {
			return val;
		}
		return Integer.parseInt(value);
	}

	public static String getString(Settings set, String key, String val) {
		return set.getValueOr(key, val);
	}

	public static void setBoolean(Settings set, String key, boolean newValue) {
		set.put(key, Boolean.toString(newValue));
	}

	public static void setColor(Settings set, String key, Color color) {
		set.put(key, ColorUtil.toRgbString(color));
	}

	public static void setInt(Settings set, String key, int newValue) {
		set.put(key, Integer.toString(newValue));
	}

	/**
	 * Nothing is written for a null or empty Settings. Each dotted key becomes nested style
	 * elements under one styles element, and keys with the same prefix share elements:
	 * topic.fill=red and topic.line=blue give one style with key topic and two children, fill with
	 * value red and line with value blue. Only the last element of a chain gets a value attribute.
	 */
	public static void writeStyles(Element parent, Settings set) {
		if (set == null) {
			return;
		}
		Map<String, String> map = set.getEntries();
		if (map.isEmpty()) {
			return;
		}
		Element element = XmlUtils.appendElement(parent, "styles");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String[] list = entry.getKey().split("\\.");
			Element p = element;
			for (String key : list) {
				Element child = findChildByKey(p, key);
				if (child == null) {
					child = XmlUtils.appendElement(p, "style");
					XmlUtils.setAttribute(child, "key", key);
				}
				p = child;
			}
			XmlUtils.setAttribute(p, "value", entry.getValue());
		}
	}

	/**
	 * Searches only direct element children, of any tag, for a matching key attribute; an element
	 * without that attribute has the empty string and never matches a non-empty key.
	 */
	private static Element findChildByKey(Element p, String key) {
		NodeList list = p.getChildNodes();
		Element child;
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i) instanceof Element) {
				child = (Element) list.item(i);
				if (key.equals(child.getAttribute("key"))) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first reverse of writeStyles: each style child's key is joined to the parent's path,
	 * stored when its value is non-empty, and its own children are read with that longer path. A
	 * child with an empty key is skipped together with everything below it.
	 */
	private static void readStyleNodes(Settings set, String key, Element parent) {
		String psKey;
		String psValue;
		for (Element child : XmlUtils.getChildElements(parent, "style")) {
			psKey = child.getAttribute("key");
			psValue = child.getAttribute("value");
			if (XmlUtils.isNullOrEmpty(psKey)) {
				continue;
			}
			String k = joinKey(key, psKey);
			if (!XmlUtils.isNullOrEmpty(psValue)) {
				set.getEntries().put(k, psValue);
			}
			readStyleNodes(set, k, child);
		}
	}

	/**
	 * Reads the styles child that getChildElement returns; when there is none, set is left
	 * unchanged.
	 */
	public static void readStyles(Settings set, Element parent) {
		Element element = XmlUtils.getChildElement(parent, "styles");
		if (element != null) {
			readStyleNodes(set, "", element);
		}
	}

	/**
	 * Reads style children straight from the document's root element, without a styles wrapper.
	 */
	public static void readStylesFromDocument(Settings set, Document document) {
		readStyleNodes(set, "", document.getDocumentElement());
	}
}
