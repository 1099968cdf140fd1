/*
 * Edits a topic's line shape, line width and line colour through two drop-downs and a colour
 * button, and writes each user choice back as one style entry through applyItem.
 * updateFromSelection reads the selected topic's style and picks, for each property, either the
 * shared default item or the concrete item, while the updating flag keeps the change listeners
 * from writing those programmatic selections back. The inherited value is read from the parent
 * scope's entries under the scope-prefixed key, falling back to a value from the style source, and
 * decorates the default entry. dispose releases the three controls.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.app.AppConstants;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.archive.StyleUtils;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.model2.Styled;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.Object.editor.registry.ItemList;
import cn.telnevia.new_.colorpicker.ColorChangeListener;
import cn.telnevia.new_.colorpicker.ColorSelection;
import cn.telnevia.new_.colorpicker.DropDownButton;
import cn.telnevia.new_.colorpicker.DropDownViewer;
import cn.telnevia.new_.properties.PropertySheet;
import cn.telnevia.new_.properties.PropertyToolkit;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPart;

public class LinePropertySection extends AbstractChoicePropertySection {

    /**
     * Shared static item; on every refresh its data is replaced with that of the item matching the
     * inherited shape.
     */
    private static final ChoiceItem defaultLineShape = createDefaultItem();
    /**
     * Shape values 1 to 4 plus 0 under NONE_LABEL; findItem maps a stored integer to one of these
     * entries.
     */
    private static final List<ChoiceItem> lineShapeItems = Arrays.asList(defaultLineShape, NONE_ITEM,
            new ChoiceItem(1, Messages.TopicPropertySection_Curve, ImageRegistry2.getImage("line_curve.gif")),
            new ChoiceItem(2, Messages.TopicPropertySection_RoundedElbow, ImageRegistry2.getImage("line_round_elbow.gif")),
            new ChoiceItem(3, Messages.TopicPropertySection_Elbow, ImageRegistry2.getImage("line_elbow.gif")),
            new ChoiceItem(4, Messages.TopicPropertySection_Straight, ImageRegistry2.getImage("line_straight.gif")), NONE_ITEM,
            new ChoiceItem(0, NONE_LABEL, (Image) null));

    /**
     * Width values run from 1 to 5, with no entry for 0.
     */
    private static final ChoiceItem defaultLineWidth = createDefaultItem();
    private static final List<ChoiceItem> lineWidthItems = Arrays.asList(defaultLineWidth, NONE_ITEM,
            new ChoiceItem(1, Messages.TopicLinePropertySection_Thinnest, ImageRegistry2.getImage("line_thinnest.gif")),
            new ChoiceItem(2, Messages.TopicLinePropertySection_Thin, ImageRegistry2.getImage("line_thin.gif")),
            new ChoiceItem(3, Messages.TopicLinePropertySection_Medium, ImageRegistry2.getImage("line_medium.gif")),
            new ChoiceItem(4, Messages.TopicLinePropertySection_Fat, ImageRegistry2.getImage("line_fat.gif")),
            new ChoiceItem(5, Messages.TopicLinePropertySection_Fattest, ImageRegistry2.getImage("line_fattest.gif"))
            );

    private DropDownButton colorEditor;

    private DropDownViewer lineShapeCombo;

    private DropDownViewer lineWidthCombo;

    // Set while the controls are refreshed from the model, so change handlers ignore those updates.
    private boolean updating=false;


    public String getTitle() {
        return Messages.TopicLinePropertySection_Line;
    }

    @Override
    public void createControls(Composite parent, PropertySheet tabbedPropertySheetPage,
            PropertyToolkit factory) {
        super.createControls(parent, tabbedPropertySheetPage, factory);
        // Three columns: row one is the label plus the shape combo spanning two cells, and row two
        // is label, width combo and colour toolbar.
        factory.createLayoutFactory().numColumns(3).applyTo(parent);
        factory.createLabel(parent, Messages.TopicLinePropertySection_LineLabel);

        lineShapeCombo = createDropDown(parent, lineShapeItems);

        lineShapeCombo.setToolTipFormat(Messages.TopicLinePropertySection_LineShapeToolTip);
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(lineShapeCombo.getControl());

        lineShapeCombo.addSelectionChangedListener(new ISelectionChangedListener(){
            public void selectionChanged(SelectionChangedEvent event) {
                // Ignores events raised by selectElement during updateFromSelection.
                if(updating)
                    return;
                onLineShapeChanged();


            }
        });


        factory.createLabel(parent, Messages.TopicLinePropertySection_WidthLabel);
        lineWidthCombo = createDropDown(parent, lineWidthItems);
        lineWidthCombo.setToolTipFormat(Messages.TopicLinePropertySection_LineWidthToolTip);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(lineWidthCombo.getControl());
        lineWidthCombo.addSelectionChangedListener(new ISelectionChangedListener(){

            public void selectionChanged(SelectionChangedEvent event) {
                if(updating)
                    return;
                onLineWidthChanged();


            }

        });

        ToolBar bar = factory.createToolBar(parent);
        GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).applyTo(bar);
        colorEditor = new DropDownButton(AppConstants.getDataModel(), 5);
        colorEditor.attach(bar, Messages.TopicLinePropertySection_LineColor);
        colorEditor.addSelectionListener(new ColorChangeListener() {
            public void colorChanged(Object element, ColorSelection value) {
                if(updating)
                    return;
                onLineColorChanged(value);

            }
        });
    }
    public void onLineShapeChanged(){

            ChoiceItem item = (ChoiceItem) lineShapeCombo.getSelectedElement();
            // A null item value is passed on as null rather than the text "null".
            String s = item.value==null?null:item.value.toString();
            // The key here is the literal "line", which isLineShapeDefault and getLineShapeValue
            // also use, so all three must change together.
            applyItem(new ItemList(Messages.TopicPropertySection_LineType,
                    "line", s));


    }
    protected void onLineWidthChanged() {
        ChoiceItem item = (ChoiceItem) lineWidthCombo.getSelectedElement();
        String s = item.value==null?null:item.value.toString();
        applyItem(new ItemList(Messages.TopicLinePropertySection_TopicLineWidth,
                StyleKeys.LINE_WIDTH_KEY, s));
    }

    private void onLineColorChanged(ColorSelection value) {
        String s = toColorString(value);

        applyItem(new ItemList(Messages.TopicPropertySection_LineColor,
                StyleKeys.LINE_COLOR_KEY, s));
    }

    /**
     * Nothing to clear; controls are refreshed only in updateFromSelection.
     */
    @Override
    public void reset() {
    }

    @Override
    public void updateFromSelection(IWorkbenchPart part, ISelection selection) {
        // The flag is set only around the three select calls and cleared before the superclass
        // update runs.
        updating=true;
        // The select methods dereference model, so a node must be selected here.
        TopicNodeBase model = getSelectedNode();
        selectLineShape(model);
        selectLineWidth(model);
        selectLineColor(model);
        updating=false;
        super.updateFromSelection(part, selection);
    }


    private void selectLineShape(TopicNodeBase model) {
        StyleSource style = model.getStyleSource();
        int lineShapeValue = getLineShapeValue(style);
        // Example: if the parent scope stores "3" under the prefixed "line" key, getLineShapeValue
        // returns 3, findItem yields the Elbow item, and its data is copied onto the default item.
        defaultLineShape.data = findItem(lineShapeItems, lineShapeValue).data;

        // The default entry is shown only when the topic's own model has no "line" entry;
        // otherwise the style's getLine value chooses the concrete item.
        if (isLineShapeDefault(style)) {
            lineShapeCombo.selectElement(defaultLineShape);
        } else {
            int schemeLineShape = style.getLine();
            lineShapeCombo.selectElement(findItem(lineShapeItems, schemeLineShape));
        }
    }

    private boolean isLineShapeDefault(Styled style) {
        return !style.getModel().contains("line");
    }

    private int getLineShapeValue(StyleSource style) {
        ScopedSettings scope = (ScopedSettings) style.getModel();
        // Reads the parent's raw entries, which holds what the topic would inherit;
        // Integer.parseInt throws NumberFormatException on non-numeric text.
        String string = scope.getParent().getEntries().get(scope.applyPrefix("line"));
        // Without a parent entry the style source's cached line value is used.
        return string == null ? style.getCachedLine() : Integer.parseInt(string);
    }

    private void selectLineWidth(TopicNodeBase model) {
        StyleSource style = model.getStyleSource();
        int lineWidth = getLineWidthValue(style);
        defaultLineWidth.data = findItem(lineWidthItems, lineWidth).data;

        // The same default-or-explicit rule as the line shape, but with LINE_WIDTH_KEY and the
        // style's getWidth value.
        if (isLineWidthDefault(style)) {
            lineWidthCombo.selectElement(defaultLineWidth);
        } else {
            int schemeLineWidth = style.getWidth();
            lineWidthCombo.selectElement(findItem(lineWidthItems, schemeLineWidth));
        }
    }

    private boolean isLineWidthDefault(Styled style) {
        return !style.getModel().contains(StyleKeys.LINE_WIDTH_KEY);
    }

    private int getLineWidthValue(StyleSource style) {
        ScopedSettings scope = (ScopedSettings) style.getModel();
        String string = scope.getParent().getEntries().get(scope.applyPrefix(StyleKeys.LINE_WIDTH_KEY));
        // Falls back to style.getHeight() when the parent scope has no width entry.
        return string == null ? style.getHeight() : Integer.parseInt(string);
    }

    private void selectLineColor(TopicNodeBase model) {
        StyleSource style = model.getStyleSource();
        Color color = style.getBorderColor();
        // The button shows the style's current border colour, and its popup shows the inherited
        // colour from getLineColor.
        colorEditor.setColor(color);

        colorEditor.setPopupColor(getLineColor(style));
        // Selection type 1 when the topic has no line colour entry of its own, otherwise 4.
        int type = isLineColorDefault(style) ? 1 : 4;
        colorEditor.setSelection(new ColorSelection(type, color));
    }

    private boolean isLineColorDefault(Styled style) {
        return !style.getModel().contains(StyleKeys.LINE_COLOR_KEY);
    }

    private Color getLineColor(StyleSource style) {
        ScopedSettings scope = (ScopedSettings) style.getModel();
        String string = scope.getParent().getEntries().get(scope.applyPrefix(StyleKeys.LINE_COLOR_KEY));
        // A stored parent string is converted with StyleUtils.toColor; otherwise the style source
        // computes the border colour.
        return string == null ? style.computeBorderColor() : StyleUtils.toColor(StyleKeys.LINE_COLOR_KEY, string);
    }


    @Override
    public void dispose() {
        // The null checks let dispose run before createControls or more than once, and clearing
        // each field prevents a second dispose of the same control.
        if (lineShapeCombo != null) {
            lineShapeCombo.dispose();
            lineShapeCombo = null;
        }

        if (lineWidthCombo != null) {
            lineWidthCombo.dispose();
            lineWidthCombo = null;
        }

        if (colorEditor != null) {
            colorEditor.dispose();
            colorEditor = null;
        }

        super.dispose();
    }
}
