package cn.telnevia.Object.command.interface_;

import cn.telnevia.mindmap.Sheet;

/**
 * 删除子图命令
 */
public class DeleteSubmapCommand extends AssociationEntry {

	public DeleteSubmapCommand(Sheet mindMap) {
		super(SubmapMessages.DeleteSubmapCommand_DeleteSubMap, null, mindMap);
	}

	@Override
	public int getSize() {
		return 2;
	}

	@Override
	public void execute() {
		setOwner(getTarget().getMapRoot());
		super.execute();
	}

	@Override
	public void disable() {
		getTarget().setMapRoot(null);
		super.disable();
	}

	@Override
	public void enable() {
		getTarget().setMapRoot(getOwner());
		super.enable();
	}

}
