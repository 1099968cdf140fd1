/*
 * Maps a branch direction to its layout: 2 edge toolbar, 3 side stack, 4 arc, and any other value
 * yields null.
 */
package cn.telnevia.Object.layout;

import cn.telnevia.Object.figure.BranchFigure;

public class LayoutFactory
{
  public static ToolbarStrategy createLayout(int dir, BranchFigure figure)
  {
    if (dir ==2)
      return new EdgeToolbarLayout(dir, figure);
    if (dir ==3) {
      return new SideStackLayout(dir, figure);
    }
    if (dir == 4) {
      return new ArcLayout(dir, figure);
    }
	return null;
		 
  }
}
