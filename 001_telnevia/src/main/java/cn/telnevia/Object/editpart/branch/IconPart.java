/*
 * Abstract controller for a small icon shown inside a topic's figure. Each subclass supplies a tip
 * key, an icon index, a visibility test, a tooltip figure and an open action. createFigure builds
 * the image from a registry key made of "icontips." plus the tip key. showChildren installs a
 * PacketBase policy and then adds the icon to, or removes it from, the owning TopicPart's figure;
 * hideChildren detaches and disposes it. One glowLocator field holds the current highlight: it is
 * added on preselection and cleared by layerAdded. Self, parent, figure and data lookups all
 * resolve to the owning TopicPart and its TopicNodeBase.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.Object.editor.registry.PacketBase;
import cn.telnevia.Object.figure.DefaultFigureFactory;
import cn.telnevia.Object.figure.OrderedLegendItem;
import cn.telnevia.Object.handles.GlowLocator;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.graphics.ImageUtil;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * 显示各个图标信息
 */
public  abstract  class IconPart extends AbstractFigureController {

    /**
     * Highlight currently registered with the handler, or null when no glow is shown; layerAdded
     * only removes when it is non-null.
     */
    private GlowLocator glowLocator = null;

    // 获取topicNode信息
    public TopicNodeBase getModel()
    {
        return (TopicNodeBase)super.getData();
    }

    @Override
    protected void onDataAttached() { }

    // 获取topicPart信息
    public TopicPart getTopicPart()
    {
        return (TopicPart)super.getSelf();
    }

    // 返回所属的 TopicPart 及主题数据
    @Override
    public Object getAdapter(Class key)
    {
        if( key == TopicPart.class )
            return getTopicPart();
        if( key == TopicNodeBase.class )
            return getModel();
        return super.getAdapter(key);
    }

    //figureView ->  OrderedLegendItem
    public OrderedLegendItem getFigure()
    {
        return (OrderedLegendItem) super.getFigureView();
    }
    // 通过提示键 + ImageUtil.getOrRegisterImage() 创建图标
    @Override
    protected IFigure createFigure(Object child) {
        DefaultFigureFactory factory = (DefaultFigureFactory) getContextModel().getClassInfo();
        String tipKey = getTipKey();
        // The registry key falls back to "icontips.default" when getTipKey returns null (key "x"
        // gives "icontips.x"). The descriptor is still looked up with the raw tip key, and the
        // factory also receives getTipIconIndex.
        return factory.createImage(ImageUtil.getOrRegisterImage((new StringBuilder("icontips.")).append(tipKey != null ? tipKey : "default").toString(), ImageRegistry2.getDescriptor(tipKey)), getTipIconIndex());
    }

    @Override
    protected void showChildren()
    {
        super.showChildren();
        // Installs the PacketBase policy for this icon, then syncs its placement and tooltip with
        // shouldShowIcon.
        getContextModel().setPolicy(new PacketBase(this));
        updateIconVisibility();
    }

    @Override
    protected void hideChildren()
    {
        // The icon is removed from the topic figure before it is disposed, so the topic figure
        // does not keep a disposed child.
        getTopicPart().getTopicFigure().removeClass(getFigure());
        getFigure().dispose();
        super.hideChildren();
    }

    public void onDataDetached() { }


    //提示键
    protected abstract String getTipKey();
    //图标序号
    protected abstract int getTipIconIndex();
    //是否显示图标
    protected abstract boolean shouldShowIcon();
    //创建提示信息
    protected abstract IFigure createTipFigure();

    public abstract void openView();

    /**
     * Re-evaluates shouldShowIcon on each call. When true, the icon is added to the topic figure,
     * sized to its image and given a fresh tooltip from createTipFigure. When false, it is
     * removed, hidden and its tooltip cleared.
     */
    protected void updateIconVisibility()
    {
        if( shouldShowIcon() )
        {
            getTopicPart().getTopicFigure().addClass(getFigure());
            getFigure().setPreferredSize(getFigure().getImageSize());
            getFigure().setVisible(true);
            getFigure().setToolTip(createTipFigure());
        }
        else
        {
            getTopicPart().getTopicFigure().removeClass(getFigure());
            getFigure().setVisible(false);
            getFigure().setToolTip(null);
        }
    }

    //发光效果
    public void setFigureState(IFigure f, boolean preselected, boolean selected, boolean focused)
    {
        // On preselection any earlier glow is cleared first through layerAdded, so only one
        // locator is registered. A dark blue and blue glow with alphas 255 and 128 is then added.
        // The owning topic is also set to preselected, with its canCopy and canPaste flags passed
        // as the selected and focused arguments.
        if( preselected )
        {
            layerAdded(f);
            glowLocator = createGlowLocator();
            getHandler().addLabel(glowLocator,
                                 ColorConstants.darkBlue,
                                 ColorConstants.blue,
                                 255, 128);
            getTopicPart().setFigureState(getTopicPart().getTopicFigure(),
                    true,
                    getTopicPart().getActionState().canCopy(),
                    getTopicPart().getActionState().canPaste());
        }
        else
        {
            // Without preselection the icon's glow is removed, and the owning topic gets
            // layerAdded and figureRemoved calls on its own topic figure.
            layerAdded(f);
            getTopicPart().layerAdded(getTopicPart().getTopicFigure());
            getTopicPart().figureRemoved(getTopicPart().getTopicFigure());
        }
    }

    /**
     * Removes the registered glow, if any, and resets the field; with no glow it does nothing. The
     * figure argument is not used.
     */
    public void layerAdded(IFigure f)
    {
        if( glowLocator != null )
        {
            getHandler().removeLabel(glowLocator);
            glowLocator = null;
        }
    }

    /**
     * The locator reads the icon figure's bounds on every call, so the glow spans from the current
     * top-left location to the bottom-right corner even after the icon moves or resizes.
     */
    private GlowLocator createGlowLocator()
    {
        return new GlowLocator() {

            public Point getStartPoint() {
                return getFigure().getLocation();
            }

            public Point getEndPoint() {
                return getFigure().getBounds().getBottomRight();
            }
        };
    }


    @Override
    public FigureEditPartContract getSelf() { return getTopicPart(); }

    @Override
    public IFigure getFigureView() {
        return getFigure();
    }

    @Override
    public TreeNode getParent() { return getTopicPart(); }

    @Override
    public Object getData() { return getModel(); }
}
