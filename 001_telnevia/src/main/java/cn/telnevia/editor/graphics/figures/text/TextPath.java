package cn.telnevia.editor.graphics.figures.text;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.PathData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;

/**
 * The outlines of a text as a path. A text path of SWT on GTK keeps only the
 * glyphs that lie within a few line heights of its origin, so the text is
 * outlined in pieces at the origin, each moved to its place in the line.
 */
public class TextPath extends Path {

	public TextPath(Device device) {
		super(device);
	}

	@Override
	public void addString(String string, float x, float y, Font font) {
		TextLayout layout = new TextLayout(getDevice());
		layout.setFont(font);
		layout.setText(string);
		int range = layout.getLineMetrics(0).getHeight() * 4;
		int start = 0;
		while (start < string.length()) {
			Point origin = layout.getLocation(start, false);
			int end = start + 1;
			while (end < string.length() && layout.getLocation(end, false).y == origin.y
					&& layout.getLocation(end, false).x - origin.x < range)
				end++;
			Path piece = new Path(getDevice());
			piece.addString(string.substring(start, end), 0, 0, font);
			PathData data = piece.getPathData();
			piece.dispose();
			for (int i = 0; i < data.points.length; i += 2) {
				data.points[i] += x + origin.x;
				data.points[i + 1] += y + origin.y;
			}
			Path moved = new Path(getDevice(), data);
			addPath(moved);
			moved.dispose();
			start = end;
		}
		layout.dispose();
	}
}
