package cn.telnevia.Object.editor.registry;

import cn.telnevia.core.editpart.DataHolder;
import cn.telnevia.core.view.DataViewBase;
import cn.telnevia.model.element.Element;

public class SwapPacket extends DataViewBase{
	public DataHolder first, second;
	
	public SwapPacket(DataHolder a, DataHolder b) {
		super(134);
		first = a;
		second = b;
	}
	
	public Element getFirst(){
		return (Element) first.getData();
	}
	
	public Element getSecond(){
		return (Element) second.getData();
	}
}
