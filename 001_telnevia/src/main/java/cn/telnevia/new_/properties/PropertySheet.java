/*
 * Properties page that shows one section at a time, chosen by the simple class name of the
 * selected objects. init creates the maps and registers the fallback section and the undo and redo
 * handlers. createControl then builds one hidden container per registered section, so sections
 * must be registered between init and createControl. A selection from a multi-page editor or a
 * null part picks a section and makes only its container visible and laid out. It then sizes the
 * scroll area and passes the selection to the section on a later UI turn.
 */
package cn.telnevia.new_.properties;

import cn.telnevia.new_.colorpicker.AutoSizeComposite;
import cn.telnevia.new_.colorpicker.PaddedLayout;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.workbench.SetFlagAction;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public class PropertySheet extends Page implements IPropertySheetPage, ControlListener {

	public static final String NO_PROPERTIES_KEY = "no_properties"; //$NON-NLS-1$

	/**
	 * Created in init, so registerSection works only after init; keys are simple class names or
	 * NO_PROPERTIES_KEY.
	 */
	private Map<String, PropertySection> sections;

	/**
	 * Filled by createControl with one container per section; showSection toggles their visibility
	 * and grid exclusion.
	 */
	private Map<PropertySection, Composite> sectionComposites;

	private PropertyToolkit toolkit;
	
	/**
	 * Null until the first selection picks a section, and also when no section is registered for
	 * the selected class.
	 */
	private PropertySection currentSection;

	private Composite parentComposite;

	private ScrolledComposite scrolledComposite;

	private IWorkbenchPart part = null;

	private ISelection selection = null;

	public PropertySheet(IWorkbenchPart part) {
		super();
		this.part = part;
	}

	/**
	 * A null key or section is ignored; registering an existing key replaces the earlier section.
	 */
	public void registerSection(String key, PropertySection section) {

		if (key != null && section != null) {
			sections.put(key, section);
		}
	}

	/**
	 * Classes that share a simple name share a section; for example, a selected object of class
	 * Foo maps to key "Foo".
	 */
	protected String keyFor(Object input) {
		return input.getClass().getSimpleName();
	}

	@Override
	public void init(IPageSite pageSite) {

		super.init(pageSite);
		sections = new HashMap<String, PropertySection>();
		sectionComposites = new HashMap<PropertySection, Composite>();

		// register the "No properties" section is mapped to
		// NO_PROPERTIES_KEY
		registerSection(NO_PROPERTIES_KEY, new NoPropertiesSection());

		IActionBars actionBars = getSite().getActionBars();
		// The page site's undo and redo commands are routed to SetFlagAction instances with fixed
		// state ids.
		registerActionHandler(actionBars, ActionFactory.UNDO.getId(), 24);
		registerActionHandler(actionBars, ActionFactory.REDO.getId(), 23);
	}

	private void registerActionHandler(IActionBars actionBars, String actionId, int stateId) {
		actionBars.setGlobalActionHandler(actionId, new SetFlagAction(stateId));
	}

	public void createControl(Composite parent) {
		this.parentComposite = parent;

		// If init has not run, nothing is built and getControl returns null.
		if (sections == null) {
			return;
		}

		toolkit = createToolkit(parent);

		scrolledComposite = toolkit.createScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		Composite scrolledChild = toolkit.createComposite(scrolledComposite);
		scrolledComposite.setContent(scrolledChild);

		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(scrolledChild);

		// Every container starts excluded from the grid; showSection includes only the one on
		// display.
		GridDataFactory dataFactory = GridDataFactory.fillDefaults().exclude(true);

		for (String sectionKey : sections.keySet()) {
			PropertySection section = sections.get(sectionKey);

			Composite container = new AutoSizeComposite(scrolledChild, SWT.NONE);
			PaddedLayout layout = (PaddedLayout) container.getLayout();
			layout.marginWidth = 2;
			layout.marginHeight = 2;
			layout.padding = 16;
			toolkit.adapt(container);

			// The hint and alignment are set again on every pass, and applyTo gives each container
			// its own GridData, so settings do not carry over between sections.
			dataFactory.hint(SWT.DEFAULT, section.getHintHeight());
			if (section.isVerticalFill()) {
				dataFactory.align(GridData.FILL, GridData.FILL).grab(true, true);
			} else {
				dataFactory.align(GridData.FILL, GridData.BEGINNING).grab(true, false);
			}
			dataFactory.applyTo(container);
			section.createContents(container, this, toolkit);
			// Hidden until showSection picks this section.
			container.setVisible(false);
			sectionComposites.put(section, container);
		}

		// Resizes of the parent reach controlResized, which resizes the scroll area and forwards
		// the event to the sections.
		parent.addControlListener(this);

		// Deferred to a later UI turn so the first section follows the active editor's current
		// selection. With no active editor, the null selection shows the no-properties section.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				if (PropertySheet.this.getSite() == null) { // the sheet was closed in the meantime
					return;
				}
				IWorkbenchPage activePage = PropertySheet.this.getSite().getWorkbenchWindow().getActivePage();

				if (activePage != null) {
					IEditorPart activeEditor = activePage.getActiveEditor();
					if (activeEditor != null) {
						selectionChanged(activeEditor,
								activeEditor.getSite().getSelectionProvider().getSelection());
					} else {
						selectionChanged(null, null);
					}
				}
			}
		});
	}

	public Control getControl() {
		return scrolledComposite;
	}

	protected PropertyToolkit createToolkit(Composite parent) {
		return new PropertyToolkit(parent.getDisplay());
	}

	public void controlMoved(ControlEvent e) {
		// do nothing
	}

	public void controlResized(ControlEvent e) {

		if (parentComposite != null && currentSection != null) {
			Composite container = sectionComposites.get(currentSection);
			if (container != null) {
				updateScrollSize(container);
			}
		}

		// Only events from the parent composite are forwarded, and they go to every registered
		// section, not just the visible one.
		if (sections != null && e.getSource() == parentComposite) {
			for (PropertySection section : sections.values()) {
				section.controlResized(e);
			}
		}
	}

	private void updateScrollSize(Composite container) {

		if (scrolledComposite == null || parentComposite == null) {
			return;
		}
		Rectangle r = parentComposite.getClientArea();
		// Width is fixed to the client width, and height to the client height only for filling
		// sections. With a 300x200 area, a filling section gets 300x200. A non-filling section
		// whose content is 500 high gets 300x500, so the vertical bar appears.
		Point min = container.computeSize(r.width, currentSection.isVerticalFill() ? r.height : SWT.DEFAULT);
		container.setSize(min);
		scrolledComposite.setMinSize(min);
		scrolledComposite.layout();
		parentComposite.layout();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		// Other parts are ignored. Only the selection is stored, and the part field keeps the one
		// given to the constructor, which is what sections receive.
		if (part != null && !(part instanceof MultiPageEditor)) {
			return;
		}
		this.selection = selection;

		if (sections == null) {
			return;
		}

		PropertySection section = findSection();
		showSection(section);
	}

	private void showSection(PropertySection newSection) {

		// Sections are switched only on a change, or when none is current; the same section stays
		// active and still gets the new selection below.
		if (newSection != this.currentSection || this.currentSection == null) {

			// deactivate the current section
			if (this.currentSection != null) {
				this.currentSection.deactivate();
			}

			// activate the new section
			this.currentSection = newSection;
			if (this.currentSection != null) {
				this.currentSection.activate();
			}

			if (parentComposite != null) {
				Composite composite = this.currentSection == null ? null : sectionComposites.get(this.currentSection);

				for (Composite s : sectionComposites.values()) {
					s.setVisible(s == composite);
					((GridData) s.getLayoutData()).exclude = s != composite;
				}
				updateVisibility();
			}
		}

		// The runnable reads the fields when it runs, so after quick changes each queued call
		// delivers the latest section and selection.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				if (currentSection != null) {
					currentSection.selectionChanged(part, selection);
				}
			}
		});
	}

	public void updateVisibility() {
		Composite composite = sectionComposites.get(currentSection);
		if (composite != null) {
			scrolledComposite.setVisible(true);
			updateScrollSize(composite);
		} else {
			// With no container, for example when no section matches, the whole scroll area is
			// hidden.
			scrolledComposite.setVisible(false);
			parentComposite.layout();
		}
	}

	/**
	 * A selection that mixes classes falls back to the no-properties section; for example, [A, A]
	 * gives A's section and [A, B] gives no-properties. A non-null element means the selection is
	 * structured, so the cast holds. A class with no registered section yields null.
	 */
	private PropertySection findSection() {
		Object element = getSelectedElement();
		if (element != null) {
			for (Object other : ((IStructuredSelection) this.selection).toList()) {
				if (!keyFor(other).equals(keyFor(element))) {
					return sections.get(NO_PROPERTIES_KEY);
				}
			}
			return sections.get(keyFor(element));
		}
		return sections.get(NO_PROPERTIES_KEY);
	}

	public Object getSelectedElement() {
		if (this.selection != null && this.selection instanceof IStructuredSelection) {
			return ((IStructuredSelection) this.selection).getFirstElement();
		}
		return null;
	}

	public IWorkbenchPart getPart() {
		return part;
	}

	public ISelection getSelection2() {
		return selection;
	}

	public void setFocus() {
		if (currentSection != null) {
			currentSection.setFocus();
		}
	}

	public void refresh() {
		// Replays the stored selection with the constructor's part.
		selectionChanged(part, selection);
	}

	@Override
	public void dispose() {

		// Only the section on display is disposed; the others are just removed from the map.
		if (currentSection != null) {
			currentSection.dispose();
			currentSection = null;
		}

		scrolledComposite = null;
		parentComposite = null;

		if (sectionComposites != null) {
			sectionComposites.clear();
			sectionComposites = null;
		}

		if (sections != null) {
			sections.clear();
			sections = null;
		}

		if (toolkit != null) {
			toolkit.dispose();
			toolkit = null;
		}

		super.dispose();
	}

	/**
	 * Registered under NO_PROPERTIES_KEY; shows a localized label for empty, non-structured or
	 * mixed selections.
	 */
	private class NoPropertiesSection extends AbstractPropertySection {

		public String getTitle() {
			return null;
		}

		@Override
		public void createContents(Composite parent, PropertySheet view, PropertyToolkit toolkit) {
			super.createContents(parent, view, toolkit);
			toolkit.createLabel(parent, Messages.PropertiesView_PropertiesNotAvailable);
		}
	}
}
