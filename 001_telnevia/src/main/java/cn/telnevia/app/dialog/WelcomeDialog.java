/*
 * Builds the startup welcome dialog: a fixed-size title-area dialog centered on the workbench
 * window. Its left column holds recent files, an open link, web, help and license-dependent links,
 * and its right column holds template thumbnails. Web links launch and leave the dialog open; the
 * other actions close it, except the file chooser, which closes it only after a successful open.
 * Picking a template closes it and opens a new map built from that template. Every close stores
 * the show-on-startup checkbox in the plugin preferences.
 */
package cn.telnevia.app.dialog;

import cn.telnevia.mindmap.KeyValuePair;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.app.Activator;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.app.AppConstants;
import cn.telnevia.app.actions2.FirstMapCreator;
import cn.telnevia.app.actions2.EditorOpener;
import cn.telnevia.app.actions2.ProgramLauncher;
import cn.telnevia.app.license.LicenseManager;
import cn.telnevia.app.license.UpdateChecker;
import cn.telnevia.new_.graphics.FontUtil;

import java.io.File;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class WelcomeDialog extends TitleAreaDialog {

    /**
     * Fixed size in pixels, used by configureShell both as the shell size and for centering.
     */
    private static int dialogWidth = 640;
    private static int dialogHeight = 489;
    private IWorkbenchWindow window;
    private Button showOnStartup = null;

    private Font font = null;

    public WelcomeDialog(IWorkbenchWindow window) {
        super(window.getShell());
        this.window = window;

    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(DialogMessages.WelcomeDialog_Welcome);
        Rectangle r = window.getShell().getBounds();
        // Centers on the parent window: a window at x 0 and 1280 wide gives x = (1280 - 640) / 2 =
        // 320; nothing is clamped, so a window smaller than the dialog gives a negative offset.
        newShell.setBounds(r.x + (r.width - dialogWidth) / 2,
                r.y + (r.height - dialogHeight) / 2, dialogWidth,
                dialogHeight);
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // The only button is a default Close button carrying the OK id, so pressing it ends in the
        // overridden close and saves the checkbox.
        createButton(parent, Window.OK, IDialogConstants.CLOSE_LABEL, true);
    }

    protected Control createDialogArea(Composite parent) {
        Composite dialogArea = (Composite) super.createDialogArea(parent);
        setTitle(DialogMessages.WelcomeDialog_WelcomeToXMIND);

        Composite content = new Composite(dialogArea, SWT.NONE);
        content.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL));

        // Three columns: the left panel with a 200-pixel width hint, a vertical separator, and the
        // right panel with a 400-pixel hint.
        GridLayout contentLayout = new GridLayout(3, false);
        content.setLayout(contentLayout);

        Composite leftPannel = new Composite(content, SWT.NONE);
        GridData leftGd = new GridData(GridData.FILL_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        leftGd.widthHint = 200;
        leftPannel.setLayoutData(leftGd);
        Label separator = new Label(content, SWT.SEPARATOR | SWT.VERTICAL);
        separator.setLayoutData(new GridData(GridData.FILL_VERTICAL));
        Composite rightPannel = new Composite(content, SWT.NONE);
        GridData rightGd = new GridData(GridData.FILL_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        rightGd.widthHint = 400;
        rightPannel.setLayoutData(rightGd);

        // Assigned before the two section builders below, which both put it on their title labels.
        font = FontUtil.boldFont;

        createRecentFilesSection(leftPannel);
        createTemplateChooser(rightPannel);
        new Label(dialogArea, SWT.SEPARATOR | SWT.HORIZONTAL)
                .setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // A Help event on the shell, such as F1, shows this dialog's context help.
        getShell().addListener(SWT.Help, new Listener() {
            public void handleEvent(Event event) {
                PlatformUI
                        .getWorkbench()
                        .getHelpSystem()
                        .displayHelp(
                                "cn.telnevia.help.WelcomeDialog"); //$NON-NLS-1$
            }
        });

        return dialogArea;
    }

    private void createRecentFilesSection(Composite parent) {
        parent.setLayout(new GridLayout(1, false));
        Label title = new Label(parent, SWT.NULL);
        title.setText(DialogMessages.WelcomeDialog_RecentOpenedFiles);
        title.setFont(font);

        // One file icon is created and reused for every recent-file link.
        Image fileIcon = ImageRegistry2.getImageDescriptor("xmap_file.gif").createImage(); //$NON-NLS-1$
        int index = 0;
        // Walks the tracked workbooks from the last entry backwards and stops after five links, so
        // with eight entries the links show entries 7, 6, 5, 4 and 3 in that order; with none, the
        // open link comes right after the title.
        for (int i = MapConstants.getTemplateStore().getFileTracker().getWorkbooks()
                .size(); i > 0; i--) {
            KeyValuePair file = MapConstants
                    .getTemplateStore().getFileTracker().getWorkbooks().get(i - 1);
            String pathString = file.getKey();
            String fileName = new File(pathString).getName();
            ImageHyperlink hyperlink = new ImageHyperlink(parent, SWT.NULL);
            hyperlink.setImage(fileIcon);
            hyperlink.setText(fileName);
            // The pair is stored as the link's href so the listener reads the path back from the
            // event when clicked.
            hyperlink.setHref(file);
            hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
                public void linkActivated(HyperlinkEvent e) {
                    openRecentFile((KeyValuePair) e.getHref());
                }
            });
            index++;
            if (index >= 5)
                break;

        }

        Image folderIcon = ImageRegistry2.getImageDescriptorByName("fldr_obj.gif").createImage(); //$NON-NLS-1$
        ImageHyperlink hyperlink = new ImageHyperlink(parent, SWT.NULL);
        hyperlink.setImage(folderIcon);
        hyperlink.setText(DialogMessages.WelcomeDialog_Open);
        hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
            public void linkActivated(HyperlinkEvent e) {
                openFileDialog();
            }
        });

        title = new Label(parent, SWT.NULL);
        title.setText(DialogMessages.WelcomeDialog_OnlineSupport);
        title.setFont(font);

        Image linkIcon = ImageRegistry2.getImageDescriptorByName("link_obj.gif").createImage(); //$NON-NLS-1$
        hyperlink = new ImageHyperlink(parent, SWT.NULL);
        hyperlink.setForeground(ColorConstants.blue);
        hyperlink.setImage(linkIcon);
        hyperlink.setText(DialogMessages.WelcomeDialog_TutorialTraining);
        hyperlink.setUnderlined(true);
        // Web links go to the launcher and leave the welcome dialog open.
        hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
            public void linkActivated(HyperlinkEvent e) {
                openFile(AppConstants.TUTORIAL_URL);
            }
        });

        hyperlink = new ImageHyperlink(parent, SWT.NULL);
        hyperlink.setForeground(ColorConstants.blue);
        hyperlink.setImage(linkIcon);
        hyperlink.setText(DialogMessages.WelcomeDialog_XMINDURL);
        hyperlink.setUnderlined(true);
        hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
            public void linkActivated(HyperlinkEvent e) {
                openFile(AppConstants.HOME_URL);
            }
        });

        Image helpIcon = ImageRegistry2.getImageDescriptorByName("linkto_help.gif").createImage(); //$NON-NLS-1$
        hyperlink = new ImageHyperlink(parent, SWT.NULL);
        hyperlink.setForeground(ColorConstants.blue);
        hyperlink.setImage(helpIcon);
        hyperlink.setText(DialogMessages.WelcomeDialog_HelpContents);
        // The cell takes the spare vertical space and the link sits at its bottom, pushing the
        // help link and the rows after it to the bottom of the left panel.
        GridData hData = new GridData(GridData.FILL_BOTH);
        hData.horizontalIndent = 10;
        hData.verticalAlignment = GridData.END;
        hyperlink.setLayoutData(hData);
        hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
            public void linkActivated(HyperlinkEvent e) {
                openHelp();
            }
        });

        // Only when licensed: a link that runs a forced update check and then closes the dialog.
        if (LicenseManager.isLicensed()) {
            Image checkIcon = ImageRegistry2.getImageDescriptorByName(
                    "synced.gif").createImage(); //$NON-NLS-1$
            hyperlink = new ImageHyperlink(parent, SWT.NULL);
            hyperlink.setForeground(ColorConstants.blue);
            hyperlink.setImage(checkIcon);
            hyperlink.setText(DialogMessages.WelcomeDialog_CheckUpdates);
            hData = new GridData();
            hData.horizontalIndent = 10;
            hyperlink.setLayoutData(hData);
            hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
                public void linkActivated(HyperlinkEvent e) {
                    openBlankMap();
                }
            });
        }

        // Only without permission: a link that runs an update check without forcing and then
        // closes.
        if (!LicenseManager.hasPermission()) {
            Image regIcon = ImageRegistry2.getImageDescriptorByName("prop_ps.gif").createImage(); //$NON-NLS-1$
            hyperlink = new ImageHyperlink(parent, SWT.NULL);
            hyperlink.setForeground(ColorConstants.blue);
            hyperlink.setImage(regIcon);
            hyperlink.setText(DialogMessages.WelcomeDialog_Activate);
            hData = new GridData();
            hData.horizontalIndent = 10;
            hyperlink.setLayoutData(hData);
            hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
                public void linkActivated(HyperlinkEvent e) {
                    openDefaultMap();
                }
            });
        }

        showOnStartup = new Button(parent, SWT.CHECK);
        showOnStartup.setText(DialogMessages.WelcomeDialog_ShowOnStartup);
        // The checkbox starts from the stored WELCOME_ON_STARTUP preference; close writes it back.
        boolean value = Activator.getDefault().getPluginPreferences().getBoolean(
                "WELCOME_ON_STARTUP"); //$NON-NLS-1$
        showOnStartup.setSelection(value);

    }

    protected void openHelp() {
        close(); // first: with a modal dialog open, GTK's help goes to an external browser
        // Help is shown under a busy cursor once the dialog is already closed.
        BusyIndicator.showWhile(null, new Runnable() {
            public void run() {
                window.getWorkbench().getHelpSystem().displayHelp();
            }
        });
    }

    protected void openBlankMap() {
        // Runs an update check with forcing enabled, then closes the dialog.
        UpdateChecker updater = new UpdateChecker();
        updater.setForceUpdate(true);
        updater.execute();
        close();
    }

    protected void openDefaultMap() {
        // Same as the method above but without forcing the update.
        UpdateChecker updater = new UpdateChecker();
        updater.execute();
        close();
    }

    protected void openFile(String url) {
        // Hands the address to the program launcher; the dialog stays open.
        ProgramLauncher launcher = new ProgramLauncher(url);
        launcher.execute();
    }

    protected void openFileDialog() {
        // When the opener reports nothing opened, the dialog stays open for another choice.
        EditorOpener mapOpener = new EditorOpener(window);
        mapOpener.execute();
        if (mapOpener.isOpened())
            close();

    }

    protected void openRecentFile(KeyValuePair file) {
        // Closes after the open call without checking whether opening worked, unlike the chooser
        // path.
        new EditorOpener(window).openPath(file.getKey(),false);
        close();
    }

    private void createTemplateChooser(Composite parent) {
        parent.setLayout(new GridLayout(1, false));
        Label title = new Label(parent, SWT.NULL);
        title.setText(DialogMessages.WelcomeDialog_NewMapFromTemplate);
        title.setFont(font);

        final TemplateViewer viewer = new TemplateViewer(parent);
        // The viewer takes the panel's background in place of the list background TemplateViewer
        // set, and gets focus first.
        viewer.getControl().setBackground(parent.getBackground());
        viewer.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL));
        viewer.getControl().setFocus();

        // Any selection change opens a template at once; a cleared selection yields null, which
        // openTemplate ignores.
        viewer.addSelectionListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                openTemplate(viewer.getSelectedTemplate());
            }
        });

    }

    protected void openTemplate(final Thumbnailable template) {
        if (template == null)
            return;
        BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
            public void run() {
                // Closing first saves the preference and removes the modal dialog before the map
                // is created from the template's icon data and opened in an editor, all under a
                // busy cursor.
                close();
                new EditorOpener(window).openMapElement(
                        FirstMapCreator.createMap(template.getIconData()),false);
            }
        });
    }

    public boolean close() {
        // Runs on every close path, including the Close button, link actions and template
        // selection; it relies on createDialogArea having built the checkbox.
        Activator.getDefault().getPluginPreferences().setValue(
                "WELCOME_ON_STARTUP", showOnStartup.getSelection()); //$NON-NLS-1$
        return super.close();
    }

}
