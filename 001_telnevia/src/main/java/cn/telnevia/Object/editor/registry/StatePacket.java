package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.view.ViewBase;
import cn.telnevia.model.state.StateValue;

public class StatePacket extends ViewBase{
	private StateValue state;
	
	public StatePacket(StateValue name) {
		this(132, name);
	}

	public StatePacket(int port, StateValue state) {
		super(port);
		this.state = state;
	}
	
	public StateValue getState(){
		return state;
	}
	
	public void setState(StateValue state){
		this.state = state;
	}
}
