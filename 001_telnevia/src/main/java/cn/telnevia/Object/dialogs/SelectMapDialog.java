/*
 * Lets the user pick one map page from the open editors in a filterable tree. The input, an array
 * of editor references, forms the top level. Each reference's children are the pages of a restored
 * mind map editor or, failing that, elements read from its editor input. A selected row is stored
 * only when it is an EditorPage2, and that stored value alone enables OK and is what getSelected
 * returns. Double-clicking expands or collapses a parent row and otherwise accepts the stored
 * page.
 */
package cn.telnevia.Object.dialogs;

import cn.telnevia.Object.editor.MindMapEditorInput;
import cn.telnevia.app.AppConstants;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.context.EditorPage2;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public class SelectMapDialog extends TitleAreaDialog implements
		ISelectionChangedListener, IDoubleClickListener {
	private static final int	HEIGHT_HINT	= 300;

	private static final int	WIDTH_HINT	= 400;

	/**
	 * Only TopicStyleHolder elements are matched against the filter words, using their text or its
	 * default; any other leaf never matches on its own.
	 */
	public class SelectMapFilter extends PatternFilter {

		protected boolean isLeafMatch(Viewer viewer, Object element) {
			if (isElementSelectable(element)) {
				return wordMatches(((TopicNode) element).getTextOrDefault());
			}
			return false;
		}

		public boolean isElementSelectable(Object element) {
			return element instanceof TopicStyleHolder;
		}
	}

	public class SelectMapContentProvider implements ITreeContentProvider {
		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * getEditor(false) does not restore the editor, so an editor not yet restored is not a
		 * MindMapEditor here and its children come from the input model instead.
		 */
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof IEditorReference) {
				IEditorPart editor = ((IEditorReference) parentElement)
						.getEditor(false);
				if (editor instanceof MindMapEditor) {
					return ((MindMapEditor) editor).getPages().toArray();
				}
				else {
					// Editor not restored yet: read the topics from its input instead.
					MindMapEditorInput e;
					try {
						e = (MindMapEditorInput) ((IEditorReference) parentElement)
								.getEditorInput();
					}
					catch (PartInitException e1) {
						// An input that cannot be obtained leaves the row with no children.
						return null;
					}
					// Each child of the model's owner node is mapped to its element, keeping the
					// model's order.
					List list = e.getMapModel().getOwnerNode().getChildren();
					TopicStyleHolder[] result = new TopicStyleHolder[list.size()];
					for (int i = 0; i < result.length; i++) {
						result[i] = ((MapObject) list.get(i)).getElement();
					}
					return result;
				}
			}
			return null;
		}

		public Object getParent(Object element) {
			return null;
		}

		/**
		 * Every editor reference reports children, so each top-level row gets an expand control
		 * even before its pages are read.
		 */
		public boolean hasChildren(Object element) {
			return element instanceof IEditorReference;
		}

		public Object[] getElements(Object inputElement) {
			// Only an array of editor references is accepted as the tree's input.
			if (inputElement instanceof IEditorReference[])
				return (IEditorReference[]) inputElement;
			return null;
		}

	}

	/**
	 * Editor rows show the editor's own title and image; pages are labelled through their input by
	 * the shared label provider, and any other element is passed to it unchanged.
	 */
	public class SelectMapLabelProvider extends LabelProvider {
		public Image getImage(Object element) {
			if (element instanceof IEditorReference)

				return ((IEditorReference) element).getTitleImage();
			if (element instanceof EditorPage2) {
				EditorPage2 pairElement = (EditorPage2) element;
				return AppConstants.getLabelProvider().getImage(
						pairElement.getInput());
			}
			return AppConstants.getLabelProvider().getImage(element);
		}

		public String getText(Object element) {
			if (element instanceof IEditorReference)
				return ((IEditorReference) element).getTitle();
			if (element instanceof EditorPage2) {
				EditorPage2 pairElement = (EditorPage2) element;
				return AppConstants.getLabelProvider().getText(
						pairElement.getInput());
			}
			return AppConstants.getLabelProvider().getText(element);
		}
	}

	private FilteredTree	tree;

	private Object			input;

	/**
	 * Reset on every selection change, so it is non-null only while an EditorPage2 row is
	 * selected.
	 */
	private EditorPage2	selected	= null;

	public SelectMapDialog(
			Shell parentShell,
			Object input) {
		super(parentShell);
		this.input = input;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DialogMessages.SelectMapDialog_Merge);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Nothing is selected when the buttons are first built, so OK starts disabled.
		getButton(IDialogConstants.OK_ID).setEnabled(selected != null);
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		setTitle(DialogMessages.SelectMapDialog_SelectMap);
		setTitleImage(ImageRegistry2.getDescriptor("saveas_wiz.png")
				.createImage());

		setMessage(DialogMessages.SelectMapDialog_Merge2);

		tree = new FilteredTree(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER,
				new SelectMapFilter());

		TreeViewer viewer = tree.getViewer();
		// Expands every level, so all pages are visible when the dialog opens and while filtering.
		viewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		viewer.setContentProvider(new SelectMapContentProvider());
		viewer.setLabelProvider(new SelectMapLabelProvider());
		viewer.setInput(input);
		viewer.addSelectionChangedListener(this);
		viewer.addDoubleClickListener(this);

		// Relies on FilteredTree laying out its parts with a GridLayout; the cast fails otherwise.
		GridLayout layout = (GridLayout) tree.getLayout();
		layout.marginLeft = 18;
		layout.marginRight = 18;
		layout.marginTop = 18;
		layout.marginBottom = 56;

		composite.setFont(parent.getFont());
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.widthHint = SelectMapDialog.WIDTH_HINT;
		layoutData.heightHint = SelectMapDialog.HEIGHT_HINT;

		tree.setLayoutData(layoutData);

		Label label = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// SWT.Help is raised by the help key, which opens this dialog's help topic.
		getShell().addListener(SWT.Help, new Listener() {
			public void handleEvent(Event event) {
				PlatformUI.getWorkbench().getHelpSystem()
						.displayHelp("cn.telnevia.help.SelectMapDialog");
			}
		});
		return composite;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Cleared first, so selecting an editor row or clearing the selection disables OK again.
		selected = null;
		Object p = ((IStructuredSelection) event.getSelection())
				.getFirstElement();
		if (p instanceof EditorPage2)
			selected = (EditorPage2) p;
		getButton(IDialogConstants.OK_ID).setEnabled(selected != null);
	}

	/**
	 * Relies on selectionChanged having already stored the clicked row; double-clicking a leaf
	 * that is not an EditorPage2 does nothing.
	 */
	public void doubleClick(DoubleClickEvent event) {
		Object p = ((IStructuredSelection) event.getSelection())
				.getFirstElement();
		TreeViewer viewer = tree.getViewer();
		if (viewer.isExpandable(p)) {
			viewer.setExpandedState(p, !viewer.getExpandedState(p));
		}
		else if (selected != null) {
			setReturnCode(OK);
			close();
		}
	}

	/**
	 * May still hold a page after the dialog was cancelled, so callers should first check that
	 * open returned OK.
	 */
	public EditorPage2 getSelected() {
		return selected;
	}
}
