/*
 * Error-style message dialog offering Retry, Skip and Terminate buttons, with Retry as the
 * default.
 */
package cn.telnevia.app.dialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class RetrySkipDialog  extends MessageDialog{

    public RetrySkipDialog(Shell parentShell, String title, Image image,
            String message, int kind, String[] buttons, int defaultIndex) {
        super(parentShell, title, image, message, kind, buttons, defaultIndex);
    }

    /**
     * Blocks until the dialog closes and returns open()'s code, which for a pressed button is its
     * index: 0 Retry, 1 Skip, 2 Terminate.
     */
    public static int openRetrySkip(Shell shell, String title, Image titleImage, String message){
        RetrySkipDialog dialog = new RetrySkipDialog(shell, title, titleImage, message, ERROR,
                new String[] {DialogMessages.MessageDialog_Retry, DialogMessages.MessageDialog_Skip, DialogMessages.MessageDialog_Terminate}, 0);
        int ret = dialog.open();
        return ret;
    }

}
