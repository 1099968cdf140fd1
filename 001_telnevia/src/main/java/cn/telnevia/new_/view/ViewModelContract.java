/*
 * Contract for views: expose a context, decide on events with accepts, handle them, and register
 * commands; ViewBase implements it.
 */
package cn.telnevia.new_.view;

import cn.telnevia.mindmap.ChangeNotifier;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.undo.Command;

public interface ViewModelContract extends ChangeNotifier {

	EditorModel getContext();

	boolean accepts(Event event);

	void handleEvent(Event event);

	void registerListener(Command command);

}
