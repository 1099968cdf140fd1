package cn.telnevia.Object.editor.registry;

import cn.telnevia.core.view.TextViewBase;

public class TextPacket extends TextViewBase {
	
	public TextPacket(String name){
		this(30,name);
	}

	public TextPacket(int port, String name) {
		super(port, name);
	}

}
