/*
 * Base for property sections that can hold child sections. It passes selection changes,
 * activation, deactivation, moves and resizes to each child in list order. It keeps the sheet
 * given to createContents so that requestRefresh can make that sheet replay its selection. After
 * dispose the child list is null, and every child operation then does nothing.
 */
package cn.telnevia.new_.properties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public abstract class AbstractPropertySection implements PropertySection {

	/**
	 * Set only in createContents, and requestRefresh depends on it, so a section must have built
	 * its contents before it asks for a refresh.
	 */
	private PropertySheet sheet;
	
	/**
	 * Set to null by dispose, which is why each method below checks it before use.
	 */
	private List<PropertySection> children = new ArrayList<PropertySection>();

	public void addSection(PropertySection section) {
		if (children != null) {
			this.children.add(section);
		}
	}

	public void removeChild(PropertySection section) {
		if (children != null) {
			children.remove(section);
		}
	}

	public void clearChildren() {
		if (children != null) {
			children.clear();
		}
	}
	
	public List<PropertySection> getChildren() {
		return children;
	}

	public PropertySheet getSheet() {
		return sheet;
	}

	/**
	 * Subclasses that override this must call super so the sheet is recorded for requestRefresh
	 * and getSheet.
	 */
	public void createContents(Composite parent, PropertySheet view, PropertyToolkit toolkit) {
		this.sheet = view;
	}
	
	public void setFocus() {
		// Only the first child gets focus; with no children this does nothing.
		if (children != null && !children.isEmpty()) {
			children.get(0).setFocus();
		}
	}

	public void selectionChanged(IWorkbenchPart part, ISelection sel) {
		if (children != null) {
			for (PropertySection section : children) {
				section.selectionChanged(part, sel);
			}
		}
	}

	public int getHintHeight() {
		// SWT.DEFAULT lets the sheet size the section's container from its computed height instead
		// of a fixed hint.
		return SWT.DEFAULT;
	}

	public boolean isVerticalFill() {
		// True makes the sheet fill and grab space both ways and size the container to the
		// client-area height.
		return true;
	}

	public void requestRefresh() {
		sheet.refresh();
	}

	public void deactivate() {
		if (children != null) {
			for (PropertySection section : children) {
				section.deactivate();
			}
		}
	}

	public void activate() {
		if (children != null) {
			for (PropertySection section : children) {
				section.activate();
			}
		}
	}

	public void controlMoved(ControlEvent e) {
		if (children != null) {
			for (PropertySection section : children) {
				section.controlMoved(e);
			}
		}
	}

	public void controlResized(ControlEvent e) {
		if (children != null) {
			for (PropertySection section : children) {
				section.controlResized(e);
			}
		}
	}

	/**
	 * Children are dropped without their own dispose being called; later add, remove or clear
	 * calls are ignored because the list is null.
	 */
	public void dispose() {
		if (children != null) {
			children.clear();
			children = null;
		}
	}
}
