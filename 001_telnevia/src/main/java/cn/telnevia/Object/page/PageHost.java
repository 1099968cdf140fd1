/*
 * Page element that can be given the print settings it draws with.
 */
package cn.telnevia.Object.page;

import cn.telnevia.new_.printing.PrintSettings;
import cn.telnevia.editor.slideshow.PageElement;

public interface PageHost extends PageElement{
    public void setSource(PrintSettings pageSetting);
}
