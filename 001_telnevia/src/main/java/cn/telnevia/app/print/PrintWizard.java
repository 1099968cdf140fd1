/*
 * Builds and runs a print wizard for the model shown on the current page of the active multi-page
 * editor. init takes that model, wraps it in a content provider and fills a property map from
 * plugin preferences plus three flags set in code. The single page's controls read from and write
 * to that same map, so the preview and the final print both see each edit. Margin edits reach the
 * preview through a delay timer, while printer, option-dialog and background changes request a
 * preview at once. After a successful print, performFinish writes the map back to the preferences,
 * so the next run starts with the same setup.
 */
package cn.telnevia.app.print;

import cn.telnevia.app.AppConstants;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.app.license.LicenseManager;
import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.archive.OnceRunnable;
import cn.telnevia.archive.TimerController;
import cn.telnevia.archive.TopicSource;
import cn.telnevia.new_.properties.FormUtils;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.graphics.FontUtil;
import cn.telnevia.new_.graphics.ImageUtil;
import cn.telnevia.new_.geometry.PrecisionInsets;
import cn.telnevia.new_.printing.PrintItemSource;
import cn.telnevia.new_.printing.PrintSettings;
import cn.telnevia.new_.properties.PropertyToolkit;
import cn.telnevia.Object.page.PageHost;
import cn.telnevia.Object.page.PageRenderer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Wizard with one page; the options map created in init is shared between this class, the page's
 * controls and the print executor.
 */
public class PrintWizard extends Wizard implements IWorkbenchWizard {
  /**
   * Static icons shared by the header and footer alignment toolbars.
   */
  private static ImageDescriptor alignLeftIcon = ImageRegistry2.getImageDescriptor("justifyleft.gif");
  private static ImageDescriptor alignCenterIcon = ImageRegistry2.getImageDescriptor("justifycenter.gif");
  private static ImageDescriptor alignRightIcon = ImageRegistry2.getImageDescriptor("justifyright.gif");
  private PrintPage printPage = null;
  /**
   * Stays null when the active editor is not a MultiPageEditor; addPages, canFinish and
   * createControl test it to show an error and block finishing.
   */
  private EditorModel printJob = null;
  /**
   * Created in init together with printJob, so it is null under the same condition; its property
   * map is the one store every control edits.
   */
  private PrintItemSource printOptions = null;
  /**
   * Created with the wizard rather than in init, so the page can list printers and test
   * availability even when there is no print job.
   */
  private PrintSettings printExecutor = new PrintPageRenderer();

  public EditorModel getPrintJob() {
    return this.printJob;
  }

  public PrintSettings getPrintExecutor() {
    return this.printExecutor;
  }

  public PrintItemSource getPrintOptions() {
    return this.printOptions;
  }

  /**
   * Reads the editor that is active when the wizard opens; any other editor kind leaves both
   * printJob and printOptions null. setProperties must run before the three setValue calls,
   * because they write into the map it installs.
   */
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    IEditorPart activeEditor = workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    if ((activeEditor instanceof MultiPageEditor)) {
      this.printJob = ((MultiPageEditor) activeEditor).getCurrentPage().getViewer().getEditorModel();
      this.printOptions = new PrintContentProvider(this.printJob);
      this.printOptions.setProperties(createPrintSettings());
      this.printOptions.getProperties().setValue("AUTO_RESIZE", Boolean.valueOf(true));
      this.printOptions.getProperties().setValue("NO_GRADIENT", Boolean.valueOf(true));
      // The watermark flag is the inverse of the license check: it is true exactly when
      // hasPermission returns false.
      this.printOptions.getProperties().setValue("WATER_PRINT", Boolean.valueOf(!LicenseManager.hasPermission()));
    }
  }

  /**
   * Runs after init, so printJob is already known here. When it is null, the error is set and the
   * form disabled, though the form may not exist yet; createControl repeats the same check once
   * the widgets are built.
   */
  @Override
  public void addPages() {
    super.addPages();
    setWindowTitle(Messages.PrintWizard_Print);
    this.printPage = new PrintPage();
    addPage(this.printPage);
    if (this.printJob == null) {
      this.printPage.setErrorMessage(Messages.PrintWizard_ErrNoContent);
      this.printPage.setControlsEnabled();
    }
  }

  /**
   * Finishing needs both a print job and the base rule that every page is complete, which
   * checkPrinterAvailable turns off when no device exists.
   */
  @Override
  public boolean canFinish() {
    return (this.printJob != null) && (super.canFinish());
  }

  /**
   * Prints the editor view's input with the current options and saves settings only when print
   * reports success. Any exception, including one from a null printJob, is printed and becomes
   * false, and a false result keeps the wizard open.
   */
  public boolean performFinish() {
    try {
      Object view = this.printJob.getEditorView().getInput();
      boolean finished = this.printExecutor.print(view, this.printOptions);
      if (finished) {
        savePrintSettings();
      }
      return finished;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Reads each print setting from the plugin preferences into a fresh map. The four margin values
   * are combined into one inset, passed in top, left, bottom, right order. Fonts are rebuilt from
   * their stored string form, the same form savePrintSettings writes with FontData.toString.
   */
  private PropertyMap createPrintSettings() {
    PropertyMap store = new PropertyMap();

    Preferences pluginPreferences = cn.telnevia.app.Activator.getDefault().getPluginPreferences();

    double top = pluginPreferences.getDouble("PAGE_MARGIN_TOP");
    double left = pluginPreferences.getDouble("PAGE_MARGIN_LEFT");
    double right = pluginPreferences.getDouble("PAGE_MARGIN_RIGHT");
    double bottom = pluginPreferences.getDouble("PAGE_MARGIN_BOTTOM");
    store.setValue("PAGE_MARGINS", new PrecisionInsets(top, left, bottom, right));
    store.setValue("SET_BORDER", Boolean.valueOf(pluginPreferences.getBoolean("IMAGE_BORDER")));
    store.setValue("EXP_IMAGE_BACKGROUND", Boolean.valueOf(pluginPreferences.getBoolean("IMAGE_BACKGROUND")));

    store.setValue("PAGE_HEADER_TEXT", pluginPreferences.getString("PAGE_HEADER_TEXT"));
    store.setValue("PAGE_HEADER_FONT", new FontData(pluginPreferences.getString("PAGE_HEADER_FONT")));
    store.setValue("PAGE_HEADER_ALIGNMENT", Integer.valueOf(pluginPreferences.getInt("PAGE_HEADER_ALIGNMENT")));

    store.setValue("PAGE_FOOTER_TEXT", pluginPreferences.getString("PAGE_FOOTER_TEXT"));
    store.setValue("PAGE_FOOTER_FONT", new FontData(pluginPreferences.getString("PAGE_FOOTER_FONT")));
    store.setValue("PAGE_FOOTER_ALIGNMENT", Integer.valueOf(pluginPreferences.getInt("PAGE_FOOTER_ALIGNMENT")));

    return store;
  }

  /**
   * Reverses createPrintSettings, writing each map key back under the preference name it was read
   * from. Most reads supply a fallback, so an absent key still stores a value: border and
   * background fall back to true, header alignment to 2, footer alignment to 1 and both fonts to
   * the first FontData of the system font. The two text keys have no fallback.
   */
  private void savePrintSettings() {
    PropertyMap store = this.printOptions.getProperties();
    Preferences pluginPreferences = cn.telnevia.app.Activator.getDefault().getPluginPreferences();
    // The inset is split back into four separate preference values, matching the four reads in
    // createPrintSettings.
    PrecisionInsets margins = (PrecisionInsets) store.getValueOrDefault("PAGE_MARGINS", new PrecisionInsets(5.0D));

    pluginPreferences.setValue("PAGE_MARGIN_TOP", margins.top);
    pluginPreferences.setValue("PAGE_MARGIN_LEFT", margins.left);
    pluginPreferences.setValue("PAGE_MARGIN_RIGHT", margins.right);
    pluginPreferences.setValue("PAGE_MARGIN_BOTTOM", margins.bottom);

    pluginPreferences.setValue("IMAGE_BORDER", store.getBoolean("SET_BORDER", true));
    pluginPreferences.setValue("IMAGE_BACKGROUND", store.getBoolean("EXP_IMAGE_BACKGROUND", true));

    pluginPreferences.setValue("PAGE_HEADER_TEXT", (String) store.getValue("PAGE_HEADER_TEXT"));
    pluginPreferences.setValue("PAGE_HEADER_FONT", ((FontData) store.getValueOrDefault("PAGE_HEADER_FONT",
        FontUtil.SYSTEM_FONT.getFontData()[0])).toString());
    pluginPreferences.setValue("PAGE_HEADER_ALIGNMENT", store.getInt("PAGE_HEADER_ALIGNMENT", 2));

    pluginPreferences.setValue("PAGE_FOOTER_TEXT", (String) store.getValue("PAGE_FOOTER_TEXT"));
    pluginPreferences.setValue("PAGE_FOOTER_FONT", ((FontData) store.getValueOrDefault("PAGE_FOOTER_FONT",
        FontUtil.SYSTEM_FONT.getFontData()[0])).toString());
    pluginPreferences.setValue("PAGE_FOOTER_ALIGNMENT", store.getInt("PAGE_FOOTER_ALIGNMENT", 1));

  }

  /**
   * The wizard's only page: a sash holding the settings form and the preview group, split by
   * weights 4 and 10. Every widget handler comes from createEventListener, which routes each event
   * by its source widget to one handler per control; those handlers write straight into the shared
   * property map.
   */
  private class PrintPage extends WizardPage {

    private ScrolledForm scrolledForm = null;
    private Combo printerCombo;
    private Button optionButton;
    private Button backgroundButton;
    private Button borderButton;
    /**
     * Keyed by the side code 1, 4, 8 or 32; the same code is stored as each Text's data, and
     * applyMarginChange and loadControls rely on both.
     */
    private Map<Integer, Text> marginTexts;// Map(marginPos:Integer,Text)
    private Text headerText;
    private Text footerText;
    private Button headerFontButton;
    private Button footerFontButton;
    /**
     * Keyed by alignment value 1, 2 or 4, which is also stored as each item's data.
     */
    private Map<Integer, ToolItem> headerAlignItems;
    private Map<Integer, ToolItem> footerAlignItems;
    /**
     * True only while loadControls writes into the widgets, so the dispatcher skips the events
     * those writes raise on the header, footer and margin fields instead of copying the values
     * back into the map.
     */
    private boolean updatingControls = false;
    /**
     * Tested and set around each preview request in requestPreviewUpdate.
     */
    private boolean refreshQueued = false;
    /**
     * Started by scheduleRefresh after a margin edit; when it fires, its provider's runnable calls
     * requestPreviewUpdate.
     */
    private TimerController refreshDelay = null;
    /**
     * Draws the preview; it is disposed and set to null in dispose.
     */
    private PageHost previewHelper = new PageRenderer();

    public void performHelp() {
      PlatformUI.getWorkbench().getHelpSystem().displayHelp("cn.telnevia.help.PrintWizard");
    }

    /**
     * Runs inside addPages, after init, so the preview helper receives the already-built options
     * (or null) and the executor. The timer is built with a delay of 500, and its provider returns
     * a new runnable on each request, which does nothing but call requestPreviewUpdate.
     */
    protected PrintPage() {
      super(PrintWizard.this.getWindowTitle());
      setTitle(PrintWizard.this.getWindowTitle());
      this.previewHelper.setPrintOptions(PrintWizard.this.getPrintOptions());
      this.previewHelper.setSource(PrintWizard.this.getPrintExecutor());
      this.headerAlignItems = new HashMap<Integer, ToolItem>();
      this.footerAlignItems = new HashMap<Integer, ToolItem>();
      this.marginTexts = new HashMap<Integer, Text>();
      this.refreshDelay = new TimerController(500);
      this.refreshDelay.setProvider(new TopicSource() {
        public OnceRunnable getTarget() {
          return new OnceRunnable() {
            @Override
            protected void execute() {
              PrintWizard.PrintPage.this.requestPreviewUpdate();
            }
          };
        }
      });
    }

    /**
     * Builds both panes first, then either disables the form when there is no job or checks for a
     * printer. That check ends in loadControls when a device exists, and loadControls touches
     * every control, so all of them must exist before it runs.
     */
    public void createControl(Composite parent) {
      SashForm form = new SashForm(parent, 65792);
      GridDataFactory.fillDefaults().grab(true, true).applyTo(form);
      setControl(form);

      PropertyToolkit factory = new PropertyToolkit(Display.getCurrent());
      factory.setBackground(Display.getCurrent().getSystemColor(22));

      this.scrolledForm = factory.createScrolledForm(form);
      GridDataFactory.fillDefaults().grab(true, true).applyTo(this.scrolledForm);
      GridLayoutFactory.swtDefaults().spacing(5, 20).applyTo(this.scrolledForm.getBody());

      Composite composite1 = factory.createSectionComposite(this.scrolledForm.getBody(), Messages.PrintWizard_Printer, 66, null);
      GridLayoutFactory.swtDefaults().applyTo(composite1);
      createPrinterPanel(composite1, factory);

      Composite composite2 = factory.createSectionComposite(this.scrolledForm.getBody(), Messages.PrintWizard_PageSetup, 66, null);
      GridLayoutFactory.swtDefaults().applyTo(composite2);
      createPageSetupControls(composite2, factory);

      Group group = factory.createGroup(form, Messages.PrintWizard_Preview);
      GridLayoutFactory.swtDefaults().applyTo(group);
      createPreviewArea(group, factory);

      // The settings pane gets 4 of 14 parts of the width and the preview gets 10.
      form.setWeights(new int[] { 4, 10 });

      // Repeats the no-job check from addPages, now that scrolledForm exists and can actually be
      // disabled.
      if (PrintWizard.this.getPrintJob() == null) {
        setControlsEnabled();
      } else {
        checkPrinterAvailable();
      }

      PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "cn.telnevia.help.PrintWizard");
    }

    /**
     * With no device available, the page shows an error, disables the form and marks itself
     * incomplete, so canFinish stays false. Otherwise it fills the controls from the map and
     * requests the first preview.
     */
    protected void checkPrinterAvailable() {
      if (!PrintWizard.this.getPrintExecutor().isAvailable()) {
        setErrorMessage(Messages.PrintWizard_ErrNoAvailableDevice);
        setControlsEnabled();
        setPageComplete(false);
      } else {
        applyAndRefresh();
      }
    }

    /**
     * Fills the combo once with the executor's printer names. The combo and the option button each
     * get a listener from the shared dispatcher, which tells them apart by widget.
     */
    protected void createPrinterPanel(Composite parent, PropertyToolkit factory) {
      Label label = factory.createLabel(parent, Messages.PrintWizard_ChoosePrinter);
      GridDataFactory.swtDefaults().applyTo(label);

      Composite innerComposite = factory.createComposite(parent);
      GridDataFactory.fillDefaults().grab(true, true).hint(120, -1).applyTo(innerComposite);
      GridLayoutFactory.fillDefaults().numColumns(2).applyTo(innerComposite);

      this.printerCombo = factory.createCombo(innerComposite, 2060);
      GridDataFactory.fillDefaults().grab(true, false).applyTo(this.printerCombo);

      for (String str : PrintWizard.this.getPrintExecutor().getPrinterNames()) {
        this.printerCombo.add(str);
      }
      this.printerCombo.addListener(13, createEventListener());

      this.optionButton = factory.createButton(innerComposite, Messages.PrintWizard_Option, 8);
      GridDataFactory.swtDefaults().align(16777224, 16777216).applyTo(this.optionButton);
      this.optionButton.addListener(13, createEventListener());
    }

    /**
     * Lays out the two check buttons, the margin section with four fields and a units label
     * spanning all four columns, and the header and footer section.
     */
    protected void createPageSetupControls(Composite parent, PropertyToolkit factory) {
      this.backgroundButton = factory.createButton(parent, Messages.PrintWizard_Background, 32);
      GridDataFactory.fillDefaults().applyTo(this.backgroundButton);
      this.backgroundButton.addListener(13, createEventListener());

      this.borderButton = factory.createButton(parent, Messages.PrintWizard_Border, 32);
      GridDataFactory.fillDefaults().applyTo(this.borderButton);
      this.borderButton.addListener(13, createEventListener());

      Composite marginsComposite = factory.createSectionComposite(parent, Messages.PrintWizard_Margins, 66,
          GridDataFactory.fillDefaults().grab(true, true).hint(120, -1).create());
      GridLayoutFactory.swtDefaults().spacing(5, 10).numColumns(4).applyTo(marginsComposite);
      createMarginFields(marginsComposite, factory);
      Label unitLabel = factory.createLabel(marginsComposite, Messages.PrintWizard_InMillimeters);
      GridDataFactory.swtDefaults().align(16777224, 16777216).span(4, 1).grab(true, false).applyTo(unitLabel);

      Composite headerFooterComposite = factory.createSectionComposite(parent, Messages.PrintWizard_HeaderFooter, 66,
          GridDataFactory.fillDefaults().grab(true, true).hint(120, -1).create());
      GridLayoutFactory.swtDefaults().spacing(5, 10).applyTo(headerFooterComposite);

      Composite headerComposite = factory.createComposite(headerFooterComposite);
      GridDataFactory.fillDefaults().grab(true, true).hint(120, -1).applyTo(headerComposite);
      GridLayoutFactory.fillDefaults().spacing(5, 5).applyTo(headerComposite);
      createHeaderSection(headerComposite, factory);

      Composite footerComposite = factory.createComposite(headerFooterComposite);
      GridDataFactory.fillDefaults().grab(true, true).applyTo(footerComposite);
      GridLayoutFactory.fillDefaults().spacing(5, 5).applyTo(footerComposite);
      createFooterSection(footerComposite, factory);
    }

    /**
     * Each field's code is the key in marginTexts and the case used in applyMarginChange: 1 left,
     * 4 right, 8 top, 32 bottom.
     */
    private void createMarginFields(Composite parent, PropertyToolkit factory) {
      createMarginField(parent, factory, Messages.PrintWizard_LeftMargin, 1);
      createMarginField(parent, factory, Messages.PrintWizard_RightMargin, 4);
      createMarginField(parent, factory, Messages.PrintWizard_TopMargin, 8);
      createMarginField(parent, factory, Messages.PrintWizard_BottomMargin, 32);
    }

    /**
     * The side code is saved as widget data so applyMarginChange can tell which side changed from
     * the Text alone. Two listeners are added, one for each of two event types, both from the
     * shared dispatcher.
     */
    private void createMarginField(Composite parent, PropertyToolkit factory, String label, int dataPosition) {
      factory.createLabel(parent, label);
      Text text = factory.createText(parent, "");
      GridDataFactory.fillDefaults().grab(true, false).applyTo(text);
      text.setData(Integer.valueOf(dataPosition));
      text.addListener(24, createEventListener());
      text.addListener(15, createEventListener());
      this.marginTexts.put(Integer.valueOf(dataPosition), text);
    }

    /**
     * Lays out a three-column row of label, alignment toolbar and font button, with the footer
     * text field on its own row below.
     */
    private void createFooterSection(Composite parent, PropertyToolkit factory) {
      Composite toolbarComposite = factory.createComposite(parent);
      GridDataFactory.fillDefaults().grab(true, true).applyTo(toolbarComposite);
      GridLayoutFactory.fillDefaults().spacing(5, 0).numColumns(3).applyTo(toolbarComposite);
      Label footerLabel = factory.createLabel(toolbarComposite, Messages.PrintWizard_FooterText);
      GridDataFactory.swtDefaults().applyTo(footerLabel);

      ToolBar alignToolBar = factory.createToolBar(toolbarComposite);
      GridDataFactory.swtDefaults().align(16777224, 16777216).grab(true, true).applyTo(alignToolBar);
      // Focus given to the toolbar is passed to the footer text through asyncExec, which runs
      // after the toolbar's own event handling has finished.
      alignToolBar.addListener(15, new Listener() {
        public void handleEvent(Event event) {
          Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
              PrintWizard.PrintPage.this.footerText.setFocus();
            }
          });
        }
      });
      // The map key and the item's data hold the same value, so selectAlignment can match by key
      // and setFooterAlignment can read the data.
      this.footerAlignItems.put(Integer.valueOf(1),
          createAlignItem(alignToolBar, Messages.PrintWizard_LeftAlign, PrintWizard.alignLeftIcon, 1));
      this.footerAlignItems.put(Integer.valueOf(2),
          createAlignItem(alignToolBar, Messages.PrintWizard_CenterAlign, PrintWizard.alignCenterIcon, 2));
      this.footerAlignItems.put(Integer.valueOf(4),
          createAlignItem(alignToolBar, Messages.PrintWizard_RightAlign, PrintWizard.alignRightIcon, 4));

      this.footerFontButton = factory.createButton(toolbarComposite, Messages.PrintWizard_Font, 8);
      GridDataFactory.swtDefaults().align(16777224, 16777216).applyTo(this.footerFontButton);
      this.footerFontButton.addListener(13, createEventListener());

      this.footerText = factory.createText(parent, "");
      GridDataFactory.fillDefaults().grab(true, false).applyTo(this.footerText);
      this.footerText.addListener(24, createEventListener());
      this.footerText.addListener(15, createEventListener());
    }

    /**
     * Same layout as createFooterSection, but for the header keys and widgets; only the layout
     * hints differ.
     */
    private void createHeaderSection(Composite parent, PropertyToolkit factory) {
      Composite toolbarComposite = factory.createComposite(parent);
      GridDataFactory.fillDefaults().grab(true, true).applyTo(toolbarComposite);
      GridLayoutFactory.fillDefaults().spacing(5, 0).numColumns(3).applyTo(toolbarComposite);
      Label headerLabel = factory.createLabel(toolbarComposite, Messages.PrintWizard_HeaderText);
      GridDataFactory.swtDefaults().applyTo(headerLabel);

      ToolBar alignToolBar = factory.createToolBar(toolbarComposite);
      GridDataFactory.swtDefaults().align(16777224, 16777216).grab(true, false).applyTo(alignToolBar);
      alignToolBar.addListener(15, new Listener() {
        public void handleEvent(Event event) {
          Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
              PrintWizard.PrintPage.this.headerText.setFocus();
            }
          });
        }
      });
      this.headerAlignItems.put(Integer.valueOf(1),
          createAlignItem(alignToolBar, Messages.PrintWizard_LeftAlign, PrintWizard.alignLeftIcon, 1));
      this.headerAlignItems.put(Integer.valueOf(2),
          createAlignItem(alignToolBar, Messages.PrintWizard_CenterAlign, PrintWizard.alignCenterIcon, 2));
      this.headerAlignItems.put(Integer.valueOf(4),
          createAlignItem(alignToolBar, Messages.PrintWizard_RightAlign, PrintWizard.alignRightIcon, 4));

      this.headerFontButton = factory.createButton(toolbarComposite, Messages.PrintWizard_Font, 8);
      GridDataFactory.swtDefaults().align(16777224, 16777216).applyTo(this.headerFontButton);
      this.headerFontButton.addListener(13, createEventListener());

      this.headerText = factory.createText(parent, "");
      GridDataFactory.fillDefaults().grab(true, false).hint(120, -1).applyTo(this.headerText);
      this.headerText.addListener(24, createEventListener());
      this.headerText.addListener(15, createEventListener());
    }

    /**
     * The image key is built from a fixed prefix plus the tooltip text, so a header item and a
     * footer item with the same tooltip request the same key. The item's data holds the alignment
     * value read later by setHeaderAlignment or setFooterAlignment.
     */
    private ToolItem createAlignItem(ToolBar toolBar, String toolTipText, ImageDescriptor icon, int position) {
      ToolItem item = new ToolItem(toolBar, 16);
      item.setToolTipText(toolTipText);
      item.setImage(ImageUtil.getOrRegisterImage(new StringBuilder().append("pring_wizard_").append(toolTipText).toString(), icon));
      item.setData(Integer.valueOf(position));
      item.addListener(13, createEventListener());
      return item;
    }

    protected void createPreviewArea(Composite parent, PropertyToolkit factory) {
      Composite composite1 = (Composite) this.previewHelper.createPreviewComposite(parent, 65548);
      GridDataFactory.fillDefaults().grab(true, true).hint(640, 480).applyTo(composite1);
    }

    /**
     * Each call returns a new listener, but all of them behave alike and route by source widget in
     * the order shown. Before routing, an event of type 15 on any Text selects all of its text.
     * Header, footer and margin edits are skipped while updatingControls is set, so loadControls
     * does not echo its own values back into the map.
     */
    private Listener createEventListener() {
      return new Listener() {
        public void handleEvent(Event event) {
          if ((event.type == 15) && ((event.widget instanceof Text))) {
            Text text = (Text) event.widget;
            text.setSelection(0, text.getText().length());
          }
          if (event.widget == PrintWizard.PrintPage.this.printerCombo) {
            PrintWizard.PrintPage.this.onPrinterSelected();
          } else if (event.widget == PrintWizard.PrintPage.this.optionButton) {
            PrintWizard.PrintPage.this.choosePrinter();
          } else if (event.widget == PrintWizard.PrintPage.this.backgroundButton) {
            PrintWizard.PrintPage.this.onBackgroundToggled();
          } else if (event.widget == PrintWizard.PrintPage.this.borderButton) {
            PrintWizard.PrintPage.this.onBorderToggled();
          } else if ((event.widget == PrintWizard.PrintPage.this.headerText) && (!PrintWizard.PrintPage.this.updatingControls)) {
            PrintWizard.PrintPage.this.onHeaderTextChanged();
          } else if ((event.widget == PrintWizard.PrintPage.this.footerText) && (!PrintWizard.PrintPage.this.updatingControls)) {
            PrintWizard.PrintPage.this.onFooterTextChanged();
          } else if (event.widget == PrintWizard.PrintPage.this.headerFontButton) {
            PrintWizard.PrintPage.this.chooseHeaderFont();
          } else if (event.widget == PrintWizard.PrintPage.this.footerFontButton) {
            PrintWizard.PrintPage.this.chooseFooterFont();
          } else if ((event.widget instanceof ToolItem)) {
            ToolItem toolItem = (ToolItem) event.widget;
            // Only an item that is now selected acts, so the event from an item being switched off
            // does nothing. Any item not in headerAlignItems is treated as a footer item.
            if (toolItem.getSelection())
              if (PrintWizard.PrintPage.this.headerAlignItems.values().contains(toolItem)) {
                PrintWizard.PrintPage.this.setHeaderAlignment(toolItem);
              } else
                PrintWizard.PrintPage.this.setFooterAlignment(toolItem);
          } else if ((PrintWizard.PrintPage.this.marginTexts.values().contains(event.widget))
              && (!PrintWizard.PrintPage.this.updatingControls))
            PrintWizard.PrintPage.this.applyMarginChange((Text) event.widget);
        }
      };
    }

    /**
     * Turns one margin field into one side of the stored inset. For example, text "12.5" in the
     * field with data 8 sets top to 12.5, while text that does not parse, such as "" or "abc",
     * sets that side to 0.0. The fetched inset has one field set, is stored back under
     * PAGE_MARGINS, and the preview then waits on the timer instead of updating at once.
     */
    private void applyMarginChange(Text text) {
      Integer position = (Integer) text.getData();
      double value;
      try {
        value = Double.parseDouble(text.getText());
      } catch (Exception e) {
        value = 0.0D;
      }
      PrecisionInsets margins = (PrecisionInsets) PrintWizard.this.getPrintOptions().getProperties()
          .getValueOrDefault("PAGE_MARGINS", AppConstants.DEFAULT_SCALE);
      switch (position.intValue()) {
      case 1:
        margins.left = value;
        break;
      case 4:
        margins.right = value;
        break;
      case 8:
        margins.top = value;
        break;
      case 32:
        margins.bottom = value;
        break;
      default:
        break;
      }

      PrintWizard.this.getPrintOptions().getProperties().setValue("PAGE_MARGINS", margins);
      scheduleRefresh();
    }

    private void scheduleRefresh() {
      this.refreshDelay.start();
    }

    /**
     * Opens the font dialog with the footer font when the map holds a FontData, and with the
     * system font's list otherwise. Cancel returns null and leaves the map unchanged; in either
     * case focus goes back to the footer text.
     */
    protected void chooseFooterFont() {
      FontDialog fontDialog = new FontDialog(getShell(), 65536);
      Object fontData = PrintWizard.this.getPrintOptions().getProperties().getValue("PAGE_FOOTER_FONT");
      fontDialog.setFontList(fontData instanceof FontData ? new FontData[] { (FontData) fontData }
          : FontUtil.SYSTEM_FONT.getFontData());
      FontData dialogResult = fontDialog.open();
      if (dialogResult != null) {
        PrintWizard.this.getPrintOptions().getProperties().setValue("PAGE_FOOTER_FONT", dialogResult);
      }
      this.footerText.setFocus();
    }

    /**
     * Same flow as chooseFooterFont, using the header key and returning focus to the header text.
     */
    protected void chooseHeaderFont() {
      FontDialog fontDialog = new FontDialog(getShell(), 65536);
      Object fontData = PrintWizard.this.getPrintOptions().getProperties().getValue("PAGE_HEADER_FONT");
      fontDialog.setFontList(fontData instanceof FontData ? new FontData[] { (FontData) fontData }
          : FontUtil.SYSTEM_FONT.getFontData());

      FontData dialogResult = fontDialog.open();
      if (dialogResult != null) {
        PrintWizard.this.getPrintOptions().getProperties().setValue("PAGE_HEADER_FONT", dialogResult);
      }
      this.headerText.setFocus();
    }

    /**
     * Stores the item's data, 1, 2 or 4 as set in createFooterSection, as the footer alignment,
     * then returns focus to the footer text.
     */
    protected void setFooterAlignment(ToolItem item) {
      int alignment = ((Integer) item.getData()).intValue();
      PrintWizard.this.getPrintOptions().getProperties().setValue("PAGE_FOOTER_ALIGNMENT",
          Integer.valueOf(alignment));
      this.footerText.setFocus();
    }

    /**
     * Header counterpart of setFooterAlignment, using the values set in createHeaderSection.
     */
    protected void setHeaderAlignment(ToolItem item) {
      int alignment = ((Integer) item.getData()).intValue();
      PrintWizard.this.getPrintOptions().getProperties().setValue("PAGE_HEADER_ALIGNMENT",
          Integer.valueOf(alignment));
      this.headerText.setFocus();
    }

    /**
     * Called for each edit of the footer field outside loadControls; it copies the whole current
     * text into the map.
     */
    protected void onFooterTextChanged() {
      String footer = this.footerText.getText();
      PrintWizard.this.getPrintOptions().getProperties().setValue("PAGE_FOOTER_TEXT", footer);
    }

    protected void onHeaderTextChanged() {
      String header = this.headerText.getText();
      PrintWizard.this.getPrintOptions().getProperties().setValue("PAGE_HEADER_TEXT", header);
    }

    /**
     * Stores the check state as a Boolean so that getBoolean in loadControls and savePrintSettings
     * reads it back.
     */
    protected void onBorderToggled() {
      boolean hasBorder = this.borderButton.getSelection();
      PrintWizard.this.getPrintOptions().getProperties().setValue("SET_BORDER", Boolean.valueOf(hasBorder));
    }

    /**
     * Refills the controls from the map first and only then requests the preview.
     */
    private void applyAndRefresh() {
      loadControls();
      requestPreviewUpdate();
    }

    protected void onBackgroundToggled() {
      boolean hasBackground = this.backgroundButton.getSelection();
      PrintWizard.this.getPrintOptions().getProperties().setValue("EXP_IMAGE_BACKGROUND",
          Boolean.valueOf(hasBackground));
      requestPreviewUpdate();
    }

    /**
     * Looks up the printer by the selected name through the executor, then reloads the page, which
     * also resets the combo text to the chosen printer's name.
     */
    protected void onPrinterSelected() {
      int index = this.printerCombo.getSelectionIndex();
      String printerName = this.printerCombo.getItem(index);
      PrintWizard.this.getPrintExecutor().setSelectedPrinter(PrintWizard.this.getPrintExecutor().findPrinter(printerName));
      applyAndRefresh();
    }

    /**
     * Seeds the system print dialog with print-to-file, scope and page range from the current
     * printer when there is one. A cancelled dialog returns null and changes nothing; otherwise
     * the returned printer replaces the selection and the page reloads.
     */
    protected void choosePrinter() {
      PrintDialog printDialog = new PrintDialog(getShell());
      PrinterData currentPrinter = PrintWizard.this.getPrintExecutor().getSelectedPrinter();
      if (currentPrinter != null) {
        printDialog.setPrintToFile(currentPrinter.printToFile);
        printDialog.setScope(currentPrinter.scope);
        printDialog.setStartPage(currentPrinter.startPage);
        printDialog.setEndPage(currentPrinter.endPage);
      }
      PrinterData dialogPrinter = printDialog.open();
      if (dialogPrinter != null) {
        PrintWizard.this.getPrintExecutor().setSelectedPrinter(dialogPrinter);
        applyAndRefresh();
      }
    }

    /**
     * Must run on the UI thread, because it uses Display.getCurrent(). The update is posted with
     * asyncExec, so it runs after the current event; the runnable gives the editor view's input to
     * the preview helper when options exist. refreshQueued is set before posting and cleared right
     * after, within this same call.
     */
    public void requestPreviewUpdate() {
      if (this.refreshQueued) {
        return;
      }
      this.refreshQueued = true;
      Display.getCurrent().asyncExec(new Runnable() {
        public void run() {
          if (PrintWizard.this.getPrintOptions() != null) {
            PrintWizard.PrintPage.this.previewHelper.setContent(
                PrintWizard.this.getPrintJob().getEditorView().getInput());
          }
        }
      });
      this.refreshQueued = false;
    }

    /**
     * Fills every control from the map and from the selected printer, which must not be null here.
     * Its defaults match savePrintSettings: true for background and border, empty text, header
     * alignment 2 and footer alignment 1. The updatingControls flag wraps every widget write so
     * the dispatcher ignores the resulting events.
     */
    public void loadControls() {
      this.updatingControls = true;

      this.printerCombo.setText(PrintWizard.this.getPrintExecutor().getSelectedPrinter().name);

      PropertyMap store = PrintWizard.this.getPrintOptions().getProperties();
      this.backgroundButton.setSelection(store.getBoolean("EXP_IMAGE_BACKGROUND", true));
      this.borderButton.setSelection(store.getBoolean("SET_BORDER", true));

      this.headerText.setText(store.getString("PAGE_HEADER_TEXT", ""));
      this.footerText.setText(store.getString("PAGE_FOOTER_TEXT", ""));
      selectAlignment(this.headerAlignItems, store.getInt("PAGE_HEADER_ALIGNMENT", 2));
      selectAlignment(this.footerAlignItems, store.getInt("PAGE_FOOTER_ALIGNMENT", 1));

      // Each side is shown with Double.toString, so a stored 10 appears as "10.0".
      PrecisionInsets margins = (PrecisionInsets) store.getValueOrDefault("PAGE_MARGINS", AppConstants.DEFAULT_SCALE);

      this.marginTexts.get(Integer.valueOf(1)).setText(Double.toString(margins.left));
      this.marginTexts.get(Integer.valueOf(4)).setText(Double.toString(margins.right));
      this.marginTexts.get(Integer.valueOf(8)).setText(Double.toString(margins.top));
      this.marginTexts.get(Integer.valueOf(32)).setText(Double.toString(margins.bottom));
      this.updatingControls = false;
      // Reflow lets the scrolled form adjust its size to the new text lengths.
      if (this.scrolledForm != null)
        this.scrolledForm.reflow(true);
    }

    /**
     * Turns on only the item whose key equals the position. For position 2, the item with key 2 is
     * selected and keys 1 and 4 are cleared; a value with no key, such as 3, clears all three.
     */
    private void selectAlignment(Map<Integer, ToolItem> itemMap, int position) {
      for (Integer pos : itemMap.keySet()) {
        itemMap.get(pos).setSelection(pos.intValue() == position);
      }
    }

    // Disables every control on the settings form.
    public void setControlsEnabled() {
      // scrolledForm stays null until createControl runs, so an earlier call from addPages does
      // nothing.
      if (this.scrolledForm != null)
        FormUtils.setEnabledRecursively(this.scrolledForm.getBody(), false);
    }

    /**
     * Releases the preview helper once; setting it to null keeps a second dispose call from
     * releasing it again.
     */
    @Override
    public void dispose() {
      if (this.previewHelper != null) {
        this.previewHelper.dispose();
        this.previewHelper = null;
      }
      super.dispose();
    }
  }
}
