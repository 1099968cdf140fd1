/*
 * A one-page wizard in which the user picks a template from a TemplateViewer. The page tells the
 * wizard container to refresh its buttons on every selection change. canFinish asks the page
 * whether a template is selected, so Finish is enabled only while one is. performFinish copies
 * that selection into selectedTemplate, which callers read through getSelectedTemplate once the
 * wizard is done.
 */
package cn.telnevia.app.dialog;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.new_.colorpicker.SelectionCallback;
import cn.telnevia.new_.colorpicker.SelectionData;
import cn.telnevia.editor.slideshow.SlideShowViewer;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class TemplateChooserWizard extends Wizard {
  private TemplateChooserPage page = null;
  /**
   * Result of the wizard: null or the value given to setSelectedTemplate until Finish overwrites
   * it with the viewer's selection.
   */
  private Thumbnailable selectedTemplate = null;

  @Override
  public void addPages() {
    page = new TemplateChooserPage();
    addPage(page);
  }

  @Override
  public boolean performFinish() {
    // Read while the page still exists; the page's dispose nulls templateList.
    selectedTemplate = page.templateList.getSelectedTemplate();
    return true;
  }

  public Thumbnailable getSelectedTemplate() {
    return selectedTemplate;
  }

  public void setSelectedTemplate(Thumbnailable template) {
    this.selectedTemplate = template;
  }

  @Override
  public boolean canFinish() {
    // Delegates to the page, whose check reads templateList, which is set only once createControl
    // has run.
    return page.hasSelection();
  }

  private static class TemplateChooserPage extends WizardPage {
    private TemplateViewer templateList;

    public TemplateChooserPage() {
      super(DialogMessages.TemplateChooserWizard_SelectTemplate,
          DialogMessages.TemplateChooserWizard_SelectTemplate, ImageRegistry2.getWizardImageDescriptor("new_wiz.png"));
    }

    public boolean hasSelection() {
      return templateList.getSelectedTemplate() != null;
    }

    public void createControl(Composite parent) {
      Composite container = new Composite(parent, SWT.NONE);
      setControl(container);
      // The gray background shows through the one-pixel margins applied next, drawing a thin frame
      // around the viewer.
      container.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
      GridLayoutFactory.fillDefaults().margins(1, 1).applyTo(container);

      templateList = new TemplateViewer(container);
      // Hints of 360 by 300 pixels set the page's preferred size; grab lets the viewer take any
      // extra space.
      GridDataFactory.fillDefaults().grab(true, true).hint(360, 300)
          .applyTo(templateList.getControl());
      templateList.refresh();

      templateList.addSelectionListener(new ISelectionChangedListener() {
        public void selectionChanged(SelectionChangedEvent event) {
          // Makes the container call canFinish again, so the Finish button follows the current
          // selection.
          getContainer().updateButtons();
        }
      });

      ((SlideShowViewer) templateList.getViewer())
          .addListener3(new SelectionCallback() {
      public void onItemSelected(SelectionData item) {
      }
    });
      PlatformUI
          .getWorkbench()
          .getHelpSystem()
          .setHelp(getControl(), "cn.telnevia.help.TemplateChooserWizard");
    }

    public void dispose() {
      // The null check and reset make a repeated dispose skip the viewer and go straight to
      // super.dispose.
      if (templateList != null) {
        templateList.dispose();
        templateList = null;
      }
      super.dispose();
    }
  }
}
