/*
 * Marks a part that is both a model node and an edit part host.
 */
package cn.telnevia.new_.editpart;

public interface EditPartView extends ModelNode, EditPartHost {

}
