package cn.telnevia.Object.editor.registry;

import cn.telnevia.core.view.TextViewBase;

public class TitledPacket extends TextViewBase{
	private String label;
	
	public TitledPacket(String title, String label){
		super(111,title);
		this.label = label;
	}
	
	public String getTitle(){
		return super.getPayloadText();
	}
	
	public String getLabel(){
		return label;
	}
}
