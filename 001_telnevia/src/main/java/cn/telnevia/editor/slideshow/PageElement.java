/*
 * Contract for a preview element: it takes a model, builds its preview control, shows the given
 * content and is disposed.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.mindmap.ModelAccessor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface PageElement {

	void setPrintOptions(ModelAccessor model);

	Control createPreviewComposite(Composite parent, int style);

	void setContent(Object content);

	void dispose();

}
