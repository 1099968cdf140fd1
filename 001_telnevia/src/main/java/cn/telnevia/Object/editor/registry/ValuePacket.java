/*
 * A Request with code 143 that pairs an ImageProvider with a text string. Both are fixed at
 * construction, and getDescription returns the text.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.model.Request;
import cn.telnevia.model.class_.ImageProvider;

public class ValuePacket extends Request{
	private ImageProvider value;
	private String text;
	
	public ValuePacket(ImageProvider value,String text){
		super(143);
		this.value = value;
		this.text = text;
	}
	
	public ImageProvider getValue(){
		return value;
	}
	
	public String getDescription(){
		return text;
	}
}
