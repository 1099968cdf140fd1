package cn.telnevia.archive;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;

/**
 * A runnable whose work is executed at most once. After the first run,
 * or after a call to {@link #cancel()}, further runs do nothing.
 * Exceptions thrown by the work are handled by {@link SafeRunner}.
 */
public abstract class OnceRunnable implements Runnable
{
    private boolean cancelled = false;
    
    public void cancel() {
        cancelled = true;
    }
    
    public boolean isCancelled() {
        return cancelled;
    }
    
    public void run() {
        if (cancelled) {
            return;
        }
        SafeRunner.run(new SafeRunnable() { public void run() throws Exception { execute(); } });
        // The runnable is marked done even if execute throws, because SafeRunner has already
        // handled the exception. Later runs do nothing.
        cancelled = true;
    }    

    protected abstract void execute();
}
