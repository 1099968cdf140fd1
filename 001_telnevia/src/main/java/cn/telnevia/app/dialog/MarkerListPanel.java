package cn.telnevia.app.dialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Class for browsing and editing a list of objects with
 * buttons along the side to add, remove, move up, move down, etc.
 */
public class MarkerListPanel {
    private TableViewer tableViewer;
    private TextCellEditor cellEditor;

    /**
     * The view model.
     */
    private EditHandler model = null;

    /**
     * The label for this component, <code>null</code> by default.
     */
    private String title;

    /**
     * The width of the buttons.
     */
    public static final int BUTTON_WIDTH_HINT = 80;

    /**
     * Maps button ids to button instances.
     */
    private Map<Integer, Button> buttons = null;

    /**
     * Returns the viewer used to show the list.
     * 
     * @return TableViewer
     */
    public TableViewer getViewer() {
        return tableViewer;
    }

    /**
     * Adds a listener for open events in this viewer.
     * 
     * @param listener an open listener
     */
    public void addOpenListener(IOpenListener listener) {
        tableViewer.addOpenListener(listener);
    }

    public IContentProvider getContentProvider() {
        return tableViewer.getContentProvider();
    }

    public Control getControl() {
        return tableViewer.getControl();
    }

    public Object getInput() {
        return tableViewer.getInput();
    }

    public ILabelProvider getLabelProvider() {
        return (ILabelProvider) tableViewer.getLabelProvider();
    }

    public void refresh() {
        tableViewer.refresh();
    }

    public void setContentProvider(IContentProvider contentProvider) {
        tableViewer.setContentProvider(contentProvider);
    }

    public void setInput(Object input) {
        tableViewer.setInput(input);
    }

    public void setLabelProvider(ILabelProvider labelProvider) {
        tableViewer.setLabelProvider(labelProvider);
    }

    /**
     * Returns the model
     * 
     * @return Returns the model.
     */
    public EditHandler getModel() {
        return model;
    }

    /**
     * Sets the view model.
     * 
     * @param model
     *            The model to set.
     */
    public void setModel(EditHandler model) {
        this.model = model;
    }

    public void addSelectionListener(ISelectionChangedListener listener) {
        tableViewer.addSelectionChangedListener(listener);
    }

    public void removeOpenListener(IOpenListener openListener) {
        tableViewer.removeOpenListener(openListener);
    }

    public void removeSelectionListener(ISelectionChangedListener listener) {
        tableViewer.removeSelectionChangedListener(listener);
    }

    /**
     * Returns the title
     * 
     * @return Returns the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title to the given value. The title is displayed above the list
     * viewer.
     * 
     * @param title
     *            The title to set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Creates the controls of this component.
     * 
     * @param parent
     *            parent composite
     */
    public void createContents(Composite parent) {
        Composite listComposite = new Composite(parent, SWT.NONE);
        listComposite.setLayout(new GridLayout(2, false));
        listComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label label = new Label(listComposite, SWT.NONE);
        label.setText(title == null ? "" : title); //$NON-NLS-1$
        // The label spans both columns, above the table and the button column.
        GridDataFactory.swtDefaults().grab(true, false).span(2, 1).applyTo(label);

        // table viewer
        tableViewer = new TableViewer(listComposite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
                | SWT.BORDER | SWT.FULL_SELECTION);
        GridDataFactory.fillDefaults().grab(true, true).hint(200, SWT.DEFAULT).applyTo(
                tableViewer.getControl());

        tableViewer.setColumnProperties(new String[] { "ITEM" }); //$NON-NLS-1$
        cellEditor = new TextCellEditor(tableViewer.getTable(), SWT.SINGLE | SWT.BORDER);

        // Cell editor handling
        cellEditor.addListener(new ICellEditorListener() {
            public void applyEditorValue() {
                // Cell editors are attached only while an edit runs. Removing them after apply or
                // cancel makes canModify false, so clicking a cell never starts an edit; only
                // editItem does.
                tableViewer.setCellEditors(null);
            }

            public void cancelEditor() {
                tableViewer.setCellEditors(null);
            }

            public void editorValueChanged(boolean oldValid, boolean newValid) {
            }
        });

        // Cell modification callback
        tableViewer.setCellModifier(new ICellModifier() {
            public void modify(Object element, String property, Object value) {
                // The viewer passes the TableItem here rather than the model element. Its data is
                // the element that the model renames.
                TableItem item = (TableItem) element;
                MarkerListPanel.this.model.renameItem(item.getData(), value.toString());
                refresh();
            }

            public Object getValue(Object element, String property) {
                // The editor opens with the row's current label text.
                return getLabelProvider().getText(element);
            }

            public boolean canModify(Object element, String property) {
                return tableViewer.getCellEditors() != null;
            }
        });

        tableViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                editItem();
            }
        });

        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                updateButtons();
            }
        });

        // Create a harmless model if none already set
        if (model == null) {
            model = new EditHandler.EditHandlerAdapter();
        }

        /* Buttons column */
        buttons = new HashMap<Integer, Button>();

        Composite buttonComposite = new Composite(listComposite, SWT.NONE);
        buttonComposite.setLayout(new GridLayout(1, true));
        createButton(buttonComposite, 0, DialogMessages.ListViewer_Add);
        createButton(buttonComposite, 1, DialogMessages.ListViewer_Remove);
        createButton(buttonComposite, 2, DialogMessages.ListViewer_Rename);

        Button button = createButton(buttonComposite, 3,
                DialogMessages.ListViewer_Up);
        ((GridData) button.getLayoutData()).verticalIndent = 15;

        createButton(buttonComposite, 4, DialogMessages.ListViewer_Down);

        updateButtons();
    }

    /**
     * Creates a new button with the given id.
     * 
     * @param parent the composite holding the button
     * @param id the button id
     * @param label the button text
     * @return the new button
     */
    protected Button createButton(Composite parent, int id, String label) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        // The id stored as data is read back in the listener. Ids 0-4 must match the branches of
        // handleButtonPressed: add, remove, rename, up, down.
        button.setData(Integer.valueOf(id));
        buttons.put(id, button);
        GridDataFactory.fillDefaults().hint(BUTTON_WIDTH_HINT, SWT.DEFAULT)
                .grab(true, false).applyTo(button);
        model.decorateButton(id, button);
        button.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                Button button = (Button) event.widget;
                handleButtonPressed(((Integer) button.getData()).intValue());
                // Focus returns to the table so keyboard use continues after a button press.
                tableViewer.getTable().setFocus();
            }
        });
        return button;
    }

    /**
     * Handles selections in button menu.
     * 
     * @param value
     *            of button selected
     */
    protected void handleButtonPressed(int value) {
        if (value == 0) {
            addItem();
        } else if (value == 1) {
            removeItem();
        } else if (value == 2) {
            editItem();
        } else if (value == 3) {
            moveUp();
        } else if (value == 4) {
            moveDown();
        }
    }

    /**
     * Returns the button associated with the given id
     * starting with zero at the top.
     * 
     * <p>
     * The <code>getButton(0)</code> method returns the add button;
     * <code>getButton(1)</code> returns the remove button, and so on.
     * </p>
     * 
     * <p>
     * This method allows overriding classes to refine the button
     * behavior.
     * </p>
     * 
     * @param i the button id
     * @return the button, or <code>null</code> if the buttons are not created yet
     */
    public Button getButton(int i) {
        return (buttons == null) ? null : buttons.get(Integer.valueOf(i));
    }

    /**
     * The list viewer selection has changed so the entire group
     * should be updated
     */
    protected void updateButtons() {
        // Add is always enabled, while the other four need a selected row. Up and Down stay
        // enabled at the ends of the list; moveUp and moveDown check the bounds themselves.
        boolean selection = getSelectedElement() != null;
        getButton(1).setEnabled(selection);
        getButton(2).setEnabled(selection);
        getButton(3).setEnabled(selection);
        getButton(4).setEnabled(selection);
        getButton(0).setEnabled(true);
    }

    /**
     * Add an item into the list.
     */
    public void addItem() {
        model.addItem();
    }

    /**
     * Remove an item from the list
     */
    public void removeItem() {
        Object values = getSelectedElement();
        model.removeItem(values);
        refresh();
    }

    /**
     * Rename an item.
     */
    public void editItem() {
        // Editors that are still attached mean an edit is already open, so another double click or
        // Rename press does nothing.
        if (tableViewer.getCellEditors() == null) {
            tableViewer.setCellEditors(new CellEditor[] { cellEditor });
            tableViewer.editElement(getSelectedElement(), 0);
        }
    }

    /**
     * Move an item up in the list
     */
    public void moveUp() {
        Object data = getSelectedElement();
        List<Object> listData = getElements();
        // For the top row the index is -1 and nothing moves. An item at row 2 moves to row 1, and
        // row 1 is selected again so repeated presses keep moving the same item.
        int index = listData.indexOf(data) - 1;
        if (index >= 0) {
            model.moveItem(data, index);
            refresh();
            tableViewer.getTable().select(index);
        }
    }

    /**
     * Move an item down in the list
     */
    public void moveDown() {
        Object data = getSelectedElement();
        List<Object> listData = getElements();
        int index = listData.indexOf(data) + 1;
        // For the last row the index equals the size and nothing moves.
        if (index < listData.size()) {
            model.moveItem(data, index);
            refresh();
            tableViewer.getTable().select(index);
        }
    }

    /**
     * Select the param.
     */
    public void select(Object data) {
        List<Object> listData = getElements();
        // Elements not in the current content are ignored, and the selection stays as it was.
        if (listData.contains(data)) {
            tableViewer.setSelection(new StructuredSelection(data));
        }
    }

    /**
     * Returns the elements shown in this list viewer.
     * 
     * @return the elements of the content provider for the current input
     */
    public List<Object> getElements() {
        // Needs an IStructuredContentProvider. The returned list is a fixed-size view of the
        // array.
        return Arrays.asList(((IStructuredContentProvider) getContentProvider())
                .getElements(tableViewer.getInput()));
    }

    /**
     * Returns the selected item in the viewer
     * 
     * @return Object
     */
    public Object getSelectedElement() {
        IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
        // The table is SWT.SINGLE, so at most one element is selected; null when nothing is.
        return selection.isEmpty() ? null : selection.getFirstElement();
    }

    /**
     * Does nothing.
     */
    public void dispose() {

    }

}
