/*
 * A NamedItem with code 111 whose name serves as the title, plus a separate label string set once
 * at construction.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.model.NamedItem;

public class TitledPacket extends NamedItem{
	private String label;
	
	public TitledPacket(String title, String label){
		super(111,title);
		this.label = label;
	}
	
	public String getTitle(){
		return super.getName();
	}
	
	public String getLabel(){
		return label;
	}
}
