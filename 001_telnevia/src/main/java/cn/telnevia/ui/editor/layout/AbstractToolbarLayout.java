/*
 * Base layout for the sub-branches of one branch figure. Subclasses supply the size computation
 * and the child arrangement, while this class keeps spacing, header spacing, direction and stretch
 * settings and revalidates the branch when they change. Visible sub-branches and per-child sizes
 * are cached lazily and dropped by invalidate or refresh, so subclasses read them through
 * getChildren and getSizes. Changing settings through applySettings or setStyle also updates the
 * anchor sides of the branch's main figure and asks the parent branch's strategy to re-place it.
 */
package cn.telnevia.ui.editor.layout;

import cn.telnevia.Object.layout.ToolbarStrategy;
import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.connection.TopicStyle;
import cn.telnevia.model2.StyleSource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;

/**
 * Base layout for the visible sub-branches of a branch figure.
 */
public abstract class AbstractToolbarLayout extends AbstractLayout implements ToolbarStrategy {

    /**
     * Subclasses return the whole preferred size here; the width and height hints from
     * calculatePreferredSize are not passed on.
     */
    protected abstract Dimension computeSize();

    protected abstract void arrangeChildren();

    /**
     * The defaults signal no match: maximum distance, index -1 and side 0; subclasses that support
     * hit testing override them.
     */
    public int getDistanceTo(TopicFigure subFigure) {
        return Integer.MAX_VALUE;
    }

    public int getIndexAt(Point pointAt) {
        return -1;
    }

    public int rotateSide(int i) {
        return 0;
    }

    private final int margin;

    private BranchFigure container;

    public AbstractToolbarLayout(int marginAround, BranchFigure hostFigure) {
        // Visibility is observed, in line with the getChildren cache, which skips hidden branches.
        setObserveVisibility(true);
        margin = marginAround;
        container = hostFigure;
    }

    protected Dimension calculatePreferredSize(IFigure parent, int widthHint, int heightHint) {
        return computeSize();
    }

    /**
     * @see LayoutManager#layout(IFigure)
     * @param parent IFigure
     */
    public void layout(IFigure parent) {
        // Layout runs only for the branch this layout was built for; any other parent is ignored.
        if (parent == container)
            arrangeChildren();
    }

    public BranchFigure getBranch() {
        return container;
    }

    public int getMargin() {
        return margin;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        // Each setter stores the value and revalidates the branch so that the new value takes
        // effect on the next layout.
        this.spacing = spacing;
        container.revalidate();
    }

    public int getHeaderSpacing() {
        return headerSpacing;
    }

    public void setHeaderSpacing(int spacing) {
        this.headerSpacing = spacing;
        container.revalidate();
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int heading) {
        // An unchanged direction returns early without revalidating.
        if (this.direction == heading)
            return;

        this.direction = heading;
        container.revalidate();
    }

    public void setPadding(Insets padding) {
        // Padding is stored as the branch's insets rather than in this layout.
        container.setInsets(padding);
        container.revalidate();
    }

    public void applySettings(ToolbarStrategy _settings) {
        // Copies the three settings, each of which revalidates the branch, and then realigns the
        // anchors.
        setSpacing(_settings.getSpacing());
        setHeaderSpacing(_settings.getHeaderSpacing());
        setDirection(_settings.getDirection());
        updateChildConstraint();
    }

    public void setStyle(StyleSource style) {
        // Style padding becomes the spacing, style margin becomes the header spacing, and the
        // connector type becomes the direction; the cast requires a TopicStyle.
        TopicStyle topicStyle = (TopicStyle) style;
        setSpacing(topicStyle.getPadding());
        setHeaderSpacing(topicStyle.getMargin());
        setDirection(topicStyle.getConnectorType());
        updateChildConstraint();
    }

    protected void updateChildConstraint() {
        TopicFigure parentFigure = container.getMainFigure();
        // The source anchor side follows the rotated direction; when the branch is nested in
        // another branch, the parent's strategy re-places this main figure, which sets its target
        // side.
        parentFigure.getSourceAnchor().setSide(getRotatedDirection());
        if (container.getParent() instanceof BranchFigure) {
            BranchFigure parent = (BranchFigure) container.getParent();
            parent.getToolbarStrategy().placeAt(parentFigure, parentFigure.getLocation2());
        }
        if (container.getCaption() != null) {
            // With a caption present, the source anchor is offset by the caption's preferred width
            // plus 3, e.g. a caption 40 wide gives 43.
            parentFigure.getSourceAnchor().setOffset(container.getCaption().getPreferredSize().width + 3);
        }
    }

    public void placeAt(TopicFigure subFigure, Point position) {
        // Only the target anchor side is set; the figure is not moved.
        subFigure.getTargetAnchor().setSide(getDirectionSide(position));
    }

    /**
     * The header spacing.
     */
    private int headerSpacing = 0;

    /**
     * The spacing.
     */
    private int spacing = 0;

    /**
     * The direction.
     */
    private int direction = 1;

    /**
     * Stretch flag read by subclasses; it starts off.
     */
    private boolean isStretchMinor = false;

    /**
     * The cached child sizes.
     */
    private Dimension[] sizes = null;

    /**
     * Cache of visible sub-branches, built in getChildren.
     */
    private List<BranchFigure> visibleChildren = null;

    @Override
    public void invalidate() {
        // Both caches are dropped so that the next layout rebuilds them from the current
        // sub-branches.
        sizes = null;
        visibleChildren = null;
        super.invalidate();
    }

    public void refresh() {
        // Clears the caches as invalidate does, but without calling the superclass invalidate.
        sizes = null;
        visibleChildren = null;
    }

    public boolean isStretchMinor() {
        return isStretchMinor;
    }

    public void setStretchMinor(boolean value) {
        if (value == isStretchMinor)
            return;

        isStretchMinor = value;
        // Only turning the flag off revalidates the branch; turning it on leaves layout untouched
        // until something else revalidates.
        if (!value) {
            container.revalidate();
        }
    }

    protected boolean isHandledPoint(Point point) {
        // Hit test against the main figures of the visible children only.
        for (BranchFigure visibleChild : getChildren()) {
            TopicFigure topicFigure = visibleChild.getMainFigure();
            if (topicFigure.containsPoint(point))
                return true;
        }
        return false;
    }

    protected int getChildCount() {
        return getChildren().size();
    }

    protected boolean isExpanded() {
        // Expanded means at least one visible sub-branch.
        return !getChildren().isEmpty();
    }

    /**
     * Returns the cached sizes, one per visible child, creating them on first use.
     *
     * @return the child sizes
     */
    protected Dimension[] getSizes() {
        // Each slot starts as an empty Dimension and is filled by the initializeSizes hook; the
        // array lives until invalidate or refresh, so its length matches getChildren.
        if (sizes == null) {
            sizes = new Dimension[getChildCount()];
            for (int i = 0; i < sizes.length; i++)
                sizes[i] = new Dimension();
            initializeSizes();
        }
        return sizes;
    }

    /**
     * Empty by default; subclasses fill the freshly created sizes here.
     */
    protected void initializeSizes() {
    }

    protected List<BranchFigure> getChildren() {
        if (visibleChildren == null) {
            visibleChildren = new ArrayList<>();
            for (BranchFigure branch : getBranch().getSubBranches()) {
                // A branch counts only if both it and its main figure are visible, and the order
                // follows getSubBranches.
                if (branch.isVisible() && branch.getMainFigure().isVisible()) {
                    visibleChildren.add(branch);
                }
            }
        }
        return visibleChildren;
    }
}
