/*
 * Builds the graphical viewer of a mind map page and converts between parts and model objects.
 * createControl prepares an EditorContext with the part factory and tools, creates the page and
 * installs the root LayerPart's figure as the canvas viewport. setContents must follow: it binds
 * the TopicStyleHolder model and the marker filter and lets the factory build the parts.
 * Selections are reported as model objects, and indexOfSelection gives the map, markers and images
 * their own codes.
 */
package cn.telnevia.Object.editor;

import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.Object.editor.tool.ConnectorTool;
import cn.telnevia.Object.editor.tool.ContentSelectionTool;
import cn.telnevia.Object.editor.tool.FloatingCentralTopicTool;
import cn.telnevia.Object.editor.tool.FloatingMainTopicTool;
import cn.telnevia.Object.editor.tool.LegendDragTool;
import cn.telnevia.Object.editor.tool.BendpointTool;
import cn.telnevia.Object.editor.tool.ResizeTool;
import cn.telnevia.Object.editor.tool.TopicDragTool;
import cn.telnevia.Object.editor.tool.MindMapNormalContext;
import cn.telnevia.Object.editor.tool.TextInputTool;
import cn.telnevia.Object.editpart.branch.EditPartFactory;
import cn.telnevia.Object.editpart.branch.LayerPart;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.filter.MarkerFilterState;
import cn.telnevia.Object.handles.ContentViewport;
import cn.telnevia.editor.tool.MoveTool;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.new_.context.ScrollableCanvas;
import cn.telnevia.new_.context.filter.FilterListener;
import cn.telnevia.new_.context.filter.ListenableFilter;
import cn.telnevia.new_.editpart.EditPartSelection;
import cn.telnevia.new_.editpart.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Viewport;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The graphical viewer of a mind map page: hosts the figures of the edit
 * parts in a FigureCanvas and keeps the viewer context (root part, edit-part
 * factory, command stack, selection and active tool) and the marker filter.
 */
public class EditorHost extends ScrollableCanvas {

	/**
	 * Accepts only TopicPart objects; passed to computeSelection as a non-null filter, it also
	 * keeps the map from being added to an empty result.
	 */
	public static final IFilter TOPIC_FILTER = new IFilter() {
		public boolean select(Object toTest) {
			return toTest instanceof TopicPart;
		}
	};

	/**
	 * Null until createControl runs and again after dispose, so setContents and reload must only
	 * be called between the two.
	 */
	private LayerPart rootPart = null;

	private TopicStyleHolder styleHolder = null;

	private MarkerFilterState markerFilter = new MarkerFilterState();

	public Control createControl(Composite parent, int style) {
		EditorContext context = new EditorContext();
		setEditorModel(context);
		// The factory stored here is the one setContents later fetches with getZoomManager and
		// applies to the root part and the model.
		context.setZoomManager(new EditPartFactory());
		// Eleven tool instances are handed to the context through handleMouseUp, all before the
		// page control exists.
		context.handleMouseUp(new MindMapNormalContext());
		context.handleMouseUp(new TextInputTool());
		context.handleMouseUp(new MoveTool());
		context.handleMouseUp(new ConnectorTool());
		context.handleMouseUp(new FloatingCentralTopicTool());
		context.handleMouseUp(new FloatingMainTopicTool());
		context.handleMouseUp(new TopicDragTool());
		context.handleMouseUp(new BendpointTool());
		context.handleMouseUp(new ResizeTool());
		context.handleMouseUp(new ContentSelectionTool());
		context.handleMouseUp(new LegendDragTool());
		createPage(parent, style);
		rootPart = new LayerPart(context);
		Viewport viewport = (Viewport) rootPart.getFigure();
		getCanvas().setViewport(viewport);
		if (viewport instanceof ContentViewport)
			context.getRootViewNode().setScalableFigure(((ContentViewport) viewport).getLayeredPane(), viewport);
		hookListeners();
		return getCanvas();
	}

	public void setContents(Object model) {
		// The model must be a TopicStyleHolder; any other type throws ClassCastException before
		// anything is changed.
		styleHolder = (TopicStyleHolder) model;
		markerFilter.attachTo(styleHolder);
		addItem(markerFilter);
		markerFilter.addListener(new FilterListener() {
			// The listener ignores which filter changed and whether a marker was added; it always
			// refreshes the children of the map part's children part.
			public void onChanged(ListenableFilter filter, boolean isAdding) {
				((MapEditPart) rootPart.getAdapter(MapEditPart.class)).getChildrenPart().refreshChildren();
			}
		});
		getEditorModel().getZoomManager().apply(rootPart, model);
		rootPart.getActionState().enableUndo();
		setInput(model);
	}

	@Override
	protected ISelection computeSelection(IFilter filter) {
		List<Object> elements = new ArrayList<Object>();
		// The superclass selection holds TreeNode parts, and each is replaced by its model via
		// getData, so two selected topic parts give a selection of their two topic models.
		for (Object part : ((IStructuredSelection) super.computeSelection(filter)).toList()) {
			elements.add(((TreeNode) part).getData());
		}
		// as in a graphical viewer, the map itself is selected when none of its parts is
		if (elements.isEmpty() && filter == null && styleHolder != null)
			elements.add(styleHolder);
		return new EditPartSelection(elements);
	}

	/** Draws the map's topics again in their styles, as after a change of its template. */
	@Override
	public void reload() {
		// The branches under the map's children part are notified first, each cast to
		// EditPartHost; then restyleTopics notifies every TopicPart under the map.
		MapEditPart map = (MapEditPart) rootPart.getAdapter(MapEditPart.class);
		for (TreeNode branch : map.getChildrenPart().getChildren())
			((EditPartHost) branch).onPropertyChange("PROP_TOPIC_FLOATING_TYPE", null);
		restyleTopics(map);
	}

	/**
	 * Depth-first walk: a TopicPart gets the notice, with a null value, before its children; parts
	 * of other types are only passed through.
	 */
	private void restyleTopics(TreeNode part) {
		if (part instanceof TopicPart)
			((TopicPart) part).onPropertyChange("PROP_TOPIC_FLOATING_TYPE", null);
		for (TreeNode child : part.getChildren())
			restyleTopics(child);
	}

	/** The map alone counts as no selection; a marker alone is 100, an image alone 101, either among others 102. */
	@Override
	public int indexOfSelection(ISelection selection) {
		if (selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).getFirstElement() == styleHolder)
			return 1;
		// The first DiagramItem found decides: with more than one element the result is 102;
		// alone, an item whose topic's source is Attachment gives 101 and any other source gives
		// 100.
		if (selection instanceof IStructuredSelection)
			for (Object element : ((IStructuredSelection) selection).toList())
				if (element instanceof DiagramItem)
					return ((IStructuredSelection) selection).size() > 1 ? 102
							: ((DiagramItem) element).getTopic().getSource() == ImageProvider.Source.Attachment ? 101 : 100;
		return super.indexOfSelection(selection);
	}

	public EditorContext getEditorContext() {
		return (EditorContext) getEditorModel();
	}

	public LayerPart getRootPart() {
		return rootPart;
	}

	public TopicStyleHolder getStyleHolder() {
		return styleHolder;
	}

	public MarkerFilterState getMarkerFilter() {
		return markerFilter;
	}

	@Override
	public void dispose() {
		// rootPart is set to null after disposal, so a second dispose call skips it.
		if (rootPart != null) {
			rootPart.dispose();
			rootPart = null;
		}
		styleHolder = null;
		super.dispose();
	}
}
