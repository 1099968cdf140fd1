/*
 * A Request holding an ImageProvider that can be replaced later through setState. The one-argument
 * constructor uses code 132, and the two-argument form accepts any code.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.model.Request;
import cn.telnevia.model.class_.ImageProvider;

public class StatePacket extends Request{
	private ImageProvider state;
	
	public StatePacket(ImageProvider name) {
		this(132, name);
	}

	public StatePacket(int port, ImageProvider state) {
		super(port);
		this.state = state;
	}
	
	public ImageProvider getState(){
		return state;
	}
	
	public void setState(ImageProvider state){
		this.state = state;
	}
}
