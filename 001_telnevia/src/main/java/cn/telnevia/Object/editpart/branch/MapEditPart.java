/*
 * Acts as the edit part for a whole map, drawn on a FigureLayer and backed by a TopicStyleHolder.
 * Its children, looked up by class, are a container of top-level branches, a ChildrenPolicy part
 * and a ClassPart. While active it listens to the style model and to map-template changes and
 * routes both into onPropertyChange. Whenever the canvas figure lays out, it refreshes the note
 * part and positions top-level branches with an OverlapShifter. Hit testing asks connections, then
 * branches, then notes before the map itself.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editor.registry.RouterPacket;
import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.layer.FigureLayer;
import cn.telnevia.Object.handles.BackgroundLayer;
import cn.telnevia.Object.handles.HandleLayer;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.new_.editpart.FigureEditPart;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.geometry.OverlapLayout;
import cn.telnevia.new_.geometry.OverlapShifter;
import cn.telnevia.new_.graphics.ColorUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.graphics.Color;

public class MapEditPart extends FigureEditPart implements MapContainer {
	
	 /**
	  * The first three colours are used on light canvases and the last three on dark ones, as
	  * chosen by TopicColorProvider.
	  */
	 public static final Color darkBlue = ColorUtil.parseColor("#000090");
	 public static final Color slateBlue = ColorUtil.parseColor("#6060b0");
	 public static final Color grey = ColorUtil.parseColor("#a0a0a0");
	 public static final Color paleYellow = ColorUtil.parseColor("#ffffa0");
	 public static final Color khaki = ColorUtil.parseColor("#e0e0b0");
	 public static final Color lightGrey = ColorUtil.parseColor("#f0f0f0");
	    
	    /**
	     * Created in addFigure and removed from the canvas figure in removeFigure.
	     */
	    private LayoutListener layoutListener = null;
	    /**
	     * Must stay an OverlapShifter, because layoutMap casts it to that type to set the offset.
	     */
	    private OverlapLayout layouter = new OverlapShifter();
	    /**
	     * A single instance is kept so that onDeactivate can remove exactly the listener that
	     * onActivate added.
	     */
	    private PropertyChangeListener propertyListener =    new PropertyChangeListener() {
		    		@Override
		        public void propertyChange(PropertyChangeEvent evt)     {
		          onPropertyChange(evt.getPropertyName(), evt.getNewValue());
		        }
		      };
	    
/**---------------------------------------------*
 * 		    			       					   *
 * 		    			Children	  		    *
 *                 								   *
 *-----------------------------------------------*/
 
	public ContainerPart getChildrenPart() {
		// These lookups assume the factory created one child of each class under this part.
		return (ContainerPart)getChildOfClass(ContainerPart.class);
	}
	
	public ChildrenPolicy getConnectionPart() {
		return (ChildrenPolicy)getChildOfClass(ChildrenPolicy.class);
	}
	
	public ClassPart getNotePart() {
		return (ClassPart)getChildOfClass(ClassPart.class);
	}
	
/**---------------------------------------------*
 * 		    			       					   *
 * 		    			Reference 	  		    *
 *                 								   *
 *-----------------------------------------------*/
	   
	    @Override
	    public Object getAdapter(Class type) {
		      if (type == TopicStyleHolder.class) return getModel();
		      // Both the TopicNodeBase and TopicPart adapters resolve through the holder's owner
		      // topic. The TopicPart is found in the registry by that topic model.
		      if (type == TopicNodeBase.class) return getModel().getOwnerTopic();
		      if (type == TopicPart.class)
		        return getRegistry().lookup(getAdapter(TopicNodeBase.class));
		      return super.getAdapter(type);
		    }

/**---------------------------------------------*
 * 		    			       					   *
 * 		    			Context Model 		    *
 *                 								   *
 *-----------------------------------------------*/
	    
	    @Override
	    public IFigure getFigure(){
	    	return getCanvasFigure();
	    }
	    
	    public FigureLayer getCanvasFigure() {
	        // The cast holds only while the figure created for this part is a FigureLayer.
	        return (FigureLayer)(super.getFigure());
	    }
	    
	    public TopicStyleHolder getModel() {
	    	return (TopicStyleHolder)super.getData();
	    }
	    
	    @Override
	    public Object getData() {
	       return getModel();
	    }
	    
	    @Override
	    protected void showChildren() {
	    	super.showChildren();
	    	// The canvas background is taken from the style cache's border colour, the same source
	    	// that onPropertyChange uses for fill-colour changes.
	    	getCanvasModel().setBackgroundColor(getModel().getStyleCache().getBorderColor());
	    	getCanvasModel().setImage(getModel().getStyleCache().getBackgroundImage());
		      // Selection handles get their colours from the map background through
		      // TopicColorProvider.
		      getSelectionModel().getHandles().setColorProvider(new TopicColorProvider());
		      getContextModel().setPolicy(new RouterPacket(this));
	    	
	    }
	    
	    @Override
	    protected void addFigure(IFigure figure) {
	        super.addFigure(figure);
	        // A fresh listener replaces the field on each call, so removeFigure can detach only
	        // the most recent one.
	        createLayoutListener();
	        figure.addLayoutListener(layoutListener);
	    }
	    
	    
	    private void createLayoutListener() {
	        layoutListener = new LayoutListener.Stub() {
	          @Override
	          public boolean layout(IFigure container) {
	            // Only layouts of the canvas figure itself trigger map layout. Returning false
	            // leaves the figure's own layout manager to run as well.
	            if (container == getCanvasFigure()) {
	              refreshNotePart();
	              layoutMap();
	            }
	            return false;
	          }
	        };
	      }
	    
	    @Override
	   protected void removeFigure(IFigure figure) {
	     // Detaches the listener before the figure goes away so that later layouts no longer call
	     // back into this part.
	     getCanvasFigure().removeLayoutListener(layoutListener);
	     super.removeFigure(figure);
	   }
	    
	    /**
	     * Empty: the map does no work when a child is added, moved or resized. Top-level placement
	     * is done in layoutMap.
	     */
	    public void onChildAdded(BranchPart topic, BranchFigure topicFigure) {
	    }
	    
	    public void removeChildFigure(BranchPart topic) {
	    	// Removal happens only when the branch figure is currently in the canvas, so an absent
	    	// figure is skipped.
	    	if (getCanvasFigure().getBranches().contains(topic.getBranchFigure()))
	          getCanvasFigure().removeBranch(topic.getBranchFigure());
	    }
	    
	    public void onResize(int fromIndex, int toIndex) {
	    }
	    
	    public void onChildMoved(BranchPart topic, Point point) {
	   }
	    
	    
/**---------------------------------------------*
 * 		    			       					   *
 * 		    			    Active 		    	*
 *                 								   *
 *-----------------------------------------------*/
	    @Override
	    protected void onActivate() {
	      super.onActivate();
	      // The style model listener receives every property, while the notifier registration
	      // covers only PROP_MAP_TEMPLATE. onDeactivate removes both, in reverse order, before
	      // calling super.
	      getModel().getStyleCache().getModel().getListener().addListener(propertyListener);
	      getModel().getNotifier().addListener("PROP_MAP_TEMPLATE", propertyListener);
	    }
	    
	    @Override
	    protected void onDeactivate() {
	    	getModel().getNotifier().removeListener("PROP_MAP_TEMPLATE", propertyListener);
	    	getModel().getStyleCache().getModel().getListener().removeListener(propertyListener);
	    	super.onDeactivate();
	    }

	    
/**---------------------------------------------*
 * 		    			       					   *
 * 		    			Hit Test 		        *
 *                 								   *
 *-----------------------------------------------*/
	    
	    @Override
	    public TreeNode findTargetAt(Point point) {
	    // The first non-null hit wins, so connections take priority over branches, and branches
	    // over notes. The result is null when the point misses the map too.
	    TreeNode child = getConnectionPart().findTargetAt(point);
		      if (child != null)
		        return child;
		       
	      	child = getChildrenPart().findTargetAt(point);
		    if (child != null)
		        return child;
		    
		    child = getNotePart().findTargetAt(point);
		      if (child != null) return child;

	      return isHit(point) ? this : null;
	    }

/**---------------------------------------------*
 * 		    			       					   *
 * 		    			Draw  					   *
 *                 								   *
 *-----------------------------------------------*/
	    
	    @Override
	    public void onPropertyChange(String property, Object value) {
	        // Dispatches on the property name. Fill colour refreshes the background, rainbow
	        // colour and spiny lines make each top-level branch re-evaluate its line colour or
	        // width, and a template change reloads the editor view. Any other name goes to super.
	        if (StyleKeys.FILL_COLOR_KEY.equals(property) ) {
	          getCanvasModel().setBackgroundColor(getModel().getStyleCache().getBorderColor());
	        }
	        else
	        if ("rainbowcolor".equals(property)) {
		          // Every child of the children container is cast to BranchPart, so it must hold
		          // only branch parts.
		          for (TreeNode child : getChildrenPart().getChildren()){
		        	  BranchPart branch =(BranchPart) child;
		        	  branch.onPropertyChange(StyleKeys.LINE_COLOR_KEY, null);
		          }
		        	  
		        }
	         else
	        	if ("spiny_lines".equals(property)) {
			          for (TreeNode child : getChildrenPart().getChildren()){
			        	  BranchPart branch =(BranchPart) child;
			        	  branch.onPropertyChange(StyleKeys.LINE_WIDTH_KEY, null);
			          }
			        	  
			        }
	        else
	        if ("PROP_MAP_TEMPLATE".equals(property)) {
		          // A template change reloads the whole editor view instead of updating individual
		          // parts.
		          getContextModel().getModelHolder().getEditorView().reload();
		        }
	        	else {
	          super.onPropertyChange(property, value);
	      }
	      
	        
	    }
	    
	    private BackgroundLayer getCanvasModel(){
	    	// Both layers are fetched by fixed index from the EditorContext. The casts hold only
	    	// if the context keeps a BackgroundLayer and a HandleLayer at these positions.
	    	return (BackgroundLayer)((EditorContext)getContextModel().getModelHolder()).getLayer(1);
	    }
	    
	    private HandleLayer getSelectionModel(){
	    	return (HandleLayer)((EditorContext)getContextModel().getModelHolder()).getLayer(4);
	    }
	    
	 
/**---------------------------------------------*
 * 		    			       					   *
 * 		    			Layout 					   *
 *                 								   *
 *-----------------------------------------------*/
	 
	    public void moveTo(Point location) {
	        // The origin set here is what layoutMap reads back through getFigureLocation as the
	        // anchor for every top-level branch.
	        getCanvasFigure().setOrigin(location);
	    }
	    
	    public Point getFigureLocation() {
	      return getCanvasFigure().getOrigin();
	    }
	    
	    private void refreshNotePart() {
	    	getNotePart().refreshLocation() ;
	    }
	    
	    private void layoutMap() {
	        // Clears the previous placements and sets the shifter's offset to the current map
	        // origin before any branch is placed.
	        layouter.reset();
	        Point mapPosition = getFigureLocation();
	        ((OverlapShifter)layouter).setOffset(mapPosition);
	        for (TreeNode element : getChildrenPart().getChildren()) {
	          BranchPart reatopicPart = (BranchPart) element;
	          BranchFigure topicFigure = reatopicPart.getBranchFigure();
	          // Each branch is sized to its preferred size before it is positioned.
	          topicFigure.setSize(topicFigure.getPreferredSize());
	          TopicNodeBase topicModel = reatopicPart.getModel();
	          // central topics sit on the map origin, the others keep their stored offset from it
	          if (topicModel.getTopicType() == TopicNodeBase.TopicType.CentralTopic) {
	            topicFigure.setLocation2(mapPosition);
	            layouter.place(topicFigure.getMainFigure(), mapPosition);
	            layoutSubtree(reatopicPart);
	          } else {
	            // The payload must be a Point holding the branch's offset from the origin. For
	            // example, origin (100,50) with payload (30,-20) gives the slot (130,30).
	            Point horizontalSlot = mapPosition.getTranslated((Point) topicModel.getPayload());
	            layouter.arrange(topicFigure, horizontalSlot);
	          }
	        }
	        // Runs once, after every top-level branch has been placed or arranged.
	        layouter.refresh();
	      }   
	 
	    private void layoutSubtree(BranchPart myrootTopic) {
	        for (TreeNode element : myrootTopic.getChildrenPart().getChildren()) {
	          BranchPart reatopicPart = (BranchPart) element;
	          BranchFigure topicFigure = reatopicPart.getBranchFigure();
	          // A child is registered at its own stored location, and only when both the branch
	          // figure and its main figure are visible.
	          if (topicFigure.isVisible() && topicFigure.getMainFigure().isVisible()) {
	            layouter.place(topicFigure.getMainFigure(), topicFigure.getLocation2());
	          }
	          // Recursion into each child depends on the parent's toggled flag, not on the child's
	          // own flag.
	          if (myrootTopic.getModel().isToggled()) {
	            layoutSubtree(reatopicPart);
	          }
	        }
	      }

	    
	    /**
	     * Maps selection-feedback keys to colours. Background is always null, and unknown keys
	     * also give null.
	     */
	    private class TopicColorProvider implements IColorProvider {

		        public Color getBackground(Object element) {
		          return null;
		        }

		        public Color getForeground(Object element) {
		          // A grey level above 150 counts as a light canvas and gets the dark colours. For
		          // example, 200 gives darkBlue for focus, while exactly 150 falls to the light
		          // palette.
		          if (ColorUtil.getGrayLevel(getModel().getStyleCache().getBorderColor()) > 150) {
		            if ("FOCUSE_COLOR".equals(element)) return darkBlue;
		            if ("SELECTION_COLOR".equals(element)) return slateBlue;
		            if ("PRESELECTION_COLOR".equals(element)) return grey;
		          } else {
		            if ("FOCUSE_COLOR".equals(element)) return paleYellow;
		            if ("SELECTION_COLOR".equals(element)) return khaki;
		            if ("PRESELECTION_COLOR".equals(element)) return lightGrey;
		          }
		          return null;
		        }
		      }

	
	   
}
