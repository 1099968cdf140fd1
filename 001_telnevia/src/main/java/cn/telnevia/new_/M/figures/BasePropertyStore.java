/*
 * Exposes the size of a node as a draw2d Dimension.
 */
package cn.telnevia.new_.M.figures;

import org.eclipse.draw2d.geometry.Dimension;

public interface BasePropertyStore {
	Dimension getNodeSize();
}
