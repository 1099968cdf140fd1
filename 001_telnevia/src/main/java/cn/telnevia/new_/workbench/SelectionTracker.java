/*
 * Listens to the window's selection service from construction until dispose and passes each new
 * selection straight to onChanged, ignoring which part it came from.
 */
package cn.telnevia.new_.workbench;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class SelectionTracker extends UiAsyncSupport implements ISelectionListener
{
	private IWorkbenchWindow window=null;
	public SelectionTracker(IWorkbenchWindow pageSource)
	{
		this.window=pageSource;
		pageSource.getSelectionService().addSelectionListener(this);
	}
	
	public void selectionChanged(IWorkbenchPart part,ISelection selection)
	{
		onChanged(selection);
	}

	/**
	 * Must be called to stop receiving selections.
	 */
	public void dispose()
	{
		window.getSelectionService().removeSelectionListener(this);
	}
}
