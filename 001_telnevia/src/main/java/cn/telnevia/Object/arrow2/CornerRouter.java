/*
 * Draws a connection as an L whose corner is rounded by a quarter arc no larger than cornerSize,
 * or as one line when the ends are aligned. setTerminals places the ends from the figures' anchors
 * and may swap them, setCapacity sets the corner size, and copyTo carries that size to another
 * CornerRouter.
 */
package cn.telnevia.Object.arrow2;

import cn.telnevia.new_.figure.path.ConnectionElement;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.Object.figure.decoration.Marker;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class CornerRouter
extends ArrowDecoration
implements Marker {

  private int cornerSize = 0;

  /**
   * Scratch rectangle reused on each draw; its size and location are reassigned before every use.
   */
  private Rectangle cornerRect = new Rectangle();

  public CornerRouter(IFigure container) {
    super(container);
  }

  public int getKind() {
    return 2;
  }

  private boolean isFixedEnd(TopicFigure fig) {
    int style = fig.getTargetAnchor().getSide();
    return (style & 0xc) != 0;
  }

  public void setTerminals(TopicFigure source, TopicFigure target) {
    setStartPoint(source.getSourceAnchor().getLocation(target.getReferencePoint()));
    setEndPoint(target.getTargetAnchor().getLocation(getStartPoint()));
    if (!isFixedEnd(target)) {
      Point swap = new Point(getStartPoint());
      setStartPoint(getEndPoint());
      setEndPoint(swap);
    }
  }

  @Override
  protected void drawOpenArrow(Graphics graphics, Point sp, Point ep) {
    if (sp.x == ep.x || sp.y == ep.y) {
      graphics.drawLine(sp, ep);
    } else {
      // Width and height are signed corner extents whose size is capped at cornerSize, and the
      // height takes the opposite sign to the y travel.
      if (Math.abs(sp.x - ep.x) < cornerSize) {
        cornerRect.width = (ep.x - sp.x);
      } else {
        cornerRect.width = (sp.x < ep.x) ? cornerSize : -cornerSize;
      }
      if (Math.abs(sp.y - ep.y) < cornerSize) {
        cornerRect.height = (sp.y - ep.y);
      } else {
        cornerRect.height = (sp.y < ep.y) ? -cornerSize : cornerSize;
      }
      // resize adds to the current size, so both extents double and the halves used below equal
      // the capped offsets. For example, with sp (0,0), ep (30,40) and size 10, the rectangle
      // becomes 20 by -20, the vertical leg stops at y 30 and the horizontal leg starts at x 10.
      cornerRect.resize(cornerRect.width, cornerRect.height);
      graphics.drawLine(sp.x, sp.y, sp.x, ep.y + cornerRect.height / 2);
      graphics.drawLine(sp.x + cornerRect.width / 2, ep.y, ep.x, ep.y);
      // In that example the start angle is 180 and the sweep is 90, and the rectangle is
      // normalised to (0,20,20,20), so the arc joins (0,30) to (10,40).
      int startAngle = (cornerRect.width > 0) ? 180 : 0;
      int arcDegree = (cornerRect.width * cornerRect.height > 0) ? -90 : 90;
      cornerRect.setLocation(sp.x, ep.y);
      if (cornerRect.width < 0) {
        cornerRect.x += cornerRect.width;
        cornerRect.width = -cornerRect.width;
      }
      if (cornerRect.height < 0) {
        cornerRect.y += cornerRect.height;
        cornerRect.height = -cornerRect.height;
      }
      graphics.drawArc(cornerRect.x, cornerRect.y, cornerRect.width, cornerRect.height, startAngle, arcDegree);
    }
  }

  @Override
  protected void drawClosedArrow(Graphics graphics, Point sp, Point ep) {
    drawOpenArrow(graphics, sp, ep);
  }

  public int getCapacity() {
    return cornerSize;
  }

  public void setCapacity(int c) {
    // A negative size is stored as its magnitude; a size of zero makes zero extents, so the two
    // legs meet at a sharp corner.
    c = Math.abs(c);
    this.cornerSize = c;
  }

  @Override
  public void copyTo(ConnectionElement dest) {
    super.copyTo(dest);
    if (dest instanceof CornerRouter) {
      ((CornerRouter) dest).setCapacity(this.getCapacity());
    }
  }

}
