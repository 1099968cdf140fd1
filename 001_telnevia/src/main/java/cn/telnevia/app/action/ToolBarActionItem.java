package cn.telnevia.app.action;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;

/**
 * A tool bar (or menu) item of an action, which can show the action's text beside its image
 */
public class ToolBarActionItem extends ActionContributionItem {

	public ToolBarActionItem(IAction action, boolean showText) {
		super(action);
		if (showText)
			setMode(MODE_FORCE_TEXT);
	}
}
