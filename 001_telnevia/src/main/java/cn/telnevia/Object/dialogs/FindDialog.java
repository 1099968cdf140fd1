/*
 * Modeless find and replace window that mirrors a FindOptions object in its widgets. setOptions
 * must be called before open, because building the dialog area reads the current flags to preset
 * the radio buttons and check boxes. Each button other than Close first copies the widget states
 * back into those flags. It then runs search for the find buttons or searchIn with the replacement
 * text for the replace buttons, and reports a miss in the status label. The All variants differ
 * from their single counterparts only by turning the REGEX flag on.
 */
package cn.telnevia.Object.dialogs;

import cn.telnevia.Object.editor.tool.MindMapNormalContext;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Find / replace dialog: searches the topics of the active editor through its
 * find options (a TopicSearcher). The FORWARD flag of the options searches
 * towards the end of the map, WORKBOOK_SCOPE continues over all maps of the workbook
 * and REGEX works on all matches at once.
 */
public class FindDialog extends Dialog {

	/**
	 * Offsets from CLIENT_ID keep these ids clear of the standard dialog button ids, so
	 * buttonPressed can tell them apart from Close.
	 */
	private static final int FIND_ID = IDialogConstants.CLIENT_ID + 1;

	private static final int REPLACE_ID = IDialogConstants.CLIENT_ID + 2;

	private static final int FIND_ALL_ID = IDialogConstants.CLIENT_ID + 3;

	private static final int REPLACE_ALL_ID = IDialogConstants.CLIENT_ID + 4;

	/**
	 * Shared with the caller and dereferenced in createDialogArea and buttonPressed, so it must be
	 * set before the dialog opens.
	 */
	private FindOptions options = null;

	/**
	 * Set by openWithText; when present it prefills the find field and is fully selected, so the
	 * first keystroke replaces it.
	 */
	private String initialText = null;

	private Text findText;

	private Text replaceText;

	private Button forwardButton;

	private Button backwardButton;

	private Button currentMapButton;

	private Button workbookButton;

	private Button caseSensitiveButton;

	private Button wholeWordButton;

	private Label statusLabel;

	public FindDialog(Shell parentShell) {
		super(parentShell);
		// By operator precedence this removes APPLICATION_MODAL and then adds MODELESS, so the
		// rest of the workbench stays usable while the dialog is open.
		setShellStyle(getShellStyle() & ~SWT.APPLICATION_MODAL | SWT.MODELESS);
	}

	public void setOptions(FindOptions options) {
		this.options = options;
	}

	public int openWithText(String text) {
		initialText = text;
		return open();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DialogMessages.FindAndReplaceDialog_FindReplace);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// Two equal columns: the text rows and the status line span both, while the three option
		// groups take one cell each, two on the first row and one on the second.
		composite.setLayout(new GridLayout(2, true));

		Composite textComposite = new Composite(composite, SWT.NONE);
		textComposite.setLayout(new GridLayout(2, false));
		GridData textData = new GridData(GridData.FILL_HORIZONTAL);
		textData.horizontalSpan = 2;
		textComposite.setLayoutData(textData);

		new Label(textComposite, SWT.NONE).setText(DialogMessages.FindAndReplaceDialog_Find2);
		findText = new Text(textComposite, SWT.SINGLE | SWT.BORDER);
		GridData findData = new GridData(GridData.FILL_HORIZONTAL);
		findData.widthHint = 200;
		findText.setLayoutData(findData);
		if (initialText != null) {
			findText.setText(initialText);
			findText.selectAll();
		}

		new Label(textComposite, SWT.NONE).setText(DialogMessages.FindAndReplaceDialog_Replace2);
		replaceText = new Text(textComposite, SWT.SINGLE | SWT.BORDER);
		replaceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Group directionGroup = createGroup(composite, DialogMessages.FindReplaceDialog_Direction);
		forwardButton = createButton(directionGroup, SWT.RADIO, DialogMessages.FindReplaceDialog_Forward);
		backwardButton = createButton(directionGroup, SWT.RADIO, DialogMessages.FindReplaceDialog_Backward);

		Group scopeGroup = createGroup(composite, DialogMessages.FindReplaceDialog_Scope);
		currentMapButton = createButton(scopeGroup, SWT.RADIO, DialogMessages.FindReplaceDialog_CurrentMap);
		workbookButton = createButton(scopeGroup, SWT.RADIO, DialogMessages.FindReplaceDialog_Workbook);

		Group optionGroup = createGroup(composite, DialogMessages.FindReplaceDialog_Option);
		caseSensitiveButton = createButton(optionGroup, SWT.CHECK, DialogMessages.FindReplaceDialog_CaseSensitive);
		wholeWordButton = createButton(optionGroup, SWT.CHECK, DialogMessages.FindAndReplaceDialog_WholeWord);

		statusLabel = new Label(composite, SWT.NONE);
		GridData statusData = new GridData(GridData.FILL_HORIZONTAL);
		statusData.horizontalSpan = 2;
		statusLabel.setLayoutData(statusData);

		// Each radio pair gets complementary values, so exactly one of them is on. Example: flags
		// 5 (CASE_SENSITIVE plus FORWARD) select Forward and Current map, tick Case sensitive and
		// leave Whole word clear.
		int flags = options.getFlags();
		forwardButton.setSelection((flags & FindOptions.FORWARD) != 0);
		backwardButton.setSelection((flags & FindOptions.FORWARD) == 0);
		workbookButton.setSelection((flags & FindOptions.WORKBOOK_SCOPE) != 0);
		currentMapButton.setSelection((flags & FindOptions.WORKBOOK_SCOPE) == 0);
		caseSensitiveButton.setSelection((flags & FindOptions.CASE_SENSITIVE) != 0);
		wholeWordButton.setSelection((flags & FindOptions.WHOLE_WORD) != 0);
		return composite;
	}

	private Group createGroup(Composite parent, String text) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(text);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		return group;
	}

	/**
	 * Three-argument helper for radio and check buttons; the four-argument createButton used for
	 * the button bar is the inherited Dialog method that registers button ids.
	 */
	private Button createButton(Composite parent, int style, String text) {
		Button button = new Button(parent, style);
		button.setText(text);
		return button;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Find is the default button, so pressing Enter runs a single find.
		createButton(parent, FIND_ID, DialogMessages.FindReplaceDialog_Find_2, true);
		createButton(parent, REPLACE_ID, DialogMessages.FindReplaceDialog_Replace_2, false);
		createButton(parent, FIND_ALL_ID, DialogMessages.FindReplaceDialog_FindAll, false);
		createButton(parent, REPLACE_ALL_ID, DialogMessages.FindReplaceDialog_ReplaceAll, false);
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Close leaves the options untouched; only the search buttons write the widget states
		// back.
		if (buttonId == IDialogConstants.CLOSE_ID) {
			close();
			return;
		}
		// Flags are refreshed on every press, so each search uses what the widgets show now, even
		// if the user changed them since the last press.
		options.setFlag(FindOptions.FORWARD, forwardButton.getSelection());
		options.setFlag(FindOptions.WORKBOOK_SCOPE, workbookButton.getSelection());
		options.setFlag(FindOptions.CASE_SENSITIVE, caseSensitiveButton.getSelection());
		options.setFlag(FindOptions.WHOLE_WORD, wholeWordButton.getSelection());
		options.setFlag(FindOptions.REGEX, buttonId == FIND_ALL_ID || buttonId == REPLACE_ALL_ID);

		boolean found;
		// Find and Find All use only the find text; Replace and Replace All pass the replacement
		// text to searchIn as its second argument.
		if (buttonId == FIND_ID || buttonId == FIND_ALL_ID) {
			found = options.search(findText.getText());
		} else {
			found = options.searchIn(findText.getText(), replaceText.getText());
		}
		// The empty string clears a not-found message left by an earlier press.
		statusLabel.setText(found ? "" : DialogMessages.FindReplaceDialog_StringNotFound); //$NON-NLS-1$
	}
}
