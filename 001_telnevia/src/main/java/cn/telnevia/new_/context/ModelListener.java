package cn.telnevia.new_.context;

import cn.telnevia.editor.tool.Tool;

/**
 * Implementers listen for changes of an EditorModel's current command.
 * 
 */
@SuppressWarnings("unused")
public interface ModelListener {

	/**
	 * Called when the current command of the model changes.
	 * 
	 * @param oldCommand The previous command instance.
	 * @param newCommand The new command instance.
	 */
	void onModelChanged(final Tool oldCommand, final Tool newCommand);

}
