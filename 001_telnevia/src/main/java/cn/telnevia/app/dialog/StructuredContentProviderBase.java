/*
 * Gives JFace content providers empty dispose and inputChanged, so subclasses only implement
 * getElements.
 */
package cn.telnevia.app.dialog;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public abstract class StructuredContentProviderBase implements
    IStructuredContentProvider {
  public void dispose() {
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  }

}
