/*
 * Edit part for the children of a map container: its data is an observable list of topics, its
 * figure a ToggleIndicatorFigure, and it reports the container part as both its parent and its
 * self. While active it listens to that list and turns adds, removes and moves into property
 * changes. addChild, removeChild and moveChild keep the container's figures, the map's connection
 * part and, for a branch, its tree in step with each change. refreshChildren brings the registered
 * parts in line with the listed children, and findTargetAt hit-tests the children before the part
 * itself.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.Object.editor.registry.PingPacket;
import cn.telnevia.Object.figure.DefaultFigureFactory;
import cn.telnevia.Object.figure.ToggleIndicatorFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.NodeVisitor;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.observable.ChangeEvent;
import cn.telnevia.observable.ChangeListener;
import cn.telnevia.observable.ObservableListApi;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class ContainerPart extends AbstractFigureController {
	   	 
	/**
	 * Made anew on each activation and removed again on deactivation; null before the first
	 * activation.
	 */
	private ChangeListener<TopicNodeBase> childrenListener = null;
	
/**---------------------------------------------*
 * 		    			       					   *
 * 		    			Refernece 		        *
 *                 								   *
 *-----------------------------------------------*/
	@Override
	protected void refreshRemovedFigure(IFigure parent, boolean recursive) {
	        // After a removal that is not recursive, the indicator figure is cleared of its
	        // selected state.
	        super.refreshRemovedFigure(parent, recursive);
	       if (!recursive) layerAdded(parent);
	}
	
	 @Override
	protected void refreshFigure(IFigure parent, boolean recursive) {
	        super.refreshFigure(parent, recursive);
	        // Only for a recursive refresh with a parent under a branch: the branch gets change 61
	        // when its model is toggled, otherwise 60, and the indicator figure then fires
	        // position changes and revalidates.
	        if (recursive && parent != null && getContainerPart() instanceof BranchPart) {
		          BranchPart parentPart = (BranchPart)getContainerPart(); 
		          parentPart.requestChange(parentPart.getModel().isToggled()?61:60);
	          getMapFigure().firePositionChanges();
	          getMapFigure().revalidate();
	        }
	}
	  
	    /**
	     * Only the preselected flag is read, and it only ever sets the figure selected; layerAdded
	     * is what clears it.
	     */
	    public void setFigureState(IFigure child, boolean preselected,boolean selected, boolean focused) {
	        if (preselected ) getMapFigure().setSelected(true);
	      }
	    
	    public void layerAdded(IFigure parent) {
	    	getMapFigure().setSelected(false);
	    }
	    
/**---------------------------------------------*
 * 		    			       					   *
 * 		    			Children Part	        *
 *                 								   *
 *-----------------------------------------------*/
	   
	    public MapContainer getContainerPart(){
	    	return (MapContainer)super.getSelf();
	    }
	    
	    
/**---------------------------------------------*
 * 		    			       					   *
 * 		    			Context Model	        *
 *                 								   *
 *-----------------------------------------------*/
	    
	    public ObservableListApi<TopicNodeBase> getChildrenList() {
	    	return (ObservableListApi<TopicNodeBase>)super.getData();
	    }
	    
	    @Override
	    protected void showChildren() {
	    	super.showChildren();
	    	// After the children are shown, a PingPacket for this part becomes the context model's
	    	// policy.
	    	getContextModel().setPolicy(new PingPacket(this));
	    }
	    
	    @Override
	    protected void hideChildren() {
	    	// For a branch, its caption is cleared and the indicator figure disposed before the
	    	// children are hidden.
	    	if (getContainerPart() instanceof BranchPart) {
	    		((BranchPart)getContainerPart()).getBranchFigure().setCaption(null);
	    		getMapFigure().dispose();
	    	}
	    	super.hideChildren();
	    }
	    
	    
/**---------------------------------------------*
 * 		    			       					   *
 * 		    			    Active 		    *
 *                 								   *
 *-----------------------------------------------*/
	    
	    @Override
	    protected void onActivate() {
		      super.onActivate();
		      // The listener is created before it is added, so onDeactivate removes this same
		      // instance.
		      createChildrenListener();
		      getChildrenList().addListener(childrenListener);
		    }
	    
	    @Override
	    protected Object[] getExtraData() {
	      return getChildrenList().toArray();
	    }
	    
	    @Override
	    protected void onDeactivate() {
	      getChildrenList().removeListener(childrenListener);
	      super.onDeactivate();
	    }

	    
	    @Override
	    protected void onDataAttached() {
	    }
	    
	    private void createChildrenListener() {
	       childrenListener = new ChangeListener.NoOpChangeListener<TopicNodeBase>() {
		          @Override
		          public void afterAdd(ChangeEvent<TopicNodeBase> event) {
		        	onPropertyChange("PROP_ADD_CHILD",event.element );
		          }

		          @Override
		          public void afterRemove(ChangeEvent<TopicNodeBase> event) {
		        	  onPropertyChange("PROP_REMOVE_CHILD",event.element );
		          }

		          @Override
		          public void afterMove(ChangeEvent<TopicNodeBase> event) {
		        	  onPropertyChange("PROP_MOVE_CHILD",event );
		          }
		        };
		    }
	    
	    @Override
	    public void addChild(Object seed) {
		      super.addChild(seed);
		      // The container is told of a new topic's branch and its figure; then connections are
		      // rebuilt and, for a branch container, its tree is refreshed.
		      TreeNode intopic = getRegistry().lookup(seed);
		      if (intopic instanceof TopicPart) {
		    	  BranchPart topicTest = ((TopicPart)intopic).getTopicEditPart();
		    	  getContainerPart().onChildAdded(topicTest,topicTest.getBranchFigure());
		      }
		      getMapEditPart().getConnectionPart().refreshChildren();
		      if (getContainerPart() instanceof BranchPart) {
		          ((BranchPart)getContainerPart()).refreshTree();
		        }
		    }
	    
		private MapEditPart getMapEditPart(){
			return getContextModel().getModelHolder().getRootPart().getAdapter(MapEditPart.class);
		}
	    
	    @Override
	    public void removeChild(Object child) {
	    	// A topic child loses its branch figure from the container, its branch part is passed
	    	// to removeChild in turn, its data is cleared and the viewer refreshed; other children
	    	// go straight to the default removal.
	    	TreeNode outTopic= getRegistry().lookup(child);
		    if (outTopic instanceof TopicPart) {
		    	BranchPart topicPart = ((TopicPart)outTopic).getTopicEditPart();
		    	getContainerPart().removeChildFigure(topicPart);
		    	removeChild(topicPart);
		    	topicPart.setData(null);
		    	getContextModel().getModelHolder().getEditorView().refresh(true); // the viewer's selection drops it
		    	
		    }else
	        super.removeChild(child);
	    	
	    	 if (getContainerPart() instanceof BranchPart) {
	             ((BranchPart)getContainerPart()).refreshTree();
	           }
	      }
	    
	    @Override
	    public void moveChild(int start, int end) {
	    	// The container hears of the move before the parts are reordered; connections are
	    	// rebuilt afterwards.
	    	getContainerPart().onResize(start,end);
	    	super.moveChild(start, end);
	    	getMapEditPart().getConnectionPart().refreshChildren();
	    	if (getContainerPart() instanceof BranchPart) {
	    		((BranchPart)getContainerPart()).refreshTree();
	        }
	    }
	    
	    public void refreshChildren() {
	    	// Collects the children that accept hands to the visitor. Example: A shown and
	    	// registered, B registered but not shown, C shown but not registered: A is refreshed
	    	// and index becomes 1, B is removed, and C is added at the end, then moved to index 1.
	    	final List<Object> shown = new ArrayList<Object>();
	    	accept(getChildrenList(), new NodeVisitor() {
	    		public TreeNode apply(TreeNode parent, Object child) {
	    			shown.add(child);
	    			return null;
	    		}
	    	});
	    	// index counts the shown children passed so far, which is the slot a newly added part
	    	// is moved to.
	    	int index = 0;
	    	for (TopicNodeBase child : getChildrenList().toArray(new TopicNodeBase[0])) {
	    		TreeNode part = getRegistry().lookup(child);
	    		if (part == null && shown.contains(child)) {
	    			addChild(child);
	    			moveChild(getChildren().size() - 1, index);
	    		} else if (part != null && !shown.contains(child))
	    			removeChild(child);
	    		else if (part != null)
	    			((TopicPart) part).getTopicEditPart().getChildrenPart().refreshChildren();
	    		if (shown.contains(child))
	    			index++;
	    	}
	    }
	    
	    @Override
	    protected IFigure createFigure(Object model) {
	    	// Needs the context's class info to be a DefaultFigureFactory; the figure is a text
	    	// made in the container's figure from the container's data.
	    	DefaultFigureFactory factory = (DefaultFigureFactory) getContextModel().getClassInfo();
	    	return factory.createText(getContainerPart().getFigure(),getContainerPart().getData());
	    }


/**---------------------------------------------*
 * 		    			       					   *
 * 		    			Hit test			    *
 *                 								   *
 *-----------------------------------------------*/

	  @Override
	   public TreeNode findTargetAt(Point point){
		  // k keeps the index of a central topic, tested only after all other children; children
		  // go from last to first, so with several central topics the lowest index is the one
		  // tested.
		  int k= -1;
		  if (isToolsVisible()) {
		        // the central topic is tested after all other children
		        for (int i = getChildren().size() - 1; i >= 0; i--) {
		        	BranchPart child = (BranchPart)getChildren().get(i);	           
		          if (child.getModel().getTopicType() == TopicNodeBase.TopicType.CentralTopic) {
		            k= i;
		            
		          } else {
		            TreeNode target = child.findTargetAt(point);
		            if (target != null) return target;
		          }
		        }
	        if (k != -1 ){
			       TreeNode target =  ((BranchPart)getChildren().get(k)).findTargetAt(point);
			       if (target != null) return target;
	        }
		      }
		  // With no child hit, or children not testable, the part itself is the target if the
		  // point hits it, else null.
		  if (isHit(point)){
			  
	        	 return this;
		  }
	        return null;
	    }
	    
	    public boolean  isToolsVisible(){
	    	// Children are hit-tested only when the container figure is visible and enabled, the
	    	// list is not empty and the indicator figure is active.
	    	return getContainerPart().getFigure().isVisible()
    				&& !getChildrenList().isEmpty()
    				&& getMapFigure().isActive()
    				&& getContainerPart().getFigure().isEnabled();
	    }
	    
/**---------------------------------------------*
 * 		    			       					   *
 * 		    			Drawing Layout 		    *
 *                 								   *
 *-----------------------------------------------*/
	    public ToggleIndicatorFigure getMapFigure() {
	      return (ToggleIndicatorFigure)super.getFigure();
	    }
	    
	   
        @Override
	    public TreeNode getParent() {
	        return getContainerPart();
	    }

	    @Override
	    public FigureEditPartContract getSelf() {
	      return getContainerPart();
	    }

	    
	    @Override
	    public IFigure getFigure() {
	      return getMapFigure();
	    }

	    @Override
	    public Object getData() {
	      return getChildrenList();
	    }

}
