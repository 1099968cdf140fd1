package cn.telnevia.new_.undo;

import java.util.EventObject;

/**
 * Command Event used to notify the view of changes on the undo
 * history. These events occur when commands are executed,
 * undone or redone.
 */
public class CommandEvent extends EventObject {
    public Command command;
    /**
     * Holds one of the bit constants below. The histories send BEFORE_DISABLE/AFTER_EXECUTE around
     * execute, BEFORE_UNDO/AFTER_ENABLE around undo, and BEFORE_REDO/AFTER_DISABLE around redo.
     */
    public int flags;

    /**  Command is about to be added to history */
    public static final int BEFORE_DISABLE = 1;
    /**  Command is about to be redone  */
    public static final int BEFORE_REDO = 2;
    /** Command is about to be undone  */
    public static final int BEFORE_UNDO = 4;

    /** Command has been added to history */
    public static final int AFTER_EXECUTE = 8;
    /** Command has been redone   */
    public static final int AFTER_DISABLE = 16;
    /** Command has been undone   */
    public static final int AFTER_ENABLE = 32;

    private static final long serialVersionUID = 154234080064326286L;

    public CommandEvent(Object source, Command command, int flags) {
        super(source);
        this.command = command;
        this.flags = flags;
    }

    /**
     * Tests by mask, so a flags value that mixed before and after bits would make both methods
     * true.
     */
    public boolean isBefore() {
        return (this.flags & ( BEFORE_DISABLE | BEFORE_REDO | BEFORE_UNDO ))  != 0;
    }

    public boolean isAfter() {
        return (this.flags & ( AFTER_EXECUTE | AFTER_DISABLE | AFTER_ENABLE ))  != 0;
    }

}
