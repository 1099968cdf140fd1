/*
 * Base for actions that work on the active editor. Each lookup starts from the workbench's active
 * editor and goes to the MultiPageEditor, then its current page, that page's viewer, or the
 * editor's model used as the command history. Every step returns null when the active editor is
 * not a MultiPageEditor, and apply then skips the command.
 */
package cn.telnevia.new_.workbench;

import cn.telnevia.new_.context.EditorPage2;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.undo.HistoryTarget;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public abstract class EditorCommand extends Action
{
	/**
	 * The SWT event is ignored, so the action behaves the same however it is triggered.
	 */
	public void runWithEvent(Event event)
	{
		run();
	}
	public MultiPageEditor getActiveEditor2()
	{
		IEditorPart activeEditor=PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if(activeEditor instanceof MultiPageEditor)
			return (MultiPageEditor)activeEditor;
		return null;
	}
	public EditorPage2 getCurrentPage()
	{
		MultiPageEditor editor=getActiveEditor2();
		return editor==null?null:editor.getCurrentPage();
	}
	public Scrollable getCurrentModel()
	{
		EditorPage2 page=getCurrentPage();
		if(page!=null)
			return page.getViewer();
		return null;
	}
	public HistoryTarget getCommandHandler()
	{
		MultiPageEditor editor=getActiveEditor2();
		return editor==null?null:editor.getModel();
	}
	
	public void apply(Command command)
	{
		HistoryTarget handler=getCommandHandler();
		if(handler!=null)
			handler.execute(command);
	}
}
