/*
 * Shows a label and a drop-down color button that set a topic's fill color. Picking a color sends
 * an ItemList keyed by StyleKeys.FILL_COLOR_KEY through applyItem. A selection change reloads the
 * button from the style cache of the first selected TopicStyleHolder, including a popup default
 * color taken from the parent settings. It clears the button when nothing usable is selected.
 * createContents attaches the button to a toolbar and must run before setFocus.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.Object.editor.registry.ItemList;
import cn.telnevia.app.AppConstants;
import cn.telnevia.archive.StyleUtils;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model2.BorderStyle;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.new_.colorpicker.ColorSelection;
import cn.telnevia.new_.colorpicker.ColorChangeListener;
import cn.telnevia.new_.colorpicker.DropDownButton;
import cn.telnevia.new_.properties.PropertySheet;
import cn.telnevia.new_.properties.PropertyToolkit;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A section to change the background color.
 */
public class BackgroundPropertySection extends AbstractChoicePropertySection {

	/**
	 * The drop-down is built with the app data model and 5 when the section is constructed, before
	 * any widget exists. createContents attaches it to the toolbar later.
	 */
	private DropDownButton colorButton = new DropDownButton(AppConstants.getDataModel(), 5);
	private ToolBar toolBar;

	public String getTitle() {
		return Messages.MapBackgroundPropertySection_Background;
	}

	@Override
	public void createContents(Composite composite, PropertySheet parent, PropertyToolkit widgetFactory) {
		super.createContents(composite, parent, widgetFactory);

		// Layout
		widgetFactory.createLayoutFactory().numColumns(2).applyTo(composite);

		Label label = widgetFactory.createLabel(composite, Messages.MapBackgroundPropertySection_BackgroundColor);
		toolBar = widgetFactory.createToolBar(composite);
		colorButton.attach(toolBar, Messages.MapBackgroundPropertySection_BackgroundColor2);
		colorButton.addSelectionListener(new ColorChangeListener() {
			public void colorChanged(Object sender, ColorSelection e) {
				onColorChanged(e);
			}
		});

		// Layout data
		GridDataFactory gridData = MapConstants.getGridDataFactory();
		gridData.align(SWT.FILL, SWT.CENTER).applyTo(toolBar);
		// The same factory is changed in place after the toolbar's data was applied. Only the
		// label gets the non-grabbing, left-aligned settings.
		gridData.grab(false, false).align(SWT.BEGINNING, SWT.CENTER).applyTo(label);

	}

	private void onColorChanged(ColorSelection e) {
		// The inherited toColorString converts the picked color, which is stored under the fill
		// color key with the localized label as its name.
		String color = toColorString(e);
		applyItem(new ItemList(Messages.MapBackgroundPropertySection_BackgroundColor, StyleKeys.FILL_COLOR_KEY, color));
	}

	@Override
	public void setFocus() {
		toolBar.setFocus();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		updateColor(getSelectedElement(selection));
		super.selectionChanged(part, selection);
	}

	private TopicStyleHolder getSelectedElement(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			return ((TopicStyleHolder) ((IStructuredSelection) selection).getFirstElement());
		}
		return null;
	}

	private void updateColor(TopicStyleHolder holder) {
		if (holder != null) {
			BorderStyle style = holder.getStyleCache();

			Color color = style.getBorderColor();
			colorButton.setColor(color);

			// type is 4 when this model itself holds a fill color and 1 otherwise, and it is
			// passed along with the color in the ColorSelection.
			int type = style.getModel().contains(StyleKeys.FILL_COLOR_KEY) ? 4 : 1;
			// The model is cast to ScopedSettings. The default is looked up in its parent under
			// the prefixed fill key, with white passed as the fallback.
			ScopedSettings s = (ScopedSettings) style.getModel();
			Color defaultValue = StyleUtils.getColor(s.getParent(), s.applyPrefix(StyleKeys.FILL_COLOR_KEY),
					ColorConstants.white);
			ColorSelection event = new ColorSelection(type, color);
			colorButton.setPopupColor(defaultValue);
			colorButton.setSelection(event);
		} else {
			// With no holder the button is given a null color, so it does not keep showing the
			// previous topic's color.
			colorButton.setColor(null);
		}
	}

}
