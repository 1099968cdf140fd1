/*
 * Draws a horizontal slider as an image on a label placed in a toolbar separator item, and turns
 * mouse input into an integer value. The thumb's left edge, from 0 to 52 pixels (image width less
 * thumb width), is the only position state. Each move redraws the image, records the thumb bounds
 * and notifies value listeners. Pressing off the thumb jumps it to the click, pressing on it
 * starts a drag, and double-clicking it recenters it.
 */
package cn.telnevia.new_.colorpicker;

import cn.telnevia.new_.workbench.ValueListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SliderItem {

	/**
	 * Size of the slider image and its thumb.
	 */
	public static final int IMAGE_WIDTH = 60;
	public static final int IMAGE_HEIGHT = 16;
	public static final int THUMB_WIDTH = 8;

	private org.eclipse.draw2d.geometry.Rectangle thumbBounds = null;
	private Label label = null;
	private List<ValueListener> listeners = null;
	private int minValue = 0;
	private int maxValue = 100;
	private boolean dragging = false;

	public SliderItem(ToolBar parent, int min, int max) {
		this.maxValue = max;
		this.minValue = min;
		createControl(parent);
	}

	/**
	 * centerThumb runs before sizing so the label has an image to measure and thumbBounds exists
	 * for getValue and the mouse handlers. No listeners are attached yet, so nothing is notified.
	 */
	protected Control createControl(ToolBar parent) {
		label = new Label(parent, SWT.NONE);
		centerThumb();
		label.addMouseListener(createMouseListener());
		label.addMouseMoveListener(createMouseMoveListener());
		label.addMouseTrackListener(createTrackListener());
		ToolItem toolItem = new ToolItem(parent, SWT.SEPARATOR);
		toolItem.setControl(label);
		toolItem.setWidth(label.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		return label;
	}

	public void addListener(ValueListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<ValueListener>();
		}
		listeners.add(listener);
	}

	public void removeListener(ValueListener listener) {
		listeners.remove(listener);
	}

	protected void notifyListeners() {
		if (listeners == null) {
			return;
		}

		int value = getValue();
		for (ValueListener i : listeners) {
			i.onChanged(value);
		}
	}

	/**
	 * Scales the thumb's pixel offset to the range: with 0..100, offset 26 gives 26*100/52 = 50.
	 */
	public int getValue() {
		return ((thumbBounds.x * (maxValue - minValue)) / (IMAGE_WIDTH - THUMB_WIDTH)) + minValue;
	}

	/**
	 * Inverse of getValue, but without notifying listeners: 50 in 0..100 gives 52*50/100 = 26.
	 * Values outside the range fail the bounds check in updateImage and leave the thumb in place.
	 */
	public void setValue(int value) {
		updateImage((IMAGE_WIDTH - THUMB_WIDTH) * (value - minValue) / (maxValue - minValue));
	}

	/**
	 * @param value:
	 *            [0 ~ IMAGE_WIDTH-THUMB_WIDTH]
	 */
	private boolean updateImage(int value) {
		// Rejecting out-of-range offsets means a drag past either end leaves the thumb where it
		// was rather than clamping it.
		if (value < 0 || value > IMAGE_WIDTH - THUMB_WIDTH) {
			return false;
		}
		Image oldImage = label.getImage();
		label.setImage(createThumbImage(IMAGE_WIDTH, IMAGE_HEIGHT, THUMB_WIDTH, value));
		// The old image is disposed only after the label holds the new one.
		if (oldImage != null) {
			oldImage.dispose();
		}
		return true;
	}

	/**
	 * @param position:
	 *            [0 ~ IMAGE_WIDTH-THUMB_WIDTH]
	 */
	private void moveThumb(int position) {
		if (updateImage(position)) {
			notifyListeners();
		}
	}

	private MouseTrackListener createTrackListener() {
		return new MouseTrackListener() {

			@Override
			public void mouseHover(MouseEvent e) {
			}

			@Override
			public void mouseExit(MouseEvent e) {
			}

			@Override
			public void mouseEnter(MouseEvent e) {
			}
		};
	}

	private MouseMoveListener createMouseMoveListener() {
		return new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				if (dragging) {
					moveThumb(e.x);
				}
			}
		};
	}

	private MouseListener createMouseListener() {
		return new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
				dragging = false;
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// Hit-tests against the bounds of the last drawn thumb; a press anywhere else puts
				// the thumb's left edge at the click.
				if (thumbBounds.contains(new org.eclipse.draw2d.geometry.Point(e.x, e.y))) {
					dragging = true;
				} else {
					moveThumb(e.x);
				}
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				if (thumbBounds.contains(new org.eclipse.draw2d.geometry.Point(e.x, e.y))) {
					centerThumb();
				}
			}
		};
	}

	private void centerThumb() {
		moveThumb((IMAGE_WIDTH - THUMB_WIDTH) / 2);
	}

	/**
	 * Paints the widget background and a wedge outline rising from bottom-left to top-right, then
	 * the thumb as a rounded rectangle filled with a horizontal gradient from the selection color
	 * to white. As a side effect it updates thumbBounds, which getValue and the hit tests rely on.
	 */
	private Image createThumbImage(int width, int height, int thumbSize, int position) {
		/* Create 1 pixel right border */
		Image thumbImage = new Image(Display.getCurrent(), width, height);
		GC gc = new GC(thumbImage);
		gc.setAntialias(SWT.ON);
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.fillRectangle(0, 0, width, height);
		gc.drawLine(0, height - 3, width - 1, 0);
		gc.drawLine(0, height - 3, width - 1, height - 3);
		gc.drawLine(width - 1, 0, width - 1, height - 3);

		final Pattern p = new Pattern(Display.getCurrent(), position, height / 2, position + thumbSize, height / 2,
				Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION), ColorConstants.white);
		gc.setBackgroundPattern(p);
		gc.drawRoundRectangle(position, 0, thumbSize, height - 1, thumbSize / 2, thumbSize / 2);
		gc.fillRoundRectangle(position + 1, 1, thumbSize - 1, height - 2, thumbSize / 2, thumbSize / 2);
		thumbBounds = new org.eclipse.draw2d.geometry.Rectangle(position, 0, thumbSize, height - 1);
		p.dispose();
		gc.dispose();
		return thumbImage;
	}
}
