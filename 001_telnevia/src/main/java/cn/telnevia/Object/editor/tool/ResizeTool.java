/*
 * Resizes an image part by dragging one of its resize handles and, on release, sends the new size
 * as a request. Activation records the handle index and copies the figure's bounds into newBounds.
 * It then adds a feedback image plus a label and resize handles whose locator reads newBounds
 * live. Every drag move or sink flag change recomputes newBounds from the figure's unchanged
 * bounds and the mouse, clamping to the icon and maximum sizes, and refreshes the feedback. Commit
 * removes the feedback and sends a SizedItem for this part.
 */
package cn.telnevia.Object.editor.tool;

import cn.telnevia.Object.editpart.branch.ImagePart;
import cn.telnevia.Object.handles.GlowLocator;
import cn.telnevia.app.Activator;
import cn.telnevia.app.AppConstants;
import cn.telnevia.editor.EditorResources;
import cn.telnevia.new_.M.figures.ImageFigure;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.events.FlagChangedEvent;
import cn.telnevia.new_.events.FlagListener;
import cn.telnevia.new_.model.SizedItem;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

public class ResizeTool extends MindmapToolBase implements FlagListener {

	private int handleIndex = -1;

	private Rectangle newBounds = null;

	private GlowLocator pointProvider = null;

	private ImageFigure feedbackFigure = null;

	@Override
	public int getDepth() {
		return 106;
	}

	@Override
	public ImagePart getEditPart() {
		return (ImagePart) super.getEditPart();
	}

	private ImageFigure getFeedbackLayer() {
		return getEditPart().getFigure();
	}

	@Override
	protected void onActivate() {
		super.onActivate();

		handleIndex = getEditPart().getHandleIndexAt(getLastLocation());
		// A copy, because updateBounds edits newBounds in place while reading the figure's own
		// bounds as the fixed reference.
		newBounds = getFeedbackLayer().getBounds().getCopy();

		pointProvider = new GlowLocator() {

			@Override
			public Point getStartPoint() {
				return newBounds.getTopLeft();
			}

			@Override
			public Point getEndPoint() {
				return newBounds.getBottomRight();
			}
		};

		feedbackFigure = new ImageFigure(getFeedbackLayer().getImage());

		getContentLayer().add(feedbackFigure);

		feedbackFigure.setBounds(getFeedbackLayer().getBounds());

		getSelectionHandles().addLabel(pointProvider,
				ImagePart.GLOW_COLOR, null, 192, 0);
		getSelectionHandles().addResizeHandles(pointProvider,
				ImagePart.GLOW_COLOR, 255);

		getSink().addListener(this);
		getEditPart().layerAdded(getFeedbackLayer());
	}

	private void removeFeedback() {
		// Unregistered first so a late flag change cannot call updateBounds after feedbackFigure
		// is null.
		getSink().removeListener(this);
		if (feedbackFigure != null) {
			feedbackFigure.dispose();
			feedbackFigure = null;
		}

		if (pointProvider != null) {
			getSelectionHandles().removeResizeHandles(pointProvider);
			getSelectionHandles().removeLabel(pointProvider);
			pointProvider = null;
		}
	}

	// handleIndex is a bit mask of the dragged edges: 1 top, 2 bottom, 4 right, 8 left
	private void updateBounds(Point mouseLocation) {
		Rectangle oldBounds = getFeedbackLayer().getBounds();

		// Right edge: width is mouse x minus left. With x 100 and mouse x 220, width is 120 before
		// clamping. Under keep scale the height follows and y moves up by half the height gain, so
		// a height going from 60 to 90 lifts y by 15 and the image grows about its middle.
		if (handleIndex == 4) {
			if (isKeepScaleEnabled()) {
				Dimension d = computeSize(mouseLocation.x
						- oldBounds.x, -1);
				newBounds.y = oldBounds.y
						- (d.height - oldBounds.height) / 2;
				newBounds.setSize(d);
			} else {
				newBounds.width = clampWidth(mouseLocation.x
						- oldBounds.x);
			}
		} else if (handleIndex == 8) {
			if (isKeepScaleEnabled()) {
				Dimension d = computeSize(
						oldBounds.right() - mouseLocation.x, -1);
				newBounds.y = oldBounds.y
						- (d.height - oldBounds.height) / 2;
				newBounds.setSize(d);
			} else {
				newBounds.width = clampWidth(oldBounds.right()
						- mouseLocation.x);
			}
			// Left edge: x is recomputed so the right edge stays where it was.
			newBounds.x = oldBounds.right() - newBounds.width;
		} else if (handleIndex == 2) {
			// Bottom and top edges mirror the right and left cases with x and y swapped.
			if (isKeepScaleEnabled()) {
				Dimension d = computeSize(-1, mouseLocation.y
						- oldBounds.y);
				newBounds.x = oldBounds.x
						- (d.width - oldBounds.width) / 2;
				newBounds.setSize(d);
			} else {
				newBounds.height = clampHeight(mouseLocation.y
						- oldBounds.y);
			}
		} else if (handleIndex == 1) {
			if (isKeepScaleEnabled()) {
				Dimension d = computeSize(-1, oldBounds.bottom()
						- mouseLocation.y);
				newBounds.x = oldBounds.x
						- (d.width - oldBounds.width) / 2;
				newBounds.setSize(d);
			} else {
				newBounds.height = clampHeight(oldBounds.bottom()
						- mouseLocation.y);
			}
			newBounds.y = oldBounds.bottom() - newBounds.height;
		} else if (handleIndex == 6) {
			// Corners pass both mouse-derived sizes to clampAspect and apply no centering shift.
			if (isKeepScaleEnabled()) {
				Dimension d = computeSize(mouseLocation.x
						- oldBounds.x, mouseLocation.y - oldBounds.y);
				newBounds.setSize(d);
			} else {
				newBounds.width = clampWidth(mouseLocation.x
						- oldBounds.x);
				newBounds.height = clampHeight(mouseLocation.y
						- oldBounds.y);
			}
		} else if (handleIndex == 10) {
			if (isKeepScaleEnabled()) {
				Dimension d = computeSize(oldBounds.right()
						- mouseLocation.x, mouseLocation.y
						- oldBounds.y);
				newBounds.setSize(d);
			} else {
				newBounds.width = clampWidth(oldBounds.right()
						- mouseLocation.x);
				newBounds.height = clampHeight(mouseLocation.y
						- oldBounds.y);
			}
			newBounds.x = oldBounds.right() - newBounds.width;
		} else if (handleIndex == 9) {
			if (isKeepScaleEnabled()) {
				Dimension d = computeSize(oldBounds.right()
						- mouseLocation.x, oldBounds.bottom()
						- mouseLocation.y);
				newBounds.setSize(d);
			} else {
				newBounds.width = clampWidth(oldBounds.right()
						- mouseLocation.x);
				newBounds.height = clampHeight(oldBounds.bottom()
						- mouseLocation.y);
			}
			// Top-left corner: both x and y are recomputed so the bottom-right corner stays fixed.
			newBounds.x = oldBounds.right() - newBounds.width;
			newBounds.y = oldBounds.bottom() - newBounds.height;
		} else if (handleIndex == 5) {
			if (isKeepScaleEnabled()) {
				Dimension d = computeSize(mouseLocation.x
						- oldBounds.x, oldBounds.bottom()
						- mouseLocation.y);
				newBounds.setSize(d);
			} else {
				newBounds.width = clampWidth(mouseLocation.x
						- oldBounds.x);
				newBounds.height = clampHeight(oldBounds.bottom()
						- mouseLocation.y);

			}
			newBounds.y = oldBounds.bottom() - newBounds.height;
		}
		// Feedback and handles follow newBounds after every recompute, even if no branch matched.
		feedbackFigure.setBounds(newBounds);
		getSelectionHandles().updateResizeHandles(pointProvider);
		getSelectionHandles().updateLabel(pointProvider);
	}

	private static final int clampWidth(int nw) {
		return GeometryUtil.clamp(nw, AppConstants.ICON_SIZE.width, AppConstants.MAX_SIZE.width);
	}

	private static final int clampHeight(int nh) {
		return GeometryUtil.clamp(nh, AppConstants.ICON_SIZE.height, AppConstants.MAX_SIZE.height);
	}

	/**
	 * -1 marks the dimension this drag does not set; the figure's current size is passed along
	 * with the icon and maximum size limits.
	 */
	private Dimension computeSize(int nwv, int nhv) {
		return GeometryUtil.clampAspect(nwv, nhv, getFeedbackLayer().getSize(), AppConstants.ICON_SIZE, AppConstants.MAX_SIZE);
	}

	@Override
	public void flagChanged(FlagChangedEvent fe) {
		// Recomputes at the current mouse so toggling keep scale takes effect without moving the
		// mouse.
		updateBounds(getMouseLocation());
	}

	private boolean isKeepScaleEnabled() {
		// Keep scale is on while sink flag 8 is set or when the KEEP_SCALE plugin preference is
		// true.
		return getSink().getFlag(8)
				|| Activator.getDefault().getPluginPreferences()
						.getBoolean("KEEP_SCALE");
	}

	@Override
	public void onDeactivate() {
		removeFeedback();
		newBounds = null;
		handleIndex = -1;
		// Pairs with the layerAdded call made on activation.
		getEditPart().figureRemoved(getFeedbackLayer());
		super.onDeactivate();
	}

	@Override
	protected void onDragMove(Point mouseLocation) {
		updateBounds(mouseLocation);
		super.onDragMove(mouseLocation);
	}

	@Override
	public Cursor getCursorAt(Point mouseLocation) {
		// The handle's edge bits pick the cursor.
		return EditorResources.cursorForDirection(handleIndex);
	}

	@Override
	protected void commit() {
		removeFeedback();

		// newBounds is null once deactivation has run.
		if (newBounds != null) {
			// Only the size of newBounds goes into the request; no location is sent.
			SizedItem br = new SizedItem(32, newBounds.getSize());
			br.addChild(getEditPart());
			handleRequest(br);
		}

		super.commit();
	}

	@Override
	protected void dispose() {
		removeFeedback();
		super.dispose();
	}
}
