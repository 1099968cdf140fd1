/*
 * Workbench view that remembers the last part and selection it was given. createPartControl builds
 * the subclass contents first and then seeds the selection from the active multi-page editor's
 * current viewer. It also registers with the SelectionNotifier held by the ActionRegistry that is
 * stored on the window shell under "globleActions". Subclasses override selectionChanged and call
 * super so that getPart and getSelection stay current. refresh replays the stored pair, and
 * dispose unregisters and replays null, null.
 */
package cn.telnevia.new_.properties;

import cn.telnevia.new_.context.EditorPage2;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.editpart.EditPartSelection;
import cn.telnevia.editor.event.SelectionNotifier;
import cn.telnevia.new_.workbench.ActionRegistry;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractPropertyView extends ViewPart implements ISelectionListener {

	private SelectionNotifier actions = null;
	
	private IWorkbenchPart		part = null;
	private ISelection			selection = null;
	
	@Override
	public void createPartControl(Composite parent) {
		// Contents come before initSelection so that a subclass's selectionChanged, which
		// initSelection may call, finds its controls already built.
		createContents(parent);
		initSelection();

	}
	
	protected abstract void createContents(Composite parent);
	
	protected void initSelection() {
		IWorkbenchPage page = getSite().getPage();
		IEditorPart editorPart = page.getActiveEditor();

		// Stays EMPTY when the editor has no current page or the page has no viewer.
		ISelection selection = EditPartSelection.EMPTY;
		if (editorPart instanceof MultiPageEditor) {
			EditorPage2 currentPage = ((MultiPageEditor) editorPart).getCurrentPage();
			if (currentPage != null) {
				Scrollable scrollable = currentPage.getViewer();
				if (scrollable != null) {
					selection = scrollable.getSelection();
				}
			}
		}

		if (editorPart != null && editorPart instanceof MultiPageEditor) {
			// Only a multi-page editor is pushed here; otherwise part and selection stay null
			// until the notifier reports a change.
			selectionChanged(editorPart, selection);
		}
		
		// The registry is looked up from shell data by key, so it must have been stored on the
		// shell before this view opens.
		ActionRegistry registry = (ActionRegistry) getViewSite().getWorkbenchWindow().getShell().getData("globleActions");
		actions = registry.getState();
		actions.addListener(this);
	}
	
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		this.part = part;
		this.selection = selection;
	}
	
	public IWorkbenchPart getPart() {
		return part;
	}
	
	public ISelection getSelection() {
		return selection;
	}
	
	/**
	 * Returns the first element of a structured selection, or null when nothing is stored or the
	 * selection is of another kind.
	 */
	public Object getSelectedElement() {
		ISelection selection = getSelection();
		if (selection != null && selection instanceof IStructuredSelection) {
			return ((IStructuredSelection) selection).getFirstElement();
		}
		return null;
	}
	
	/**
	 * Re-delivers the stored pair so subclasses redraw from their current state.
	 */
	public void refresh() {
		selectionChanged(part, selection);
	}
	
	@Override
	public void dispose() {
		if(actions != null) {
			actions.removeListener(this);
		}
		// Replaying null, null lets subclass overrides release what they hold before the fields
		// are cleared.
		selectionChanged(null, null);
		part = null;
		selection = null;
		super.dispose();
	}
}
