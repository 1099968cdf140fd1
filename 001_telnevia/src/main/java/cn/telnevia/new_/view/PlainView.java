/*
 * A ViewBase with no behavior of its own beyond the constructor.
 */
package cn.telnevia.new_.view;

import cn.telnevia.new_.context.EditorContext;

public class PlainView extends ViewBase {

	public PlainView(EditorContext graalContext) {
		super(graalContext);
	}
}
