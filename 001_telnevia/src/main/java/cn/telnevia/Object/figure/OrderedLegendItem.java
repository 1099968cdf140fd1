package cn.telnevia.Object.figure;

import cn.telnevia.new_.M.figures.ImageFigure;

import org.eclipse.swt.graphics.Image;

public class OrderedLegendItem extends ImageFigure implements
        Comparable<OrderedLegendItem> {

    private int order;

    public OrderedLegendItem(Image image) {
        this(image, 0);
    }

    public OrderedLegendItem(Image image, int order) {
        super(image);
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Returns <code>-1</code> if order is set and other order is not set;
     * returns <code>1</code> if order is not set and other order is set;
     * otherwise returns the result of comparing this.order with other.order.
     *
     * @param other OrderedLegendItem
     * @return int
     */
    public int compareTo(OrderedLegendItem other) {
        // A negative order means unset and sorts after every set order. Example: orders 2, -1, 0
        // sort as 0, 2, -1. The one-argument constructor sets order 0, which counts as set.
        if (order < 0)
            return (other.order < 0) ? 0 : 1;
        if (other.order < 0)
            return -1;
        return (order < other.order) ? -1 : ((order == other.order) ? 0 : 1);
    }
}
