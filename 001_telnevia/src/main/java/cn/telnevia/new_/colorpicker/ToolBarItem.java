/*
 * Keeps a color and a list of selection callbacks apart from the SWT ToolItem, which exists only
 * after attach. A color set before attach is painted when attach runs, through ToolItemColorizer.
 * Each Selection event from the widget is wrapped in a SelectionData carrying this wrapper, its
 * current color and the raw event, and passed to every callback. The widget's Dispose event clears
 * the wrapper's state. The accessors other than getColor call the ToolItem directly, so they need
 * attach first.
 */
package cn.telnevia.new_.colorpicker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

//工具栏按钮
public class ToolBarItem
{
    private ToolItem item;// 小图标组件

    private Color color;// 提供颜色

    private List<SelectionCallback> listeners; // 事件监听器列表

    public ToolBarItem()
    {
        this(null);
    }

    public ToolBarItem(Color color)
    {
        listeners = new ArrayList<SelectionCallback>();
        this.color = color;
    }

    public void attach(ToolBar bar, int style)
    {
        // 创建工具栏选项元素，并安装事件监听器
        item = new ToolItem(bar, style);
        // Each call makes its own listener, and each listener sorts events by type, so registering
        // one per event type gives the same dispatch.
        item.addListener(SWT.Selection, createItemListener());
        item.addListener(SWT.Dispose, createItemListener());
        // 初始化颜色
        applyColor();
    }

    // 创建小图标监听器
    private Listener createItemListener()
    {
        return new Listener()
        {
            public void handleEvent(Event e)
            {
                if(e.type == SWT.Selection)
                {
                    fireSelected(e);
                }
                else if(e.type == SWT.Dispose)
                {
                    // Widget disposal also clears this wrapper's references and callbacks.
                    dispose();
                }
            }
        };
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color aCOLOR)
    {
        // Returns early for the same reference or an equal color, so no repaint happens. For
        // example, null followed by null is skipped.
        if(aCOLOR == color || aCOLOR != null && aCOLOR.equals(color))
        {
            return;
        }
        color = aCOLOR;
        applyColor();
    }

    private void applyColor()
    {
        // Before attach, or once the widget is gone, the color is only stored.
        if(item != null && !item.isDisposed())
        {
            ToolItemColorizer.applyColor(item, color);
        }
    }

    // 调用选择事件
    protected void fireSelected(Event event)
    {
        // 生成选择事件
        SelectionData data = new SelectionData(this, getColor(), event);

        // listeners is null only after dispose, and then events reach no one.
        if(listeners == null)
        {
            return;
        }
        for(SelectionCallback listener : listeners)
        {
            listener.onItemSelected(data);
        }
    }

    // 添加选择事件监听器
    public void addListener(SelectionCallback listener)
    {
        // A null callback is silently ignored.
        if(listener != null)
        {
            listeners.add(listener);
        }
    }

    // 移除选择事件监听器
    public void removeListener(SelectionCallback listener)
    {
        listeners.remove(listener);
    }

    // 释放资源
    public void dispose()
    {
        // Releases references only; the ToolItem widget itself is not disposed here.
        item = null;
        color = null;
        if(listeners != null)
        {
            listeners.clear();
            listeners = null;
        }
    }

    // 获得边界大小
    public Rectangle getBounds()
    {
        return item.getBounds();
    }

    // 获得显示组件
    public Display getDisplay()
    {
        return item.getDisplay();
    }

    // 判断项是否可用
    public boolean isItemEnabled()
    {
        // getEnabled reports the item's own flag, while isEnabled below also reflects whether the
        // parent toolbar is enabled.
        return item.getEnabled();
    }

    // 获得父工具条组件
    public ToolBar getParent()
    {
        return item.getParent();
    }

    // 判断是否选中
    public boolean isSelected()
    {
        return item.getSelection();
    }

    // 获得图标文本
    public String getText()
    {
        return item.getText();
    }

    // 获得文本提示内容
    public String getToolTip()
    {
        return item.getToolTipText();
    }

    // 判断是否可用
    public boolean isEnabled()
    {
        return item.isEnabled();
    }

    // 设置是否可用
    public void setEnabled(boolean bEnabled)
    {
        item.setEnabled(bEnabled);
    }

    // 设置是否选择
    public void setSelected(boolean bSelection)
    {
        item.setSelection(bSelection);
    }

    // 设置显示文本
    public void setText(String aText)
    {
        item.setText(aText);
    }

    // 设置提示文本
    public void setToolTip(String aToolTip)
    {
        item.setToolTipText(aToolTip);
    }

    // 获得绑定数据
    public Object getData()
    {
        return item.getData();
    }

    // 获得键值数据
    public Object getDataByKey(String key)
    {
        // Keyed data is held separately from the single object stored by setData.
        return item.getData(key);
    }

    // 设置对象数据
    public void setData(Object data)
    {
        item.setData(data);
    }

    // 设置键值数据
    public void setDataByKey(String key, Object data)
    {
        item.setData(key, data);
    }

}
