/*
 * Icon part for a topic's associations. The icon is shown when the model reports isModified2. Its
 * visibility is refreshed on PROP_ASSOCIATION_ROOT changes, heard through a listener that is added
 * on activation and removed on deactivation. The tooltip lists the related topics, one label each
 * and sorted. Opening the view asks the active editor's EditorAdapter to show associations for
 * this topic part.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.Object.editor.EditorAdapter;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class AssociationFigure extends IconPart implements PropertyChangeListener {

	@Override
	protected int getTipIconIndex() {
		return 2;
	}

	@Override
	protected String getTipKey() {
		return "association.gif"; //$NON-NLS-1$
	}

	@Override
	protected boolean shouldShowIcon() {
		return getModel().isModified2();
	}

	@Override
	public IFigure getToolTip2(Point location) {
		IFigure figure = new Layer();
		figure.setBorder(new MarginBorder(2));
		figure.setLayoutManager(new ToolbarLayout(false));
		figure.add(new Label(Messages.AssociationIconTipPart_AssociatedWith));

		IFigure spacer = new Layer();
		spacer.setPreferredSize(new Dimension(1, 5));
		figure.add(spacer);

		// Requires the model to be a Topic; otherwise the cast throws.
		Set<TopicNodeBase> relations = ((Topic) getModel()).getBinding().collectGroup(getModel());
		// The default-locale Collator sorts the lines in locale order, and the set drops lines
		// that compare equal, so identical entries appear once.
		Set<String> titles = new TreeSet<String>(Collator.getInstance());

		for (TopicNodeBase relation: relations) {
			TopicNode other = (TopicNode) relation.getTextHolder();
			// Each line reads relation title, owner topic title, then text in brackets, e.g. "A -
			// B ( c )".
			titles.add(relation.getTitle() + " - " + //$NON-NLS-1$
					other.getOwnerTopic().getTitle() + " ( " +//$NON-NLS-1$
					other.getTextOrDefault() + " )");//$NON-NLS-1$
		}

		for (String title: titles) {
			Label label = new Label(title);
			label.setBorder(new MarginBorder(1, 1, 0, 1));
			figure.add(label);
		}
		return figure;
	}

	@Override
	protected org.eclipse.draw2d.IFigure createTipFigure() {
		// Returns null; the tooltip is built per location in getToolTip2.
		return null;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		onPropertyChange(evt.getPropertyName(), evt.getNewValue());
	}

	@Override
	protected void onActivate() {
		super.onActivate();
		getModel().getNotifier().addListener("PROP_ASSOCIATION_ROOT", this); //$NON-NLS-1$
	}

	@Override
	protected void onDeactivate() {
		// The listener is removed here, so a deactivated part no longer reacts to association
		// changes.
		getModel().getNotifier().removeListener("PROP_ASSOCIATION_ROOT", this); //$NON-NLS-1$
		super.onDeactivate();
	}

	@Override
	public void onPropertyChange(String prop, Object newValue) {
		if ("PROP_ASSOCIATION_ROOT".equals(prop)) { //$NON-NLS-1$
			updateIconVisibility();
		} else {
			super.onPropertyChange(prop, newValue);
		}
	}

	@Override
	public void openView() {
		getAssociationEditor().showAssociations(getTopicPart());
	}

	private EditorAdapter getAssociationEditor() {
		// Assumes an active window, page and editor, since a null anywhere in the chain throws;
		// getAdapter may also return null.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		return page.getActiveEditor().getAdapter(EditorAdapter.class);
	}
}
