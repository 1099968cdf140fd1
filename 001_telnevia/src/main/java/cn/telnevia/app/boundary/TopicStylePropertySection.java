/*
 * Shows and edits the shape and fill color of the selected topic. createControls builds a label, a
 * shape drop-down and a fill-color button in a three-column grid. Both listeners turn a user
 * choice into an ItemList of style key and value and pass it to applyItem. updateFromSelection
 * reads the node's StyleSource and ScopedSettings to fill the controls, and holds the updating
 * flag meanwhile so the listeners ignore the events it causes. The shared defaultShape item is
 * rewritten on each update to look like the inherited shape.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.app.AppConstants;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.archive.StyleUtils;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.Object.editor.registry.ItemList;
import cn.telnevia.new_.colorpicker.ColorChangeListener;
import cn.telnevia.new_.colorpicker.ColorSelection;
import cn.telnevia.new_.colorpicker.DropDownButton;
import cn.telnevia.new_.colorpicker.DropDownViewer;
import cn.telnevia.new_.properties.PropertySheet;
import cn.telnevia.new_.properties.PropertyToolkit;

import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The shape and the fill color of the selected topics.
 */
public class TopicStylePropertySection extends AbstractChoicePropertySection {

	/**
	 * Shared by every instance of the section: updateFromSelection overwrites its data with that
	 * of the item matching the inherited shape, so the default entry shows the shape it stands
	 * for.
	 */
	private static final ChoiceItem defaultShape = createDefaultItem();

	/**
	 * Entries in drop-down order: the default entry, NONE_ITEM entries, four shapes with values 1
	 * to 4, and a last entry with value 0 and the NONE_LABEL text; being static, it is built once
	 * when the class loads.
	 */
	private static final List<ChoiceItem> shapeItems = Arrays.asList(defaultShape, NONE_ITEM,
			new ChoiceItem(1, Messages.BoundaryShapePropertySection_Rectangle, ImageRegistry2.getImage("boundary_rect.gif")), //$NON-NLS-1$
			new ChoiceItem(2, Messages.BoundaryShapePropertySection_RoundedRectangle, ImageRegistry2.getImage("boundary_roundrect.gif")), //$NON-NLS-1$
			new ChoiceItem(3, Messages.TopicStylePropertySection_Gradient, (Image) null),
			new ChoiceItem(4, Messages.TopicStylePropertySection_Ellipse, (Image) null), NONE_ITEM,
			new ChoiceItem(0, NONE_LABEL, (Image) null));

	private DropDownViewer shapeCombo;

	private DropDownButton fillColorEditor;

	/**
	 * True while updateFromSelection writes into the controls; both listeners check it so that
	 * these programmatic changes are not written back to the model as user edits.
	 */
	private boolean updating = false;

	public String getTitle() {
		return Messages.TopicStylePropertySection_Style;
	}

	@Override
	public void createControls(Composite parent, PropertySheet sheet, PropertyToolkit factory) {
		super.createControls(parent, sheet, factory);
		// Three columns: the label, the drop-down that grabs the spare width, and the toolbar
		// aligned to the end.
		factory.createLayoutFactory().numColumns(3).applyTo(parent);
		factory.createLabel(parent, Messages.BoundaryShapePropertySection_ShapeLabel);

		shapeCombo = createDropDown(parent, shapeItems);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(shapeCombo.getControl());
		shapeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (updating)
					return;
				ChoiceItem item = (ChoiceItem) shapeCombo.getSelectedElement();
				// An item with a null value sends null as the shape value; any other value is sent
				// through toString.
				String s = item.value == null ? null : item.value.toString();
				applyItem(new ItemList(Messages.TopicStylePropertySection_TopicShape, "shape", s)); //$NON-NLS-1$
			}
		});

		ToolBar bar = factory.createToolBar(parent);
		GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).applyTo(bar);
		fillColorEditor = new DropDownButton(AppConstants.getDataModel(), 7);
		fillColorEditor.attach(bar, Messages.BoundaryShapePropertySection_FillColor);
		fillColorEditor.addSelectionListener(new ColorChangeListener() {
			public void colorChanged(Object element, ColorSelection value) {
				if (updating)
					return;
				// toColorString converts the picked color into the stored string, which is applied
				// under the fill-color key.
				applyItem(new ItemList(Messages.TopicStylePropertySection_TopicFillColor,
						StyleKeys.FILL_COLOR_KEY, toColorString(value)));
			}
		});
	}

	@Override
	public void updateFromSelection(IWorkbenchPart part, ISelection selection) {
		updating = true;
		StyleSource style = getSelectedNode().getStyleSource();
		ScopedSettings scope = (ScopedSettings) style.getModel();

		// The shape the parent scope supplies under this scope's prefixed "shape" key, falling
		// back to the style's own shape type; this is what the default entry displays.
		int shape = StyleUtils.getInt(scope.getParent(), scope.applyPrefix("shape"), style.getShapeType()); //$NON-NLS-1$
		defaultShape.data = findItem(shapeItems, shape).data;
		// Without an own "shape" entry in this scope the default entry is selected; with one, the
		// item matching the style's shape type is.
		if (!scope.contains("shape")) //$NON-NLS-1$
			shapeCombo.selectElement(defaultShape);
		else
			shapeCombo.selectElement(findItem(shapeItems, style.getShapeType()));

		Color color = style.getFillColor();
		fillColorEditor.setColor(color);
		// The popup starts from the parent scope's color under the prefixed fill-color key, with
		// white passed as the fallback.
		fillColorEditor.setPopupColor(StyleUtils.getColor(scope.getParent(),
				scope.applyPrefix(StyleKeys.FILL_COLOR_KEY), ColorConstants.white));
		// Selection type is 1 when this scope has no own fill color, 2 when it has one but the
		// resolved color is null, and 4 otherwise; for example an own entry that resolves to a
		// color gives 4.
		int type = !scope.contains(StyleKeys.FILL_COLOR_KEY) ? 1 : color == null ? 2 : 4;
		fillColorEditor.setSelection(new ColorSelection(type, color));
		// Cleared before the superclass update, so events raised from there reach the listeners
		// normally.
		updating = false;
		super.updateFromSelection(part, selection);
	}

	@Override
	public void dispose() {
		// The null checks let dispose run before createControls, and clearing the fields keeps a
		// second call from disposing the controls twice.
		if (shapeCombo != null) {
			shapeCombo.dispose();
			shapeCombo = null;
		}
		if (fillColorEditor != null) {
			fillColorEditor.dispose();
			fillColorEditor = null;
		}
		super.dispose();
	}
}
