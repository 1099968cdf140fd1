/*
 * Keeps at most one workbench context active at a time through a lazily fetched IContextService.
 * Activating a new id first deactivates the previous one, and activating the current id again does
 * nothing.
 */
package cn.telnevia.new_.context;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

public class ContextActivator {
  private static IContextService contextService = null;
  private static IContextActivation activation = null;

  private static IContextService getContextService() {
    // Looked up once on first use, which needs a running workbench.
    if (contextService == null) {
      contextService = PlatformUI.getWorkbench()
          .getService(IContextService.class);
    }
    return contextService;
  }

  public static void activateContext2(final String contextId) {
    if (contextId == null) {
      return;
    }
    if (activation != null && activation.getContextId().equals(contextId)) {
      return;
    }

    if (activation != null) {
      getContextService().deactivateContext(activation);
    }

    activation = getContextService().activateContext(contextId);
  }

  public static void deactivateContext2() {
    if (activation == null) {
      return;
    }

    getContextService().deactivateContext(activation);

    // Cleared so that a repeated deactivate does nothing and the next activation starts fresh.
    activation = null;
  }

}
