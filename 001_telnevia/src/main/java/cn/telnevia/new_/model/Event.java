package cn.telnevia.new_.model;

/**
 * Item 是 Model 的最基本单元，在 MVC 设计中可视作是 Model 的 POJO.
 * <p>
 * type 属性是 item 的“品牌”，持有 type 信息，用以向 EditPart 标识自己的身份.
 * 另外可以附带一个任意的 data 对象.
 */
public class Event {
    private int type;
    private Object data;

    public Event(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
