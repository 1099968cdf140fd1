/*
 * Maps integer codes to concrete figure parts, each built around the given figure: fill styles,
 * connection routers, size-constrained borders, line shapes and end decorations. Each method is a
 * stateless static if-else chain. Four of the five fall back to a default type for unknown codes,
 * while the decoration method returns null instead. Codes are independent per method, so the same
 * number picks unrelated types in different methods.
 */
package cn.telnevia.Object.figure.decoration;

import cn.telnevia.Object.border.CloudBorder;
import cn.telnevia.Object.border.InsetBorder;
import cn.telnevia.Object.border.RoundedBorder;
import cn.telnevia.Object.border.ScallopBorder;
import cn.telnevia.Object.border.ScallopBorder2;
import cn.telnevia.Object.arrow.ArrowHead;
import cn.telnevia.Object.arrow.CircleHandle;
import cn.telnevia.Object.arrow.DiagonalCross;
import cn.telnevia.Object.arrow.DiamondArrow;
import cn.telnevia.Object.arrow.NotchedArrow;
import cn.telnevia.Object.arrow.OpenArrow;
import cn.telnevia.Object.arrow.TripodHandle;
import cn.telnevia.Object.arrow2.BendpointRouter;
import cn.telnevia.Object.arrow2.CurvedConnectionRouter;
import cn.telnevia.Object.arrow2.DirectRouter;
import cn.telnevia.Object.arrow2.CornerRouter;
import cn.telnevia.Object.connection.String.BezierCurve;
import cn.telnevia.Object.connection.String.PolylineConnection;
import cn.telnevia.Object.connection.String.StraightConnection;
import cn.telnevia.Object.figure.decoration.FilledStyle;
import cn.telnevia.Object.figure.decoration.GradientStyle;
import cn.telnevia.Object.figure.decoration.NoStyle;
import cn.telnevia.Object.figure.decoration.ShapeStyle;
import cn.telnevia.Object.figure.decoration.StyledDecoration;

import org.eclipse.draw2d.IFigure;

public class FigureFactory {

    /**
     * Codes 0 to 4 pick a style; 1 and every other value, for example 7 or -1, both yield
     * FilledStyle, so an unrecognised code still returns a usable style.
     */
    public static DecorationStyle createStyle(int style, IFigure parentFigure) {

        if (style == 2) {
            return new StyledDecoration(parentFigure);
        }
        else if (style == 1) {
            return new FilledStyle(parentFigure);
        }
        else if (style == 3){
            return new GradientStyle(parentFigure) ;
        }
        else if (style == 4){
            return  new ShapeStyle(parentFigure) ;
        }
        else if (style == 0){
            return new NoStyle(parentFigure) ;
        }
        else {
            return new FilledStyle(parentFigure);
        }
    }

    /**
     * Codes 1 to 4 pick a router; 4 and any other value, including 0, give DirectRouter.
     */
    public static ConnectionRouting createRouting(int routing, IFigure parts) {
        if (routing == 3){
            return new BendpointRouter(parts) ;
        }
        else if (routing == 2){
            return new CornerRouter(parts) ;
        }
        else if (routing == 4){
            return new DirectRouter(parts) ;
        }
        else if (routing == 1){
            return new CurvedConnectionRouter(parts) ;
        }
        else {
            return new DirectRouter(parts) ;
        }
    }

    /**
     * Codes 1 to 5 pick a border; 4 and any other code give RoundedBorder, returned through its
     * size constraints contract.
     */
    public static SizeConstraints createSizeConstraints(int border, IFigure parts){
        if (border == 5){
            return new InsetBorder(parts) ;
        }
        else if (border == 4){
            return new RoundedBorder(parts) ;
        }
        else if (border == 1){
            return new ScallopBorder2(parts) ;
        }
        else if (border == 2){
            return new CloudBorder(parts) ;
        }
        else if (border == 3){
            return new ScallopBorder(parts) ;
        }
        else {
            return new RoundedBorder(parts) ;
        }

    }

    /**
     * Codes 1 to 3 pick a line shape; 3 and unknown codes both give PolylineConnection.
     */
    public static RoutedDecoration createRoutedDecoration(int line, IFigure parts){
        if (line == 3){
            return new PolylineConnection(parts) ;
        }
        else if (line == 1){
            return new BezierCurve(parts) ;
        }
        else if (line == 2){
            return new StraightConnection(parts) ;
        }
        else {
            return new PolylineConnection(parts) ;
        }
    }

    public static Decoration createDecoration(int decoration, IFigure parts){
        if (decoration == 1){
            return new ArrowHead(parts) ;
        }
        else if (decoration == 3){
            return new OpenArrow(parts) ;
        }
        else if (decoration == 2){
            return new NotchedArrow(parts) ;
        }
        else if (decoration == 4){
            return new CircleHandle(parts) ;
        }
        else if (decoration == 5){
            return new DiagonalCross(parts) ;
        }
        else if (decoration == 6){
            return new DiamondArrow(parts) ;
        }
        else if (decoration == 7){
            return new TripodHandle(parts) ;
        }
        else {
            // Codes outside 1 to 7, including 0, give null rather than a default, so callers must
            // check the result before using it.
            return null ;
        }
    }
}
