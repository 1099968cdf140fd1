/*
 * Toggles a legend: the label is chosen from its visibility at construction, and both disable and
 * enable pass the negation of the current isLegendVisible to setFrozen.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.Object.command.ContainerProvider;
import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

/**
 * 开关标注命令
 */
public class ToggleLegendCommand extends Command implements ContainerProvider {

	private ChangeNotifier legend;

	public ToggleLegendCommand(ChangeNotifier legend) {
		super(legend.isLegendVisible() ? SubmapMessages.ToggleLegendCommand_HideLegend
				: SubmapMessages.ToggleLegendCommand_ShowLegend);
		this.legend = legend;
	}

	public ChangeNotifier getLegend() {
		return legend;
	}

	public TopicStyleHolder getStyleHolder() {
		// The cast assumes the legend's owner is a TopicStyleHolder.
		return (TopicStyleHolder) legend.getOwner();
	}

	@Override
	public void disable() {
		legend.setFrozen(!legend.isLegendVisible());
		super.disable();
	}

	@Override
	public void enable() {
		legend.setFrozen(!legend.isLegendVisible());
		super.enable();
	}

}
