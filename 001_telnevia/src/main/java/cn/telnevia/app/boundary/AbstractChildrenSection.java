/*
 * Builds a property section that holds other sections in a column. createContents wraps each child
 * from getChildren() in its own titled composite, sized by the subclass's getColumnWidth(), and
 * lets the child fill it. Any property change event triggers a full refresh, and dispose tears the
 * children down before this section.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.new_.properties.PropertySection;
import cn.telnevia.new_.properties.PropertySheet;
import cn.telnevia.new_.properties.PropertyToolkit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;

/**
 * A property section that contains other property sections as children,
 * each placed in its own sized group.
 */
public abstract class AbstractChildrenSection extends AbstractChoicePropertySection
		implements PropertyChangeListener {

	protected static final int hintWidth = 180;
	Composite composite;

	@Override
	public void createContents(Composite composite, PropertySheet parent, PropertyToolkit factory) {

		super.createContents(composite, parent, factory);

		this.composite = composite;
		for (PropertySection child : getChildren()) {
			// Each child gets a composite with a fixed 320 passed to the toolkit and the RowData
			// from createLayoutData, so subclasses override that method to change how children are
			// sized.
			Composite comp = factory.createSectionComposite(composite, child.getTitle(), 320, createLayoutData());
			child.createContents(comp, parent, factory);
		}
	}

	protected Object createLayoutData() {
		return new RowData(getColumnWidth(), SWT.DEFAULT);
	}

	/**
	 * Grabs spare horizontal space, and the column width is both the minimum and the preferred
	 * width.
	 */
	protected GridDataFactory createGridDataFactory() {
		GridDataFactory factory = GridDataFactory.fillDefaults().grab(true, false)
				.minSize(getColumnWidth(), SWT.DEFAULT).hint(getColumnWidth(), SWT.DEFAULT);
		return factory;
	}

	protected abstract int getColumnWidth();

	public void propertyChange(PropertyChangeEvent evt) {
		refresh();
	}

	@Override
	public void dispose() {
		// Children are disposed before the field is cleared and super.dispose() runs, so they are
		// released ahead of this section's own teardown.
		for (PropertySection child : getChildren()) {
			child.dispose();
		}
		composite = null;
		super.dispose();
	}

}
