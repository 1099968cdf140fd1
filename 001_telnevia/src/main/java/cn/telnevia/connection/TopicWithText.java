/*
 * Holds text through a RootTopic that is created with this holder and that owns both the title and
 * the child topics. Setting the text updates the root topic's title and fires PROP_TOPIC_TEXT with
 * the old and new values. The figure list and the change notifier are created on first request,
 * and dispose releases the root topic.
 */
package cn.telnevia.connection;

import cn.telnevia.observable.ObservableArrayList;
import cn.telnevia.observable.ObservableListApi;
import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.mindmap.topic.TextHolder;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;

public class TopicWithText extends BaseObject implements TextHolder {

    private RootTopic         text  = null;
    private ChangeNotifier           notifier           = null;
    private ObservableListApi<TopicFigure> listeners3 = null;

    public TopicWithText() {
        super();
        text = new RootTopic( this );
    }

    public TopicWithText( String title ) {
        this();
        text.setTitle( title );
    }

    public String getText() {
        return text.getTitle();
    }

    /**
     * The old title is read before the new one is set, so the event carries both values.
     */
    public void setText( String newText ) {
        String oldText = text.getTitle();
        text.setTitle( newText );
        getNotifier().firePropertyChange( "PROP_TOPIC_TEXT", oldText, newText );
    }

    public ObservableListApi<TopicNodeBase> getTopics() {
        return text.getChildTopics();
    }

    public TopicNodeBase getModel2() {
        return text;
    }

    @Override
    public void dispose() {
        if( text != null ) {
            text.dispose();
            text = null;
        }
        super.dispose();
    }

    /**
     * The list is created on the first call, so callers never receive null.
     */
    public ObservableListApi<TopicFigure> getFigureList() {
        if( listeners3 == null )
            listeners3 = new ObservableArrayList<>();
        return listeners3;
    }

    /**
     * The notifier is created on the first call and reused after that, with this holder as its
     * source.
     */
    public ChangeNotifier getChangeNotifier() {
        if( notifier == null ) {
            notifier = new ChangeNotifier( this );
        } 
        return notifier;
    }

}
