/*
 * Stand-in for GMF's draw2d.ui IMapMode, which no package registry serves:
 * converts between logical units and device pixels.
 */
package org.eclipse.gmf.runtime.draw2d.ui.mapmode;

public interface IMapMode {

    int LPtoDP(int logicalUnit);

    int DPtoLP(int deviceUnit);
}
