/*
 * Size-limited history store whose cursor steps backwards with previous() and forwards with
 * next().
 */
package cn.telnevia.new_.undo;

import cn.telnevia.mindmap.ChangeNotifier;

public interface HistoryBuffer extends ChangeNotifier {

    int getSize();

    void setSize(int size);

    boolean hasPrevious();

    boolean hasNext();

    Object previous();

    Object next();

    void clear();
}
