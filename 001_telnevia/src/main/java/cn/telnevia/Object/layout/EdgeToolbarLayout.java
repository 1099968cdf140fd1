/*
 * Lays out a branch figure with its main topic at one end and its child branches in a row running
 * away from it, with an optional caption between them. All arithmetic is written for one frame, in
 * which height runs from the main topic toward the children and width runs across the row. The
 * geometry transform swaps the axes for directions 2 and 4, and isFlipped puts the children before
 * the main topic for directions 3 and 4. computeSize and getInsetsFor build on getExpandedSize,
 * which adds getChildrenSize, and arrangeChildren places figures where those sizes leave room. The
 * layout also answers proximity queries: how far a topic figure is from the branch, and which
 * child index a point falls at.
 */
package cn.telnevia.Object.layout;

import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.new_.geometry.CoordinateTransform;
import cn.telnevia.new_.geometry.TransposedOrientation;
import cn.telnevia.ui.editor.layout.AbstractToolbarLayout;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class EdgeToolbarLayout
  extends AbstractToolbarLayout
{
  // Swaps the axes when the layout runs horizontally (directions 2 and 4)
  private CoordinateTransform geometry = new TransposedOrientation();
  /**
   * Static, so one point is shared by every instance; only arrangeChildren uses it, and it
   * overwrites the point before each read.
   */
  private static final Point scratchPoint = new Point();
  
  public EdgeToolbarLayout(int direction, BranchFigure figure)
  {
    super(direction, figure);
  }
  
  @Override
  public void setDirection(int dir)
  {
    super.setDirection(dir);
    updateOrientation();
  }
  
  /**
   * Called at the start of each calculation that uses geometry, so the axis swap matches
   * getDirection() before any copy or transform.
   */
  private void updateOrientation()
  {
    this.geometry.setEnabled((getDirection() == 2) || 
      (getDirection() == 4));
  }
  
  /**
   * Fixed mapping from direction to another code; any direction outside 1 to 4 gives 0.
   */
  public int getRotatedDirection()
  {
    switch (getDirection())
    {
    case 1: 
      return 2;
    case 2: 
      return 4;
    case 3: 
      return 1;
    case 4: 
      return 8;
    }
    return 0;
  }
  
  /**
   * Constant alignment applied to every child's name label in arrangeChildren.
   */
  private int getChildAlignment()
  {
    return 2;
  }
  
  /**
   * The location argument is ignored; the side depends only on the direction, and an unknown
   * direction gives 0.
   */
  public int getDirectionSide(Point location)
  {
    switch (getDirection())
    {
    case 1: 
      return 1;
    case 2: 
      return 8;
    case 3: 
      return 2;
    case 4: 
      return 4;
    }
    return 0;
  }
  
  @Override
  protected Dimension computeSize()
  {
    // Expanded content plus the branch's own insets on both axes, e.g. 150x95 content with insets
    // of 5 all round gives 160x105.
    Insets insets = getBranch().getInsets();
    return getExpandedSize().getExpanded(insets.getWidth(), insets
      .getHeight());
  }
  
  /**
   * Without children this is just a copy of the main topic's preferred size. Otherwise, in the
   * layout frame, height stacks main, caption, header spacing and children, and width is the wider
   * of main and the children row. For example main 100x30, caption 40x10, spacing 5 and children
   * 150x50 give 150x95 before transforming back.
   */
  private Dimension getExpandedSize()
  { 
    updateOrientation();
    Dimension main = getBranch().getMainFigure().getPreferredSize().getCopy();
    if (getBranch().hasChildren())
    { 
      Dimension expSize = this.geometry.copyDimension(main);
      IFigure caption = getBranch().getCaption();
      if (caption != null) {
        expSize.height += 
          this.geometry.copyDimension(caption.getPreferredSize()).height;
      }
      expSize.height += getHeaderSpacing();
      Dimension children = this.geometry.copyDimension(getChildrenSize());
      expSize.height += children.height;
      expSize.width = Math.max(expSize.width, children.width);
      main = this.geometry.transformDimension(expSize);
    }
    return main;
  }
  
  private Dimension getChildrenSize()
  {
    updateOrientation();
    Dimension result = new Dimension();
    // Children take no room unless the branch is both expanded and toggled, giving 0x0. Each child
    // is preceded by one spacing and one more follows the last, so n children add n+1 spacings:
    // widths 40 and 60 with spacing 10 give 10+40+10+60+10 = 130.
    if ((isExpanded()) && (getBranch().isToggled()))
    {
      for (BranchFigure child : getChildren())
      { 
        Dimension childSize = 
          this.geometry.copyDimension(child.getPreferredSize().getCopy());
        result.width += getSpacing() + childSize.width;
        result.height = Math.max(result.height, childSize.height);
      }
      result.width += getSpacing();
    }
    return this.geometry.transformDimension(result);
  }
  
  /**
   * Directions 3 and 4 put the children before the main topic in the layout frame, so offsets
   * along height run backwards.
   */
  private boolean isFlipped()
  {
    return (getDirection() == 3) || (getDirection() == 4);
  }
  
  /**
   * Swaps top and bottom when flipped, so code adding to bottom targets the side facing the
   * children; applying it twice restores the original.
   */
  private Insets flipInsets(Insets insets)
  {
    return 
      isFlipped() ? new Insets(insets.bottom, insets.left, insets.top, insets.right) : new Insets(insets);
  }
  
  private int flipOffset(int offset)
  {
    return isFlipped() ? -offset : offset;
  }
  
  @Override
  protected void arrangeChildren()
  {
    updateOrientation();
    Point offset = getBranch().getClientArea().getLocation();
    TopicFigure mainFigure = getBranch().getMainFigure();
    Dimension mainSize = mainFigure.getPreferredSize();
    mainFigure.setSize(mainSize);
    // where its reference point puts it (getInsetsFor): a map's own branch centred over the subtopics,
    // after them when the branch is flipped (a main topic left of the central topic)
    Dimension total = this.geometry.copyDimension(getExpandedSize());
    Dimension main = this.geometry.copyDimension(mainSize);
    // A branch nested in another BranchFigure keeps its main topic at the start of the row; any
    // other branch centres it across the total width. When flipped, the main topic sits at the far
    // end of the total height, after caption and children.
    mainFigure.setLocation(offset.getTranslated(this.geometry.transformDimension(new Dimension(
      getBranch().getParent() instanceof BranchFigure ? 0 : (total.width - main.width) / 2,
      isFlipped() ? total.height - main.height : 0))));
    if (!getBranch().hasChildren()) {
      return;
    }
    this.geometry.setOrigin(offset);
    Rectangle mainArea = this.geometry.copyRectangle(getBranch().getClientArea());
    mainSize = this.geometry.copyDimension(mainSize);
    // yOff tracks the edge facing the children: just past the main topic normally, or at the main
    // topic's near edge when flipped, from which later items are placed backwards.
    int yOff = isFlipped() ? mainArea.bottom() - mainSize.height : mainArea.y + mainSize.height;
    IFigure caption = getBranch().getCaption();
    if (caption != null)
    {
      Dimension captionSize = this.geometry.copyDimension(caption.getPreferredSize());
      Rectangle mainBounds = this.geometry.copyRectangle(mainFigure.getBounds());
      // The caption is centred across the main topic; when flipped it ends one unit short of yOff.
      int x = mainBounds.x + (mainBounds.width - captionSize.width) / 2;
      scratchPoint.setLocation(x, yOff - (
        isFlipped() ? captionSize.height + 1 : 0));
      caption.setBounds(new Rectangle(
        this.geometry.transformPoint(scratchPoint), caption.getPreferredSize()));
      yOff += flipOffset(captionSize.height);
    }
    if (getBranch().isToggled())
    {
      Dimension childrenSize = this.geometry.copyDimension(getChildrenSize());
      int xOff = mainArea.x;
      yOff += flipOffset(getHeaderSpacing());
      // A row narrower than the main topic is centred under it: main 100 wide and children 60 wide
      // start 20 in, before the leading spacing.
      if (childrenSize.width < mainSize.width) {
        xOff = mainArea.x + (mainSize.width - childrenSize.width) / 2;
      }
      xOff += getSpacing();
      for (BranchFigure child : getChildren())
      {
        Dimension size = this.geometry.copyDimension(child.getPreferredSize());
        // When flipped, the child is shifted back by its own height so its far edge lands on yOff.
        scratchPoint.setLocation(xOff, yOff - 
          (isFlipped() ? size.height : 0));
        scratchPoint.setLocation(this.geometry.transformPoint(scratchPoint));
        child.getMainFigure().getNameLabel()
          .setAlignment(getChildAlignment());
        child.setSize(child.getPreferredSize());
        child.setLocation(scratchPoint);
        // Advancing by width plus spacing matches the n+1 spacings reserved in getChildrenSize.
        xOff += size.width + getSpacing();
      }
    }
  }
  
  public Insets getInsetsFor(String role)
  {
    updateOrientation();
    Insets result = 
      flipInsets(this.geometry.copyInsets(getBranch().getMainFigure()
      .getInsets2(role)));
    Dimension total = this.geometry.copyDimension(getExpandedSize());
    Dimension size = this.geometry.copyDimension(getBranch()
      .getMainFigure().getPreferredSize());
    // The width slack is split around the main topic, with any odd unit going right: total 151 and
    // main 100 add 25 left and 26 right.
    result.left += (total.width - size.width) / 2;
    result.right += total.width - size.width - (total.width - size.width) / 2;
    // Bottom grows by everything beyond the main topic so the insets cover caption and children;
    // flipping back moves this to the top for directions 3 and 4.
    result.bottom += getTotalHeight();
    return 
      this.geometry.transformInsets(flipInsets(result))
      .getAdded(getBranch().getInsets());
  }
  
  /**
   * Zero without children; otherwise header spacing, the caption height if there is one, and the
   * children row height only while toggled, since getChildrenSize also requires expansion.
   */
  private int getTotalHeight()
  {
    updateOrientation();
    int result = 0;
    if (getBranch().hasChildren())
    {
      result += getHeaderSpacing();
      IFigure caption = getBranch().getCaption();
      if (caption != null) {
        result += this.geometry.copyDimension(caption.getPreferredSize()).height;
      }
      if (getBranch().isToggled()) {
        result += this.geometry.copyDimension(getChildrenSize()).height;
      }
    }
    return result;
  }
  
  @Override
  public int getDistanceTo(TopicFigure sourceFigure)
  {
    Point loc = sourceFigure.getLocation();
    // A location that the inherited isHandledPoint accepts counts as distance 0.
    if (isHandledPoint(loc)) {
      return 0;
    }
    updateOrientation();
    Point offset = getBranch().getLocation();
    this.geometry.setOrigin(offset);
    Rectangle bounds = this.geometry.copyRectangle(getBranch().getBounds());
    Rectangle main = this.geometry.copyRectangle(getBranch()
      .getMainFigure().getBounds());
    Rectangle area = this.geometry.copyRectangle(sourceFigure.getArea());
    Point src = this.geometry.copyPoint(loc);
    // Gap in the layout frame from the main topic's edge toward the children to the source area's
    // near edge; zero or negative means the source is not beyond the main topic, so the inherited
    // measure is used.
    int yDist = 
      isFlipped() ? main.y - area.bottom() : area.y - main.bottom();
    if (yDist <= 0) {
      return super.getDistanceTo(sourceFigure);
    }
    // Within the branch's span and under 200 away, the plain gap is returned; otherwise a squared
    // distance from the branch origin, e.g. xDist 50 and yDist 30 give 3400.
    if ((src.x >= bounds.x) && (src.x < bounds.right()) && (yDist < 200)) {
      return yDist;
    }
    int xDist = src.x - offset.x;
    return xDist * xDist + yDist * yDist;
  }
  
  @Override
  public int getIndexAt(Point location)
  {
    // Returns at the first child lying past the point across the row, counting only enabled
    // children before it: children at 10, 60 and 110, all enabled, and a point at 70 give 2. A
    // point past every child, or a branch that is not expanded, falls through to the inherited
    // index.
    if (isExpanded())
    {
      updateOrientation();
      this.geometry.setOrigin(getBranch().getLocation());
      int index = 0;
      Point layoutPt = this.geometry.copyPoint(location);
      for (BranchFigure child : getChildren())
      {
        if (layoutPt.x < this.geometry.copyPoint(child.getLocation()).x) {
          return index;
        }
        if (child.isEnabled()) {
          index++;
        }
      }
    }
    return super.getIndexAt(location);
  }
  
  @Override
  public int rotateSide(int side)
  {
    // Per-direction table for sides 0 to 3; any other direction or side uses the inherited
    // rotation.
    switch (getDirection())
    {
    case 1: 
      switch (side)
      {
      case 0: 
        return 3;
      case 1: 
        return 4;
      case 2: 
        return 1;
      case 3: 
        return 2;
      }
      break;
    case 2: 
      switch (side)
      {
      case 0: 
        return 1;
      case 1: 
        return 2;
      case 2: 
        return 3;
      case 3: 
        return 4;
      }
      break;
    case 3: 
      switch (side)
      {
      case 0: 
        return 4;
      case 1: 
        return 3;
      case 2: 
        return 1;
      case 3: 
        return 2;
      }
      break;
    case 4: 
      switch (side)
      {
      case 0: 
        return 1;
      case 1: 
        return 2;
      case 2: 
        return 4;
      case 3: 
        return 3;
      }
      break;
    }
    return super.rotateSide(side);
  }
}
