/*
 * Defers onChanged to the current thread's SWT display event loop, printing rather than
 * propagating any exception it throws.
 */
package cn.telnevia.new_.workbench;

import org.eclipse.swt.widgets.Display;

public abstract class UiAsyncSupport implements ValueListener
{
	protected void postToUi(final Object value)
	{
		Display.getCurrent().asyncExec(new Runnable()
		{
			public void run()
			{
				try
				{
					onChanged(value);
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
	}
}
