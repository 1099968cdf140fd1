/*
 * Drags an image part's image toward another topic and, on release, asks to move it there.
 * Activation dims the original image, adds a copy that follows the mouse, and subscribes to the
 * sink's flags so a modifier change replays a drag move. Hover keeps as target any topic part
 * under the mouse other than the image's own topic. The target picks the cursor and, on commit,
 * receives a SelectionRequest carrying the mouse location and whether flag 4 is held.
 */
package cn.telnevia.Object.editor.tool;

import cn.telnevia.Object.editpart.branch.ImagePart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.new_.M.figures.ImageFigure;
import cn.telnevia.new_.events.FlagChangedEvent;
import cn.telnevia.new_.events.FlagListener;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.new_.model.SelectionRequest;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;

public class ContentSelectionTool extends MindmapToolBase implements FlagListener {

	private ImageFigure feedback = null;

	private TopicPart target = null;

	@Override
	public int getDepth() {
		return 105;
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

		getFeedbackLayer().setAlpha(144);

		feedback = new ImageFigure(getFeedbackLayer().getImage());

		getContentLayer().add(feedback);

		feedback.setSize(getFeedbackLayer().getSize());
		feedback.setLocation2(getMouseLocation());

		// With no hovered topic the cursor shows no-drop and commit sends nothing.
		target = null;

		getSink().addListener(this);
	}

	@Override
	public void onDeactivate() {
		getSink().removeListener(this);

		removeFeedback();

		super.onDeactivate();
	}

	private void removeFeedback() {
		if (feedback != null) {
			feedback.dispose();
			feedback = null;
		}

		if (target != null) {
			target.getActionState().disableCopy();
		}

		// The original image's alpha is reset to -1 only when its action state reports canPaste.
		if (getEditPart().getActionState().canPaste()) {
			getFeedbackLayer().setAlpha(-1);
		}
	}

	@Override
	protected void onDragMove(Point mouseLocation) {
		if (feedback != null) {
			feedback.setLocation2(mouseLocation);
		}
		super.onDragMove(mouseLocation);
	}

	@Override
	public Cursor getCursorAt(Point mouseLocation) {
		return target == null ? ImageRegistry2.NO_DROP_CURSOR : (isModifierHeld() ? ImageRegistry2.MOVE_CURSOR
				: Cursors.HAND);
	}

	@Override
	public void flagChanged(FlagChangedEvent fe) {
		// Lets pressing or releasing a modifier refresh the feedback without any mouse motion.
		onDragMove(getMouseLocation());
	}

	private boolean isModifierHeld() {
		return getSink().getFlag(4);
	}

	@Override
	public void handleHover(ClickInfo click) {
		super.handleHover(click);
		// Hovering the image's own topic clears the target, so dropping there sends no request.
		if ((click.target instanceof TopicPart)
				&& (click.target != getEditPart().getTopicPart().getModelPart())) {
			target = (TopicPart) click.target;
			getContext().setAnchor(target);
		} else {
			target = null;
		}
	}

	@Override
	protected void commit() {
		removeFeedback();
		if (target != null) {
			SelectionRequest req = new SelectionRequest(target,
					-1,
					getMouseLocation(), isModifierHeld());
			req.addChild(getEditPart());
			handleRequest(req);
		}

		super.commit();
	}

	@Override
	protected void dispose() {
		removeFeedback();
		super.dispose();
	}
}
