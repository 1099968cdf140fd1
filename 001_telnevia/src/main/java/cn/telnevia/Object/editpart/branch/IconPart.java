package cn.telnevia.Object.editpart.branch;

import cn.telnevia.ui.editpart.registry.IconEditPolicy;
import cn.telnevia.Object.figure.DefaultFigureFactory;
import cn.telnevia.Object.figure.OrderedLegendItem;
import cn.telnevia.Object.handles.GlowLocator;
import cn.telnevia.app.IconRegistry;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.core.editpart.TreeNode;
import cn.telnevia.new_.graphics.ImageUtil;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * 显示各个图标信息
 */
public  abstract  class IconPart extends AbstractFigureController {

    private GlowLocator glowLocator = null;

    // 获取topicNode信息
    public TopicNodeBase getTopicNode()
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
            return getTopicNode();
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
        DefaultFigureFactory factory = (DefaultFigureFactory) getEditPart().getFactory();
        String tipKey = getTipKey();
        return factory.createImage(ImageUtil.getOrRegisterImage((new StringBuilder("icontips.")).append(tipKey != null ? tipKey : "default").toString(), IconRegistry.getDescriptor(tipKey)), getTipIconIndex());
    }

    @Override
    protected void showChildren()
    {
        super.showChildren();
        getEditPart().installEditPolicy(new IconEditPolicy(this));
        updateIconVisibility();
    }

    @Override
    protected void hideChildren()
    {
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

    protected void updateIconVisibility()
    {
        if( shouldShowIcon() )
        {
            getTopicPart().getTopicFigure().addClass(getFigure());
            getFigure().setPreferredSize(getFigure().getIconSize());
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
    public void setFigureState(IFigure f, boolean active, boolean dummy, boolean dummy2)
    {
        if( active )
        {
            removeGlow(f);
            glowLocator = createGlowLocator();
            getHandler().addGlow(glowLocator,
                                 ColorConstants.darkBlue,
                                 ColorConstants.blue,
                                 255, 128);
            getTopicPart().setFigureState(getTopicPart().getTopicFigure(),
                    true,
                    getTopicPart().getViewerContext().isHovered(),
                    getTopicPart().getViewerContext().isDragging());
        }
        else
        {
            removeGlow(f);
            getTopicPart().removeGlow(getTopicPart().getTopicFigure());
            getTopicPart().figureRemoved(getTopicPart().getTopicFigure());
        }
    }

    public void removeGlow(IFigure f)
    {
        if( glowLocator != null )
        {
            getHandler().disposeGlow(glowLocator);
            glowLocator = null;
        }
    }

    private GlowLocator createGlowLocator()
    {
        return new GlowLocator() {

            public Point getTopLeft() {
                return getFigure().getLocation();
            }

            public Point getBottomRight() {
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
    public Object getData() { return getTopicNode(); }
}
