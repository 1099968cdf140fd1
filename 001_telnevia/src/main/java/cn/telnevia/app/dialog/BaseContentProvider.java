/*
 * Flat tree content provider: every element reports no children and no parent, so a tree viewer
 * shows only top-level elements.
 */
package cn.telnevia.app.dialog;

import org.eclipse.jface.viewers.ITreeContentProvider;

public abstract class BaseContentProvider extends StructuredContentProviderBase
    implements ITreeContentProvider {
  public Object[] getChildren(Object parentElement) {
    return new Object[0];
  }

  public Object getParent(Object element) {
    return null;
  }

  public boolean hasChildren(Object element) {
    return false;
  }

}
