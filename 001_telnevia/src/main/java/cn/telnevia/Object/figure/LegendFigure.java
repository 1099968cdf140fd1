/*
 * Builds a legend panel stacked vertically: a title label, a thin orange rule, then a layer
 * holding one TopicFigure per caller key, each showing an image and a text. A DecorationStyle
 * backdrop, chosen from the style bits, is painted behind the content and sets the figure's margin
 * border through updateBorder, which also runs on every move. Items live in a map created on first
 * use, so they can be looked up or removed by key. A "reference.center" insets provider places the
 * reference point at the middle of the title row.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.Object.figure.decoration.DecorationStyle;
import cn.telnevia.Object.figure.decoration.FigureFactory;
import cn.telnevia.Object.figure.decoration.Marker;
import cn.telnevia.new_.M.figures.ImageFigure;
import cn.telnevia.new_.M.figures.InsetsProvider;
import cn.telnevia.new_.M.figures.TextFigure;
import cn.telnevia.new_.M.figures.PositionedFigure;
import cn.telnevia.new_.graphics.FontUtil;
import cn.telnevia.new_.graphics.ColorUtil;
import cn.telnevia.new_.geometry.GeometryUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;

public class LegendFigure extends PositionedFigure {

	/**
	 * Style is a bit set; updateBackdrop tests only the STYLE_BORDERED bit.
	 */
	public static final int STYLE_NONE = 0, STYLE_TITLED = 1, STYLE_BORDERED = 2;	
	public static final Point DEFAULT_LOCATION = new Point(0, 150);
	
	private int style;
	private TextFigure titleFigure;
	private DecorationStyle backdrop;
	private IFigure itemLayer;
	private Map<String, TopicFigure> items;

	public LegendFigure() {
		this(STYLE_NONE);
	}

	public LegendFigure(int style) {
		this.style = style;
		build();
	}

	/**
	 * The order of add calls fixes the stacking: title, then rule, then item layer. updateBackdrop
	 * runs last because updateBorder reads the figure's insets.
	 */
	private void build() {
		LayoutManager layout = createLayout(true);
		setLayoutManager(layout);

		titleFigure = new WrappedLabelFigure();
		add(titleFigure);
		titleFigure.setFont(FontUtil.getFont(Messages.LegendFigure_TitleFont));
		titleFigure.setForegroundColor(ColorConstants.black);
		titleFigure.setText(Messages.LegendFigure_Legend);
		
		Shape shape = new RectangleFigure();
		add(shape);
		// A 1x1 preferred size, with the layout stretching the minor axis, draws a rule one pixel
		// tall across the panel's width.
		shape.setMinimumSize(new Dimension(1, 1));
		shape.setPreferredSize(new Dimension(1, 1));
		shape.setBackgroundColor(ColorUtil.lighter(ColorConstants.orange));
		shape.setOutline(false);

		itemLayer = new Layer();
		add(itemLayer);
		layout = createLayout(false);
		itemLayer.setLayoutManager(layout);
		itemLayer.setBorder(new MarginBorder(5));

		updateBackdrop();
		
		addFigureListener(new FigureListener() {
			public void figureMoved(IFigure source) {
				updateBorder();
			}
		});
		
		// anchor point sits in the middle of the title row
		setObject("reference.center", new InsetsProvider() {
			public Insets computeInsets(IFigure target) {
				// Example: a 200x100 figure with a top inset of 10 and a title 20 pixels high
				// gives top 20, left 100, bottom 80 and right 100.
				Dimension size = target.getPreferredSize();
				Insets in = target.getInsets();
				Dimension titleSize = titleFigure.getPreferredSize();
				
				Insets result = new Insets();
				result.top = in.top + titleSize.height / 2;
				result.left = size.width / 2;
				result.bottom = size.height - result.top;
				result.right = size.width - result.left;
				return result;
			}
		});
	}

	private LayoutManager createLayout(boolean horizontal) {
		// Both callers get vertical stacking with 5 pixels between children; the flag only picks
		// minor alignment 0 for the panel and 1 for the item layer.
		ToolbarLayout layout = new ToolbarLayout(false);
		layout.setSpacing(5);	
		layout.setStretchMinorAxis(true);
		layout.setMinorAlignment(horizontal ? 0 : 1);
		return layout;
	}

	public void updateBackdrop() {
		if (backdrop != null) {
			backdrop.dispose();
		}
		
		// Bordered legends get backdrop kind 0 and all others kind 1; if the factory returns null,
		// updateBorder removes the margin border.
		int kind = ((style & STYLE_BORDERED) != 0 ? 0 : 1);
		this.backdrop = FigureFactory.createStyle(kind, this);
			
		if (this.backdrop != null) {
			backdrop.setFillColor(ColorConstants.orange);
			backdrop.setLineColor(ColorUtil.getColor(0xff, 0xff, 0xd0));
			backdrop.setLineWidth(8);
			backdrop.setSpacing(4);
			
			if (backdrop instanceof Marker)
				((Marker)backdrop).setCapacity(8);
		}
		
		updateBorder();
	}

	public void resizeToPreferred() {
		setSize(getPreferredSize());
	}

	public void addItem(String key, Image image, String text) {
		addItemWithSize(key, image, text, null);
	}

	/**
	 * A null size makes the image member use the image's own size; the text goes on the item's
	 * name label, centered by alignment 1.
	 */
	public void addItemWithSize(String key, Image image, String text, Dimension size) {
		
		if (items == null)
			items = new HashMap<String, TopicFigure>();

		TopicFigure item = new TopicFigure();
		item.setName(text);
		item.getNameLabel().setAlignment(1);
		item.getNameLabel().setFont(FontUtil.getFont(Messages.LegendFigure_ItemFont));
		item.setModel(createItemBackdrop(item));
		item.updateBorder();

		OrderedLegendItem member = new OrderedLegendItem(image);
		item.addMember((ImageFigure) member);
		
		if (size != null)
			member.setPreferredSize(size);
		else
			member.setPreferredSize(member.getImageSize());
		
		itemLayer.add(item);
		items.put(key, item);
	}

	private DecorationStyle createItemBackdrop(TopicFigure item) {
		return FigureFactory.createStyle(0, item);
	}

	public void removeItem(String key) {
		if(items == null)
			return;

		TopicFigure model = items.remove(key);
		if (model != null) {
			// The first member is the image figure added in addItemWithSize; a key that is not in
			// the map is ignored.
			ImageFigure member = model.getMembers().get(0);
			member.dispose();
			model.dispose();
		}
	}

	public void removeAllItems() {
		if(items == null)
			return;

		// The keys are copied because removeItem removes entries from the map while the loop walks
		// over them.
		Set<String> keys = new HashSet<String>(items.keySet());
		for (Iterator<String> i = keys.iterator(); i.hasNext();)
			removeItem(i.next());
	}

	public TopicFigure getItem(String key) {
		return (items == null ? null : items.get(key));
	}

	/**
	 * The margin is the backdrop's insets widened by its spacing. A new border is set only when
	 * this differs from the current insets, so moves that change nothing set no new border.
	 */
	public void updateBorder() {
		if (this.backdrop != null) {
			Insets in = GeometryUtil.expandInsetsCopy(backdrop.getInsets(), backdrop.getSpacing());
			if (!getInsets().equals(in))
				setBorder(new MarginBorder(in));
		} else if (!NO_INSETS.equals(getInsets()))
			setBorder(null);
	}

	@Override
	protected void paintFigure(Graphics g) {
		super.paintFigure(g);
		if (backdrop != null)
			backdrop.paint(g);
	}

	@Override
	public void dispose() {
		// Items are disposed through removeAllItems while the map still exists; the map is cleared
		// and set to null afterwards.
		removeAllItems();
		titleFigure = null;

		if (backdrop != null) {
			backdrop.dispose();
			backdrop = null;
		}
		
		if (items != null) {
			items.clear();
			items = null;
		}
		
		super.dispose();
	}
}
