/*
 * Bundles an arbitrary value with an optional title, size and PropertyMap, plus filter and notes
 * fields that stay null until callers set them.
 */
package cn.telnevia.mindmap;

import cn.telnevia.new_.context.filter.ListenableFilter;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;

public class TopicData implements Cloneable {
    public Object value;
    public String title;
    public Dimension size;
    public PropertyMap properties;
    public List<ListenableFilter> filters = null;
    public ListenableFilter notes = null;

    /**
     * Starts with a fresh empty PropertyMap and a null title and size.
     */
    public TopicData(Object data) {
        this(data, null, null, new PropertyMap());
    }

    public TopicData(Object data, String title, Dimension size, PropertyMap properties) {
        this.value = data;
        this.title = title;
        this.size = size;
        this.properties = properties;
    }

    /**
     * Mutates this object and returns it, so the with-calls can be chained.
     */
    public TopicData withTitle(String title) {
        this.title = title;
        return this;
    }

    public TopicData withSize(Dimension size) {
        this.size = size;
        return this;
    }

    public TopicData withProperties(PropertyMap props) {
        this.properties = props;
        return this;
    }

    /**
     * The copy shares the size and PropertyMap objects with the original and starts with filters
     * and notes null, since the constructor never sets them.
     */
    @Override
    protected TopicData clone() {
        return new TopicData(this.value, this.title, this.size, this.properties);
    }
}
