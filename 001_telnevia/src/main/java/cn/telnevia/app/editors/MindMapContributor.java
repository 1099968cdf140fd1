/*
 * Supplies the action bars for a multi-page mind-map editor. The constructor builds the node
 * actions and the retargetable actions. init binds each action to a global handler, part listener
 * and command handler, and the contribute and fill methods place the actions into the toolbar, the
 * main menus, the context menu and the tab popup. init also chains three trackers: a page tracker
 * sets a MultiPageEditor as the source of a page-source tracker, whose callback points the undo
 * listener at a history taken from an EditorPage2, while a selection tracker feeds every selection
 * change to updateSelectionActions. A selection kind number (1, 2, 3, 100, 101 or 102) decides
 * both which actions are enabled and which context menu is built. init must run before the fill
 * and update methods, which read globalActions and the action bars; dispose undoes the listeners,
 * registrations, handler activations and context activation that init made.
 */
package cn.telnevia.app.editors;

import cn.telnevia.Object.editor.Messages;
import cn.telnevia.Object.action.ActionDefinition;
import cn.telnevia.Object.action.AdapterRunAction;
import cn.telnevia.Object.action.DeleteMapAction;
import cn.telnevia.Object.action.EditSelectionAction;
import cn.telnevia.Object.action.EditTopicAction;
import cn.telnevia.Object.action.EditorStateAction;
import cn.telnevia.Object.action.ExportMapAction;
import cn.telnevia.Object.action.FindTextAction;
import cn.telnevia.Object.action.SaveAsEditorAction;
import cn.telnevia.Object.action.MapTargetMenu;
import cn.telnevia.Object.action.MarkersDropDownAction;
import cn.telnevia.Object.action.MergeAction;
import cn.telnevia.Object.action.NewWizardAction;
import cn.telnevia.Object.action.NumberingDropdown;
import cn.telnevia.Object.action.ReleaseAssociationAction;
import cn.telnevia.Object.action.TemplateChooserAction;
import cn.telnevia.Object.action.ShowPropertyPanelAction;
import cn.telnevia.app.AppConstants;
import cn.telnevia.app.AppActionFactory;
import cn.telnevia.app.action.ToolBarActionItem;
import cn.telnevia.app.action.OpenViewAction;
import cn.telnevia.new_.context.ContextActivator;
import cn.telnevia.new_.context.EditorPage2;
import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.context.EditorView;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.editpart.EditPartUtils;
import cn.telnevia.new_.undo.HistoryTarget;
import cn.telnevia.new_.workbench.ActionRegistry;
import cn.telnevia.new_.workbench.EditorCommand;
import cn.telnevia.new_.workbench.PageSourceTracker;
import cn.telnevia.new_.workbench.PageTracker;
import cn.telnevia.new_.workbench.SelectionTracker;
import cn.telnevia.new_.workbench.SetFlagAction;
import cn.telnevia.new_.workbench.SourceBoundListener;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * 脑图编辑器的动作栏贡献器
 */
public class MindMapContributor extends MultiPageEditorActionBarContributor {
	/** 脑图默认上下文 */
	private static final String MAP_DEFAULT_CONTEXT = "cn.telnevia.standard.mindmap.mapDefaultContext";

	/** 插入同级主题动作 */
	IAction brotherAction;
	/** 插入下级主题动作 */
	IAction enumAction;
	/** 插入上级主题动作 */
	IAction annotationAction;
	/**
	 * parentAction and the unlabelled action fields below are built once in the constructor; all
	 * but topicAction also get a number in actionPriorities, which init turns into a SetFlagAction
	 * handler under the action's ID.
	 */
	IAction parentAction;
	IAction topicAction;
	IAction relationAction;
	IAction summaryAction;
	/** 插入文本动作 */
	IAction textAction;
	IAction formatAction;
	IAction alignAction;
	IAction styleAction;
	IAction colorAction;
	/** 插入备注动作 */
	IAction noteAction;
	IAction imageAction;
	IAction fontAction;
	IAction exportAction;
	/** 主题上移动作 */
	IAction moveUpAction;
	/** 主题下移动作 */
	IAction moveDownAction;
	IAction zoomAction;
	IAction linkAction;
	/**
	 * topicCommand and connectionCommand are enabled and added to menus like IActions, but they
	 * never enter actionPriorities, so init gives them no SetFlagAction handler, part listener or
	 * command binding.
	 */
	EditorCommand topicCommand;
	EditorCommand connectionCommand;
	/**
	 * toolItem is a contribution item, not an action; it is only added to the context menu for
	 * selection kind 100.
	 */
	IContributionItem toolItem;

	/** 显示备注动作 */
	RetargetAction notesAction;
	/**
	 * The RetargetAction fields here each get their own handler class in init rather than a
	 * SetFlagAction, and each is added and later removed as a part listener one by one.
	 */
	RetargetAction propertySheetAction;
	/** 查找动作 */
	RetargetAction searchAction;
	RetargetAction layoutAction;
	RetargetAction editSelectionAction;
	/** 展开动作 */
	RetargetAction expandAction;
	RetargetAction collapseAction;
	/** 适应屏幕动作 */
	RetargetAction fitAction;
	/** 后退动作 */
	RetargetAction backAction;
	RetargetAction mapSettingsAction;

	/** 优先动作 */
	Map<IAction, Integer> actionPriorities = new HashMap<IAction, Integer>();
	/** 动作ID列表 */
	List<String> actionIds = new ArrayList<String>();
	/** 全局动作注册表 */
	ActionRegistry globalActions;
	/** 当前页跟踪器 */
	PageTracker selectionListener;
	/** 页源跟踪器 */
	PageSourceTracker pageSourceTracker;
	/** 选择跟踪器 */
	SelectionTracker selectionRetargeter;
	/** 撤销监听器 */
	SourceBoundListener undoListener;
	/** 已处理 */
	private boolean disposed = false;
	/** 环境激活 */
	private IContextActivation contextActivation;
	/** 命令处理器激活 */
	private List<IHandlerActivation> handlerActivations = new ArrayList<IHandlerActivation>();

	/**
	 * 构造方法
	 */
	public MindMapContributor() {
		// 为节点相关动作分配优先级
		// 插入同级主题
		brotherAction = ActionDefinition.createBrother.createAction();
		// registerActionId records the number as this action's priority and stores its ID; in
		// init, for example, brotherAction is then handled by new SetFlagAction(40).
		registerActionId(brotherAction, 40);

		// 插入下级主题
		enumAction = ActionDefinition.createChild.createAction();
		registerActionId(enumAction, 101);

		// 插入上级主题
		annotationAction = ActionDefinition.createBefore.createAction();
		registerActionId(annotationAction, 102);

		parentAction = ActionDefinition.createParent.createAction();
		registerActionId(parentAction, 103);

		relationAction = ActionDefinition.createFloatingMain.createAction();
		registerActionId(relationAction, 105);

		summaryAction = ActionDefinition.createFloatingCentral.createAction();
		registerActionId(summaryAction, 106);

		zoomAction = ActionDefinition.pasteAsFloatingTopic.createAction();
		registerActionId(zoomAction, 22);

		linkAction = ActionDefinition.collapseToMain.createAction();
		registerActionId(linkAction, 112);

		// 插入文本主题
		textAction = ActionDefinition.addImage.createAction();
		registerActionId(textAction, 130);

		// 插入备注
		noteAction = ActionDefinition.addBoundaries.createAction();
		registerActionId(noteAction, 133);

		imageAction = ActionDefinition.addRelationship.createAction();
		registerActionId(imageAction, 134);

		formatAction = ActionDefinition.extend.createAction();
		registerActionId(formatAction, 60);
		alignAction = ActionDefinition.collapse.createAction();
		registerActionId(alignAction, 61);
		styleAction = ActionDefinition.extendAll.createAction();
		registerActionId(styleAction, 62);
		colorAction = ActionDefinition.collapseAll.createAction();
		registerActionId(colorAction, 63);
		fontAction = ActionDefinition.selectByMarker.createAction();
		registerActionId(fontAction, 153);
		// 上移
		moveUpAction = ActionDefinition.movePrev.createAction();
		registerActionId(moveUpAction, 58);
		// 下移
		moveDownAction = ActionDefinition.moveNext.createAction();
		registerActionId(moveDownAction, 59);
		exportAction = ActionDefinition.modifyMarkerDescription.createAction();
		registerActionId(exportAction, 143);

		// topicAction gets only its ID recorded and no priority, so the init loop over
		// actionPriorities skips it: no global handler, part listener, command binding or registry
		// entry.
		topicAction = new MergeAction();
		actionIds.add(topicAction.getId());

		// 备注动作
		notesAction = (RetargetAction) ActionDefinition.showNotes.createAction();
		// Each of these casts expects the definition to create a RetargetAction; any other action
		// type would throw ClassCastException while the contributor is being built.
		actionIds.add(notesAction.getId());

		propertySheetAction = (RetargetAction) ActionDefinition.addMapDefault.createAction();
		actionIds.add(propertySheetAction.getId());

		// 查找动作
		searchAction = (RetargetAction) ActionDefinition.addMapFromTemplate.createAction();
		actionIds.add(searchAction.getId());

		layoutAction = (RetargetAction) ActionDefinition.newSubmapWithTopics.createAction();
		actionIds.add(layoutAction.getId());

		editSelectionAction = (RetargetAction) ActionDefinition.newSubmapAssociated.createAction();
		actionIds.add(editSelectionAction.getId());

		// 展开动作
		expandAction = (RetargetAction) ActionDefinition.merge.createAction();
		actionIds.add(expandAction.getId());

		collapseAction = (RetargetAction) ActionDefinition.deleteSubMap.createAction();
		actionIds.add(collapseAction.getId());

		fitAction = (RetargetAction) ActionDefinition.saveSubmapAs.createAction();
		actionIds.add(fitAction.getId());

		// 后退动作
		backAction = (RetargetAction) ActionDefinition.modifyMapTitle.createAction();
		actionIds.add(backAction.getId());

		mapSettingsAction = (RetargetAction) ActionDefinition.releaseAssociation.createAction();
		actionIds.add(mapSettingsAction.getId());

		// The two dropdowns and the target menu are created but registered nowhere; they reach the
		// UI only through contributeToMenu and fillContextMenu.
		topicCommand = new MarkersDropDownAction();

		connectionCommand = new NumberingDropdown();

		toolItem = new MapTargetMenu();

	}

	/**
	 * 注册动作
	 * 
	 * @param action
	 *            动作
	 * @param priority
	 *            优先级
	 */
	private void registerActionId(IAction action, int priority) {
		// The map is keyed by action object, so registering one action twice would overwrite its
		// priority, while the list would hold its ID twice.
		actionPriorities.put(action, priority);
		actionIds.add(action.getId());
	}

	/**
	 * 获取当前映射编辑器
	 * 
	 * @return 编辑器
	 */
	private EditorView getMapEditor() {
		// Yields the viewer of the active editor's current page, or null when the active editor is
		// not a MultiPageEditor; isMapEditable checks for that null, and updateSelectionActions
		// falls back to EditPartUtils.selectionKind.
		MultiPageEditor editor = getActiveMindMapEditor();

		if (editor != null) {
			return editor.getCurrentPage().getViewer();
		}

		return null;
	}

	/**
	 * 获取激活映射编辑器
	 * 
	 * @return 编辑器
	 */
	private MultiPageEditor getActiveMindMapEditor() {
		// An active editor of any other type yields null, which callers treat as having no mind
		// map open.
		IEditorPart editor = getPage().getActiveEditor();

		if (editor instanceof MultiPageEditor) {
			return (MultiPageEditor) editor;
		}

		return null;
	}

	/**
	 * Order matters here: super.init stores the bars and page that getActionBars and getPage later
	 * return; the shell's registry must be read before the RENAME lookup and the loop that adds
	 * actions to it; and all four trackers are assigned before updateActionStates runs.
	 */
	@Override
	public void init(IActionBars bars, IWorkbenchPage page) {
		super.init(bars, page);

		IContextService contextService = PlatformUI.getWorkbench()
				.getService(IContextService.class);
		// The returned activation is kept so that dispose deactivates exactly this activation and
		// nothing else.
		contextActivation = contextService.activateContext(MAP_DEFAULT_CONTEXT);

		// 获取全局动作注册表
		globalActions = (ActionRegistry) page.getWorkbenchWindow().getShell().getData("globleActions");

		bars.setGlobalActionHandler(AppActionFactory.PROPERTY_SHEET_ID.getId(),
				new OpenViewAction(page.getWorkbenchWindow(), "org.eclipse.ui.views.PropertySheet"));
		bars.setGlobalActionHandler(AppActionFactory.FILTER_VIEW_ID.getId(),
				new OpenViewAction(page.getWorkbenchWindow(), "cn.telnevia.standard.views.filter"));

		// The active part is captured once; each RetargetAction below is told about it directly,
		// because a listener added now only hears later part events.
		IWorkbenchPart activePart = page.getActivePart();
		// 注册备注动作,RetargetAction缺省是禁用的
		bars.setGlobalActionHandler(notesAction.getId(),
				new OpenViewAction(page.getWorkbenchWindow(), "cn.telnevia.standard.views.notes"));
		// The same three steps repeat for each retargetable action below: install the handler
		// under the action's ID, listen for part changes, then replay activation of the current
		// part so the action can pick up its handler at once.
		page.addPartListener(notesAction);
		if (activePart != null) {
			notesAction.partActivated(activePart);
		}

		// 注册视图状态动作,RetargetAction缺省是禁用的
		bars.setGlobalActionHandler(propertySheetAction.getId(), new EditorStateAction());
		page.addPartListener(propertySheetAction);
		if (activePart != null) {
			propertySheetAction.partActivated(activePart);
		}

		// 注册查找动作
		bars.setGlobalActionHandler(searchAction.getId(), new TemplateChooserAction());
		page.addPartListener(searchAction);
		if (activePart != null) {
			searchAction.partActivated(activePart);
		}

		// 注册布局面板动作,RetargetAction缺省是禁用的
		bars.setGlobalActionHandler(layoutAction.getId(), new ShowPropertyPanelAction());
		page.addPartListener(layoutAction);
		if (activePart != null) {
			layoutAction.partActivated(activePart);
		}

		bars.setGlobalActionHandler(editSelectionAction.getId(), new EditSelectionAction());
		page.addPartListener(editSelectionAction);
		if (activePart != null) {
			editSelectionAction.partActivated(activePart);
		}

		// 注册展开所有子主题动作,RetargetAction缺省是禁用的
		bars.setGlobalActionHandler(expandAction.getId(), new MergeAction());
		page.addPartListener(expandAction);
		if (activePart != null) {
			expandAction.partActivated(activePart);
		}

		// 注册折叠所有子主题动作,RetargetAction缺省是禁用的
		bars.setGlobalActionHandler(collapseAction.getId(), new DeleteMapAction());
		page.addPartListener(collapseAction);
		if (activePart != null) {
			collapseAction.partActivated(activePart);
		}

		// 注册适应屏幕动作,RetargetAction缺省是禁用的
		bars.setGlobalActionHandler(fitAction.getId(), new SaveAsEditorAction());
		page.addPartListener(fitAction);
		if (activePart != null) {
			fitAction.partActivated(activePart);
		}

		// 注册后退动作,RetargetAction缺省是禁用的
		bars.setGlobalActionHandler(backAction.getId(), new AdapterRunAction());
		page.addPartListener(backAction);
		if (activePart != null) {
			backAction.partActivated(activePart);
		}

		// 注册更改映射设置动作,RetargetAction缺省是禁用的
		bars.setGlobalActionHandler(mapSettingsAction.getId(), new ReleaseAssociationAction());
		page.addPartListener(mapSettingsAction);
		if (activePart != null) {
			mapSettingsAction.partActivated(activePart);
		}

		// 注册查找
		bars.setGlobalActionHandler(ActionFactory.FIND.getId(), new FindTextAction());

		// 注册导出脑图
		bars.setGlobalActionHandler(AppActionFactory.EXPORT_MAP_ID.getId(), new ExportMapAction());

		// 注册新文档动作
		bars.setGlobalActionHandler(AppActionFactory.NEW_WIZARD_ID.getId(), new NewWizardAction());
		// The print preview ID from ActionCatalog gets a NewWizardAction too, the same handler
		// class used for the new-wizard ID.
		bars.setGlobalActionHandler(cn.telnevia.app.ActionCatalog.printPreviewAction.getId(), new NewWizardAction());

		// 更改
		RetargetAction action = (RetargetAction) globalActions.getAction(ActionFactory.RENAME.getId());
		// The RENAME action comes from the window registry and is cast to RetargetAction; its text
		// and tooltip are changed on that registry instance before EditTopicAction is installed as
		// its handler.
		action.setText(Messages.MultiPageMapContributor_EditTopic);
		action.setToolTipText(Messages.MultiPageMapContributor_EditTopic);
		bars.setGlobalActionHandler(action.getId(), new EditTopicAction());
		page.addPartListener(action);
		if (activePart != null) {
			action.partActivated(activePart);
		}

		// 全局动作
		registerGlobalActionHandler(bars, ActionFactory.COPY.getId(), 20);
		registerGlobalActionHandler(bars, ActionFactory.CUT.getId(), 21);
		registerGlobalActionHandler(bars, ActionFactory.PASTE.getId(), 22);
		registerGlobalActionHandler(bars, ActionFactory.UNDO.getId(), 24);
		registerGlobalActionHandler(bars, ActionFactory.REDO.getId(), 23);
		registerGlobalActionHandler(bars, ActionFactory.DELETE.getId(), 41);
		registerGlobalActionHandler(bars, ActionFactory.SELECT_ALL.getId(), 8);
		registerGlobalActionHandler(bars, ActionFactory.BACKWARD_HISTORY.getId(), 56);
		registerGlobalActionHandler(bars, ActionFactory.FORWARD_HISTORY.getId(), 57);
		registerGlobalActionHandler(bars, AppActionFactory.ACTION_150.getId(), 150);
		registerGlobalActionHandler(bars, AppActionFactory.REPEAT_ID.getId(), 25);
		registerGlobalActionHandler(bars, AppActionFactory.ACTION_11.getId(), 11);
		registerGlobalActionHandler(bars, AppActionFactory.ACTION_12.getId(), 12);
		registerGlobalActionHandler(bars, AppActionFactory.ACTION_13.getId(), 13);
		registerGlobalActionHandler(bars, AppActionFactory.ACTION_14.getId(), 14);
		registerGlobalActionHandler(bars, AppActionFactory.ACTION_15.getId(), 15);
		registerGlobalActionHandler(bars, AppActionFactory.ACTION_72.getId(), 72);
		registerGlobalActionHandler(bars, AppActionFactory.ACTION_75.getId(), 75);
		registerGlobalActionHandler(bars, AppActionFactory.ACTION_73.getId(), 73);
		registerGlobalActionHandler(bars, AppActionFactory.ACTION_151.getId(), 151);
		registerGlobalActionHandler(bars, AppActionFactory.ACTION_152.getId(), 152);

		IWorkbenchWindow window = page.getWorkbenchWindow();
		ICommandService commandService = window.getService(ICommandService.class);

		// 注册需要RetargetAction的动作到workbenchwindow,由他来更新状态和运行动作
		for (IAction action2 : actionPriorities.keySet()) {
			registerGlobalActionHandler(bars, action2.getId(), actionPriorities.get(action2));
			if (action2 instanceof RetargetAction) {
				RetargetAction retargetAction = (RetargetAction) action2;
				page.addPartListener(retargetAction);
				if (activePart != null) {
					retargetAction.partActivated(activePart);
				}
				// 添加到命令桥
				bindCommandHandler(commandService, retargetAction);
			}

			// Once added, the action can be found by fillContextMenu and updateSelectionActions
			// through globalActions; dispose removes each one again.
			globalActions.addAction(action2);
		}

		// These three are bound separately because they are not keys of actionPriorities, so the
		// loop above never reaches them.
		bindCommandHandler(commandService, propertySheetAction);
		bindCommandHandler(commandService, searchAction);
		bindCommandHandler(commandService, notesAction);

		// 监听当前页变化事件
		selectionListener = new PageTracker(page) {
			@Override
			public void onChanged(Object obj) {
				// pageSourceTracker is read when the callback runs, not when this object is built,
				// so it finds the tracker assigned just below.
				if (obj == null) {
					pageSourceTracker.setPageSource(null);
				} else if (obj instanceof MultiPageEditor) {
					MultiPageEditor editor = (MultiPageEditor) obj;
					pageSourceTracker.setPageSource(editor);
				}
			}
		};

		// 页源链
		pageSourceTracker = new PageSourceTracker() {
			@Override
			public void onChanged(Object obj) {
				setActivePage(null);
				// A null source clears the undo target; an EditorPage2 with a viewer points the
				// undo listener at what its model's getPrintSettings returns; any other source
				// leaves the target unchanged.
				if (obj == null) { // 如果源为空就清除撤销目标
					undoListener.setTarget((HistoryTarget) null);
				} else if (obj instanceof EditorPage2) {
					Scrollable mindMapEditor = ((EditorPage2) obj).getViewer();
					if (mindMapEditor != null) {
						undoListener.setTarget(((EditorPartBase) mindMapEditor.getEditorModel())
								.getPrintSettings());
					}
				}
			}
		};

		// Window selection changes go straight to updateSelectionActions, cast to ISelection.
		selectionRetargeter = new SelectionTracker(getPage().getWorkbenchWindow()) {
			@Override
			public void onChanged(Object obj) {
				updateSelectionActions((ISelection) obj);
			}
		};

		/*
		 * 撤销/重做动作
		 */
		undoListener = new SourceBoundListener() {
			// On each change the listener re-reads its target through getTarget and refreshes the
			// undo, redo and repeat actions from it.
			@Override
			public void onChanged(Object obj) {
				updateUndoRedoActions(getTarget());
			}
		};

		// 更新动作状态
		updateActionStates();

		ContextActivator.deactivateContext2();
	}

	/**
	 * 绑定命令处理器
	 * 
	 * @param commandService
	 *            命令服务
	 * @param action
	 *            动作
	 */
	private void bindCommandHandler(ICommandService commandService, IAction action) {
		// Actions without a definition ID get no command handler; for the rest, the command's
		// handler wraps the action, and each activation is kept so that dispose can withdraw them
		// all.
		if (action.getActionDefinitionId() != null) {
			Command command = commandService.getCommand(action.getActionDefinitionId());
			handlerActivations.add(getPage().getWorkbenchWindow().getService(IHandlerService.class)
					.activateHandler(command.getId(), new ActionHandler(action)));
		}
	}

	/**
	 * 更新动作状态
	 */
	private void updateActionStates() {
		// With a null history updateUndoRedoActions changes nothing, so undo and redo keep their
		// state; updateSelectionActions(null) still notifies the registry state with no selection.
		updateUndoRedoActions((HistoryTarget) null);
		updateSelectionActions(null);
		IActionBars bars = getActionBars();
		// Select all, the ACTION_150 registry action, linkAction and propertySheetAction end up
		// enabled and connectionCommand disabled, whatever the selection update above chose.
		bars.getGlobalActionHandler(ActionFactory.SELECT_ALL.getId()).setEnabled(true);
		globalActions.getAction(AppActionFactory.ACTION_150.getId()).setEnabled(true);
		setActionEnabled(bars, linkAction, true);
		setActionEnabled(bars, connectionCommand, false);
		setActionEnabled(bars, propertySheetAction, true);
	}

	/**
	 * 注册全局动作
	 * 
	 * @param bars
	 *            工具栏
	 * @param actionId
	 *            动作ID
	 * @param flag
	 *            标记
	 */
	private void registerGlobalActionHandler(IActionBars bars, String actionId, int flag) {
		// The ID is appended even if it is already listed, so actionIds can hold duplicates; each
		// prioritized action's ID is added both by registerActionId and here.
		bars.setGlobalActionHandler(actionId, new SetFlagAction(flag));
		actionIds.add(actionId);
	}

	/**
	 * 填充工具栏
	 * 
	 * @param manager
	 *            工具栏管理工具
	 */
	@Override
	public void contributeToToolBar(IToolBarManager manager) {
		super.contributeToToolBar(manager);
		manager.add(new ToolBarActionItem(propertySheetAction, true));
		manager.add(new ToolBarActionItem(brotherAction, false));
		manager.add(new ToolBarActionItem(enumAction, false));
		manager.add(new ToolBarActionItem(topicAction, false));
		manager.add(new ToolBarActionItem(textAction, true)); // 插入文本主题动作
		manager.add(new ToolBarActionItem(notesAction, false));
		manager.add(new ToolBarActionItem(noteAction, true));
		manager.add(new ToolBarActionItem(imageAction, true));
	}

	/**
	 * 填充菜单项
	 * 
	 * @param manager
	 *            菜单管理器
	 */
	@Override
	public void contributeToMenu(IMenuManager manager) {
		super.contributeToMenu(manager);
		// Three submenus are built with Messages labels, and each is inserted before the additions
		// marker, so they appear in creation order ahead of anything in that group.
		MenuManager menuManager = new MenuManager(Messages.MultiPageMapContributor_Insert);
		menuManager.add(brotherAction);
		menuManager.add(enumAction);
		menuManager.add(annotationAction);
		menuManager.add(parentAction);
		menuManager.add(new Separator());
		menuManager.add(summaryAction);
		menuManager.add(relationAction);
		menuManager.add(new Separator());
		menuManager.add(textAction);
		menuManager.add(notesAction);
		menuManager.add(noteAction);
		menuManager.add(imageAction);
		manager.insertBefore("additions", menuManager); //$NON-NLS-1$

		menuManager = new MenuManager(Messages.MindMapContributor_Modify);
		menuManager.add(formatAction);
		menuManager.add(alignAction);
		menuManager.add(styleAction);
		menuManager.add(colorAction);
		menuManager.add(new Separator());
		menuManager.add(moveUpAction);
		menuManager.add(moveDownAction);
		menuManager.add(new Separator());
		menuManager.add(mapSettingsAction);
		menuManager.add(connectionCommand);
		manager.insertBefore("additions", menuManager); //$NON-NLS-1$

		menuManager = new MenuManager(Messages.MultiPageMapContributor_MindMap);
		menuManager.add(propertySheetAction);
		menuManager.add(searchAction);
		menuManager.add(layoutAction);
		menuManager.add(editSelectionAction);
		menuManager.add(new Separator());
		menuManager.add(backAction);
		menuManager.add(fitAction);
		menuManager.add(collapseAction);
		menuManager.add(new Separator());
		menuManager.add(expandAction);
		manager.insertBefore("additions", menuManager); //$NON-NLS-1$
	}

	/**
	 * 填充上下文菜单
	 * 
	 * @param menu
	 *            上下文菜单
	 */
	public void fillContextMenu(IMenuManager menu) {
		// These actions are looked up in the window registry, not in the bars, so the context menu
		// shows the registry's own objects rather than the SetFlagAction handlers that init
		// installed.
		IAction renameAction = globalActions.getAction(ActionFactory.RENAME.getId());
		IAction cutAction = globalActions.getAction(ActionFactory.CUT.getId());
		IAction copyAction = globalActions.getAction(ActionFactory.COPY.getId());
		IAction pasteAction = globalActions.getAction(ActionFactory.PASTE.getId());
		IAction deleteAction = globalActions.getAction(ActionFactory.DELETE.getId());
		IAction toggleMarkerAction = globalActions.getAction(AppActionFactory.ACTION_150.getId());
		IAction selectAllAction = globalActions.getAction(ActionFactory.SELECT_ALL.getId());
		IAction propsAction = globalActions.getAction(AppActionFactory.PROPERTY_SHEET_ID.getId());

		// This needs an active MultiPageEditor: with none, getMapEditor returns null and this call
		// throws NullPointerException. Kinds 1, 2, 3, 100, 101 and 102 each get a fixed layout,
		// and any other value leaves the menu untouched.
		int type = getMapEditor().getSelectedIndex();

		if (type == 1) {
			menu.add(relationAction);
			menu.add(summaryAction);
			menu.add(zoomAction);
			menu.add(new Separator("additions")); //$NON-NLS-1$

			menu.add(linkAction);
			menu.add(colorAction);
			menu.add(styleAction);
			menu.add(new Separator("additions")); //$NON-NLS-1$

			menu.add(toggleMarkerAction);
			menu.add(selectAllAction);
			menu.add(new Separator("additions")); //$NON-NLS-1$

			menu.add(fitAction);
			menu.add(editSelectionAction);
			menu.add(new Separator("additions"));
			
			menu.add(propsAction);
		}
		/*
		 * 主题
		 */
		else if (type == 2) {
			// Kind 2 is the only menu that offers paste, rename and the four insert actions, and
			// updateSelectionActions enables rename, brotherAction and enumAction for this same
			// kind.
			menu.add(brotherAction);
			menu.add(enumAction);
			menu.add(annotationAction);
			menu.add(parentAction);
			menu.add(new Separator("additions")); //$NON-NLS-1$

			menu.add(cutAction);
			menu.add(copyAction);
			menu.add(pasteAction);
			menu.add(deleteAction);
			menu.add(new Separator("additions")); //$NON-NLS-1$

			menu.add(renameAction);
			menu.add(mapSettingsAction);
			menu.add(new Separator("additions")); //$NON-NLS-1$

			menu.add(textAction);
			menu.add(notesAction);
			menu.add(noteAction);
			menu.add(topicCommand);
			menu.add(new Separator("additions"));
			
			menu.add(connectionCommand);
			menu.add(new Separator("additions"));
			menu.add(layoutAction);
			menu.add(editSelectionAction);
			menu.add(new Separator("additions"));
			
			menu.add(propsAction);
		}
		else if (type == 3) {
			// Kind 3 drops paste, rename, notesAction, connectionCommand and the insert actions;
			// updateSelectionActions also disables rename and the four insert actions for this
			// kind.
			menu.add(cutAction);
			menu.add(copyAction);
			menu.add(deleteAction);
			menu.add(new Separator("additions")); //$NON-NLS-1$

			menu.add(mapSettingsAction);
			menu.add(new Separator("additions")); //$NON-NLS-1$

			menu.add(textAction);
			menu.add(noteAction);
			menu.add(topicCommand);
			menu.add(new Separator("additions"));
			menu.add(layoutAction);
			
			menu.add(editSelectionAction);
			menu.add(new Separator("additions"));
			menu.add(propsAction);
		}
		/*
		 * 联系主题
		 */
		else if (type == 100) {
			// Kind 100 is the only menu carrying toolItem, fontAction and exportAction, and no
			// separator comes between them and the properties entry.
			menu.add(cutAction);
			menu.add(copyAction);
			menu.add(deleteAction);
			menu.add(new Separator("additions")); //$NON-NLS-1$

			menu.add(toolItem);
			menu.add(fontAction);
			menu.add(exportAction);
			menu.add(propsAction);
		}
		/*
		 * 概要和总结
		 */
		else if (type == 101 || type == 102) {
			// Kinds 101 and 102 offer only delete and properties, matching updateSelectionActions,
			// which disables everything else it touches for these kinds.
			menu.add(deleteAction);
			menu.add(new Separator("additions")); //$NON-NLS-1$

			menu.add(propsAction);
		}
	}

	public void fillPopupMenu(Menu menu) {
		// The manager is temporary: its four items are handed to the SWT menu through
		// AppConstants.addManagerToMenu, and the manager is disposed right after.
		IAction propAction = globalActions.getAction(AppActionFactory.PROPERTY_SHEET_ID.getId());
		IMenuManager manager = new MenuManager("#TabPopup"); //$NON-NLS-1$
		manager.add(backAction);
		manager.add(fitAction);
		manager.add(collapseAction);
		manager.add(propAction);

		if (getActiveMindMapEditor() != null) {
			// collapseAction is enabled only when the editor has more than one page, so 1 page
			// gives false and 2 pages give true; with no active editor its state is left
			// unchanged.
			setActionEnabled(getActionBars(), collapseAction, getActiveMindMapEditor().getPages().size() > 1);
		}
		AppConstants.addManagerToMenu(manager, menu);
		manager.dispose();
	}

	/**
	 * 更新选择动作
	 * 
	 * @param selection
	 *            选择
	 */
	public void updateSelectionActions(ISelection selection) {
		// The registry's state hears about every selection before the disposed check, so it stays
		// informed even after dispose, when the enabling below is skipped.
		IActionBars bars = getActionBars();

		IAction renameAction = bars.getGlobalActionHandler(ActionFactory.RENAME.getId());
		IAction cutAction = bars.getGlobalActionHandler(ActionFactory.CUT.getId());
		IAction copyAction = bars.getGlobalActionHandler(ActionFactory.COPY.getId());
		IAction pasteAction = bars.getGlobalActionHandler(ActionFactory.PASTE.getId());
		IAction deleteAction = bars.getGlobalActionHandler(ActionFactory.DELETE.getId());
		IAction addAction = globalActions.getAction(AppActionFactory.ACTION_151.getId());
		IAction subtractAction = globalActions.getAction(AppActionFactory.ACTION_152.getId());

		// 状态注册表更新自己的状态
		if (globalActions != null)
			globalActions.getState().fireSelectionChanged(getActiveMindMapEditor(), selection);

		if (disposed)
			return;

		if (getActiveMindMapEditor() != null) {
			setActionEnabled(bars, collapseAction, getActiveMindMapEditor().getPages().size() > 1);
		}

		EditorView map = getMapEditor();

		// With a map viewer the kind comes from indexOfSelection, otherwise from
		// EditPartUtils.selectionKind; any kind other than the six handled below leaves every
		// action unchanged.
		int type = map != null ? map.indexOfSelection(selection)
				: EditPartUtils.selectionKind(selection);
		// Kind 1 keeps only style, color, paste and editSelectionAction usable; topic editing,
		// clipboard cut and copy, and every insert action are turned off.
		if (type == 1) {
			setActionEnabled(bars, formatAction, false);
			setActionEnabled(bars, styleAction, true);
			setActionEnabled(bars, alignAction, false);
			setActionEnabled(bars, colorAction, true);
			setActionEnabled(bars, brotherAction, false);
			setActionEnabled(bars, enumAction, false);
			setActionEnabled(bars, annotationAction, false);
			setActionEnabled(bars, parentAction, false);
			setActionEnabled(bars, textAction, false);
			setActionEnabled(bars, noteAction, false);
			setActionEnabled(bars, notesAction, false);
			setActionEnabled(bars, connectionCommand, false);
			renameAction.setEnabled(false);
			cutAction.setEnabled(false);
			copyAction.setEnabled(false);
			pasteAction.setEnabled(true);
			deleteAction.setEnabled(false);
			setActionEnabled(bars, mapSettingsAction, false);
			setActionEnabled(bars, moveUpAction, false);
			setActionEnabled(bars, moveDownAction, false);
			setActionEnabled(bars, layoutAction, false);
			setActionEnabled(bars, editSelectionAction, true);
			setActionEnabled(bars, addAction, false);
			setActionEnabled(bars, subtractAction, false);
		} else if (type == 2) { // 中心和子主题
			// 启用工具栏动作
			setActionEnabled(bars, formatAction, true);
			setActionEnabled(bars, styleAction, true);
			setActionEnabled(bars, alignAction, true);
			setActionEnabled(bars, colorAction, true);
			setActionEnabled(bars, brotherAction, true);
			setActionEnabled(bars, enumAction, true);
			setActionEnabled(bars, textAction, true);
			setActionEnabled(bars, notesAction, true);
			setActionEnabled(bars, connectionCommand, true);
			// 工具栏上启用相应动作
			renameAction.setEnabled(true);
			copyAction.setEnabled(true);
			pasteAction.setEnabled(true);
			// 如果是中心则不能添加上级主题
			boolean root = isCentralTopicSelected(selection);
			// A central topic cannot get annotationAction, parentAction or noteAction; these stay
			// enabled for any other topic.
			setActionEnabled(bars, annotationAction, !root);
			setActionEnabled(bars, parentAction, !root);
			setActionEnabled(bars, noteAction, !root);
			// Cut and delete stay on for any non-central topic; for the central topic they are on
			// only when isMapEditable holds. Example: root true and editable false gives false,
			// root true and editable true gives true.
			boolean editable = isMapEditable();
			cutAction.setEnabled(!root || editable);
			deleteAction.setEnabled(!root || editable);
			// mapSettingsAction follows selectionHasNotes, so it is off when no selected topic has
			// a previous sibling.
			setActionEnabled(bars, mapSettingsAction, selectionHasNotes(selection));
			setActionEnabled(bars, moveUpAction, true);
			setActionEnabled(bars, moveDownAction, true);
			setActionEnabled(bars, layoutAction, true);
			setActionEnabled(bars, editSelectionAction, true);
			setActionEnabled(bars, addAction, true);
			setActionEnabled(bars, subtractAction, true);
		} else if (type == 3) {
			setActionEnabled(bars, formatAction, true);
			setActionEnabled(bars, styleAction, true);
			setActionEnabled(bars, alignAction, true);
			setActionEnabled(bars, colorAction, true);
			setActionEnabled(bars, brotherAction, false);
			setActionEnabled(bars, enumAction, false);
			setActionEnabled(bars, annotationAction, false);
			setActionEnabled(bars, parentAction, false);
			setActionEnabled(bars, textAction, true);
			setActionEnabled(bars, noteAction, true);
			setActionEnabled(bars, notesAction, true);
			setActionEnabled(bars, connectionCommand, false);

			renameAction.setEnabled(false);
			cutAction.setEnabled(true);
			copyAction.setEnabled(true);
			// In kind 3, paste depends only on whether the current model's state equals 3, read at
			// the moment the selection changes.
			pasteAction.setEnabled(AppConstants.getCurrentModel()
					.getState() == 3);
			deleteAction.setEnabled(true);
			setActionEnabled(bars, mapSettingsAction, selectionHasNotes(selection));
			setActionEnabled(bars, moveUpAction, true);
			setActionEnabled(bars, moveDownAction, true);
			setActionEnabled(bars, layoutAction, true);
			setActionEnabled(bars, editSelectionAction, true);
			setActionEnabled(bars, addAction, true);
			setActionEnabled(bars, subtractAction, true);
		} else if (type == 101 || type == 102 || type == 100) {
			// 禁用工具栏动作
			setActionEnabled(bars, formatAction, false);
			setActionEnabled(bars, styleAction, false);
			setActionEnabled(bars, alignAction, false);
			setActionEnabled(bars, colorAction, false);
			setActionEnabled(bars, brotherAction, false);
			setActionEnabled(bars, enumAction, false);
			setActionEnabled(bars, annotationAction, false);
			setActionEnabled(bars, parentAction, false);
			setActionEnabled(bars, textAction, false);
			setActionEnabled(bars, noteAction, false);
			setActionEnabled(bars, notesAction, false);
			setActionEnabled(bars, connectionCommand, false);
			// Kind 100 keeps cut and copy while 101 and 102 lose them; delete stays enabled for
			// all three kinds.
			if (type == 100) {
				cutAction.setEnabled(true);
				copyAction.setEnabled(true);
			} else {
				cutAction.setEnabled(false);
				copyAction.setEnabled(false);
			}
			renameAction.setEnabled(false);

			pasteAction.setEnabled(false);
			deleteAction.setEnabled(true);
			setActionEnabled(bars, mapSettingsAction, false);
			setActionEnabled(bars, moveUpAction, false);
			setActionEnabled(bars, moveDownAction, false);
			setActionEnabled(bars, layoutAction, false);
			setActionEnabled(bars, editSelectionAction, false);
			setActionEnabled(bars, addAction, false);
			setActionEnabled(bars, subtractAction, false);
		}

	}

	/**
	 * 设置动作启用
	 * 
	 * @param bars
	 *            动作栏
	 * @param action
	 *            动作
	 * @param enabled
	 *            启用
	 */
	private void setActionEnabled(IActionBars bars, IAction action, boolean enabled) {
		// The action and any global handler registered under its ID are kept in step so both
		// report the same state; when no handler exists, only the action changes.
		action.setEnabled(enabled);
		IAction handler = bars.getGlobalActionHandler(action.getId());
		if (handler != null) {
			handler.setEnabled(enabled);
		}
	}

	/**
	 * 当前命令的类型是否为 6
	 * 
	 * @return 是否可被编辑
	 */
	private boolean isMapEditable() {
		// True only when a map viewer exists and its model's current command has a depth of
		// exactly 6; with no viewer the result is false.
		EditorView editor = getMapEditor();
		return editor != null && editor.getEditorModel().getCurrentCommand().getDepth() == 6;
	}

	/**
	 * 是否中心主题被选择
	 * 
	 * @param selection
	 *            选择
	 * @return 首个选中元素是否为中心主题
	 */
	private boolean isCentralTopicSelected(ISelection selection) {
		// Only the first element is checked; a selection that is not an IStructuredSelection
		// throws ClassCastException, and a first element that is not a topic gives false.
		Object topic = ((IStructuredSelection) selection).getFirstElement();
		if (topic instanceof TopicNodeBase) {
			return ((TopicNodeBase) topic).getTopicType() == TopicNodeBase.TopicType.CentralTopic;
		}
		return false;
	}

	/**
	 * 选择中是否有主题具有前一兄弟主题
	 * 
	 * @param selection
	 *            选择
	 * @return 是否存在
	 */
	private boolean selectionHasNotes(ISelection selection) {
		// Returns false at once when the first element is not a topic; otherwise each element is
		// cast to TopicNodeBase, and the first one with a previous sibling yields true. Example:
		// selecting only a first child gives false, while adding its second sibling gives true.
		IStructuredSelection structured = (IStructuredSelection) selection;
		if (!(structured.getFirstElement() instanceof TopicNodeBase))
			return false;
		Iterator<?> it = structured.iterator();

		while (it.hasNext()) {
			TopicNodeBase topic = (TopicNodeBase) it.next();
			if (topic.getPreviousSibling() != null)
				return true;
		}
		return false;
	}

	/**
	 * 更新撤销重做动作
	 * 
	 * @param history
	 *            撤销历史
	 */
	public void updateUndoRedoActions(HistoryTarget history) {
		// A null history returns without changes. Otherwise undo, redo and repeat are each enabled
		// from their own check and relabelled: with canUndo true and currentText "Move", undo
		// reads the undo label plus " Move", and when false the bare label is restored.
		IActionBars bars = getActionBars();
		IAction undoAction = bars.getGlobalActionHandler(ActionFactory.UNDO.getId());
		IAction redoAction = bars.getGlobalActionHandler(ActionFactory.REDO.getId());
		IAction repeatAction = bars.getGlobalActionHandler(AppActionFactory.REPEAT_ID.getId());
		if (history != null) {
			boolean enabled = history.canUndo();
			undoAction.setEnabled(enabled);
			if (enabled) {
				undoAction.setText(Messages.MultiPageMapContributor_Undo + " " + history.currentText());
			} else {
				undoAction.setText(Messages.MultiPageMapContributor_Undo);
			}

			enabled = history.canRedo();
			redoAction.setEnabled(enabled);
			if (enabled) {
				redoAction.setText(Messages.MultiPageMapContributor_Redo + " " + history.nextText());
			} else {
				redoAction.setText(Messages.MultiPageMapContributor_Redo);
			}

			enabled = history.isCurrentComposite();
			repeatAction.setEnabled(enabled);
			if (enabled) {
				repeatAction.setText(Messages.MultiPageMapContributor_Repeat + " " + history.getText());
			} else {
				repeatAction.setText(Messages.MultiPageMapContributor_Repeat);
			}

			// After relabelling, the active editor fires a dirty change, so this path expects an
			// active MultiPageEditor whenever a non-null history arrives.
			getActiveMindMapEditor().fireDirtyChange();
		}
	}

	@Override
	public void dispose() {
		// disposed is set right after the superclass dispose, so a later updateSelectionActions
		// call stops before enabling any actions.
		super.dispose();
		disposed = true;
		IWorkbenchPage page = getPage();

		// 去除当前页面的变更管理器
		page.removePartListener(selectionListener);
		selectionListener = null;

		// 去除监视器
		pageSourceTracker.setPageSource(null);
		pageSourceTracker = null;

		selectionRetargeter.dispose();
		selectionRetargeter = null;

		undoListener.setTarget((HistoryTarget) null);
		undoListener = null;

		page.removePartListener(notesAction);
		page.removePartListener(propertySheetAction);
		page.removePartListener(searchAction);
		page.removePartListener(layoutAction);
		page.removePartListener(editSelectionAction);
		page.removePartListener(expandAction);
		page.removePartListener(mapSettingsAction);
		page.removePartListener(collapseAction);
		page.removePartListener(fitAction);
		page.removePartListener(backAction);
		// Each prioritized action is removed from the page listeners and the window registry,
		// reversing the additions made by the init loop.
		for (IAction action : actionPriorities.keySet()) {
			page.removePartListener((RetargetAction) action);
			globalActions.removeAction(action);
		}
		actionPriorities.clear();
		actionPriorities = null;
		actionIds.clear();
		actionIds = null;

		topicCommand = null;
		connectionCommand = null;

		toolItem = null;

		// 取消命令处理器
		page.getWorkbenchWindow().getService(IHandlerService.class).deactivateHandlers(handlerActivations);

		// 取消请求编辑器上下文
		if (contextActivation != null) {
			IContextService contextService = PlatformUI.getWorkbench()
					.getService(IContextService.class);
			if (contextService != null) {
				contextService.deactivateContext(contextActivation);
			}
		}
	}

	/**
	 * Implements the superclass page-switch hook with an empty body; pageSourceTracker calls it
	 * with null on every source change, and nothing happens.
	 */
	public void setActivePage(IEditorPart targetEditor) {
	}
}
