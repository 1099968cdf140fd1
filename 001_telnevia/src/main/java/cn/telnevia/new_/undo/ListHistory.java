package cn.telnevia.new_.undo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A history that holds a list of commands, so the user
 * can undo and redo them.
 */
public class ListHistory extends AbstractHistory {
    /**
     * Entries up to cursor are applied. Entries after cursor can be redone.
     */
    protected List<Command> entries = new ArrayList<>();

    // index of the current command; -1 if there is none
    private int cursor = -1;

    // cursor at the last call of markSaved(); -1 if it can no longer be reached
    private int savedCursor = -1;

    // flag to check if the stack has been trimmed since the last saved
    private boolean dirty = false;

    public ListHistory() {
    }

    public ListHistory(int capacity) {
        super(capacity);
    }

    /**
     * add the command to the list
     * @param command the action we just finished
     */
    public void execute(Command command) {
        if(command == null || !command.canExecute()) {
            return;
        }
        // tell all the listeners that we are about to do something
        this.notifyListeners(command, CommandEvent.BEFORE_DISABLE);

        // now disable
        command.execute();
        this.notifyListeners(command, CommandEvent.AFTER_EXECUTE);

        // if still disabled add it to the list
        if(command.isDisabled()) {
            // get rid of things beyond the cursor
            discardRedo();

            this.entries.add(command);

            // if the save point is beyond the cursor then there is no hope
            // of it ever matching
            if (this.savedCursor > this.cursor) {
                this.savedCursor = -1;
            }

            this.cursor++;

            // trim the list if needed
            if(this.cursor >= getCapacity()) {
                this.entries.get(0).dispose();
                this.entries.remove(0);
                this.cursor--;
                // save point gets adjusted along with everything else, if it
                // goes negative we will trigger the code  that 
                // tests it that it is "gone"
                if (this.savedCursor >= 0) {
                    this.savedCursor--;
                }

                // once the saved cursor is before the current stack we can
                // no longer reach it
                this.dirty = true;
            }
        }
    }

    /**
     * Disposes and removes from the end back to cursor + 1.
     */
    private void discardRedo() {
        while(this.entries.size() - 1 > this.cursor) {
            this.entries.get(this.entries.size() - 1).dispose();
            this.entries.remove(this.entries.size() - 1);
        }

    }

    public List<Command> getEntries() {
        // Read-only, but it reflects later changes to the history.
        return Collections.unmodifiableList(this.entries);
    }

    public boolean canUndo() {
        return cursor >= 0;
    }

    /**
     * Check canUndo() first, because at cursor -1 this throws. The cursor moves back even if the
     * command was not disabled.
     */
    public void undo() {
        var command = this.entries.get(this.cursor--);

        //make sure we have a disabled command
        if(command.isDisabled()) {
            // first tell the view that we would like to undo
            this.notifyListeners(command, CommandEvent.BEFORE_UNDO);

            // enable the command attached to this undo command
            command.enable();

            //update the state of the view after the fact
            this.notifyListeners(command, CommandEvent.AFTER_ENABLE);
        }
    }

    /**
     * do the undo, and optionally get rid of the redo operations
     * @param trim whether the redo operations are discarded
     */
    public void undoAndTrim(boolean trim) {
        // With trim, the command just undone and everything after it are disposed.
        undo();
        if (trim) {
            this.discardRedo();
        }
    }

    public boolean canRedo() {
        return this.cursor < this.entries.size() - 1;
    }

    public void redo() {
        // Check canRedo() first, because past the last entry this throws.
        var command = this.entries.get(++this.cursor);
        //make sure we have an enabled command
        if(command.isEnabled()) {
            // first tell the view that we would like to redo
            this.notifyListeners(command, CommandEvent.BEFORE_REDO);

            // disable the command attached to this redo
            command.disable();


            //update the state of the view after the fact
            this.notifyListeners(command, CommandEvent.AFTER_DISABLE);
        }
    }

    /**Execute a clone of the current command.
     */
    public void duplicateTop() {
        if (this.cursor < 0) {
            return;
        }
        // The clone may be null, and execute ignores null. A non-null clone discards redo entries
        // and may trim, like any execute.
        this.execute(this.entries.get(this.cursor).clone());
    }

    public boolean isModified() {
        //we are dirty if we are not at the position where we
        //saved last or we have trimmed off the buffer since then
        return ((savedCursor != cursor) || dirty);
    }

    public void markSaved() {
        // Both cursors at -1 mark the empty state as saved.
        savedCursor = cursor;
        dirty = false;
    }

    /**
     * Listeners are not notified. Since both cursors become -1, isModified afterwards reports only
     * the dirty flag.
     */
    public void clear() {
        this.cursor = -1;
        this.savedCursor = -1;
        // remove all commands
        for (var command : this.entries) {
            command.dispose();
        }
        this.entries.clear();
    }

    @Override
    public boolean isCurrentComposite() {
        // False when nothing is applied.
        return cursor >= 0 && this.entries.get(cursor).isComposite();
    }

    @Override
    public String nextText() {
        // Valid only when canRedo() is true.
        return this.entries.get(cursor + 1).getName();
    }

    @Override
    public String currentText() {
        // Valid only when canUndo() is true. AbstractHistory.getText() relies on this.
        return this.entries.get(cursor).getName();
    }

    @Override
    public void setCapacity(int i) {
        super.setCapacity(i);
        // size wise things can decrease in history
        while(this.entries.size() > i) {
            this.trimOldest();
        }
    }

    private void trimOldest() {
        this.entries.get(0).dispose();
        this.entries.remove(0);
        // the cursor follows the shifted entries
        if(this.cursor >= 0) {
            this.cursor--;
        }
        //put our saved cursor back one if we have one and mark dirty
        if(this.savedCursor >= 0) {
            this.savedCursor--;
        }
        this.dirty = true;
    }


}
