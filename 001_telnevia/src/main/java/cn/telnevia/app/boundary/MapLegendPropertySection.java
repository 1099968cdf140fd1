/*
 * Shows a check button that toggles the map legend and a toolbar item that resets it, kept in step
 * with the ChangeNotifier reached through the first selected TopicStyleHolder. Button actions
 * become Request objects passed to applyItem, while events from the model reach modelListener,
 * which calls refresh to redraw both controls from currentModel. setSelection attaches
 * modelListener to the found model and unbindSelection detaches it, so currentModel is always the
 * model carrying the listener. The reset image is created in createControls and freed in dispose.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.model.class_.Observer;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.Object.editpart.branch.ClassPart;
import cn.telnevia.new_.properties.PropertySheet;
import cn.telnevia.new_.properties.PropertyToolkit;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.model.SelectionRequest;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPart;

public class MapLegendPropertySection extends AbstractChoicePropertySection {

	private Button showLegendButton;

	private ToolItem resetItem;

	/**
	 * Model that modelListener is attached to; null while no model is bound.
	 */
	private ChangeNotifier currentModel = null;

	public String getTitle() {
		return Messages.MapLegendPropertySection_Legend;
	}

	@Override
	public void createControls(Composite parent, PropertySheet view,
			 PropertyToolkit toolkit) {
		super.createControls(parent, view, toolkit);

		showLegendButton = toolkit.createButton(parent,
				Messages.MapLegendPropertySection_ShowLegend, SWT.CHECK);
		showLegendButton.addSelectionListener(createToggleListener());

		ToolBar bar = toolkit.createToolBar(parent);
		resetItem = new ToolItem(bar, SWT.PUSH);
		// This section owns the created image, and SWT images are not freed automatically, so
		// dispose releases it.
		resetImage = ImageRegistry2.getDescriptor("synced.gif").createImage(); //$NON-NLS-1$
		resetItem.setImage(resetImage);
		resetItem.setToolTipText(Messages.MapLegendPropertySection_ResetLegend);
		resetItem.addSelectionListener(createResetListener());

		// Two columns place the check button on the left and the toolbar on the right.
		toolkit.createLayoutFactory().numColumns(2)
				.applyTo(parent);

		GridDataFactory factory = MapConstants.getGridDataFactory();
		// The copy gets the end alignment, so the button's layout from factory is not changed by
		// it.
		GridDataFactory factory2 = factory.copy().grab(false, false);

		factory.applyTo(showLegendButton);
		factory2.align(SWT.END, SWT.CENTER).applyTo(bar);
	}

	private SelectionListener createResetListener() {
		// Both ordinary and default selection run the same reset.
		return new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				resetLegend();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				resetLegend();
			}
		};
	}

	protected void resetLegend() {
		// The request's child is the ClassPart registered for currentModel in the editor's edit
		// part registry.
		Request request = new SelectionRequest(42);
		request.addChild((ClassPart) getEditorContext().getEditPartRegistry()
				.lookup(currentModel));

		applyItem(request);
	}

	private SelectionListener createToggleListener() {
		return new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				toggleLegend();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				toggleLegend();
			}
		};
	}

	protected void toggleLegend() {
		// The button has already changed state when this runs, so a checked box sends request 160
		// and an unchecked box sends 161.
		boolean shown = showLegendButton.getSelection();
		applyItem(new Request(shown ? 160 : 161));
	}

	@Override
	public void setFocus() {
		showLegendButton.setFocus();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		// The buttons are set from the new selection before the superclass handles it; when no
		// model is found, they keep their previous state.
		final ChangeNotifier diagram = findModel(selection);
		if (diagram != null) {
			updateButtons(diagram);
		}

		super.selectionChanged(part, selection);
	}

	private void updateButtons(ChangeNotifier diagram) {
		showLegendButton.setSelection(diagram.isLegendVisible());
		// Resetting only makes sense for a visible legend that has a position
		resetItem.setEnabled(diagram.isLegendVisible()
				&& diagram.getSelection() != null);
	}

	/**
	 * Returns null when the selection holds no TopicStyleHolder first element.
	 */
	private ChangeNotifier findModel(ISelection selection) {
		TopicStyleHolder h = getFirstSelected(selection);
		if (h == null) {
			return null;
		}
		return h.getChangeNotifier();
	}

	/**
	 * The first element is cast to TopicStyleHolder, so another element type throws
	 * ClassCastException.
	 */
	private TopicStyleHolder getFirstSelected(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			return (TopicStyleHolder) ((IStructuredSelection) selection)
					.getFirstElement();
		}
		return null;
	}

	/**
	 * updateButtons dereferences its argument, so this relies on setSelection having bound a
	 * non-null currentModel.
	 */
	public void refresh() {

		updateButtons(currentModel);
	}

	private Image resetImage;

	@Override
	protected void setSelection(ISelection selection) {

		currentModel = findModel(selection);
		if (currentModel != null) {
			currentModel.addListener(modelListener);
		}
	}

	/**
	 * Only start, refresh and move notifications are overridden, and each one redraws the controls
	 * from currentModel.
	 */
	private Observer modelListener = new Observer.NullObserver() {

		@Override
		public void onStart() {

			refresh();
		}

		@Override
		public void onRefresh() {

			refresh();
		}

		@Override
		public void onMoved(Point oldPoint, Point newPoint) {

			refresh();
		}
	};

	@Override
	protected void unbindSelection() {

		if (currentModel != null) {
			currentModel.removeListener(modelListener);
			currentModel = null;
		}
	}

	@Override
	public void dispose() {
		// The image is disposed once and then set to null, so a second dispose call skips it.
		showLegendButton = null;
		resetItem = null;
		if (resetImage != null) {
			resetImage.dispose();
			resetImage = null;
		}
		super.dispose();
	}
}
