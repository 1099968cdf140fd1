package cn.telnevia.graphics;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.PathData;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A Draw2D graphics that records what figures paint as an SVG document.
 */
@SuppressWarnings("nls")
public class DocumentGraphics extends Graphics {

    private static final String SVG_NS = "http://www.w3.org/2000/svg";

    /**
     * Settings of one painting state; copy() duplicates the fields and the clip rectangle, so
     * later changes to the live state's fields or clip leave a saved copy as it was.
     */
    private static class State {
        /**
         * tx, ty and scale map user units to device units: device = user * scale + t.
         */
        double tx, ty, scale = 1.0;
        Rectangle clip;
        Color foreground = ColorConstants.black;
        Color background = ColorConstants.white;
        /**
         * Needs a current Display whenever a State is made.
         */
        Font font = Display.getCurrent().getSystemFont();
        int lineWidth = 1;
        int lineStyle = SWT.LINE_SOLID;
        int[] dash = null;
        int lineCap = SWT.CAP_FLAT;
        int lineJoin = SWT.JOIN_MITER;
        int alpha = 255;
        int fillRule = SWT.FILL_EVEN_ODD;
        boolean xor = false;

        State copy() {
            State s = new State();
            s.tx = tx;
            s.ty = ty;
            s.scale = scale;
            s.clip = clip == null ? null : clip.getCopy();
            s.foreground = foreground;
            s.background = background;
            s.font = font;
            s.lineWidth = lineWidth;
            s.lineStyle = lineStyle;
            s.dash = dash;
            s.lineCap = lineCap;
            s.lineJoin = lineJoin;
            s.alpha = alpha;
            s.fillRule = fillRule;
            s.xor = xor;
            return s;
        }
    }

    private final Document document;
    private final Element root;
    private final Element defs;
    /**
     * Shared counter for clip and gradient ids, so each id is unique: a first clipped element gets
     * clip1, and a gradient painted next gets gradient2.
     */
    private int clipCount = 0;
    private State state = new State();
    private final List<State> stack = new ArrayList<State>();

    private DocumentGraphics(Document document, Rectangle viewBox) {
        this.document = document;
        root = document.createElementNS(SVG_NS, "svg");
        root.setAttribute("xmlns", SVG_NS);
        // The width, height and viewBox come from the rectangle, so figure coordinates inside it
        // appear one to one; defs comes first under the root, and the view box starts as the clip.
        root.setAttribute("width", String.valueOf(viewBox.width));
        root.setAttribute("height", String.valueOf(viewBox.height));
        root.setAttribute("viewBox", viewBox.x + " " + viewBox.y + " " + viewBox.width + " " + viewBox.height);
        document.appendChild(root);
        defs = document.createElementNS(SVG_NS, "defs");
        root.appendChild(defs);
        state.clip = viewBox.getCopy();
    }

    public static DocumentGraphics create(Rectangle viewBox) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The document is namespace-aware so the elements carry the SVG namespace; a
            // configuration failure is rethrown unchecked.
            factory.setNamespaceAware(true);
            return new DocumentGraphics(factory.newDocumentBuilder().newDocument(), viewBox);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The same document grows as painting goes on; take it once painting ends.
     */
    public Document toDocument() {
        return document;
    }

    // ---- output helpers

    private String fmt(double d) {
        // Whole values print without a fraction, others round to three decimals: 2.0 gives 2, and
        // 128/255 gives 0.502.
        if (d == Math.rint(d))
            return String.valueOf((long) d);
        return String.valueOf(Math.round(d * 1000) / 1000.0);
    }

    private String colour(Color c) {
        // Hex #rrggbb without alpha: red 255, green 128, blue 0 gives #ff8000.
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    private Element element(String name) {
        Element e = document.createElementNS(SVG_NS, name);
        // translate(tx,ty) scale(s) sends a user point (x,y) to (x*s+tx, y*s+ty), the same mapping
        // toDevice uses; it is left out for the identity.
        if (state.tx != 0 || state.ty != 0 || state.scale != 1.0)
            e.setAttribute("transform", "translate(" + fmt(state.tx) + "," + fmt(state.ty) + ") scale(" + fmt(state.scale) + ")");
        // Each clipped element gets its own clipPath; the group holding it has no transform, so
        // the clip rectangle is read in root units, matching the device units it is stored in.
        if (state.clip != null) {
            Element clipPath = document.createElementNS(SVG_NS, "clipPath");
            String id = "clip" + (++clipCount);
            clipPath.setAttribute("id", id);
            clipPath.setAttribute("clipPathUnits", "userSpaceOnUse");
            Element r = document.createElementNS(SVG_NS, "rect");
            r.setAttribute("x", String.valueOf(state.clip.x));
            r.setAttribute("y", String.valueOf(state.clip.y));
            r.setAttribute("width", String.valueOf(state.clip.width));
            r.setAttribute("height", String.valueOf(state.clip.height));
            clipPath.appendChild(r);
            defs.appendChild(clipPath);
            Element g = document.createElementNS(SVG_NS, "g");
            g.setAttribute("clip-path", "url(#" + id + ")");
            g.appendChild(e);
            root.appendChild(g);
        } else {
            root.appendChild(e);
        }
        // Opacity is written only for an alpha other than 255, e.g. alpha 128 gives 0.502.
        if (state.alpha != 255)
            e.setAttribute("opacity", fmt(state.alpha / 255.0));
        return e;
    }

    private Element stroked(String name) {
        Element e = element(name);
        e.setAttribute("fill", "none");
        e.setAttribute("stroke", colour(state.foreground));
        // Width 0, which SWT draws as a one-pixel line, is written as 1.
        e.setAttribute("stroke-width", String.valueOf(Math.max(1, state.lineWidth)));
        String dash = dashArray();
        if (dash != null)
            e.setAttribute("stroke-dasharray", dash);
        // SWT flat caps map to butt, and miter is the fallback join.
        e.setAttribute("stroke-linecap", state.lineCap == SWT.CAP_ROUND ? "round" : state.lineCap == SWT.CAP_SQUARE ? "square" : "butt");
        e.setAttribute("stroke-linejoin", state.lineJoin == SWT.JOIN_ROUND ? "round" : state.lineJoin == SWT.JOIN_BEVEL ? "bevel" : "miter");
        return e;
    }

    private Element filled(String name) {
        Element e = element(name);
        // Fills use the background colour, as Draw2D fills do; winding maps to nonzero, any other
        // rule to evenodd.
        e.setAttribute("fill", colour(state.background));
        e.setAttribute("fill-rule", state.fillRule == SWT.FILL_WINDING ? "nonzero" : "evenodd");
        e.setAttribute("stroke", "none");
        return e;
    }

    private String dashArray() {
        // Dash lengths scale with the line width (at least 1): LINE_DASH at width 2 gives 6,2 and
        // LINE_DASHDOT at width 1 gives 3,1,1,1.
        int w = Math.max(1, state.lineWidth);
        int[] dash;
        switch (state.lineStyle) {
        case SWT.LINE_DASH:
            dash = new int[] { 3 * w, w };
            break;
        case SWT.LINE_DOT:
            dash = new int[] { w, w };
            break;
        case SWT.LINE_DASHDOT:
            dash = new int[] { 3 * w, w, w, w };
            break;
        case SWT.LINE_DASHDOTDOT:
            dash = new int[] { 3 * w, w, w, w, w, w };
            break;
        case SWT.LINE_CUSTOM:
            dash = state.dash;
            break;
        default:
            dash = null;
        }
        // Solid lines, or a custom style with no dash array, get no dash attribute.
        if (dash == null || dash.length == 0)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int d : dash) {
            if (sb.length() > 0)
                sb.append(',');
            sb.append(d);
        }
        return sb.toString();
    }

    private void rect(Element e, int x, int y, int w, int h) {
        e.setAttribute("x", String.valueOf(x));
        e.setAttribute("y", String.valueOf(y));
        e.setAttribute("width", String.valueOf(w));
        e.setAttribute("height", String.valueOf(h));
    }

    private void ellipse(Element e, int x, int y, int w, int h) {
        // Centre and radii come from the bounding box: (10,20,30,40) gives centre 25,40 and radii
        // 15,20.
        e.setAttribute("cx", fmt(x + w / 2.0));
        e.setAttribute("cy", fmt(y + h / 2.0));
        e.setAttribute("rx", fmt(w / 2.0));
        e.setAttribute("ry", fmt(h / 2.0));
    }

    private String points(PointList points) {
        // Points go out as x,y pairs separated by spaces.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < points.size(); i++) {
            if (i > 0)
                sb.append(' ');
            sb.append(points.getPoint(i).x).append(',').append(points.getPoint(i).y);
        }
        return sb.toString();
    }

    private String arc(int x, int y, int w, int h, int offset, int length, boolean pie) {
        // SWT angles are degrees counter-clockwise from three o'clock, with y growing down, so the
        // sine is subtracted. Box 0,0,100,100 with offset 0 and length 90 gives M100,50 A50,50 0
        // 0,0 50,0.
        double rx = w / 2.0, ry = h / 2.0, cx = x + rx, cy = y + ry;
        double a1 = Math.toRadians(offset), a2 = Math.toRadians(offset + length);
        double x1 = cx + rx * Math.cos(a1), y1 = cy - ry * Math.sin(a1);
        double x2 = cx + rx * Math.cos(a2), y2 = cy - ry * Math.sin(a2);
        // The large-arc flag is set past 180 degrees; a positive, counter-clockwise length uses
        // sweep 0.
        int large = Math.abs(length) > 180 ? 1 : 0;
        int sweep = length > 0 ? 0 : 1;
        StringBuilder sb = new StringBuilder();
        // A pie starts at the centre, runs a line to the arc start and closes back after the arc.
        if (pie)
            sb.append("M").append(fmt(cx)).append(',').append(fmt(cy)).append(" L");
        else
            sb.append("M");
        sb.append(fmt(x1)).append(',').append(fmt(y1));
        sb.append(" A").append(fmt(rx)).append(',').append(fmt(ry)).append(" 0 ").append(large).append(',').append(sweep)
                .append(' ').append(fmt(x2)).append(',').append(fmt(y2));
        if (pie)
            sb.append(" Z");
        return sb.toString();
    }

    private String path(Path path) {
        PathData data = path.getPathData();
        StringBuilder sb = new StringBuilder();
        int p = 0;
        // Points are consumed per segment type: two values for move and line, four for quad, six
        // for cubic, none for close; trim drops the trailing space.
        for (byte type : data.types) {
            switch (type) {
            case SWT.PATH_MOVE_TO:
                sb.append("M").append(fmt(data.points[p++])).append(',').append(fmt(data.points[p++])).append(' ');
                break;
            case SWT.PATH_LINE_TO:
                sb.append("L").append(fmt(data.points[p++])).append(',').append(fmt(data.points[p++])).append(' ');
                break;
            case SWT.PATH_QUAD_TO:
                sb.append("Q");
                for (int i = 0; i < 2; i++)
                    sb.append(fmt(data.points[p++])).append(',').append(fmt(data.points[p++])).append(' ');
                break;
            case SWT.PATH_CUBIC_TO:
                sb.append("C");
                for (int i = 0; i < 3; i++)
                    sb.append(fmt(data.points[p++])).append(',').append(fmt(data.points[p++])).append(' ');
                break;
            case SWT.PATH_CLOSE:
                sb.append("Z ");
                break;
            }
        }
        return sb.toString().trim();
    }

    private void text(String s, int x, int y, boolean fill) {
        // Filled text first paints its extent in the background colour.
        if (fill) {
            org.eclipse.draw2d.geometry.Dimension size = FigureUtilities.getTextExtents(s, state.font);
            fillRectangle(x, y, size.width, size.height);
        }
        // Splits on every kind of line break and keeps trailing empty lines; empty lines get no
        // element but still count toward the position of later ones.
        String[] lines = s.split("\r\n|\r|\n", -1);
        int lineHeight = FigureUtilities.getFontMetrics(state.font).getHeight();
        int ascent = FigureUtilities.getFontMetrics(state.font).getAscent();
        // Only the first FontData of the font is used; its height goes out in points.
        FontData fd = state.font.getFontData()[0];
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() == 0)
                continue;
            Element e = element("text");
            e.setAttribute("x", String.valueOf(x));
            // SVG places text by its baseline while the call gives the top, so the ascent is
            // added: with ascent 12, line height 15 and y 100, the lines "a", "", "b" put a at 112
            // and b at 142.
            e.setAttribute("y", String.valueOf(y + ascent + i * lineHeight));
            e.setAttribute("font-family", fd.getName());
            e.setAttribute("font-size", fd.getHeight() + "pt");
            if ((fd.getStyle() & SWT.BOLD) != 0)
                e.setAttribute("font-weight", "bold");
            if ((fd.getStyle() & SWT.ITALIC) != 0)
                e.setAttribute("font-style", "italic");
            e.setAttribute("fill", colour(state.foreground));
            e.setAttribute("xml:space", "preserve");
            e.setTextContent(lines[i]);
        }
    }

    // ---- Graphics

    @Override
    public void clipRect(Rectangle r) {
        // Intersects the new rectangle, moved to device units, with the current clip.
        Rectangle rect = r.getCopy();
        if (state.clip == null)
            state.clip = toDevice(rect);
        else
            state.clip.intersect(toDevice(rect));
    }

    private Rectangle toDevice(Rectangle r) {
        // The origin rounds down and the size up, so no covered pixel is lost: scale 1.5, t 10 and
        // rectangle 3,3,5,5 give 14,14,8,8.
        return new Rectangle((int) Math.floor(r.x * state.scale + state.tx), (int) Math.floor(r.y * state.scale + state.ty),
                (int) Math.ceil(r.width * state.scale), (int) Math.ceil(r.height * state.scale));
    }

    @Override
    public void dispose() {
        // Only empties the state stack; the document stays readable.
        stack.clear();
    }

    @Override
    public void drawArc(int x, int y, int w, int h, int offset, int length) {
        stroked("path").setAttribute("d", arc(x, y, w, h, offset, length, false));
    }

    @Override
    public void drawFocus(int x, int y, int w, int h) {
        // Focus is a dotted rectangle; the previous line style is put back.
        int style = state.lineStyle;
        state.lineStyle = SWT.LINE_DOT;
        drawRectangle(x, y, w, h);
        state.lineStyle = style;
    }

    @Override
    public void drawImage(Image srcImage, int x, int y) {
        Rectangle b = new Rectangle(srcImage.getBounds());
        drawImage(srcImage, 0, 0, b.width, b.height, x, y, b.width, b.height);
    }

    @Override
    public void drawImage(Image srcImage, int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        ImageData data = srcImage.getImageData();
        Rectangle b = new Rectangle(srcImage.getBounds());
        // A sub-rectangle of the source is first copied, with a GC, into a new image of that size,
        // which is then disposed.
        if (x1 != 0 || y1 != 0 || w1 != b.width || h1 != b.height) {
            Image part = new Image(Display.getCurrent(), w1, h1);
            org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(part);
            gc.drawImage(srcImage, x1, y1, w1, h1, 0, 0, w1, h1);
            gc.dispose();
            data = part.getImageData();
            part.dispose();
        }
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { data };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The pixels go in as a base64 PNG data URI, and preserveAspectRatio none stretches them
        // to the destination box as Draw2D does.
        loader.save(out, SWT.IMAGE_PNG);
        Element e = element("image");
        rect(e, x2, y2, w2, h2);
        e.setAttribute("preserveAspectRatio", "none");
        e.setAttribute("href", "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray()));
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        Element e = stroked("line");
        e.setAttribute("x1", String.valueOf(x1));
        e.setAttribute("y1", String.valueOf(y1));
        e.setAttribute("x2", String.valueOf(x2));
        e.setAttribute("y2", String.valueOf(y2));
    }

    @Override
    public void drawOval(int x, int y, int w, int h) {
        ellipse(stroked("ellipse"), x, y, w, h);
    }

    @Override
    public void drawPolygon(PointList points) {
        // A polygon element closes itself; drawPolyline below leaves the shape open.
        stroked("polygon").setAttribute("points", points(points));
    }

    @Override
    public void drawPolyline(PointList points) {
        stroked("polyline").setAttribute("points", points(points));
    }

    @Override
    public void drawRectangle(int x, int y, int width, int height) {
        rect(stroked("rect"), x, y, width, height);
    }

    @Override
    public void drawRoundRectangle(Rectangle r, int arcWidth, int arcHeight) {
        Element e = stroked("rect");
        rect(e, r.x, r.y, r.width, r.height);
        // SWT arc sizes are corner diameters, while SVG radii are half of them.
        e.setAttribute("rx", fmt(arcWidth / 2.0));
        e.setAttribute("ry", fmt(arcHeight / 2.0));
    }

    @Override
    public void drawString(String s, int x, int y) {
        // Each CR and each LF becomes a space, keeping the string on one line.
        text(s.replaceAll("[\r\n]", " "), x, y, false);
    }

    @Override
    public void drawText(String s, int x, int y) {
        text(s, x, y, false);
    }

    @Override
    public void drawPath(Path path) {
        stroked("path").setAttribute("d", path(path));
    }

    @Override
    public void drawPoint(int x, int y) {
        // A point is a 1x1 fill in the foreground colour, with the background put back afterwards.
        Color bg = state.background;
        state.background = state.foreground;
        fillRectangle(x, y, 1, 1);
        state.background = bg;
    }

    @Override
    public void fillArc(int x, int y, int w, int h, int offset, int length) {
        filled("path").setAttribute("d", arc(x, y, w, h, offset, length, true));
    }

    @Override
    public void fillGradient(int x, int y, int w, int h, boolean vertical) {
        // The gradient takes its id from the shared counter and runs from the foreground to the
        // background colour, top to bottom when vertical and left to right otherwise, across the
        // rectangle's bounding box.
        String id = "gradient" + (++clipCount);
        Element gradient = document.createElementNS(SVG_NS, "linearGradient");
        gradient.setAttribute("id", id);
        gradient.setAttribute("x1", "0");
        gradient.setAttribute("y1", "0");
        gradient.setAttribute("x2", vertical ? "0" : "1");
        gradient.setAttribute("y2", vertical ? "1" : "0");
        Element stop1 = document.createElementNS(SVG_NS, "stop");
        stop1.setAttribute("offset", "0");
        stop1.setAttribute("stop-color", colour(state.foreground));
        Element stop2 = document.createElementNS(SVG_NS, "stop");
        stop2.setAttribute("offset", "1");
        stop2.setAttribute("stop-color", colour(state.background));
        gradient.appendChild(stop1);
        gradient.appendChild(stop2);
        defs.appendChild(gradient);
        Element e = element("rect");
        rect(e, x, y, w, h);
        e.setAttribute("fill", "url(#" + id + ")");
        e.setAttribute("stroke", "none");
    }

    @Override
    public void fillOval(int x, int y, int w, int h) {
        ellipse(filled("ellipse"), x, y, w, h);
    }

    @Override
    public void fillPolygon(PointList points) {
        filled("polygon").setAttribute("points", points(points));
    }

    @Override
    public void fillRectangle(int x, int y, int width, int height) {
        rect(filled("rect"), x, y, width, height);
    }

    @Override
    public void fillRoundRectangle(Rectangle r, int arcWidth, int arcHeight) {
        Element e = filled("rect");
        rect(e, r.x, r.y, r.width, r.height);
        e.setAttribute("rx", fmt(arcWidth / 2.0));
        e.setAttribute("ry", fmt(arcHeight / 2.0));
    }

    @Override
    public void fillString(String s, int x, int y) {
        text(s.replaceAll("[\r\n]", " "), x, y, true);
    }

    @Override
    public void fillText(String s, int x, int y) {
        text(s, x, y, true);
    }

    @Override
    public void fillPath(Path path) {
        filled("path").setAttribute("d", path(path));
    }

    @Override
    public Color getBackgroundColor() {
        return state.background;
    }

    @Override
    public Rectangle getClip(Rectangle rect) {
        if (state.clip == null) {
            rect.setBounds(new Rectangle(-Integer.MAX_VALUE / 4, -Integer.MAX_VALUE / 4, Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2));
            return rect;
        }
        // Maps the device clip back to user units, reversing toDevice: 14,14,8,8 with scale 1.5
        // and t 10 gives 2,2,6,6.
        rect.setBounds(new Rectangle((int) Math.floor((state.clip.x - state.tx) / state.scale),
                (int) Math.floor((state.clip.y - state.ty) / state.scale),
                (int) Math.ceil(state.clip.width / state.scale), (int) Math.ceil(state.clip.height / state.scale)));
        return rect;
    }

    @Override
    public Font getFont() {
        return state.font;
    }

    @Override
    public FontMetrics getFontMetrics() {
        return FigureUtilities.getFontMetrics(state.font);
    }

    @Override
    public Color getForegroundColor() {
        return state.foreground;
    }

    @Override
    public int getLineStyle() {
        return state.lineStyle;
    }

    @Override
    public int getLineWidth() {
        return state.lineWidth;
    }

    @Override
    public boolean getXORMode() {
        return state.xor;
    }

    @Override
    public double getAbsoluteScale() {
        // Reports only the accumulated scale, not the translation.
        return state.scale;
    }

    @Override
    public int getAlpha() {
        return state.alpha;
    }

    @Override
    public int getAntialias() {
        // Antialiasing and interpolation are reported as fixed values; their setters below change
        // nothing.
        return SWT.ON;
    }

    @Override
    public int getTextAntialias() {
        return SWT.ON;
    }

    @Override
    public int getInterpolation() {
        return SWT.DEFAULT;
    }

    @Override
    public int getFillRule() {
        return state.fillRule;
    }

    @Override
    public int getLineCap() {
        return state.lineCap;
    }

    @Override
    public int getLineJoin() {
        return state.lineJoin;
    }

    @Override
    public void popState() {
        // Makes the top saved state current and removes it; calls must pair with pushState, since
        // an empty stack throws.
        state = stack.remove(stack.size() - 1);
    }

    @Override
    public void pushState() {
        // Saves a copy, so later changes to the live state leave it as it was.
        stack.add(state.copy());
    }

    @Override
    public void restoreState() {
        // Makes a copy of the top state current and leaves it on the stack for later restores or a
        // pop.
        state = stack.get(stack.size() - 1).copy();
    }

    @Override
    public void scale(double amount) {
        // Scales multiply, so scale(2) called twice gives 4.
        state.scale *= amount;
    }

    @Override
    public void setBackgroundColor(Color rgb) {
        state.background = rgb;
    }

    @Override
    public void setBackgroundPattern(Pattern pattern) {
    }

    @Override
    public void setForegroundPattern(Pattern pattern) {
    }

    @Override
    public void setClip(Rectangle r) {
        // Replaces the clip rather than intersecting it.
        state.clip = toDevice(r);
    }

    @Override
    public void setFont(Font f) {
        state.font = f;
    }

    @Override
    public void setForegroundColor(Color rgb) {
        state.foreground = rgb;
    }

    @Override
    public void setLineStyle(int style) {
        state.lineStyle = style;
    }

    @Override
    public void setLineWidth(int width) {
        state.lineWidth = width;
    }

    @Override
    public void setLineDash(int[] dash) {
        state.dash = dash;
        // Any dash array switches the line style to custom.
        state.lineStyle = SWT.LINE_CUSTOM;
    }

    @Override
    public void setLineCap(int cap) {
        state.lineCap = cap;
    }

    @Override
    public void setLineJoin(int join) {
        state.lineJoin = join;
    }

    @Override
    public void setFillRule(int rule) {
        state.fillRule = rule;
    }

    @Override
    public void setAlpha(int alpha) {
        state.alpha = alpha;
    }

    @Override
    public void setAntialias(int value) {
    }

    @Override
    public void setTextAntialias(int value) {
    }

    @Override
    public void setInterpolation(int interpolation) {
    }

    @Override
    public void setXORMode(boolean b) {
        state.xor = b;
    }

    @Override
    public void translate(int dx, int dy) {
        translate((float) dx, (float) dy);
    }

    @Override
    public void translate(float dx, float dy) {
        // Translation is in current user units: after scale(2), translate(5,0) moves tx by 10.
        state.tx += dx * state.scale;
        state.ty += dy * state.scale;
    }
}
