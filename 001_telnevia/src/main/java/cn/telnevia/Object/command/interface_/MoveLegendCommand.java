/*
 * Switches a notifier's selection between the point captured at construction and a new point.
 * disable applies the new point and enable restores the old one, each before calling the base
 * class.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.Object.command.ContainerProvider;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import org.eclipse.draw2d.geometry.Point;

public class MoveLegendCommand extends Command implements ContainerProvider {

	private ChangeNotifier model;
	private Point oldLocation;
	private Point newLocation;

	public MoveLegendCommand(ChangeNotifier model, Point newOne) {
		super(SubmapMessages.ModifyLegendPositionCommand_MoveLegend);
		this.model = model;
		this.newLocation = newOne;
		// The old point is read only here, so the command must be built before the selection
		// changes; the cast fails if the selection is not a Point.
		oldLocation = (Point) model.getSelection();
	}

	public TopicStyleHolder getStyleHolder() {
		return (TopicStyleHolder) model.getOwner();
	}

	@Override
	public void disable() {
		model.setSelection(newLocation);
		super.disable();
	}

	@Override
	public void enable() {
		model.setSelection(oldLocation);
		super.enable();
	}
}
