/*
 * Pairs a check-style toolbar item with a color popup. Checking the item opens the popup at the
 * item's screen position. A color picked in the popup is painted back onto the item, and hiding
 * the popup unchecks the item so the next click opens it again. The other public methods forward
 * to either the item or the popup. attach must run before any call that reads the toolbar widget,
 * because the item has no widget until then.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ToolBar;

//下拉颜色选择按钮
public class DropDownButton
{
    /**
     * Holds the color and the selection callbacks; its SWT widget is created only by attach.
     */
    private ToolBarItem toolItem; // 工具栏项

    /**
     * Built in the constructor, but it gets its shell only in attach, from the toolbar's shell.
     */
    private ColorPopup popup;     // 颜色选择下拉菜单

    public DropDownButton(ColorPalette model, int style)
    {
        // Starts with no color and no widget, so setColor before attach is stored and painted once
        // attach runs.
        toolItem = new ToolBarItem();
        // 创建颜色选择下拉菜单
        popup = new ColorPopup(style, model);
    }

    public void attach(ToolBar aPARENT, String aITEMTEXT)
    {
        // CHECK style gives the item an on/off state, which the selection callback below reads to
        // decide whether to open the popup.
        toolItem.attach(aPARENT, SWT.CHECK);
        // The cast picks the Color overload. The item's color is already null, so
        // ToolBarItem.setColor returns early here without repainting.
        toolItem.setColor((Color) null);
        // 监听颜色选择工具栏项
        toolItem.addListener(new SelectionCallback()
        {
            public void onItemSelected(SelectionData aDATA)
            {
                // Opens only when the event comes from this item and the click left it checked; a
                // click that unchecks it does nothing here.
                if(aDATA.getOwner() == toolItem && toolItem.isSelected())
                {
                    repositionPopup();
                }
            }
        });

        toolItem.setToolTip(aITEMTEXT);

        // 根据父组件创建菜单组件
        popup.createShell(aPARENT.getShell());

        popup.addChangeListener(new ColorChangeListener()
        {
            public void colorChanged(Object aMODEL, ColorSelection aITEM)
            {
                // Each color chosen in the popup becomes the item's color, and so the value later
                // returned by getColor.
                toolItem.setColor(aITEM.getColor());
            }
        });

        popup.addPopupListener(new TabEventListener.TabEventAdapter()
        {
            @Override
            public void onHide(Object aWIDGET)
            {
                // Runs the adapter's own handling before the item is reset.
                super.onHide(aWIDGET);
                // Unchecking keeps the toggle state in step with the popup, so the next click
                // checks the item and reopens it.
                toolItem.setSelected(false);
            }
        });
    }

    // 资源释放
    public void dispose()
    {
        // Clearing each field makes a second dispose a no-op and makes repositionPopup return
        // early.
        if(popup != null)
        {
            popup.dispose();
            popup = null;
        }
        if(toolItem != null)
        {
            toolItem.dispose();
            toolItem = null;
        }
    }

    // 添加动作监听器
    public void addListener(SelectionCallback aLISTENER)
    {
        toolItem.addListener(aLISTENER);
    }

    // 判断菜单是否允许使用
    public boolean isEnabled()
    {
        return toolItem.isItemEnabled();
    }


    // 移除动作监听器
    public void removeListener(SelectionCallback aLISTENER)
    {
        toolItem.removeListener(aLISTENER);
    }

    // 设置是否可用
    public void setEnabled(boolean aEnabled)
    {
        toolItem.setEnabled(aEnabled);
    }

    // 获得当前选择颜色
    public Color getColor()
    {
        return toolItem.getColor();
    }

    // 获得元素数据
    public Object getData()
    {
        return toolItem.getData();
    }

    // 获得键值数据
    public Object getDataByKey(String key)
    {
        return toolItem.getDataByKey(key);
    }

    // 获得提示文本
    public String getToolTip()
    {
        return toolItem.getToolTip();
    }

    // 设置颜色
    public void setColor(Color color)
    {
        toolItem.setColor(color);
    }

    // 设置元素数据
    public void setData(Object data)
    {
        toolItem.setData(data);
    }

    // 设置键值数据
    public void setDataByKey(String key, Object data)
    {
        toolItem.setDataByKey(key, data);
    }

    // 设置提示文本
    public void setToolTip(String text)
    {
        toolItem.setToolTip(text);
    }

    // 移除颜色监听器
    public void removeSelectionListener(ColorChangeListener listenerToRemove)
    {
        popup.removeChangeListener(listenerToRemove);
    }

    // 添加事件监听器
    public void addPopupListener(TabEventListener listenerToAdd)
    {
        popup.addPopupListener(listenerToAdd);
    }

    // 获得数据源
    public ColorPalette getModel()
    {
        return popup.getModel();
    }

    // 添加颜色监听器
    public void addSelectionListener(ColorChangeListener aListener)
    {
        popup.addChangeListener(aListener);
    }

    // 删除事件监听器
    public void removePopupListener(TabEventListener listener)
    {
        popup.removePopupListener(listener);
    }

    // 设置自动颜色
    public void setPopupColor(Color aColor)
    {
        // Passes the color to the popup as its automatic color; the item's own color is left
        // unchanged.
        popup.setAutomaticColor(aColor);
    }

    // 根据选项改变弹出菜单与菜单项的选择
    public void setSelection(ISelection model)
    {
        popup.setSelection(model);
    }

    /**
     * Converts the item's bounds from toolbar coordinates to screen coordinates before showing the
     * popup. For example, an item at (40,0) in a toolbar whose origin is at screen point (100,200)
     * yields bounds (140,200,w,h).
     */
    public void repositionPopup()
    {
        if(toolItem == null || popup == null)
        {
            return;
        }

        Rectangle rect = toolItem.getBounds();
        Point pt = toolItem.getParent().toDisplay(rect.x, rect.y);

        Rectangle bounds = new Rectangle(pt.x, pt.y, rect.width, rect.height);

        popup.show(bounds);
    }

}
