/*
 * Topic style backed by scoped settings. For a topic, applyTheme sets the key prefix from its
 * topic type and sets the parent settings to its boundary's model, or to no parent when there is
 * no boundary. Getters read keys with fixed fallbacks and build SWT font, color and text style
 * objects from them. Change notification comes from the settings' own listener.
 */
package cn.telnevia.connection;

import cn.telnevia.new_.context.PropertyNotifier;
import cn.telnevia.new_.graphics.FontUtil;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.model2.ModelWrapper;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.Shape;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.model2.Styled;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;

public class ThemeStyle extends ModelWrapper implements Shape {
	/**
	 * Null when built from settings or with no argument; isCentralStyled dereferences it, so it
	 * needs the topic constructor.
	 */
	protected TopicNodeBase topic = null;
	public ThemeStyle(TopicNodeBase topic) {
		super(new ScopedSettings());
		this.topic = topic;
		// Runs after topic is set, since both the prefix and the parent come from it.
		applyTheme();
	}
	
	/**
	 * applyTheme and setPrefixFromTopic cast the model to ScopedSettings, so m must be one for
	 * them to work.
	 */
	public ThemeStyle(Settings m) {
		super(m);
	}

	public ThemeStyle() {
		super(new ScopedSettings());
	}
	
	public TopicNodeBase getTopic() {
		return topic;
	}
	
	@Override
	public void applyTheme() {
		setPrefixFromTopic(topic);
		ScopedSettings p = (ScopedSettings)getModel();
		TopicStyleHolder o = TopicUtils.getBoundaryOf(topic);
		p.setParent(o == null ? null : o.getSettings().getModel());
	}
	
	public void setPrefixFromTopic(TopicNodeBase o) {
		((ScopedSettings)getModel()).setPrefix(StyleKeys.topicTypeName(o));
	}
	
	@Override
	public PropertyNotifier getNotifier() {
		return getModel().getListener();
	}

	public Color getFillColor() {
		return getColor(StyleKeys.FILL_COLOR_KEY, ColorConstants.white);
	}

	public Color getTextColor() {
		return getColor(StyleKeys.TEXT_COLOR_KEY, ColorConstants.black);
	}

	public TextStyle createTextStyle() {
		Font font = FontUtil.getFont(getFontData());
		Color color = getTextColor();
		// A null background leaves the text without a background color.
		TextStyle style = new TextStyle(font, color, null);
		style.underline = getBoolean(StyleKeys.TEXT_UNDERLINE_KEY, false);
		style.strikeout = getBoolean(StyleKeys.TEXT_STRIKETHROUGH_KEY, false);
		return style;
	}

	public FontData getFontData() {
		// Display.getCurrent is null off the UI thread, so this must run there; the system font's
		// first FontData supplies every default.
		FontData data = Display.getCurrent().getSystemFont().getFontData()[0];
		String s = getModel().getValueOr(StyleKeys.TEXT_FONT_KEY, data.getName());
		// The name "$system", in any letter case, maps back to the system font name.
		if("$system".equalsIgnoreCase(s))
			s = data.getName();
		int i = getInt(StyleKeys.TEXT_SIZE_KEY, data.getHeight());
		boolean z = getBoolean(StyleKeys.TEXT_BOLD_KEY, (data.getStyle() & 1) != 0);
		boolean z1 = getBoolean(StyleKeys.TEXT_ITALIC_KEY, (data.getStyle() & 2) != 0);
		// Only bold (1) and italic (2) are rebuilt, so a bold system style with the italic key
		// true gives 1 | 2 = 3.
		int i1 = 0;
		if(z)
			i1 |= 1;
		if(z1)
			i1 |= 2;
		return new FontData(s, i, i1);
	}

	public int getTextAlignment() {
		return getInt(StyleKeys.ALIGNMENT_HORIZONTAL_KEY, 0);
	}

	public int getMarginTop() {
		return getInt(StyleKeys.MARGIN_TOP_KEY, 0);
	}

	public int getLayoutDirection() {
		return getInt(StyleKeys.LAYOUT_DIRECTION_KEY, 1);
	}

	public int getLayout() {
		return getInt("layout", 1);
	}

	public int getSpacingMinor() {
		return getInt(StyleKeys.SPACING_MINOR_KEY, 0);
	}

	public int getSpacingMajor() {
		return getInt(StyleKeys.SPACING_MAJOR_KEY, 0);
	}

	public Color getLineColor() {
		return getColor(StyleKeys.LINE_COLOR_KEY, ColorConstants.lightGray);
	}

	public int getLineCorner() {
		return getInt(StyleKeys.LINE_CORNER_KEY, 3);
	}

	public int getLine() {
		return getInt("line", 4);
	}

	public int getLineWidth() {
		return getInt(StyleKeys.LINE_WIDTH_KEY, 1);
	}

	public int getNumbering() {
		return getInt("numbering", 0);
	}

	public int getShapeType() {
		return getInt("shape", 1);
	}

	public int getShapeCorner() {
		return getInt(StyleKeys.SHAPE_CORNER_KEY, 8);
	}

	public boolean isCentralStyled() {
		// True only for a central topic whose text holder, cast to TopicStyleHolder, has a style
		// cache with rounded borders.
		return topic.getTopicType() == TopicNodeBase.TopicType.CentralTopic && ((TopicStyleHolder)topic.getTextHolder())
		.getStyleCache().isBorderRounded();
	}

	public boolean isHidePlusMinus() {
		return getBoolean("hide_plus_minus", false);
	}
}
