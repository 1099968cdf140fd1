/*
 * Keeps four action flags of a tree node as bit flags, with flag 1 acting as a gate: every change
 * except enabling undo takes effect only while flag 1 is set.
 */
package cn.telnevia.new_.editpart;

import cn.telnevia.new_.events.BitFlagSource;

/**
 * An implementation of the {@code ActionStateHandler} interface backed by bit
 * flags: 1 undo, 2 redo, 4 copy, 8 paste.
 */
public class NodeState extends BitFlagSource implements ActionStateHandler {

    /**
     * The node owning this state.
     */
    private TreeNode owner = null;

    public NodeState(TreeNode owner) {
        this.owner = owner;
    }

    @Override
    public TreeNode getOwner() {
        return owner;
    }

    @Override
    public void enableUndo() {
        // The check means setFlag runs only on a real change.
        if (!canUndo()) {
            setFlag(1, true);
        }
    }

    @Override
    public void disableCopy() {
        if (canUndo()) {
            setFlag(4, false);
        }
    }

    @Override
    public void disableUndo() {
        // The other flags are cleared before flag 1 because each helper acts only while flag 1 is
        // still set; clearing it first would leave copy, redo and paste unchanged.
        if (canUndo()) {
            disableCopy();
            enableRedo();
            disablePaste();

            setFlag(1, false);
        }
    }

    @Override
    public void enableRedo() {
        // Clears flag 2, the bit that markRedo sets and canRedo reads.
        if (canUndo()) {
            setFlag(2, false);
        }
    }

    @Override
    public boolean canUndo() {
        return getFlag(1);
    }

    @Override
    public boolean canPaste() {
        return getFlag(8);
    }

    @Override
    public boolean canCopy() {
        return getFlag(4);
    }

    @Override
    public boolean canRedo() {
        return getFlag(2);
    }

    @Override
    public void disablePaste() {
        if (canUndo()) {
            setFlag(8, false);
        }
    }

    @Override
    public void enableCopy() {
        if (canUndo()) {
            setFlag(4, true);
        }
    }

    @Override
    public void markRedo() {
        if (canUndo()) {
            setFlag(2, true);
        }
    }

    @Override
    public void enablePaste() {
        if (canUndo()) {
            setFlag(8, true);
        }
    }

}
