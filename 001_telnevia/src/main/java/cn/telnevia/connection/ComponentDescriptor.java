/*
 * Describes one component by its id, name, a lookup key and a class name, and keeps its own
 * settings and an observable map of child view nodes, both empty at construction. The component's
 * own child node is found by looking up its key in that map. The figure factory named by the class
 * name is created on demand by reflection. dispose releases both maps and clears every field.
 */
package cn.telnevia.connection;

import cn.telnevia.observable.ObservableHashMap;
import cn.telnevia.observable.ObservableMapApi;
import cn.telnevia.model2.MapSettings;
import cn.telnevia.model2.NodeView;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.ViewNode;
import cn.telnevia.new_.M.figures.FigureFactory;

public class ComponentDescriptor extends BaseObject implements NodeView {

  private String        id;
  private String        name2;
  private String        key;
  private String        className;
  private FigureFactory instance = null;
  private Settings      properties;
  private ObservableMapApi<String, ViewNode> children;

  public ComponentDescriptor( String id, String name, String className, String key ) {
    this.id = id;
    this.name2 = name;
    this.key = key;
    this.className = className;
    this.properties = new MapSettings();
    this.children = new ObservableHashMap<>();
  }

  /**
   * Returns null until some caller puts an entry under the key into the map from getChildren.
   */
  public ViewNode getChildNode() {
    return children.get( key );
  }

  public String getName() {
    return name2;
  }

  public ObservableMapApi<String, ViewNode> getChildren() {
    return children;
  }

  public Settings getModel() {
    return properties;
  }

  /**
   * The label is the id, not the name given to the constructor.
   */
  @Override
  public String getLabel() {
    return id;
  }

  @Override
  public void dispose() {
    this.id = null;
    this.name2 = null;
    this.key = null;
    this.className = null;
    this.instance = null;
    if( this.children != null ) {
      this.children.dispose();
      this.children = null;
    }
    if( properties != null ) {
      this.properties.dispose();
      this.properties = null;
    }
    super.dispose();
  }

  /**
   * The factory is created only while isModified() is false. A failed lookup or instantiation
   * prints the trace and returns null, and a later call tries again.
   */
  public FigureFactory getKind() {
    if( instance == null && !isModified() ) {
      try {
        instance = (FigureFactory)Class.forName( className ).newInstance();
      } catch( Exception exc ) {
        exc.printStackTrace();
      }
    }
    return instance;
  }

}
