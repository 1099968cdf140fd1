package cn.telnevia.app.actions2;

/**
 * A unit of work that is run by calling execute().
 *
 */
public interface Task {
	/**
	 * Runs the work; implementers expose any result through their own getters afterwards.
	 */
	public void execute();
}
