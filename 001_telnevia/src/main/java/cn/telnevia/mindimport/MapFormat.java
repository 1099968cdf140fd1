package cn.telnevia.mindimport;

/**
 * Supported map formats.
 */
public enum MapFormat {

	/**
	 * Each constant keys its own lookup table in ImageRegistry.
	 */
	MindManager, 
	FreeMind;
	
}
