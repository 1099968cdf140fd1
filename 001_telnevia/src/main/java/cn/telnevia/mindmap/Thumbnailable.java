/*
 * Declares a resource that supplies icon data, an SWT Image, a label and a default scale constant.
 */
package cn.telnevia.mindmap;

import cn.telnevia.model2.ViewNode;

import org.eclipse.swt.graphics.Image;

public interface Thumbnailable extends MapResource {
    double DEFAULT_SCALE = 0.4D;

    ViewNode getIconData();

    Image getImage();

    String getLabel();
}
