/*
 * Asks the user to pick another open map, then logs and applies a merge of the current map into
 * it. This happens only after OK, when the current view is an EditorHost and the chosen page is a
 * MindMapPageEditor. A header line naming both maps and the time goes to a console stream. Action
 * 74 runs on the current tool when marker states are non-empty. A ConsolePacket with the
 * destination input and the stream goes to the current tool's handleRequest, and the current map's
 * state is then cleared.
 */
package cn.telnevia.Object.action;

import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editor.MindMapPageEditor;
import cn.telnevia.Object.dialogs.SelectMapDialog;
import cn.telnevia.Object.editor.registry.ConsolePacket;
import cn.telnevia.app.AppConstants;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.context.EditorPage2;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.workbench.EditorCommand;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.console.MessageConsoleStream;

public class MergeAction extends EditorCommand {

	@Override
	public void run() {
		// Ask the selection dialog, which file to merge to
		IEditorSite site = getCurrentPage().getEditor().getEditorSite();
		SelectMapDialog dialog = new SelectMapDialog(site.getShell(),
				site.getPage().getEditorReferences());

		int result = dialog.open();
		// here comes the mind map the current mind map should be applied to
		EditorPage2 otherMap = dialog.getSelected();

		Scrollable currentMap = getCurrentModel();
		if (result == Window.OK && currentMap instanceof EditorHost && otherMap instanceof MindMapPageEditor) {
			TopicStyleHolder source = (TopicStyleHolder)currentMap.getInput();
			TopicStyleHolder destin = (TopicStyleHolder)otherMap.getInput();
			
			MessageConsoleStream messagestream =  AppConstants.getConsole().newMessageStream();
			messagestream.setActivateOnWrite(true);
			messagestream.println(Messages.MergeAction_Merge);
			// The pattern is a localized prefix joined to a localized time format, so both message
			// strings together must form a valid SimpleDateFormat pattern.
			SimpleDateFormat formatter = new SimpleDateFormat(Messages.MergeAction_At + Messages.MergeAction_TimeFormat);
			Calendar currentTime = Calendar.getInstance();
			String dateString = formatter.format(currentTime.getTime());
			messagestream.println(((TopicNode) source).getTextOrDefault() + "(" + getActiveEditor2().getPartName() + ")" //$NON-NLS-1$  //$NON-NLS-2$
									+ Messages.MergeAction_MergedWith
									+ ((TopicNode) destin).getTextOrDefault() + "(" + otherMap.getEditor().getPartName() + ")" + ":  " +dateString); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
			try {
				if (!((EditorHost)currentMap).getMarkerFilter().getMarkerStates().isEmpty()) {
					currentMap.getEditorModel().getCurrentCommand().handleAction(74);
				}
				currentMap.getEditorModel().getCurrentCommand().handleRequest(new ConsolePacket(
						destin, messagestream));
				currentMap.clearState();
			} finally {
				messagestream.println();
				messagestream.println();
				try {
					messagestream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
