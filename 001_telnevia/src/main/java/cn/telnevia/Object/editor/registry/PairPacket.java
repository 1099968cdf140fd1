package cn.telnevia.Object.editor.registry;

import cn.telnevia.core.view.DataViewBase;
import cn.telnevia.model.element.Element;

public class PairPacket extends DataViewBase{
	private Element first,second;
	public PairPacket(Element first,Element second){
		super(42);
		this.first = first;
		this.second = second;
	}

	public Element getFirst(){
		return first;
	}
	
	public Element getSecond(){
		return second;
	}
}
