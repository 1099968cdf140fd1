/*
 * Contract for tracking which image providers are selected, with switches for multi-selection and
 * for whether selection is allowed at all.
 */
package cn.telnevia.model.class_;

public interface SelectionHandler {
	
	public boolean isSelected(ImageProvider topic);

	public void setSelected(ImageProvider topic, boolean select);

	public void setMultiSelect(boolean enable);

	public void clearSelection();

	public boolean isMultiSelect();

	public boolean isSelectable();
	
	public void setSelectable(boolean enable);
	
	public void select2(ImageProvider image);
	
	public void selectAll();

}
