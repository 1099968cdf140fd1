/*
 * Marks objects whose style values live in the Settings model returned by getModel.
 */
package cn.telnevia.model2;

/**
 * 代表义样式对象，可以保持至样式信息中
 */
public interface Styled {
    Settings getModel();
}
