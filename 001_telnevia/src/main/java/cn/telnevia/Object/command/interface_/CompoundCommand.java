/*
 * Groups several commands under one label, passing either a varargs array or a list straight to
 * the composite base class.
 */
package cn.telnevia.Object.command.interface_;

import java.util.List;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.undo.CompositeCommand;

public class CompoundCommand extends CompositeCommand {

	public CompoundCommand(String label, Command... cmds) {
		super(label, cmds);
	}

	public CompoundCommand(String label, List<Command> cmds) {
		super(label, cmds);
	}
}
