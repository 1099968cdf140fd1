/*
 * Shows and edits the font and text color of the selected topic; subclasses change where the
 * values come from by overriding getTextStyle, which both the font dialog and updateFromSelection
 * read. The font button opens an SWT FontDialog and applies name, height, bold and italic together
 * as one ItemList of four setting entries, while the color button applies the text-color key.
 * updateFromSelection fills the controls from the ThemeStyle and its ScopedSettings while the
 * updating flag keeps the color listener from writing back.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.app.AppConstants;
import cn.telnevia.archive.StyleUtils;
import cn.telnevia.connection.ThemeStyle;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.SettingEntry;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.Object.editor.registry.ItemList;
import cn.telnevia.new_.colorpicker.ColorChangeListener;
import cn.telnevia.new_.colorpicker.ColorSelection;
import cn.telnevia.new_.colorpicker.DropDownButton;
import cn.telnevia.new_.properties.PropertySheet;
import cn.telnevia.new_.properties.PropertyToolkit;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The font and the text color of the selected topics.
 */
public class TopicTextPropertySection extends AbstractChoicePropertySection {

	private Button fontButton;

	private DropDownButton textColorEditor;

	/**
	 * True only inside updateFromSelection, so the color listener skips changes made by code
	 * rather than by the user.
	 */
	private boolean updating = false;

	public String getTitle() {
		return Messages.TopicTextPropertySection_Text;
	}

	/**
	 * The style that holds the text properties of the selection.
	 */
	protected ThemeStyle getTextStyle() {
		// The selected node's shape must be a ThemeStyle, otherwise this cast throws
		// ClassCastException.
		return (ThemeStyle) getSelectedNode().getShape();
	}

	@Override
	public void createControls(Composite parent, PropertySheet sheet, PropertyToolkit factory) {
		super.createControls(parent, sheet, factory);
		// Three columns: the label, the font button that grabs the spare width, and the toolbar
		// aligned to the end.
		factory.createLayoutFactory().numColumns(3).applyTo(parent);
		factory.createLabel(parent, Messages.TopicTextPropertySection_FontLabel);

		fontButton = factory.createButton(parent, "", SWT.PUSH); //$NON-NLS-1$
		GridDataFactory.fillDefaults().grab(true, false).applyTo(fontButton);
		fontButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				chooseFont();
			}
		});

		ToolBar bar = factory.createToolBar(parent);
		GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).applyTo(bar);
		textColorEditor = new DropDownButton(AppConstants.getDataModel(), 5);
		textColorEditor.attach(bar, Messages.TopicTextPropertySection_TextColor);
		textColorEditor.addSelectionListener(new ColorChangeListener() {
			public void colorChanged(Object element, ColorSelection value) {
				if (updating)
					return;
				applyItem(new ItemList(Messages.TopicTextPropertySection_TextColor,
						StyleKeys.TEXT_COLOR_KEY, toColorString(value)));
			}
		});
	}

	private void chooseFont() {
		FontDialog dialog = new FontDialog(fontButton.getShell());
		// The dialog opens on the current font of the style.
		dialog.setFontList(new FontData[] { getTextStyle().getFontData() });
		FontData font = dialog.open();
		// A null result means the dialog was cancelled, and nothing is applied.
		if (font == null)
			return;
		// All four keys go into one ItemList so they change together; a bold 12-point font, for
		// example, gives its name, "12", "true" and "false".
		applyItem(new ItemList(Messages.TopicTextPropertySection_TextFont,
				new SettingEntry(StyleKeys.TEXT_FONT_KEY, font.getName()),
				new SettingEntry(StyleKeys.TEXT_SIZE_KEY, Integer.toString(font.getHeight())),
				new SettingEntry(StyleKeys.TEXT_BOLD_KEY, Boolean.toString((font.getStyle() & SWT.BOLD) != 0)),
				new SettingEntry(StyleKeys.TEXT_ITALIC_KEY, Boolean.toString((font.getStyle() & SWT.ITALIC) != 0))));
	}

	@Override
	public void updateFromSelection(IWorkbenchPart part, ISelection selection) {
		updating = true;
		ThemeStyle style = getTextStyle();
		FontData font = style.getFontData();
		// The label is the font name, a space and the height, such as a name followed by " 12".
		fontButton.setText(font.getName() + " " + font.getHeight()); //$NON-NLS-1$

		ScopedSettings scope = (ScopedSettings) style.getModel();
		Color color = style.getTextColor();
		textColorEditor.setColor(color);
		// Without a parent scope the popup color is black; otherwise it is the parent's color
		// under the prefixed text-color key, with black as the fallback.
		textColorEditor.setPopupColor(scope.getParent() == null ? ColorConstants.black
				: StyleUtils.getColor(scope.getParent(), scope.applyPrefix(StyleKeys.TEXT_COLOR_KEY), ColorConstants.black));
		// Type 4 when this scope holds its own text color, 1 when it does not.
		textColorEditor.setSelection(new ColorSelection(scope.contains(StyleKeys.TEXT_COLOR_KEY) ? 4 : 1, color));
		updating = false;
		super.updateFromSelection(part, selection);
	}

	@Override
	public void dispose() {
		// The null check allows dispose before controls exist, and clearing the field prevents a
		// second dispose of the editor.
		if (textColorEditor != null) {
			textColorEditor.dispose();
			textColorEditor = null;
		}
		super.dispose();
	}
}
