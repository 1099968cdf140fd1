/*
 * Draws selection decorations for draw2d figures onto one shared container: a state border per
 * tracked figure, node handles with optional connecting lines, eight resize handles, and outlined
 * label rectangles. Each decoration sits in a map keyed by its figure or GlowLocator. Model
 * coordinates from a locator's start and end points are scaled through the zoom manager before
 * drawing, and the node, resize-handle and label add methods call that manager directly, so
 * setZoomManager must come first. As a viewport listener it posts refreshAll on zoom changes to
 * reposition everything, and as a figure listener it keeps each border aligned when its figure
 * moves.
 */
package cn.telnevia.Object.handles;

import cn.telnevia.Object.figure.StatefulRectangleFigure;
import cn.telnevia.new_.colorpicker.ViewNode;
import cn.telnevia.new_.colorpicker.ViewportListener;
import cn.telnevia.new_.colorpicker.ZoomEvent;
import cn.telnevia.new_.M.figures.AlphaRectangleFigure;
import cn.telnevia.new_.M.figures.LineFigure;
import cn.telnevia.Object.handles.NodeHandle;
import cn.telnevia.new_.geometry.GeometryUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class SelectionHandles implements FigureListener, ViewportListener {
   /**
    * Eight direction codes, one per resize handle. Each is the key in a locator's handle map, the
    * value passed to GeometryUtil.anchorPoint, and the result getHandleAt returns for a hit.
    */
   public static final int[] DIRECTIONS = {6, 10, 9, 5, 4, 8, 2, 1};
   private IFigure container;
   private ViewNode zoomManager;
   /**
    * Border figure per tracked figure; this object is also registered as a FigureListener on every
    * key.
    */
   private Map<IFigure, StatefulRectangleFigure> figureStates;
   private IColorProvider colorProvider = null;
   private Map<GlowLocator, NodeHandle> nodeHandles;
   /**
    * May hold null values for locators without a start point, which tells updateConnection to skip
    * the line.
    */
   private Map<GlowLocator, LineFigure> connectionFigures;
   private Map<GlowLocator, Map<Integer, NodeHandle>> resizeHandles;
   private Map<GlowLocator, AlphaRectangleFigure> labelFigures;

   public SelectionHandles(IFigure container) {
      this.container = container;
      this.figureStates = new HashMap();
      this.nodeHandles = new HashMap();
      this.connectionFigures = new HashMap();
      this.resizeHandles = new HashMap();
      this.labelFigures = new HashMap();
   }

   public void setZoomManager(ViewNode zoomNode) {
      // The identity check avoids registering the same listener twice and skips a needless
      // refresh.
      if (zoomManager != zoomNode) {
         // Detaching from the old manager stops its zoom events from still triggering refreshes
         // here.
         if (zoomManager != null) zoomManager.removeViewportListener(this);
         zoomManager = zoomNode;
         if (zoomManager != null) zoomManager.addViewportListener(this);
         refreshAll();
      }
   }

   public void onViewportChanged(ZoomEvent eventType, double oldZoom, double newZoom) {
      // Must run on the SWT UI thread, since Display.getCurrent() is used to post the work; the
      // refresh runs later, once the current event finishes.
      Display.getCurrent().asyncExec(new Runnable() { public void run() { refreshAll(); } });
   }

   public void refreshAll() {
      // Without a zoom manager nothing can be scaled, so no decoration is moved.
      if (zoomManager == null) return;
      // update state borders
      for (IFigure figure : figureStates.keySet())
         updateFigureBounds(figure);
      // update node connection and handles
      for (GlowLocator location : nodeHandles.keySet())
         updateConnection(location);
      // update resize handles
      for (GlowLocator location : resizeHandles.keySet())
         updateResizeHandles(location);
      // update labels
      for (GlowLocator location : labelFigures.keySet())
         updateLabel(location);
   }

   public void addNodeFigure(GlowLocator location, int style, Color color, int alpha) {
      if (location == null) return;
      if (location.getStartPoint() != null) {
         LineFigure conn = new LineFigure(zoomManager.scalePoint(location.getStartPoint()),
               zoomManager.scalePoint(location.getEndPoint()));
         // The line is drawn at half the handle's alpha, using integer division, so 255 gives 127.
         conn.setAlpha(alpha / 2);
         conn.setForegroundColor(ColorConstants.gray);
         conn.updateBounds();
         container.add(conn);
         connectionFigures.put(location, conn);
      } else {
         // A null entry still records the locator, so removeNode and updateConnection treat it as
         // having no line.
         connectionFigures.put(location, null);
      }
      // The handle always sits at the scaled end point, whether or not a line was drawn.
      NodeHandle handle = new NodeHandle(container,
            zoomManager.scalePoint(location.getEndPoint()), style);
      handle.setForegroundColor(color);
      handle.setForegroundAlpha(alpha);
      handle.setBackgroundAlpha(alpha);
      nodeHandles.put(location, handle);
   }

   public void removeNode(GlowLocator location) {
      // Removing an unknown locator does nothing, since both lookups return null.
      NodeHandle handle = nodeHandles.remove(location);
      if (handle != null) handle.dispose();
      LineFigure connection = connectionFigures.remove(location);
      if (connection != null) container.remove(connection);
   }

   public void updateConnection(GlowLocator location) {
      LineFigure connFigure = getConnectionFigure(location);
      if (connFigure != null) {
         connFigure.setEndpoints(zoomManager.scalePoint(location.getStartPoint()), zoomManager.scalePoint(location.getEndPoint()));
         // Adding an existing child again moves it to index 0, the back of the paint order, so
         // handles painted later stay on top of the line.
         container.add(connFigure, 0);
      }
      // Assumes addNodeFigure was called for this locator; otherwise the handle is null.
      NodeHandle nodeHandle = getNodeHandles(location);
      nodeHandle.moveTo(zoomManager.scalePoint(location.getEndPoint()));
   }

   private NodeHandle getNodeHandles(GlowLocator location) {
      return nodeHandles.get(location);
   }

   private LineFigure getConnectionFigure(GlowLocator location) {
      return connectionFigures.get(location);
   }

   public void addResizeHandles(GlowLocator location, Color color, int alpha) {
      if (location == null) return;
      Map<Integer, NodeHandle> map = new HashMap();
      // This scaled rectangle only decides visibility; handle positions come from
      // getHandleLocation.
      Rectangle size = zoomManager.scaleRect(new Rectangle(location.getStartPoint(), location.getEndPoint()));
      for (int i = 0; i < DIRECTIONS.length; i++) {
         int direction = DIRECTIONS[i];
         Point point = getHandleLocation(direction, location);
         NodeHandle handle = new NodeHandle(container, point, 1);
         handle.setForegroundColor(color);
         handle.setForegroundAlpha(alpha);
         handle.setBackgroundAlpha(alpha);
         handle.setVisible(isHandleVisible(direction, size));
         map.put(direction, handle);
      }
      resizeHandles.put(location, map);
   }

   /**
    * Thresholds apply to the scaled size. For example, a model width of 20 at zoom 1.5 scales to
    * 30, so handles 1 and 2 show; at zoom 1 they are hidden.
    */
   private boolean isHandleVisible(int direction, Rectangle size) {
      switch (direction) {
      case 1:
      case 2:
         return size.width >= 28;
      case 4:
      case 8:
         return size.height >= 28;
      default:
         return true;
      }
   }

   
   private Point getHandleLocation(int direction, GlowLocator location) {
      Rectangle figureRectangle = new Rectangle(location.getStartPoint(), location.getEndPoint());
      // The anchor is computed in model coordinates and only then scaled, so it scales together
      // with the rectangle.
      Point point = GeometryUtil.anchorPoint(direction, figureRectangle, true, 1,0);
      return zoomManager.scalePoint(point);
   }

   public void removeResizeHandles(GlowLocator location) {
      Map<Integer, NodeHandle> map = resizeHandles.remove(location);
      if (map != null) {
         for (NodeHandle handle : map.values()) {
            if (handle != null) handle.dispose();
         }
         // Clears the map after each handle is disposed, so no disposed handle stays referenced.
         map.clear();
      }
   }

   /**
    * Returns a handle's direction code, 0 for a point inside the body, or -1 for a miss or a null
    * locator. Handles are checked before the body, so a handle on the edge wins.
    */
   public int getHandleAt(GlowLocator location, Point p) {
      if (location == null) return -1;

      Map<Integer, NodeHandle> nodeHandleMap = resizeHandles.get(location);
      if (nodeHandleMap != null) {
         // Handles live in scaled coordinates, so the model-space point is scaled before testing.
         Point point = zoomManager.scalePoint(p);
         for (Integer direction : nodeHandleMap.keySet()) {
            NodeHandle handle = nodeHandleMap.get(direction);
            if (handle.isVisible() && handle.containsPoint(point)) {
               return direction;
            }
         }
      }

      // The body test uses the unscaled point against the unscaled model rectangle.
      Rectangle bounds = new Rectangle(location.getStartPoint(), location.getEndPoint());
      if (bounds.contains(p)) {
         return 0;
      }

      return -1;
   }

   public void updateResizeHandles(GlowLocator location) {
      Map<Integer, NodeHandle> nodeHandleMap = resizeHandles.get(location);
      Rectangle figureRectangle = zoomManager.scaleRect(new Rectangle(location.getStartPoint(), location.getEndPoint()));
      if (nodeHandleMap != null) {
         for (int i = 0; i < DIRECTIONS.length; i++) {
            int direction = DIRECTIONS[i];
            NodeHandle handle = nodeHandleMap.get(direction);
            // Skips directions missing from the map instead of failing.
            if (handle != null) {
               handle.moveTo(getHandleLocation(direction, location));
               handle.setVisible(isHandleVisible(direction, figureRectangle));
            }
         }
      }
   }

   public void addLabel(GlowLocator location, Color foregroundColor, Color backgroundColor, int foregroundAlpha,
         int backgroundAlpha) {
      if (location == null) return;
      // The outline uses the same scaled, adjusted bounds that updateLabel recomputes after a zoom
      // change.
      AlphaRectangleFigure alphaRectangleFigure = new AlphaRectangleFigure(getNodeBounds(location));
      alphaRectangleFigure.setForegroundColor(foregroundColor);
      alphaRectangleFigure.setBackgroundColor(backgroundColor);
      alphaRectangleFigure.setForegroundAlpha(foregroundAlpha);
      alphaRectangleFigure.setBackgroundAlpha(backgroundAlpha);
      alphaRectangleFigure.applyOutline();
      container.add(alphaRectangleFigure);
      labelFigures.put(location, alphaRectangleFigure);
   }

   public void removeLabel(GlowLocator location) {
      AlphaRectangleFigure alphaRectangleFigure = labelFigures.remove(location);
      if (alphaRectangleFigure != null) container.remove(alphaRectangleFigure);
   }

   public void updateLabel(GlowLocator location) {
      AlphaRectangleFigure alphaRectangleFigure = labelFigures.get(location);
      if (alphaRectangleFigure != null) alphaRectangleFigure.setOutline(getNodeBounds(location));
   }

   public Rectangle getNodeBounds(GlowLocator location) {
      // Each corner is scaled separately, then adjusted with GeometryUtil.adjustRectangle.
      Rectangle bounds = new Rectangle(
            zoomManager.scalePoint(location.getStartPoint()),
            zoomManager.scalePoint(location.getEndPoint()));
      return GeometryUtil.adjustRectangle(bounds, true, 1,0);
   }

   public boolean hitTest(GlowLocator location, Point p) {
      // Only the first map that holds the locator is consulted, so a locator with both a node
      // handle and resize handles is tested only against the node handle.
      if (nodeHandles.containsKey(location)) {
         NodeHandle handle = getNodeHandles(location);
         if (handle == null) return false;
         return handle.containsPoint(zoomManager.scalePoint(p));
      } else if (resizeHandles.containsKey(location)) {
         // Using greater than 0 excludes body hits (0) and misses (-1), so only resize handles
         // count.
         return getHandleAt(location, p) > 0;
      } else if (labelFigures.containsKey(location)) {
         AlphaRectangleFigure alphaRectangleFigure = labelFigures.get(location);
         if (alphaRectangleFigure == null) return false;
         return alphaRectangleFigure.containsPoint(zoomManager.scalePoint(p));
      }
      return false;
   }

   public void setColorProvider(IColorProvider colorProvider) {
      this.colorProvider = colorProvider;
   }

   public IColorProvider getColorProvider() {
      return this.colorProvider;
   }

   public StatefulRectangleFigure addFigure(IFigure figure) {
      // Removing first means re-adding a figure never duplicates its border or listener.
      removeFigure(figure);
      StatefulRectangleFigure figureState = createFigureState();
      figureStates.put(figure, figureState);
      // Bounds are set before the border is added to the container, so it first appears in place.
      updateFigureBounds(figure);
      container.add(figureState);
      figure.addFigureListener(this);
      return figureState;
   }

   /**
    * Colors are read once, at creation; changing the provider later does not recolor existing
    * borders.
    */
   private StatefulRectangleFigure createFigureState() {
      StatefulRectangleFigure figureState = new StatefulRectangleFigure();
      if (getColorProvider() != null) {
         figureState.setActiveColor(getColorProvider().getForeground("FOCUSE_COLOR"));
         figureState.setSelectedColor(getColorProvider().getForeground("SELECTION_COLOR"));
         figureState.setHoverColor(getColorProvider().getForeground("PRESELECTION_COLOR"));
      }
      return figureState;
   }

   public StatefulRectangleFigure removeFigure(IFigure figure) {
      StatefulRectangleFigure figureState = figureStates.remove(figure);
      if (figureState != null) container.remove(figureState);
      // The listener is removed even when the figure was not tracked.
      figure.removeFigureListener(this);
      return figureState;
   }

   public StatefulRectangleFigure getFigureState(IFigure figure) {
      StatefulRectangleFigure connFigure = figureStates.get(figure);
      // Lazily creates a border, so the select, preselect and focus calls work on figures never
      // added explicitly.
      return connFigure == null ? addFigure(figure) : connFigure;
   }

   public void selectFigure(IFigure figure) {
      StatefulRectangleFigure connFigure = getFigureState(figure);
      connFigure.select();
   }

   public void preselectFigure(IFigure figure) {
      StatefulRectangleFigure connFigure = getFigureState(figure);
      connFigure.hover();
   }

   public void focusFigure(IFigure figure) {
      StatefulRectangleFigure connFigure = getFigureState(figure);
      connFigure.activate();
   }

   public void figureMoved(IFigure figure) {
      updateFigureBounds(figure);
   }

   protected void updateFigureBounds(IFigure figure) {
      StatefulRectangleFigure connFigure = figureStates.get(figure);
      if (connFigure != null) {
         int lineWidth = connFigure.getLineWidth();
         // Example at zoom 1: bounds (10,10,50,30) shrink to 49x29, expand by a line width of 2 to
         // (8,8,53,33), then grow back by 1 to 54x34, so the stroke sits outside the figure.
         Rectangle size = figure.getBounds().getCopy().getResized(-1, -1);
         // Scaling is skipped when the zoom is within 0.00001 of 1.0, which avoids rounding shifts
         // at the natural size.
         if (zoomManager != null && Math.abs(zoomManager.getZoom() - 1.0) >= 0.00001) {
            size = zoomManager.scaleRect(size);
         }
         connFigure.setBounds(size.getExpanded(lineWidth, lineWidth).getResized(1, 1));
      }
   }
}
