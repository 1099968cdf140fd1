package cn.telnevia.connection;

import cn.telnevia.model2.ModelWrapper;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.model2.Styled;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicNodeBase.TopicType;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.archive.StyleUtils;
import cn.telnevia.new_.context.PropertyNotifier;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.graphics.ColorUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.TextStyle;

public class TopicStyle extends ModelWrapper implements StyleSource {

	private TopicNodeBase topic;
	private ThemeStyle delegate;
	private Map<String,Object> cache = new HashMap<String,Object>();
	private Point location = null;

	private TopicStyle(Settings model) {
		super(model);
	}

	/**
	 * Create a new style from the given topic and properties
	 *
	 * @param topic the topic
	 * @param delegate the properties
	 */
	public TopicStyle(TopicNodeBase topic, ThemeStyle delegate) {
		this(delegate.getModel());
		this.topic = topic;
		this.delegate = delegate;
	}

	/**
	 * Drops the cached value of the given property
	 *
	 * @param name a property key
	 */
	public void setName(String name) {
		cache.remove(name);
	}

	/**
	 * Clears all cached values
	 */
	public void reset() {
		cache.clear();
	}

	/**
	 * Returns topic parent style or null
	 *
	 * @return topic parent style
	 */
	private TopicStyle getParentStyle() {
		return topic.getParent() == null ? null : (TopicStyle)topic.getParent().getStyleSource();
	}

	/**
	 * @return true if the property is set neither in the model nor in its parent settings
	 */
	private boolean hasOwnProperty(String name) {
		boolean result = !getModel().contains(name);
		ScopedSettings scoped = (ScopedSettings)getModel();
		result &= !scoped.getParent().contains(StyleUtils.joinKey(scoped.getPrefix(), name));
		return result;
	}

	public int getLayout() {
		if(hasOwnProperty("layout")) {
			return getCachedLayout();
		}
		return delegate.getLayout();
	}

	public int getCachedLayout() {
		Integer result = (Integer)cache.get("layout");
		if(result == null) {
			result = computeLayout();
			cache.put("layout",result);
		}
		return result;
	}

	/**
	 * @return topic layout
	 */
	private int computeLayout() {
		TopicStyle parent = getParentStyle();
		if(parent != null) {
			return parent.getLayout();
		}
		ScopedSettings scoped = (ScopedSettings)getModel();
		return StyleUtils.getInt(scoped.getParent(),scoped.applyPrefix("layout"), delegate.getLayout());
	}

	public int getSize() {
		return adjustLayout(getLayout());
	}

	/**
	 * @return normalized layout
	 */
	private int adjustLayout(int layout) {
		if(layout == 1) {
			if(topic.getTopicType() != TopicType.CentralTopic && !topic.isFloatingTopic()) {
				return 2;
			}
			return 4;
		}
		return layout;
	}

	/**
	 * Set the location associated with this topic.
	 * @param location the layout location
	 */
	public void setLocation(Point location) {
		this.location = location;
	}

	/**
	 * Returns the topic anchor, taken from the topic payload when no location was set
	 *
	 * @return the anchor point
	 */
	private Point getAnchor() {
		if(location == null) {
			location = (Point)topic.getPayload();
			if(location == null) {
				location = new Point();
			}
		}
		return location;
	}

	public int getConnectorType() {
		int layout = getLayout();
		int size = adjustLayout(layout);
		if(layout == 1) {
			if(size == 4) {
				return 1;
			}
			return allowsConnectionAt(getAnchor()) ? 4 : 2;
		}
		return getStyleFlags(layout);
	}

	/**
	 * @param layout the layout
	 * @return connection direction
	 */
	public int getStyleFlags(int layout) {
		if(layout == 1) {
			return 1;
		} else if(hasOwnProperty(StyleKeys.LAYOUT_DIRECTION_KEY)) {
			return getCachedConnectorType();
		}
		return delegate.getLayoutDirection();
	}

	/**
	 * @return connection direction
	 */
	public int getCachedConnectorType() {
		TopicStyle parent = getParentStyle();
		if(parent != null) {
			return parent.getConnectorType();
		}
		ScopedSettings scoped = (ScopedSettings)getModel();
		return StyleUtils.getInt(scoped.getParent(),scoped.applyPrefix(StyleKeys.LAYOUT_DIRECTION_KEY), delegate.getLayoutDirection());
	}

	/**
	 * @param location the location to check
	 * @return true if connection is allowed at the specified location
	 */
	private boolean allowsConnectionAt(Point location) {
		if(topic.getTopicType() == TopicType.MainTopic) {
			TopicStyle style = getParentStyle();
			if(style.getLayout() != 1) {
				return false;
			}
		}
		if(topic.isFloatingTopic() || topic.getTopicType() == TopicType.CentralTopic) {
			return false;
		}
		Point point = getReferencePoint();
		return point == null ? false : GeometryUtil.isLeft(location, point);
	}

	/**
	 * Returns the reference point for the boundary check: the origin when the parent is the
	 * root topic, otherwise taken from the ancestors whose layout is 1.
	 *
	 * @return the reference point, or null if there is none
	 */
	private Point getReferencePoint() {
		if(topic.getParent() instanceof RootTopic) {
			return new Point();
		}
		TopicStyle parent = getParentStyle();
		if(parent == null) {
			return null;
		} else if(parent.getLayout() != 1) {
			return null;
		} else if(parent.getSize() != 4) {
			return parent.getReferencePoint();
		}
		return parent.getAnchor();
	}

	public int getLine() {
		if(hasOwnProperty("line")) {
			return getCachedLine();
		}
		return delegate.getLine();
	}

	public int getCachedLine() {
		Integer result = (Integer)cache.get("line");
		if(result == null) {
			result = computeLine();
			cache.put("line",result);
		}
		return result;
	}

	private int computeLine() {
		TopicStyle parent = getParentStyle();
		int pLine = parent == null ? -1 : parent.getLine();
		if((parent != null && !parent.hasOwnProperty("line"))) {
			return pLine;
		} else if(topic.getTopicType() == TopicType.CentralTopic || topic.isFloatingTopic()) {
			ScopedSettings scoped = (ScopedSettings)getModel();
			return StyleUtils.getInt(scoped.getParent(),scoped.applyPrefix("line"), delegate.getLine());
		} else if(topic.getTopicType() == TopicType.MainTopic || topic.getTopicType() == TopicType.FloatingTopic) {
			return defaultLine();
		} else if(parent == null || pLine == -1) {
			return defaultLine();
		}
		return pLine;
	}

	/**
	 * @return a line style derived from the normalized layout
	 */
	private int defaultLine() {
		int im = getSize();
		if(im == 4) {
			return 1;
		} else if(im == 2 || im == 3) {
			return 2;
		}
		ScopedSettings scoped = (ScopedSettings)getModel();
		return StyleUtils.getInt(scoped.getParent(),scoped.applyPrefix("line"), delegate.getLine());
	}

	public Color getBorderColor() {
		if(hasOwnProperty(StyleKeys.LINE_COLOR_KEY)) {
			return computeBorderColor();
		}
		return delegate.getLineColor();
	}

	public boolean isBold() {
		return topic.getTopicType() == TopicType.MainTopic && ((TopicStyleHolder)topic.getTextHolder()).getStyleCache().isRainbowColor();
	}

	/**
	 * @return border color
	 */
	public Color computeBorderColor() {
		if(isBold()) {
			return paletteColorForTopic();
		}
		TopicStyle parent = getParentStyle();
		if(parent != null) {
			return parent.getBorderColor();
		}
		if(!hasOwnProperty(StyleKeys.FILL_COLOR_KEY)) {
			Color fill = getFillColor();
			if(fill != null) {
				return ColorUtil.darker(fill);
			}
		}
		ScopedSettings scoped = (ScopedSettings)getModel();
		return StyleUtils.getColor(scoped.getParent(),scoped.applyPrefix(StyleKeys.LINE_COLOR_KEY), delegate.getLineColor());
	}

	/**
	 * Get a color from {@link ColorUtil#getPaletteColor(int, int)} based on the topic index
	 * among its siblings and the number of siblings
	 *
	 * @return the palette color of the topic
	 */
	private Color paletteColorForTopic() {
		return ColorUtil.getPaletteColor(topic.getParent().getChildTopics().indexOf(topic), topic.getParent().getChildTopics().size());
	}

	/**
	 * Look at the topic anchor relative to its parent, find the angle and map it to a palette color
	 *
	 * @param location the location relative to parent
	 * @return topic color
	 */
	protected Color colorAtAngle(Point location) {
		final double halfPi = Math.PI / 2;
		final int offset = 60, turn = 360;
		TopicStyle parent = getParentStyle();
		Point anchor = parent == null ? new Point() : parent.getAnchor();
		double angle = GeometryUtil.angleBetween(location, anchor);
		if(angle < halfPi) {
			angle = Math.sin(angle) * halfPi;
		} else {
			angle = (Math.sin(angle - Math.PI) + 2) * halfPi;
		}
		return ColorUtil.getPaletteColor(((int)Math.round(Math.toDegrees(angle)) + turn + offset) % turn, turn);
	}

	public int getWidth() {
		if(hasOwnProperty(StyleKeys.LINE_WIDTH_KEY)) {
			return getHeight();
		}
		return delegate.getLineWidth();
	}

	public int getHeight() {
		Integer result = (Integer)cache.get(StyleKeys.LINE_WIDTH_KEY);
		if(result == null) {
			result = computeHeight();
			cache.put(StyleKeys.LINE_WIDTH_KEY,result);
		}
		return result;
	}

	private int computeHeight() {
		StyleSource parent = getParentStyle();
		if(parent != null) {
			return parent.getWidth();
		}
		ScopedSettings scoped = (ScopedSettings)getModel();
		return StyleUtils.getInt(scoped.getParent(),scoped.applyPrefix(StyleKeys.LINE_WIDTH_KEY), delegate.getLineWidth());
	}

	public int getShapeType() {
		if(hasOwnProperty("shape")) {
			return getSpacing();
		}
		return delegate.getShapeType();
	}

	public int getSpacing() {
		int normalized = normalizeShape(getLayout());
		if (normalized != -1){
			return normalized;
		}
		ScopedSettings scoped = (ScopedSettings)getModel();
		return StyleUtils.getInt(scoped.getParent(),scoped.applyPrefix("shape"), delegate.getShapeType());
	}

	/**
	 * @param layout the layout flag to check
	 * @return shape flag for layouts 2 and 3, otherwise -1
	 */
	private int normalizeShape(int layout) {
		if(layout == 2 || layout == 3) {
			return 2;
		}
		return -1;
	}

	public int getFillAlpha() {
		if(getShapeType() == 2) {
			return 0;
		}
		return delegate.getInt(StyleKeys.TRANSPARENCY_KEY, 100);
	}


	/**
	 * @return topic background color, may be null
	 */
	public Color getFillColor() {
		if(hasOwnProperty(StyleKeys.FILL_COLOR_KEY)) {
			return getBackground();
		}
		return delegate.getFillColor();
	}

	public Color getBackground() {
		int shapeFlag = getShapeType();
		if(shapeFlag == 4 || shapeFlag == 0) {
			return null;
		}
		ScopedSettings scoped = (ScopedSettings)getModel();
		return StyleUtils.getColor(scoped.getParent(),scoped.applyPrefix(StyleKeys.FILL_COLOR_KEY), delegate.getFillColor());
	}

	public int getMargin() {
		return delegate.getMarginTop();
	}

	public int getPadding() {
		return delegate.getSpacingMinor();
	}

	@Override
	public void copyFrom(Styled o) {
		super.copyFrom(o);
		if(o instanceof TopicStyle) {
			TopicStyle other = (TopicStyle)o;
			putInt("layout", other.getSize());
			putInt(StyleKeys.LAYOUT_DIRECTION_KEY, other.getConnectorType());
			putInt("line", other.getLine());
			putColor(StyleKeys.LINE_COLOR_KEY, other.getBorderColor());
			putInt(StyleKeys.LINE_WIDTH_KEY, other.getWidth());
			putInt("shape", other.getShapeType());
			putInt(StyleKeys.TRANSPARENCY_KEY, other.getFillAlpha());
			putColor(StyleKeys.FILL_COLOR_KEY, other.getFillColor());
		}
	}

	public PropertyNotifier getNotifier() {
		return delegate.getNotifier();
	}

	public FontData getFontData() {
		return delegate.getFontData();
	}

	public Color getTextColor() {
		return delegate.getTextColor();
	}

	public TextStyle getTextStyle() {
		return delegate.createTextStyle();
	}

	public int getTextAlign() {
		return delegate.getTextAlignment();
	}

	public int getOpacity() {
		return delegate.getInt(StyleKeys.TRANSPARENCY_KEY, 100);
	}

	public int getBorderStyle() {
		return delegate.getShapeCorner();
	}

	public int getLineWidth() {
		return delegate.getLineWidth();
	}

	public boolean isVisible() {
		return delegate.isHidePlusMinus();
	}

	public boolean isLocked() {
		return delegate.isCentralStyled();
	}
}
