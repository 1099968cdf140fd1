/*
 * Extends ChangeNotifier with filtered child lookup, TopicData lookup per object, and get and set
 * access to a PropertyMap.
 */
package cn.telnevia.mindmap;

import org.eclipse.jface.viewers.IFilter;

public interface ModelAccessor extends ChangeNotifier {

    Object[] filterChildren(Object parent, IFilter... filters);

    TopicData findData(Object obj);

    PropertyMap getProperties();

    void setProperties(PropertyMap properties);

}
