/*
 * Builds a form section of checkable filter links tied to the editor host's shared
 * MarkerFilterState. There is one row for each marker in the style holder's change notifier, plus
 * one row for topics without a marker. Clicking a link or toggling a checkbox changes the filter
 * state first. refreshRows then copies that state back onto every checkbox, so the checkboxes
 * always mirror the state rather than holding their own. An observer on the change notifier adds,
 * drops or relabels rows as markers change, and the column count follows the container width.
 * dispose must be called to detach that observer.
 */
package cn.telnevia.app.views;

import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.filter.MarkerFilterState;
import cn.telnevia.connection.Notifier;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.Observer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form section with one filter link per marker, plus one for topics without a marker.
 */
public class ChildTopicsSection extends Notifier {
    private FormToolkit toolkit = null;
    private ScrolledForm form = null;
    private EditorHost sectionModel = null;
    private TopicStyleHolder mindMap = null;
    private MarkerFilterState selectionState = null;
    private Composite container = null;
    private Section section = null;
    private FilterLinkItem unmarkedItem = null;
    /**
     * Holds only the marker rows, in creation order; the unmarked row lives in unmarkedItem and is
     * refreshed separately.
     */
    private List<FilterLinkItem> rows = new ArrayList<FilterLinkItem>();
    private Observer listener = null;
    
    /**
     * The parent is cast to Section, so any other Composite throws ClassCastException. All
     * controls are built here, so toolkit, form and sectionModel must already be non-null.
     */
    public ChildTopicsSection(Composite parent, EditorHost sectionModel, FormToolkit toolkit, ScrolledForm form) {
       this.section = (Section) parent;
       this.toolkit = toolkit;
       this.form = form;
       this.sectionModel = sectionModel;
       createControls();
    }
    
    private void createControls() {
        container = toolkit.createComposite(section);
        container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        final GridLayout layout = new GridLayout(3, false);
        container.setLayout(layout);
        container.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {

                // Max number of links per row
                int n = 3;

                // The comparisons are strict: a width of 250 gives 6 columns, exactly 300 still
                // gives 6, and 150 gives 3.
                if (container.getBounds().width > 300) {
                    n = 9;
                } else if (container.getBounds().width > 200) {
                    n = 6;
                }
                // Reflowing only when the count actually changes avoids a full form relayout on
                // every resize event.
                if (layout.numColumns != n) {
                    layout.numColumns = n;
                    form.reflow(true);
                }
            }
        });

        // Both are fetched before any row is created, because addRow and the unmarked row's
        // handlers read selectionState.
        mindMap = sectionModel.getStyleHolder();
        selectionState = sectionModel.getMarkerFilter();

        unmarkedItem = new FilterLinkItem(container, null, ViewMessages.SearchPage_NoMarkerTopic, true,
                toolkit);
        // The unmarked row starts checked, and setSelectable(true) below puts the filter state in
        // line with it.
        unmarkedItem.setChecked(true);

        selectionState.setSelectable(true);
        unmarkedItem.addListener(new ViewSelectionHandler() {
            /**
             * event when filter by 【未标记子主题】
             */
            public void handle(TemplateEvent event) {
                // A link click includes everything, so every row ends up checked once refreshRows
                // reads the state back.
                selectionState.selectAll();
                refreshRows();
            }
        });

        unmarkedItem.getCheckBox().addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The checkbox state goes to setSelectable, while refreshRows reads
                // isIncludeUnmarked back.
                selectionState.setSelectable(unmarkedItem.isChecked());
                refreshRows();
            }
        });

        // one row for each marker
        List<ImageProvider> markers = new ArrayList<ImageProvider>(mindMap.getChangeNotifier().getSortedTopics());
        for (ImageProvider template: markers) {
        	addRow(template);
        }


        /*
         * Keep the rows in step with markers being added, removed or renamed
         */
        listener = new Observer.NullObserver() {
            public void onAdded(ImageProvider template) {
                addRow(template);
                form.reflow(true);
            }

            // Rows are matched by identity. The return right after rows.remove ends the loop
            // before the iterator advances again, and it also drops the marker's entry from the
            // filter's marker states.
            public void onOpened(ImageProvider template) {
                for (FilterLinkItem row : rows) {
                    if (row.getModel() == template) {
                        rows.remove(row);
                        row.dispose();
                        form.reflow(true);
                        selectionState.getMarkerStates().remove(template);
                        return;
                    }
                }
            }

            // Only the link text changes; the row keeps its position and checked state.
            public void onRenamed(ImageProvider template, String oldName,
                    String newName) {
                for (FilterLinkItem row : rows) {
                    if (row.getModel() == template) {
                        row.getTextLink().setText(newName);
                        return;
                    }
                }
            }
        };
        // Registered only after the initial rows exist, so markers already present are not added
        // twice through onAdded.
        mindMap.getChangeNotifier().addListener(listener);

        section.setClient(container);
        section.redraw();
        form.reflow(true);
    }

    /**
     * 
     * @param template the marker
     */
    private void addRow(ImageProvider template) {
        // Every new row starts checked and its marker selected, so a marker added later is
        // included in the filter by default.
        final FilterLinkItem row = new FilterLinkItem(container, template,
        		getSectionModel().getStyleHolder().getChangeNotifier().getDisplayName(template), true, toolkit);
        row.setChecked(true);
        rows.add(row);
        selectionState.setSelected(template, true);
        row.addListener(new ViewSelectionHandler() {
            public void handle(TemplateEvent event) {
                // A link click passes its marker to select2, whereas the checkbox below only sets
                // this one marker's selection.
                selectionState.select2(event.template);
                refreshRows();
            }
        });

        row.getCheckBox().addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selectionState.setSelected(template, row.isChecked());
                refreshRows();
            }
        });
    }


	public EditorHost getSectionModel() {
		return sectionModel;
	}

	public MarkerFilterState getSelectionState() {
		return selectionState;
	}

    
    /**
     * Refresh the state of rows on this section.
     */
    public void refreshRows() {
        for (FilterLinkItem row : rows) {
            row.setChecked(selectionState.isSelected(row.getModel()));
        }

        unmarkedItem.setChecked(selectionState.isIncludeUnmarked());
    }
    
	public void dispose() {
		// The listener is removed first so no marker callback reaches the disposed container.
		// Afterwards all fields are null, so any later call on this object throws
		// NullPointerException.
		mindMap.getChangeNotifier().removeListener(listener);
		unmarkedItem.dispose();
		unmarkedItem = null;
		container.dispose();
		container = null;
		rows.clear();
		rows = null;
		selectionState = null;
		form = null;
		mindMap = null;
		section = null;
		toolkit = null;
		sectionModel = null;
		super.dispose();
	}    
}
