package cn.telnevia.new_.colorpicker;

/**
 * 选择回调接口
 */
public interface SelectionCallback {
    /**
     * 选中项触发事件
     * @param source 选择数据对象
     */
    void onItemSelected(SelectionData source);
}
