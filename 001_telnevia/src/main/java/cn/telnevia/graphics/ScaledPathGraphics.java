/*
 * Wraps a draw2d Graphics so that paths, line widths, dash arrays and gradient patterns are
 * multiplied by an accumulated scale factor before reaching the wrapped graphics. The factor is
 * applied when each call is made, so values set before scale() keep their old size, except the
 * stored dash, which scale() reissues. Path drawing builds a temporary scaled copy and disposes it
 * afterwards. Scaled gradient copies are kept in a list and released in dispose().
 */
package cn.telnevia.graphics;

import cn.telnevia.new_.figure.path.GradientPattern;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.gmf.runtime.draw2d.ui.internal.graphics.ScaledGraphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.PathData;
import org.eclipse.swt.graphics.Pattern;

public class ScaledPathGraphics extends ScaledGraphics {
    /**
     * Product of every amount passed to scale(); for example scale(2) then scale(1.5) gives 3.0.
     */
    private double scaleFactor = 1.0;
    /**
     * Last unscaled dash array, kept so scale() can rescale it.
     */
    private int[] lineDash = null;
    /**
     * Gradient copies made by scalePattern, owned here until dispose().
     */
    private List<Pattern> scaledPatterns = new ArrayList<Pattern>();

    public ScaledPathGraphics(Graphics graphics) {
        super(graphics);
    }

    public void drawPath(Path p) {
        Path scaled = scalePath(p);
        getGraphics().drawPath(scaled);
        // The scaled copy exists only for this call, so it is released immediately.
        scaled.dispose();
    }

    public void fillPath(Path p) {
        Path scaled = scalePath(p);
        getGraphics().fillPath(scaled);
        scaled.dispose();
    }

    public void scale(double amount) {
        super.scale(amount);
        this.scaleFactor *= amount;
        // Dash lengths depend on the factor, so the stored dash is resent at the new scale.
        if (lineDash != null) {
            getGraphics().setLineDash(scaleDash(lineDash));
        }
    }

    /**
     * 将输入Path按照缩放系数缩放
     */
    private Path scalePath(Path path) {
        PathData data = path.getPathData();
        Path scaled = new Path(path.getDevice());
        int j = 0;
        // Points are stored flat and consumed per segment type: two for move and line, four for
        // quad, six for cubic, none for close; with factor 2, moveTo(3,4) becomes moveTo(6,8).
        for (byte type : data.types) {
            switch (type) {
                case SWT.PATH_MOVE_TO:
                    scaled.moveTo((float) (scaleFactor * data.points[j++]), (float) (scaleFactor * data.points[j++]));
                    break;
                case SWT.PATH_CLOSE:
                    scaled.close();
                    break;
                case SWT.PATH_LINE_TO:
                    scaled.lineTo((float) (scaleFactor * data.points[j++]), (float) (scaleFactor * data.points[j++]));
                    break;
                case SWT.PATH_CUBIC_TO:
                    scaled.cubicTo((float) (scaleFactor * data.points[j++]), (float) (scaleFactor * data.points[j++]), (float) (scaleFactor * data.points[j++]),
                            (float) (scaleFactor * data.points[j++]), (float) (scaleFactor * data.points[j++]), (float) (scaleFactor * data.points[j++]));
                    break;
                case SWT.PATH_QUAD_TO:
                    scaled.quadTo((float) (scaleFactor * data.points[j++]), (float) (scaleFactor * data.points[j++]), (float) (scaleFactor * data.points[j++]),
                            (float) (scaleFactor * data.points[j++]));
                    break;
            }
        }
        return scaled;
    }

    public void setLineWidth(int width) {
        super.setLineWidth(width);
        // The wrapped graphics receives the width multiplied by the current factor and truncated.
        getGraphics().setLineWidth((int) (scaleFactor * width));
    }

    public void setBackgroundPattern(Pattern pattern) {
        getGraphics().setBackgroundPattern(scalePattern(pattern));
    }

    public void setForegroundPattern(Pattern pattern) {
        getGraphics().setForegroundPattern(scalePattern(pattern));
    }

    public void setLineDash(int[] dash) {
        this.lineDash = dash;
        getGraphics().setLineDash(scaleDash(dash));
    }

    private int[] scaleDash(int[] dash) {
        if (dash == null || dash.length == 0) {
            // A null or empty dash becomes the single-element array {1}.
            return new int[]{1};
        }
        int[] newdash = new int[dash.length];
        for (int i = 0; i < newdash.length; i++) {
            // Each entry is at least 1; with factor 0.5, {1,4} becomes {1,2}.
            newdash[i] = Math.max(1, (int) (scaleFactor * dash[i]));
        }
        return newdash;
    }

    protected Pattern scalePattern(Pattern pattern) {
        if (pattern instanceof GradientPattern) {
            GradientPattern gradient = (GradientPattern) pattern;
            GradientPattern newPattern = new GradientPattern(gradient.getDevice(), (float) scaleFactor * gradient.x1, (float) scaleFactor * gradient.y1, (float) scaleFactor * gradient.x2,
                    (float) scaleFactor * gradient.y2, gradient.color1, gradient.alpha1, gradient.color2, gradient.alpha2);
            // The caller's gradient is disposed here, so it must not be used after being passed
            // in.
            gradient.dispose();
            scaledPatterns.add(newPattern);
            return newPattern;
        }
        // Non-gradient patterns pass through unscaled.
        return pattern;
    }

    @Override
    public void dispose() {
        super.dispose();
        for (Pattern scaled : scaledPatterns) {
            scaled.dispose();
        }
    }

    public void rotate(float degrees) {
        // Degrees are forwarded unchanged, since scaling does not alter angles.
        getGraphics().rotate(degrees);
    }

    @Override
    public Graphics getGraphics() {
        return super.getGraphics();
    }
}
