/*
 * Shows a popup MultiLineEditor over a tab of a MultiPageEditor's folder, filled with that tab's
 * title. Double-clicking a tab or calling showSelectedTip stores the tab as the popup's data and
 * centres the popup on it. When the popup reports a change, each registered TabChangeListener
 * receives the current page, the trimmed old title and the new text.
 */
package cn.telnevia.new_.colorpicker;

import cn.telnevia.Object.editor.TabChangeListener;
import cn.telnevia.new_.context.EditorPage;
import cn.telnevia.new_.context.MultiPageEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class TabFolderController {

    private MultiPageEditor editor;
    private List<TabChangeListener> listeners = null;
    private MultiLineEditor tipWindow = null;

    public TabFolderController(MultiPageEditor editor) {
        this.editor = editor;
        installListeners();
    }

    private void installListeners() {
        CTabFolder folder = editor.getContainerFolder();
        // A single popup is created here and reused for every tab.
        tipWindow = new MultiLineEditor(folder.getShell(), 2052);
        folder.addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent event) {
                CTabItem item = folder.getItem(new Point(event.x, event.y));
                if (null != item) {
                    showTipFor(item);
                }
            }
        });

        tipWindow.addEditorListener(new ElementListener.EmptyListener() {
            @Override
            public void onElementAdded(EditContext q) {
                // The -1 hints leave the size unconstrained, and two extra pixels of width are
                // added each time an element is added.
                Point point = tipWindow.computeSize(-1, -1, true);
                tipWindow.resizeToFit(point.x + 2, point.y);
            }

            @Override
            public void onElementChanged(EditContext q) {
                // The old title is read from the tab that showTipFor stored, so the popup must
                // have been shown before a change arrives. The page passed on is the editor's
                // current page, whichever tab was clicked.
                String s = ((CTabItem) tipWindow.getData()).getText().trim();
                notifyChanged((EditorPage) editor.getCurrentPage(), s, q.text);
            }
        });
    }

    public void addListener(TabChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(TabChangeListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    protected void notifyChanged(EditorPage page, String oldValue, String newValue) {
        if (listeners == null) {
            return;
        }
        for (TabChangeListener listener : listeners) {
            listener.onTabChanged(page, oldValue, newValue);
        }
    }

    private void showTipFor(CTabItem item) {
        // Open the popup editor centred on the tab, filled with the tab's title
        tipWindow.setData(item);
        Rectangle parentBounds = item.getBounds();

        // Maps the tab's corner from folder coordinates to display coordinates. Adding half the
        // width and height then gives the centre: a corner mapped to 300,220 on a tab of size
        // 80x24 centres at 340,232.
        Point topLeft = Display.getCurrent().map(item.getParent(), null, parentBounds.x, parentBounds.y);

        topLeft.x += parentBounds.width / 2;
        topLeft.y += parentBounds.height / 2;

        tipWindow.showCentered(topLeft, item.getText());
    }

    public void showSelectedTip() {
        // Looks up the tab whose folder index equals the current page's index.
        CTabItem item = editor.getContainerFolder().getItem(editor.getCurrentPage().getIndex());
        if (item != null) {
            showTipFor(item);
        }
    }
}
