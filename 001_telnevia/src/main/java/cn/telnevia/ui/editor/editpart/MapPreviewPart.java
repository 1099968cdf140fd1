package cn.telnevia.ui.editor.editpart;

import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.Object.editpart.branch.BranchPart;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.LegendFigure;
import cn.telnevia.ui.editor.figure.MapFigure;
import cn.telnevia.Object.figure.decoration.RotatedTextFigure;
import cn.telnevia.ui.editor.handles.BackgroundLayer;
import cn.telnevia.Object.handles.ContentViewport;
import cn.telnevia.Object.handles.DrawingLayer;
import cn.telnevia.ui.editor.handles.LayerSet;
import cn.telnevia.Object.figure.DefaultFigureFactory;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.geometry.OverlapLayout;
import cn.telnevia.new_.geometry.OverlapShifter;
import cn.telnevia.new_.graphics.FontUtil;
import cn.telnevia.framework.base.DefaultEditPart;
import cn.telnevia.editor.slideshow.SlideShowPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.draw2d.geometry.Point;

/**
 * Edit part that hosts the map figure of a preview.
 */
public class MapPreviewPart extends DefaultEditPart {

    private LayoutListener layoutListener = null;

    private OverlapLayout overlapLayout = null;

    public TopicStyleHolder getStyleHolder() {
        return (TopicStyleHolder) super.getModel();
    }

    public MapFigure getHostFigure() {
        return (MapFigure) super.getFigure();
    }

    @Override
    protected void activate() {
        super.activate();
        setUp();
    }

    @Override
    protected void deactivate() {
        IFigure parent = getHostFigure().getParent();
        if (parent != null) {
            parent.remove(getHostFigure());
        }

        super.deactivate();
    }


    private void setUp() {
        overlapLayout = new OverlapShifter();
        layoutListener = new LayoutListener.Stub() {
            @Override
            public boolean layout(IFigure figure) {
                updateHostFigure();
                updateOverlaps();
                return false;
            }
        };

        TopicStyleHolder olmm = getStyleHolder();
        DefaultFigureFactory ff = (DefaultFigureFactory) getViewer().getFigureFactory();
        MapFigure mapFigure = getHostFigure();
        Point hostLocation = mapFigure.getOrigin();
        mapFigure.addLayoutListener(layoutListener);

        // Attach the figure created for the selection model
        ChangeNotifier cm = olmm.getSelectionModel();
        if (cm != null && cm.hasSelection()) {
            LegendFigure lf = (LegendFigure) ff.createFigure(mapFigure, cm);
            mapFigure.addChild(lf);
            Object o = cm.getSelection();
            if (o instanceof Point) {
                lf.moveTo(hostLocation.getTranslated((Point) o));
            } else {
                lf.moveTo(hostLocation.getTranslated(LegendFigure.DEFAULT_LOCATION));
            }
        }

        if (getViewer().getPreferences().getBoolean("EXP_IMAGE_BACKGROUND", true)) {
            getBackgroundLayer().setBackgroundColor(olmm.getStyleCache().getBackgroundColor());
        }

        if (getViewer().getPreferences().getBoolean("WATER_PRINT", false)) {
            RotatedTextFigure t = new RotatedTextFigure(getBackgroundLayer(), Messages.MapPreviewPart_WaterprintText);
            int dpi = ((Point) (getViewer().getPreferences().getValue("DPI", new Point(72, 72)))).y;
            int defaultFontSize = 32 * dpi / 72;
            t.setTextFont(FontUtil.getFont(
                    "(" + Messages.MapPreviewPart_WaterprintFont + "," + defaultFontSize + ",b)"));
            getBackgroundLayer().addDecoration(t);
        }
    }

    protected BackgroundLayer getBackgroundLayer() {
        return (BackgroundLayer) getLayers().getLayer(1);
    }

    protected DrawingLayer getOverlayLayer() {
        return (DrawingLayer) getLayers().getLayer(2);
    }

    private LayerSet getLayers() {
        return getContentViewport().getLayers();
    }

    private ContentViewport getContentViewport() {
        return (ContentViewport) ((SlideShowPart) getViewer().getEditorModel().getRootPart()).getFigure();
    }

    public Point getHostLocation() {
        return getHostFigure().getOrigin();
    }

    private void updateHostFigure() {
        ChangeNotifier cm = getStyleHolder().getSelectionModel();
        if (cm != null && cm.hasSelection()) {
            LegendFigure lf = getHostFigure().getLegend();
            Object o = cm.getSelection();
            if (o instanceof Point) {
                lf.moveTo(getHostLocation().getTranslated((Point) o));
            } else {
                lf.moveTo(getHostLocation().getTranslated(LegendFigure.DEFAULT_LOCATION));
            }
        }
    }


    private void updateOverlaps() {
        overlapLayout.reset();
        Point ld = getHostLocation();
        if (overlapLayout instanceof OverlapShifter) {
            ((OverlapShifter) overlapLayout).setOffset(ld);
        }

        // Central topics sit at the host location, other topics are offset from it
        for (TreeNode subPart : getChildren()) {
            if (!(subPart instanceof BranchPart))
                continue;

            BranchPart topicPart = (BranchPart) subPart;
            BranchFigure branch = topicPart.getBranchFigure();
            TopicNodeBase topic = (TopicNodeBase) topicPart.getModel();
            branch.setSize(branch.getPreferredSize());

            if (topic.getTopicType() == TopicNodeBase.TopicType.CentralTopic) {
                branch.moveTo(ld);
                overlapLayout.place(branch.getTopicFigure(), ld);
                placeSubtree(topicPart);
            } else {
                overlapLayout.arrange(branch, ld.getTranslated((Point) topic.getPayload()));
            }
        }
        overlapLayout.refresh();
    }

    private void placeSubtree(BranchPart topicPart) {
        for (TreeNode subPart : topicPart.getChildren()) {
            if (!(subPart instanceof BranchPart))
                continue;

            BranchPart subTopicPart = (BranchPart) subPart;
            BranchFigure branchFigure = subTopicPart.getBranchFigure();
            if (branchFigure.isVisible() && branchFigure.getTopicFigure().isVisible()) {
                overlapLayout.place(branchFigure.getTopicFigure(), branchFigure.getPosition());
            }

            if (branchFigure.isToggled()) {
                placeSubtree(subTopicPart);
            }
        }
    }

    @Override
    protected Object[] getModelChildren() {
        List<Object> allChildren = new ArrayList<>();
        allChildren.addAll(getStyleHolder().getTopics());
        allChildren.addAll(getStyleHolder().getFigureList());
        return allChildren.toArray();
    }

    @Override
    public IFigure getFigure() {
        return getHostFigure();
    }

    @Override
    public Object getModel() {
        return getStyleHolder();
    }

}
