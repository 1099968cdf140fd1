/*
 * Removes boundaries or restores them through copyFrom. disable gives each boundary null, and
 * enable gives each one the parent of its first child.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicTree;

import java.util.List;

public class RemoveBoundaryCommand extends BoundaryListCommand
{

  public RemoveBoundaryCommand(List<TopicTree> boundaries)
  {
    // The singular label is used for zero or one boundary.
    super(boundaries.size() <= 1 ? Messages.RemoveBoundaryCommand_RemoveBoundary : Messages.RemoveBoundaryCommand_RemoveBoundaries, boundaries);
  }

  @Override
  public int getSize() {
    return 2;
  }

  @Override
  public void disable()
  {
    for (TopicTree b : getBoundaries())
    {
      b.copyFrom(null);
    }
    super.disable();
  }

  @Override
  public void enable()
  {
    // Runs backwards: for three boundaries it restores indexes 2, 1, then 0.
    for (int i = getBoundaries().size() - 1; i >= 0; i--)
    {
      TopicTree b = getBoundaries().get(i);
      b.copyFrom(b.getFirstChild().getParent());
    }
    super.enable();
  }
}
