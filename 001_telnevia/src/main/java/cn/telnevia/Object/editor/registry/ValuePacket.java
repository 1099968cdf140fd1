package cn.telnevia.Object.editor.registry;

import cn.telnevia.core.view.DataViewBase;
import cn.telnevia.model.state.StateValue;

public class ValuePacket extends DataViewBase{
	private StateValue value;
	private String text;
	
	public ValuePacket(StateValue value,String text){
		super(143);
		this.value = value;
		this.text = text;
	}
	
	public StateValue getValue(){
		return value;
	}
	
	public String getText(){
		return text;
	}
}
