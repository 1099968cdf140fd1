package cn.telnevia.new_.undo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is a composite of commands.
 */
public class CompositeCommand extends Command {
    private List<Command> commands = new ArrayList<>();

    public CompositeCommand(String name, Command... commands) {
        this(name, Arrays.asList(commands));
    }

    /**
     * create a command that groups existing commands
     */
    public CompositeCommand(String s, List<Command> commands) {
        super(s);
        // Copies the references into this composite's own list, so later changes to the caller's
        // list do not affect it.
        this.commands.addAll(commands);
    }

    /**
     * Enabled only if every child is enabled; the composite's own flag is not consulted. With no
     * children, isEnabled, isActive, isDisabled and isComposite all return true.
     */
    @Override
    public boolean isEnabled() {
        for (var command : commands) {
            if (!command.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isActive() {
        for (var command : commands) {
            if (!command.isActive()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isDisabled() {
        for (var command : commands) {
            if (!command.isDisabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the children in order without calling super.execute(). The composite therefore counts
     * as disabled, and gets recorded, only because every child disabled itself.
     */
    @Override
    public void execute() {
        for (var command : commands) {
            command.execute();
        }
    }

    @Override
    public void disable() {
        // do the commands in order
        for (var command : commands) {
            command.disable();
        }
        //update the state of this composite
        super.disable();
    }

    @Override
    public void enable() {
        // undo the commands in reverse order
        for (var i = commands.size() - 1; i >= 0; i--) {
            commands.get(i).enable();
        }
        //update the state of this composite
        super.enable();
    }


    /**
     * Clones each child. If any child cannot be cloned, the whole composite returns null. The copy
     * keeps the same name.
     */
    @Override
    public Command clone() {
        var c = new Command[commands.size()];
        for (var i = 0; i < c.length; i++) {
            c[i] = commands.get(i).clone();
            if (c[i] == null) {
                return null;
            }
        }
        return new CompositeCommand(getName(), c);
    }

    /**
     * True only when every child itself reports composite, so a group of plain commands reports
     * false.
     */
    @Override
    public boolean isComposite() {
        for (var command : commands) {
            if (!command.isComposite()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void dispose() {
        for (var command : commands) {
            command.dispose();
        }
        super.dispose();
    }

    /**
     * get the list of commands
     */
    public List<Command> getCommands() {
        // The live list: changes made through it alter this composite.
        return commands;
    }

    /**
     * find commands in compositeCommand
     *
     * @param type command type
     *
     * @return command or null if the command is not included
     */
    public Command findCommand(Class type) {
        for (var command : commands) {
            // Requires an exact class match, so subclasses of type are not found. Only the first
            // match is returned.
            if (command.getClass() == type) {
                return command;
            }
        }
        return null;
    }

    /**
     * The child is executed immediately as well as being added.
     */
    protected void addCommand(Command command) {
        getCommands().add(command);
        command.execute();
    }
}
