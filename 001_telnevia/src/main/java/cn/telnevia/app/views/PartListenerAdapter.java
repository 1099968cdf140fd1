/*
 * Provides empty IPartListener2 callbacks, so a subclass can override only the part events it
 * needs and ignore the rest.
 */
package cn.telnevia.app.views;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Every method here has an empty body. A subclass that registers it reacts only to the callbacks
 * it overrides.
 */
public class PartListenerAdapter implements IPartListener2 {

    public void partActivated(IWorkbenchPartReference partRef) {
        // nothing required
    }

    public void partBroughtToTop(IWorkbenchPartReference partRef) {
        // nothing required

    }

    public void partClosed(IWorkbenchPartReference partRef) {
        // nothing required

    }

    public void partDeactivated(IWorkbenchPartReference partRef) {
        // nothing required

    }

    public void partHidden(IWorkbenchPartReference partRef) {
        // nothing required
    }

    public void partInputChanged(IWorkbenchPartReference partRef) {
        // nothing required

    }

    public void partOpened(IWorkbenchPartReference partRef) {
        // nothing required

    }

    public void partVisible(IWorkbenchPartReference partRef) {
        // nothing required
    }
}
