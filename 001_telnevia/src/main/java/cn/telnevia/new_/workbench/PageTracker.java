/*
 * Registers itself as a part listener on the given workbench page when constructed. It reports the
 * activated part to onChanged, and null when any part closes, directly on the calling thread.
 */
package cn.telnevia.new_.workbench;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

public abstract class PageTracker implements ValueListener,IPartListener
{
	private IWorkbenchPage page;
	public PageTracker(IWorkbenchPage page)
	{
		this.page=page;
		page.addPartListener(this);
	}
	protected IWorkbenchPage getPage()
	{
		return page;
	}
	public void partActivated(IWorkbenchPart part)
	{
		onChanged(part);
	}
	public void partBroughtToTop(IWorkbenchPart part){}
	public void partClosed(IWorkbenchPart part)
	{
		onChanged(null);
	}
	public void partDeactivated(IWorkbenchPart part){}
	public void partOpened(IWorkbenchPart part){}
}
