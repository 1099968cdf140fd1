/*
 * Callbacks for an edit's open, confirm, cancel and close stages; the nested adapter's empty
 * methods let implementers override only the stages they need.
 */
package cn.telnevia.new_.colorpicker;

public interface EditStateListener {
	void onOpen(EditResult state);
	void onConfirm(EditResult state);
	void onCancel(EditResult state);
	void onClose(EditResult state);

	class EditStateAdapter implements EditStateListener {
		public void onCancel(EditResult state) {
		}
		public void onConfirm(EditResult state) {
		}
		public void onOpen(EditResult state) {	}
		public void onClose(EditResult state) {	}
	}
}
