/*
 * Collects the selected TopicNodeBase connections whose isModified2 is true, shows a confirmation
 * listing them, and on OK sends action 171 to the current tool. The confirmation appears even when
 * nothing qualifies. The tool receives only the id, not the collected list.
 */
package cn.telnevia.Object.action;

import cn.telnevia.app.AppMessages;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.workbench.EditorCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * 释放所选的已修改关联线
 */
public class ReleaseAssociationAction extends EditorCommand {

	@Override
	public void run() {
		List associations = getSelectedAssociations();
		String message = buildConfirmMessage(associations);

		boolean performit = MessageDialog.openConfirm(getCurrentPage().getEditor().getEditorSite().getShell(),
				AppMessages.ConfirmTitle, message);
		if (performit){
			getCurrentModel().getEditorModel().getCurrentCommand().handleAction(
					171);
		}
	}

	private List<TopicNodeBase> getSelectedAssociations() {
		ISelection selection   = getCurrentModel().getSelection();
		List associations = new ArrayList();
		// The selection is cast to IStructuredSelection; elements that are not TopicNodeBase are
		// skipped.
		for (Iterator iselect = ((IStructuredSelection) selection).toList()
				.iterator(); iselect.hasNext();) {
			Object obj = iselect.next();
			if(obj instanceof TopicNodeBase){
				TopicNodeBase connect = (TopicNodeBase) obj;
				if (connect.isModified2()) { //如果是已经修改过
					associations.add(connect);
				}
			}
		}
		return associations;
	}
	
	/**
	 * 构建一个确认消息
	 * @param connectors 要释放的关联线
	 * @return 确认消息文本
	 */
	private String buildConfirmMessage(List<TopicNodeBase> connectors){
		StringBuffer strbf=new StringBuffer();
		strbf.append(Messages.ReleaseAssociationAction_ConfirmReleaseAssociation2);
		strbf.append("\r\n"); //$NON-NLS-1$
		strbf.append("\r\n"); //$NON-NLS-1$
		// index works as a first-entry flag, 1 before the first entry and 0 after, so line breaks
		// go only between entries; for example, two connectors give the header, a blank line,
		// entry one, a break and entry two.
		int index=1;
		for(TopicNodeBase e:connectors){
			if(index==1){
				index=0;
			}else{
				strbf.append("\r\n"); //$NON-NLS-1$
			}
			strbf.append("      "); //$NON-NLS-1$
			// Each entry reads as six spaces, the text, the owner topic title and the connection
			// title, joined by " - ".
			TopicNode node = (TopicNode)e.getTextHolder();
			strbf.append(node.getTextOrDefault());
			strbf.append(" - "); //$NON-NLS-1$
			strbf.append(node.getOwnerTopic().getTitle());
			strbf.append(" - "); //$NON-NLS-1$
			strbf.append(e.getTitle());
		}
		return strbf.toString();
	}
}
