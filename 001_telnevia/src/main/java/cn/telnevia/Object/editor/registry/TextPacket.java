/*
 * A NamedItem that carries a name, using code 30 unless the caller passes another code to the
 * two-argument constructor.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.model.NamedItem;

public class TextPacket extends NamedItem {
	
	public TextPacket(String name){
		this(30,name);
	}

	public TextPacket(int port, String name) {
		super(port, name);
	}

}
