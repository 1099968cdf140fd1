/*
 * Shows a multi-line text window over a TextFigure drawn in an EditorView, so the figure's text
 * can be edited in place. showFigure records the figure and viewer, turns the figure's bounds into
 * display coordinates using the view's zoom and scroll offset, and opens the window there with the
 * figure's text. Edit events from the window keep title set to the latest text, match the font to
 * the zoom, and resize the window between the figure's scaled size and the visible area. When text
 * is removed, the area under the window is scrolled into view once the current event is done. A
 * scroll listener on the canvas moves the window by the same amount as the view scrolls, so it
 * stays over the figure.
 */
package cn.telnevia.Object.editor;

import cn.telnevia.connection.Notifier;
import cn.telnevia.new_.colorpicker.EditContext;
import cn.telnevia.new_.colorpicker.ElementListener;
import cn.telnevia.new_.colorpicker.MultiLineEditor;
import cn.telnevia.new_.context.EditorView;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.context.ScrollableCanvas;
import cn.telnevia.new_.context.ScrollListener;
import cn.telnevia.new_.graphics.FontUtil;
import cn.telnevia.new_.M.figures.TextFigure;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MiniMapPanel  extends Notifier {

    /**
     * Pixel padding taken off the visible area when bounding the window, and added around the
     * window when it is scrolled into view.
     */
    private static final int    MARGIN=10;

    private  MultiLineEditor  window=null;
    private  TextFigure sourceFigure=null;
    private  EditorView    viewer   =null;
    private  String   title   =null;
    /**
     * Figure size scaled by the zoom, with the width capped at the maximum width; it is the
     * smallest size the window may take.
     */
    private  Dimension   sourceSize=new Dimension();

    private  ScrollListener    scrollListener=new ScrollListener(){
        public void scrolled(int dx, int dy) {
           // After dispose the window is null, so scroll events that still arrive are ignored.
           if(window!=null && window.isShowing()){
                  org.eclipse.swt.graphics.Point point=window.getLocation();
                  window.setLocation(point.x+dx,point.y+dy);
           }
        }
    };

    public   MiniMapPanel(Shell parent){
        window=new MultiLineEditor(parent,SWT.BORDER|SWT.MULTI);
        window.addEditorListener(new ElementListener.EmptyListener(){
              @Override
              public void onElementAdded(EditContext e) {
                  // The font is set before the size, because the window's preferred size depends
                  // on the font it measures with.
                  title=e.text;
                  updateFontSize();
                  updateWindowSize();
              }
              @Override
              public void onElementRemoved(EditContext e) {
                  // The size is set first, because updateWindowLocation reads the window size to
                  // choose the area to reveal.
                  updateWindowSize();
                   //在当前事件处理完成后再更新位置
                   Display.getCurrent().asyncExec(new Runnable(){
                          public void run(){
                               updateWindowLocation();
                          }
                   });
              }

              @Override
              public void onElementChanged(EditContext e) {
    				   title=e.text;
              }

              @Override
              public void onElementSelected(EditContext e) {
                   title=null; // cancelled: nothing to send
              }

        });
    }
    public  void   setViewer(EditorView  viewer){
           this.viewer=viewer;
           if(viewer instanceof ScrollableCanvas){
              ScrollableCanvas delegated=(ScrollableCanvas)viewer;
              // showFigure calls this each time, so the contains check keeps the listener from
              // being added twice to the same canvas.
              if(!delegated.getScrollListeners().contains(this.scrollListener))
                       delegated.getScrollListeners().add(this.scrollListener);
           }
    }


    /**
     * Needs showFigure to have set sourceFigure and viewer. A zoom within 1e-5 of 1 reuses the
     * figure's font as is; otherwise the first FontData's height is scaled and truncated, e.g. 10
     * pt at zoom 1.5 gives 15 pt and at 0.75 gives 7 pt.
     */
    private  void   updateFontSize(){
        double scale=viewer.getEditorModel().getRootViewNode().getZoom();
        if(Math.abs(scale-1.0)<0.00001){ //equals 1
           window.setFont(sourceFigure.getFont());
        }else{
           FontData data=sourceFigure.getFont().getFontData()[0];
           data.setHeight((int)(data.getHeight()*scale));
           window.setFont(FontUtil.getFont(data));
        }
    }


    private void updateWindowSize()
    {
        // Width is the preferred width plus 2, capped at the maximum and never below the figure's
        // width; e.g. preferred 300, maximum 250 and figure 120 give 250. Height is worked out the
        // same way, at the figure's width.
        int width=Math.max(Math.min(window.computeSize(SWT.DEFAULT,sourceSize.height,true).x+2,getMaxWidth()),sourceSize.width);
        int height=Math.max(Math.min(window.computeSize(sourceSize.width,SWT.DEFAULT,true).y,getMaxHeight()),sourceSize.height);
        window.resizeToFit(width,height);
    }

    private void updateWindowLocation(){
        if(!(viewer instanceof Scrollable)){
                return;  //do nothing
        }
        Scrollable scrollable=(Scrollable)viewer;
        // Mapping from the display (null) into the canvas gives the window's position relative to
        // the canvas; adding the scroll offset then gives a position in the whole scaled view.
        org.eclipse.swt.graphics.Point zoomLocation=Display.getCurrent().map(null,scrollable.getCanvas(),window.getLocation());

        org.eclipse.swt.graphics.Point absLocation=new org.eclipse.swt.graphics.Point(zoomLocation.x+getViewOffset().x,zoomLocation.y+getViewOffset().y);
        org.eclipse.draw2d.geometry.Point location=
            viewer.getEditorModel().getRootViewNode().translateToModel(new org.eclipse.draw2d.geometry.Point(absLocation));
        org.eclipse.swt.graphics.Point windowSize=window.getSize();
        // The revealed area is the window size plus MARGIN, starting at the window's model
        // position, so the whole window ends up visible.
        scrollable.revealRectangle (new Rectangle(location.x,location.y,windowSize.x+MARGIN,windowSize.y+MARGIN));
    }

    private int getMaxWidth(){
        // When the container is not a FigureCanvas there is no viewport, so the container's own
        // size minus MARGIN is the limit.
        if(getViewport()==null){
        	return viewer.getContainer().getSize().x-MARGIN;
        }
        return getViewport().getSize().width-MARGIN;
    }

    private int getMaxHeight(){
        if(getViewport()==null){
        	return viewer.getContainer().getSize().y-MARGIN;
        }
        return getViewport().getSize().height-MARGIN;
    }

    private org.eclipse.draw2d.geometry.Point    getViewOffset(){
         if(getViewport()==null){
           // With no viewport nothing is scrolled, so the offset is zero.
           return new org.eclipse.draw2d.geometry.Point();
         }
         return getViewport().getViewLocation();
    }

    public   void   showFigure(EditorView  viewer, TextFigure figure){
          this.sourceFigure=figure;
          // setViewer must run before getViewOffset and getMaxWidth, as both read the viewer field
          // through getViewport.
          this.setViewer(viewer);

          double scale=viewer.getEditorModel().getRootViewNode().getZoom();
          Point location=figure.getBounds().getLocation().getScaled(scale).getSWTPoint();
          // Example: a figure at (100,40) at zoom 2 lies at (200,80); with the view scrolled by
          // (50,0) it is at (150,80) in the container, which map then turns into display
          // coordinates.
          org.eclipse.swt.graphics.Point absPoint=new org.eclipse.swt.graphics.Point(location.x-getViewOffset().x,location.y-getViewOffset().y);
          org.eclipse.swt.graphics.Point startPoint=Display.getCurrent().map(viewer.getContainer(),null,absPoint);

          Dimension dim=figure.getSize().getScaled(scale);
          sourceSize.height=dim.height;
          sourceSize.width=Math.min(dim.width,getMaxWidth());
          window.showAt(startPoint,figure.getText());

    }

    public   void   setScrollPosition(int top,int bottom){
          window.getTextField().setSelection(top,bottom);
    }

    private   Viewport    getViewport(){

        // Callers take null here as no viewport and fall back to the container's size or a zero
        // offset.
        if(!(viewer.getContainer() instanceof FigureCanvas))
              return null;

        return ((FigureCanvas)viewer.getContainer())
                  .getViewport();
    }

    public   void   showWindow(){
        window.commitAndHide();
    }
    public   void   hideWindow(){
        window.cancel();
    }

    public  Control   getControl(){
          return  window.getTextField();
    }

    public  boolean   isShowing(){
          return  window.isShowing();
    }
    public  String   getTitle(){
        return   title;
    }

    /**
     * @see cn.telnevia.connection.Notifier#dispose()
     */
    @Override
    public void dispose() {
        // Setting window to null makes a second dispose skip this step, and it also stops the
        // scroll listener.
        if(window!=null){
             this.window.dispose();
             window=null;
        }
        super.dispose();
    }

}
