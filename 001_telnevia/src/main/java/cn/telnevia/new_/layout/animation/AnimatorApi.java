package cn.telnevia.new_.layout.animation;

/**
 * Runs an animation for a given AnimatedFigure.
 */
public interface AnimatorApi {
	/**
	 * Both values are in milliseconds, since FigureAnimator adds them to
	 * System.currentTimeMillis().
	 */
	long DEFAULT_DURATION = 200;
	long DEFAULT_DELAY = 30;

	/**
	 * @return The name of the animation runner.
	 */
	String getTitle();

	void collectBounds(AnimatedFigure figure);

	/**
	 * @return The AnimatedFigure to animate.
	 */
	AnimatedFigure getFigure();

	/**
	 * @return The progress of the animation.
	 */
	double getProgress();

	/**
	 * @return The duration of the animation.
	 */
	long getDuration();

	/**
	 * @param duration
	 *            The duration of the animation.
	 */
	void setDuration(long duration);

	/**
	 * Milliseconds added to the clock at each step, so progress runs ahead of real time.
	 */
	long getDelay();

	void setDelay(long delay);

	/**
	 * The animation runner is finished when the animator's start method has been
	 * executed once.
	 * 
	 * @return True if the animation is finished.
	 */
	boolean isFinished();

	/**
	 * The animation runner is running while its start method records the
	 * bounds.
	 * 
	 * @return True if the animation is running.
	 */
	boolean isRunning();

}
