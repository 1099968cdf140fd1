/*
 * Deletes a submap: execute records its current map root as owner, then disable clears the link
 * and enable copies it back from that recorded owner.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.mindmap.MapObject;

/**
 * 删除子图命令
 */
public class DeleteSubmapCommand extends AssociationEntry {

	public DeleteSubmapCommand(MapObject mindMap) {
		super(SubmapMessages.DeleteSubmapCommand_DeleteSubMap, null, mindMap);
	}

	@Override
	public int getSize() {
		return 2;
	}

	@Override
	public void execute() {
		setOwner(getAssociatedObject().getMapRoot());
		super.execute();
	}

	@Override
	public void disable() {
		getAssociatedObject().copyFrom(null);
		super.disable();
	}

	@Override
	public void enable() {
		getAssociatedObject().copyFrom(getOwner());
		super.enable();
	}

}
