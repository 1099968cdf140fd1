/*
 * Indexes JFace actions and contribution items by their id, so a later addition with the same id
 * replaces the earlier one, and lookups of unknown ids return null. It also holds a status line
 * manager, an int limit that starts at 5, and a SelectionNotifier exposed through getState.
 */
package cn.telnevia.new_.workbench;

import cn.telnevia.editor.event.SelectionNotifier;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;

public class ActionRegistry
{
	private int limit=5;
	private Map<String,IAction> actions=new HashMap<String,IAction>();
	private Map<String,IContributionItem> items=new HashMap<String,IContributionItem>();
	private IStatusLineManager statusLineManager=null;
	private SelectionNotifier state=new SelectionNotifier();
	public void addAction(IAction action)
	{
		actions.put(action.getId(),action);
	}
	public void removeAction(IAction action)
	{
		actions.remove(action.getId());
	}
	public IAction getAction(String id)
	{
		return actions.get(id);
	}
	public void addItem(IContributionItem item)
	{
		items.put(item.getId(),item);
	}
	public void removeItem(IContributionItem item)
	{
		items.remove(item.getId());
	}
	public IContributionItem getItem(String id)
	{
		return items.get(id);
	}
	
	public IStatusLineManager getStatusLineManager()
	{
		return statusLineManager;
	}
	public void setStatusLineManager(IStatusLineManager manager)
	{
		statusLineManager=manager;
	}
	/**
	 * Clears and drops both maps, so any add, remove or get of actions or items after dispose
	 * throws NullPointerException; the status line manager, limit and state are left as they are.
	 */
	public void dispose()
	{
		actions.clear();
		actions=null;
		items.clear();
		items=null;
	}
	public int getLimit()
	{
		return limit;
	}
	public void setLimit(int limit)
	{
		this.limit=limit;
	}
	public SelectionNotifier getState()
	{
		return state;
	}
}
