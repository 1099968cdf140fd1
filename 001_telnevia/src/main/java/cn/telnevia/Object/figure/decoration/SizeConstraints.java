/*
 * Stylable contract that reports a maximum size and tests whether a width and height fit.
 */
package cn.telnevia.Object.figure.decoration;

import cn.telnevia.new_.figure.path.Stylable;

public interface SizeConstraints extends Stylable {

    int DEFAULT_SIZE = 20;
    int MAX_SIZE = 46;

    int getMaxSize();

    boolean fitsWithin(int width, int height);

}
