/*
 * Builds the workbench window's menus, cool bar and status line from a single set of actions. The
 * workbench first calls makeActions, which creates each action from ActionFactory, from
 * ActionCatalog or directly, and passes it through register. Only after that do fillMenuBar,
 * fillCoolBar and fillStatusLine run and place the stored fields. register and addContributionItem
 * also copy every action and contribution item into an ActionRegistry. fillCoolBar asks that
 * registry for the toolbar style, fillStatusLine hands it the status line manager, and
 * getContributions exposes it to other code once makeActions has run.
 */
package cn.telnevia.app;

import cn.telnevia.app.ActionCatalog;
import cn.telnevia.app.action.CreateMapMenuAction;
import cn.telnevia.app.action.CreateSampleMapMessages;
import cn.telnevia.app.action.ToolBarActionItem;
import cn.telnevia.new_.workbench.ActionRegistry;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class MainActionBarAdvisor extends ActionBarAdvisor {

                   /**
                    * Every action field stays null until makeActions runs, and the fill methods
                    * read these fields directly, so any field a fill method uses must be assigned
                    * in makeActions.
                    */
                   private IAction updateAction;
                   private IAction feedback;
                   private IAction helpLicense;
                   private IAction undo;
                   private IAction redo;
                   private IAction copy;
                   private IAction cut;
                   private IAction paste;
                   private IAction supportAction;
                   private IAction welcomeAction;
                   private IAction close;
                   private IAction closeAll;
                   private IAction closeAllSaved;
                   private IAction closeOthers;
                   private IAction delete;
                   private IAction dynamicHelp;
                   private IAction helpContents;
                   private IAction helpSearch;
                   private IAction helpTutorial;
                   private IAction lockToolBar;
                   private IAction openNewWindow;
                   private IAction preferences;
                   private IAction exportAction;
                   private IAction quit;
                   private IAction revert;
                   private IAction save;
                   private IAction saveAll;
                   private IAction saveAs;
                   private IAction selectAll;
                   private IAction find;
                   private IAction importAction;
                   private IAction rename;
                   private IAction newMapAction;
                   private IAction newFileAction;
                   private IAction openAction;
                   private IAction printAction;
                   private IAction printPreviewAction;
                   private IAction editAction;
                   private IAction viewOutline;
                   private IAction viewProperties;
                   private IAction viewNavigator;
                   private IAction viewZoomIn;
                   private IAction viewZoomOut;
                   private IAction formatAction;
                   private IAction zoomAction;
                   private IAction aboutAction;
                   private IAction viewAllAction;
                   private IAction viewMapAction;
                   private IAction viewNotesAction;
                   private IAction viewTree;
                   private IAction viewKanban;
                   private IAction resetPerspective;
                   /**
                    * Contribution items are not IActions, so they bypass register and the
                    * superclass's id lookup; they are kept only in these fields and in
                    * contributions.
                    */
                   private IContributionItem statusItem;
                   private IContributionItem shortcutItem;
                   private IContributionItem viewsShortlistItem;
                   /**
                    * Created at the start of makeActions; it collects every registered action and
                    * every added contribution item, and later receives the status line manager.
                    */
                   private ActionRegistry contributions;

                   /**
     * Creates the action bar advisor.
     * @param configurer the action bar configurer
     */
                   public MainActionBarAdvisor(final IActionBarConfigurer configurer) {
                           // Only hands the configurer to ActionBarAdvisor; no action exists until
                           // the workbench calls makeActions.
                           super(configurer);
                   }

                   /*
     * @see ActionBarAdvisor#makeActions(IWorkbenchWindow)
     */
                   @Override
       protected void makeActions(final IWorkbenchWindow window) {
                           /**
         * Actions
         */
                           contributions = new ActionRegistry();
                           // contributions is built just above because register, called after each
                           // creation below, adds every action to it; if the registry were created
                           // later, the first register call would dereference a null field and
                           // throw NullPointerException.
                           updateAction = ActionCatalog.updateAction.create(window);
                           register(updateAction);
                           feedback = ActionCatalog.feedback.create(window);
                           register(feedback);
                           helpLicense = ActionCatalog.helpLicense.create(window);
                           register(helpLicense);
                           // ActionFactory actions are the workbench's standard actions;
                           // registering each one right after creation lets the workbench bind its
                           // key binding and dispose it along with the window.
                           undo = ActionFactory.UNDO.create(window);
                           register(undo);
                           redo = ActionFactory.REDO.create(window);
                           register(redo);
                           copy = ActionFactory.COPY.create(window);
                           register(copy);
                           cut = ActionFactory.CUT.create(window);
                           register(cut);
                           paste = ActionFactory.PASTE.create(window);
                           register(paste);
                           supportAction = ActionCatalog.supportAction.create(window);
                           register(supportAction);
                           welcomeAction = ActionCatalog.welcomeAction.create(window);
                           register(welcomeAction);
                           close = ActionFactory.CLOSE.create(window);
                           register(close);
                           closeAll = ActionFactory.CLOSE_ALL.create(window);
                           register(closeAll);
                           // Close all saved action
                           closeAllSaved = ActionFactory.CLOSE_ALL_SAVED.create(window);
                           register(closeAllSaved);
                           closeOthers = ActionFactory.CLOSE_OTHERS.create(window);
                           register(closeOthers);
                           delete = ActionFactory.DELETE.create(window);
                           register(delete);
                           dynamicHelp = ActionFactory.DYNAMIC_HELP.create(window);
                           register(dynamicHelp);
                           helpContents = ActionFactory.HELP_CONTENTS.create(window);
                           register(helpContents);
                           helpSearch = ActionFactory.HELP_SEARCH.create(window);
                           register(helpSearch);
                           helpTutorial = ActionCatalog.helpTutorial.create(window);
                           register(helpTutorial);
                           lockToolBar = ActionFactory.LOCK_TOOL_BAR.create(window);
                           register(lockToolBar);
                           openNewWindow = ActionFactory.OPEN_NEW_WINDOW.create(window);
                           register(openNewWindow);
                           preferences = ActionFactory.PREFERENCES.create(window);
                           register(preferences);
                           exportAction = ActionCatalog.exportAction.create(window);
                           register(exportAction);
                           quit = ActionFactory.QUIT.create(window);
                           register(quit);
                           revert = ActionFactory.REVERT.create(window);
                           register(revert);
                           save = ActionFactory.SAVE.create(window);
                           register(save);
                           saveAll = ActionFactory.SAVE_ALL.create(window);
                           register(saveAll);
                           saveAs = ActionFactory.SAVE_AS.create(window);
                           register(saveAs);
                           selectAll = ActionFactory.SELECT_ALL.create(window);
                           register(selectAll);
                           // Built directly rather than through a factory, so its id is the
                           // literal "newMapAction" passed here, and its menu label is set on the
                           // next line from CreateSampleMapMessages.
                           newMapAction = new CreateMapMenuAction("newMapAction", window);
                           newMapAction.setText(CreateSampleMapMessages.CreateEmptyMapAction_NewTelneviaFile);
                           register(newMapAction);
                           newFileAction = ActionCatalog.newFileAction.create(window);
                           register(newFileAction);
                           // These two actions are registered without being stored in a field;
                           // fillMenuBar finds them again with getAction and their catalog ids,
                           // which works only because register gave them to the superclass keyed
                           // by id.
                           register(ActionCatalog.saveAsTemplate.create(window));
                           register(ActionCatalog.exportPdfAction.create(window));
                           printPreviewAction = ActionCatalog.printPreviewAction.create(window);
                           register(printPreviewAction);
                           printAction = ActionCatalog.printAction.create(window);
                           register(printAction);
                           editAction = ActionCatalog.editAction.create(window);
                           register(editAction);
                           viewOutline = ActionCatalog.viewOutline.create(window);
                           register(viewOutline);
                           viewProperties = ActionCatalog.viewProperties.create(window);
                           register(viewProperties);
                           viewNavigator = ActionCatalog.viewNavigator.create(window);
                           register(viewNavigator);
                           viewZoomIn = ActionCatalog.viewZoomIn.create(window);
                           register(viewZoomIn);
                           viewZoomOut = ActionCatalog.viewZoomOut.create(window);
                           register(viewZoomOut);
                           openAction = ActionCatalog.openAction.create(window);
                           register(openAction);
                           formatAction = ActionCatalog.formatAction.create(window);
                           register(formatAction);
                           // find action
                           find = ActionFactory.FIND.create(window);
                           register(find);
                           importAction = ActionCatalog.importAction.create(window);
                           register(importAction);
                           viewMapAction = ActionCatalog.viewMapAction.create(window);
                           register(viewMapAction);
                           viewNotesAction = ActionCatalog.viewNotesAction.create(window);
                           register(viewNotesAction);
                           viewTree = ActionCatalog.viewTree.create(window);
                           register(viewTree);
                           viewKanban = ActionCatalog.viewKanban.create(window);
                           register(viewKanban);
                           // Reset perspective.
                           resetPerspective = ActionFactory.RESET_PERSPECTIVE.create(window);
                           register(resetPerspective);
                           // The label and tooltip of the factory rename action are replaced with
                           // AppMessages text before it is registered, overriding whatever default
                           // label the factory gave it.
                           rename = ActionFactory.RENAME.create(window);
                           rename.setText(AppMessages.ApplicationActionBarAdvisor_EditText);
                           rename.setToolTipText(AppMessages.ApplicationActionBarAdvisor_EditText2);
                           register(rename);
                           // Status Item
                           statusItem = ActionCatalog.statusItem.create(window);
                           addContributionItem(statusItem);
                           // The workbench's list of views; fillMenuBar places it inside the Show
                           // View submenu.
                           viewsShortlistItem = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
                           addContributionItem(viewsShortlistItem);
                           shortcutItem = ActionCatalog.shortcutItem.create(window);
                           addContributionItem(shortcutItem);
                           // view all action
                           viewAllAction = ActionCatalog.viewAllAction.create(window);
                           register(viewAllAction);
                           // zoom action
                           zoomAction = ActionCatalog.zoomAction.create(window);
                           register(zoomAction);
                           // about action
                           aboutAction = ActionCatalog.aboutAction.create(window);
                           register(aboutAction);
                   }

                   /* (non-Javadoc)
     * @see org.eclipse.ui.application.ActionBarAdvisor
     * #register(org.eclipse.jface.action.IAction)
     */
                   @Override
       protected void register(final IAction action) {
                           // super.register keys the action by its id for getAction and registers
                           // it with the configurer for key bindings; because it runs first, if it
                           // throws, contributions is left without the action.
                           super.register(action);
                           contributions.addAction(action);
                   }

                   /**
                    * Unlike register, this does not call into ActionBarAdvisor, so items added
                    * here are neither registered with the superclass nor reachable through
                    * getAction.
                    */
                   protected void addContributionItem(final IContributionItem item) {
                           contributions.addItem(item);
                   }

                   /*
     * @see ActionBarAdvisor#fillMenuBar(IMenuManager)
     */
                   @Override
       protected void fillMenuBar(final IMenuManager manager) {
                           // Top-level menus reach the bar in the order built here: File, Edit,
                           // View, the additions marker, Window and Help. Inside each menu, items
                           // appear in the order they are added, with each Separator drawing a
                           // divider between groups.
                           MenuManager fileMenu = new MenuManager(AppMessages.ApplicationActionBarAdvisor_File);
                           fileMenu.add(newMapAction);
                           fileMenu.add(openAction);
                           fileMenu.add(new Separator());
                           fileMenu.add(save);
                           fileMenu.add(saveAs);
                           fileMenu.add(saveAll);
                           fileMenu.add(revert);
                           fileMenu.add(new Separator());
                           fileMenu.add(importAction);
                           fileMenu.add(new Separator());
                           fileMenu.add(close);
                           fileMenu.add(closeAll);
                           fileMenu.add(closeOthers);
                           fileMenu.add(new Separator());
                           fileMenu.add(exportAction);
                           // getAction looks the id up among actions passed to register, and
                           // returns null for any catalog id that was never registered.
                           fileMenu.add(getAction(ActionCatalog.exportPdfAction.getId()));
                           fileMenu.add(getAction(ActionCatalog.saveAsTemplate.getId()));
                           fileMenu.add(new Separator());
                           fileMenu.add(printAction);
                           fileMenu.add(printPreviewAction);
                           // shortcutItem is a contribution item, so it is added as an item
                           // directly after the print actions instead of being looked up as an
                           // action.
                           fileMenu.add(shortcutItem);
                           fileMenu.add(new Separator());
                           fileMenu.add(quit);
                           manager.add(fileMenu);
                           MenuManager editMenu = new MenuManager(AppMessages.ApplicationActionBarAdvisor_Edit);
                           editMenu.add(undo);
                           editMenu.add(redo);
                           editMenu.add(editAction);
                           editMenu.add(new Separator());
                           editMenu.add(cut);
                           editMenu.add(copy);
                           editMenu.add(paste);
                           editMenu.add(delete);
                           editMenu.add(new Separator());
                           editMenu.add(rename);
                           editMenu.add(new Separator());
                           editMenu.add(formatAction);
                           editMenu.add(selectAll);
                           editMenu.add(zoomAction);
                           editMenu.add(aboutAction);
                           editMenu.add(new Separator());
                           editMenu.add(find);
                           manager.add(editMenu);
                           MenuManager viewMenu = new MenuManager(AppMessages.ApplicationActionBarAdvisor_View);
                           viewMenu.add(viewOutline);
                           viewMenu.add(viewProperties);
                           viewMenu.add(viewNavigator);
                           viewMenu.add(viewZoomIn);
                           viewMenu.add(viewZoomOut);
                           viewMenu.add(new Separator());
                           viewMenu.add(viewMapAction);
                           viewMenu.add(viewNotesAction);
                           viewMenu.add(viewTree);
                           viewMenu.add(viewKanban);
                           viewMenu.add(new Separator());
                           viewMenu.add(viewAllAction);
                           manager.add(viewMenu);
                           // The "additions" group marker is the standard slot where other
                           // plug-ins insert their own top-level menus, so such menus land between
                           // View and Window.
                           manager.add(new GroupMarker("additions")); //$NON-NLS-1$
                           // Windows
                           MenuManager windowMenu = new MenuManager(AppMessages.ApplicationActionBarAdvisor_Window);
                           // The second argument gives the submenu the id "showView", so
                           // contributions can address it by that id; here it holds only the
                           // workbench's view shortlist.
                           MenuManager showViewMenu = new MenuManager(AppMessages.ApplicationActionBarAdvisor_ShowView, "showView");  /*$NON-NLS-1$*/ /*$NON-NLS-2$*/
                           showViewMenu.add(viewsShortlistItem);
                           windowMenu.add(showViewMenu);
                           windowMenu.add(new Separator());
                           windowMenu.add(resetPerspective);
                           windowMenu.add(new Separator());
                           windowMenu.add(preferences);
                           manager.add(windowMenu);
                           // Help
                           MenuManager helpMenu = new MenuManager(AppMessages.ApplicationActionBarAdvisor_Help);
                           helpMenu.add(welcomeAction);
                           helpMenu.add(new Separator());
                           helpMenu.add(helpContents);
                           helpMenu.add(helpSearch);
                           helpMenu.add(dynamicHelp);
                           helpMenu.add(new Separator());
                           helpMenu.add(helpTutorial);
                           helpMenu.add(new Separator());
                           helpMenu.add(updateAction);
                           helpMenu.add(feedback);
                           helpMenu.add(helpLicense);
                           helpMenu.add(new Separator());
                           helpMenu.add(supportAction);
                           manager.add(helpMenu);
                   }

                   /*
     * Creates the toolbar.
     * 
     * @see ActionBarAdvisor#fillCoolBar(ICoolBarManager)
     */
                   @Override
       protected void fillCoolBar(final ICoolBarManager manager) {
                           // right click in cool bar area to toggle lock
                           IMenuManager lockToolBarMenu = new MenuManager();
                           lockToolBarMenu.add(new ActionContributionItem(lockToolBar));
                           // setContextMenuManager attaches the menu to the cool bar as a whole
                           // rather than to any one toolbar, so it applies across all four
                           // toolbars added below.
                           manager.setContextMenuManager(lockToolBarMenu);
                           // tool bars are always flat; the 0x10 flag places text right of the icons
                           boolean textOnRight = ((contributions.getLimit() & 0x10) != 0);
                           int style = (textOnRight) ? SWT.RIGHT : SWT.NONE;
                           // file actions
                           IToolBarManager fileTbManager = new ToolBarManager(SWT.FLAT | style);
                           fileTbManager.add(new ToolBarActionItem(newFileAction, false));
                           fileTbManager.add(new ToolBarActionItem(openAction, false));
                           fileTbManager.add(new ToolBarActionItem(save, true));
                           fileTbManager.add(new ToolBarActionItem(exportAction, false));
                           fileTbManager.add(new GroupMarker("additions"));
                           // The AppConstants id identifies this toolbar within the cool bar, and
                           // each of the four toolbars gets a different id constant.
                           manager.add(new ToolBarContributionItem(fileTbManager, AppConstants.TOOLBAR_FILE_ID));
                           // command actions
                           IToolBarManager cmdTbManager = new ToolBarManager(SWT.FLAT | style);
                           cmdTbManager.add(new ToolBarActionItem(undo, false));
                           cmdTbManager.add(new ToolBarActionItem(redo, false));
                           manager.add(new ToolBarContributionItem(cmdTbManager, AppConstants.TOOLBAR_CMD_ID));
                           IToolBarManager editTbManager = new ToolBarManager(SWT.FLAT | style);
                           editTbManager.add(new ToolBarActionItem(cut, false));
                           editTbManager.add(new ToolBarActionItem(copy, false));
                           editTbManager.add(new ToolBarActionItem(paste, false));
                           editTbManager.add(new ToolBarActionItem(delete, true));
                           editTbManager.add(new GroupMarker("additions"));
                           manager.add(new ToolBarContributionItem(editTbManager, AppConstants.TOOLBAR_EDIT_ID));
                           IToolBarManager viewTbManager = new ToolBarManager(SWT.FLAT | style);
                           viewTbManager.add(new ToolBarActionItem(viewProperties, false));
                           viewTbManager.add(new ToolBarActionItem(viewOutline, false));
                           viewTbManager.add(new ToolBarActionItem(viewNavigator, false));
                           viewTbManager.add(new ToolBarActionItem(viewZoomIn, true));
                           viewTbManager.add(new ToolBarActionItem(viewZoomOut, false));
                           viewTbManager.add(new GroupMarker("additions"));
                           manager.add(new ToolBarContributionItem(viewTbManager, AppConstants.TOOLBAR_VIEW_ID));
                           // This marker sits at cool bar level, so other contributions can add
                           // whole toolbars after the four built here.
                           manager.add(new GroupMarker("additions"));
                   }

                   /*
     * Creates the status line.
     * 
     * @see ActionBarAdvisor#fillStatusLine(IStatusLineManager)
     */
                   @Override
       protected void fillStatusLine(final IStatusLineManager statusLine) {
                           // statusItem was created in makeActions; adding it here depends on that
                           // call having come first.
                           statusLine.add(statusItem);
                           // contributions receives the status line manager only at this point, so
                           // until fillStatusLine runs the registry holds none.
                           contributions.setStatusLineManager(statusLine);
                   }

                   /**
                    * Returns null until makeActions has run, since the registry is created there.
                    */
                   public ActionRegistry getContributions() {
                           return contributions;
                   }

}
