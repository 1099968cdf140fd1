/*
 * Callback contract whose single method receives a MatchEntry.
 */
package cn.telnevia.new_.colorpicker;

public interface SearchListener {
	
	public void onSelected(MatchEntry entry);
}
