package cn.telnevia.model;

public abstract class PropertiesHolder implements Loadable {

	/**
	 * The properties this object was given.
	 */
	private Properties2 properties = null;
	
	/**
	 * @see Loadable#setProperties(Properties2)
	 */
	@Override
	public void setProperties(Properties2 properties) throws Exception {
		this.properties = properties;
	}
	
	/**
	 * @return The properties object loaded with this attached object.
	 */
	protected Properties2 getProperties() {
		return properties;
	}
}
