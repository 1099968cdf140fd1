/*
 * Controller for an image item attached to a topic; its data is a DiagramItem and its owner is a
 * RootPart. On activation it listens for PROP_RESIZE_IMAGE on the item and, on that change,
 * resizes the ImageFigure to the item's stored size. A figure listener forwards moves to
 * figureHidden. Selection state drives a glow plus resize handles, both held in boundsProvider,
 * which also backs cursor choice and hit testing through the handle index. The tooltip shows the
 * item's display name from the topic's boundary holder, and every tooltip change also asks the
 * owning model part to refresh its own tooltip.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.archive.TopicUtils;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.Object.editor.registry.LoginPacket;
import cn.telnevia.Object.handles.GlowLocator;
import cn.telnevia.editor.EditorResources;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.M.figures.ImageFigure;
import cn.telnevia.new_.graphics.ColorUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;

public class ImagePart extends AbstractFigureController
{

    /**
     * Glow colour, RGB 0, 64, 240, shared by the glow label and the resize handles.
     */
    public static final Color GLOW_COLOR = ColorUtil.getColor(0, 64, 240);
    /**
     * Created in onActivate and registered under PROP_RESIZE_IMAGE; onDeactivate must remove this
     * same instance.
     */
    private PropertyChangeListener resizeListener = null;
    /**
     * Current locator for the glow and resize handles, or null when nothing is shown;
     * getHandleIndexAt, getCursor and isHit all query the handler with it.
     */
    private GlowLocator boundsProvider = null;    //发光效果


    //获取topicItem 的数据
    public DiagramItem getTopicItem()
    {
        return (DiagramItem)(super.getData());
    }

    //获取 ImageFigure
    public ImageFigure getFigure()
    {
        return (ImageFigure)super.getFigureView();
    }

    //获取TopicPart
    public RootPart getTopicPart()
    {
        return (RootPart)super.getSelf();
    }

    @Override
    public Object getAdapter(Class key) {
        // Asking for TopicPart returns the owning RootPart's model part, not this controller.
        if( key == TopicPart.class ) return getTopicPart().getModelPart();
        if( key == DiagramItem.class ) return getTopicItem();
        return super.getAdapter(key);
    }

    @Override
    protected void showChildren()
    {
        super.showChildren();
        // Installs the LoginPacket policy after the base show, then sets the tooltip once from
        // getTipText.
        getContextModel().setPolicy(new LoginPacket(this));
        setToolTipText(getTipText());
    }

    /****|
     * 鼠标弹窗
     */
    public void setToolTipText(String text)
    {
        if( text == null )
        {
            getFigure().setToolTip(null);
        }
        else
        {
            Label label = new Label(text);
            label.setBorder(new MarginBorder(2, 2, 2, 2));
            getFigure().setToolTip(label);
        }
        // Every change, including clearing, also asks the owning model part to rebuild its
        // tooltip.
        getTopicPart().getModelPart().updateToolTip();
    }

    public String getTipText()
    {
        // Stays null when the topic has no boundary holder or the holder gives no name;
        // setToolTipText then leaves no tooltip.
        String numbering = null;
        TopicStyleHolder b = TopicUtils.getBoundaryOf(getTopicPart().getModelPart( ).getTopicModel( ));
        if( b != null )
            numbering = b.getChangeNotifier().getDisplayName(getTopicItem().getTopic());
        return numbering;
    }

    @Override
    protected void hideChildren()
    {
        // Disposes the figure before the base class hides the children.
        getFigure().dispose();
        super.hideChildren();
    }

    /****|
     * 监听处理
     */
    //监听大小
    private void createResizeListener()
    {
        resizeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // The event is forwarded under the fixed key, so onPropertyChange runs its resize
                // branch whatever property name the event carries.
                onPropertyChange("PROP_RESIZE_IMAGE", event.getNewValue());
            }
        };
    }

    /****|
     * 激活
     */
    @Override
    protected void onActivate()
    {
        super.onActivate();
        // A fresh listener is created on each activation and stored, so onDeactivate can
        // unregister the same instance.
        createResizeListener();
        getTopicItem().getNotifier().addListener("PROP_RESIZE_IMAGE", resizeListener);
    }

    //失活
    @Override
    protected void onDeactivate()
    {
        // Unregistered before super.onDeactivate, the reverse of the activation order.
        getTopicItem().getNotifier().removeListener("PROP_RESIZE_IMAGE", resizeListener);
        super.onDeactivate();
    }

    /****|
     * figure ? view
     */
    private FigureListener moveListener;
    private void createMoveListener()
    {
        moveListener = new FigureListener(){
            public void figureMoved( IFigure source )
            {
                // Any move of the figure is passed on to figureHidden with the moved figure.
                figureHidden( source );
            }
        };
    }

    @Override
    protected void addFigure(IFigure f)
    {
        super.addFigure(f);
        // The move listener is created after the base class adds the figure, and it is attached to
        // this part's ImageFigure.
        createMoveListener();
        getFigure().addFigureListener(moveListener);
    }

    @Override
    protected void removeFigure(IFigure f)
    {
        getFigure().addFigureListener(moveListener);
        super.removeFigure(f);
    }

    /****|
     * 处理属性
     */
    @Override
    public void onPropertyChange(String key, Object newValue)
    {
        if( "PROP_RESIZE_IMAGE".equals(key) )
        {
            // Preferred size comes from the item's stored size rather than from newValue.
            // revalidate re-lays out the figure before figureHidden runs, and the key then still
            // reaches the base class.
            getFigure().setPreferredSize(getTopicItem().getSize());
            getFigure().revalidate();
            figureHidden( getFigure() );
        }
        super.onPropertyChange(key, newValue);
    }

    /**
     * 鼠标切换 handles
     */
    @Override
    public Cursor getCursor(Point p)
    {
        // The handle under the point picks a directional cursor; when cursorForDirection returns
        // null, the base cursor is used.
        Cursor cursor = EditorResources.cursorForDirection(getHandleIndexAt(p));
        if( cursor != null )
            return cursor;
        return super.getCursor(p);
    }

    @Override
    protected void refreshMovedFigure(IFigure figure, boolean isMoving) {
        super.refreshMovedFigure(figure, isMoving);
        // After the base refresh, copies isMoving into flag 4 of the owning model part's action
        // state.
        getTopicPart().getModelPart().getActionState().setFlag(4, isMoving);
    }

    /**
     * 设置发光状态
     */
    public void setFigureState(IFigure figure, boolean preselected, boolean selected, boolean focused)
    {
        // Each branch that runs first clears any existing glow with layerAdded, so at most one
        // locator is registered. Selected gives alpha 255; not focused and preselected gives 224;
        // not focused and not preselected leaves no glow. When the part is focused but not
        // selected, nothing runs and any existing glow stays.
        if( selected )
        {
            layerAdded(figure);
            setGlow(255);
        }
        else if( !focused )
        {
            if( preselected )
            {
                layerAdded(figure);
                setGlow(224);
            }
            else
            {
                layerAdded(figure);
            }
        }
    }

    //发光效果
    protected void setGlow(int alpha)
    {
        // A new locator replaces the field; callers clear the old one first through layerAdded.
        boundsProvider = createGlowLocator();
        // With canCopy the glow gets no second colour and a second alpha of 0. Otherwise it adds
        // blue at half alpha: 255 gives 127 and 224 gives 112.
        if(getActionState().canCopy())
        {
            getHandler().addLabel(boundsProvider, GLOW_COLOR, null, alpha, 0);
        }
        else
        {
            getHandler().addLabel(boundsProvider, GLOW_COLOR, ColorConstants.blue, alpha, alpha / 2);
        }
        // Resize handles are added in every case except canRedo true with both canCopy and
        // canPaste false.
        if(!getActionState().canRedo() || getActionState().canCopy() || getActionState().canPaste())
            getHandler().addResizeHandles(boundsProvider, GLOW_COLOR, alpha);
    }


    /**
     * Removes the handles and glow label for the current locator and clears it; with no locator it
     * does nothing. The figure argument is unused.
     */
    public void layerAdded(IFigure figure)
    {
        if(boundsProvider != null)
        {
            getHandler().removeResizeHandles(boundsProvider);
            getHandler().removeLabel(boundsProvider);
            boundsProvider = null;
        }
    }

    private GlowLocator createGlowLocator()
    {
        // Bounds are read on each call, so the handles track the figure after it moves or resizes.
        return new GlowLocator() {
            public Point getStartPoint() {
                return getFigure().getLocation();
            }
            public Point getEndPoint() { return getFigure().getBounds().getBottomRight(); }
        };
    }


    public int getHandleIndexAt(Point p)
    {
        return getHandler().getHandleAt(boundsProvider, p);
    }

    /**
     * 判断是否 SELECTION , hit
     */
    @Override
    public boolean isHit(Point location)
    {
        // A point also counts as a hit when the handler reports a handle index greater than zero
        // there; index 0 does not count.
        return super.isHit(location) || getHandleIndexAt(location) > 0;
    }


    @Override
    public FigureEditPartContract getSelf() { return getTopicPart(); }

    @Override
    public IFigure getFigureView() { return getFigure(); }

    @Override
    public TreeNode getParent() { return getTopicPart(); }

    @Override
    public Object getData() { return getTopicItem(); }

}
