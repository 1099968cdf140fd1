/*
 * Controller for a topic's main figure inside a BranchPart. It reuses the branch's TopicFigure and
 * finds child parts (RootPart, NotesPart, AssociationFigure) by class. On activation it registers
 * one listener on the shape's notifier and three on the topic's notifier, for text, notes and
 * floating type. All four funnel into onPropertyChange, which updates the name, numbering, shape,
 * fill and text style, and rebuilds the tooltip. The tooltip combines the figure title with the
 * display names of the topic's markers from the boundary holder. Deactivation removes the
 * listeners in reverse order.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.Object.editor.registry.FlagPacket;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model2.StyleKeys;
import cn.telnevia.model2.StyleSource;
import cn.telnevia.new_.context.EditorView;
import cn.telnevia.new_.context.PropertyNotifier;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.M.figures.TextFigure;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * 处理主题的
 * PROP_TOPIC_TEXT
 * numbering
 * shape
 * StyleKeys
 * PROP_TOPIC_FLOATING_TYPE
 *
 * 属性变化，管理主题的显示
 */
public class TopicPart extends AbstractNodeController {

    /**
     * Registered on the shape notifier with no property key, unlike the three topic listeners
     * below, which are each tied to one key.
     */
    private PropertyChangeListener modelListener = null;
    /**
     * The topic listeners are separate instances, so each can be removed under the key it was
     * added with.
     */
    private PropertyChangeListener textListener = null;
    private PropertyChangeListener notesListener = null;
    private PropertyChangeListener floatingTypeListener = null;

    /****|
     * 获取 TopicItem
     */

    //获取topicItem的数据
    public TopicNodeBase getTopicModel()
    {
        //调用 Controller的方法
        return (TopicNodeBase)super.getData();
    }

    //获取TopicItem的EditPart
    public BranchPart getTopicEditPart()
    {
        return (BranchPart)super.getSelf();
    }

    //获取父节点的TopicPart
    public TopicPart getParentTopicPart()
    {
        //先获取该节点的父节点
        MapContainer parent = getTopicEditPart().getContainer().getContainerPart();
        // Returns null whenever the enclosing container part is not a BranchPart.
        if( parent instanceof BranchPart )
            return ((BranchPart)parent).getTopicPart();
        return null;
    }

    @Override
    public Object getAdapter(Class key)
    {
        if( key == TopicPart.class )
            return this;
        if( key  == BranchPart.class )
            return getTopicEditPart();
        if( key == TopicNodeBase.class )
            return getTopicModel();
        // A String adapter returns the topic title, and a TextFigure adapter returns the figure's
        // name label.
        if( key == String.class )
            return getTopicModel().getTitle();
        if( key == TextFigure.class )
            return getTopicFigure().getNameLabel();
        return super.getAdapter(key);
    }

    public RootPart getNumberingPart()
    {
        return (RootPart)super.getChildOfClass(RootPart.class);
    }

    public NotesPart getNotesPart()
    {
        return (NotesPart)super.getChildOfClass(NotesPart.class);
    }

    public AssociationFigure getLinkPart()
    {
        return (AssociationFigure)super.getChildOfClass(AssociationFigure.class);
    }

    /****|
     * 显示与隐藏
     */

    @Override
    protected void showChildren()
    {
        super.showChildren();
        //为该主题安装编辑策略
        getContextModel().setPolicy(new FlagPacket(this));

        // The tooltip is built once the FlagPacket policy is set; it is rebuilt later on text and
        // numbering changes.
        updateToolTip();
    }

    @Override
    protected void hideChildren()
    {
        // Clears the branch model's stored location, then disposes the figure, then lets the base
        // class hide the children.
        getTopicEditPart().getModel().getStyleSource().setLocation(null);

        getTopicFigure().dispose();
        super.hideChildren();
    }

    /****|
     * Figure
     */

    //创建view -- topicFigure ，没用到 o
    @Override
    protected IFigure createFigure(Object o)
    {
        // The figure belongs to the BranchPart: this part returns the branch's TopicFigure instead
        // of creating one, and it ignores the argument.
        return getTopicEditPart().getTopicFigure();
    }

    public TopicFigure getTopicFigure()
    {
        return (TopicFigure)super.getFigureView();
    }

    /****|
     * 属性设置 文本信息、语义信息、注释信息、组织结构类型
     */

    //四个属性变更监听器
    protected void createListeners()
    {
        // All four listeners forward the event's own property name and new value, so all routing
        // happens in onPropertyChange.
        modelListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                onPropertyChange(event.getPropertyName(), event.getNewValue());
            }
        };
        textListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                onPropertyChange(event.getPropertyName(), event.getNewValue());
            }
        };
        notesListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                onPropertyChange(event.getPropertyName(), event.getNewValue());
            }
        };
        floatingTypeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                onPropertyChange(event.getPropertyName(), event.getNewValue());
            }
        };
    }

    //激活监听器
    @Override
    protected void onActivate()
    {
        super.onActivate();
        // Listeners are created fresh on each activation before registration, so the fields hold
        // exactly the instances onDeactivate must remove.
        createListeners();
        getModelNotifier().addListener(modelListener);
        getTopicNotifier().addListener("PROP_TOPIC_TEXT", textListener);
        getTopicNotifier().addListener("PROP_TOPIC_NOTES", notesListener);
        getTopicNotifier().addListener("PROP_TOPIC_FLOATING_TYPE", floatingTypeListener);
    }


    //移除监听器
    @Override
    protected void onDeactivate()
    {
        // Removal runs in reverse order of registration and before super.onDeactivate.
        getTopicNotifier().removeListener("PROP_TOPIC_FLOATING_TYPE", floatingTypeListener);
        getTopicNotifier().removeListener("PROP_TOPIC_NOTES", notesListener);
        getTopicNotifier().removeListener("PROP_TOPIC_TEXT", textListener);
        getModelNotifier().removeListener(modelListener);
        super.onDeactivate();
    }

    private PropertyNotifier getTopicNotifier() {
        return getTopicModel().getNotifier();
    }
    private PropertyNotifier getModelNotifier() {
        // The shape has its own notifier, separate from the topic's, which is why modelListener is
        // registered apart from the others.
        return getTopicModel().getShape().getNotifier();
    }


    //处理各种属性
    @Override
    public void onPropertyChange(String key, Object newValue)
    {

        // Text changes require a non-null newValue, since toString is called on it; the tooltip is
        // rebuilt afterwards.
        if( "PROP_TOPIC_TEXT".equals(key) )
        {
            getTopicFigure().setName(newValue.toString());
            updateToolTip();
        }
        else if( "numbering".equals(key) )
        {
            // A numbering change refreshes the whole branch tree, then rebuilds the tooltip.
            getTopicEditPart().refreshTree();
            updateToolTip();
        }
        else if( "shape".equals(key) )
        {
            // A shape change reapplies the style, resets the branch's style source and refreshes
            // the branch style, in that order.
            getTopicFigure().applyStyle( getStyle() );
            getTopicEditPart().getModel().getStyleSource().reset();
            getTopicEditPart().refreshStyle();
        }
        else if( StyleKeys.FILL_COLOR_KEY.equals(key) )
        {
            // A fill colour change only reapplies the figure style, without the branch reset.
            getTopicFigure().applyStyle( getStyle() );
        }
        else if( StyleKeys.TEXT_FONT_KEY.equals(key) ||
                StyleKeys.TEXT_SIZE_KEY.equals(key) ||
                StyleKeys.TEXT_BOLD_KEY.equals(key) ||
                StyleKeys.TEXT_ITALIC_KEY.equals(key) ||
                StyleKeys.TEXT_STRIKETHROUGH_KEY.equals(key) ||
                StyleKeys.TEXT_UNDERLINE_KEY.equals(key) ||
                StyleKeys.TEXT_COLOR_KEY.equals(key) )
        {
            // Any of the seven text style keys reapplies only the text style.
            getTopicFigure().applyTextStyle(getStyle().getTextStyle());
        }
        else if( "PROP_TOPIC_FLOATING_TYPE".equals(key) )
        {
            // A floating type change replays the shape, fill, numbering and font branches with a
            // null value. None of those branches reads newValue, so null is accepted, and each
            // nested call also passes its key with null to the base class.
            onPropertyChange("shape", null);
            onPropertyChange(StyleKeys.FILL_COLOR_KEY, null);
            onPropertyChange("numbering", null);
            onPropertyChange(StyleKeys.TEXT_FONT_KEY, null);
        }
        // Every key, handled or not, reaches the base class; for floating type this happens after
        // the four replayed keys.
        super.onPropertyChange(key, newValue);
    }



    public void refreshText()
    {
        getTopicFigure().setSubtitle(getTopicModel().getNumberingLabel());
        getTopicFigure().applyTextStyle(getStyle().getTextStyle());
    }

    protected StyleSource getStyle()
    {
        return getTopicModel().getStyleSource();
    }

    /****|
     * 处理拖拽时的显示
     */

    public void refreshAsync()
    {
        //异步执行
        Display.getCurrent().asyncExec(new Runnable() {
            // Runs later on the UI thread through Display.getCurrent, so the caller must be on the
            // display thread. The reveal happens only if, at run time, the editor view is
            // Scrollable and canPaste is true.
            public void run() {
                EditorView editorView = getContextModel().getModelHolder().getEditorView();
                if (editorView instanceof Scrollable && getActionState().canPaste()) {
                    Scrollable scrollable = (Scrollable) editorView;
                    //revealRectangle方法的参数为需要暴露的节点的范围
                    scrollable.revealRectangle(getTopicFigure().getBounds());
                }
            }
        });
    }

    public void revealAsync()
    {
        //异步执行暴露
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                EditorView editorView = getContextModel().getModelHolder().getEditorView();
                // Same deferred reveal as refreshAsync, but gated on canUndo instead of canPaste;
                // the bounds are read when the task runs.
                if( editorView instanceof Scrollable && getActionState().canUndo()) {
                    Scrollable scrollable = (Scrollable) editorView;
                    scrollable.revealRectangle(getTopicFigure().getBounds());
                }
            }
        });
    }

    /****|
     * 鼠标切换
     */

    @Override
    public Cursor getCursor(Point location)
    {
        // Any hit point shows the hand cursor; other points fall back to the base cursor.
        if( isHit(location) )
            return Cursors.HAND;
        return super.getCursor(location);
    }

    /****|
     * 弹窗
     */
    public void updateToolTip()
    {
        getTopicFigure().setToolTip(createToolTip());
    }

    protected IFigure createToolTip()
    {
        // Builds text such as "Title ( a , b )" from the figure title and the display names of
        // markers whose topic source is the enum constant tested below. Null items, other sources
        // and null names are skipped; with no names left, only the title remains.
        StringBuffer sb = new StringBuffer(getTopicFigure().getTitle());
        int size = getTopicModel().getMarkers( ).size( );
        List numberings =  new ArrayList( );
        for( int i = 0; i < size; i++ )
        {
            DiagramItem item = getTopicModel().getMarkers().get(i);
            if (item != null )
                if (item.getTopic().getSource ( ) == ImageProvider.Source.Telnevia )
                {
                    String number = null;
                    // The boundary holder is looked up again for each matching marker.
                    TopicStyleHolder  b = TopicUtils.getBoundaryOf( getTopicModel( ) );
                    if ( b!= null )
                        number = b.getChangeNotifier().getDisplayName(item.getTopic());

                    if( number != null )
                        numberings.add( number );
                }
        }
        if ( ! numberings.isEmpty( ) )
        {
            sb.append( " ( "  );
            // The first flag suppresses the separator before the first name, so " , " appears only
            // between names.
            boolean first = true;
            for( Iterator iter = numberings.iterator( ); iter.hasNext( ); )
            {
                if ( first )
                    first = false;
                else
                    sb.append( " , "); //$NON-NLS-1$
                sb.append( iter.next( ) );
            }
            sb.append( " )"); //$NON-NLS-1$
        }
        // The label gets a 2-pixel margin on every side.
        IFigure leg = new Label(sb.toString());
        leg.setBorder(new MarginBorder(2));
        return leg;
    }
    
    /**
     * Builds a horizontal row of labels. It starts with the title, then adds for each marker with
     * a display name either " (" at index 0 or ", " otherwise, followed by an image label, and a
     * ")" after the marker at the last index. With two named markers A and B this gives title, "
     * (", A, ", ", B, ")". Unlike createToolTip, every marker is considered, whatever its source.
     */
    protected IFigure createLabelFigure() {
      IFigure leg = new Layer();
      leg.setBorder(new MarginBorder(2));
      // Horizontal toolbar layout with 2 pixels between the children.
      ToolbarLayout layout = new ToolbarLayout(true);
      layout.setSpacing(2);
      layout.setMinorAlignment(0);
      leg.setLayoutManager(layout);
      leg.add(new Label(getTopicModel ( ).getTitle()));

      int size = getTopicModel ( ).getMarkers( ).size( );
      for( int i = 0; i < size; i++ )
      {
        DiagramItem item = getTopicModel().getMarkers().get(i);
        String number = null;
        TopicStyleHolder  b = TopicUtils.getBoundaryOf( getTopicModel( ) );
        if ( b!= null )
            number = b.getChangeNotifier().getDisplayName(item.getTopic());
        if( number != null )
        {
          if (i == 0)
            leg.add(new Label(" (")); //$NON-NLS-1$
          else
            leg.add(new Label(", ")); //$NON-NLS-1$
          leg.add(new Label(number, item.getTopic ( ).getImage ( )));
          if (i == (size - 1))
            leg.add(new Label(")")); //$NON-NLS-1$
        }
      }
      return leg;
    }

    @Override
    public String toString()
    {
        // The title follows the "[TopicPart]" prefix with no separator, e.g. "[TopicPart]Idea".
        return "[TopicPart]" + getTopicModel().getTitle();
    }

    @Override
    public FigureEditPartContract getSelf()
    {
        return getTopicEditPart();
    }

    @Override
    public IFigure getFigureView()
    {
        return getTopicFigure();
    }

    @Override
    public TreeNode getParent()
    {
        return getTopicEditPart();
    }

    @Override
    public Object getData()
    {
        return getTopicModel();
    }
}
