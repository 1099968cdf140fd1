/*
 * Contract for a branch layout: a draw2d LayoutManager that also holds spacing, header spacing,
 * padding, direction and style settings. It answers geometry queries such as role insets, distance
 * to a topic, insertion index and side rotation, and LayoutFactory returns implementations of it.
 */
package cn.telnevia.Object.layout;

import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.model2.StyleSource;

import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;

public  interface ToolbarStrategy extends LayoutManager
{
  public abstract int getMargin();
  
  public abstract int getHeaderSpacing();
  
  public abstract void setSpacing(int paramInt);
  
  public abstract int getSpacing();
  
  public abstract void setHeaderSpacing(int paramInt);
  
  public abstract int getDirection();
  
  public abstract void setDirection(int paramInt);
  
  public abstract boolean isStretchMinor();
  
  public abstract void setStretchMinor(boolean paramBoolean);
  
  public abstract Insets getInsetsFor(String paramString);
  
  public abstract void setPadding(Insets padding);
  
  /**
   * In EdgeToolbarLayout this is a plain gap near the branch and a squared distance farther away.
   */
  public abstract int getDistanceTo(TopicFigure paramTopicFigure);
  
  public abstract int getIndexAt(Point paramPoint);
  
  public abstract int rotateSide(int paramInt);
  
  public abstract int getRotatedDirection();
  
  public abstract int getDirectionSide(Point paramPoint);
  
  public abstract void placeAt(TopicFigure paramTopicFigure, Point paramPoint);
  
  public abstract void refresh();
  
  public abstract void setStyle(StyleSource style);
}
