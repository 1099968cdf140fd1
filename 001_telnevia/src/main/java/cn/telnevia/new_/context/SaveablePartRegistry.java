package cn.telnevia.new_.context;

import org.eclipse.ui.ISaveablePart;

/**
 * Allows clients to add or remove saveable parts.
 * 
 */
@SuppressWarnings("unused")
public interface SaveablePartRegistry {
	/**
	 * Adds a saveable part.
	 * 
	 * @param part
	 *            the saveable part to add
	 */
	void addSaveablePart(ISaveablePart part);

	/**
	 * Removes a saveable part.
	 * 
	 * @param part
	 *            the part to remove
	 */
	void removeSaveablePart(ISaveablePart part);
}
