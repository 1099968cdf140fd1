package cn.telnevia.Object.arrow;

import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.geometry.PrecisePoint;
import cn.telnevia.new_.figure.path.FigurePath;

import org.eclipse.draw2d.IFigure;

/**
 * A filled four-cornered shape centred on the location.
 */
public class DiagonalCross extends AbstractArrow {
    /**
     * A corner of the shape
     */
    private PrecisePoint cornerA = null;

    /**
     * A corner of the shape
     */
    private PrecisePoint cornerB = null;

    /**
     * A corner of the shape
     */
    private PrecisePoint cornerC = null;

    /**
     * A corner of the shape
     */
    private PrecisePoint cornerD = null;

    /**
     * Construct a new shape decoration.
     *
     * @param owner The owner of this decoration
     */
    public DiagonalCross(IFigure owner) {
        super(owner);
    }

    /**
     * Recomputes the four corners of this shape.
     */
    @Override
    protected void updatePath() {
        // Each corner lies len from the location: size 3 gives len 5, so a side is 5 times √2,
        // about 7.07.
        int len = getSize() + 2;

        // Corners at -45, -135, +135 and +45 degrees from the direction, so the square turns with
        // it.
        cornerA = GeometryUtil.offsetPoint(getLocation(), getScale() - Math.PI / 4, len);
        cornerB = GeometryUtil.offsetPoint(getLocation(), getScale() - 3 * Math.PI / 4, len);
        cornerC = GeometryUtil.offsetPoint(getLocation(), getScale() + 3 * Math.PI / 4, len);
        cornerD = GeometryUtil.offsetPoint(getLocation(), getScale() + Math.PI / 4, len);
    }

    /**
     * Builds a closed path through the four corners.
     *
     * @param path An editable path for this figure
     */
    @Override
    protected void buildPath(FigurePath path) {
        // Checking one corner suffices, since updatePath sets all four together.
        if (cornerA == null) {
            updatePath();
        }
        // Corners are visited in angular order so the outline is a square, not a crossed shape;
        // close adds the last edge.
        path.moveTo(cornerA);
        path.lineTo(cornerB);
        path.lineTo(cornerC);
        path.lineTo(cornerD);

        path.close();
    }

    /**
     * @see AbstractArrow#isFilled()
     */
    @Override
    public boolean isFilled() {
        return true;
    }

    /**
     * @see AbstractArrow#isOutlined()
     */
    @Override
    protected boolean isOutlined() {
        return true;
    }

    /**
     * @return 5
     */
    public int getKind() {
        return 5;
    }

}
