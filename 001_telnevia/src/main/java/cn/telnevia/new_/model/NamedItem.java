/*
 * Request that carries a name string along with its type code; the name is kept as given, null
 * included.
 */
package cn.telnevia.new_.model;

/**
 * 带 name 的 GroupItem.
 */
public class NamedItem extends Request {
    private String name;

    public NamedItem(int type, String Name) {
        super(type);
        this.name = Name;
    }

    public String getName() {
        return name;
    }

    public void setName(String Name) {
        this.name = Name;
    }
}
