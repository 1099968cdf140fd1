/*
 * FormToolkit subclass with factory methods for the widgets in property sections. Composites made
 * through it get form border painting. Scrolled composites and toolbars are adapted to the
 * toolkit, and groups copy its colors directly. Combos and spinners are plain SWT widgets. It also
 * adds toolbar helpers for spacers and fixed-width labels, and a key filter for numeric fields.
 */
package cn.telnevia.new_.properties;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class PropertyToolkit extends FormToolkit {

	public PropertyToolkit(Display display) {
		super(display);
	}

	@Override
	public Composite createComposite(Composite parent, int style) {
		// Both createComposite forms end here, so every toolkit composite gets border painting.
		Composite c = super.createComposite(parent, style);
		paintBordersFor(c);
		return c;
	}
	
	@Override
	public Composite createComposite(Composite parent) {
		// Passes a fixed style to the two-argument form, so border painting applies here too.
		return createComposite(parent, 524288);
	}

	/**
	 * Same as createComposite, except it keeps the parent's background instead of the toolkit's.
	 */
	public Composite createBackgroundComposite(Composite parent, int style) {
		Composite c = super.createComposite(parent, style);
		c.setBackground(parent.getBackground());
		paintBordersFor(c);
		return c;
	}
	
	public ScrolledComposite createScrolledComposite(Composite parent, int style) {
		ScrolledComposite c = new ScrolledComposite(parent, style);
		adapt(c);
		// Each arrow click scrolls 10 pixels in either direction.
		c.getHorizontalBar().setIncrement(10);
		c.getVerticalBar().setIncrement(10);
		return c;
	}

	public Group createGroup(Composite parent, String text) {
		Group g = new Group(parent, 524320);
		g.setText(text);
		g.setBackground(getColors().getBackground());
		g.setForeground(getColors().getForeground());
		return g;
	}

	public GridLayoutFactory createLayoutFactory() {
		// SWT default grid layout with margins and spacing reduced to 2 pixels.
		return GridLayoutFactory.swtDefaults().margins(2, 2).spacing(2, 2);
	}

	public Combo createCombo(Composite parent, int style) {
		// Not adapted, so the combo keeps native colors.
		return new Combo(parent, style);
	}

	public ToolBar createToolBar(Composite parent, int style) {
		ToolBar toolBar = new ToolBar(parent, style);
		adapt(toolBar);
		return toolBar;
	}
	
	public ToolBar createToolBar(Composite parent) {
		return createToolBar(parent, 8519680);
	}

	public Spinner createSpinner(Composite parent, int style) {
		return new Spinner(parent, style);
	}

	public Spinner createSpinner(Composite parent, int style, int selection, int minimum, int maximum, int digits,
			int increment, int pageIncrement) {
		Spinner spinner = new Spinner(parent, style);
		spinner.setValues(selection, minimum, maximum, digits, increment, pageIncrement);
		return spinner;
	}

	public Composite createSectionComposite(Composite parent, String title, int style, Object layoutData) {
		Section section = createSection(parent, style);
		section.setText(title);
		// With null layout data the section fills and grabs horizontal space only.
		section.setLayoutData(layoutData == null ? GridDataFactory.fillDefaults().grab(true, false).create()
				: layoutData);
		Composite c = createComposite(section, 524352);
		// The composite becomes the Section's client, so expanding and collapsing the section
		// shows and hides it.
		section.setClient(c);
		return c;
	}

	public void addSpacer(ToolBar toolBar, int size) {
		// A separator item holding an empty composite reserves size pixels in the toolbar.
		ToolItem i = new ToolItem(toolBar, SWT.SEPARATOR);
		i.setControl(new Composite(toolBar, SWT.NONE));
		i.setWidth(size);
	}

	public void addLabel(ToolBar toolbar, String label, int width) {
		ToolItem i = new ToolItem(toolbar, SWT.SEPARATOR);
		Composite c = new Composite(toolbar, SWT.NONE);
		c.setLayout(new GridLayout(1, false));
		Label l = new Label(c, SWT.NONE);
		l.setLayoutData(new GridData(2, 2, false, false));
		l.setText(label);
		l.pack();
		// The label and its composite are packed to their natural size before setWidth forces the
		// item to width, which may be wider or narrower than the text.
		c.pack();
		i.setControl(c);
		i.setWidth(width);
	}

	public void restrictToNumbers(Control control, boolean allowNegative) {

		control.addListener(1, new Listener() {
			public void handleEvent(Event e) {

				// Characters below 32 or above 126 pass untouched. Among printable ASCII only
				// digits, plus '-' when allowNegative is set, are accepted. For example, backspace
				// (8) and '7' pass, while 'a' is blocked. A '-' is accepted at any position.
				if (e.character < 32 || e.character > 126) {
					e.doit = true;
				} else if ((e.character >= '0' && e.character <= '9') || (allowNegative && e.character == '-')) {
					e.doit = true;
				} else {
					e.doit = false;
				}
			}
		});
	}

	@Override
	public void dispose() {
		if (getColors() != null) {
			super.dispose();
		}
	}
}
