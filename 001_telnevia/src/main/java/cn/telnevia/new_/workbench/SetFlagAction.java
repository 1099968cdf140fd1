package cn.telnevia.new_.workbench;

import cn.telnevia.editor.tool.AbstractTool;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.events.FlagSource;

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
		{
			FlagSource sink=((AbstractTool)scrollable.getEditorModel().getCurrentCommand()).getSink();
			sink.setFlag(flag,!sink.getFlag(flag));
		}
	}
}
