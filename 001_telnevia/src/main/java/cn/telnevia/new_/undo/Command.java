package cn.telnevia.new_.undo;

import cn.telnevia.mindmap.ChangeNotifier;
import cn.telnevia.connection.Notifier;

/**
 * A command that can be executed, undone and redone.
 */
public class Command extends Notifier implements ChangeNotifier {
    private String name;
    /**
     * True means the command is applied. execute() and redo set it, and undo clears it through
     * enable().
     */
    private boolean disabled = false;

    public void disable() {
        disabled = true;
    }

    public void enable() {
        disabled = false;
    }

    public boolean isEnabled() {
        return !disabled;
    }

    /**
     * The histories record the command only if it is still disabled after this call. An override
     * that does not end disabled stays out of the history.
     */
    public void execute() {
        this.prepare();
        this.saveState();
        this.disable();
    }

    public void prepare() {
    }

    public void saveState() {
    }

    /**
     * False once executed, so passing the same instance to execute() a second time is ignored.
     */
    public boolean canExecute() {
        return isEnabled();
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isActive() {
        return !disabled;
    }

    public Command() {
    }

    /**
     * Create an Command.
     * @param name the name of the command
     */
    public Command(String name) {
        this.name = name;
    }

    /**
     * get the size metric for this Command.
     * @return always 0 here
     */
    public int getSize() {
        return 0;
    }

    /**
     * cleanup all local variables since this Command will be trashed
     */
    public void dispose() {
        this.name = null;
        super.dispose();
    }

    @Override
    public Command clone() {
        // A null result means the command cannot be duplicated. Both duplicateTop methods and
        // CompositeCommand.clone allow for it.
        return null;
    }

    public boolean isComposite() {
        return false;
    }

    /**
     * get the name of the command
     * @return the name of the command
     */
    public String getName() {
        return name;
    }

    /**
     * set the name of the command
     * @param name of the command
     */
    public void setName(String name) {
        this.name = name;
    }

}
