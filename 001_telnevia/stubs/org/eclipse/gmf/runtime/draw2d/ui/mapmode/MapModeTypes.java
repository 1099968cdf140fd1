/*
 * Stand-in for GMF's draw2d.ui MapModeTypes, which no package registry serves:
 * the identity map mode, whose logical units are device pixels.
 */
package org.eclipse.gmf.runtime.draw2d.ui.mapmode;

public class MapModeTypes {

    public static final IMapMode IDENTITY_MM = new IMapMode() {
        public int LPtoDP(int logicalUnit) {
            return logicalUnit;
        }

        public int DPtoLP(int deviceUnit) {
            return deviceUnit;
        }
    };
}
