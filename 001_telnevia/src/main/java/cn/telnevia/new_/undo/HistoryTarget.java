/*
 * Contract for an undo history: execute records commands, undo and redo move through them,
 * markSaved and isModified track a save point, and capacity can be read and set.
 */
package cn.telnevia.new_.undo;

import cn.telnevia.mindmap.ChangeNotifier;

public interface HistoryTarget extends ChangeNotifier {

    void addListener(HistoryListener listener);

    void removeListener(HistoryListener listener);

    int getCapacity();

    void setCapacity(int i);

    void execute(Command command);

    boolean canUndo();

    void undo();

    String currentText();

    boolean canRedo();

    void redo();

    String nextText();

    boolean isCurrentComposite();

    void duplicateTop();

    String getText();

    boolean isModified();

    void markSaved();

    void clear();

}
