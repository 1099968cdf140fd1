package cn.telnevia.model;

/**
 * An object that can be given properties, attached to a target and activated.
 */
public interface Loadable {

	/**
	 * Returns whether this object is ready or not.
	 */
	public boolean isReady();

	/**
	 * Passes the properties to this object.
	 */
	public void setProperties(Properties2 properties) throws Exception;
	
	/**
	 * Attach to the object.
	 */
	public void attach(Object target) throws Exception;

	/**
	 * Tells the object to perform its action.
	 */
	public void activate() throws Exception;
	
}
