/*
 * Sends its fixed flag value to the current command of the active page's editor model, and does
 * nothing when no viewer is found.
 */
package cn.telnevia.new_.workbench;

import cn.telnevia.new_.context.Scrollable;

public class SetFlagAction extends EditorCommand
{
	private int flag;
	public SetFlagAction(int flag)
	{
		this.flag=flag;
	}
	@Override
	public void run()
	{
		Scrollable scrollable=getCurrentModel();
		if(scrollable!=null)
			scrollable.getEditorModel().getCurrentCommand().handleAction(flag);
	}
}
