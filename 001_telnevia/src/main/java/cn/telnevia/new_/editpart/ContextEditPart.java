/*
 * A node context that also exposes a settable node registry and the editor context it belongs to.
 */
package cn.telnevia.new_.editpart;

import cn.telnevia.new_.context.EditorContext;

public interface ContextEditPart extends NodeContext {
	NodeRegistry getPolicy();

	void setPolicy(NodeRegistry policy);

	EditorContext getModelHolder();
}
