/*
 * Event with a numeric weight, where -1 marks it as unset.
 */
package cn.telnevia.new_.model;

/**
 * 带权重的 item.
 */
public class WeightedItem extends Event {

    // 权重，默认为 -1，表示未设置.
    private double weight = -1D;

    /**
     * Leaves weight at -1, so getWeight reports unset until setWeight is called.
     */
    public WeightedItem(int type) {
        super(type);
    }

    public WeightedItem(int type, double weight) {
        super(type);
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

}
