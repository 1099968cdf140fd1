/*
 * Builds a scrolled form with three links (show all, show other, hide all) and a collapsible
 * markers section for the current map document. A ChildTopicsSection presenter fills that section;
 * selectionChanged rebuilds it only when the document handle from getMapHandle changes. The links
 * stay disabled while there is no document. Each link changes the presenter's selection state and
 * then refreshes its rows.
 */
package cn.telnevia.app.views;

import cn.telnevia.Object.editor.EditorHost;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Find & find result view, in SWT.
 */
public class SearchView extends MapViewBase {
    /**
     * form toolkit
     */
    private FormToolkit toolkit = null;

    /**
     * scrolled form
     */
    private ScrolledForm form = null;

    /**
     * current used navigation map
     */
    private EditorHost currentDocument = null;

    /**
     * marks presenter
     */
    private ChildTopicsSection presenter = null;

    /**
     * Show all hyperlink
     */
    private Hyperlink showAllLink = null;

    /**
     * Show others hyperlink
     */
    private Hyperlink showOtherLink = null;

    /**
     * hide all hyperlink
     */
    private Hyperlink hideAllLink = null;

    /**
     * marker container
     */
    private Section markersSection = null;

    /*
     * (non-Javadoc)
     * @see cn.telnevia.app.views.MapViewBase#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createContents(Composite parent) {
        toolkit = new FormToolkit(parent.getDisplay());
        this.form = this.toolkit.createScrolledForm(parent);
        // One equal-width column stacks the links panel above the markers section.
        this.form.getBody().setLayout(new GridLayout(1, true));

        // link
        Composite linksPanel = this.toolkit.createComposite(this.form.getBody());
        linksPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Three columns place the three links side by side.
        linksPanel.setLayout(new GridLayout(3, false));

        this.showAllLink = this.toolkit.createHyperlink(linksPanel,
                ViewMessages.SearchView_ShowAll, SWT.NONE);
        this.showOtherLink = this.toolkit.createHyperlink(linksPanel,
                ViewMessages.SearchView_ShowOther, SWT.NONE);
        this.hideAllLink = this.toolkit.createHyperlink(linksPanel,
                ViewMessages.SearchView_HideAll, SWT.NONE);

        // The section starts expanded, and its twistie lets the user collapse it.
        this.markersSection = toolkit.createSection(
                this.form.getBody(),
                Section.TWISTIE | Section.EXPANDED | Section.TITLE_BAR);
        this.markersSection.setText(ViewMessages.SearchView_SearchMarkers);
        this.markersSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        this.form.reflow(true);
        this.hookHyperlinks();
        // Starts disabled because no presenter exists yet and the link handlers dereference it.
        this.setLinksEnabled(false);
    }

    /**
     * register listener
     */
    private void hookHyperlinks() {
        this.showAllLink.addHyperlinkListener(new HyperlinkAdapter(){
            public void linkActivated(HyperlinkEvent e) {
                // Multi-select on shows all rows; hideAllLink sets the same flag to false.
                presenter.getSelectionState().setMultiSelect(true);
                refreshPresenter();
            }
        });
        this.showOtherLink.addHyperlinkListener(new HyperlinkAdapter(){
            public void linkActivated(HyperlinkEvent e) {
                // Clearing the selection state, then refreshing, produces the show-other view.
                presenter.getSelectionState().clearSelection();
                refreshPresenter();
            }
        });
        this.hideAllLink.addHyperlinkListener(new HyperlinkAdapter(){
            public void linkActivated(HyperlinkEvent e) {
                presenter.getSelectionState().setMultiSelect(false);
                refreshPresenter();
            }
        });
    }

    /**
     * Refresh presenter.
     */
    private void refreshPresenter() {
        presenter.refreshRows();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    public void setFocus() {
        form.setFocus();
    }

    /*
     * (non-Javadoc)
     * @see cn.telnevia.app.views.MapViewBase#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        super.selectionChanged(part, selection);
        EditorHost currentDoc = this.getMapHandle();
        // Compared by identity, so the same handle keeps the existing presenter and its selection
        // state.
        if (currentDoc == currentDocument) {
            return; // the document is not changed.
        }

        // The old presenter is disposed before it is replaced or the document goes away.
        if (this.presenter != null) {
            this.presenter.dispose();
        }
        this.currentDocument = currentDoc;
        if (this.currentDocument == null) {
            this.setLinksEnabled(false);
            return;
        }

        // The new presenter renders into markersSection and reflows the shared form.
        this.presenter = new ChildTopicsSection(this.markersSection, this.currentDocument, this.toolkit, this.form);

        this.setLinksEnabled(true);
    }

    /**
     * Enable or disable links
     * @param enable
     */
    private void setLinksEnabled(boolean enable) {
        this.showAllLink.setEnabled(enable);
        this.showOtherLink.setEnabled(enable);
        this.hideAllLink.setEnabled(enable);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#dispose()
     */
    @Override
    public void dispose() {
        super.dispose();
    }
}
