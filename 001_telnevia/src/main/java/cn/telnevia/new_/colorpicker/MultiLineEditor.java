/*
 * A borderless popup shell holding a StyledText. It is shown at a point, or centered on one, with
 * the given text fully selected. Enter or losing focus commits and hides it; Escape cancels and
 * hides it. Registered listeners are told about each step through four fire methods, each bound to
 * one ElementListener callback: showing calls onElementAdded, committing calls onElementChanged,
 * cancelling calls onElementSelected, and every text change calls onElementRemoved. The cancelled
 * flag is reset by each show call and stops a commit after a cancel. resizeToFit sizes the shell
 * to its text within the static size limits.
 */
package cn.telnevia.new_.colorpicker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;

// 多行弹出文本编辑框
public class MultiLineEditor
{
    /**
     * Shared by all instances, so changing either limit changes every editor's resizeToFit.
     */
    public static int maxWidth = 200;
    public static int maxHeight = 200;

    private Shell shell;    // 弹出窗口外壳

    private StyledText text;// 文本编辑控件

    /**
     * When true, Shift+Enter inserts a line break and plain Enter commits; when false, any Enter
     * commits.
     */
    private boolean commitOnEnter;// 多行样式时为真

    private List<ElementListener> listeners; // 内容变更监听器列表

    /**
     * Once set, commitAndHide does nothing until showAt or showCentered clears it.
     */
    private boolean cancelled = false;      // 是否取消编辑

    public MultiLineEditor(Shell parent, int style)
    {
        // 创建外壳
        shell = new Shell(parent, SWT.NONE);

        // 监听窗口失活
        shell.addListener(SWT.Deactivate, createEmptyListener());

        // 监听窗口关闭
        shell.addListener(SWT.Close, createEmptyListener());

        // 多行样式时允许Shift+回车输入换行
        commitOnEnter = (style & SWT.MULTI) != 0;

        // 创建StyledText文本编辑框
        text = new StyledText(shell, style | SWT.H_SCROLL | SWT.V_SCROLL);

        // Must come after the StyledText is created, because every listener is attached to it.
        initListeners();

        // 设置布局填充
        GridLayoutFactory.fillDefaults().applyTo( //
            shell);

    }

    // 初始化事件监听器
    private void initListeners()
    {
        // 设置布局数据
        text.setLayoutData(new GridData(GridData.FILL_BOTH));

        // 监听按下ESCAPE
        text.addTraverseListener(new TraverseListener()
        {
            public void keyTraversed(TraverseEvent e)
            {
                if(e.keyCode == SWT.ESC)
                {
                    // Setting doit false stops the default traversal for Escape, and the editor
                    // cancels instead.
                    e.doit = false;
                    cancel();
                }
            }
        });

        // 监听失去焦点
        text.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                // Clicking elsewhere commits. After a cancel, the cancelled flag makes this call
                // do nothing.
                commitAndHide();
            }
        });

        // 监听内容变更
        text.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // Fires on every change, including the setText inside showAt and showCentered, so
                // listeners get onElementRemoved before onElementAdded.
                fireModified();
            }
        });

        // 监听编辑控件中的特殊键盘事件
        text.addVerifyKeyListener(new VerifyKeyListener()
        {
            public void verifyKey(VerifyEvent e)
            {
                // 检查是否按下enter
                boolean bCommit = e.keyCode == SWT.CR
                    || e.keyCode == SWT.KEYPAD_CR;

                // Examples: Enter alone commits. Shift+Enter with commitOnEnter true falls
                // through, so doit stays true and a line break is inserted. Shift+Enter with
                // commitOnEnter false commits.
                if(bCommit && !(commitOnEnter && (e.stateMask & SWT.SHIFT) != 0))
                {
                    // Keeps the committing Enter from being inserted into the text.
                    e.doit = false;
                    commitAndHide();
                }
                else if(e.keyCode == SWT.ESC)
                {
                    e.doit = false;
                    cancel();
                }
            }
        });
    }

    private Listener createEmptyListener()
    {
        return new Listener()
        {
            public void handleEvent(Event e)
            {
                // 不做任何处理
            }
        };
    }

    // 添加编辑器事件监听
    public void addEditorListener(ElementListener listener)
    {
        // The list is created on the first add, so each fire method returns at once while no
        // listener has been added.
        if(listeners == null)
        {
            listeners = new ArrayList<ElementListener>();
        }
        listeners.add(listener);
    }

    // 移除编辑器事件监听
    public void removeEditorListener(ElementListener listener)
    {
        listeners.remove(listener);
    }

    // 触发编辑器变化事件
    protected void fireChanged()
    {
        // 防止触发异常
        if(listeners == null)
        {
            return;
        }

        // 封装事件参数
        EditContext context = new EditContext(this, text.getText());
        // One EditContext with the current text is built per fire and passed to every listener in
        // the order they were added.
        for(ElementListener listener : listeners)
        {
            listener.onElementAdded(context);
        }
    }

    // 触发焦点修改事件
    protected void fireFocusLost()
    {
        // 防止触发异常
        if(listeners == null)
        {
            return;
        }

        // 封装事件参数
        EditContext context = new EditContext(this, text.getText());
        for(ElementListener listener : listeners)
        {
            listener.onElementChanged(context);
        }
    }

    // 触发取消选择事件
    protected void fireCancelled()
    {
        // 防止触发异常
        if(listeners == null)
        {
            return;
        }

        // 封装事件参数
        EditContext context = new EditContext(this, text.getText());
        for(ElementListener listener : listeners)
        {
            listener.onElementSelected(context);
        }
    }

    // 触发编辑器修改事件
    protected void fireModified()
    {
        // 防止触发异常
        if(listeners == null)
        {
            return;
        }

        // 封装事件参数
        EditContext context = new EditContext(this, text.getText());
        for(ElementListener listener : listeners)
        {
            listener.onElementRemoved(context);
        }
    }

    public boolean isCommitOnEnter()
    {
        return commitOnEnter;
    }

    public void setCommitOnEnter(boolean commitOnEnter)
    {
        this.commitOnEnter = commitOnEnter;
    }

    // 在指定位置显示
    public void showAt(Point location, String contents)
    {
        // Clears any earlier cancel so this session can commit again.
        cancelled = false;
        text.setText(contents);
        // Selecting everything lets the first keystroke replace the old contents.
        text.selectAll();
        shell.setLocation(location);
        // Listeners are told before the shell becomes visible, with the new text already set.
        fireChanged();
        shell.setVisible(true);
        shell.open();
    }

    // 以指定点为中心显示
    public void showCentered(Point location, String contents)
    {
        cancelled = false;
        text.setText(contents);
        text.selectAll();
        // -1 is SWT.DEFAULT, which asks for the preferred size. For example, a 120x40 shell
        // centered on (300,200) is placed at (240,180).
        Point pt = shell.computeSize(-1, -1);
        shell.setLocation( //
            location.x - pt.x / 2, //
            location.y - pt.y / 2);
        fireChanged();
        shell.setVisible(true);
        shell.open();
    }

    // 提交并隐藏
    public void commitAndHide()
    {
        // Committing both notifies listeners and hides; both are skipped after a cancel.
        if(!cancelled)
        {
            fireFocusLost();
            shell.setVisible(false);
        }
    }

    public void cancel()
    {
        // The flag is set before hiding, so the focus loss that hiding may cause does not also
        // commit.
        cancelled = true;
        fireCancelled();
        shell.setVisible(false);
    }

    // 释放资源
    public void dispose()
    {
        // The text control is disposed first, then the shell. Afterwards isShowing returns false,
        // because it checks for a null shell.
        text.dispose();
        text = null;

        shell.dispose();
        shell = null;
    }

    public StyledText getTextField()
    {
        return text;
    }

    public Object getData()
    {
        return text.getData();
    }

    public void setData(Object data)
    {
        text.setData(data);
    }

    public boolean isShowing()
    {
        return shell != null && shell.isVisible();
    }

    public void setLocation(int x, int y)
    {
        shell.setLocation(x, y);
    }

    // 重新适配文本编辑框大小
    public void resizeToFit(int width, int height)
    {
        // 获得当前文本框的显示大小
        Point pt = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);

        // Only the StyledText's preferred size is used; width and height are not read. With limits
        // of 200: 250x100 becomes 200x100 with only the horizontal bar, 150x260 becomes 150x200
        // with only the vertical bar, and 250x260 becomes 200x200 with both bars. 205x100 passes
        // none of the tests because of the 10-pixel slack, so it keeps 205x100 with no bars.
        if(pt.x > maxWidth + 10 && pt.y < maxHeight)
        {
            text.setSize(maxWidth, pt.y);
            shell.setSize(maxWidth, pt.y);
            // 只显示水平滚动条
            setScrollBarsVisible(true, false);
            // 隐藏垂直滚动条
            text.getVerticalBar().setVisible(false);
        }
        else if(pt.x < maxWidth && pt.y > maxHeight + 10)
        {
            text.setSize(pt.x, maxHeight);
            shell.setSize(pt.x, maxHeight);
            // 只显示垂直滚动条
            setScrollBarsVisible(false, true);
        }
        else if(pt.x > maxWidth && pt.y > maxHeight)
        {
            text.setSize(maxWidth, maxHeight);
            shell.setSize(maxWidth, maxHeight);
            // 显示所有滚动条
            setScrollBarsVisible(true, true);
        }
        else
        {
            // 设置当前大小
            text.setSize(pt.x, pt.y);
            shell.setSize(pt.x, pt.y);
            // 隐藏所有滚动条
            setScrollBarsVisible(false, false);
        }
    }

    // 设置滚动条是否可见
    private void setScrollBarsVisible(boolean horizontal, boolean vertical)
    {
        // Each bar is checked for null before its visibility is set.
        ScrollBar bar = text.getHorizontalBar();
        if(bar != null)
        {
            bar.setVisible(horizontal);
        }
        bar = text.getVerticalBar();
        if(bar != null)
        {
            bar.setVisible(vertical);
        }
    }

    public void setFont(Font font)
    {
        text.setFont(font);
    }

    /**
     * Measures the shell rather than the text, so the result includes the shell's trim around the
     * StyledText.
     */
    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        return shell.computeSize(wHint, hHint, changed);
    }

    public Point getSize()
    {
        return shell.getSize();
    }

    public Point getLocation()
    {
        return shell.getLocation();
    }

}
