/*
 * A BoundedBuffer bound to a HistoryTarget whose onChange override has an empty body, so it adds
 * no reaction to CommandEvents.
 */
package cn.telnevia.Object.editor;

import cn.telnevia.new_.undo.BoundedBuffer;
import cn.telnevia.new_.undo.CommandEvent;
import cn.telnevia.new_.undo.HistoryTarget;

public class Packet extends BoundedBuffer{

	public Packet(HistoryTarget target) {
		super(target);
	}
	
	@Override
	protected void onChange(CommandEvent entry){
	}
}
