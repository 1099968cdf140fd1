/*
 * Handles input and numbered actions for a mind-map editor's normal selection mode, on top of
 * SelectionEditPolicy. Drags, clicks, mouse-ups and key presses go either to the overridden
 * handlers here or to the superclass. Numbered actions in handleAction become requests through
 * createRequest and handleRequest, child tools attached through attachChild, or selection passes.
 * Selection passes walk the part tree or the topic model and call removeFeedback on matches,
 * raising sink flag 2048 around the call so removeFeedback takes its reveal branch. After each
 * pass, clearPending refreshes the editor view.
 */
package cn.telnevia.Object.editor.tool;

import cn.telnevia.Object.editpart.branch.BranchPart;
import cn.telnevia.Object.editpart.branch.ContainerPart;
import cn.telnevia.Object.editpart.branch.RelationPart;
import cn.telnevia.Object.editpart.branch.IconPart;
import cn.telnevia.Object.editpart.branch.ImagePart;
import cn.telnevia.Object.editpart.branch.LayerPart;
import cn.telnevia.Object.editpart.branch.LinkPart;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.editpart.branch.MapContainer;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.editor.tool.Tool;
import cn.telnevia.Object.editor.registry.StatePacket;
import cn.telnevia.app.dialog.ImageFileChooser;
import cn.telnevia.Object.editor.registry.ValuePacket;
import cn.telnevia.Object.notes.util.NoteText;
import cn.telnevia.Object.notes.util.NoteNavigator;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.context.filter.AndFilter;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.EditPartUtils;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.DragInfo;
import cn.telnevia.editor.event.KeyInfo;
import cn.telnevia.editor.tool.SelectionEditPolicy;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.PathImage;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.connection.RootTopic;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.archive.TopicUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.IFilter;

public class MindMapNormalContext extends SelectionEditPolicy {

	/**
	 * The label set by the constructor.
	 */
	public static final String NORMAL_CONTEXT_ID = "cn.telnevia.standard.mindmap.normalContext"; //$NON-NLS-1$

	public MindMapNormalContext() {
		setLabel(NORMAL_CONTEXT_ID);
	}

	/** the part the drag starts on, which picks the drag tool **/
	private TreeNode dragged = null;

	/**
	 * Stores the drag target before delegating, so that later lookupChild calls choose their tool
	 * from it.
	 */
	@Override
	public void handleSelection(DragInfo evt) {
		dragged = evt.target;
		super.handleSelection(evt);
	}

	@Override
	protected Tool lookupChild(int i) {
		// Only index 4 is remapped, and only for three dragged types. A TopicPart gives 102 and a
		// RelationPart gives 103. An ImagePart gives 106 when a handle index above zero lies at
		// the anchor, else 105. For example, lookupChild(4) after dragging a TopicPart delegates
		// lookupChild(102); any other index or dragged part passes through unchanged.
		return super.lookupChild(i == 4 && dragged instanceof TopicPart ? 102
				: i == 4 && dragged instanceof RelationPart ? 103
				: i == 4 && dragged instanceof ImagePart
						? (((ImagePart) dragged).getHandleIndexAt(getAnchor()) > 0 ? 106 : 105) : i);
	}

	@Override
	public void handleAction(int action) {
		// Several codes share the createRequest/handleRequest path. The three selection passes are
		// followed by clearPending so the view is refreshed after the parts change.
		switch (action) {
		case 101:
		case 40:
		case 102:
		case 103:
			handleRequest(createRequest(action));
			break;
		case 8:
			insertNewNode();
			clearPending();
			break;
		case 151:
			selectSameStyle();
			clearPending();
			break;
		case 152:
			selectWithoutSelf();
			clearPending();
			break;
		case 153:
			selectSameMarker();
			clearPending();
			break;
		case 130:
			// Sends one StatePacket(130) with a PathImage for each path the chooser returns.
			for (String path : ImageFileChooser.open(getViewer().getEditorView().getCanvas().getShell()))
				handleRequest(new StatePacket(130, new PathImage(path)));
			break;
		case 133:
			handleRequest(createRequest(action));
			break;
		case 171:
			handleRequest(createRequest(action));
			break;
		case 121:
			handleRequest(createRequest(action));
			break;
		case 122:
			handleRequest(createRequest(action));
			break;
		case 120:
			handleRequest(createRequest(action));
			break;
		case 104:
			attachChild(resolveChild(101));
			break;
		case 105: {
			// Codes 105 and 106 reuse child tool 101 and differ only in the topic type, which is
			// set before the tool is prepared and attached.
			FloatingCentralTopicTool tool = (FloatingCentralTopicTool) lookupChild(101);
			tool.setTopicType(1);
			attachChild(prepareChild(tool));
			break;
		}
		case 106: {
			FloatingCentralTopicTool tool = (FloatingCentralTopicTool) lookupChild(101);
			tool.setTopicType(2);
			attachChild(prepareChild(tool));
			break;
		}
		case 134:
			attachChild(resolveChild(100));
			break;
		case 143:
			// Casts the context root to ImagePart, so this action expects an image part to be the
			// root.
			addNoteToItem(((ImagePart) getContext().getRoot()).getTopicItem()
					.getTopic());
			break;
		case 72:
			// The superclass handles 72 first, and only then does enableRedoRecursive run on the
			// context.
			super.handleAction(action);
			EditPartUtils.enableRedoRecursive(getContext());
			break;
		case 59:
		case 58:
			handleRequest(createRequest(action));
			break;
		case 150:
			refreshSelection();
			break;
		case 22:
			Request h = createRequest(action);
			// When the request is empty, or targets the map part or the layer context itself,
			// child tool 108 is attached instead of sending the request.
			if (h.isEmpty() || h.getTarget() == getMapAdapter()
					|| h.getTarget() == getContext())
				attachChild(resolveChild(108));
			else
				handleRequest(h);
			break;
		case 62:
		case 63:
			List<TreeNode> pList = collectParts((TreeNode) getContext());
			// When nothing is collected or the first collected part is the map part, the action is
			// applied to every map topic as a group; otherwise the superclass handles it for the
			// selection.
			if (pList.isEmpty() || pList.get(0) instanceof MapEditPart) {
				addNodesAsGroup(action);
			} else {
				super.handleAction(action);
			}
			break;
		case 112:
			// Processes the children of the map's topic, then runs action 61 through the
			// superclass; a topic with no children does nothing.
			List<TopicNodeBase> children = ((TopicPart) getMapAdapter()
					.getAdapter(TopicPart.class)).getTopicModel().getChildTopics();
			if (!children.isEmpty()) {
				processNodes(children);
				super.handleAction(61);
			}
			break;
		default:
			super.handleAction(action);
		}
	}

	/**
	 * Looks up each map topic's part in the viewer's saved state, skipping topics without one. It
	 * sends a single request holding all found parts straight to super.handleRequest, which skips
	 * this class's selection update for actions 60 to 63. If no part is found, the superclass
	 * handles the plain action.
	 */
	private void addNodesAsGroup(int action) {
		List<TopicNodeBase> nodes = getMapAdapter().getModel().getTopics();
		List<TreeNode> list = new ArrayList<TreeNode>();
		for (TopicNodeBase topic : nodes) {
			TreeNode p = getViewer().getSavedState().lookup(topic);
			if (p != null)
				list.add(p);
		}
		if (!list.isEmpty()) {
			Request h = new Request(action);
			h.addChildren(list);
			super.handleRequest(h);
		} else {
			super.handleAction(action);
		}
	}

	/**
	 * Selects the map's topic part through connectNode, which raises flag 2048, then pushes the
	 * context's selection to the editor view.
	 */
	private void refreshSelection() {
		TopicPart tmb = (TopicPart) getMapAdapter().getAdapter(
				TopicPart.class);
		connectNode(tmb);
		getViewer().getEditorView().setSelection(
				EditPartUtils.selectionOf(getContext(), null));
	}

	/**
	 * The marker to match is taken from the first collected part, so that part must be an
	 * ImagePart and the list must not be empty.
	 */
	protected void selectSameMarker() {
		List<TreeNode> pList = collectParts((TreeNode) getContext());
		ImageProvider icon = ((ImagePart) pList.get(0)).getTopicItem()
				.getTopic();
		EditPartUtils.enableRedoRecursive(getContext());
		applyToBranchMatching(icon, getContext());
	}

	/**
	 * Each ImagePart whose topic item's topic is the same object as icon passes its grandparent
	 * part to removeFeedback, with flag 2048 raised. Recursion then continues into children, so
	 * every match in the subtree is reached.
	 */
	private void applyToBranchMatching(final ImageProvider icon,
			TreeNode context) {
		if (context instanceof ImagePart
				&& ((ImagePart) context).getTopicItem().getTopic() == icon) {
			getSink().setFlag(2048, true);
			removeFeedback(context.getParent().getParent());
			getSink().setFlag(2048, false);
		}
		for (TreeNode child : context.getChildren()) {
			applyToBranchMatching(icon, child);
		}
	}

	protected void selectSameStyle() {
		// Style identity is the hashCode of the shape model's entries. For example, if the
		// selected topics give {17}, every TopicPart whose entries also hash to 17 is processed.
		// Selected parts that are not topics add nothing, and an empty set matches nothing.
		List<TreeNode> pList = collectParts((TreeNode) getContext());
		Set<Integer> styles = new HashSet<Integer>();
		for (TreeNode p : pList) {
			if (p instanceof TopicPart) {
				styles.add(((TopicPart) p).getTopicModel().getShape()
						.getModel().getEntries().hashCode());
			}
		}
		applyToNodesWithStyle(styles, getContext());
	}

	private void applyToNodesWithStyle(Set<Integer> styles, TreeNode context) {
		if (context instanceof TopicPart
				&& styles.contains(((TopicPart) context).getTopicModel()
						.getShape().getModel().getEntries().hashCode())) {
			// The flag is lowered again right away so later removeFeedback calls use the normal
			// branch.
			getSink().setFlag(2048, true);
			removeFeedback(context);
			getSink().setFlag(2048, false);
		}
		for (TreeNode child : context.getChildren()) {
			applyToNodesWithStyle(styles, child);
		}
	}

	protected void selectWithoutSelf() {
		// For each selected topic part, walks its descendants through expanded branches. The
		// filter rejects only that part's own model object.
		List<TreeNode> nodes = collectParts((TreeNode) getContext());
		EditPartUtils.enableRedoRecursive(getContext());
		for (final TreeNode part : nodes) {
			if (part instanceof TopicPart) {
				processChildren(((TopicPart) part).getTopicModel(),
						new IFilter() {
							public boolean select(Object toTest) {
								return toTest != part.getData();
							}
						});
			}
		}
		clearPending();
	}

	/**
	 * Walks the children of the parent of the map's owner topic, filtered by the editor view's
	 * current items. It then sets the context root to the TopicPart adapter of the root read
	 * before the walk, falling back to the map part when there was no root.
	 */
	protected void insertNewNode() {
		EditPartHost ctx = getContext().getRoot();
		EditPartUtils.enableRedoRecursive(getContext());
		processChildren(getMapAdapter().getModel().getOwnerTopic()
				.getParent(), new AndFilter(new ArrayList(getViewer()
				.getEditorView().getItems())));
		if (ctx == null)
			ctx = getMapAdapter();
		EditPartHost adapt = (EditPartHost) ctx
				.getAdapter(TopicPart.class);
		getContext().setRoot(adapt);
	}

	/**
	 * Depth-first over child topics. Only parts with style 11 set get removeFeedback. Recursion
	 * enters every toggled child, whether or not that child passed the filter. A null filter
	 * accepts each child.
	 */
	protected void processChildren(TopicNodeBase node, IFilter action) {
		for (TopicNodeBase child : node.getChildTopics()) {
			if (action == null || action.select(child)) {
				TreeNode p = getViewer().getSavedState().lookup(child);
				if (p != null && isStyleSet((EditPartHost) p, 11))
					removeFeedback(p);
			}
			if (child.isToggled())
				processChildren(child, action);
		}
	}

	public void processNodes(List<TopicNodeBase> nodes) {
		// The filter is built from a copy of the editor view's current items.
		processNodesFiltered(nodes, new AndFilter(new ArrayList(getViewer()
				.getEditorView().getItems())));
	}

	/**
	 * Not recursive: only the listed topics are checked, and topics with no part in the saved
	 * state are skipped.
	 */
	protected void processNodesFiltered(List<TopicNodeBase> list, IFilter action) {
		EditPartUtils.enableRedoRecursive(getContext());
		for (TopicNodeBase n : list) {
			if (action != null && !action.select(n))
				continue;
			TreeNode p = getViewer().getSavedState().lookup(n);
			if (p != null && isStyleSet((EditPartHost) p, 11))
				removeFeedback(p);
		}
		clearPending();
	}

	protected void clearPending() {
		// Refreshes the editor view; each selection pass ends by calling this.
		getViewer().getEditorView().refresh(false);
	}

	@Override
	public LayerPart getContext() {
		// The cast fails for any context that is not a LayerPart.
		return (LayerPart) super.getContext();
	}

	public MapEditPart getMapAdapter() {
		return (MapEditPart) getContext().getAdapter(MapEditPart.class);
	}

	public void applyMarker(ImageProvider icon) {
		List<TreeNode> list = EditPartUtils.collect(getContext(),
				null);
		// When the selection begins with an ImagePart, the list is rebuilt from each image's topic
		// model part and non-image parts are dropped, so the marker goes to topics rather than
		// images. The copy into arr lets list be cleared and refilled.
		if (!list.isEmpty() && list.get(0) instanceof ImagePart) {
			List<TreeNode> arr = new ArrayList<TreeNode>();
			arr.addAll(list);
			list.clear();
			for (TreeNode p : arr) {
				if (p instanceof ImagePart) {
					list.add(((ImagePart) p).getTopicPart().getModelPart());
				}
			}
		}
		Request h = createRequest(new StatePacket(icon), list);
		handleRequest(h);
	}

	public void addNoteToItem(ImageProvider icon) {
		TopicStyleHolder pro = (TopicStyleHolder) getViewer()
				.getEditorView().getInput();
		// The dialog is prefilled with the marker's display name. Only return code 0, JFace's OK
		// code, sends the ValuePacket.
		InputDialog dialog = new InputDialog(null,
				Messages.MapSelectTool_EnterNewMarkerDesc, null,
				pro.getChangeNotifier().getDisplayName(icon), null);
		if (dialog.open() == 0) {
			handleRequest(new ValuePacket(icon, dialog.getValue()));
		}
	}

	@Override
	public void handleRequest(Request command) {
		if (command instanceof Request) {
			int action = command.getType();
			// For actions 60, 61, 62 and 63, the selection is moved first, computed from a copy of
			// the request's children, and only then does the superclass run the request.
			if (action == 60 || action == 62 || action == 61 || action == 63) {
				updateSelectionFor(new ArrayList<TreeNode>(command.getChildren()),
						true, true);
			}
			super.handleRequest(command);
		} else {
			getMapAdapter().getContextModel().getPolicy().register(command);
		}
	}

	/**
	 * Selects the topics that remain once the given parts are gone.
	 */
	protected void updateSelectionFor(List<TreeNode> parts,
			boolean staticalNav, boolean hierarchical) {
		// Set arithmetic over three filtered topic lists: models is the (staticalNav, false) list
		// minus branch, and roots is the (true, false) list minus models. For example, when models
		// and branch come out equal, models becomes empty and roots is the whole (true, false)
		// list. The root is cleared before processNodes and then set to the part of the first
		// remaining topic.
		List<TopicNodeBase> branch = collectTopics(parts, staticalNav,
				hierarchical);
		List<TopicNodeBase> models = collectTopics(parts, staticalNav, false);
		models.removeAll(branch);
		List<TopicNodeBase> roots = collectTopics(parts, true, false);
		roots.removeAll(models);
		LayerPart ctx = getContext();
		ctx.setRoot(null);
		EditPartUtils.enableRedoRecursive(ctx);
		processNodes(roots);
		if (!roots.isEmpty()) {
			TopicNodeBase root = roots.get(0);
			ctx.setRoot((EditPartHost) getViewer().getSavedState()
					.lookup(root));
		}
		clearPending();
	}

	protected List<TopicNodeBase> collectTopics(List<TreeNode> parts,
			boolean staticalNav, boolean hierarchical) {
		// Only the data of TopicPart and BranchPart parts is kept, deduplicated in first-seen
		// order. The flag passed to filterTopics is the negation of hierarchical.
		List<TopicNodeBase> nodes = new ArrayList<TopicNodeBase>();
		for (TreeNode part : parts) {
			if (!(part instanceof TopicPart || part instanceof BranchPart))
				continue;
			TopicNodeBase model = (TopicNodeBase) part.getData();
			if (!nodes.contains(model)) {
				nodes.add(model);
			}
		}
		return TopicUtils.filterTopics(nodes, staticalNav, !hierarchical);
	}

	@Override
	public void dispatchRequest(Request h) {
		// A request with no target first gets one from ensureSelection. If it still has none, it
		// is registered with the map context model's policy instead of being dispatched.
		if (h.getTarget() == null)
			h = ensureSelection(h);
		if (h.getTarget() != null)
			super.dispatchRequest(h);
		else
			getMapAdapter().getContextModel().getPolicy().register(h);
	}

	@Override
	public void handleClick(ClickInfo dt) {
		TreeNode part = dt.target;
		// Clicks on nothing or on the layer itself count as map clicks, which only move the
		// floating topic tool's mouse location.
		if (part == null || part == getContext())
			part = getMapAdapter();
		if (part instanceof MapEditPart) {
			updateDragPoint(dt.location);
		} else {
			super.handleClick(dt);
		}
	}

	protected void updateDragPoint(Point mouse) {
		FloatingCentralTopicTool request = (FloatingCentralTopicTool) getViewer()
				.getCommand(101);
		// Does nothing when the viewer has no command 101.
		if (request != null) {
			request.setMouseLocation(mouse);
		}
	}

	@Override
	public void removeFeedback(TreeNode child) {
		// Flag 2048 picks the mode. When raised, a TopicPart's collapsed ancestor topic parts are
		// sent a type-60 request and the part is revealed. When lowered, parts with hidden figures
		// and topics under a collapsed ancestor are skipped, and topic parts are refreshed.
		if (getSink().getFlag(2048)) {
			if (child instanceof TopicPart) {
				TopicPart tmb = (TopicPart) child;
				List<TreeNode> list = collectConnectedNodes(tmb,
						new ArrayList<TreeNode>());
				if (!list.isEmpty())
					dispatchRequest(createRequest(new Request(60), list));
				tmb.revealAsync();
			}
			super.removeFeedback(child);
		} else {
			if (child instanceof FigureEditPartContract
					&& !((FigureEditPartContract) child).getFigure().isVisible())
				return;
			if (child instanceof TopicPart
					&& !isParentChainOpen(((TopicPart) child).getTopicModel()))
				return;

			if (child instanceof TopicPart)
				((TopicPart) child).refreshAsync();
			super.removeFeedback(child);
		}
	}

	/**
	 * True when each ancestor up to the top is toggled; the topic's own toggle state is not
	 * checked. For A > B > C, checking C requires B and A to be toggled.
	 */
	private boolean isParentChainOpen(TopicNodeBase topic) {
		if (topic.getParent() != null) {
			if (!topic.getParent().isToggled())
				return false;
			return isParentChainOpen(topic.getParent());
		}
		return true;
	}

	/**
	 * Climbs through containers while they are BranchParts. Each branch's topic part is added only
	 * when its topic is not toggled, but the climb continues from it either way.
	 */
	private List<TreeNode> collectConnectedNodes(TopicPart tmb,
			List<TreeNode> list) {
		MapContainer re = tmb.getTopicEditPart().getContainer().getContainerPart();
		if (re instanceof BranchPart) {
			TopicPart nb = ((BranchPart) re).getTopicPart();
			if (!nb.getTopicModel().isToggled())
				list.add(nb);
			collectConnectedNodes(nb, list);
		}
		return list;
	}

	@Override
	public void connectNode(EditPartHost child) {
		// The flag is raised for the superclass call so any removeFeedback made during it takes
		// the raised branch.
		getSink().setFlag(2048, true);
		super.connectNode(child);
		getSink().setFlag(2048, false);
	}

	@Override
	protected List<EditPartHost> pairNodes(EditPartHost sel,
			EditPartHost nav) {
		// A null range from NoteNavigator is passed on as null, and entries that are not
		// EditPartHost are dropped.
		List<TreeNode> s = NoteNavigator.selectRange(sel, nav);
		if (s == null)
			return null;
		List<EditPartHost> list = new ArrayList<EditPartHost>();
		for (TreeNode p : s) {
			if (p instanceof EditPartHost)
				list.add((EditPartHost) p);
		}
		return list;
	}

	@Override
	public void navigateTo(EditPartHost child) {
		// Image, link and relation parts are selected directly rather than through the superclass
		// navigation.
		if (child instanceof ImagePart
				|| child instanceof LinkPart
				|| child instanceof RelationPart) {
			connectNode(child);
		} else {
			super.navigateTo(child);
		}
	}

	@Override
	public List<TreeNode> collectParts(TreeNode root) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		EditPartHost c = getContext().getRoot();
		// With an image, link or relation part as the root, the result is that part alone if its
		// style 4 is set, or empty otherwise; the root argument is then unused.
		if (c instanceof ImagePart || c instanceof LinkPart
				|| c instanceof RelationPart) {
			if (isStyleSet(c, 4))
				list.add(c);
		} else {
			collectParts(list, root);
		}
		return list;
	}

	@Override
	public void handleMouseUp(ClickInfo dt) {
		// On an IconPart, this selects the topic, opens the icon's view and stores in flag 256
		// whether the event went unconsumed, which handleDragExit reads. Otherwise, after the
		// superclass, a mouse-up on the topic holding the selected image reselects that topic, and
		// ContainerPart events are consumed.
		if (dt.target instanceof IconPart) {
			IconPart hlig = (IconPart) dt.target;
			connectNode(hlig.getTopicPart());
			hlig.openView();
			getSink().setFlag(256, !dt.isConsumed());
		} else {
			super.handleMouseUp(dt);
			EditPartHost c = getContext().getRoot();
			if (c instanceof ImagePart
					&& dt.target instanceof TopicPart
					&& dt.target == c.getParent().getParent()) {
				connectNode((EditPartHost) dt.target);
			} else if (dt.target instanceof ContainerPart) {
				dt.consume();
			}
		}
	}

	@Override
	public void handleDragExit(ClickInfo dt) {
		// Leaving an IconPart or ContainerPart while flag 256 is set raises flag 512 instead of
		// calling the superclass.
		if ((dt.target instanceof IconPart
				|| dt.target instanceof ContainerPart)
				&& getSink().getFlag(256)) {
			getSink().setFlag(512, true);
		} else {
			super.handleDragExit(dt);
		}
	}

	@Override
	public void handleKeyDown(KeyInfo ktd) {
		// Only applies while flag 8 is set. Each case falls through when the root is not a
		// TopicPart, and since every case tests the same condition, a non-topic root leaves the
		// switch and the key reaches the superclass.
		if (getSink().getFlag(8)) {
			EditPartHost c = getContext().getRoot();
			// arrow keys, Home and End move the selection between topics
			switch (ktd.detail) {
			case 16777217:
				if (c instanceof TopicPart) {
					navigateTo((EditPartHost) NoteNavigator.goSelf(c));
					return;
				}
			case 16777218:
				if (c instanceof TopicPart) {
					navigateTo((EditPartHost) NoteNavigator.goPreviousSibling(c));
					return;
				}
			case 16777219:
				if (c instanceof TopicPart) {
					navigateTo((EditPartHost) NoteNavigator.goNextSibling(c));
					return;
				}
			case 16777220:
				if (c instanceof TopicPart) {
					navigateTo((EditPartHost) NoteNavigator.goParent(c));
					return;
				}
			case 16777223:
				if (c instanceof TopicPart) {
					navigateTo((EditPartHost) NoteNavigator.goFirstChild(c));
					return;
				}
			case 16777224:
				if (c instanceof TopicPart) {
					navigateTo((EditPartHost) NoteNavigator.goLastChild(c));
					return;
				}

			}

		}
		super.handleKeyDown(ktd);
		EditPartHost c = getContext().getRoot();
		// This runs after the superclass. With flag 4 set, digits 1 to 6 apply a priority marker,
		// so '3' applies "priority-3"; other keys do nothing. Otherwise, for a root with style 11,
		// a title character or detail 229 triggers returnNode, and every such key except a space
		// is forwarded to the current command.
		if (c != null && getSink().getFlag(4)) {
			if (Character.isDigit(ktd.character)) {
				int i = Integer.parseInt(Character.toString(ktd.character));
				if (i >= 1 && i <= 6) {
					applyPriority(i);
				}
			}
			return;
		} else if (c != null && isStyleSet(c, 11)) {
			if (NoteText.isTitleChar(ktd.character)
					|| ktd.detail == 229) {
				returnNode(c);
				if (ktd.character != ' ')
					getViewer().getCurrentCommand().handleKeyDown(ktd);
			}
		}
	}

	private void applyPriority(int i) {
		// Reads the "priorityMarkers" branch from the settings map and applies its child whose key
		// is "priority-" followed by the digit.
		Branch ac = MapConstants
				.getSettingsMap().get("priorityMarkers"); //$NON-NLS-1$
		applyMarker(ac.getChildren().get("priority-" + i)); //$NON-NLS-1$
	}

	/**
	 * True only when both parts hold topics sharing a parent that is not a RootTopic, and s2
	 * directly follows s1. Order matters: indices 2 and 3 give true, while 3 and 2 give false.
	 */
	public boolean areAdjacentSiblings(TreeNode s1, TreeNode s2) {
		if (s1 == null || s2 == null) {
			return false;
		}
		Object obj1 = s1.getData();
		if (!(obj1 instanceof TopicNodeBase)) {
			return false;
		}
		Object obj2 = s2.getData();
		if (!(obj2 instanceof TopicNodeBase)) {
			return false;
		}
		TopicNodeBase node1 = (TopicNodeBase) obj1;
		if ((node1.getParent() instanceof RootTopic)) {
			return false;
		}
		TopicNodeBase node2 = (TopicNodeBase) obj2;
		if ((node2.getParent() instanceof RootTopic)) {
			return false;
		}
		if (node1.getParent() != node2.getParent()) {
			return false;
		}
		return (node1.getIndex() + 1) == node2.getIndex();
	}

	@Override
	protected Request createRequest(Request h, List<TreeNode> list) {
		Request rq = super.createRequest(h, list);
		// When the request targets the layer context, the layer is replaced among its children by
		// the map part, so requests built on the layer act on the map.
		if (rq.getTarget() == getContext()) {
			rq.getChildren().remove(getContext());
			rq.addChild(getMapAdapter());
		}
		return rq;
	}

}
