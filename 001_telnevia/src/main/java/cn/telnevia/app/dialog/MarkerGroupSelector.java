/*
 * Shows the markers of one marker group as a checkable table and keeps a list of the ones the user
 * leaves checked. The constructor builds the table and attaches the content and label providers.
 * setMarkerGroup then supplies a group whose property map values become the rows, checks every row
 * and fills selectedMarkers with the same values. Checkbox clicks afterwards add items to that
 * list or remove them, and getSelectedMarkers returns the list itself.
 */
package cn.telnevia.app.dialog;

import java.util.ArrayList;
import java.util.List;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.PropertyOwner;
import cn.telnevia.new_.graphics.ImageUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

public class MarkerGroupSelector {
  /**
   * Shared icon descriptor; the label provider registers it under one fixed key and reuses that
   * image for every row.
   */
  public static ImageDescriptor addMarkerImage = ImageRegistry2
      .getImageDescriptor("add_marker.gif");
  private TableViewer tableViewer = null;
  /**
   * Mirrors the checked rows and is handed out as this same object, so later checkbox clicks
   * change what callers already hold.
   */
  private List<Branch> selectedMarkers = new ArrayList<Branch>();

  private IStructuredContentProvider contentProvider = new StructuredContentProviderBase() {
    // The viewer input must be a PropertyOwner; its property map values become the rows, in that
    // map's iteration order.
    public Object[] getElements(Object markerGroup) {
      return ((PropertyOwner) markerGroup).getProperties().values().toArray();
    }
  };

  private ILabelProvider labelProvider = new LabelProvider() {
    public String getText(Object element) {
      return ((Branch) element).getName();
    }

    public Image getImage(Object element) {
      return ImageUtil.getOrRegisterImage("marker_pref_group", addMarkerImage);
    }
  };

  public MarkerGroupSelector(Composite parent) {
    createTable(parent);
    tableViewer.setLabelProvider(labelProvider);
    tableViewer.setContentProvider(contentProvider);
  }

  public void createTable(Composite parent) {
    tableViewer = new TableViewer(parent, SWT.SINGLE | SWT.CHECK | SWT.BORDER);
    tableViewer.getTable().setLinesVisible(false);
    tableViewer.getTable().setLayoutData(
        new GridData(GridData.FILL_BOTH));
    ((GridData) tableViewer.getTable().getLayoutData()).heightHint = 150;

    tableViewer.getTable().addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        // Only checkbox toggles carry detail CHECK, so merely selecting a row leaves the list
        // unchanged.
        if (event.detail == SWT.CHECK) {
          TableItem item = (TableItem) event.item;
          if (item.getChecked()) {
            selectedMarkers.add((Branch) item.getData());
          } else {
            // remove matches by equals and drops the first equal item; if no item matches, nothing
            // changes.
            selectedMarkers.remove(item.getData());
          }
        }
      }
    });
  }

  public void setMarkerGroup(PropertyOwner group) {
    tableViewer.setInput(group);
    // Reset to every marker of the new group, matching the loop below that checks every row, so a
    // group always starts fully selected.
    selectedMarkers.clear();
    selectedMarkers.addAll(group.getProperties()
        .values());
    TableItem[] items = tableViewer.getTable().getItems();
    for (int i = 0; i < items.length; i++) {
      items[i].setChecked(true);
    }
  }

  public List<Branch> getSelectedMarkers() {
    return selectedMarkers;
  }
}
