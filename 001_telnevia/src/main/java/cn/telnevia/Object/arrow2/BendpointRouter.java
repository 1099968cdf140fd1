/*
 * Draws a connection as a single line when its ends share an x or y, and otherwise as a vertical
 * leg followed by a horizontal one. setTerminals places the ends from the figures' anchors, and a
 * closed arrow looks the same as an open one.
 */
package cn.telnevia.Object.arrow2;

import cn.telnevia.Object.figure.TopicFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class BendpointRouter
extends ArrowDecoration {

  public BendpointRouter(IFigure container) {
    super(container);
  }

  public int getKind() {
    return 3;
  }

  private boolean isFixedEnd(TopicFigure fig) {
    int style = fig.getTargetAnchor().getSide();
    return (style & 0xc) != 0;
  }

  public void setTerminals(TopicFigure source, TopicFigure target) {
    setStartPoint(source.getSourceAnchor().getLocation(target.getReferencePoint()));
    setEndPoint(target.getTargetAnchor().getLocation(getStartPoint()));
    // When the target anchor's side has neither bit of 0xc set, the ends are swapped so that the
    // path begins at the target.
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
      // For example, with sp at (0,0) and ep at (10,20), the code draws (0,0)-(0,20) and then
      // (0,20)-(10,20).
      graphics.drawLine(sp.x, sp.y, sp.x, ep.y);
      graphics.drawLine(sp.x, ep.y, ep.x, ep.y);
    }
  }

  @Override
  protected void drawClosedArrow(Graphics graphics, Point sp, Point ep) {
    drawOpenArrow(graphics, sp, ep);
  }

}
