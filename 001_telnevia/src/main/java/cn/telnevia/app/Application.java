package cn.telnevia.app;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.app.license.UpdateChecker;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class is responsible for running the whole eclipse workbench application.
 * It uses the <code>MindMapAdvisor</code>.
 * 
 */
public class Application implements IApplication {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.IPlatformRunnable#run(java.lang.Object)
	 */
	public Object start(IApplicationContext context) throws Exception {
		Object args = context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		Display.setAppName(AppMessages.Application_Telnevia);

		// This single-instance check runs before any display or update check is created.
		if(shouldStartWorkbench() == false) {
			return IApplication.EXIT_OK;
		}
		Display display = PlatformUI.createDisplay();

		UpdateChecker checker = new UpdateChecker();
		checker.execute();
		// An applied update ends this run without opening the workbench.
		if(checker.isUpdated()) {
			return IApplication.EXIT_OK;
		}

		try {
			int code = PlatformUI.createAndRunWorkbench(display, new MindMapAdvisor());
			// Passing restart on lets the launcher start the application again.
			if (code == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return IApplication.EXIT_OK;
		} finally {
			// The display is disposed on every exit path, including exceptions from the workbench.
			display.dispose();
		}
	}

	public void stop() {
	}
	
	/**
	 * If another instance is already running, the path of the file given as
	 * first application argument (or an empty string) is written to the
	 * opening file instead of starting the workbench.
	 * 
	 * @return <code>true</code> if the workbench should start. Otherwise <code>false</code>.
	 * @throws Exception
	 */
	private boolean shouldStartWorkbench() throws Exception {
		File startFile = MapConstants.getTemplateStore().getStartFile();
		File openingFile = MapConstants.getTemplateStore().getOpeningFile();
		
		// Counts as another instance only when the start file exists and is locked.
		if(startFile.exists() && FileLocker.isAlreadyRunning(startFile)) {
			File mindmap = null;
			String[] sa = Platform.getApplicationArgs();
			if(sa != null && sa.length > 0) {
				String path = sa[0];
				mindmap = new File(path);
				// A first argument naming no existing file is passed on as an empty string.
				if(mindmap.exists() == false) {
					mindmap = null;
				}
			}
			// The old opening file is removed before the new path is written.
			openingFile.delete();
			MapConstants.copyFileTo(openingFile, mindmap == null ? "" : mindmap.getAbsolutePath()); //$NON-NLS-1$
			return false;
		}
		return true;
	}

}
