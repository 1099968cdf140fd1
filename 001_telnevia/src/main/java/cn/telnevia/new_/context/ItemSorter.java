package cn.telnevia.new_.context;

import cn.telnevia.new_.colorpicker.LabelContext;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Default sorting implementation: elements are ordered by category, then by
 * the comparator if one is set, otherwise by their label text.
 */
public abstract class ItemSorter implements SortHandler {

	private Comparator<Object> comparator;

	/**
	 * The default constructor.
	 */
	public ItemSorter() {
		this(null);
	}

	/**
	 * Constructor ItemSorter.
	 *
	 * @param comparator Comparator
	 */
	public ItemSorter(Comparator<Object> comparator) {
		this.comparator = comparator;
	}

	/**
	 * Gets Comparator.
	 *
	 * @return Comparator
	 */
	protected Comparator<Object> getComparator() {
		return comparator;
	}

	/**
	 * Returns a category for the given element. The default implementation
	 * classifies all elements in category 0, which causes sorting to be based
	 * on the element names alone. Subclasses may override to provide special
	 * categorization.
	 *
	 * @param element an element of the current input
	 * @return the category
	 */
	public int category(Object element) {
		return 0;
	}

	/**
	 * Compares two elements by category, then by the comparator or their
	 * labels.
	 *
	 * @param context LabelContext
	 * @param e1 Object
	 * @param e2 Object
	 * @return int
	 */
	public int compare2(LabelContext context, Object e1, Object e2) {
		// Category decides first. A lower category sorts before a higher one, e.g. 0 before 3.
		int category1 = category(e1);
		int category2 = category(e2);

		if (category1 != category2) {
			return category1 - category2;
		}

		// A set comparator replaces label comparison entirely within a category.
		if (getComparator() != null)
			return getComparator().compare(e1, e2);

		// use the label provider
		ILabelProvider labelProv = context == null ? null : context.getLabelProvider();
		String name1, name2;
		if (labelProv != null) {
			name1 = labelProv.getText(e1);
			name2 = labelProv.getText(e2);
		} else {
			name1 = e1.toString();
			name2 = e2.toString();
		}
		// compare the label strings
		if (name1 == null)
			name1 = "";//$NON-NLS-1$
		if (name2 == null)
			name2 = "";//$NON-NLS-1$
		// String.compareTo compares UTF-16 code units and is case-sensitive, e.g. "B" sorts before
		// "a".
		return name1.compareTo(name2);
	}

	/**
	 * Sorts the given items in place.
	 *
	 * @param context LabelContext
	 * @param items Object[]
	 */
	public void handle(final LabelContext context, Object[] items) {
		// Sorts in place. Arrays.sort on objects is stable, so elements that compare equal keep
		// their input order.
		Arrays.sort(items, new Comparator<Object>() {
			@Override
			public int compare(Object e1, Object e2) {
				return compare2(context, e1, e2);
			}
		});
	}

}
