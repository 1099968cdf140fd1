/*
 * Margins over an inclusive span from getTop() to getBottom(). Both are 0 here, so the span covers
 * one element, and subclasses change it by overriding the getters and getStep().
 */
package cn.telnevia.mindmap.topic;

import cn.telnevia.mindmap.Margins;

public class IntRange implements Margins {

	public int getTop() {
		return 0;
	}

	public int getBottom() {
		return 0;
	}

	public int getDirection() {
		// When top equals bottom the result is -step, for example -1 with the base values.
		return getTop() < getBottom() ? getStep() : -getStep();
	}

	protected int getStep() {
		return 1;
	}

	public int getRight() {
		// Inclusive count: top 2 and bottom 5 give 4.
		return Math.abs(getBottom() - getTop()) + 1;
	}

	public boolean equalsMargins(Margins other) {
		// True when the other span lies within this one.
		return this.getTop() <= other.getTop()
				&& getBottom() >= other.getBottom();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof Margins) {
			if (this == obj) {
				return true;
			}

			Margins other = (Margins) obj;
			// Only top and bottom are compared; the step is ignored.
			return other.getTop() == this.getTop()
					&& other.getBottom() == this.getBottom();
		}

		return false;
	}
}
