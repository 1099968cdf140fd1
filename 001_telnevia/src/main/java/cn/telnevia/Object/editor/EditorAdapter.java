/*
 * Lists, in a pop-up menu at the cursor, the topics that a topic's binding groups with it, each
 * labelled with its title, its boundary's owning topic and that boundary's text. Choosing one
 * switches to the editor page showing that boundary and hands request 6 for its edit part to that
 * page's tool. One menu lives at a time: each call replaces it, and dispose() frees it along with
 * the editor.
 */
package cn.telnevia.Object.editor;

import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.context.EditorPage2;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.model.Request;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Editor-level services for the parts of a mind map editor: lists the topics
 * associated with a topic and reveals the chosen one in its map.
 */
public class EditorAdapter {

	private MindMapEditor editor;

	private Menu menu = null;

	public EditorAdapter(MindMapEditor editor) {
		this.editor = editor;
	}

	public void showAssociations(TopicPart part) {
		TopicNodeBase topic = part.getTopicModel();
		// The earlier menu is disposed before a new one replaces it.
		if (menu != null) {
			menu.dispose();
		}
		menu = new Menu(editor.getContainerFolder().getShell(), SWT.POP_UP);
		for (final TopicNodeBase relation : ((Topic) topic).getBinding().collectGroup(topic)) {
			TopicNode other = (TopicNode) TopicUtils.getBoundaryOf(relation);
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(relation.getTitle() + " - " + //$NON-NLS-1$
					other.getOwnerTopic().getTitle() + " ( " + //$NON-NLS-1$
					other.getTextOrDefault() + " )"); //$NON-NLS-1$
			item.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					reveal(relation);
				}
			});
		}
		menu.setLocation(Display.getCurrent().getCursorLocation());
		menu.setVisible(true);
	}

	private void reveal(TopicNodeBase topic) {
		EditorPage2 page = editor.findPage(TopicUtils.getBoundaryOf(topic));
		// Without a page showing the boundary, nothing is revealed.
		if (page == null) {
			return;
		}
		editor.setActivePage(page.getIndex());
		EditorContext context = ((EditorHost) page.getViewer()).getEditorContext();
		TreeNode topicPart = context.getEditPartRegistry().lookup(topic);
		// Only a registered host part gets the request; null or other nodes are skipped.
		if (topicPart instanceof EditPartHost) {
			context.getTool().handleRequest(new Request(6, (EditPartHost) topicPart));
		}
	}

	public void dispose() {
		if (menu != null) {
			menu.dispose();
			menu = null;
		}
		editor = null;
	}
}
