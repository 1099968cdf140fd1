/*
 * Base class for the plug-in's field-editor preference pages, adding layout helpers for grouped
 * sections. createGroup and createIndentedGroup add a titled Group under the page's field editor
 * parent and return an inner composite that callers fill with editors. createSubPanel gives an
 * editor its own composite that grabs horizontal space. createNotePanel adds a bold note label
 * followed by a message on one row.
 */
package cn.telnevia.app.prefs;

import cn.telnevia.new_.graphics.FontUtil;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class FieldPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public FieldPreferencePage(int style) {
		super(style);
	}

	public FieldPreferencePage(String title, ImageDescriptor image, int style) {
		super(title, image, style);
	}

	public FieldPreferencePage(String title, int style) {
		super(title, style);
	}

	protected Composite createGroup(String title) {
		// Groups are spaced 10 pixels below whatever precedes them.
		return createIndentedGroup(title, 10);
	}

	protected Composite createIndentedGroup(String title, int verticalIndent) {
		final Composite field = getFieldEditorParent();
		// Expects getFieldEditorParent to return a composite laid out with a GridData, and the
		// indent is applied to that composite.
		final GridData gridData = (GridData) field.getLayoutData();
		gridData.verticalIndent = verticalIndent;
		// fillDefaults gives a single-column grid with no margins, so the group spans the full
		// width.
		GridLayoutFactory.fillDefaults().applyTo(field);

		final Group group = new Group(field, SWT.NONE);
		group.setText(title);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(group);
		// swtDefaults keeps the standard margins inside the group's border.
		GridLayoutFactory.swtDefaults().applyTo(group);

		// Callers get this inner composite rather than the group, so they can set its layout
		// themselves, as the subclasses do.
		final Composite editParent = new Composite(group, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(editParent);

		return editParent;
	}

	protected Composite createSubPanel(Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(panel);
		return panel;
	}

	protected Composite createNotePanel(Composite parent, String message) {
		final Composite panel = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(panel);
		// Two columns keep the note label and its message on one row with 5 pixels between them.
		GridLayoutFactory.fillDefaults().spacing(5, 0).numColumns(2).applyTo(panel);

		final Label label1 = new Label(panel, SWT.NONE);
		label1.setText(PreferenceMessages.TelneviaFieldEditorPreferencePage_NoteLabel);
		label1.setFont(FontUtil.boldFont);
		// The bold label keeps its natural size, while the message takes the rest of the row.
		GridDataFactory.swtDefaults().applyTo(label1);

		final Label label2 = new Label(panel, SWT.NONE);
		label2.setText(message);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(label2);


		return panel;
	}

}
