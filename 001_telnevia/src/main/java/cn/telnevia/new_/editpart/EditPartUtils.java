/*
 * Static helpers walk an edit part subtree depth-first, parent before children, to test or change
 * redo state, gather nodes into a selection, and classify or mark a selection. The recursive walks
 * cast each child to EditPartHost, so the tree must consist only of such parts.
 */
package cn.telnevia.new_.editpart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.AcceptAllFilter;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Helper methods to manage the edit part tree.
 */
public class EditPartUtils {

    private EditPartUtils() {
        super();
    }

    /**
     * Asks the policy of the part's context model; the walks below use mode 4.
     */
    private static boolean hasNodeType(final EditPartHost part, final int mode) {
        return part.getContextModel().getPolicy().hasNode(mode);
    }

    /**
     * Only descendants are tested, not the part itself; the search stops at the first child with
     * mode 4 and redo state, or whose subtree has one.
     */
    public static boolean hasActiveDescendant(final EditPartHost part) {
        for (final TreeNode child : part.getChildren()) {
            if (hasNodeType((EditPartHost) child, 4) && child.getActionState().canRedo()) {
                return true;
            }
            if (hasActiveDescendant((EditPartHost) child)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Parts without mode 4 are not marked, but their children are still visited.
     */
    public static void markRedoRecursive(final EditPartHost part) {
        if (hasNodeType(part, 4)) {
            part.getActionState().markRedo();
        }

        for (final TreeNode child : part.getChildren()) {
            markRedoRecursive((EditPartHost) child);
        }
    }

    /**
     * Unlike the walk above, this calls enableRedo on every part of the subtree.
     */
    public static void enableRedoRecursive(final EditPartHost part) {
        part.getActionState().enableRedo();

        for (final TreeNode child : part.getChildren()) {
            enableRedoRecursive((EditPartHost) child);
        }
    }

    public static void markRedoAll(final List<TreeNode> parts) {
        for (final TreeNode part : parts) {
            part.getActionState().markRedo();
        }
    }

    public static ISelection toSelection(final List<TreeNode> parts) {
        return new EditPartSelection(parts);
    }

    public static ISelection selectionOf(final EditPartHost part, final IFilter filter) {
        return toSelection(collect(part, filter));
    }

    public static List<TreeNode> collect(final EditPartHost part, final IFilter filter) {
        final List<TreeNode> parts = new ArrayList<>();
        collectInto(parts, part, filter);
        return parts;
    }

    /**
     * A node is added only when it has both undo and redo state and passes the filter; the
     * resolved filter is passed down, so a null filter accepts all nodes for the whole walk.
     */
    public static void collectInto(final List<TreeNode> parts, final TreeNode part, final IFilter filter) {
        final IFilter f = filter == null ? AcceptAllFilter.getInstance() : filter;
        if (part.getActionState().canUndo() && part.getActionState().canRedo() && f.select(part)) {
            parts.add(part);
        }

        for (final TreeNode child : part.getChildren()) {
            collectInto(parts, child, f);
        }
    }

    /**
     * @return 1 for no structured selection, 2 for a single element, 3 for
     *         several elements.
     */
    public static int selectionKind(final ISelection s) {
        // An empty structured selection gives 1, one element gives 2, and two or more give 3.
        if (s == null || s.isEmpty() || !(s instanceof IStructuredSelection)) {
            return 1;
        }
        return ((IStructuredSelection) s).size() == 1 ? 2 : 3;
    }

    public static void markRedoForSelection(final ISelection s) {
        // Other selection types are ignored, as are elements that are not tree nodes.
        if (s instanceof EditPartSelection) {
            for (final Object o : (EditPartSelection) s) {
                if (o instanceof TreeNode) {
                    ((TreeNode) o).getActionState().markRedo();
                }
            }
        }
    }

}
