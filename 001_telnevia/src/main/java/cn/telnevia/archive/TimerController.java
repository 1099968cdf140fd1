/*
 * Fetches one task from a TopicSource and schedules it once on the SWT display after delay
 * milliseconds. start() cancels any earlier task first, so at most one task is held at a time.
 * stop() cancels that task and clears the running state. Both must run on the UI thread.
 */
package cn.telnevia.archive;

import org.eclipse.swt.widgets.Display;

////////////////////////////////////////////////////////////////////////////
//
/// <summary> 
/// 定时器驱动类。
/// </summary>
//
////////////////////////////////////////////////////////////////////////////

public class TimerController {
	private TopicSource provider = null;
	private boolean running = false;
	private OnceRunnable task = null;
	private int delay;

	/**
	 * The period argument is stored as the timer delay.
	 */
	public TimerController(int period) {
		super();
		this.delay = period;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public TopicSource getProvider() {
		return provider;
	}

	public void setProvider(TopicSource provider) {
		this.provider = provider;
	}

	public void start() {
		// 标志运行状态
		running = true;

		// 取消以前运行的任务
		cancelTask();

		// 如果设置了任务提供者
		if (provider != null) {

			// 从提供者获取任务
			task = provider.getTarget();

			if (this.task != null) {

				// 安装计时器
				Display.getCurrent().timerExec(delay, task);
			}
		}
	}

	public void stop() {

		// 取消正在等待或运行的任务
		cancelTask();

		// 保存运行状态
		running = false;
	}

	public boolean isRunning() {

		return running;
	}

	protected void cancelTask() {

		if (this.task != null) {
			this.task.cancel();
			// Dropping the reference makes a second cancelTask() call do nothing.
			this.task = null;
		}
	}
}
