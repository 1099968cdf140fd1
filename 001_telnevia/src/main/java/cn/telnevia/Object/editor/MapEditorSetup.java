package cn.telnevia.Object.editor;

import cn.telnevia.app.editors.MindMapEditor;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;

/**
 * Prepares the window of a mind map editor: installs the shared in-place text
 * editor under the shell data key "textEditor" (read by the text input tool).
 */
public class MapEditorSetup {

	public MapEditorSetup(MindMapEditor editor) {
		Shell shell = editor.getSite().getShell();
		if (shell.getData("textEditor") == null) { //$NON-NLS-1$
			final MiniMapPanel textEditor = new MiniMapPanel(shell);
			shell.setData("textEditor", textEditor); //$NON-NLS-1$
			shell.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					textEditor.dispose();
				}
			});
		}
	}
}
