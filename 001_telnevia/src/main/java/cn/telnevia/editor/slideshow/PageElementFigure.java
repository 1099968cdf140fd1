/*
 * A base preview element that renders each child of the content, as chosen by the filter, through
 * renderTopic into a thumbnail canvas. setContent needs both the model from setPrintOptions and
 * the canvas from createPreviewComposite; without either it does nothing. Listeners added through
 * addPropertyListener belong to the current model and are removed when the model is replaced or
 * the element is disposed.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.mindmap.ModelAccessor;
import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.Object.page.KeyedPropertyListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class PageElementFigure implements PageElement {

	private ModelAccessor model = null;

	private ThumbnailCanvas contentHost = null;

	private List<KeyedPropertyListener> propertyListeners = null;

	public void setPrintOptions(ModelAccessor model) {
		// The old model's listeners are removed first, so they stop reacting to a model no longer
		// shown. Then bindProperties lets subclasses register on the new one, and a null model
		// only unbinds.
		if (this.model != null)
			releaseModel(this.model);
		this.model = model;
		if (model != null)
			bindProperties(model.getProperties());
	}

	protected Object getModel() {
		return model;
	}

	public Control createPreviewComposite(Composite parent, int style) {
		contentHost = new ThumbnailCanvas(parent, style);
		setupViewer();
		return contentHost.getCanvas();
	}

	protected void setupViewer() {
	}

	protected ThumbnailCanvas getContentHost() {
		return contentHost;
	}

	public void setContent(Object content) {
		if (model == null || contentHost == null)
			return;
		// The old contents are cleared before the children are rendered again, so repeated calls
		// do not pile up figures.
		reset(content);
		for (Object child : model.filterChildren(content, getFilter())) {
			renderTopic(model.findData(child));
		}
	}

	protected void reset(Object content) {
		contentHost.clearContents();
	}

	protected IFilter getFilter() {
		return null;
	}

	protected abstract void renderTopic(TopicData model);

	protected void bindProperties(PropertyMap properties) {
	}

	protected void addPropertyListener(PropertyMap properties, KeyedPropertyListener listener) {
		if (propertyListeners == null)
			propertyListeners = new ArrayList<KeyedPropertyListener>();
		propertyListeners.add(listener);
		properties.getChangeSupport().addPropertyChangeListener(listener.getKey(), listener);
	}

	protected void releaseModel(Object model) {
		if (propertyListeners != null) {
			// The listener list belongs to a single model. The listeners are removed from that
			// model's change support and the list is dropped.
			PropertyMap properties = ((ModelAccessor) model).getProperties();
			for (KeyedPropertyListener listener : propertyListeners)
				properties.getChangeSupport().removePropertyChangeListener(listener.getKey(), listener);
			propertyListeners = null;
		}
	}

	public void dispose() {
		if (model != null) {
			releaseModel(model);
			model = null;
		}
		if (contentHost != null) {
			contentHost.dispose();
			contentHost = null;
		}
	}

}
