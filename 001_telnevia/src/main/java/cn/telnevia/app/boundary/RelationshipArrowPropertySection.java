/*
 * Lets the user view and change three style values of the selected relationship: its line shape
 * and the arrow heads at its begin and end. createControls builds a drop-down for each value. A
 * change in any drop-down becomes an ItemList with one key ("shape", "arrow_begin" or "arrow_end")
 * and is passed to applyItem. updateFromSelection works the other way: it reads the selected
 * TopicFigure's RowStyle and selects the matching entry in each drop-down, while the updating flag
 * keeps the listeners quiet. Each list begins with a default entry whose image is refreshed to
 * show the value inherited from the parent settings.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.Object.editor.registry.ItemList;
import cn.telnevia.archive.StyleUtils;
import cn.telnevia.model2.RowStyle;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.new_.colorpicker.DropDownViewer;
import cn.telnevia.new_.properties.PropertyToolkit;
import cn.telnevia.new_.properties.PropertySheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class RelationshipArrowPropertySection extends AbstractChoicePropertySection {
    /**
     * Static, so every instance of this section shares it. updateShape overwrites its descriptor
     * on each refresh with the image of the inherited shape.
     */
    private static final ChoiceItem defaultShapeItem = createBlankItem();
    /**
     * Values 1 to 3 are the stored shape codes, and applyShape writes them as strings, so Curved
     * stores "1". The default entry is first, above the separator.
     */
    private static final List<ChoiceItem> shapeItems = Arrays
            .asList(defaultShapeItem, SEPARATOR, new ChoiceItem(Integer.valueOf(1),
                    Messages.RelationshipShapePropertySection_Curved,
                    ImageRegistry2.getDescriptor("rel_curved.gif")),
                    new ChoiceItem(Integer.valueOf(2),
                            Messages.RelationshipShapePropertySection_Angled,
                            ImageRegistry2.getDescriptor("rel_angled.gif")),
                    new ChoiceItem(Integer.valueOf(3),
                            Messages.RelationshipShapePropertySection_Straight,
                            ImageRegistry2.getDescriptor("rel_straight.gif")));
    /**
     * The begin arrows get their own default entry so that its image can differ from the end arrow
     * default.
     */
    private static final ChoiceItem defaultBeginArrowItem = createBlankItem();
    /**
     * Arrow codes 1 to 7 come first, then 0 for None after a second separator. findItem looks
     * entries up by these Integer values, and each code from 0 to 7 appears once.
     */
    private static final List<ChoiceItem> beginArrowItems = Arrays
            .asList(defaultBeginArrowItem, SEPARATOR, new ChoiceItem(Integer.valueOf(1),
                    Messages.RelationshipShapePropertySection_Normal,
                    ImageRegistry2.getDescriptor("arrow_normal.gif")),
                    new ChoiceItem(Integer.valueOf(2),
                            Messages.RelationshipShapePropertySection_Spearhead,
                            ImageRegistry2.getDescriptor("arrow_spearhead.gif")),
                    new ChoiceItem(Integer.valueOf(3),
                            Messages.RelationshipShapePropertySection_Triangle,
                            ImageRegistry2.getDescriptor("arrow_triangle.gif")),
                    new ChoiceItem(Integer.valueOf(4), Messages.RelationshipShapePropertySection_Dot,
                            ImageRegistry2.getDescriptor("arrow_dot.gif")),
                    new ChoiceItem(Integer.valueOf(5),
                            Messages.RelationshipShapePropertySection_Sqaure,
                            ImageRegistry2.getDescriptor("arrow_square.gif")),
                    new ChoiceItem(Integer.valueOf(6),
                            Messages.RelationshipShapePropertySection_Diamond,
                            ImageRegistry2.getDescriptor("arrow_diamond.gif")),
                    new ChoiceItem(Integer.valueOf(7),
                            Messages.RelationshipShapePropertySection_Herringbone,
                            ImageRegistry2.getDescriptor("arrow_herringbone.gif")), SEPARATOR,
                    new ChoiceItem(Integer.valueOf(0), Messages.RelationshipShapePropertySection_None,
                            ImageRegistry2.getDescriptor("arrow_none.gif")));
    private static final ChoiceItem defaultEndArrowItem = createBlankItem();
    private static final List<ChoiceItem> endArrowItems;

    static {
        // End arrows offer the begin arrow choices, but with their own default item
        endArrowItems = new ArrayList<ChoiceItem>(beginArrowItems);
        // The copy is needed because calling set on beginArrowItems would replace the begin
        // default as well. In the copy, only index 0 is swapped for the end default, and the other
        // entries are the same shared objects.
        endArrowItems.set(0, defaultEndArrowItem);
    }

    private DropDownViewer shapeCombo;
    private DropDownViewer beginArrowCombo;
    private DropDownViewer endArrowCombo;
    /**
     * True while updateFromSelection pushes model values into the drop-downs, so their listeners
     * don't write those values back as a user edit.
     */
    private boolean updating = false;

    public String getTitle() {
        return Messages.RelationshipShapePropertySection_Shape;
    }

    @Override
    public void createControls(Composite container, PropertySheet section,
                               PropertyToolkit factory) {
        super.createControls(container, section, factory);

        // Four columns: the shape row is a label plus a drop-down spanning three cells. The arrow
        // row holds the begin label, begin drop-down, end label and end drop-down.
        factory.createLayoutFactory().numColumns(4).applyTo(container);
        factory.createLabel(container, Messages.RelationshipShapePropertySection_ShapeLabel);
        shapeCombo = createDropDown(container, shapeItems);
        shapeCombo.setToolTipFormat(Messages.RelationshipShapePropertySection_RelShapeToolTip);
        GridDataFactory.fillDefaults().grab(true, false).span(3, 1).applyTo(shapeCombo.getControl());
        shapeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // Skips selections made by updateFromSelection. Without this check, every refresh
                // would record the displayed shape as a new change.
                if (updating) {
                    return;
                }
                applyShape();
            }
        });

        factory.createLabel(container, Messages.RelationshipShapePropertySection_BeginLabel);
        beginArrowCombo = createDropDown(container, 64, beginArrowItems);
        beginArrowCombo.setToolTipFormat(Messages.RelationshipShapePropertySection_BeginArrowTypeToolTip);
        GridDataFactory.fillDefaults().grab(true,false).applyTo(beginArrowCombo.getControl());
        beginArrowCombo.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                if (updating) {
                    return;
                }
                applyBeginArrow();
            }
        });

        factory.createLabel(container, Messages.RelationshipShapePropertySection_EndLabel);
        endArrowCombo = createDropDown(container, 64, endArrowItems);
        endArrowCombo.setToolTipFormat(Messages.RelationshipShapePropertySection_EndArrowTypeToolTip);
        GridDataFactory.fillDefaults().grab(true,false).applyTo(endArrowCombo.getControl());
        endArrowCombo.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                if (updating) {
                    return;
                }
                applyEndArrow();
            }
        });
    }

    protected void applyShape() {
        ChoiceItem selected = (ChoiceItem) shapeCombo.getSelectedElement();
        // An entry with a null value passes null for the key. Otherwise the Integer code becomes
        // its string, so Straight gives "3".
        String shape = (selected.value == null) ? null : selected.value.toString();
        applyItem(new ItemList(Messages.RelationshipShapePropertySection_RelShape,
                "shape", shape));

    }

    private void applyBeginArrow() {
        ChoiceItem selected = (ChoiceItem) beginArrowCombo.getSelectedElement();
        // Same steps as applyShape, but the chosen arrow code goes under "arrow_begin"; None gives
        // "0".
        String arrow = (selected.value == null) ? null : selected.value.toString();
        applyItem(new ItemList(Messages.RelationshipShapePropertySection_RelBeginArrow,
                "arrow_begin", arrow));
    }

    private void applyEndArrow() {
        ChoiceItem selected = (ChoiceItem) endArrowCombo.getSelectedElement();
        // Uses the end drop-down and the "arrow_end" key; otherwise the same as applyBeginArrow.
        String arrow = (selected.value == null) ? null : selected.value.toString();
        applyItem(new ItemList(Messages.RelationshipShapePropertySection_RelEndArrow,
                "arrow_end", arrow));
    }

    @Override
    public void setFocus() {
        shapeCombo.getControl().setFocus();
    }

    @Override
    public void updateFromSelection(IWorkbenchPart part, ISelection selection) {
        // Set before any selectElement call and cleared before super.updateFromSelection, so only
        // the drop-down updates made here are hidden from the listeners.
        updating = true;

        TopicFigure topicFigure = getSelectedConnection();
        // All three update steps read from this RowStyle. getSelectedObject must return a
        // TopicFigure, or the cast throws ClassCastException.
        RowStyle j = topicFigure.getConnection();
        updateShape(j);
        updateBeginArrow(j);
        updateEndArrow(j);

        updating = false;
        super.updateFromSelection(part, selection);
    }

    private TopicFigure getSelectedConnection() {
        return (TopicFigure) getSelectedObject();
    }

    private void updateShape(RowStyle j) {
        int defaultValue = computeShapeIndex(j);
        // The default entry takes the image of the item that matches the inherited value. For
        // example, if the parent stores shape 2, the default shows the Angled image while no local
        // shape is set.
        defaultShapeItem.descriptor = findItem(shapeItems, Integer.valueOf(defaultValue)).descriptor;
        // When the row's own model has a "shape" key, the explicit item is selected; otherwise the
        // default entry, which stands for the inherited value.
        if (isShapeDefault(j)) {
            shapeCombo.selectElement(defaultShapeItem);
        } else {
            int shape = j.getShape();
            shapeCombo.selectElement(findItem(shapeItems, Integer.valueOf(shape)));
        }
    }

    private boolean isShapeDefault(RowStyle j) {
        // Decided only by whether the key is present in this row's own model, not by its value.
        return !j.getModel().contains("shape");
    }

    private int computeShapeIndex(RowStyle j) {
        ScopedSettings p = (ScopedSettings) j.getModel();
        // Looks up the prefixed "shape" key in the parent settings, with the row's own getShape()
        // passed to StyleUtils.getInt as the fallback.
        return StyleUtils.getInt(p.getParent(),
                p.applyPrefix("shape"), j.getShape());
    }

    private void updateBeginArrow(RowStyle j) {
        int beginIndex = computeBeginArrowIndex(j);
        // Same pattern as updateShape, with getRowBorder supplying the begin arrow code.
        defaultBeginArrowItem.descriptor = findItem(beginArrowItems,
                Integer.valueOf(beginIndex)).descriptor;
        if (isBeginArrowDefault(j)) {
            beginArrowCombo.selectElement(defaultBeginArrowItem);
        } else {
            int begin = j.getRowBorder();
            beginArrowCombo.selectElement(findItem(beginArrowItems, Integer.valueOf(begin)));
        }
    }

    private boolean isBeginArrowDefault(RowStyle j) {
        return !j.getModel().contains("arrow_begin");
    }

    private int computeBeginArrowIndex(RowStyle j) {
        ScopedSettings p = (ScopedSettings) j.getModel();
        // Reads the parent's prefixed "arrow_begin" key, with getRowBorder as the fallback.
        return StyleUtils.getInt(p.getParent(),
                p.applyPrefix("arrow_begin"), j.getRowBorder());
    }

    private void updateEndArrow(RowStyle j) {
        int endIndex = computeEndArrowIndex(j);
        // Looks up in endArrowItems so the image lands on the end default, not the begin one; the
        // explicit code comes from getRowSpacing.
        defaultEndArrowItem.descriptor = findItem(endArrowItems,
                Integer.valueOf(endIndex)).descriptor;
        if (isEndArrowDefault(j)) {
            endArrowCombo.selectElement(defaultEndArrowItem);
        } else {
            int end = j.getRowSpacing();
            endArrowCombo.selectElement(findItem(endArrowItems, Integer.valueOf(end)));
        }
    }

    private boolean isEndArrowDefault(RowStyle j) {
        return !j.getModel().contains("arrow_end");
    }

    private int computeEndArrowIndex(RowStyle j) {
        ScopedSettings p = (ScopedSettings) j.getModel();
        // Reads the parent's prefixed "arrow_end" key, with getRowSpacing as the fallback.
        return StyleUtils.getInt(p.getParent(),
                p.applyPrefix("arrow_end"), j.getRowSpacing());
    }

    @Override
    public void dispose() {
        // Each drop-down is disposed and nulled only if it exists, so dispose does no harm before
        // createControls or when called twice.
        if (null != shapeCombo) {
            shapeCombo.dispose();
            shapeCombo = null;
        }
        if (null != beginArrowCombo) {
            beginArrowCombo.dispose();
            beginArrowCombo = null;
        }
        if (null != endArrowCombo) {
            endArrowCombo.dispose();
            endArrowCombo = null;
        }
        super.dispose();
    }

}
