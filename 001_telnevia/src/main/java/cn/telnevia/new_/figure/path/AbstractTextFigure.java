/*
 * Abstract figure base that only passes its host figure up to AbstractFigure.
 */
package cn.telnevia.new_.figure.path;

import org.eclipse.draw2d.IFigure;

public abstract class AbstractTextFigure extends AbstractFigure {

    public AbstractTextFigure(IFigure hostFigure) {
        super(hostFigure);
    }
}
