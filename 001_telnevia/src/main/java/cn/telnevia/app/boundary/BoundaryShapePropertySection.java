/*
 * Builds a property-sheet section for a selected TopicTree, where the user picks a boundary shape,
 * a fill color and a fill opacity. Each user edit becomes an ItemList with a message label, a
 * style key and a string value, passed to applyItem; opacity is entered as a percentage and stored
 * as a 0-255 value. updateFromSelection copies the model's values back into the widgets while the
 * updatingFromModel flag is raised, so the shape combo's listener does not echo them back as
 * edits. Text-field actions and slider moves funnel through applyTransparency.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.app.AppConstants;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.archive.StyleUtils;
import cn.telnevia.new_.colorpicker.ColorChangeListener;
import cn.telnevia.new_.colorpicker.ColorSelection;
import cn.telnevia.new_.colorpicker.DefaultRenderer;
import cn.telnevia.new_.colorpicker.DropDownButton;
import cn.telnevia.new_.colorpicker.DropDownViewer;
import cn.telnevia.new_.colorpicker.MatchEntry;
import cn.telnevia.new_.colorpicker.SearchListener;
import cn.telnevia.new_.colorpicker.SliderControl;
import cn.telnevia.new_.graphics.ImageUtil;
import cn.telnevia.new_.properties.PropertyToolkit;
import cn.telnevia.new_.properties.PropertySheet;
import cn.telnevia.Object.editor.registry.ItemList;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.model2.LayoutStyle;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.StyleKeys;

import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPart;

public class BoundaryShapePropertySection extends AbstractChoicePropertySection {

	/**
	 * Kept apart from the other items because updateShape swaps its image to match the shape the
	 * style would otherwise inherit.
	 */
	private static final ChoiceItem defaultOption = createDefaultItem();

	/**
	 * Shape values 1 to 5 are the Integer keys that findItem matches against the model's number;
	 * the default entry is first in the list.
	 */
	private static final List<ChoiceItem> shapeOptions = Arrays.asList(defaultOption, NONE_ITEM,
			new ChoiceItem(Integer.valueOf(1), Messages.BoundaryShapePropertySection_Scallops, ImageRegistry2.getImageDescriptor("boundary_scallops.gif")),
			new ChoiceItem(Integer.valueOf(2), Messages.BoundaryShapePropertySection_Wave, ImageRegistry2.getImageDescriptor("boundary_waves.gif")),
			new ChoiceItem(Integer.valueOf(3), Messages.BoundaryShapePropertySection_Tension, ImageRegistry2.getImageDescriptor("boundary_tension.gif")),
			new ChoiceItem(Integer.valueOf(4), Messages.BoundaryShapePropertySection_RoundedRectangle, ImageRegistry2.getImageDescriptor("boundary_roundrect.gif")),
			new ChoiceItem(Integer.valueOf(5), Messages.BoundaryShapePropertySection_Rectangle, ImageRegistry2.getImageDescriptor("boundary_rect.gif")));

	private DropDownViewer shapeCombo;
	private DropDownButton fillColorChooser;
	private Text transparencyText;
	private SliderControl adjustFillControl;
	/**
	 * Raised only while updateFromSelection writes model values into the widgets; the shape combo
	 * listener returns early while it is true.
	 */
	private boolean updatingFromModel = false;

	public String getTitle() {
		return Messages.BoundaryShapePropertySection_Shape;
	}

	/**
	 * Lays out three columns: the shape label and a combo spanning two cells, then an opacity row
	 * spanning two cells, then the fill color toolbar aligned to the end. Every listener is
	 * registered here, so this must run before any update method touches the fields.
	 */
	@Override
	public void createControls(Composite parent, PropertySheet page, PropertyToolkit tabbedPropertySheetPage) {
		super.createControls(parent, page, tabbedPropertySheetPage);

		tabbedPropertySheetPage.createLayoutFactory().numColumns(3).applyTo(parent);

		tabbedPropertySheetPage.createLabel(parent, Messages.BoundaryShapePropertySection_ShapeLabel);

		shapeCombo = createDropDown(parent, shapeOptions);
		shapeCombo.setToolTipFormat(Messages.BoundaryShapePropertySection_BoundaryShapeToolTip);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(shapeCombo.getControl());
		shapeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (updatingFromModel) {
					return;
				}

				updateShapeFromSelection();
			}
		});

		Composite transparencyComposite = tabbedPropertySheetPage.createComposite(parent);
		tabbedPropertySheetPage.createLayoutFactory().numColumns(4).applyTo(transparencyComposite);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(transparencyComposite);

		tabbedPropertySheetPage.createLabel(transparencyComposite, "").setImage( //$NON-NLS-1$
				ImageUtil.getOrRegisterImage("prop_opaque", ImageRegistry2.getImageDescriptor("opaque.gif"))); //$NON-NLS-1$ //$NON-NLS-2$

		transparencyText = tabbedPropertySheetPage.createText(transparencyComposite, "", SWT.BORDER | SWT.RIGHT | SWT.SINGLE); //$NON-NLS-1$
		tabbedPropertySheetPage.restrictToNumbers(transparencyText, false);
		GridDataFactory.fillDefaults().grab(true, false).hint(25, -1).applyTo(transparencyText);
		// Three characters allow up to 999, so the Enter handler also clamps values above 100.
		transparencyText.setTextLimit(3);
		transparencyText.setToolTipText(Messages.BoundaryShapePropertySection_FillOpaqueToolTip);
		// Each call builds its own listener instance, but each one checks event.type, so a
		// listener only acts on the events meant for it.
		transparencyText.addListener(SWT.DefaultSelection, createTextListener());
		transparencyText.addListener(SWT.KeyDown, createTextListener());
		transparencyText.addListener(SWT.FocusIn, createTextListener());

		tabbedPropertySheetPage.createLabel(transparencyComposite, "%", SWT.LEFT); //$NON-NLS-1$
		adjustFillControl = new SliderControl();
		adjustFillControl.setRenderer(new DefaultRenderer(6));
		adjustFillControl.createControl(transparencyComposite, SWT.HORIZONTAL);
		tabbedPropertySheetPage.adapt(adjustFillControl.getControl());

		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 22).applyTo(adjustFillControl.getControl());
		adjustFillControl.setToolTipText(Messages.BoundaryShapePropertySection_AdjustFill);
		adjustFillControl.addSelectionListener(createColorListener());

		ToolBar toolbar = tabbedPropertySheetPage.createToolBar(parent);
		GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).applyTo(toolbar);

		// The chooser reports picks through setFillColor and is refreshed from the model in
		// updateFillColor.
		fillColorChooser = new DropDownButton(AppConstants.getDataModel(), 7);
		fillColorChooser.attach(toolbar, Messages.BoundaryShapePropertySection_FillColor);
		fillColorChooser.addSelectionListener(new ColorChangeListener() {
			public void colorChanged(java.lang.Object source, ColorSelection selection) {
				setFillColor(selection);
			}
		});
	}

	private Listener createTextListener() {
		return new Listener() {
			public void handleEvent(Event event) {
				if (event.widget == transparencyText) {
					if (event.type == SWT.DefaultSelection) {
						int alpha;
						try {
							alpha = Integer.parseInt(transparencyText.getText());
						} catch (NumberFormatException e) {
							// Invalid or empty input restores the value stored in the model
							updateTransparency(getTopicTree().getModel());
							return;
						}
						// Example: typing 250 and pressing Enter rewrites the field to 100 and
						// applies 100, which is stored as 255.
						if (alpha > 100) {
							alpha = 100;
							transparencyText.setText(Integer.toString(alpha));
						}
						applyTransparency(alpha);
						selectText(transparencyText, false);
					} else if (event.type == SWT.KeyDown && event.character == SWT.ESC) {
						// Escape restores the value stored in the model
						updateTransparency(getTopicTree().getModel());
					} else if (event.type == SWT.FocusIn) {
						selectText(transparencyText, false);
					}
				}
			}
		};
	}

	/**
	 * The slider's selected index is treated as a percentage and applied like text input; the text
	 * is then selected and focused asynchronously.
	 */
	private SearchListener createColorListener() {
		return new SearchListener() {
			public void onSelected(MatchEntry selection) {
				applyTransparency(selection.index);
				selectText(transparencyText, true);
			}
		};
	}

	/**
	 * The default entry has a null value, which is passed on as a null string for the shape key.
	 */
	private void updateShapeFromSelection() {
		ChoiceItem option = (ChoiceItem) shapeCombo.getSelectedElement();
		String value = (option.value == null) ? null : option.value.toString();
		applyItem(new ItemList(Messages.BoundaryShapePropertySection_BoundaryShape, "shape", value)); //$NON-NLS-1$
	}

	/**
	 * Converts the percentage to 0-255 and compares it with the value from getLineWidth, so no
	 * ItemList is applied when the stored value would not change. Example: 50 percent becomes 128.
	 */
	private void applyTransparency(int alpha) {
		int currentAlpha = getTopicTree().getModel().getLineWidth();
		int rawAlpha = toRawAlpha(alpha);
		if (rawAlpha != currentAlpha) {
			String value = Integer.toString(rawAlpha);
			applyItem(new ItemList(Messages.BoundaryShapePropertySection_Fill, "transparency", value)); //$NON-NLS-1$
		}
	}

	/**
	 * Color picks are always applied, with no check against the current value.
	 */
	private void setFillColor(ColorSelection color) {
		String value = toColorString(color);

		applyItem(new ItemList(Messages.BoundaryShapePropertySection_BoundaryFillColor, StyleKeys.FILL_COLOR_KEY, value));
	}

	@Override
	public void setFocus() {
		shapeCombo.getControl().setFocus();
	}

	@Override
	public void updateFromSelection(IWorkbenchPart part, ISelection selection) {
		// The flag stays raised across all three updates, so programmatic selections in the combo
		// are ignored by its listener.
		updatingFromModel = true;

		LayoutStyle style = getTopicTree().getModel();
		updateShape(style);
		updateFillColor(style);
		updateTransparency(style);

		// Lowered before the superclass call, so only the three updates above are guarded.
		updatingFromModel = false;

		super.updateFromSelection(part, selection);
	}

	private TopicTree getTopicTree() {
		return (TopicTree) getSelectedObject();
	}

	/**
	 * Works in two steps: first the default entry's image is set from the inherited shape number,
	 * then the combo selects either that entry or the entry matching getRowCount.
	 */
	private void updateShape(LayoutStyle style) {
		int index = getShapeIndex(style);
		// The default entry shows the image of the shape that is currently inherited
		defaultOption.descriptor = findItem(shapeOptions, Integer.valueOf(index)).descriptor;

		// A style with no local shape key shows the default entry instead of a concrete shape.
		if (isShapeUnset(style)) {
			shapeCombo.selectElement(defaultOption);
		} else {
			int val = style.getRowCount();
			shapeCombo.selectElement(findItem(shapeOptions, Integer.valueOf(val)));
		}
	}

	private boolean isShapeUnset(LayoutStyle style) {
		return !style.getModel().contains("shape"); //$NON-NLS-1$
	}

	/**
	 * Reads the prefixed shape key from the model's parent, falling back to getRowCount when the
	 * parent has no value.
	 */
	private int getShapeIndex(LayoutStyle style) {
		ScopedSettings model = (ScopedSettings) style.getModel();

		int val = StyleUtils.getInt(model.getParent(), model.applyPrefix("shape"), style.getRowCount()); //$NON-NLS-1$

		return val;
	}

	private void updateFillColor(LayoutStyle style) {
		Color color = style.getLineColor();
		fillColorChooser.setColor(color);
		fillColorChooser.setPopupColor(getFillDefault(style));

		// The chooser state depends on three cases: no local fill key, a local key with a null
		// color, and a concrete color.
		int state;
		if (isFillUnset(style)) {
			state = 1;
		} else if (color == null) {
			state = 2;
		} else {
			state = 4;
		}
		fillColorChooser.setSelection(new ColorSelection(state, color));
	}

	private boolean isFillUnset(LayoutStyle style) {
		return !style.getModel().contains(StyleKeys.FILL_COLOR_KEY);
	}

	/**
	 * Yellow is used only when the parent settings have no value for the prefixed fill key.
	 */
	private Color getFillDefault(LayoutStyle style) {
		ScopedSettings model = (ScopedSettings) style.getModel();
		Color val = StyleUtils.getColor(model.getParent(), model.applyPrefix(StyleKeys.FILL_COLOR_KEY),
				ColorConstants.yellow);

		return val;
	}

	private void updateTransparency(LayoutStyle style) {
		// With a null color there is nothing to make transparent, so both controls are disabled
		// and reset to show zero.
		if (style.getLineColor() == null) {
			transparencyText.setEnabled(false);
			adjustFillControl.setEnabled(false);
			adjustFillControl.setSelection(adjustFillControl.getMinimum());
			transparencyText.setText("0"); //$NON-NLS-1$
		} else {
			transparencyText.setEnabled(true);
			adjustFillControl.setEnabled(true);
			// Example: a stored value of 128 shows as round(12800 / 255.0) = 50 percent in both
			// the slider and the text.
			int percent = toPercent(style.getLineWidth());
			adjustFillControl.setSelection(percent);
			transparencyText.setText(Integer.toString(percent));
		}
	}

	/**
	 * Must run on the UI thread, because Display.getCurrent returns null on any other thread.
	 */
	private void selectText(final Text text, final boolean focus) {
		Display display = Display.getCurrent();
		// Deferred so the selection is applied after the current event has been fully handled.
		display.asyncExec(new Runnable() {
			public void run() {
				// By the time the runnable executes, the section may already have been disposed.
				if (text == null || text.isDisposed()) {
					return;
				}

				if (focus) {
					text.setFocus();
				}

				text.setSelection(0, text.getText().length());
			}
		});
	}

	// Converts a percentage (0-100) to an alpha value (0-255)
	protected static int toRawAlpha(int alpha) {
		// Example: 50 gives 12750 / 100.0 = 127.5, which rounds to 128; 100 gives 255.
		return (int) Math.round(alpha * 255 / 100.0);
	}

	// Converts an alpha value (0-255) to a percentage (0-100)
	protected static int toPercent(int alpha) {
		// Example: 255 gives 100 and 128 gives 50, so a value stored through toRawAlpha reads back
		// as the same percentage.
		return (int) Math.round(alpha * 100.0 / 255);
	}


}
