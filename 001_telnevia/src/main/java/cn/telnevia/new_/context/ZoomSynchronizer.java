/*
 * Keeps a text editor popup lined up over a figure in a zoomable editor view. Once attached, it
 * answers popup open and close events, viewport zoom changes and figure moves with scheduleUpdate.
 * An update scrolls the figure into view, then in a later event-loop pass scales the font, places
 * the popup in canvas coordinates and scrolls the popup into view. The figure stays hidden while
 * attached.
 */
package cn.telnevia.new_.context;

import cn.telnevia.new_.colorpicker.EditResult;
import cn.telnevia.new_.colorpicker.TextEditorPopup;
import cn.telnevia.new_.colorpicker.ViewportListener;
import cn.telnevia.new_.colorpicker.ZoomEvent;
import cn.telnevia.new_.colorpicker.EditStateListener.EditStateAdapter;
import cn.telnevia.new_.graphics.FontUtil;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class ZoomSynchronizer extends EditStateAdapter implements FigureListener, ViewportListener {
  /**
   * Margin in screen pixels kept around the figure and the popup, and between the popup and the
   * edges of the client area.
   */
  private static final int MARGIN = 50;

  private TextEditorPopup popup;
  private EditorView part;
  private IFigure figure;

  public void attach(TextEditorPopup popup, EditorView part, IFigure figure) {
    // Unhooks any previous attachment first, so one instance serves one popup at a time, and a
    // call with any null argument just detaches.
    detach(this.popup, this.part, this.figure);

    if (popup == null || part == null || figure == null) {
      return;
    }

    this.popup = popup;
    this.part = part;
    this.figure = figure;

    this.popup.addStateListener(this);
    this.part.getEditorModel().getRootViewNode().addViewportListener(this);
    this.figure.addFigureListener(this);
    figure.setVisible(false);
  }

  public void detach(TextEditorPopup popup, EditorView part, IFigure figure) {
    if (popup != null && part != null && figure != null) {
      popup.removeStateListener(this);
      part.getEditorModel().getRootViewNode().removeViewportListener(this);
      figure.removeFigureListener(this);
      figure.setVisible(true);
    }

    this.popup = null;
    this.part = null;
    this.figure = null;
  }

  @Override
  public void onOpen(EditResult result) {
    scheduleUpdate();
  }

  @Override
  public void onClose(EditResult result) {
    scheduleUpdate();
  }

  @Override
  public void figureMoved(IFigure source) {
    scheduleUpdate();
  }

  @Override
  public void onViewportChanged(ZoomEvent event, double oldZoom, double newZoom) {
    scheduleUpdate();
  }

  private void revealFigure() {
    if (part instanceof Scrollable) {
      // Dividing by zoom turns the screen margin into figure units: at zoom 2.0 the offset is 25,
      // which scales back to 50 pixels.
      int offset = (int) (MARGIN / part.getEditorModel().getRootViewNode().getZoom());
      Rectangle expanded = figure.getBounds().getExpanded(offset, offset);
      ((Scrollable) part).revealRectangle(expanded);
    }
  }

  private void scheduleUpdate() {
    Display.getCurrent().asyncExec(new Runnable() {
      @Override
      public void run() {
        // Both passes repeat these checks because a detach or the popup closing may happen between
        // scheduling and running.
        if (popup == null || popup.isClosed()) {
          return;
        }
        if (part == null || figure == null) {
          return;
        }
        revealFigure();
        // Deferred again so that adjustBounds runs after the reveal has scrolled and reads the
        // updated view offset.
        Display.getCurrent().asyncExec(new Runnable() {
          @Override
          @SuppressWarnings("synthetic-access")
          public void run() {
            if (popup == null || popup.isClosed()) {
              return;
            }
            if (part == null || figure == null) {
              return;
            }
            applyZoomFont();
            adjustBounds();
            ensureFigureVisible();
          }
        });
      }
    });
  }

  private void applyZoomFont() {
    double zoom = part.getEditorModel().getRootViewNode().getZoom();
    // Near zoom 1 the figure's font is reused as it is. Otherwise the height of the first FontData
    // is scaled and truncated, so 10 points at zoom 1.25 gives 12.
    if (Math.abs(zoom - 1.0) < 0.00001) {
      popup.setFont(figure.getFont());
    } else {
      FontData fd = figure.getFont().getFontData()[0];
      fd.setHeight((int) (fd.getHeight() * zoom));
      popup.setFont(FontUtil.getFont(fd));
    }
  }

  private void adjustBounds() {
    double zoom = part.getEditorModel().getRootViewNode().getZoom();

    Rectangle trim = new Rectangle(popup.computeTrim(0, 0, 0, 0));
    Rectangle bounds = figure.getBounds().getCopy();
    // Scales the figure bounds to screen size, moves them by the scroll offset into canvas
    // coordinates, then shifts them by the popup's trim origin.
    bounds.scale(zoom).translate(getViewOffset().getNegated()).translate(trim.x, trim.y);

    Rectangle clientArea = getClientArea();
    int maxWidth = clientArea.width - MARGIN * 2;
    int maxHeight = clientArea.height - MARGIN * 2;
    int cappedWidth = Math.min(bounds.width, maxWidth);
    int cappedHeight = Math.min(bounds.height, maxHeight);
    Dimension minSize = new Dimension(popup.computeTextSize(SWT.DEFAULT, SWT.DEFAULT));
    minSize.width += 2;
    // The width is at least the text width plus two, but never more than the client width minus
    // both margins; the height follows the same rule.
    bounds.width = Math.min(Math.max(minSize.width, cappedWidth), maxWidth);
    bounds.height = Math.min(Math.max(minSize.height, cappedHeight), maxHeight);

    int verticleBarWidth = popup.getVerticalBar().getSize().x;
    int horizontalBarHeight = popup.getHorizontalBar().getSize().y;

    // This is true only when the text is wider than maxWidth. For example, a 900-pixel text in an
    // 800-pixel client area gets width 700, and the bar height is added.
    boolean horizontalScroll = bounds.width < minSize.width;
    if (horizontalScroll) {
      bounds.height += horizontalBarHeight;
    }

    boolean verticalScroll = bounds.height < minSize.height;
    if (verticalScroll) {
      bounds.width += verticleBarWidth;
    }

    popup.setScrollBarsVisible(horizontalScroll, verticalScroll);

    // Keep the popup, plus a margin, inside the visible client area
    bounds.expand(MARGIN, MARGIN);
    // With client x 0 and width 800, an expanded box at x 700 with width 200 moves to x 600. After
    // shrinking, the popup sits at 650, 50 pixels from the right edge.
    if (clientArea.intersects(bounds)) {
      bounds.x = Math.min(bounds.x, Math.max(clientArea.x, clientArea.right() - bounds.width));
      bounds.y = Math.min(bounds.y, Math.max(clientArea.y, clientArea.bottom() - bounds.height));
    }
    bounds.shrink(MARGIN, MARGIN);

    popup.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  private Rectangle getClientArea() {
    return new Rectangle(part.getContainer().getClientArea());
  }

  private Point getViewOffset() {
    if (getViewport() == null) {
      // A container that is not a FigureCanvas has no viewport, so no scroll offset is applied.
      return new Point();
    }
    return getViewport().getViewLocation();
  }

  private Viewport getViewport() {
    if (!(part.getContainer() instanceof FigureCanvas)) {
      return null;
    }
    return ((FigureCanvas) part.getContainer()).getViewport();
  }

  private void ensureFigureVisible() {
    // Only ScrollableCanvas views scroll to show the popup with its margin.
    if (!(part instanceof ScrollableCanvas)) {
      return;
    }
    ((ScrollableCanvas) part).ensureVisible(new Rectangle(popup.getBounds()).expand(MARGIN, MARGIN));
  }

}
