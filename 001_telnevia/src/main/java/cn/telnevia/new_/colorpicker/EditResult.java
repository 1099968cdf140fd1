/*
 * A SelectionData subtype that adds nothing beyond the owner and target it passes up.
 */
package cn.telnevia.new_.colorpicker;

public class EditResult extends SelectionData {

	public EditResult(Object owner, Object target) {
		super(owner, target);
	}
}
