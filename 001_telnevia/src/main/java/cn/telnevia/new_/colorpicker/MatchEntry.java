/*
 * Pairs an arbitrary object with two public integers set by the constructor.
 */
package cn.telnevia.new_.colorpicker;

public class MatchEntry {

	public int index;
	
	public int count;
	
	public Object item;
	
	public MatchEntry(Object entry, int idx, int cnt) {
		item = entry;
		index = idx;
		count = cnt;
	}
}
