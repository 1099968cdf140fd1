/*
 * Holds the window's action and menu-item factories as static constants, and each one builds a
 * fresh action for a window when create is called. There are three kinds. Anonymous ActionBase
 * subclasses do their own work in run, such as opening a dialog or wizard, launching a link or
 * checking for updates. RetargetFactory products do nothing by themselves and run the handler that
 * the active part registers under the same id. The remaining constants are plain aliases of
 * platform factories or of other constants here. Aliases share one factory object and therefore
 * one id, so an action made through either name is looked up the same way.
 */
package cn.telnevia.app;

import cn.telnevia.app.action.ActionBase;
import cn.telnevia.app.action.DelegateAction;
import cn.telnevia.app.action.NewMapWizardAction;
import cn.telnevia.app.action.NewWindowAction;
import cn.telnevia.app.action.OpenFileAction;
import cn.telnevia.app.action.OpenViewAction;
import cn.telnevia.app.action.CreateSampleMapMessages;
import cn.telnevia.app.action.PreferencesAction;
import cn.telnevia.app.actions2.ProgramLauncher;
import cn.telnevia.app.dialog.DialogMessages;
import cn.telnevia.app.dialog.WelcomeDialog;
import cn.telnevia.app.exports.PdfExportWizard;
import cn.telnevia.app.license.UpdateChecker;
import cn.telnevia.app.actions2.EditorOpener;
import cn.telnevia.mindmap.KeyValuePair;
import cn.telnevia.mindmap.MapConstants;

import java.io.File;
import java.util.List;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Factories of the workbench window's actions and items, in the style of
 * <code>ActionFactory</code>.
 */
public class ActionCatalog {

	/**
	 * Creates a retarget action, run by the handler that the active part
	 * registers under the factory's id.
	 */
	static class RetargetFactory extends ActionFactory {
		/**
		 * Label given to every action this factory creates; AppActionFactory passes null for some
		 * ids, leaving those actions without text.
		 */
		private String text;

		RetargetFactory(String actionId, String text) {
			super(actionId);
			this.text = text;
		}

		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			RetargetAction action = new RetargetAction(getId(), text);
			// The part listener lets the retarget action follow the active part and pick up that
			// part's handler for this id. Without it the action never finds a handler and stays
			// disabled.
			window.getPartService().addPartListener(action);
			return action;
		}
	}

	public static final ActionFactory updateAction = new ActionFactory("updateAction") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			ActionBase action = new ActionBase(getId(), window) {
				public void run() {
					UpdateChecker updater = new UpdateChecker();
					// The force flag must be set before execute, since it changes that run;
					// helpLicense below runs the same checker without it.
					updater.setForceUpdate(true);
					updater.execute();
				}
			};
			action.setText(DialogMessages.WelcomeDialog_CheckUpdates);
			action.setImageDescriptor(ImageRegistry2.getImageDescriptor("synced.gif")); //$NON-NLS-1$
			return action;
		}
	};

	public static final ActionFactory feedback = new ActionFactory("feedback") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			ActionBase action = new ActionBase(getId(), window) {
				public void run() {
					// Each run makes a new launcher for the survey address and executes it at
					// once, so no state is kept between clicks.
					new ProgramLauncher(AppConstants.SURVEY_URL).execute();
				}
			};
			action.setText(AppMessages.ActionCatalog_Feedback);
			return action;
		}
	};

	public static final ActionFactory helpLicense = new ActionFactory("helpLicense") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			ActionBase action = new ActionBase(getId(), window) {
				public void run() {
					new UpdateChecker().execute();
				}
			};
			action.setText(DialogMessages.WelcomeDialog_Register);
			action.setImageDescriptor(ImageRegistry2.getImageDescriptor("prop_ps.gif")); //$NON-NLS-1$
			return action;
		}
	};

	public static final ActionFactory supportAction = new ActionFactory("supportAction") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			// Unlike its neighbours, this one gets no window, image or extra setup here;
			// NewWindowAction receives only the id and label.
			return new NewWindowAction(getId(), DialogMessages.AboutDialog_AboutTelnevia);
		}
	};

	public static final ActionFactory welcomeAction = new ActionFactory("welcomeAction") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			ActionBase action = new ActionBase(getId(), window) {
				public void run() {
					// A new dialog is built on every run, parented to the window this action was
					// created for.
					new WelcomeDialog(getWindow()).open();
				}
			};
			action.setText(DialogMessages.WelcomeDialog_Welcome);
			return action;
		}
	};

	public static final ActionFactory helpTutorial = new ActionFactory("helpTutorial") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			ActionBase action = new ActionBase(getId(), window) {
				public void run() {
					new ProgramLauncher(AppConstants.TUTORIAL_URL).execute();
				}
			};
			action.setText(DialogMessages.WelcomeDialog_TutorialTraining);
			action.setImageDescriptor(ImageRegistry2.getImageDescriptor("link_obj.gif")); //$NON-NLS-1$
			return action;
		}
	};

	/**
	 * Same factory object as the platform's EXPORT, so the id is the platform's and not a Telnevia
	 * one.
	 */
	public static final ActionFactory exportAction = ActionFactory.EXPORT;

	public static final ActionFactory newFileAction = new ActionFactory("newFileAction") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			// Shares its label and image with ActionRegistry.createMapAction but has its own id
			// and adds a tooltip.
			OpenFileAction action = new OpenFileAction(getId(), window);
			action.setText(CreateSampleMapMessages.CreateEmptyMapAction_NewTelneviaFile);
			action.setToolTipText(CreateSampleMapMessages.CreateEmptyMapAction_NewTelneviaFile);
			action.setImageDescriptor(ImageRegistry2.getImageDescriptor("newmap.gif")); //$NON-NLS-1$
			return action;
		}
	};

	/**
	 * Has no behaviour of its own; an editor page must register a handler under "saveAsTemplate"
	 * for the command to do anything.
	 */
	public static final ActionFactory saveAsTemplate = new RetargetFactory("saveAsTemplate", //$NON-NLS-1$
			AppMessages.ActionCatalog_SaveAsTemplate);

	public static final ActionFactory exportPdfAction = new ActionFactory("exportPdfAction") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			ActionBase action = new ActionBase(getId(), window) {
				public void run() {
					PdfExportWizard wizard = new PdfExportWizard();
					// The wizard gets the workbench and a null selection, so it starts from
					// nothing the user has selected.
					wizard.init(getWindow().getWorkbench(), null);
					new WizardDialog(getWindow().getShell(), wizard).open();
				}
			};
			action.setText(AppMessages.ActionCatalog_ExportPdf);
			return action;
		}
	};

	public static final ActionFactory printPreviewAction = new RetargetFactory("printPreviewAction", //$NON-NLS-1$
			AppMessages.ActionCatalog_PrintPreview);

	public static final ActionFactory printAction = ActionFactory.PRINT;

	public static final ActionFactory editAction = new RetargetFactory("editAction", //$NON-NLS-1$
			AppMessages.ActionCatalog_Repeat);

	public static final ActionFactory viewOutline = new ActionFactory("viewOutline") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			// OpenViewAction uses the view id as its action id, so the next line replaces it with
			// "viewOutline" to match this factory.
			OpenViewAction action = new OpenViewAction(window, "org.eclipse.ui.views.ContentOutline"); //$NON-NLS-1$
			action.setId(getId());
			action.setText(AppMessages.ActionCatalog_Outline);
			action.setToolTipText(AppMessages.ActionCatalog_Outline);
			action.setImageDescriptor(ImageRegistry2.getImageDescriptor("outline_map.gif")); //$NON-NLS-1$
			return action;
		}
	};

	public static final ActionFactory viewProperties = ActionFactory.PROPERTIES;

	public static final ActionFactory viewNavigator = new RetargetFactory("viewNavigator", //$NON-NLS-1$
			AppMessages.ActionCatalog_Filter);

	/**
	 * Built by hand, not through RetargetFactory, only so that an image can be set; it still needs
	 * the part listener like the others.
	 */
	public static final ActionFactory viewZoomIn = new ActionFactory("viewZoomIn") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			RetargetAction action = new RetargetAction(getId(), AppMessages.ActionCatalog_ZoomIn);
			action.setImageDescriptor(ImageRegistry2.getImageDescriptor("zoomin_small.gif")); //$NON-NLS-1$
			window.getPartService().addPartListener(action);
			return action;
		}
	};

	public static final ActionFactory viewZoomOut = new ActionFactory("viewZoomOut") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			RetargetAction action = new RetargetAction(getId(), AppMessages.ActionCatalog_ZoomOut);
			action.setImageDescriptor(ImageRegistry2.getImageDescriptor("zoomout_small.gif")); //$NON-NLS-1$
			window.getPartService().addPartListener(action);
			return action;
		}
	};

	public static final ActionFactory openAction = new ActionFactory("openAction") { //$NON-NLS-1$
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
			// DelegateAction is given no id, so the factory's id is applied afterwards.
			DelegateAction action = new DelegateAction(window);
			action.setId(getId());
			action.setText(DialogMessages.WelcomeDialog_Open);
			action.setToolTipText(DialogMessages.WelcomeDialog_Open);
			action.setImageDescriptor(ImageRegistry2.getImageDescriptor("fldr_obj.gif")); //$NON-NLS-1$
			return action;
		}
	};

	public static final ActionFactory formatAction = new RetargetFactory("formatAction", //$NON-NLS-1$
			AppMessages.ActionCatalog_SelectCentralTopic);

	public static final ActionFactory importAction = ActionFactory.IMPORT;

	public static final ActionFactory viewMapAction = new RetargetFactory("viewMapAction", //$NON-NLS-1$
			AppMessages.ActionCatalog_ViewMap);

	public static final ActionFactory viewNotesAction = new RetargetFactory("viewNotesAction", //$NON-NLS-1$
			AppMessages.ActionCatalog_ViewNotes);

	public static final ActionFactory viewTree = new RetargetFactory("viewTree", //$NON-NLS-1$
			AppMessages.ActionCatalog_ViewTree);

	public static final ActionFactory viewKanban = new RetargetFactory("viewKanban", //$NON-NLS-1$
			AppMessages.ActionCatalog_ViewKanban);

	public static final ContributionItemFactory statusItem = new ContributionItemFactory("statusItem") { //$NON-NLS-1$
		public IContributionItem create(IWorkbenchWindow window) {
			return new StatusLabelItem(getId());
		}
	};

	/**
	 * The recently used workbooks, newest first; choosing one opens it.
	 */
	public static final ContributionItemFactory shortcutItem = new ContributionItemFactory("shortcutItem") { //$NON-NLS-1$
		public IContributionItem create(final IWorkbenchWindow window) {
			return new ContributionItem(getId()) {
				// Being dynamic makes the menu call fill each time it is shown, so the list always
				// reflects the tracker's workbooks at that moment.
				public boolean isDynamic() {
					return true;
				}

				public void fill(Menu menu, int index) {
					// The tracker list is read back to front, so its last entry comes first. With
					// entries [a, b, c], i = 2 gives "1 c", i = 1 gives "2 b" and i = 0 gives "3
					// a".
					List<KeyValuePair> workbooks = MapConstants.getTemplateStore().getFileTracker().getWorkbooks();
					for (int i = workbooks.size() - 1; i >= 0; i--) {
						final String path = workbooks.get(i).getKey();
						// index++ places each new item right after the previous one, starting at
						// the slot the menu gave this contribution.
						MenuItem item = new MenuItem(menu, SWT.PUSH, index++);
						// Only the file name is shown; the full path kept in the final local is
						// what the listener opens.
						item.setText((workbooks.size() - i) + " " + new File(path).getName()); //$NON-NLS-1$
						item.addListener(SWT.Selection, new Listener() {
							public void handleEvent(Event event) {
								new EditorOpener(window).openPath(path, false);
							}
						});
					}
				}
			};
		}
	};

	public static final ActionFactory viewAllAction = new RetargetFactory("viewAllAction", //$NON-NLS-1$
			AppMessages.ActionCatalog_ViewAll);

	public static final ActionFactory zoomAction = new RetargetFactory("zoomAction", //$NON-NLS-1$
			AppMessages.ActionCatalog_SelectSameStyle);

	public static final ActionFactory aboutAction = new RetargetFactory("aboutAction", //$NON-NLS-1$
			AppMessages.ActionCatalog_SelectOthers);

	/**
	 * Factories of the actions of the views and of the editor's drop-downs.
	 */
	public static class ActionRegistry {

		/**
		 * Same label and image as newFileAction, with no tooltip and under its own id.
		 */
		public static final ActionFactory createMapAction = new ActionFactory("createMapAction") { //$NON-NLS-1$
			public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
				OpenFileAction action = new OpenFileAction(getId(), window);
				action.setText(CreateSampleMapMessages.CreateEmptyMapAction_NewTelneviaFile);
				action.setImageDescriptor(ImageRegistry2.getImageDescriptor("newmap.gif")); //$NON-NLS-1$
				return action;
			}
		};

		public static final ActionFactory createTemplateAction = new ActionFactory("createTemplateAction") { //$NON-NLS-1$
			public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
				NewMapWizardAction action = new NewMapWizardAction(getId(), window);
				action.setText(DialogMessages.WelcomeDialog_NewMapFromTemplate);
				action.setImageDescriptor(ImageRegistry2.getImageDescriptor("newmap_dialog.gif")); //$NON-NLS-1$
				return action;
			}
		};

		public static final ActionFactory templateWindowAction = new ActionFactory("templateWindowAction") { //$NON-NLS-1$
			public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
				ActionBase action = new ActionBase(getId(), window) {
					public void run() {
						// No shell is passed, and the page id selects the template preferences
						// page when the dialog opens.
						PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
							"cn.telnevia.standard.prefs.templates", null, null); //$NON-NLS-1$
						dialog.open();
					}
				};
				action.setText(AppMessages.ActionCatalog_Templates);
				action.setImageDescriptor(ImageRegistry2.getImageDescriptor("template.gif")); //$NON-NLS-1$
				return action;
			}
		};

		public static final ActionFactory ACTION_MARKERS = new ActionFactory("ACTION_MARKERS") { //$NON-NLS-1$
			public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window) {
				// PreferencesAction takes id, label and window directly; only the image is added
				// here.
				PreferencesAction action = new PreferencesAction(getId(), AppMessages.ActionCatalog_Markers, window);
				action.setImageDescriptor(ImageRegistry2.getImageDescriptor("add_marker.gif")); //$NON-NLS-1$
				return action;
			}
		};

		/**
		 * Not a separate factory: the same object as ACTION_MARKERS, so both names produce actions
		 * with the id "ACTION_MARKERS".
		 */
		public static final ActionFactory windowAction = ACTION_MARKERS;

		/**
		 * The three numbered retarget ids below are reached both by these names and by the aliases
		 * that follow.
		 */
		public static final ActionFactory ACTION_FIRST = new RetargetFactory("ACTION_FIRST", //$NON-NLS-1$
				AppMessages.ActionCatalog_ShowAll);

		public static final ActionFactory ACTION_SECOND = new RetargetFactory("ACTION_SECOND", //$NON-NLS-1$
				AppMessages.ActionCatalog_Reset);

		public static final ActionFactory ACTION_THIRD = new RetargetFactory("ACTION_THIRD", //$NON-NLS-1$
				AppMessages.ActionCatalog_Clear);

		/**
		 * The aliases keep the numbered ids; for example, an action made through filterAction
		 * still has the id "ACTION_FIRST".
		 */
		public static final ActionFactory filterAction = ACTION_FIRST;

		public static final ActionFactory refreshAction = ACTION_SECOND;

		public static final ActionFactory settingsAction = ACTION_THIRD;

		/**
		 * Reuses the top-level viewNavigator factory, so its handler is the one registered under
		 * "viewNavigator".
		 */
		public static final ActionFactory helpAction = viewNavigator;
	}
}
