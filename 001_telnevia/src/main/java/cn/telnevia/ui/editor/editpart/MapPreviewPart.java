/*
 * Hosts a mind map preview. When its children are shown, it attaches a legend and background
 * decorations. It also registers a layout listener that, before each layout of the host figure,
 * moves the legend and re-runs overlap placement of the topic branches. Positions are taken
 * relative to the host figure's origin: central topics sit at it, and other top-level topics are
 * offset by their payload point. The background and overlay layers come from the layered pane of
 * the root part's content viewport, and hiding children detaches the host figure from its parent
 * first.
 */
package cn.telnevia.ui.editor.editpart;

import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.LegendFigure;
import cn.telnevia.Object.figure.layer.FigureLayer;
import cn.telnevia.Object.figure.decoration.RotatedTextFigure;
import cn.telnevia.Object.handles.BackgroundLayer;
import cn.telnevia.Object.handles.ContentViewport;
import cn.telnevia.Object.figure.DefaultFigureFactory;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.geometry.OverlapLayout;
import cn.telnevia.new_.geometry.OverlapShifter;
import cn.telnevia.new_.graphics.FontUtil;
import cn.telnevia.new_.editpart.FigureEditPart;
import cn.telnevia.editor.slideshow.SlideShowModel;
import cn.telnevia.editor.slideshow.SlideShowPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.draw2d.geometry.Point;

/**
 * Edit part that hosts the map figure of a preview.
 */
public class MapPreviewPart extends FigureEditPart {

    /**
     * Created in setUp; it runs before each layout of the host figure and returns false, so the
     * figure's normal layout still proceeds afterwards.
     */
    private LayoutListener layoutListener = null;

    /**
     * Created in setUp as an OverlapShifter; it is reset, filled and refreshed on every pass of
     * updateOverlaps.
     */
    private OverlapLayout overlapLayout = null;

    public TopicStyleHolder getStyleHolder() {
        return (TopicStyleHolder) super.getData();
    }

    public FigureLayer getHostFigure() {
        return (FigureLayer) super.getFigure();
    }

    @Override
    protected void showChildren() {
        super.showChildren();
        // Setup runs after the child parts exist, because the layout passes it registers walk
        // getChildren.
        setUp();
    }

    @Override
    protected void hideChildren() {
        IFigure parent = getHostFigure().getParent();
        if (parent != null) {
            parent.remove(getHostFigure());
        }

        super.hideChildren();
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
        DefaultFigureFactory ff = (DefaultFigureFactory) getContextModel().getClassInfo();
        FigureLayer mapFigure = getHostFigure();
        // The origin is read once here for the initial legend position; later layouts read it
        // again through getHostLocation.
        Point hostLocation = mapFigure.getOrigin();
        mapFigure.addLayoutListener(layoutListener);

        // Attach the figure created for the selection model
        ChangeNotifier cm = olmm.getChangeNotifier();
        // The legend is built only when a change notifier exists and reports it visible; a Point
        // selection is an offset from the origin, and anything else falls back to
        // LegendFigure.DEFAULT_LOCATION.
        if (cm != null && cm.isLegendVisible()) {
            LegendFigure lf = (LegendFigure) ff.createFigure(mapFigure, cm);
            mapFigure.setLegend(lf);
            Object o = cm.getSelection();
            if (o instanceof Point) {
                lf.setLocation2(hostLocation.getTranslated((Point) o));
            } else {
                lf.setLocation2(hostLocation.getTranslated(LegendFigure.DEFAULT_LOCATION));
            }
        }

        // The background colour is applied unless the view data sets EXP_IMAGE_BACKGROUND to
        // false.
        if (((SlideShowModel) getContext().getModelHolder()).getEditorView().getData().getBoolean("EXP_IMAGE_BACKGROUND", true)) {
            getBackgroundLayer().setBackgroundColor(olmm.getStyleCache().getBorderColor());
        }

        // The watermark is off unless the view data sets WATER_PRINT to true.
        if (((SlideShowModel) getContext().getModelHolder()).getEditorView().getData().getBoolean("WATER_PRINT", false)) {
            RotatedTextFigure t = new RotatedTextFigure(getBackgroundLayer(), Messages.MapPreviewPart_WaterprintText);
            int dpi = ((Point) (((SlideShowModel) getContext().getModelHolder()).getEditorView().getData().getValueOrDefault("DPI", new Point(72, 72)))).y;
            // Scales 32 points from 72 dpi to the vertical DPI, e.g. 144 dpi gives 32 * 144 / 72 =
            // 64; integer division truncates, so 100 dpi gives 44.
            int defaultFontSize = 32 * dpi / 72;
            t.setFont(FontUtil.getFont(
                    "(" + Messages.MapPreviewPart_WaterprintFont + "," + defaultFontSize + ",b)"));
            getBackgroundLayer().addDecoration(t);
        }
    }

    protected BackgroundLayer getBackgroundLayer() {
        // Layer 1 of the viewport's layered pane is treated as the background, and layer 2 as the
        // overlay.
        return (BackgroundLayer) getLayers().getLayer(1);
    }

    protected FreeformLayer getOverlayLayer() {
        return (FreeformLayer) getLayers().getLayer(2);
    }

    private LayeredPane getLayers() {
        return getContentViewport().getLayeredPane();
    }

    private ContentViewport getContentViewport() {
        // The viewport is reached through the root part of the model holder, not through this
        // part's own figure.
        return (ContentViewport) ((SlideShowPart) getContext().getModelHolder().getRootPart()).getFigure();
    }

    public Point getHostLocation() {
        return getHostFigure().getOrigin();
    }

    /**
     * Repeats the legend placement from setUp against the current origin, so the legend follows
     * the host figure when it moves.
     */
    private void updateHostFigure() {
        ChangeNotifier cm = getStyleHolder().getChangeNotifier();
        if (cm != null && cm.isLegendVisible()) {
            LegendFigure lf = getHostFigure().getLegend();
            Object o = cm.getSelection();
            if (o instanceof Point) {
                lf.setLocation2(getHostLocation().getTranslated((Point) o));
            } else {
                lf.setLocation2(getHostLocation().getTranslated(LegendFigure.DEFAULT_LOCATION));
            }
        }
    }


    private void updateOverlaps() {
        // Placement state starts empty on each pass, and the shifter also receives the current
        // origin as its offset.
        overlapLayout.reset();
        Point ld = getHostLocation();
        if (overlapLayout instanceof OverlapShifter) {
            ((OverlapShifter) overlapLayout).setOffset(ld);
        }

        // Central topics sit at the host location, other topics are offset from it
        for (TreeNode subPart : getChildren()) {
            if (!(subPart instanceof TopicEditPart))
                continue;

            TopicEditPart topicPart = (TopicEditPart) subPart;
            BranchFigure branch = topicPart.getBranchFigure();
            TopicNodeBase topic = topicPart.getModel();
            // Branches are sized to their preferred size before they are placed.
            branch.setSize(branch.getPreferredSize());

            // A central topic is pinned at the origin and its expanded descendants are registered.
            // Any other topic must carry a Point payload, which is added to the origin before
            // arrange; e.g. payload (50, -20) with origin (100, 100) gives (150, 80).
            if (topic.getTopicType() == TopicNodeBase.TopicType.CentralTopic) {
                branch.setLocation2(ld);
                overlapLayout.place(branch.getMainFigure(), ld);
                placeSubtree(topicPart);
            } else {
                overlapLayout.arrange(branch, ld.getTranslated((Point) topic.getPayload()));
            }
        }
        // Refresh runs once, after every topic has been registered.
        overlapLayout.refresh();
    }

    /**
     * Depth-first walk: a sub-branch is placed at its current location only if both it and its
     * main figure are visible, and recursion continues into any toggled branch whether or not it
     * was placed.
     */
    private void placeSubtree(TopicEditPart topicPart) {
        for (TreeNode subPart : topicPart.getChildren()) {
            if (!(subPart instanceof TopicEditPart))
                continue;

            TopicEditPart subTopicPart = (TopicEditPart) subPart;
            BranchFigure branchFigure = subTopicPart.getBranchFigure();
            if (branchFigure.isVisible() && branchFigure.getMainFigure().isVisible()) {
                overlapLayout.place(branchFigure.getMainFigure(), branchFigure.getLocation2());
            }

            if (branchFigure.isToggled()) {
                placeSubtree(subTopicPart);
            }
        }
    }

    @Override
    protected Object[] getExtraData() {
        // Topics come before the figure list in the returned array.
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
    public Object getData() {
        return getStyleHolder();
    }

}
