/*
 * Text node whose title argument becomes the element name, while getTitle returns the separate
 * text; settings are created on first use when none were given.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.ViewNode;

public class TextRef extends BaseObject implements ViewNode {
	private String text = null;
	private Settings model = null;
	
	public TextRef() {
	}
	
	public TextRef(String title, String text, Settings model) {
		setName2(title);
		this.model = model;
		this.text = text;
	}

	@Override
	public String getTitle() {
		return text;
	}

	public void setText(String s) {
		this.text = s;
	}

	@Override
	public Settings getModel() {
		if(model == null) {
			// Built over the default settings' model, then kept for later calls.
			this.model = new ScopedSettings(MapConstants
					.getDefaultSettings().getModel());
		}
		return model;
	}
}
