/*
 * Lets the user choose how a topic's subtopics are laid out, where each choice is a pair of a
 * layout code and a direction. The drop-down lists these pairs. applyLayout writes both parts as
 * two settings in one ItemList. updateLayout reads the topic's StyleSource back into a selection,
 * with the updating flag muting the listener. findLayoutItem is the one lookup that maps a
 * (layout, direction) pair to its entry; it serves both the default entry's image and the explicit
 * choice.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.Object.editor.registry.ItemList;
import cn.telnevia.connection.ThemeStyle;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.SettingEntry;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.graphics.ImageUtil;
import cn.telnevia.new_.colorpicker.DropDownViewer;
import cn.telnevia.new_.properties.PropertyToolkit;
import cn.telnevia.new_.properties.PropertySheet;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class TopicLayoutPropertySection extends AbstractChoicePropertySection {
    protected static final ChoiceItem defaultLayoutItem = createBlankItem();
    /**
     * Layout code 1 is Map with direction 1, code 2 is the Org family with directions 1 to 4, and
     * code 3 is the Tree family with directions 1 and 2. Separators split the families, and the
     * default entry comes first.
     */
    protected static final List<ChoiceItem> layoutItems = Arrays.asList(defaultLayoutItem, SEPARATOR,
            new TopicLayoutOption(Integer.valueOf(1),
                    1, Messages.TopicLayoutPropertySection_Map,
                    ImageRegistry2.getDescriptor("layout_map.gif")), SEPARATOR,
            new TopicLayoutOption(Integer.valueOf(2),
                    1, Messages.TopicLayoutPropertySection_OrgDown,
                    ImageRegistry2.getDescriptor("layout_org_down.gif")),
            new TopicLayoutOption(Integer.valueOf(2),
                    2, Messages.TopicLayoutPropertySection_OrgRight,
                    ImageRegistry2.getDescriptor("layout_org_right.gif")),
            new TopicLayoutOption(Integer.valueOf(2),
                    3, Messages.TopicLayoutPropertySection_OrgUp,
                    ImageRegistry2.getDescriptor("layout_org_up.gif")),
            new TopicLayoutOption(Integer.valueOf(2),
                    4, Messages.TopicLayoutPropertySection_OrgLeft,
                    ImageRegistry2.getDescriptor("layout_org_left.gif")), SEPARATOR,
            new TopicLayoutOption(Integer.valueOf(3),
                    1, Messages.TopicLayoutPropertySection_TreeRight,
                    ImageRegistry2.getDescriptor("layout_tree_right.gif")),
            new TopicLayoutOption(Integer.valueOf(3),
                    2, Messages.TopicLayoutPropertySection_TreeLeft,
                    ImageRegistry2.getDescriptor("layout_tree_left.gif")));

    /**
     * A linear scan that matches both the Integer value and layoutStyle. For example, (2, 3)
     * returns the Org Up entry, and (3, 3) returns null because no entry has that pair. Entries
     * that are not TopicLayoutOption, or whose value is null, are skipped.
     */
    protected static TopicLayoutOption findLayoutItem(int layout, int layoutStyle) {
        for (ChoiceItem i : layoutItems) {
            if (i instanceof TopicLayoutOption) {
                TopicLayoutOption o = (TopicLayoutOption) i;
                if (o.value != null && ((Integer) o.value).intValue() == layout
                        && o.layoutStyle == layoutStyle) {
                    return o;
                }
            }
        }
        return null;
    }

    protected static class TopicLayoutOption extends ChoiceItem {
        /**
         * The direction code stored next to the layout value; applyLayout writes it under
         * StyleKeys.LAYOUT_DIRECTION_KEY.
         */
        public int layoutStyle;

        public TopicLayoutOption(String label) {
            // A label-only option with a null value and direction -1; findLayoutItem never matches
            // it because its value is null.
            this(null, -1, label, null);
        }

        public TopicLayoutOption(Object value, int style, String label) {
            this(value, style, label, null);
        }

        public TopicLayoutOption(Object value, int style, String label, ImageDescriptor image) {
            super(value, label, image);
            this.layoutStyle = style;
        }
    }

    protected static class LayoutLabelProvider extends ChoiceLabelProvider {
        @Override
        public String getText(Object element) {
            // TopicLayoutOption entries use their own label and image; all other elements go to
            // ChoiceLabelProvider.
            if (element instanceof TopicLayoutOption) {
                return ((TopicLayoutOption) element).label;
            }
            return super.getText(element);
        }

        @Override
        public Image getImage(Object element) {
            if (element instanceof TopicLayoutOption) {
                ImageDescriptor descriptor = ((TopicLayoutOption) element).descriptor;
                // A null descriptor gives no image. Otherwise the image is obtained through
                // ImageUtil, keyed by the descriptor's toString.
                return (descriptor == null) ? null
                        : ImageUtil.getOrRegisterImage(descriptor.toString(), descriptor);
            }
            return super.getImage(element);
        }
    }

    private DropDownViewer layoutCombo;
    private boolean updating = false;

    public String getTitle() {
        return Messages.TopicLayoutPropertySection_SubtopicsLayout;
    }

    @Override
    public void createControls(Composite container, PropertySheet section,
                               PropertyToolkit factory) {
        super.createControls(container, section, factory);

        factory.createLayoutFactory().numColumns(2).applyTo(container);

        factory.createLabel(container, Messages.TopicLayoutPropertySection_LayoutLabel);
        layoutCombo = new DropDownViewer(container, 2);
        layoutCombo.setLabelProvider(new LayoutLabelProvider());
        layoutCombo.setToolTipFormat(Messages.TopicLayoutPropertySection_Layout);
        layoutCombo.setItems(layoutItems);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(layoutCombo.getControl());
        layoutCombo.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                if (updating) {
                    return;
                }
                applyLayout();
            }
        });
    }

    private void applyLayout() {
        ChoiceItem selected = (ChoiceItem) layoutCombo.getSelectedElement();
        // For Org Right, layout becomes "2" and layoutStyle "2". For an entry that is not a
        // TopicLayoutOption, the direction stays null.
        String layout = (selected.value == null) ? null : selected.value.toString();
        String layoutStyle = null;
        if (selected instanceof TopicLayoutOption) {
            layoutStyle = Integer.toString(((TopicLayoutOption) selected).layoutStyle);
        }
        SettingEntry layoutItem = new SettingEntry("layout", layout);
        SettingEntry styleItem = new SettingEntry(StyleKeys.LAYOUT_DIRECTION_KEY, layoutStyle);
        // Both settings go into a single ItemList, so layout and direction are applied together as
        // one change.
        applyItem(new ItemList(Messages.TopicLayoutPropertySection_Layout, layoutItem, styleItem));
    }

    @Override
    public void setFocus() {
        layoutCombo.getControl().setFocus();
    }

    @Override
    public void updateFromSelection(IWorkbenchPart part, ISelection selection) {
        // Keeps the listener from writing back the layout shown during the refresh.
        updating = true;
        TopicNodeBase topic = getSelectedNode();
        updateLayout(topic);
        updating = false;
        super.updateFromSelection(part, selection);
    }

    private void updateLayout(TopicNodeBase topic) {
        // The cast requires getShape to return a ThemeStyle, whose getLayoutDirection supplies the
        // direction for an explicit layout.
        ThemeStyle layout = (ThemeStyle) topic.getShape();
        StyleSource styleSource = topic.getStyleSource();
        int layoutIndex = computeLayoutIndex(styleSource);
        // The default image comes from the entry matching the inherited layout and the style flags
        // for that layout. If no entry matches the pair, the default keeps its previous image.
        TopicLayoutOption defaultItem = findLayoutItem(layoutIndex,
                styleSource.getStyleFlags(layoutIndex));
        if (defaultItem != null) {
            defaultLayoutItem.descriptor = defaultItem.descriptor;
        }
        if (isLayoutDefault(styleSource)) {
            layoutCombo.selectElement(defaultLayoutItem);
        } else {
            // An explicit layout is matched using the direction from the ThemeStyle. If no entry
            // has that pair, findLayoutItem returns null, and null is passed to selectElement.
            int sub = styleSource.getLayout();
            TopicLayoutOption item = findLayoutItem(sub, layout.getLayoutDirection());
            layoutCombo.selectElement(item);
        }
    }

    private boolean isLayoutDefault(StyleSource layoutSource) {
        // Only the presence of "layout" in the topic's own model counts, not its value.
        return !layoutSource.getModel().contains("layout");
    }

    private int computeLayoutIndex(StyleSource styleSource) {
        ScopedSettings p = (ScopedSettings) styleSource.getModel();
        // Reads the parent's raw entry for the prefixed "layout" key. When that entry is absent,
        // the cached layout is used; a non-numeric entry makes Integer.parseInt throw
        // NumberFormatException.
        String s = p.getParent().getEntries()
                .get(p.applyPrefix("layout"));
        return s == null ? styleSource.getCachedLayout() : Integer.parseInt(s);
    }

    @Override
    public void dispose() {
        // Guarded, so dispose before createControls or a second dispose leaves the drop-down
        // alone.
        if (null != layoutCombo) {
            layoutCombo.dispose();
            layoutCombo = null;
        }
        super.dispose();
    }

}
