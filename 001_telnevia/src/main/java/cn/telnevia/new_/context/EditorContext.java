package cn.telnevia.new_.context;

import cn.telnevia.new_.editpart.EditPartView;
import cn.telnevia.new_.editpart.NodeRegistry;
import cn.telnevia.new_.editpart.TokenTypeMap;
import cn.telnevia.new_.undo.HistoryBuffer;
import cn.telnevia.new_.undo.HistoryTarget;
import cn.telnevia.new_.view.ViewModelContract;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * A base implementation for models referenced by an viewer. This class
 * provides access to the following elements of an active editing session:
 * </p>
 * <ul>
 * <li>root EditPart (or null)</li>
 * </ul>
 * 
 */
@SuppressWarnings("unused")
public class EditorContext extends EditorModel {

	/** @see #getActionRegistry() */
	private TokenTypeMap actionRegistry;
	/**
	 * Helper instances, one per requested class, filled by getInstance.
	 */
	private Map<Class<?>, ViewModelContract> instances;
	/** @see #getPrintSettings() */
	private HistoryTarget printSettings = null;
	/**
	 * Cached page state; disposed on {@link #dispose()} unless it was
	 * modified.
	 */
	private HistoryBuffer pageState = null;

	/**
	 * Create a new instance of the receiver.
	 */
	public EditorContext() {
		actionRegistry = new TokenTypeMap();
		instances = new HashMap<Class<?>, ViewModelContract>();
	}

	@Override
	public EditPartView getRootPart() {
		// The root part must be an EditPartView. Any other ModelNode throws ClassCastException
		// here, while null passes through.
		return (EditPartView) super.getRootPart();
	}

	@Override
	public void dispose() {
		actionRegistry = null;
		// Only an unmodified page state is disposed here. A modified buffer is left to whoever
		// still holds it, but the reference is dropped either way.
		if (pageState != null && !pageState.isModified())
			pageState.dispose();
		pageState = null;
		super.dispose();
	}

	/**
	 * Returns a view model helper instance. Instances are cached, so a new
	 * helper is created through the class's first public constructor (with
	 * this context as argument) the first time that a particular class is
	 * requested.
	 * 
	 * @param clazz The class of the helper to return.
	 * @return The helper instance, or null if it could not be created.
	 */
	public ViewModelContract getInstance(Class<?> clazz) {
		ViewModelContract instance = instances.get(clazz);
		if (instance == null) {
			try {
				// The JDK gives no order for getConstructors, so the helper class should have a
				// single public constructor taking this context. A class with no public
				// constructor fails here and yields null.
				Constructor<?> ctor = clazz.getConstructors()[0];
				instance = (ViewModelContract) ctor.newInstance(new Object[] { this });
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed creation is not cached, so the next request for the same class tries again.
			if (instance != null) {
				instances.put(clazz, instance);
			}
		}
		return instance;
	}

	/**
	 * Returns the action registry.
	 * 
	 * @return The action registry.
	 */
	public TokenTypeMap getActionRegistry() {
		return actionRegistry;
	}

	/**
	 * Returns the HistoryTarget assigned.
	 * 
	 * @return Object May be null.
	 * @see #setPrintSettings(HistoryTarget)
	 */
	public HistoryTarget getPrintSettings() {
		return printSettings;
	}

	/**
	 * Set the printer HistoryTarget.
	 * 
	 * @param printSettings the new printer target to set
	 */
	public void setPrintSettings(HistoryTarget printSettings) {
		this.printSettings = printSettings;
	}

	/**
	 * Returns the HistoryBuffer instance hosting the page state.
	 * 
	 * @return HistoryBuffer May be null.
	 * @see #setPageState(HistoryBuffer)
	 */
	public HistoryBuffer getPageState() {
		return pageState;
	}

	/**
	 * Sets the page state cache.
	 * 
	 * @param pageState The cache to use.
	 */
	public void setPageState(HistoryBuffer pageState) {
		this.pageState = pageState;
	}

	/**
	 * Returns the node registry
	 * 
	 * @return NodeRegistry The node registry of the root part's host.
	 */
	public NodeRegistry getNodeRegistry() {
		// Requires a root part to be set. Otherwise this throws a NullPointerException.
		return getRootPart().getContextModel().getPolicy();
	}

}
