/*
 * Base editor view that holds its editor model, an input object, a list of filters and one current
 * filter state. It refreshes itself whenever the input is replaced.
 */
package cn.telnevia.new_.context;

import cn.telnevia.connection.Notifier;
import cn.telnevia.new_.context.filter.ListenableFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractPart extends Notifier implements EditorView {

  private EditorModel parent;

  private Object data = null;

  private List<ListenableFilter> listeners5 = new ArrayList<ListenableFilter>();

  private ListenableFilter state = null;

  @Override
  public EditorModel getEditorModel() {
    return parent;
  }

  @Override
  public void setEditorModel(EditorModel model) {
    // The link goes both ways because the model is told about this view, so passing null throws a
    // NullPointerException.
    this.parent = model;
    model.setEditorView(this);
  }

  @Override
  public Object getInput() {
    return data;
  }

  @Override
  public void setInput(Object input) {
    this.data = input;
    // Every call triggers a full refresh(true), even when the same input object is passed again.
    refreshView();
  }

  protected void hookListeners() {
  }

  protected void refreshView() {
    refresh(true);
  }

  @Override
  public void setFocus2() {
    getContainer().setFocus();
  }

  @Override
  public void dispose() {
    // Disposes the model once and drops the link, so a second dispose call skips it.
    if (parent != null) {
      parent.dispose();
      parent = null;
    }
    super.dispose();
  }

  @Override
  public void addItem(ListenableFilter item) {
    if (listeners5 == null) {
      listeners5 = new ArrayList<ListenableFilter>();
    }
    listeners5.add(item);
  }

  @Override
  public List<ListenableFilter> getItems() {
    // The live list is returned, so callers that change it change this part's filters.
    return listeners5;
  }

  @Override
  public ListenableFilter getState() {
    return state;
  }

  // True when at least one filter has been added.
  @Override
  public boolean isEmpty() {
    return listeners5 != null && !listeners5.isEmpty();
  }

  @Override
  public void removeItem(ListenableFilter item) {
    listeners5.remove(item);
  }

  @Override
  public void setState(ListenableFilter state) {
    this.state = state;
  }

  @Override
  public void createPage(Composite container, int stack) {
  }

  @Override
  public void clearState() {
    // Only refreshes the view; the stored state filter is left as it is.
    this.refreshView();
  }
}
