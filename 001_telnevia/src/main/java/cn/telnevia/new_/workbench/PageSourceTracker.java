/*
 * Follows the selected page of one MultiPageEditor at a time and reports each page to onChanged
 * through the UI event queue.
 */
package cn.telnevia.new_.workbench;

import cn.telnevia.new_.context.MultiPageEditor;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;

public abstract class PageSourceTracker extends UiAsyncSupport implements IPageChangedListener
{
	private MultiPageEditor pageSource;
	public MultiPageEditor getPageSource()
	{
		return pageSource;
	}
	/**
	 * Switching sources moves the page listener to the new editor and queues a report of its
	 * current page; clearing the source reports null at once rather than through the queue.
	 */
	public void setPageSource(MultiPageEditor newSource)
	{
		if(pageSource==newSource)
			return;
		if(pageSource!=null)
			pageSource.removePageChangedListener(this);
		pageSource=newSource;
		if(newSource!=null)
		{
			newSource.addPageChangedListener(this);
			postToUi(newSource.getSelectedPage());
		}else
		{
			onChanged((Object)null);
		}
	}
	public void pageChanged(PageChangedEvent event)
	{
		postToUi(event.getSelectedPage());
	}
}
