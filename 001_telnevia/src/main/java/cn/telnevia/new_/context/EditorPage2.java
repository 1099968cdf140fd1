package cn.telnevia.new_.context;

import cn.telnevia.mindmap.ChangeNotifier;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * One tab of a MultiPageEditor. The editor adds this page's viewer canvas as the tab control and
 * switches the active flag whenever the selected tab changes.
 */
public interface EditorPage2 extends ChangeNotifier, IAdaptable {
    String getTitle();

    void setTitle(String title);

    int getIndex();

    void setIndex(int index);

    void attach(MultiPageEditor editor, Object control);

    MultiPageEditor getEditor();

    boolean isActive();

    void setActive(boolean active);

    /**
     * The returned viewer's canvas becomes the tab control, and its editor model receives the
     * editor's history target.
     */
    Scrollable getViewer();

    /**
     * Invoked by the multi-page editor when the page is created.
     *
     * @param parent the parent composite.
     */
    void createControl(Composite parent);

    void reveal();

    ISelectionProvider getSelectionProvider();

    Object getInput();

    /**
     * Lays out the page after the pages were reordered.
     */
    void layoutPage();
}
