package cn.telnevia.new_.colorpicker;

/**
 * 元素监听器接口
 */
public interface ElementListener {

    /**
     * 元素选中时触发
     * @param context 编辑上下文
     */
    void onElementSelected(EditContext context);

    /**
     * 元素被修改时触发
     * @param context 编辑上下文
     */
    void onElementChanged(EditContext context);

    /**
     * 元素被添加时触发
     * @param context 编辑上下文
     */
    void onElementAdded(EditContext context);

    /**
     * 元素被删除时触发
     * @param context 编辑上下文
     */
    void onElementRemoved(EditContext context);


    /**
     * Callbacks that do nothing. Subclass it to override only the events that matter.
     */
    class EmptyListener implements ElementListener{

        /**
         * 空实现
         */
        @Override
        public void onElementSelected(EditContext context) { }

        /**
         * 空实现
         */
        @Override
        public void onElementChanged(EditContext context) { }

        /**
         * 空实现
         */
        @Override
        public void onElementAdded(EditContext context) { }

        /**
         * 空实现
         */
        @Override
        public void onElementRemoved(EditContext context) { }

    }
}
