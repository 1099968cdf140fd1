/*
 * Shows and edits the note text of the topic selected in the active mind map editor.
 * createPartControl builds a title label above a wrapping text area, then hands over to the base
 * class so the first selection update finds both widgets ready. On every selection change,
 * selectionChanged moves a "PROP_TOPIC_TEXT" property listener from the former topic to the new
 * one, then fills the label and text, or disables the text when no topic is selected. When the
 * text area loses focus, commitText compares the typed text with the stored note and sends any
 * change as a HandlerPacket through the diagram context.
 */
package cn.telnevia.app.views;

import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editor.registry.HandlerPacket;
import cn.telnevia.Object.editor.tool.MindMapNormalContext;
import cn.telnevia.Object.notes.util.NoteText;
import cn.telnevia.app.Activator;
import cn.telnevia.connection.StampedText;
import cn.telnevia.connection.Topic;
import cn.telnevia.editor.tool.Tool;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.graphics.FontUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This view displays topics' notes of selected topics.
 */
public class NotesView extends AbstractMindMapView {
    /**
     * ID of the notes view
     */
    public static final String NOTES_VIEW_ID = "cn.telnevia.standard.views.notes";//$NON-NLS-1$

    /**
     * maximum length of the notes text
     */
    private static final int MAX_TEXT_LENGTH = 5000;

    /**
     * empty text constant
     */
    public static final String EMPTY_TEXT =  "" ; //$NON-NLS-1$

    /**
     * Topics' label formatted
     */
    private Label titleLabel = null;

    /**
     * editable notes text part.
     */
    private StyledText notesText = null;

    /**
     * Topic change listener
     */
    private PropertyChangeListener topicListener = null;

    /*
     * (non-Javadoc)
     * @see cn.telnevia.app.views.AbstractMindMapView#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createPartControl(Composite parent) {
        parent.setBackground(ColorConstants.white);

        titleLabel = new Label(parent, SWT.NONE);
        titleLabel.setBackground(parent.getBackground());
        titleLabel.setFont(FontUtil.getFont("(Times New Roman,14,b)")); //$NON-NLS-1$
        titleLabel.setForeground(Display.getCurrent().getSystemColor(
            SWT.COLOR_WIDGET_DARK_SHADOW));

        notesText = new StyledText(parent, SWT.WRAP | SWT.V_SCROLL
                | SWT.MULTI | SWT.H_SCROLL | SWT.BORDER);
        // Layout
        GridLayout containerLayout = new GridLayout();
        // A default GridLayout has one column, so the label sits above the text area; the label
        // fills only the width and the text area takes the rest of the space.
        parent.setLayout(containerLayout);

        titleLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        notesText.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Listener
        notesText.addFocusListener(new FocusAdapter(){
            // Edits are committed only when focus leaves the text area, not on each keystroke.
            public void focusLost(FocusEvent e) {
                commitText();
            }
        });

        // Attached only to the selected topic's notifier; it rebuilds the title from the event
        // source, which it casts to TopicNodeBase.
        topicListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateTopics(getTopics());
                titleLabel.setText(formatTopicLabel((TopicNodeBase) evt.getSource()));
            }
        };

        // Caps the note at 5000 characters while the user types.
        notesText.setTextLimit(MAX_TEXT_LENGTH);

        // set font
        try {
            // The font comes from the plugin preference NOTES_FONT; if the stored string cannot be
            // parsed into FontData, the exception is swallowed and the widget keeps its default
            // font.
            setNotesFont(new FontData(Activator.getDefault().
                getPluginPreferences().getString("NOTES_FONT"))); //$NON-NLS-1$

        } catch (Exception e) {
            //just use default font.
        }

        // Must come last: the base method calls selectionChanged for the active editor, and this
        // class's override writes to titleLabel and notesText, which must already exist.
        super.createPartControl(parent);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    public void setFocus() {
        notesText.setFocus();
    }

    /**
     * Get selected topic item
     * @return the selected topic item
     */
    protected MindMapNormalContext getSelectedTopicItem() {
        EditorContext context = this.getCurrentMap();
        if (context != null) {
            // Only the command at index 1 is used, and only when it is a MindMapNormalContext; any
            // other case yields null.
            Tool tool = context.getCommand(1);
            if (tool instanceof MindMapNormalContext) {
                return (MindMapNormalContext) tool;
            }
        }
        return null;
    }

    /**
     * Format label for a topic.
     * @param topic the label instance
     * @return the label string
     */
    private String formatTopicLabel(TopicNodeBase topic) {
        // With numbering "1.2" and title "Intro", the result is "1.2 Intro"; with empty numbering
        // it is just "Intro".
        String ret = ((Topic) topic).getNumberingLabel();
        if (ret != null && !"".equals(ret)) {
            ret = ret + " "; //$NON-NLS-1$
        }
        return ret + topic.getTitle();
    }

    /**
     * Gets the topics handled by this view.
     * @return always <code>null</code>
     */
    private List<TopicNodeBase> getTopics() {
        return null;
    }

    /**
     * Do commit current text
     */
    private void commitText() {
        String text = notesText.getText();
        List<TopicNodeBase> topics = this.getTopics();
        TopicNodeBase topic = getSelectedTopic();

        // Nothing is committed without a selected topic and a topic list to update.
        if (topic == null || getTopics() == null) {
            return;
        }

        // An unchanged note sends no command and leaves the listener registered.
        if(topic.getAttributes() != null
                && NoteText.sameText(topic.getAttributes().getName(), text)) {
            return;
        }

        topics.remove(topic);

        // Empty text sends a packet with null attributes; non-empty text is wrapped in a
        // StampedText and the topic is added back to the list.
        if (text == null || "".equals(text)) {//$NON-NLS-1$
            this.executeCommand(null);
        } else {
            this.executeCommand(new StampedText(notesText.getText()));
            topics.add(topic);
        }
        this.updateTopics(topics);

        // After a commit, the topic stops forwarding text changes to this view.
        topic.getNotifier().getSupport().removePropertyChangeListener(
            "PROP_TOPIC_TEXT", topicListener); //$NON-NLS-1$
    }

    /**
     * Topic command operation
     * @param stampedText the text attribute string
     */
    private void executeCommand(Attributes stampedText) {
        getDiagramContext().handleRequest(
            new HandlerPacket(stampedText));
    }
    
    /**
     * method stub
     * @param topics the list of topics
     */
    private void updateTopics(List<TopicNodeBase> topics) {
        
    }

    
    /*
     * (non-Javadoc)
     * @see cn.telnevia.app.views.AbstractMindMapView#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // Read before super replaces the current selection, because getSelectedTopic always reads
        // the current selection.
        TopicNodeBase formerTopic = getSelectedTopic();
        if (formerTopic != null) {
            formerTopic.getNotifier().getSupport().removePropertyChangeListener(
                "PROP_TOPIC_TEXT", topicListener); //$NON-NLS-1$
        }

        super.selectionChanged(part, selection);

        // A null part comes from clearSelection, including the call made during dispose after
        // notesText was set to null, so no widget is touched here.
        if (part == null) {
            return;
        }

        updateTopics(getTopics());
        TopicNodeBase topic = getSelectedTopic();
        if (topic != null) {
            notesText.setEnabled(true);
            topic.getNotifier().getSupport().addPropertyChangeListener(
                "PROP_TOPIC_TEXT", topicListener); //$NON-NLS-1$
            titleLabel.setText(formatTopicLabel(topic));
            // A topic without attributes shows an empty note instead of passing null to setText.
            if (topic.getAttributes() == null) {
                notesText.setText(EMPTY_TEXT);
            } else {
                notesText.setText(topic.getAttributes().getName());
            }
        } else {
            // Disabled so nothing can be typed while there is no topic to store it in.
            notesText.setEnabled(false);
            titleLabel.setText(EMPTY_TEXT);
            @SuppressWarnings("unused")
            Object stampedText = null;
            notesText.setText(EMPTY_TEXT);
        }
    }

    /**
     * Set the font used in notes view
     * @param fontData
     *            the new font information
     */
    public void setNotesFont(FontData fontData) {
        notesText.setFont(FontUtil.getFont(fontData));
        // Relayout so the parent recomputes sizes for the new font's metrics.
        notesText.getParent().layout();
    }

    /*
     * (non-Javadoc)
     * @see cn.telnevia.app.views.AbstractMindMapView#dispose()
     */
    @Override
    public void dispose() {
        // Null check covers a view disposed before createPartControl ran.
        if (notesText != null) {
            notesText.dispose();
            notesText = null;
        }

        super.dispose();
    }
}
