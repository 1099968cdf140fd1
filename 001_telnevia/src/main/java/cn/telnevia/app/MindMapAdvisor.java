/*
 * Sets up the Eclipse workbench for the mind-map application. It creates a window advisor it keeps
 * a reference to and names the initial perspective. During initialize it records a launch path
 * when the first program argument names an existing file. Before startup it recreates a start file
 * stamped with the current time and hands it to a FileLocker, releasing that after shutdown. On
 * idle event-loop calls, except on Carbon, it counts the calls and periodically runs a file-open
 * task against the active window.
 */
package cn.telnevia.app;

import cn.telnevia.app.actions2.FileOpenTask;
import cn.telnevia.editor.EditorResources;
import cn.telnevia.mindmap.MapConstants;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.contexts.IContextService;

public class MindMapAdvisor extends WorkbenchAdvisor {

    private static final String MINDMAP_APP_CONTEXT_ID = "cn.telnevia.standard.mindmap.appContext"; //$NON-NLS-1$
    private static final String PERSPECTIVE_ID = "cn.telnevia.standard.perspective"; //$NON-NLS-1$
    private String launchPath = null;
    private MainWindowAdvisor windowAdvisor = null;

    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    private FileLocker logWriter = null;
    private int idleCount = 0;
    private static final int IDLE_REFRESH_INTERVAL = 50;
    /**
     * Built once when the advisor is constructed, from the template store's opening file, and
     * reused on every idle trigger.
     */
    private FileOpenTask statusUpdater = new FileOpenTask(MapConstants.getTemplateStore().getOpeningFile());


    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
            IWorkbenchWindowConfigurer configurer) {
        windowAdvisor = new MainWindowAdvisor(configurer, this);
        return windowAdvisor;
    }

    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }

    @Override
    public void initialize(IWorkbenchConfigurer configurer) {
        super.initialize(configurer);
        // Window layout is saved and restored between sessions, and closing the last window ends
        // the application.
        configurer.setSaveAndRestore(true);
        configurer.setExitOnLastWindowClose(true);
        TrayDialog.setDialogHelpAvailable(true);
        String[] args = Platform.getApplicationArgs();
        // Only the first argument is considered; a missing or nonexistent path leaves launchPath
        // null.
        if(args != null && args.length > 0) {
            String arg0 = args[0];
            File arg0File = new File(arg0);
            if(arg0File.exists()) {
                try {
                    // The canonical path resolves links and relative segments; if that throws, the
                    // absolute path is kept instead.
                    launchPath = arg0File.getCanonicalPath();
                } catch (IOException e) {
                    launchPath = arg0File.getAbsolutePath();
                }
            }
        }

        IContextService contextService = PlatformUI.getWorkbench().getService(IContextService.class);
        // The workbench may return no context service, in which case the application context is
        // simply not activated.
        if (contextService != null) {
            contextService.activateContext(MINDMAP_APP_CONTEXT_ID);
        }

        JFaceResources.getImageRegistry().put("dialog_help_image", ImageRegistry2.getImageDescriptor("linkto_help.gif")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getLaunchPath() {
        return this.launchPath;
    }

    public void setLaunchPath(String launchPath) {
        this.launchPath = launchPath;
    }

    @Override
    public void preStartup() {
        super.preStartup();
        File logFile = MapConstants.getTemplateStore().getStartFile();
        // Deleted first so each start recreates the file with a fresh timestamp rather than
        // reusing an older one.
        logFile.delete();
        MapConstants.copyFileTo(logFile, dateFormat.format(new Date(System.currentTimeMillis())));
        this.logWriter = new FileLocker(logFile);
        try {
            // A failed lock is ignored, so startup continues without it.
            this.logWriter.tryLock2();
        } catch(IOException e) {
            // ignore errors
        }
        logFile.deleteOnExit();
    }


    @Override
    public void postStartup() {
        super.postStartup();
    }


    @Override
    public void postShutdown() {
        // logWriter stays null if preStartup never ran, so release is guarded.
        if(this.logWriter != null) {
            this.logWriter.release();
        }
        super.postShutdown();
    }

    @Override
    public void eventLoopIdle(Display d) {
        super.eventLoopIdle(d);
        // On Carbon the idle counter is never advanced, so the task never runs from here.
        if(EditorResources.isCarbon) {
            return;
        }
        idleCount++;
        // With an interval of 50 the check is strictly greater, so the task runs on the 51st idle
        // call and the counter restarts at zero.
        if(idleCount > IDLE_REFRESH_INTERVAL) {
            statusUpdater.executeIn(this.getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow());
            idleCount = 0;
        }
    }

}
