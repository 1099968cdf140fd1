/*
 * Moves a selection through the note tree: each method reads the model node behind the given tree
 * node, picks a nearby node in the model (a sibling, the parent, a child, or the next or previous
 * note in a depth-first walk), and maps it back to a tree node through the registry held as the
 * model holder's saved state. The four direction methods share navigate, which first passes the
 * step code through the branch figure's toolbar strategy. The other moves work on the model
 * directly. selectRange builds a list of tree nodes that spans two siblings.
 */
package cn.telnevia.Object.notes.util;

import cn.telnevia.connection.RootTopic;
import cn.telnevia.new_.editpart.EditPartRegistry;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.observable.ObservableListApi;
import cn.telnevia.Object.editpart.branch.TopicPart;

import java.util.ArrayList;
import java.util.List;

/**
 * 便签导航器
 *
 */
public class NoteNavigator {

	/**
	 * Holds only static helpers, so no instances are made.
	 */
	private NoteNavigator() {
	}
	
	/**
	 * A node that is not a TopicPart comes back unchanged. Otherwise rotateSide converts the
	 * requested step into a code, and that code chooses the target model. When a move has no
	 * target (the parent is a RootTopic, or there are no children), the current model is kept, so
	 * the lookup returns the part for the starting note.
	 */
	private static TreeNode navigate(TreeNode currPart, int navigation) {
		if (!(currPart instanceof TopicPart)) return currPart;
		TopicPart topicPart = (TopicPart) currPart;
		int type = topicPart.getTopicEditPart().getBranchFigure().getToolbarStrategy()
				.rotateSide(navigation);
		TopicNodeBase model = topicPart.getTopicModel();
		// 1: 前一个兄弟便签，2: 后一个兄弟便签，3: 父便签，4 及以上: 第 (type - 4) 个子便签
		if (type == 1 
				|| type == 2) {
			TopicNodeBase parent = model.getParent();
			int index = model.getIndex();
			if (type == 1) {
				index--;
			} else if (type == 2) {
				index++;
			}
			int count = parent.getChildTopics().size();
			// Wraps around within the sibling list: with 3 siblings, stepping back from index 0
			// gives (-1 + 3) % 3 = 2, the last one, and stepping forward from index 2 gives (3 +
			// 3) % 3 = 0.
			index = (index + count) % count;	// 自动处理溢出或负数的情况
			model = parent.getChildTopics().get(index);
		}
		if (type == 3) {
			// A note whose parent is a RootTopic stays where it is, so this move never lands on
			// the root.
			if (! (model.getParent() instanceof RootTopic)) {
				model = model.getParent();
			}
		}
		if (type >= 4) {
			//-- 导航到元素的直接子话题 --
			if (!model.getChildTopics().isEmpty()) {
				// Type 4 picks the first child, type 5 the second, and so on.
				model = model.getChildTopics().get(
						type - 4);
			}
		}
		EditPartRegistry registry = currPart.getContext().getModelHolder()
				.getSavedState();
		return registry.lookup(model);
	}
	
	public static TreeNode goSelf(TreeNode currPart) {
		// Step code 0 still goes through rotateSide, so the result depends on how the strategy
		// maps it.
		return navigate(currPart, 0);
	}
	
	public static TreeNode goPreviousSibling(TreeNode currPart) {
		return navigate(currPart, 1);
	}
	
	public static TreeNode goNextSibling(TreeNode currPart) {
		return navigate(currPart, 2);
	}
  
	public static TreeNode goParent(TreeNode currPart) {
		return navigate(currPart, 3);
	}
	
	/** 选择当前便签的第一个兄弟便签 */
	public static TreeNode goFirstChild(TreeNode currPart) {
		TopicNodeBase parent = ((TopicNodeBase) currPart.getData()).getParent();
		// The parent's child list includes currPart's own note, so this can return the starting
		// note.
		TopicNodeBase newParent = parent.getChildTopics().first();
		EditPartRegistry registry = currPart.getContext().getModelHolder()
				.getSavedState();
		return registry.lookup(newParent);
	}
	
	/** 选择当前便签的最后一个兄弟便签 */
	public static TreeNode goLastChild(TreeNode currPart) {
		TopicNodeBase parent = ((TopicNodeBase) currPart.getData()).getParent();
		TopicNodeBase newParent = parent.getChildTopics().last();
		EditPartRegistry registry = currPart.getContext().getModelHolder()
				.getSavedState();
		return registry.lookup(newParent);
	}
	
	/** 选择下一个便签，优先寻找子便签 */
	public static TreeNode goNext(TreeNode currPart) {
		TopicNodeBase model = (TopicNodeBase) currPart.getData();
		model = NoteNavigator.nextNote(model);
		// A result with no parent is the top of the tree, so the model holder's root part is
		// returned instead of a registry lookup.
		if (model.getParent() == null) {
			return currPart.getContext().getModelHolder().getRootPart();
		} else {
			EditPartRegistry registry = currPart.getContext().getModelHolder()
					.getSavedState();
			return registry.lookup(model);
		}
	}
	
	/** 遍历下一个便签 */
	public static TopicNodeBase nextNote(TopicNodeBase note) {
		// Depth-first order: a note's children come before its later siblings.
		if (note.hasChildren())
			// 若元素已选择，则返回第一个子便签
			return note.getChildTopics().first();
		// 自底向上扫描，若当前节点是最后一个兄弟节点，扫描其父节点的兄弟节点
		while (note.getParent() != null) {
			ObservableListApi siblings = note.getParent().getChildTopics();
			if (note != siblings.last()) {	// 非最后一个元素
				return (TopicNodeBase) siblings.get(note.getIndex() + 1);
			}
			note = note.getParent();
		}
		// 元素位于树的根部
		if (note instanceof RootTopic) {
			// 导航至中心便签
			return ((RootTopic) note).getCentralTopic();
		} else {
			// Past the end of the tree, a RootTopic top node wraps around to its central topic;
			// any other top node is returned as it is.
			return note;
		}
	}
	
	/** 选择前一个便签 */
	public static TreeNode goPrevious(TreeNode currPart) {
		TopicNodeBase model = (TopicNodeBase) currPart.getData();
		model = lastLeafBefore(model);
		if (model.getParent() == null) {
			return currPart.getContext().getModelHolder().getRootPart();
		} else {
			EditPartRegistry registry = currPart.getContext().getModelHolder()
					.getSavedState();
			return registry.lookup(model);
		}
	}
	
	/** 查找元素之前的最后一个叶子便签 */
	public static TopicNodeBase lastLeafBefore(TopicNodeBase note) {
		// Starting from a RootTopic is treated as starting from its central topic.
		if (note instanceof RootTopic) {
			note = ((RootTopic) note).getCentralTopic();
		}
		TopicNodeBase parent = note.getParent();
		ObservableListApi siblings = parent.getChildTopics();
		TopicNodeBase retValue;
		// First-level notes wrap to the last first-level note instead of climbing to the root.
		if (note == siblings.first()) {
			// 当前便签为第一个兄弟便签
			if (! (note.getParent() instanceof RootTopic)) {
				// 若不属于一级便签，选择父便签
				return parent;
			} else {
				// 对于一级便签，选择最后一个兄弟便签
				retValue = (TopicNodeBase) siblings.last();
			}
		} else {
			retValue = (TopicNodeBase) siblings.get(note.getIndex() - 1);
		}
		// Descends through last children to the deepest one: if the previous sibling A has last
		// child A2, and A2 has last child A3 with no children, A3 is returned.
		while (!retValue.getChildTopics().isEmpty()) {
			retValue = retValue.getChildTopics().last();
		}
		return retValue;
	}
	
	/** 前向遍历选择便签 */
	public static TopicNodeBase previousNote(TopicNodeBase note) {
		// Unlike lastLeafBefore, this returns the last child directly without descending further,
		// and it checks children before siblings.
		if (note.hasChildren())
			// 若元素已选择，则返回最后一个子便签
			return note.getChildTopics().last();
		// 自底向上扫描，若当前节点是第一个兄弟节点，扫描其父节点的兄弟节点
		while (note.getParent() != null) {
			ObservableListApi siblings = note.getParent().getChildTopics();
			if (note != siblings.first()) {	// 非第一个元素
				return (TopicNodeBase) siblings.get(note.getIndex() - 1);
			}
			note = note.getParent();
		}
		// 元素位于树的根部
		if (note instanceof RootTopic) {
			// 导航至中心便签
			return ((RootTopic) note).getCentralTopic();
		} else {
			return note;
		}
	}
	
  public static List<TreeNode> selectRange(TreeNode from,TreeNode to) {
    EditPartRegistry registery = from.getContext().getModelHolder().getSavedState();
    TopicNodeBase fromModel = (TopicNodeBase) from.getData();
    TopicNodeBase toModel = (TopicNodeBase)to.getData();
    // Works only for siblings whose shared parent has a non-null topic type; in every other case
    // null is returned, so callers must handle null.
    if(fromModel.getParent() == toModel.getParent() && fromModel.getParent().getTopicType()!=null){
      List<TreeNode> ret = new ArrayList<TreeNode>();
      TopicNodeBase parent = fromModel.getParent();
      int fromIndex = parent.getChildTopics().indexOf(fromModel);      
      int toIndex = parent.getChildTopics().indexOf(toModel);      
      // The order of from and to does not matter: going from index 4 to index 1 yields the notes
      // at indices 1, 2, 3 and 4, inclusive.
      int minIndex = Math.min(fromIndex, toIndex);
      int maxIndex = Math.max(fromIndex, toIndex);
      for(int i= minIndex;i<=maxIndex;i++){
        Object note = parent.getChildTopics().get(i);
        
        ret.add(registery.lookup(note));
      }
      return ret;
      
    }
    return null;
    
  }
	
}
