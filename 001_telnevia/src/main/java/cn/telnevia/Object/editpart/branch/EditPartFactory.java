/*
 * Builds the tree of parts that mirrors a model object, choosing part types by the object's model
 * type. A style holder becomes a MapEditPart with three children fed its topics, figure list and
 * change notifier. A topic node becomes a BranchPart, which holds a TopicPart (with marker, notes
 * and association parts), a children container and a relations part. Each new part gets its parent
 * set before accept is called with this factory as the visitor. Other supported types map to a
 * single part.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.new_.editpart.NodeVisitor;
import cn.telnevia.new_.editpart.TreeNode;

public class EditPartFactory implements NodeVisitor {
	  /**
	   * Returns the top part it built. For a map or a topic that is the outer part, not any of the
	   * inner parts created alongside it.
	   */
	  public TreeNode apply(TreeNode parent, Object obj) {
	    TreeNode epart = null;
	    if (obj instanceof TopicStyleHolder) {
	      TreeNode mapEditPart =  new MapEditPart();
	      TreeNode mapPart =  new ContainerPart();
	      TreeNode connectionPart =  new ChildrenPolicy();
	      TreeNode notePart =  new ClassPart();
	      TopicStyleHolder topicModel = (TopicStyleHolder) obj;
	      mapEditPart.setParent(parent);
	      mapEditPart.accept(topicModel, this);
	      mapPart.setParent(mapEditPart);
	      mapPart.accept(topicModel.getTopics(), this);
	      connectionPart.setParent(mapEditPart);
	      connectionPart.accept(topicModel.getFigureList(), this);
	      notePart.setParent(mapEditPart);
	      notePart.accept(topicModel.getChangeNotifier(), this);
	      return mapEditPart;
	    }
	    if (obj instanceof TopicNodeBase) {
	      // A branch added under a map-level container is re-parented onto that container's
	      // children part, so top-level topics sit with the other branches.
	      if (parent instanceof MapContainer) {
	    	  
	        parent = ((MapContainer) parent).getChildrenPart();
	      }
	      TreeNode branchPart =  new BranchPart();
	      TreeNode topicPart =  new TopicPart();
	      TreeNode notesPart =  new NotesPart();
	      TreeNode assoPart =  new AssociationFigure();
	      TreeNode rootTopicPart =  new RootPart();
	      TreeNode childrenPart =  new ContainerPart();
	      TreeNode figurePolicy =  new BranchesPart();
	      TopicNodeBase topicModel = (TopicNodeBase) obj;
	      // Order matters here: each part is parented before accept, and inner parts are parented
	      // to parts that have already accepted their model.
	      branchPart.setParent(parent);
	      branchPart.accept(topicModel, this);
	      topicPart.setParent(branchPart);
	      topicPart.accept(topicModel, this);
	      rootTopicPart.setParent(topicPart);
	      rootTopicPart.accept(topicModel.getMarkers(), this);
	      notesPart.setParent(topicPart);
	      notesPart.accept(topicModel, this);
	      assoPart.setParent(topicPart);
	      assoPart.accept(topicModel, this);
	      childrenPart.setParent(branchPart);
	      childrenPart.accept(topicModel.getChildTopics(), this);
	      figurePolicy.setParent(branchPart);
	      figurePolicy.accept(topicModel.getRelations(), this);
	      return branchPart;
	    }
	    // Any type outside these four leaves epart null, so obj must be one of them when it
	    // reaches this point.
	    if (obj instanceof DiagramItem) 
	    	epart = new ImagePart();
	    else if (obj instanceof TopicTree) 
	    	epart = new LinkPart();
	    else if (obj instanceof TopicFigure) 
	    	epart = new RelationPart();
	    else if (obj instanceof Attributes) 
	    	epart = new NotesPart();
	    epart.setParent(parent);
	    epart.accept(obj, this);
	    return epart;
	  }
	}
