package cn.telnevia.Object.figure;

import cn.telnevia.connection.TopicStyle;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.Object.figure.decoration.DecorationStyle;
import cn.telnevia.Object.figure.decoration.Marker;
import cn.telnevia.Object.figure.decoration.FigureFactory;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.M.figures.AnchorFigure;
import cn.telnevia.new_.M.figures.ImageFigure;
import cn.telnevia.new_.M.figures.SidedAnchor;
import cn.telnevia.new_.M.figures.SidedConnectionAnchor;
import cn.telnevia.new_.M.figures.TextFigure;
import cn.telnevia.new_.layout.animation.AnimationVisitor;
import cn.telnevia.new_.layout.animation.AnimatedFigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.TextStyle;

/**
 * The main figure for a single topic in the map.
 */
public class TopicFigure extends AnchorFigure implements AnimatedFigure {

	/** The spacing between sub-labels. */
	public static final int SPACING = 5;

	/** The subtitle of the topic. */
	private TextFigure subtitle = null;
	/** The layer for labels. */
	private Layer membersLayer = null;
	/** The main title. */
	private TextFigure nameLabel = null;
	/** The layer for class items. */
	private Layer classesLayer = null;
	/** The style model. */
	private DecorationStyle model = null;
	/** The list of labels. */
	private List<ImageFigure> members = null;
	/** The list of topic items. */
	private List<OrderedLegendItem> classes = null;
	/** Indicates whether animations are enabled. */
	private boolean editable = false;

	/**
	 * Creates a new Topic IFigure instance.
	 */
	public TopicFigure() {
		this.initFigure();
	}

	/**
	 * Sets up the layout, listens for bound changes to update the border and
	 * adds the name label.
	 */
	protected void initFigure() {
		this.setLayoutManager(this.createToolbarLayout(SPACING));
		// Keeps the border in sync whenever the figure's bounds change.
		this.addFigureListener(new FigureListener() {
			@Override
			public void figureMoved(IFigure source) {
				updateBorder();
			}
		});
		this.nameLabel = new WrappedLabelFigure();
		this.add(this.nameLabel);
	}

	/**
	 * Creates a horizontal toolbar layout.
	 *
	 * @return A new Toolbar layout instance.
	 * @param spacing
	 *            The spacing to use between children.
	 */
	private ToolbarLayout createToolbarLayout(final int spacing) {
		// true makes the layout horizontal, placing children left to right.
		ToolbarLayout result = new ToolbarLayout(true);
		result.setMinorAlignment(ToolbarLayout.ALIGN_TOPLEFT);
		result.setSpacing(spacing);
		return result;
	}

	/**
	 * Applies a new StyleModel to this TopicFigure.
	 *
	 * @param style
	 *            The TopicStyle to apply.
	 */
	public void applyStyle(final StyleSource source) {
		// A source that is not a TopicStyle fails this cast; null returns without changes.
		TopicStyle style = (TopicStyle) source;
		if (style == null) {
			return;
		}
		int index = style.getShapeType();
		// The model is replaced only when the shape kind changes. Otherwise the existing model is
		// updated in place and keeps its anchors.
		if (this.model == null || this.model.getKind() != index) {
			this.setModel(FigureFactory.createStyle(index, this));
		}
		if (this.model != null) {
			this.model.setFilled(true);
			this.model.setLineColor(this.borderColorOf(style));
			this.model.setFillColor(this.fillColorOf(style));
			// The border style value drives both the corner radius and, for markers, the capacity.
			this.model.setCornerRadius(style.getBorderStyle());
			this.model.setLineWidth(style.getLineWidth());
			this.model.setSpacing(style.getSpacing());
			if (this.model instanceof Marker) {
				((Marker) this.model).setCapacity(style.getBorderStyle());
			}
		}
		this.updateBorder();
		this.repaintParents();
	}

	/**
	 * Sets the new decoration model for this topic.
	 *
	 * @param style
	 *            The new decoration style.
	 */
	public void setModel(final DecorationStyle style) {
		this.model = style;
		// Both anchors are rebuilt from the new model. A null model gives each a separate default
		// anchor.
		this.setSourceAnchor(this.getAnchorOrDefault());
		this.setTargetAnchor(this.getAnchorOrDefault());
		this.repaintParents();
	}

	/**
	 * Returns the decoration style model for this figure.
	 *
	 * @return Returns the style.
	 */
	public DecorationStyle getModel() {
		return this.model;
	}

	/**
	 * Returns the anchor for the model. If no model is present or the model
	 * does not return any anchor, this method will return a default anchor.
	 *
	 * @return Returns the anchor to use.
	 */
	public SidedAnchor getAnchorOrDefault() {
		SidedAnchor anchor = null;
		if (this.model != null) {
			anchor = this.model.getAnchor();
		}
		// Each call without a model anchor creates a new default anchor instance.
		return anchor != null ? anchor : this.createDefaultAnchor();
	}

	private SidedConnectionAnchor createDefaultAnchor() {
		return new DefaultSidedAnchor(this);
	}

	/** Returns the fill color of the given style. */
	private Color fillColorOf(final TopicStyle style) {
		return style.getFillColor();
	}

	/** Returns the border color of the given style. */
	private Color borderColorOf(final TopicStyle style) {
		return style.getBorderColor();
	}

	/**
	 * Alters the order for the model.
	 *
	 * @param order
	 *            A new Order.
	 */
	public void setCollapseDepth(final int order) {
		if (this.model != null) {
			// The same value is used for depth, order and zone depth.
			this.model.setDepth(order);//设置模型深度
			this.model.setOrder(order);//设置模型绘制顺序
			this.model.setZoneDepth(order);//设置模型区域深度
		}
	}

	/**
	 * Returns whether a model is present and filled.
	 *
	 * @return Returns TRUE, if the model is filled.
	 */
	public boolean isFilled() {
		return this.model != null && this.model.isFilled();
	}

	/**
	 * Switches the model of this figure visible and invisible.
	 *
	 * @param visible
	 *            Whether the model should be visible.
	 */
	public void setModelVisible(final boolean visible) {
		if (this.model != null) {
			this.model.setDecorationVisible(visible);
		}
		this.repaintParents();
	}

	/**
	 * Applies a new TextStyle for this figure.
	 *
	 * @param style
	 *            The style to use.
	 */
	public void applyTextStyle(final TextStyle style) {
		if (this.nameLabel != null) {
			this.nameLabel.setTextStyle(style);
		}
		this.copyStyleTo(this.subtitle);
		this.revalidate();
		this.repaint();
	}

	/**
	 * Copies the style to the target figure instance.
	 *
	 * @param target
	 *            The target figure instance.
	 */
	private void copyStyleTo(final TextFigure target) {
		if (target != null) {
			// The style always comes from the name label, so this must run after the name label's
			// style is set.
			target.setTextStyle(this.nameLabel.getTextStyle());
		}
	}

	/**
	 * Returns the name label of this topic.
	 *
	 * @return Returns the label.
	 */
	public TextFigure getNameLabel() {
		return this.nameLabel;
	}

	/**
	 * Returns the name of the topic.
	 *
	 * @return Returns the name label text.
	 */
	public String getTitle() {
		return this.nameLabel.getText();
	}

	/**
	 * Updates the topic name.
	 *
	 * @param name
	 *            The new name label.
	 */
	public void setName(String name) {
		if (name == null) {
			name = "";
		}
		// Null counts as empty, and unchanged text skips setText.
		if (name.equals(this.nameLabel.getText())) {
			return;
		}
		this.nameLabel.setText(name);
	}

	/**
	 * Creates the subtitle figure.
	 *
	 * @param text
	 *            The label text.
	 * @return The new subtitle figure instance.
	 */
	private WrappedLabelFigure createSubtitle(final String text) {
		WrappedLabelFigure figure = new WrappedLabelFigure();
		figure.setText(text);
		this.copyStyleTo(figure);
		// Index 0 makes the subtitle the first child, ahead of the members layer and name label.
		this.add(figure, 0);
		return figure;
	}

	/**
	 * Sets a new subtitle for this topic.
	 *
	 * @param text
	 *            The new subtitle text.
	 */
	public void setSubtitle(final String text) {
		// Null or empty text removes the subtitle rather than showing an empty label.
		if (text == null || "".equals(text)) {
			if (this.subtitle != null) {
				this.remove(this.subtitle);
				this.subtitle = null;
			}
		} else {
			if (this.subtitle == null) {
				this.subtitle = this.createSubtitle(text);
			} else {
				this.subtitle.setText(text);
			}
		}
	}

	/**
	 * Returns a list of labels.
	 *
	 * @return An ArrayList of ImageFigure objects.
	 */
	public List<ImageFigure> getMembers() {
		if (this.members == null) {
			this.members = new ArrayList<ImageFigure>();
		}
		return this.members;
	}

	/**
	 * Adds a new label to this topic.
	 *
	 * @param element
	 *            The element to add.
	 */
	public void addMember(final ImageFigure element) {
		// Removing first means adding an existing label moves it to the end instead of listing it
		// twice.
		this.removeMember(element);
		if (this.getMembers().add(element)) {
			if (this.membersLayer == null) {
				this.membersLayer = this.createMembersLayer();
				// The layer goes at the name label's index, so labels sit after the subtitle and
				// before the name.
				this.add(this.membersLayer, this.getChildren()
						.indexOf(this.nameLabel));
			}
			this.membersLayer.add(element);
		}
	}

	/**
	 * Removes a given label element.
	 *
	 * @param element
	 *            The element to remove.
	 */
	public void removeMember(final ImageFigure element) {
		if (this.getMembers().remove(element) && this.membersLayer != null) {
			this.membersLayer.remove(element);
			// An empty layer is dropped and created again by the next add.
			if (this.membersLayer.getChildren().isEmpty()) {
				this.remove(this.membersLayer);
				this.membersLayer = null;
			}
		}
	}

	/**
	 * Reorders the given label, but does not save the position.
	 *
	 * @param element
	 *            The label to reorder.
	 * @param position
	 *            The new position.
	 */
	public void reorderMember(final ImageFigure element, final int position) {
		if (this.getMembers().remove(element)) {
			// The position is an index into the list after the element is removed. A position past
			// its size throws IndexOutOfBoundsException.
			this.getMembers().add(position, element);
			if (this.membersLayer == null) {
				this.membersLayer = this.createMembersLayer();
				this.add(this.membersLayer, this.getChildren().indexOf(
						this.nameLabel));
			}
			this.membersLayer.add(element, position);
		}
	}

	/**
	 * Creates the layer for elements.
	 *
	 * @return The newly created layer.
	 */
	private Layer createMembersLayer() {
		Layer result = new Layer();
		result.setLayoutManager(this.createToolbarLayout(SPACING));
		return result;
	}

	/**
	 * Returns a list of class items.
	 *
	 * @return An ArrayList of OrderedLegendItem objects.
	 */
	public List<OrderedLegendItem> getClasses() {
		if (this.classes == null) {
			this.classes = new ArrayList<OrderedLegendItem>();
		}
		return this.classes;
	}

	/**
	 * Adds a new class item to this topic.
	 *
	 * @param element
	 *            The element to add.
	 */
	public void addClass(final OrderedLegendItem element) {
		if (this.getClasses().add(element)) {
			// OrderedLegendItem must be Comparable. Unlike members, duplicates are not removed
			// first.
			Collections.sort(this.getClasses());
			if (this.classesLayer == null) {
				this.classesLayer = this.createClassesLayer();
				this.add(this.classesLayer);
			}
			// Every item is re-added after sorting, so the layer's children follow the sorted list
			// order.
			for (OrderedLegendItem child : this.getClasses()) {
				this.classesLayer.add(child);
			}
		}
	}

	/**
	 * Removes a given class item.
	 *
	 * @param element
	 *            The element to remove.
	 */
	public void removeClass(final OrderedLegendItem element) {
		if (this.getClasses().remove(element) && this.classesLayer != null) {
			this.classesLayer.remove(element);
			if (this.classesLayer.getChildren().isEmpty()) {
				this.remove(this.classesLayer);
				this.classesLayer = null;
			}
		}
	}

	/**
	 * Returns a class item based on the given id. Returns null if there is no
	 * class item with the given id.
	 *
	 * @param id
	 *            The id of the class item to find.
	 * @return The class item or null if it isn't present.
	 */
	private OrderedLegendItem findClassById(final int id) {
		for (OrderedLegendItem topicClass : this.getClasses()) {
			// Items are matched by their order value, and the first match wins.
			if (topicClass.getOrder() == id) {
				return topicClass;
			}
		}
		return null;
	}

	/**
	 * Removes a class item with a given id. If there is no matching item,
	 * nothing will happen.
	 *
	 * @param id
	 *            The id of the class item to remove.
	 */
	public void removeClassById(final int id) {
		// An unknown id passes null to removeClass, and nothing is removed.
		this.removeClass(this.findClassById(id));
	}

	/**
	 * Creates the layer for class items.
	 *
	 * @return The newly created layer.
	 */
	private Layer createClassesLayer() {
		Layer result = new Layer();
		// Class items are packed with no spacing, unlike labels.
		result.setLayoutManager(this.createToolbarLayout(0));
		return result;
	}

	/**
	 * Returns the source anchor for this topic.
	 *
	 * @return Returns the anchor.
	 */
	public SidedAnchor getSourceAnchor() {
		return this.getAnchor("anchor.source");
	}

	/**
	 * Returns the target anchor for this topic.
	 *
	 * @return Returns the anchor.
	 */
	public SidedAnchor getTargetAnchor() {
		return this.getAnchor("anchor.target");
	}

	/**
	 * Sets the source anchor for this topic.
	 *
	 * @param anchor
	 *            The new anchor.
	 */
	public void setSourceAnchor(final SidedAnchor anchor) {
		this.addAnchor("anchor.source", anchor);
	}

	/**
	 * Sets the target anchor for this topic.
	 *
	 * @param anchor
	 *            The new anchor.
	 */
	public void setTargetAnchor(final SidedAnchor anchor) {
		this.addAnchor("anchor.target", anchor);
	}

	/**
	 * Overridden to layout all children if they aren't animated.
	 */
	@Override
	protected void layout() {
		// While animating, children keep the positions set by the animation instead of being laid
		// out.
		if (!this.isAnimating()) {
			super.layout();
		}
	}

	/**
	 * <strong>Does nothing!</strong>.
	 */
	public void refresh() {
	}

	/**
	 * <strong>Does nothing!</strong>.
	 */
	public void relayoutChildren() {
	}

	/**
	 * Returns whether the animations are enabled.
	 *
	 * @return Returns TRUE if animations are active.
	 */
	public boolean isAnimating() {
		// The editable field holds the animating flag.
		return this.editable;
	}

	/**
	 * Indicates whether animations should get enabled.
	 *
	 * @param isInAnimation
	 *            TRUE if the animation should get enabled.
	 */
	public void setAnimating(final boolean isInAnimation) {
		this.editable = isInAnimation;
	}

	/**
	 * <strong>Does nothing!</strong>.
	 */
	public void acceptVisitor(final AnimationVisitor visitor) {
	}

	/**
	 * Updates the border of the topic figure.
	 */
	//边框更新后会重新绘图
	public void updateBorder() {
		if (this.model != null) {
			// Border insets are the model's insets widened by its line width, so the outline is
			// not covered by children.
			Insets insets = GeometryUtil.expandInsetsCopy(
					this.model.getInsets(), this.model.getLineWidth());
			// Bounds changes call this through the figure listener, so a new border is set only
			// when the insets differ.
			if (!this.getInsets().equals(insets)) {
				this.setBorder(new MarginBorder(insets));
			}
		} else if (!NO_INSETS.equals(this.getInsets())) {
			this.setBorder(null);
		}
	}

	/**
	 * Paints this TopicFigure.
	 *
	 * @param graphics
	 *            The org.eclipse.draw2d.Graphics instance to paint with.
	 */
	@Override
	public void paint(final Graphics graphics) {
		// Set before super.paint so the border and children are also drawn antialiased.
		graphics.setAntialias(SWT.ON);
		super.paint(graphics);
	}

	/**
	 * Paints the figure.
	 *
	 * @param graphics
	 *            The org.eclipse.draw2d.Graphics instance to paint with.
	 */
	@Override
	protected void paintFigure(final Graphics graphics) {
		if (this.model != null) {
			this.model.paint(graphics);
		}
	}

	/**
	 * Paints a connection.
	 *
	 * @param graphics
	 *            The org.eclipse.draw2d.Graphics instance to paint with.
	 * @param defaultColor
	 *            The default color.
	 */
	public void drawConnection(final Graphics graphics, final Color defaultColor) {

		if (this.model != null) {
			SidedAnchor sideAnchor = this.getSourceAnchor();
			// A line is drawn only when the anchor is offset, from its default location to the
			// offset location.
			if (sideAnchor.getOffset() != 0) {
				// This cast assumes the source anchor is a SidedConnectionAnchor.
				Point p1 = ((SidedConnectionAnchor) sideAnchor)
						.getDefaultLocation(this.getReferencePoint());
				Point p2 = sideAnchor.getLocation(this.getReferencePoint());
				graphics.setAlpha(this.model.getAlpha());
				graphics.setLineWidth(this.model.getLineWidth());
				graphics.setLineStyle(SWT.LINE_SOLID);
				// A non-null default color overrides the model's line color.
				graphics.setForegroundColor(defaultColor != null ? defaultColor
						: this.model.getLineColor());
				graphics.drawLine(p1, p2);
			}
		}
	}

	/**
	 * Repaints the parent layers.
	 */
	private void repaintParents() {
		// Only BranchFigure parents and grandparents are repainted. Other containers are left
		// alone.
		if (this.getParent() instanceof BranchFigure) {
			this.getParent().repaint();
			IFigure parent = this.getParent().getParent();
			if (parent instanceof BranchFigure) {
				parent.repaint();
			}
		}
	}

	/**
	 * Disposes this figure.
	 */
	@Override
	public void dispose() {
		this.subtitle = null;
		this.membersLayer = null;
		this.nameLabel = null;
		this.classesLayer = null;
		if (this.members != null) {
			this.members.clear();
			this.members = null;
		}
		if (this.model != null) {
			// The model is disposed before the superclass cleanup runs.
			this.model.dispose();
			this.model = null;
		}
		super.dispose();
	}

	/**
	 * Returns a String representation of this TopicFigure.
	 *
	 * @return Returns a String.
	 */
	@Override
	public String toString() {
		return "[TopicFigure]" + this.getTitle();
	}

    /**
     * Default sided anchor that places the location on the border of the
     * owner's bounds, in the direction of the reference point.
     */
    private class DefaultSidedAnchor extends SidedConnectionAnchor {
        private DefaultSidedAnchor(IFigure owner) {
            super (owner);
        }

        public Point computeLocation(Point reference, Rectangle bounds) {
            // Rectangle.SINGLETON is one shared static instance, so box is valid only within this
            // call and must not be stored or returned.
            Rectangle box = Rectangle.SINGLETON;
            box.setBounds(getOwnerBounds());
            // Moving the corner by -1 and growing by 1 makes the box reach one pixel past the
            // owner on the left and top. Bounds (10,20,100,40) give box (9,19,101,41) with centre
            // (59.5,39.5).
            box.translate(-1, -1);
            box.resize(1, 1);

            float targetX = box.x + box.width * 0.5F;
            float targetY = box.y + box.height * 0.5F;
            // An empty box, or a reference on the truncated centre, returns the centre. This keeps
            // the divisor in the scale from being zero.
            if (!box.isEmpty() && (reference.x != (int)targetX || reference.y != (int)targetY)) {
                float dx = reference.x - targetX;
                float dy = reference.y - targetY;
                // The larger of the two axis ratios scales the offset so the point lands on the
                // box edge. With reference (259,39): dx=199.5, dy=-0.5, scale=0.5/1.975≈0.253,
                // result (110,39), which is box.x+box.width.
                float scale = 0.5f / Math.max(Math.abs(dx)/box.width, Math.abs(dy)/box.height);
                return new Point(Math.round(targetX + dx*scale), Math.round(targetY + dy*scale));
            } else
                return new Point((int)targetX, (int)targetY);
        }
    }

}
