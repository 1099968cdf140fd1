/*
 * Toolbar-style layout that stacks children along the major axis at their preferred lengths and
 * places each one within the minor axis. It adds a major-axis alignment for the whole run of
 * children and an optional equal-spacing mode that spreads the leftover space between them. The
 * inherited transposer lets the same code serve horizontal and vertical use by treating height as
 * the major axis.
 */
package cn.telnevia.editor.slideshow;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class ThumbnailListLayout extends ToolbarLayout {

	/**
	 * Aligns the whole run of children along the major axis. This is independent of the inherited
	 * minor alignment, which the constructors set to center.
	 */
	private int alignment = ALIGN_CENTER;
	private boolean equalSpacing = false;
	
	public ThumbnailListLayout() {
		this(false);
	}
	
	public ThumbnailListLayout(boolean horizontal) {
		super(horizontal);
		setMinorAlignment(ALIGN_CENTER);
	}
	
	public void setAlignment(int val) {
		alignment = val;
	}

	public int getAlignment() {
		return alignment;
	}
	
	public boolean isEqualSpacing() {
		return equalSpacing;
	}
	
	public void setEqualSpacing(boolean equalSpacing) {
		this.equalSpacing = equalSpacing;
	}
		
	@Override
	public void layout(IFigure parent) {
		List children = parent.getChildren();
		int size = children.size();
		
		// After transposing, height is the major-axis length and width is the minor-axis length.
		Rectangle parentRect = transposer.t(parent.getClientArea());
		
		int x = parentRect.x;
		int y = parentRect.y;
		
		// Calculate preferred and minimum sizes
		Dimension preferredSizes[] = new Dimension[size];
		Dimension minimumSizes[] = new Dimension[size];
		int preferredWidth = -1, preferredHeight = -1;
		// The client extent on the minor axis is passed as a hint when children are asked for
		// their sizes, and the other hint stays -1.
		if (isHorizontal()) {
			preferredHeight = parent.getClientArea(Rectangle.SINGLETON).height;
		} else {
			preferredWidth = parent.getClientArea(Rectangle.SINGLETON).width;
		}
		int sizeSum = 0;
		int sizeTemp = 0;
		for (int i = 0; i < size; i++) {
			IFigure child = (IFigure) children.get(i);
			
			preferredSizes[i] = transposer.t(child.getPreferredSize(preferredWidth, preferredHeight));
			minimumSizes[i] = transposer.t(child.getMinimumSize(preferredWidth, preferredHeight));
			
			sizeSum += preferredSizes[i].height;
		}
		
		int gap;
		if (equalSpacing && size > 1) {
			// Leftover space is divided into size - 1 gaps. A height of 500 with children totaling
			// 300 and three children gives a gap of 100, and the run then fills the whole height.
			gap = (parentRect.height - sizeSum) / (size - 1);
			sizeTemp = parentRect.height;
		} else {
			gap = spacing;
			// Otherwise the run length is the children's total plus the inherited spacing between
			// each pair of children.
			sizeTemp = sizeSum + (size - 1) * spacing;
		}
		
		// Calculate y according to alignment
		if (alignment == ALIGN_CENTER) {
			// Example: a height of 500 and a run of 350 with center alignment start the first
			// child 75 below the top.
			y += (parentRect.height - sizeTemp) / 2;
		} else if (alignment == ALIGN_BOTTOMRIGHT) {
			y += parentRect.height - sizeTemp;
		}

		for (int i = 0; i < size; i++) {
			preferredHeight = preferredSizes[i].height;
			preferredWidth = preferredSizes[i].width;
			int minimumWidth = minimumSizes[i].width;

			Rectangle childBounds = new Rectangle(x, y, preferredWidth,
					preferredHeight);

			IFigure child = (IFigure) children.get(i);

			// children whose maximum widths are less than the preferred width
			// need to be treated as a special case.
			int childWidth = Math.min(preferredWidth, transposer.t(child
					.getMaximumSize()).width);

			if (matchWidth)
				childWidth = transposer.t(child.getMaximumSize()).width;


			childWidth = Math.max(minimumWidth, Math.min(parentRect.width,
					childWidth));

			childBounds.width = childWidth;
			int space = parentRect.width - childWidth;
			// Top-left alignment starts at the parent's left edge, center uses half the free
			// width, and any other value, such as bottom-right, uses all of it. A parent of 300
			// and a child of 100 give offsets of 0, 100 and 200.
			switch (minorAlignment) {
				case ALIGN_TOPLEFT:
					space = 0;
					break;
				case ALIGN_CENTER:
					space /= 2;
					break;
			}
			childBounds.x += space;

			// Bounds are transposed back to the parent's real orientation before they are set.
			child.setBounds(transposer.t(childBounds));

			y += childBounds.height + gap;
		}

	}

	


	
}
