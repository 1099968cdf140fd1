/*
 * Provides the outline view for a mind-map editor, switching a PageBook between one tree viewer
 * per map and a single viewer for the whole workbook document. Viewers are created lazily and
 * cached, the per-map ones keyed by TopicStyleHolder, and the showMap flag together with
 * currentMap decides which viewer answers selection, title and edit requests. A page-change
 * listener on the editor tracks the current map, and the two menu and toolbar actions flip the
 * mode through showMap(boolean). Double-clicking a tree item opens an inline text field whose
 * committed text is passed to the active viewer's TopicOperations.
 */
package cn.telnevia.Object.submap.outline;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.context.EditorPage;
import cn.telnevia.new_.outline.OutlinePage;
import cn.telnevia.new_.undo.HistoryTarget;
import cn.telnevia.new_.workbench.SetFlagAction;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.PageBook;

public class MapOutlinePage extends OutlinePage {

  private MindMapEditor editor = null;
  private PageBook pageBook = null;
  private MapTreeViewer workbookViewer = null;
  /**
   * Created on first getViewers call and reset to null by dispose, so callers other than dispose
   * go through getViewers.
   */
  private Map<TopicStyleHolder, MapTreeViewer> viewers = null;

  private boolean showMap = true;
  /**
   * Set from the editor page input at createControl and from page-change events; stays null when
   * the page offers no TopicStyleHolder.
   */
  private TopicStyleHolder currentMap = null;

  public static ImageDescriptor fileIcon = ImageRegistry2
      .getImageDescriptor("outline_file.gif"); //$NON-NLS-1$
  public static ImageDescriptor fileIconDisabled = ImageRegistry2
      .getDisabledImageDescriptor("outline_file.gif"); //$NON-NLS-1$

  public static ImageDescriptor mapIcon = ImageRegistry2
      .getImageDescriptor("outline_map.gif"); //$NON-NLS-1$
  public static ImageDescriptor mapIconDisabled = ImageRegistry2
      .getDisabledImageDescriptor("outline_map.gif"); //$NON-NLS-1$

  private IAction showMapAction = new Action(OutlineMessages.MapOutlinePage_ShowMap,
      mapIcon) {

    @Override
    public void run() {
      showMap(true);
    }
  };

  private IAction showWorkbookAction = new Action(
      OutlineMessages.MapOutlinePage_ShowWorkbook, fileIcon) {

    @Override
    public void run() {
      showMap(false);
    }
  };

  public MapOutlinePage(final MindMapEditor editor) {
    this.editor = editor;
    editor.addPageChangedListener(new IPageChangedListener() {

      @Override
      public void pageChanged(PageChangedEvent event) {
        // Events arriving before createControl or after the page book is disposed are ignored.
        if (pageBook == null || pageBook.isDisposed())
          return;

        // A page without a TopicStyleHolder adapter sets currentMap to null and, in map mode,
        // leaves the previously shown tree in place.
        if (event.getSelectedPage() instanceof EditorPage) {
          TopicStyleHolder map = ((EditorPage) event.getSelectedPage()).getAdapter(TopicStyleHolder.class);
          currentMap = map;
          if (showMap && currentMap != null) {
            showMapPage(currentMap);
          } else if (!showMap) {
            showWorkbookPage();
          }
        }
      }
    });
  }

  public HistoryTarget getMapModel() {
    return editor.getModel();
  }

  public Map<TopicStyleHolder, MapTreeViewer> getViewers() {
    if (viewers == null)
      viewers = new HashMap<TopicStyleHolder, MapTreeViewer>();
    return viewers;
  }

  @Override
  public void createControl(Composite parent) {
    pageBook = new PageBook(parent, SWT.NONE);

    Object selection = editor.getCurrentPage().getInput();
    if (selection instanceof TopicStyleHolder)
      currentMap = (TopicStyleHolder) selection;

    if (showMap) {
      showMapPage(currentMap);
    } else {
      showWorkbookPage();
    }

    // configureActions runs after the page book exists because it calls showMap(true), which may
    // show a page; this also resets the outline to map mode each time the control is created.
    configureActions();
  }

  private MapTreeViewer createViewer() {
    final MapTreeViewer viewer = new MapTreeViewer();
    // The tree lives inside pageBook so showPage can later switch to it.
    viewer.createPage(pageBook, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
    viewer.getController().setPrintSettings(getMapModel());
    viewer.addSelectionChangedListener(this);
    viewer.getTree().addListener(SWT.MouseDoubleClick, new Listener() {
      @Override
      public void handleEvent(Event event) {
        editTreeItem(viewer.getTree());
      }
    });
    return viewer;
  }

  private void configureActions() {
    IActionBars bars = getSite().getActionBars();
    setGlobalAction(bars, ActionFactory.UNDO.getId(), 24);
    setGlobalAction(bars, ActionFactory.REDO.getId(), 23);

    showWorkbookAction.setId("outline.file"); //$NON-NLS-1$
    showWorkbookAction
        .setToolTipText(OutlineMessages.MapOutlinePage_ShowWorkbook);
    showWorkbookAction.setDisabledImageDescriptor(fileIconDisabled);

    showMapAction.setId("outline.map"); //$NON-NLS-1$
    showMapAction.setToolTipText(OutlineMessages.MapOutlinePage_ShowMap);
    showMapAction.setDisabledImageDescriptor(mapIconDisabled);

    showMap(true);

    bars.getMenuManager().add(showWorkbookAction);
    bars.getMenuManager().add(showMapAction);
    bars.getToolBarManager().add(showWorkbookAction);
    bars.getToolBarManager().add(showMapAction);
  }

  /**
   * Routes a global action id to a SetFlagAction built with the given flag; undo uses 24 and redo
   * 23.
   */
  private void setGlobalAction(IActionBars bars, String actionID, int flag) {
    bars.setGlobalActionHandler(actionID, new SetFlagAction(flag));
  }

  @Override
  public void setFocus() {
    pageBook.setFocus();
  }

  @Override
  public Control getControl() {
    return pageBook;
  }

  @Override
  public ISelection getSelection() {
    // Map mode with a current map reads that map's cached viewer and returns EMPTY if none exists
    // yet; map mode with no current map falls to the else branch and uses the workbook viewer if
    // it exists.
    if (showMap && currentMap != null) {
      MapTreeViewer viewer = getViewers().get(currentMap);
      if (viewer != null)
        return viewer.getSelection();
    } else if (workbookViewer != null)
      return workbookViewer.getSelection();

    return StructuredSelection.EMPTY;
  }

  @Override
  public void setSelection(ISelection selection) {
    // Chooses the target viewer with the same rules as getSelection; with no viewer the call does
    // nothing.
    if (showMap && currentMap != null) {
      MapTreeViewer viewer = getViewers().get(currentMap);
      if (viewer != null)
        viewer.setSelection(selection);
    } else if (workbookViewer != null)
      workbookViewer.setSelection(selection);
  }

  @Override
  public void dispose() {
    // Disposes every cached viewer and nulls the fields, so a later getViewers starts with an
    // empty map.
    if (viewers != null) {
      for (MapTreeViewer viewer : viewers.values()) {
        viewer.dispose();
      }
      viewers.clear();
      viewers = null;
    }

    if (workbookViewer != null) {
      workbookViewer.dispose();
      workbookViewer = null;
    }

    currentMap = null;

    super.dispose();
  }

  private MapElement getWorkbookModel() {
    return editor.getDocument();
  }

  /**
   * Takes the active viewer's current command, which must be a TopicOperations, then sends the
   * item text as a note for TopicItem rows or as a marker for TopicTreePart rows; other rows and a
   * missing viewer or command are ignored.
   */
  public void updateTopic(TreeItem item) {
    TopicOperations operations = null;
    if (showMap && currentMap != null) {
      MapTreeViewer viewer = getViewers().get(currentMap);
      if (viewer != null)
        operations = (TopicOperations) viewer.getController()
            .getCurrentCommand();
    } else if (workbookViewer != null) {
      operations = (TopicOperations) workbookViewer.getController()
          .getCurrentCommand();
    }
    if (operations == null)
      return;

    if (item.getData() instanceof TopicItem)
      operations.addNote(item, item.getText());
    else if (item.getData() instanceof TopicTreePart) {
      operations.addMarker(item, item.getText());
    }
  }

  public void setRootTitle(String title) {
    Tree tree = null;
    if (showMap && currentMap != null) {
      MapTreeViewer viewer = getViewers().get(currentMap);
      if (viewer != null)
        tree = viewer.getTree();
    } else if (workbookViewer != null) {
      tree = workbookViewer.getTree();
    }
    if (tree == null || tree.isDisposed())
      return;
    // Requires the tree to have at least one item; the first item is treated as the root and
    // retitled.
    tree.getItem(0).setText(title);
  }

  public boolean isShowingMap() {
    return showMap;
  }

  /**
   * Records the mode and checks exactly one of the two actions; map mode with no current map
   * leaves the visible page unchanged.
   */
  public void showMap(boolean show) {
    this.showMap = show;
    showMapAction.setChecked(show);
    showWorkbookAction.setChecked(!show);
    if (show && currentMap != null) {
      showMapPage(currentMap);
    } else if (!show) {
      showWorkbookPage();
    }
  }

  /**
   * Creates, fills and caches a viewer the first time a map is shown; later calls reuse it, so
   * each map keeps one viewer until dispose.
   */
  private void showMapPage(TopicStyleHolder map) {
    MapTreeViewer viewer = getViewers().get(map);
    if (viewer == null) {
      viewer = createViewer();
      viewer.setInput(map);
      getViewers().put(map, viewer);
    }
    pageBook.showPage(viewer.getTree());
  }

  /**
   * The workbook viewer takes the editor document as input and, once created, is reused until
   * dispose.
   */
  private void showWorkbookPage() {
    if (workbookViewer == null) {
      workbookViewer = createViewer();
      workbookViewer.setInput(getWorkbookModel());
    }
    pageBook.showPage(workbookViewer.getTree());
  }

  private void editTreeItem(Tree tree) {
    TreeEditor editor = new TreeEditor(tree);
    // Only the first selected item is edited, and only when its data is a TopicItem or
    // TopicTreePart.
    if (tree.getSelection().length == 0)
      return;
    final TreeItem selected = tree.getSelection()[0];
    if (!(selected.getData() instanceof TopicItem)
        && !(selected.getData() instanceof TopicTreePart))
      return;
    editor.horizontalAlignment = SWT.LEFT;
    editor.grabHorizontal = true;
    editor.minimumWidth = 50;
    final Text textField = new Text(tree, SWT.BORDER);
    textField.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_IBEAM));
    editor.setEditor(textField, selected);
    // Kept so Escape can restore the text shown before editing.
    final String originalText = selected.getText();
    textField.setText(originalText);
    textField.setFocus();
    textField.selectAll();
    // Losing focus commits like Enter: the text is written to the item, passed to updateTopic, and
    // the field is disposed.
    textField.addFocusListener(new FocusAdapter() {

      @Override
      public void focusLost(FocusEvent e) {
        selected.setText(textField.getText());
        updateTopic(selected);
        textField.dispose();
      }
    });
    textField.addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent event) {
        switch (event.character) {
          case SWT.CR:
            selected.setText(textField.getText());
            updateTopic(selected);
            textField.dispose();
            break;
          case SWT.ESC:
            // Escape restores the item text without calling updateTopic.
            selected.setText(originalText);
            textField.dispose();
            break;
          default:
            break;
        }
      }
    });
  }
}
