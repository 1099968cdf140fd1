package cn.telnevia.app.boundary;

import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editor.registry.ItemList;
import cn.telnevia.new_.colorpicker.DropDownViewer;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.properties.AbstractPropertySection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Base of the property sections that offer their values as a list of
 * choices (shape, line, layout...), and apply the chosen value to the
 * selection of the active mind map.
 */
public abstract class AbstractChoicePropertySection extends AbstractPropertySection {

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
				if (item.descriptor == null)
					return null;
				if (item.data == null)
					item.data = item.descriptor.createImage(false);
				return (Image) item.data;
			}
			return super.getImage(element);
		}
	}

	public static final ChoiceItem SEPARATOR = new ChoiceItem(null, DropDownViewer.SEPARATOR_TEXT, null);

	public static final ChoiceItem NONE_ITEM = SEPARATOR;

	protected static ChoiceItem createBlankItem() {
		return new ChoiceItem(null, "", null); //$NON-NLS-1$
	}

	protected static ChoiceItem createDefaultItem() {
		return new ChoiceItem(null, "", null); //$NON-NLS-1$
	}

	protected EditorContext getEditorContext() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IEditorPart editor = page == null ? null : page.getActiveEditor();
		if (editor instanceof MultiPageEditor && ((MultiPageEditor) editor).getCurrentPage() != null
				&& ((MultiPageEditor) editor).getCurrentPage().getViewer() instanceof EditorHost) {
			return ((EditorHost) ((MultiPageEditor) editor).getCurrentPage().getViewer()).getEditorContext();
		}
		return null;
	}

	protected void applyItem(ItemList request) {
		EditorContext context = getEditorContext();
		if (context != null)
			context.getCurrentCommand().execute(request);
	}
}
