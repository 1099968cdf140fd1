/*
 * Shows two check boxes for advanced topic styles and keeps them in step with the selected topic
 * in both directions. Toggling a box sends an ItemList with a style key and the text "true" or
 * "false" through applyItem. A selection change reads the style cache of the first selected
 * TopicStyleHolder and sets both boxes from it. createContents must run before any selection event
 * or setFocus call, because both use the buttons it creates.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.Object.editor.registry.ItemList;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.properties.PropertySheet;
import cn.telnevia.new_.properties.PropertyToolkit;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A section to configure advanced style properties.
 */
public class AdvancedPropertySection extends AbstractChoicePropertySection {

	private Button rainbowButton;
	private Button spinyButton;

	public String getTitle() {
		return Messages.MapAdvancedPropertySection_Advanced;
	}

	@Override
	public void createContents(Composite composite, PropertySheet parent, PropertyToolkit widgetFactory) {
		super.createContents(composite, parent, widgetFactory);

		// Layout
		widgetFactory.createLayoutFactory().applyTo(composite);

		// RainbowColors
		rainbowButton = widgetFactory.createButton(composite, Messages.MapAdvancedPropertySection_RainbowColors, SWT.CHECK);
		rainbowButton.addSelectionListener(createRainbowListener());

		// SpinyLines
		spinyButton = widgetFactory.createButton(composite, Messages.MapAdvancedPropertySection_SpinyLines, SWT.CHECK);
		spinyButton.addSelectionListener(createSpinyListener());

		// Layout data
		GridDataFactory gridData = MapConstants.getGridDataFactory().align(SWT.BEGINNING, SWT.CENTER);
		gridData.applyTo(rainbowButton);
		gridData.applyTo(spinyButton);
	}

	/**
	 * Plain selection and default selection both go to the same handler, so the style is applied
	 * however the box is toggled.
	 */
	private SelectionListener createRainbowListener() {
		return new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				onRainbowToggled();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				onRainbowToggled();
			}
		};
	}

	private SelectionListener createSpinyListener() {
		return new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				onSpinyToggled();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				onSpinyToggled();
			}
		};
	}

	protected void onRainbowToggled() {
		// The value comes from the button's state after the click: a checked box yields "true" and
		// an unchecked one "false".
		boolean b = rainbowButton.getSelection();
		applyItem(new ItemList(Messages.MapAdvancedPropertySection_RainbowColor, "rainbowcolor",
				Boolean.toString(b)));
	}

	protected void onSpinyToggled() {
		boolean b = spinyButton.getSelection();
		// Same pattern as the rainbow box, stored under the "spiny_lines" key.
		applyItem(new ItemList(Messages.MapAdvancedPropertySection_SpinyLines2, "spiny_lines",
				Boolean.toString(b)));
	}

	@Override
	public void setFocus() {
		rainbowButton.setFocus();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		// Only a structured selection is read. Any other selection gives null and leaves the boxes
		// as they were, but the superclass is still notified.
		TopicStyleHolder holder = getSelectedElement(selection);
		if (holder != null) {
			updateRainbowButton(holder);
			updateSpinyButton(holder);
		}
		
		super.selectionChanged(part, selection);
	}

	private TopicStyleHolder getSelectedElement(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// The first element is cast to TopicStyleHolder. An empty structured selection has no
			// first element, so null comes back and nothing is updated.
			return ((TopicStyleHolder) ((IStructuredSelection) selection).getFirstElement());
		}
		return null;
	}

	private void updateRainbowButton(TopicStyleHolder holder) {
		boolean rainbow = holder.getStyleCache().isRainbowColor();
		rainbowButton.setSelection(rainbow);
	}

	private void updateSpinyButton(TopicStyleHolder holder) {
		boolean b = holder.getStyleCache().isBorderRounded();
		spinyButton.setSelection(b);
	}

}
