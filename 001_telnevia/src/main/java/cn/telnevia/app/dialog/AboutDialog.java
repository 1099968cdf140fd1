/*
 * Shows a borderless window holding one about image, centered over the first workbench window or,
 * with no window open, over the display's client area. The constructor opens it at once. open
 * builds the shell lazily through createShell. A mouse release on the image, the Escape key or
 * losing activation calls dispose, which closes the shell and frees the image made for it.
 */
package cn.telnevia.app.dialog;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.mindmap.MapConstants;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class AboutDialog {

    /**
     * Shared by all instances; each createShell makes its own Image from it, and dispose frees
     * that Image.
     */
    private static ImageDescriptor icon = ImageRegistry2.getImageDescriptor(MapConstants.localizeName("about.png")); //$NON-NLS-1$

    private Shell shell;
    private Image image;

    public AboutDialog() {
        open();
    }

    public void createShell() {
        image = icon.createImage();
        shell = new Shell(Display.getCurrent(), SWT.NO_TRIM);
        shell.setText(DialogMessages.AboutDialog_AboutTelnevia);
        GridLayoutFactory.fillDefaults().applyTo(shell);
        Label label = new Label(shell, SWT.NULL);
        label.setImage(image);
        GridDataFactory.fillDefaults().grab(false, false).applyTo(label);

        shell.pack();

        // pack above must run first so the shell's size is known; for a window at x 100 and 1000
        // wide, a 400-wide shell goes to x = 100 + (1000 - 400) / 2 = 400.
        Rectangle r = null;
        IWorkbenchWindow[] windows = PlatformUI.getWorkbench()
                .getWorkbenchWindows();
        if (windows.length > 0)
            r = windows[0].getShell().getBounds();
        else {
            r = Display.getCurrent().getClientArea();
        }
        Rectangle shellBounds = shell.getBounds();
        shell.setLocation(r.x + (r.width - shellBounds.width) / 2, r.y
                + (r.height - shellBounds.height) / 2);

        label.addListener(SWT.MouseUp, createCloseListener());
        label.addListener(SWT.KeyDown, createCloseListener());
        shell.addListener(SWT.Deactivate, createCloseListener());

    }

    public void open() {
        if (shell == null)
            createShell();
        shell.open();
    }

    private Listener createCloseListener() {
        return new Listener() {
            public void handleEvent(Event event) {
                // Mouse-up and Deactivate always close; a key press closes only when it is Escape.
                if (event.type != SWT.KeyDown || event.keyCode == SWT.ESC)
                    dispose();
            }
        };
    }

    public void dispose() {
        if (shell == null)
            return;
        // The field is cleared before closing because closing can deactivate the shell and
        // re-enter dispose through the Deactivate listener, which then returns early instead of
        // disposing twice.
        Shell s = shell;
        shell = null;
        s.close();
        s.dispose();
        image.dispose();
    }

}
