/*
 * Sizes and lays out figures like draw2d's ToolbarLayout, but treats TopicFigure containers
 * specially; every other container goes straight to the inherited behaviour. For a topic,
 * invisible children and text figures without text add no size. Layout arranges a single row:
 * children before the name label run from the left edge, children after it run from the right
 * edge, and the name label stretches across the gap between them. Both size methods follow the
 * same steps, differing only in asking children for preferred or minimum sizes.
 */
package cn.telnevia.Object.layout;

import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.new_.M.figures.TextFigure;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

public class FilteredToolbarLayout     extends ToolbarLayout 
{ 
  public FilteredToolbarLayout() {}
  
  public FilteredToolbarLayout(boolean horizontal)
  {
    super(horizontal);
  } 
  @Override
  protected Dimension calculateMinimumSize(IFigure container, int wHint, int hHint)
  {
    if (!(container instanceof TopicFigure)) {
      return super.calculateMinimumSize(container, wHint, hHint);
    }
    Insets containerInsets = container.getInsets();
    // Only the minor axis keeps a hint, reduced by the insets and clamped at 0; the major axis
    // gets -1, meaning unbounded.
    if (isHorizontal())
    {
      wHint = -1;
      if (hHint >= 0) {
        hHint = Math.max(0, hHint - containerInsets.getHeight());
      }
    }
    else
    {
      hHint = -1;
      if (wHint >= 0) {
        wHint = Math.max(0, wHint - containerInsets.getWidth());
      }
    }
    List children = container.getChildren();
    Dimension childrenSize = computeChildrenSize(children, wHint, hHint, false);
    // A second pass reruns the measurement with the first pass's width passed as one of the hints,
    // once that width exceeds the given hint.
    if ((wHint >= 0) && (childrenSize.width > wHint))
    { 
      childrenSize = computeChildrenSize(children, childrenSize.width, hHint, 
        false);
    }
    else if ((hHint >= 0) && (childrenSize.width > hHint))
    {
      childrenSize = computeChildrenSize(children, wHint, childrenSize.width, 
        false);
    }
    // Spacing goes between visible children, so n of them add n-1 gaps and none when there are
    // none: 3 visible with spacing 5 add 10. Visible text figures without text are counted here
    // even though computeChildrenSize skipped them.
    childrenSize.height += Math.max(0, countVisibleChildren(
      container) - 1) * this.spacing;
    // The transposer maps the stacked frame back to real axes for horizontal layouts, and the
    // border's preferred size acts as a floor.
    Dimension prefSize = this.transposer.t(childrenSize).expand(containerInsets
      .getWidth(), containerInsets.getHeight()).union(
      getBorderPreferredSize(container));
    return prefSize;
  }
  
  @Override
  protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint)
  {
    if (!(container instanceof TopicFigure)) {
      return super.calculatePreferredSize(container, wHint, hHint);
    }
    Insets containerInsets = container.getInsets();
    if (isHorizontal())
    {
      wHint = -1;
      if (hHint >= 0) {
        hHint = Math.max(0, hHint - containerInsets.getHeight());
      }
    }
    else
    {
      hHint = -1;
      if (wHint >= 0) {
        wHint = Math.max(0, wHint - containerInsets.getWidth());
      }
    }
    List children = container.getChildren();
    Dimension childrenSize = computeChildrenSize(children, wHint, hHint, true);
    if ((wHint >= 0) && (childrenSize.width > wHint))
    { 
      childrenSize = computeChildrenSize(children, childrenSize.width, hHint, true);
    }
    else if ((hHint >= 0) && (childrenSize.width > hHint))
    {
      childrenSize = computeChildrenSize(children, wHint, childrenSize.width, true);
    }
    childrenSize.height += Math.max(0, countVisibleChildren(
      container) - 1) * this.spacing;
    Dimension prefSize = this.transposer.t(childrenSize).expand(containerInsets
      .getWidth(), containerInsets.getHeight()).union(
      getBorderPreferredSize(container));
    return prefSize;
  }
  
  private int countVisibleChildren(IFigure figure)
  {
    int result = 0;
    for (IFigure child : (List<IFigure>) figure.getChildren()) {
      if (child.isVisible()) {
        result++;
      }
    }
    return result;
  }
  
  private Dimension computeChildrenSize(List children, int wHint, int hHint, boolean preferred)
  {
    int totalWidth = 0;
    int totalHeight = 0;

    int size = children.size();
    for (int i = 0; i < size; i++)
    {
      IFigure child = (IFigure)children.get(i);
      if (!isSkipped(child))
      {
        // In the transposed frame children stack along height while width is the widest: 30x10 and
        // 20x15 give 30x25.
        Dimension childSize = this.transposer.t(preferred ? child
          .getPreferredSize(wHint, hHint) : child
          .getMinimumSize(wHint, hHint));
        totalHeight += childSize.height;
        totalWidth = Math.max(totalWidth, childSize.width);
      }
    }
    return new Dimension(totalWidth, totalHeight);
  }
  
  // Invisible children and text figures without text take no space
  private boolean isSkipped(IFigure child)
  {
    if (!child.isVisible()) {
      return true;
    }
    return (child instanceof TextFigure) && 
      (isEmptyLabel((TextFigure)child));
  }
  
  private boolean isEmptyLabel(TextFigure child)
  {
    return (child.getText() == null) || ("".equals(child.getText()));
  }
  
  @Override
  public void layout(IFigure parent)
  {
    if (!(parent instanceof TopicFigure))
    {
      super.layout(parent);
      return;
    }
    TopicFigure container = (TopicFigure)parent;
    Rectangle area = container.getClientArea();
    List children = container.getChildren();
    int size = children.size();
    IFigure nameLabel = container.getNameLabel();
    // forwardPoint is a cursor moving right from the client area's left edge; the loop stops at
    // the name label, so only children before it are placed here.
    Rectangle forwardPoint = area.getCopy();
    for (int i = 0; i < size; i++)
    {
      IFigure fig = (IFigure)children.get(i);
      if (fig == nameLabel) {
        break;
      }
      placeForward(fig, forwardPoint, area);
    }
    // A zero-size cursor at the right edge walks leftward from the last child back to the name
    // label.
    Rectangle backwardPoint = new Rectangle(area.right(), area.y, 0, 
      0);
    for (int i = size - 1; i >= 0; i--)
    {
      IFigure fig = (IFigure)children.get(i);
      if (fig == nameLabel) {
        break;
      }
      placeBackward(fig, backwardPoint, area);
    }
    forwardPoint.height = 
      container.getNameLabel().getPreferredSize().height;
    // The name label fills what the two cursors leave, with a spacing on each side: area x 0 width
    // 200, one 16-wide icon on each side and spacing 4 give the label x 20 and width 160, centred
    // vertically at its preferred height.
    forwardPoint.width = (backwardPoint.x - forwardPoint.x);
    forwardPoint.y = (area.y + (area.height - forwardPoint.height) / 2);
    nameLabel.setBounds(forwardPoint);
  }
  
  protected void placeForward(IFigure fig, Rectangle prev, Rectangle area)
  {
    // Invisible figures are skipped without moving the cursor.
    if (!fig.isVisible()) {
      return;
    }
    prev.setSize(fig.getPreferredSize());
    prev.y = (area.y + (area.height - prev.height) / 2);
    fig.setBounds(prev);
    prev.x += prev.width + this.spacing;
  }
  
  protected void placeBackward(IFigure fig, Rectangle prev, Rectangle area)
  {
    if (!fig.isVisible()) {
      return;
    }
    prev.setSize(fig.getPreferredSize());
    // The cursor marks the right end of the next figure, so it first moves left by the figure's
    // width, then past one more spacing.
    prev.x -= prev.width;
    prev.y = (area.y + (area.height - prev.height) / 2);
    fig.setBounds(prev);
    prev.x -= this.spacing;
  }
}
