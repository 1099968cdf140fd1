package cn.telnevia.new_.undo;

import java.util.Stack;

public class StackHistory extends AbstractHistory {

    /**
     * Top of undoStack is the latest applied command. Top of redoStack is the latest undone one.
     */
    protected Stack<Command> undoStack = new Stack<>();

    protected Stack<Command> redoStack = new Stack<>();

    // -1 == never saved; otherwise the undo stack size at the last save
    private int position = -1;

    public StackHistory(int capacity) {
        super(capacity);
    }

    public StackHistory() {
        super();
    }

    public boolean canUndo() {
        // Always true: undo on an empty stack does nothing, and redo with an empty redo stack
        // duplicates the top instead.
        return true;
    }

    public void undo() {
        if (this.undoStack.isEmpty()) {
            return;
        }
        Command command = this.undoStack.pop();

        // Example: saved at size 3, an undo to size 2 drops the save point, so redoing back to 3
        // still reports modified.
        if(this.position > this.undoStack.size()) {
            this.position = -1;
        }
        if(command.isDisabled()) {
            // first, tell the view that we would like to undo this action
            this.notifyListeners(command, CommandEvent.BEFORE_UNDO);
            // second, undo the action
            command.enable();
            // third, now update the viewer to current state
            this.notifyListeners(command, CommandEvent.AFTER_ENABLE);
        }
        // Pushed even if the command was not disabled.
        this.redoStack.push(command);
    }

    public boolean canRedo() {
        return true;
    }

    public void redo() {
        if(this.redoStack.isEmpty()) {
            duplicateTop();
        } else {
            Command command = this.redoStack.pop();
            // A popped command that is not enabled is not pushed back onto either stack.
            if(command.isEnabled()) {
                // first, tell the view that we would like to redo the action
                this.notifyListeners(command, CommandEvent.BEFORE_REDO);
                // second, now disable the command
                command.disable();
                this.notifyListeners(command, CommandEvent.AFTER_DISABLE);
                // set the undo entry
                this.pushUndo(command);
            }
        }
    }

    private void pushUndo(Command command) {
        // Trimming one entry before the push keeps the stack at capacity. Example: capacity 3 and
        // size 3 drops the oldest, then pushes, leaving 3.
        if(this.undoStack.size() == this.getCapacity()) {
            trimOldest();
        }
        this.undoStack.push(command);
    }


    /**
     * add the command to undo/redo stack
     *
     * @param command the command we just finished
     */
    @Override
    public void execute(Command command) {
        if(command == null || !command.canExecute()) {
            return;
        }
        // Redo commands are disposed even if the new command ends up not being recorded.
        this.clearRedo();
        // first, notify all listeners
        this.notifyListeners(command, CommandEvent.BEFORE_DISABLE);
        // second, disable the command
        command.execute();
        // third, now update the view
        this.notifyListeners(command, CommandEvent.AFTER_EXECUTE);
        // does the command still want to be on the undo stack?
        if(command.isDisabled()) {
            // if so push it
            this.pushUndo(command);
        }

    }

    @Override
    public void setCapacity(int i) {
        super.setCapacity(i);
        while(this.undoStack.size() > i) {
            this.trimOldest();
        }

    }

    private void trimOldest() {
        // Index 0 is the bottom of the stack, that is, the oldest command.
        this.undoStack.get(0).dispose();
        this.undoStack.remove(0);
        // move the saved position back one if we have one
        if(this.position >= 0) {
            // Follows the shift. A save point at 0 becomes -1 and can no longer match.
            this.position--;
        }

    }

    /**
     * @return true if the document has been modified since the last call
     *         to <code>markSaved()</code>
     */
    public boolean isModified() {
        return (position != undoStack.size());
    }

    /**
     * Modified state flag is cleared.
     */
    public void markSaved() {
        this.position= undoStack.size();
    }

    /**
     * clears the redo stack and the undo stack
     */
    public void clear() {
        this.clearRedo();
        this.clearUndo();
        this.position=0;
    }

    private void clearRedo() {
        while(!this.redoStack.isEmpty()) {
            this.redoStack.pop().dispose();
        }
    }

    private void clearUndo() {
        while(!this.undoStack.isEmpty()) {
            this.undoStack.pop().dispose();
        }
    }

    @Override
    public void duplicateTop() {
        if(!this.undoStack.isEmpty()) {
            // A null clone is skipped. A non-null clone clears the redo stack through execute.
            var clone = this.undoStack.peek().clone();
            if(clone != null) {
                this.execute(clone);
            }
        }
    }

    @Override
    public boolean isCurrentComposite() {
        // This history tracks no names, so getText() returns null here.
        return false;
    }

    @Override
    public String nextText() {
        return null;
    }

    @Override
    public String currentText() {
        return null;
    }
}
