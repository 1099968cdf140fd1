/*
 * Callback that receives a CommandEvent whenever a history reports a command change.
 */
package cn.telnevia.new_.undo;

public interface HistoryListener {
    void historyChanged(CommandEvent e);
}
