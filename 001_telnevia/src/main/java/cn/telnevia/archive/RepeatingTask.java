/*
 * Runs a Runnable on the SWT UI thread after an initial delay and then again every period, by
 * having one timer callback reinstall itself through Display.timerExec. The cancelled flag is
 * shared between cancel() and that callback and stops the rescheduling, while maxRuns bounds the
 * number of runs when it is positive. run() needs a thread with a current Display, because
 * Display.getCurrent() returns null anywhere else. Exceptions thrown by the task are caught by
 * SafeRunner, so the next run is still scheduled.
 */
package cn.telnevia.archive;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Display;

////////////////////////////////////////////////////////////////////////////
//
/// <summary> 
/// 循环计时器的定时回调任务类。
/// </summary>
//
////////////////////////////////////////////////////////////////////////////

public class RepeatingTask implements Runnable {
	private Runnable task;
	private int delay; // 启动延迟
	private int period; // 循环周期
	private boolean cancelled = false;

	private int maxRuns = -1; // 最大运行次数，负数表示无限
	private int runCount = 0; // 当前运行次数

	public RepeatingTask(int delay, int period, Runnable task) {
		this.task = task;
		this.delay = delay;
		this.period = period;
	}

	public RepeatingTask(int delay, int period, int maxRuns, Runnable task) {
		this(delay, period, task);
		// A negative value is kept and means no limit, while 0 is raised to 1, so 0 gives 1 run
		// and 3 gives 3 runs.
		this.maxRuns = maxRuns < 0 ? maxRuns : Math.max(1, maxRuns);
	}

	public void run() {
		// 初始化标志
		this.cancelled = false;

		// start a timer with initial delay
		Display.getCurrent().timerExec(delay, new Runnable() {

			public void run() {
				// 任务取消则直接忽略
				if (cancelled) {
					return;
				}
				// 有限循环
				if (maxRuns > 0) {
					// With maxRuns 2, the first two callbacks run the task and set runCount to 1
					// and then 2. The third callback, one period later, finds 2 >= 2, resets the
					// count and cancels, so the task runs exactly maxRuns times.
					if (runCount >= maxRuns) {
						// 复位计数器
						runCount = 0;
						// 取消任务
						cancel();
						// 返回
						return;
					}
					// 运行次数自增
					runCount++;
				}
				// 安全运行（捕获任务中的异常）
				SafeRunner.run(new SafeRunnable() {

					public void run() throws Exception {
						task.run(); // 调用实例类定义的方法
					}
				});
				// 未被取消，则安排下一次
				if (!cancelled) {
					// The flag is checked after the task runs, so a task that calls cancel() on
					// itself stops at once, and this reinstalls the same outer callback.
					Display.getCurrent().timerExec(period, this);
				}
			}
		});
	}

	/**
	 * Only sets the flag, so a timer that is already pending still fires but returns at once.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public Runnable getTask() {
		return task;
	}

	public void setTask(Runnable task) {
		this.task = task;
	}

	public int getMaxRuns() {
		return maxRuns;
	}

	public void setMaxRuns(int maxRuns) {
		// Stores the value as given, without the clamping done in the constructor.
		this.maxRuns = maxRuns;
	}

	public int getRunCount() {
		return runCount;
	}

}
