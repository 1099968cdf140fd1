/*
 * Forms the base of property sections that offer their values as a drop-down of ChoiceItems and
 * send the chosen value to the active map editor as a request. selectionChanged stores the part
 * and selection. It calls the unbindSelection and setSelection hooks in that order, then updates
 * the controls, and refresh repeats that update with the stored values. applyItem finds the
 * editing context of the active map page and fills the request with the edit parts of the selected
 * elements unless it is already targeted. It then hands the request to the context's tool.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.colorpicker.ColorSelection;
import cn.telnevia.new_.colorpicker.DropDownViewer;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.graphics.ColorUtil;
import cn.telnevia.new_.graphics.ImageUtil;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.properties.AbstractPropertySection;
import cn.telnevia.new_.properties.PropertySheet;
import cn.telnevia.new_.properties.PropertyToolkit;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Base of the property sections that offer their values as a list of
 * choices (shape, line, layout...), and apply the chosen value to the
 * selection of the active mind map.
 */
public abstract class AbstractChoicePropertySection extends AbstractPropertySection {

	/**
	 * One entry of a drop-down. value is what gets applied, label is shown, and the image comes
	 * from descriptor or, if that is null, from data.
	 */
	public static class ChoiceItem {
		public Object value;
		public String label;
		public ImageDescriptor descriptor;
		public Object data;

		public ChoiceItem(Object value, String label, ImageDescriptor descriptor) {
			this.value = value;
			this.label = label;
			this.descriptor = descriptor;
		}

		/**
		 * Leaves descriptor null so the label provider falls back to data for the image.
		 */
		public ChoiceItem(Object value, String label, Image image) {
			this(value, label, (ImageDescriptor) null);
			this.data = image;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public static class ChoiceLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			if (element instanceof ChoiceItem)
				return ((ChoiceItem) element).label;
			return super.getText(element);
		}

		@Override
		public Image getImage(Object element) {
			if (element instanceof ChoiceItem) {
				ChoiceItem item = (ChoiceItem) element;
				// Images built from descriptors are cached through ImageUtil under the
				// descriptor's toString.
				if (item.descriptor != null)
					return ImageUtil.getOrRegisterImage(item.descriptor.toString(), item.descriptor);
				// Assumes data holds an Image; any other non-null object there would fail this
				// cast.
				return (Image) item.data;
			}
			return super.getImage(element);
		}
	}

	/**
	 * A separator row with a null value. NONE_ITEM is this same object, so checking identity
	 * against one also matches the other.
	 */
	public static final ChoiceItem SEPARATOR = new ChoiceItem(null, DropDownViewer.SEPARATOR_TEXT, (ImageDescriptor) null);

	public static final ChoiceItem NONE_ITEM = SEPARATOR;

	protected static final String NONE_LABEL = Messages.RelationshipShapePropertySection_None;

	protected static ChoiceItem createBlankItem() {
		// Each call returns a new empty item with a null value, so two such items are never the
		// same object.
		return new ChoiceItem(null, "", (ImageDescriptor) null); //$NON-NLS-1$
	}

	protected static ChoiceItem createDefaultItem() {
		return new ChoiceItem(null, "", (ImageDescriptor) null); //$NON-NLS-1$
	}

	protected static ChoiceItem findItem(List<ChoiceItem> items, Object value) {
		for (ChoiceItem item : items) {
			// Items with a null value are skipped, so separators and blank items never match.
			// Looking up "x" among [separator, "x" item] returns the second item, and a value not
			// in the list gives null.
			if (item.value != null && item.value.equals(value))
				return item;
		}
		return null;
	}

	private IWorkbenchPart part = null;

	private ISelection selection = null;

	@Override
	public void createContents(Composite parent, PropertySheet sheet, PropertyToolkit toolkit) {
		// Routes through createControls, which calls the parent's createContents. Subclasses can
		// override createControls and still reach the parent by calling super.
		createControls(parent, sheet, toolkit);
	}

	public void createControls(Composite parent, PropertySheet sheet, PropertyToolkit toolkit) {
		super.createContents(parent, sheet, toolkit);
	}

	protected DropDownViewer createDropDown(Composite parent, List<ChoiceItem> items) {
		return createDropDown(parent, SWT.NONE, items);
	}

	protected DropDownViewer createDropDown(Composite parent, int style, List<ChoiceItem> items) {
		DropDownViewer viewer = new DropDownViewer(parent, style);
		viewer.setLabelProvider(new ChoiceLabelProvider());
		viewer.setItems(items);
		return viewer;
	}

	/**
	 * Binds the section to the new selection and updates its controls.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// The old selection is released before the fields change, so unbindSelection still sees
		// the previous part and selection.
		unbindSelection();
		this.part = part;
		this.selection = selection;
		setSelection(selection);
		updateFromSelection(part, selection);
	}

	public void updateFromSelection(IWorkbenchPart part, ISelection selection) {
		super.selectionChanged(part, selection);
	}

	public void refresh() {
		// Uses the stored part and selection, which are both null before the first
		// selectionChanged and after dispose.
		updateFromSelection(part, selection);
	}

	protected void setSelection(ISelection selection) {
	}

	public void reset() {
	}

	protected void unbindSelection() {
	}

	public ISelection getSelection() {
		return selection;
	}

	public Object getSelectedObject() {
		// Only the first element counts; any other kind of selection gives null.
		return selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
	}

	public TopicNodeBase getSelectedNode() {
		// Casts without checking, so a selected object that is not a TopicNodeBase throws, while
		// an empty selection gives null.
		return (TopicNodeBase) getSelectedObject();
	}

	protected static String toColorString(ColorSelection color) {
		// Type 1 maps to null. Type 2, or a missing color, maps to "$none". Any other type is
		// written as a hex string.
		if (color.getType() == 1)
			return null;
		if (color.getType() == 2 || color.getColor() == null)
			return "$none"; //$NON-NLS-1$
		return ColorUtil.toHexString(color.getColor());
	}

	protected EditorContext getEditorContext() {
		// Each step may be null. The result is non-null only when the active editor is a
		// MultiPageEditor whose current page's viewer is an EditorHost.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IEditorPart editor = page == null ? null : page.getActiveEditor();
		if (editor instanceof MultiPageEditor && ((MultiPageEditor) editor).getCurrentPage() != null
				&& ((MultiPageEditor) editor).getCurrentPage().getViewer() instanceof EditorHost) {
			return ((EditorHost) ((MultiPageEditor) editor).getCurrentPage().getViewer()).getEditorContext();
		}
		return null;
	}

	/**
	 * Targets the request at the edit parts of the selected elements, unless
	 * a subclass has targeted it already.
	 */
	protected void fillProperties(Request request) {
		EditorContext context = getEditorContext();
		// A non-empty request was already targeted by a subclass and is left alone. The same
		// happens when there is no context or the selection is not structured.
		if (!request.isEmpty() || context == null || !(selection instanceof IStructuredSelection))
			return;
		for (Object element : ((IStructuredSelection) selection).toList()) {
			TreeNode part = context.getEditPartRegistry().lookup(element);
			// Elements with no registered EditPartHost are skipped, so the request may end up with
			// fewer children than selected elements, or none.
			if (part instanceof EditPartHost)
				request.addChild((EditPartHost) part);
		}
	}

	protected void applyItem(Request request) {
		EditorContext context = getEditorContext();
		if (context != null) {
			// Targeting must come before the tool handles the request; if no map editor is active,
			// nothing is sent.
			fillProperties(request);
			context.getTool().handleRequest(request);
		}
	}

	@Override
	public void dispose() {
		// The hook runs before the fields are cleared, for the same reason as in selectionChanged.
		unbindSelection();
		part = null;
		selection = null;
		super.dispose();
	}
}
