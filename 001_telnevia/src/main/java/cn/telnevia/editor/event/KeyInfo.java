/*
 * Copies the fields tools need from a draw2d or SWT key event into one plain object. fromSwt also
 * keeps the modifier mask, the traversal detail when the event is a TraverseEvent, and whether an
 * input method is active. fromDraw2d and the constructors leave those fields at 0 or false.
 */
package cn.telnevia.editor.event;

import org.eclipse.draw2d.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;

public class KeyInfo {

	public int keyCode;
	public char character;
	public int detail;
	public int stateMask;
	public boolean imeActive;
	
	/**
	 * Copies only keycode and character; stateMask, detail and imeActive stay at their defaults.
	 */
	public static KeyInfo fromDraw2d(KeyEvent keyEvent) {
		return new KeyInfo(keyEvent.keycode, keyEvent.character);
	}
	
	public static KeyInfo fromSwt(org.eclipse.swt.events.KeyEvent keyEvent, boolean imeActive) {
		KeyInfo keyInfo = new KeyInfo(keyEvent.keyCode, keyEvent.character);
		keyInfo.stateMask = keyEvent.stateMask;
		// TraverseEvent extends SWT's KeyEvent, which is how dispatchKeyTraversed passes
		// traversals through this method.
		if (keyEvent instanceof TraverseEvent) {
			keyInfo.detail = ((TraverseEvent) keyEvent).detail;
		}
		keyInfo.imeActive = imeActive;
		return keyInfo;
	}
	
	public KeyInfo(int keyCode, char character) {
		this.keyCode = keyCode;
		this.character = character;
	}

	public KeyInfo(int keyCode, char character, int detail) {
		this.keyCode = keyCode;
		this.character = character;
		this.detail = detail;
	}
}
