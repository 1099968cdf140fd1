/*
 * Switches a fixed list of figures between two states: disable copies each figure's own text
 * holder into it, and enable copies null.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.new_.undo.Command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ModifyLinksCommand extends Command
{

	private List<TopicFigure> links;

	public ModifyLinksCommand(String name, Collection<TopicFigure> links)
	{
		super(name);
		// The input is copied, so later changes to the caller's collection do not affect this
		// command. The command is enabled only when the list is non-empty.
		this.links = new ArrayList<TopicFigure>(links);
	}

	@Override
	public boolean isEnabled()
	{
		return !this.links.isEmpty();
	}

	@Override
	public void disable()
	{
		for(TopicFigure j : this.links)
		{
			j.copyFrom(j.getTextHolder());
		}
		super.disable();
	}

	@Override
	public void enable()
	{
		for(TopicFigure j : this.links)
		{
			j.copyFrom(null);
		}
		super.enable();
	}
}
