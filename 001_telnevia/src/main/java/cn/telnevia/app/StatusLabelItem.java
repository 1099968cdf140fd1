/*
 * Adds a text label, preceded by a separator, to a status line, and hides itself while its text is
 * empty. At fill time the label width is set to the parent font's average character width times a
 * character count, and the separator height to the font height. setText may be called before or
 * after fill. It updates the live label when there is one, and asks the parent manager to update
 * when visibility changes.
 */
package cn.telnevia.app;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class StatusLabelItem extends ContributionItem {
	
	public static final int DEFAULT_WIDTH_CHARS = 40;
	
	private Composite parentComposite = null;

	private String text = ""; //$NON-NLS-1$
	
	/**
	 * -1 means not yet measured; fill measures once and reuses the values on later fills.
	 */
	private int widthHint = -1;
	
	private int widthChars;
	
	private int heightHint = -1;

	private CLabel textLabel;

	public StatusLabelItem(String id) {
		this(id, DEFAULT_WIDTH_CHARS);
	}
	
	public StatusLabelItem(String id, int widthChars) {
		super(id);
		this.widthChars = widthChars;
		// Starts hidden because the text starts empty; a non-empty setText shows it.
		setVisible(false);
	}

	@Override
	public void fill(Composite parent) {
		this.parentComposite = parent;
		Label separator = new Label(parent, SWT.SEPARATOR);

		textLabel = new CLabel(parentComposite, SWT.SHADOW_NONE);
		if (widthHint < 0) {
			GC gc = new GC(parentComposite);
			gc.setFont(parentComposite.getFont());
			FontMetrics fontMetrics = gc.getFontMetrics();
			// For example, an average character width of 7 px and 40 characters gives a 280 px
			// label.
			widthHint = fontMetrics.getAverageCharWidth() * widthChars;
			heightHint = fontMetrics.getHeight();
			// Disposed right after measuring because a GC holds a native resource.
			gc.dispose();
		}

		StatusLineLayoutData data  = new StatusLineLayoutData();
		data.widthHint = widthHint;
		textLabel.setLayoutData(data);
		textLabel.setText(text);
		
		data  = new StatusLineLayoutData();
		data.heightHint = heightHint;
		separator.setLayoutData(data);
	}

	/**
	 * @return location of top-left corner of the label or <code>null</code> if not initialized
	 */
	public Point getLocationOnDisplay() {
		if (textLabel != null && parentComposite != null) {
			// Converts the label's position from parent coordinates to display coordinates.
			return parentComposite.toDisplay(textLabel.getLocation());
		}
		return null;
	}
	
	public String getText() {
		return text;
	}

	/**
	 * @param text a non-null string. The label is hidden if given string's length is 0.
	 */
	public void setText(String text) {
		// Null is rejected up front so the length check below never fails.
		if (text == null) {
			throw new NullPointerException();
		}
		this.text = text;
		if (textLabel != null && !textLabel.isDisposed()) {
			textLabel.setText(this.text);
		}
		if (this.text.length() == 0) {
			// Visibility and the parent update change only on a transition, so repeated empty or
			// non-empty texts don't update the status line again.
			if (isVisible()) {
				setVisible(false);
				IContributionManager parent = getParent();
				if (parent != null) {
					parent.update(true);
				}
			}
		}
		else if (!isVisible()) {
			setVisible(true);
			IContributionManager parent = getParent();
			if (parent != null) {
				parent.update(true);
			}
		}
	}

}
