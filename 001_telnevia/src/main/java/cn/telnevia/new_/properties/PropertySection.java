/*
 * Contract for one panel of the property sheet. The sheet calls createContents once, passes
 * selections to it, and activates it when shown or deactivates it when hidden. It reads
 * getHintHeight and isVerticalFill to lay out the panel's container. Sections may nest child
 * sections.
 */
package cn.telnevia.new_.properties;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public interface PropertySection extends ControlListener {

	String getTitle();
	
	void createContents(Composite parent, PropertySheet view, PropertyToolkit toolkit);
	
	void selectionChanged(IWorkbenchPart part, ISelection selection);
	
	void activate();
	
	void deactivate();
	
	void dispose();
	
	int getHintHeight();
	
	boolean isVerticalFill();
	
	void requestRefresh();
	
	void setFocus();
	
	void addSection(PropertySection section);
	
	void removeChild(PropertySection section);
	
	void clearChildren();
	
	List<PropertySection> getChildren();
}
