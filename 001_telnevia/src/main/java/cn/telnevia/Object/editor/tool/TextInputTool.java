/*
 * Edits a topic's title in a StyledText held by a MiniMapPanel, stored on the editor shell under
 * "textEditor". Validating a target shows the panel over the topic's name label. After
 * selectionRestored has been cleared, validation also reapplies the saved range once. Typed title
 * characters go into the widget, and endEdit dispatches the text as a TextPacket before base
 * cleanup.
 */
package cn.telnevia.Object.editor.tool;

import cn.telnevia.Object.editor.MiniMapPanel;
import cn.telnevia.Object.dialogs.IntPair;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.notes.util.NoteText;
import cn.telnevia.Object.editor.registry.TextPacket;
import cn.telnevia.new_.M.figures.TextFigure;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.editor.event.KeyInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;

public class TextInputTool extends cn.telnevia.editor.tool.TextEditTool {

	public static final String EDIT_CONTEXT_ID = "cn.telnevia.standard.mindmap.editContext";
	/**
	 * Holds the start offset and length that are reapplied when a selection restore is requested.
	 */
	private IntPair selection = new IntPair(0, 0);
	/**
	 * Clear this to have the next validation restore the saved range; it is then set back to true.
	 */
	public boolean selectionRestored = true;

	public TextInputTool() {
		super();
		setLabel(EDIT_CONTEXT_ID);
	}

	protected MiniMapPanel getTextEditor() {
		return (MiniMapPanel) getViewer().getEditorView().getCanvas().getShell().getData("textEditor");
	}

	@Override
	public StyledText getTextWidget() {
		return (StyledText) getTextEditor().getControl();
	}

	@Override
	protected boolean isTargetValid(FigureEditPartContract t) {
		// Only topic parts pass; any other target is rejected without showing the panel.
		if (getTarget() instanceof TopicPart) {
			TextFigure nameLabel = ((TopicPart) getTarget()).getTopicFigure().getNameLabel();
			if (!selectionRestored) {
				getTextEditor().showFigure(getViewer().getEditorView(), nameLabel);
				// Selection (4,3) restores the range from 4 to 7.
				getTextEditor().setScrollPosition(selection.first, selection.first + selection.second);
				selectionRestored = true;
			} else {
				getTextEditor().showFigure(getViewer().getEditorView(), nameLabel);
			}
			return true;
		}
		return false;
	}

	@Override
	public void endEdit() {
		// Dispatch is skipped when the panel has no title.
		if (getTarget() instanceof TopicPart && getTextEditor().getTitle() != null) {
			dispatchRequest(ensureSelection(new TextPacket(getTextWidget().getText())));
		}
		super.endEdit();
	}

	public void insertText(String s) {
		getTextWidget().insert(s);
		// The caret moves past the inserted text: offset 5 plus "ab" gives 7.
		getTextWidget().setCaretOffset(getTextWidget().getCaretOffset() + s.length());
	}

	public void appendText(String s) {
		getTextWidget().append(s);
		// Puts the caret at the end, after the appended text.
		getTextWidget().setCaretOffset(getTextWidget().getCharCount());
	}

	@Override
	public void handleKeyDown(KeyInfo e) {
		// Escape hides the panel before base key handling.
		if (e != null && e.character == SWT.ESC) {
			getTextEditor().hideWindow();
		}
		super.handleKeyDown(e);
		// After base handling, title characters, or key code 229 while IME is active, are added.
		// With a selection they are inserted in its place; otherwise they are appended at the end.
		if (e != null && (NoteText.isTitleChar(e.character) || e.keyCode == 229 && e.imeActive)) {
			if (getTextWidget().getSelectionCount() > 0) {
				insertText(Character.toString(e.character));
			} else {
				appendText(Character.toString(e.character));
			}
		}
	}

	public IntPair getSelection() {
		return selection;
	}

	public void setSelection(IntPair selection) {
		this.selection = selection;
	}

}
