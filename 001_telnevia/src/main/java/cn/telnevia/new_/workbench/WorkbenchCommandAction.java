/*
 * Workbench action with a given id and label that delegates each run to a SetFlagAction built for
 * its flag; once dispose has been called, run throws NullPointerException.
 */
package cn.telnevia.new_.workbench;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

public class WorkbenchCommandAction extends Action implements ActionFactory.IWorkbenchAction
{
	private SetFlagAction command=null;
	public WorkbenchCommandAction(String id,String text,int flag)
	{
		setId(id);
		setText(text);
		command=new SetFlagAction(flag);
	}
	@Override
	public void run()
	{
		command.run();
	}
	public void dispose()
	{
		command=null;
	}
}
