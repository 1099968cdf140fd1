package cn.telnevia.new_.editpart;

/**
 * Brings the figures of a viewer up to date after a command changed the model.
 */
public class CommandExecutor {

	public static void refreshViewer(SelectionHolder viewer) {
		viewer.getFigure().getUpdateManager().performValidation();
	}
}
