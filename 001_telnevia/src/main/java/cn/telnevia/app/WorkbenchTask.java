/*
 * Callback that runs one piece of work against a workbench, possibly throwing.
 */
package cn.telnevia.app;

import org.eclipse.ui.IWorkbench;

public interface WorkbenchTask {
	
	void execute(IWorkbench workbench) throws Exception;

}
