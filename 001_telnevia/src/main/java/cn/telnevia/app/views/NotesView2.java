/*
 * Workbench view that shows and edits the notes of the topic selected in a mind map. On each
 * selection change it moves its property listeners from the old topic and map to the new ones. It
 * then refreshes the title label, the recent-notes button and the editor. Edits are saved by
 * saveNote, which sends a HandlerPacket for the current topic's edit part to the diagram context.
 * Saves are triggered by a delayed timer on typing, by focus loss, by the wrapped undo/redo
 * actions, by choosing a recent note and by addSaveablePart. Two flags stop echoes: updatingText
 * swallows the modify event caused by programmatic setText, and savingNotes stops the notes
 * listener reloading text this view just wrote.
 */
package cn.telnevia.app.views;

import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editor.registry.HandlerPacket;
import cn.telnevia.Object.notes.util.NoteText;
import cn.telnevia.app.Activator;
import cn.telnevia.app.AppConstants;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.archive.OnceRunnable;
import cn.telnevia.archive.TimerController;
import cn.telnevia.archive.TopicSource;
import cn.telnevia.connection.StampedText;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.workbench.SetFlagAction;
import cn.telnevia.new_.colorpicker.SearchPopup;
import cn.telnevia.new_.colorpicker.SelectionCallback;
import cn.telnevia.new_.colorpicker.SelectionData;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.graphics.FontUtil;
import cn.telnevia.new_.graphics.ImageUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Notes View
 */
public class NotesView2 extends AbstractMindMapView {
    /**
     * refreshOpenViews uses this id to locate open instances of this view.
     */
    public static final String VIEW_ID = "cn.telnevia.standard.views.notes"; //$NON-NLS-1$
    public static final String NORMAL_CONTEXT_ID = "cn.telnevia.standard.mindmap.normalContext"; //$NON-NLS-1$

    public static final String EMPTY_TEXT = ""; //$NON-NLS-1$
    /**
     * Debounce delays in milliseconds for NotesTextListener; modifyText chooses between them.
     */
    private static final int TEXT_DELAY_MS = 2000;
    private static final int QUICK_DELAY_MS = 2;

    private org.eclipse.swt.widgets.Text noteText = null;
    private ToolItem recentNotesItem = null;
    private ViewPanel noteEditor = null;

    private PropertyChangeListener topicTextListener = null;

    private PropertyChangeListener topicNotesListener = null;

    private PropertyChangeListener recentNotesListener = null;
    private TopicNodeBase currentTopic = null;
    private TopicStyleHolder currentMap = null;

    /**
     * Set to true just before each programmatic setText on the editor. The next modify event
     * clears it and skips scheduling a save.
     */
    private boolean updatingText = false;
    /**
     * Set by saveNote before it sends the change. The first PROP_TOPIC_NOTES event clears it and
     * returns without rewriting the editor, so the caret and text the user is typing are left
     * alone.
     */
    private boolean savingNotes = false;

    /**
     * Checks only the active page of each workbench window. Windows without an active page, or
     * where the view is not open, are skipped.
     */
    public static void refreshOpenViews() {
        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
        for (IWorkbenchWindow window : windows) {
            IWorkbenchPage page = window.getActivePage();
            if (page != null) {
                IViewPart view = page.findView(VIEW_ID);
                if (view instanceof NotesView2) {
                    ((NotesView2) view).refreshSelection();
                }
            }
        }
    }

    /*
     * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite)
     */
    public void init(IViewSite site) throws PartInitException {
        super.init(site);
        IActionBars actionBars = site.getActionBars();
        installGlobalAction(actionBars, ActionFactory.UNDO.getId(), 24);
        installGlobalAction(actionBars, ActionFactory.REDO.getId(), 23);
    }

    /**
     * The wrapped action commits the pending note text before the flag action runs, so undo or
     * redo sees the latest typed notes.
     */
    protected SetFlagAction createAction(final int id) {
        return new SetFlagAction(id) {
            @Override
            public void run() {
                saveNote();
                super.run();
            }
        };
    }

    public void createPartControl(Composite parent) {
        org.eclipse.jface.layout.GridLayoutFactory.swtDefaults().applyTo(parent);

        Composite noteComposite = new Composite(parent, SWT.NONE);
        noteComposite.setBackground(parent.getBackground());
        org.eclipse.jface.layout.GridLayoutFactory.fillDefaults().spacing(5, 5)
                                                                 .numColumns(2)
                                                                 .applyTo(noteComposite);
        org.eclipse.jface.layout.GridDataFactory.fillDefaults().grab(true, false)
                                                               .applyTo(noteComposite);

        noteText = new org.eclipse.swt.widgets.Text(noteComposite, SWT.FLAT);
        noteText.setEditable(false);
        noteText.setBackground(noteComposite.getBackground());
        noteText.setForeground(ColorConstants.gray);
        // The label shows the topic's text in a bold 14-point font, greyed and read-only.
        noteText.setFont(FontUtil.getFont("(Times New Roman,14,b)")); //$NON-NLS-1$
        org.eclipse.jface.layout.GridDataFactory.fillDefaults().grab(true, false).applyTo(noteText);

        ToolBar toolBar = new ToolBar(noteComposite, SWT.FLAT | SWT.RIGHT);
        org.eclipse.jface.layout.GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER)
                                                              .grab(false, false)
                                                              .applyTo(toolBar);

        recentNotesItem = new ToolItem(toolBar, SWT.PUSH);
        recentNotesItem.setToolTipText(ViewMessages.NotesView2_RecentNotes);
        recentNotesItem.setImage(ImageUtil.getOrRegisterImage("drop_down", ImageRegistry2.getImageDescriptor("down_triangle.gif"))); //$NON-NLS-1$  //$NON-NLS-2$
        recentNotesItem.addListener(SWT.Selection, new DropDownListener());

        // Uses the editor supplied by AppConstants when there is one, otherwise a StyledTextPanel.
        noteEditor = createNoteEditor();
        noteEditor.onPartChanged(this);
        Control editorControl = noteEditor.createControl(parent);
        org.eclipse.jface.layout.GridDataFactory.fillDefaults().grab(true, true)
                                                               .applyTo(editorControl);

        noteEditor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                saveNote();
            }
        });

        noteEditor.addModifyListener(new NotesTextListener());

        topicTextListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateNoteLabel((TopicNodeBase) evt.getSource());
            }
        };

        topicNotesListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // This event is the echo of our own save, so only the button state is refreshed.
                if (savingNotes) {
                    savingNotes = false;
                    updateButtonState(currentMap);
                    return;
                }

                Object newValue = evt.getNewValue();
                // The new value is null when the notes were cleared, and a null name is also shown
                // as empty text. updatingText is raised first so this setText does not schedule
                // another save.
                updatingText = true;
                if (newValue == null) {
                    noteEditor.setText(EMPTY_TEXT);
                } else {
                    String notesText = ((Attributes) newValue).getName();
                    if (notesText == null) {
                        notesText = EMPTY_TEXT;
                    }
                    noteEditor.setText(notesText);
                }
                updateButtonState(currentMap);
            }
        };

        recentNotesListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateButtonState(currentMap);
            }
        };

        super.createPartControl(parent);

        // Deferring refreshSelection until after the current event lets the part finish creating.
        // SafeRunner handles any exception instead of letting it escape the UI event loop.
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                SafeRunner.run(new SafeRunnable() {
                    @Override
                    public void run() throws Exception {
                        refreshSelection();
                    }
                });
            }
        });
    }

    private ViewPanel createNoteEditor() {
        ViewPanel editor = AppConstants.getViewInstance();
        if (editor == null) {
            editor = new StyledTextPanel();
        }
        return editor;
    }

    public void setFocus() {
        // Falls back from the note editor to the label, then to the label's parent, whichever
        // first accepts focus.
        if (!noteEditor.requestFocus()) {
            if (!noteText.setFocus()) {
                noteText.getParent().setFocus();
            }
        }
    }

    private void saveNote() {
        // Returns silently while the view or editor is disposed, and when no topic is selected.
        if (isDisposed2() || noteEditor == null || noteEditor.isTextDisposed()) {
            return;
        }

        String text = noteEditor.getText();
        if (text == null) {
            text = EMPTY_TEXT;
        }
        TopicNodeBase topic = getSelectedTopic();
        if (topic == null) {
            return;
        }

        Attributes oldNotes = topic.getAttributes();
        // Writing nothing when the text matches avoids an undoable command and a dirty editor for
        // every focus change.
        if (!needsSave(text, oldNotes)) {
            return;
        }

        // Must be set before applyNote, because the PROP_TOPIC_NOTES event can fire while the
        // request runs.
        savingNotes = true;

        // An empty editor clears the notes by sending null rather than an empty StampedText.
        if (EMPTY_TEXT.equals(text)) {
            applyNote((Attributes) null);
        } else {
            applyNote(new StampedText(text));
        }

        updateButtonState(currentMap);
    }

    private boolean needsSave(String newText, Attributes oldNotes) {
        // For example, no existing notes and text "" gives false; no notes and "abc" gives true;
        // existing notes are compared with NoteText.sameText.
        if (oldNotes != null) {
            if (NoteText.sameText(oldNotes.getName(), newText)) {
                return false;
            }
            return true;
        }
        return !EMPTY_TEXT.equals(newText);
    }

    private void applyNote(Attributes notes) {
        // The request targets the edit part of currentTopic, looked up in the current map's
        // registry, and runs through the diagram context's handler.
        HandlerPacket request = new HandlerPacket(notes);
        request.addChild((EditPartHost) getCurrentMap().getEditPartRegistry()
                                                         .lookup(currentTopic));
        getDiagramContext().handleRequest(request);
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        super.selectionChanged(part, selection);

        // The old topic and map must lose our listeners before the fields are reassigned, or they
        // would keep updating this view for a topic no longer shown.
        detachListeners(currentTopic, currentMap);

        currentTopic = getSelectedTopic();
        currentMap = getActionTarget();

        attachListeners(currentTopic, currentMap);

        refreshNotes();
    }

    /**
     * Update the note display.
     */
    private void refreshNotes() {
        updateNoteLabel(currentTopic);
        updateButtonState(currentMap);
        updateEditor(currentTopic);
    }

    private void updateNoteLabel(TopicNodeBase topic) {
        if (noteText == null || noteText.isDisposed()) {
            return;
        }

        // Hidden when no topic is selected; getTopicNotes then yields empty text.
        noteText.setText(getTopicNotes(topic));
        noteText.setVisible(topic != null);
    }

    private void updateButtonState(TopicStyleHolder mindMap) {
        if (mindMap == null || recentNotesItem == null || recentNotesItem.isDisposed()) {
            return;
        }

        // The drop-down is enabled only while the map's recent-notes list is non-empty.
        recentNotesItem.setEnabled(!mindMap.getLayoutFactory().getRecentNotes().isEmpty());
    }

    /**
     * Update the notes editor.
     */
    private void updateEditor(TopicNodeBase topic) {

        if (noteEditor == null || noteEditor.isTextDisposed()) {
            return;
        }

        // With no topic the editor is emptied and disabled so nothing can be typed that saveNote
        // could not store.
        if (topic != null) {
            noteEditor.setEnabled(true);
            updatingText = true;
            if (topic.getAttributes() == null) {
                noteEditor.setText(EMPTY_TEXT);
            } else {
                noteEditor.setText(topic.getAttributes().getName());
            }

        } else {
            updatingText = true;
            noteEditor.setText(EMPTY_TEXT);
            noteEditor.setEnabled(false);
        }
        // The NOTES_FONT preference is re-read on every update, so a changed preference takes
        // effect at the next selection. Only a StyledTextPanel receives it.
        if (noteEditor instanceof StyledTextPanel) {
            String strFont = Activator.getDefault().getPluginPreferences().getString("NOTES_FONT"); //$NON-NLS-1$
            FontData fontData = new FontData(strFont);
            StyledTextPanel styledTextPanel = (StyledTextPanel) noteEditor;

            styledTextPanel.setFont(fontData);
        }
    }

    /**
     * The property names here must match those in attachListeners exactly, or listeners would pile
     * up on topics and maps.
     */
    private void detachListeners(TopicNodeBase topic, TopicStyleHolder mindMap) {
        if (topic != null) {
            // detatch the property listener

            topic.getNotifier().getSupport().removePropertyChangeListener("PROP_TOPIC_TEXT", //$NON-NLS-1$
                    topicTextListener);

            topic.getNotifier().getSupport().removePropertyChangeListener("PROP_TOPIC_NOTES", //$NON-NLS-1$
                    topicNotesListener);
        }

        if (mindMap != null) {
            mindMap.getLayoutFactory().getChangeSupport()
                    .removePropertyChangeListener("RECENT_NOTES", //$NON-NLS-1$
                            recentNotesListener);
        }
    }

    private void attachListeners(TopicNodeBase topic, TopicStyleHolder mindMap) {

        if (mindMap != null) {
            mindMap.getLayoutFactory().getChangeSupport()
                    .addPropertyChangeListener("RECENT_NOTES", //$NON-NLS-1$
                            recentNotesListener);
        }

        if (topic != null) {
            // attatch the property listener

            topic.getNotifier().getSupport().addPropertyChangeListener("PROP_TOPIC_NOTES", //$NON-NLS-1$
                    topicNotesListener);

            topic.getNotifier().getSupport().addPropertyChangeListener("PROP_TOPIC_TEXT", //$NON-NLS-1$
                    topicTextListener);
        }
    }

    /**
     * Despite its name this returns the label provider's text for the topic; the label uses it as
     * a title.
     */
    private String getTopicNotes(TopicNodeBase topic) {
        if (topic == null) {
            return EMPTY_TEXT;
        }

        return AppConstants.getLabelProvider().getText(topic);
    }

    /**
     * Saving here commits typed notes whenever a saveable part is registered with this view.
     */
    public void addSaveablePart(ISaveablePart part) {
        super.addSaveablePart(part);
        saveNote();
    }

    protected String getHelpId() {
        return NORMAL_CONTEXT_ID;
    }

    public ViewPanel getNoteEditor() {
        return noteEditor;
    }

    /*
     * @see org.eclipse.ui.part.WorkbenchPart#dispose()
     */
    public void dispose() {
        // Listeners are detached before the fields are cleared, since detaching needs the current
        // topic and map.
        detachListeners(currentTopic, currentMap);

        currentTopic = null;
        currentMap = null;
        noteText = null;
        recentNotesItem = null;

        if (noteEditor != null) {
            noteEditor.dispose();
            noteEditor = null;
        }

        super.dispose();
    }

    /**
     * Routes every global action this view creates through createAction, so each saves the note
     * before running.
     */
    @Override
    protected IAction createGlobalAction(int actionId) {
        return createAction(actionId);
    }

    private class DropDownListener implements Listener {
        public void handleEvent(Event event) {
            // Without a current map there is no recent-notes list to show, so the click is
            // ignored.
            if (currentMap == null) {
                return;
            }
            SearchPopup popup = new SearchPopup(recentNotesItem.getParent()
                                                               .getShell());
            popup.setContentProvider(new MindMapContentProvider());
            popup.setLabelProvider(AppConstants.getLabelProvider());
            popup.setSorter(new TopicSorter());
            popup.addListener(new TopicSelectionHandler());
            popup.setInput(currentMap);
            popup.showRelativeTo(getDropDownBounds());
        }

        /**
         * Tool item bounds are relative to the toolbar, and toDisplay converts only the origin.
         * For example, an item at (40, 2) in a toolbar whose origin is at display (500, 300)
         * becomes (540, 302), with width and height kept.
         */
        private Rectangle getDropDownBounds() {
            Rectangle r = recentNotesItem.getBounds();
            Point topLeft = recentNotesItem.getParent()
                                           .toDisplay(r.x, r.y);
            r.x = topLeft.x;
            r.y = topLeft.y;
            return r;
        }
    }

    private class TopicSorter extends ViewerSorter {

        /**
         * Sorts by timestamp, newest to oldest.
         */
        public int compare(Viewer viewer, Object first, Object second) {
            // Newest first: time1 = 10 and time2 = 20 returns 1, placing node2 first. Equal
            // timestamps also return 1, never 0. Both topics must have non-null attributes.
            if (first instanceof TopicNodeBase && second instanceof TopicNodeBase) {
                TopicNodeBase node1 = (TopicNodeBase) first;
                TopicNodeBase node2 = (TopicNodeBase) second;
                long time1 = node1.getAttributes().getTimestamp();
                long time2 = node2.getAttributes().getTimestamp();
                if (time1 > time2) {
                    return -1;
                }
                return 1;
            }
            return super.compare(viewer, first, second);
        }
    }

    private class TopicSelectionHandler implements SelectionCallback {
        public void onItemSelected(SelectionData info) {
            if (!(info.target instanceof TopicNodeBase)) {
                return;
            }
            TopicNodeBase topic = (TopicNodeBase) info.target;
            // The current note is saved before the selection moves, because changing selection
            // rebinds the editor to the chosen topic.
            saveNote();
            EditorContext context = getCurrentMap();
            if (context != null) {
                TreeNode part = context.getEditPartRegistry()
                                          .lookup(topic);
                if (part == null) {
                    // no edit part yet: run action 74, then look it up again
                    context.getTool()
                           .handleAction(74);
                    part = context.getEditPartRegistry()
                                  .lookup(topic);
                }
                if (part instanceof EditPartHost) {
                    Request request = new Request(6,
                            (EditPartHost) part);
                    context.getTool()
                           .handleRequest(request);
                }
            }
            // Focus returns to the note editor so the chosen topic's notes can be edited straight
            // away.
            setFocus();
        }
    }

    private class MindMapContentProvider extends ArrayContentProvider {
        /**
         * @see org.eclipse.jface.viewers.ArrayContentProvider#getElements(java.lang.Object)
         */
        public Object[] getElements(Object arg0) {
            // When the input is the map itself, the popup lists that map's recent notes instead.
            if (arg0 instanceof TopicStyleHolder) {
                arg0 = ((TopicStyleHolder) arg0).getLayoutFactory()
                                                .getRecentNotes();
            }
            return super.getElements(arg0);
        }
    }

    /**
     * Debounces saving: each modify event restarts the timer. When the timer fires, the provider
     * supplies a fresh NotesUpdateTask that calls saveNote.
     */
    private class NotesTextListener extends TimerController implements ModifyListener {
        public NotesTextListener() {
            super(TEXT_DELAY_MS);
            setProvider(new TopicSource() {
                public OnceRunnable getTarget() {
                    return new NotesUpdateTask();
                }
            });
        }

        public void modifyText(ModifyEvent e) {
            // Consumes the flag raised before a programmatic setText, so loading a topic's notes
            // is not saved back.
            if (updatingText) {
                updatingText = false;
                return;
            }

            MindMapEditor editor = getMindMapEditor();
            // When the editor is clean, the first edit is saved after 2 ms so it becomes dirty at
            // once. When it is missing or already dirty, text longer than one character waits 2000
            // ms, while "" or a single character saves after 2 ms.
            if (editor == null || editor.isDirty()) {
                String text = noteEditor.getText();
                if (text == null || text.length() > 1) {
                    setDelay(TEXT_DELAY_MS);
                } else {
                    setDelay(QUICK_DELAY_MS);
                }
            } else {
                setDelay(QUICK_DELAY_MS);
            }
            start();
        }
    }

    /**
     * Run by the timer when the delay expires; it simply commits the editor text through saveNote.
     */
    private class NotesUpdateTask extends OnceRunnable {
        protected void execute() {
            saveNote();
        }
    }
}
