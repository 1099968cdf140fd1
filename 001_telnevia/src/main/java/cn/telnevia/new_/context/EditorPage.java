package cn.telnevia.new_.context;

import cn.telnevia.connection.Notifier;
import cn.telnevia.editor.tool.AbstractTool;

import org.eclipse.draw2d.Cursors;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * <p>
 * A base implementation of the EditorPage2 contract that handles most of the
 * generic aspects of page management, such as the life-cycle, context menu
 * handling, etc.
 * </p>
 * <p>
 * This class can be extended to provide a starting point for new page types.
 * </p>
 * 
 */
@SuppressWarnings("unused")
public abstract class EditorPage extends Notifier implements EditorPage2 {

	/**
	 * The editor owning this page.
	 */
	private MultiPageEditor editor = null;
	/**
	 * The object that determines the editor input.
	 */
	private Object input = null;
	/**
	 * Flag denoting whether this page is active.
	 */
	private boolean active = false;
	/**
	 * The viewer for this page.
	 */
	private Scrollable viewer = null;
	/**
	 * The context-menu for this page.
	 * 
	 * @see #createContextMenu()
	 */
	private Menu contextMenu = null;

	/**
	 * Requires attach to have been called first, since editor is null before that.
	 */
	public int getIndex() {
		return editor.indexOfPage(this);
	}

	public String getTitle() {
		return editor.getPageText(getIndex());
	}

	public MultiPageEditor getEditor() {
		return editor;
	}

	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	public void attach(MultiPageEditor parent, Object input) {
		this.editor = parent;
		this.input = input;
	}

	public Object getInput() {
		return input;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Registers the editor's selection provider as a listener of this page's
	 * viewer while active, and removes it when the page is de-activated.
	 */
	public void setActive(boolean active) {
		// Requires createControl to have run so the viewer exists. Each activation adds the
		// editor's provider again, so activations and deactivations should alternate.
		this.active = active;
		if (active) {
			// register the viewer for the provider
			getViewer().addSelectionChangedListener(getEditor().getSelectionProvider());
		} else {
			getViewer().removeSelectionChangedListener(getEditor().getSelectionProvider());
		}
	}

	public void setIndex(int index) {
		editor.movePage(getIndex(), index);
	}

	public void setTitle(String title) {
		editor.setPageText(getIndex(), title);
	}

	public void createControl(Composite parent) {
		// The viewer must exist before createContextMenu, which attaches the menu to the viewer's
		// control.
		viewer = createViewer(parent, input);
		createContextMenu();
	}

	/**
	 * Subclasses must override to create the viewer for this page.
	 * 
	 * @param parent The parent container.
	 * @param input The input which this viewer must represent.
	 * @return The created Scrollable.
	 */
	public abstract Scrollable createViewer(Composite parent, Object input);

	public void reveal() {
		viewer.getControl().setFocus();
	}

	/**
	 * Returns the viewer for this page.
	 * 
	 * @return the page viewer.
	 */
	public Scrollable getViewer() {
		return viewer;
	}

	/**
	 * Configures the context menu.
	 */
	private void createContextMenu() {
		final MenuManager menuManager = new MenuManager("#Popup");
		// The menu is emptied before each showing and refilled by the listener below.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener2() {

			@Override
			public void menuAboutToShow(final IMenuManager manager) {
				// Assumes the current command is a non-null AbstractTool.
				AbstractTool tool = (AbstractTool) viewer.getEditorModel().getCurrentCommand();
				// While flag 512 is set on the tool's sink, the menu is hidden instead of filled.
				// menuAboutToHide clears the flag, so this affects a single showing.
				if (tool.getSink().getFlag(512)) {
					manager.add(new Separator("additions"));
					contextMenu.setVisible(false);
					return;
				}
				// show a busy cursor while the menu is being filled
				contextMenu.getShell().setCursor(Cursors.APPSTARTING);
				fillContextMenu(manager);
			}

			@Override
			public void menuAboutToHide(final IMenuManager manager) {
				AbstractTool tool = (AbstractTool) viewer.getEditorModel().getCurrentCommand();
				tool.getSink().setFlag(512, false);
			}
		});

		contextMenu = menuManager.createContextMenu(viewer.getControl());

		// restore the arrow cursor once the menu is shown
		contextMenu.addMenuListener(new MenuListener() {

			public void menuShown(MenuEvent e) {
				contextMenu.getShell().setCursor(Cursors.ARROW);
			}

			public void menuHidden(MenuEvent e) {
			}
		});
		viewer.getControl().setMenu(contextMenu);
		// Registering with the site lets workbench contributions be added to this menu.
		getEditor().getSite().registerContextMenu(menuManager, viewer);
	}

	/**
	 * Override in subclasses to provide specific menu-fill functionality.
	 * 
	 * @param manager The menu manager for this context.
	 * @see #createContextMenu()
	 */
	protected void fillContextMenu(final IMenuManager manager) {
	}

	public boolean isModified() {
		// Assumes the viewer's model is an EditorPartBase with print settings set.
		return ((EditorPartBase) getViewer().getEditorModel()).getPrintSettings().isModified();
	}

	@Override
	public void dispose() {
		// Fields are nulled after disposal so a repeated dispose skips them.
		if (contextMenu != null) {
			contextMenu.dispose();
			contextMenu = null;
		}
		if (viewer != null) {
			viewer.dispose();
			viewer = null;
		}
		super.dispose();
	}

}
