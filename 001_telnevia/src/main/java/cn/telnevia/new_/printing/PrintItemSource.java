/*
 * Model accessor that also returns the PrintItem for a node or item.
 */
package cn.telnevia.new_.printing;

import cn.telnevia.mindmap.ModelAccessor;

public interface PrintItemSource extends ModelAccessor {

	PrintItem findData(Object nodeOrItem);

}
