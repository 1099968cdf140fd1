/*
 * Configures and drives the main workbench window over its life. Before opening, it sizes the
 * window to the display's client area and registers page, perspective and part listeners. After
 * creation, it stores the shell and puts the action bar contributions on it. After opening, it
 * offers crash recovery, sets the undo limit, opens a launch file or the welcome dialog, reopens
 * the files listed in the recovery file and starts auto-save. The listeners all route to
 * trackActiveEditor, which keeps one title listener on the active editor so the window title reads
 * "editor title - product name". On close it disposes the contributions and cancels the timer.
 */
package cn.telnevia.app;

import cn.telnevia.app.action.NewEmptyMapAction;
import cn.telnevia.app.actions2.FileOpenTask;
import cn.telnevia.app.actions2.LineFileLoader;
import cn.telnevia.app.actions2.LineFileWriter;
import cn.telnevia.app.actions2.EditorOpener;
import cn.telnevia.app.dialog.DialogConstants;
import cn.telnevia.app.dialog.WelcomeDialog;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.app.views.PartListenerAdapter;
import cn.telnevia.archive.RepeatingTask;
import cn.telnevia.Object.editor.MindMapEditorInput;
import cn.telnevia.connection.FileSource;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.new_.undo.AbstractHistory;
import cn.telnevia.new_.workbench.ActionRegistry;

import java.io.File;
import java.sql.Time;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.services.IEvaluationService;

public class MainWindowAdvisor extends WorkbenchWindowAdvisor {

	private MainActionBarAdvisor actionBarAdvisor = null;

	/**
	 * Supplies the path given at launch; postWindowOpen clears it once it has been opened.
	 */
	private MindMapAdvisor recoveryStore = null;

	/**
	 * Set in postWindowCreate; postWindowOpen and the restore dialog rely on it being set by then.
	 */
	private Shell shell = null;

	/**
	 * Runs AutoSaveTask on a schedule; it is started at the end of postWindowOpen and cancelled in
	 * postWindowClose.
	 */
	private RepeatingTask autoSaveTimer = new RepeatingTask(
			20000,
			50000, new AutoSaveTask());

	private IPropertyListener titleListener = new EditorTitleListener();

	/**
	 * The editor that currently carries titleListener. It is compared by identity so the listener
	 * moves only when the active editor changes.
	 */
	private IEditorPart activeEditor = null;

	/**
	 * Editor title last put into the window title. It starts empty rather than null because
	 * EditorTitleListener calls equals on it.
	 */
	private String lastTitle = ""; //$NON-NLS-1$

	public MainWindowAdvisor(IWorkbenchWindowConfigurer configurer,
			MindMapAdvisor recoveryStore) {
		super(configurer);
		this.recoveryStore = recoveryStore;
	}

	/**
	 * Replays the crash file to find which files were still open, lets the user choose which to
	 * restore, and writes the chosen ones to recoveryFile. Returns true only if at least one was
	 * chosen. Lines starting with "+" add an entry and "-" remove one, so "+a", "+b", "-a" leaves
	 * only b. The crash file is deleted after reading, whatever the outcome.
	 */
	private boolean offerCrashRestore(File recoveryFile, File crashFile) {
		// With no readable crash file there is nothing to replay, so no dialog is shown.
		if (!crashFile.canRead()) {
			return false;
		}
		final List messages = new ArrayList();
		LineFileLoader recoveryFileLoader = new LineFileLoader() {
			@Override
			public void processLine(String line) {
				if (line.startsWith("+")) { //$NON-NLS-1$
					messages.add(line.substring(1));
				}
				if (line.startsWith("-")) { //$NON-NLS-1$
					messages.remove(line.substring(1));
				}
			}
		};
		recoveryFileLoader.setFile(crashFile);
		recoveryFileLoader.execute();
		crashFile.delete();

		// Entries whose file no longer exists are dropped. If none remain, the dialog is skipped.
		List doomed = new ArrayList();
		for (Iterator i = messages.iterator(); i.hasNext();) {
			String fileRecord = (String) i.next();
			File f = resolveFile(fileRecord);
			if (f == null || !f.exists()) {
				doomed.add(fileRecord);
			}
		}
		messages.removeAll(doomed);
		if (messages.isEmpty()) {
			return false;
		}
		ListSelectionDialog lsd = new RestoreSelectionDialog(shell, messages,
				new ArrayContentProvider(), new RecoveryLabelProvider(),
				AppMessages.ApplicationWorkbenchWindowAdvisor_RestoreFromCrashMessages);
		// Every entry starts checked, so confirming without changes restores all of them.
		lsd.setInitialSelections(messages.toArray());
		lsd.setTitle(DialogConstants.commonDialogTitle
				+ " - " + //$NON-NLS-1$
				AppMessages.ApplicationWorkbenchWindowAdvisor_RestoreFromCrashTitle);
		lsd.open();
		List improved = new ArrayList();
		// A null result is treated as keeping every entry. Only String entries are collected.
		for (Iterator i = Arrays.asList(lsd.getResult() != null ? lsd.getResult() : messages.toArray()).iterator(); i.hasNext();) {
			Object entry = i.next();
			if (entry instanceof String) {
				improved.add((String) entry);
			}
		}
		// Entries the user unchecked are discarded by deleting the file named in the record.
		List notImproved = new ArrayList(messages);
		notImproved.removeAll(improved);
		for (Iterator i = notImproved.iterator(); i.hasNext();) {
			String fileRecord = (String) i.next();
			File f = new File(FileSource.extractName(fileRecord));
			if (f != null) {
				f.delete();
			}
		}
		if (improved.isEmpty()) {
			return false;
		}
		// The recovery file is rewritten with only the chosen records; postWindowOpen then opens
		// it through FileOpenTask.
		LineFileWriter writer = new LineFileWriter(recoveryFile, improved);
		writer.execute();
		return true;
	}

	/**
	 * Prefers the path part of a record and falls back to its name part when FileSource finds no
	 * path. The label provider uses the same rule to pick its text.
	 */
	private File resolveFile(String fileUri) {
		String path = FileSource.extractPath(fileUri);
		if (path == null) {
			path = FileSource.extractName(fileUri);
		}
		return new File(path);
	}

	/**
	 * Gives "editor title - product name" when a page has an active editor; otherwise just the
	 * product name, or "" if no product is defined. For example, editor "Plan" in product "App"
	 * gives "Plan - App". It also records the editor title in lastTitle.
	 */
	private String computeWindowTitle() {
		IWorkbenchPage activePage = this.getWindowConfigurer().getWindow()
				.getActivePage();
		IEditorPart editor = null;
		if (activePage != null) {
			editor = activePage.getActiveEditor();
		}
		String ret = null;

		// try a product name
		IProduct product = Platform.getProduct();
		if (product != null) {
			ret = product.getName();
		}
		// if no product name
		if (ret == null) {
			ret = ""; //$NON-NLS-1$
		}
		if (activePage != null && editor != null) {
			lastTitle = editor.getTitle();
			ret = lastTitle + " - " + ret; //$NON-NLS-1$
		}
		return ret;
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		// Kept so postWindowCreate can publish its contributions and postWindowClose can dispose
		// them.
		actionBarAdvisor = new MainActionBarAdvisor(configurer);
		return actionBarAdvisor;
	}

	public void runStandardAction() {
		new NewEmptyMapAction(getWindowConfigurer().getWindow()).run();
	}

	@Override
	public void postWindowCreate() {
		// createActionBarAdvisor must have run first, or actionBarAdvisor is null here. The
		// contributions are stored on the shell under "globleActions" so code holding only the
		// shell can reach them.
		this.shell = getWindowConfigurer().getWindow().getShell();
		shell.setData("globleActions", //$NON-NLS-1$	
			actionBarAdvisor.getContributions());
		super.postWindowCreate();
	}

	/**
	 * Each page, perspective and editor-part event that can change the active editor calls
	 * trackActiveEditor. Activation and bring-to-top are filtered to editor references, while any
	 * part close triggers it.
	 */
	private void addListeners(IWorkbenchWindowConfigurer configurer) {
		configurer.getWindow().addPageListener(new IPageListener() {
			@Override
			public void pageActivated(IWorkbenchPage page) {
				trackActiveEditor();
			}

			@Override
			public void pageClosed(IWorkbenchPage page) {
				trackActiveEditor();
			}

			@Override
			public void pageOpened(IWorkbenchPage page) {
			}
		});
		configurer.getWindow().addPerspectiveListener(new PerspectiveAdapter() {
			@Override
			public void perspectiveActivated(final IWorkbenchPage page,
					IPerspectiveDescriptor perspective) {
				trackActiveEditor();
			}

			@Override
			public void perspectiveDeactivated(final IWorkbenchPage page,
					IPerspectiveDescriptor perspective) {
				trackActiveEditor();
			}

			@Override
			public void perspectiveSavedAs(final IWorkbenchPage page,
					IPerspectiveDescriptor oldPerspective,
					IPerspectiveDescriptor newPerspective) {
				trackActiveEditor();
			}
		});
		configurer.getWindow().getPartService()
				.addPartListener(new PartListenerAdapter() {
					@Override
					public void partActivated(IWorkbenchPartReference partRef) {
						if (partRef instanceof IEditorReference) {
							trackActiveEditor();
						}
					}

					@Override
					public void partBroughtToTop(
							IWorkbenchPartReference partRef) {
						if (partRef instanceof IEditorReference) {
							trackActiveEditor();
						}
					}

					@Override
					public void partClosed(IWorkbenchPartReference partRef) {
						trackActiveEditor();
					}
				});
	}

	public void openFile(String fileName) {
		EditorOpener fop = new EditorOpener(getWindowConfigurer().getWindow());
		fop.openPath(fileName, false);
	}

	private void showStartupDialog() {
		// Deferred with asyncExec so the dialog opens after postWindowOpen has returned.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				WelcomeDialog dialog = new WelcomeDialog(
						getWindowConfigurer().getWindow());
				dialog.open();
			}
		});
	}

	@Override
	public void postWindowClose() {
		// Disposes the contributions placed on the shell and stops auto-save before the platform's
		// own close handling.
		actionBarAdvisor.getContributions().dispose();
		autoSaveTimer.cancel();
		super.postWindowClose();
	}

	@Override
	public void postWindowOpen() {
		// Brings the window to the front before any restore dialog opens over it.
		shell.setActive();
		shell.forceActive();
		// Recover from last workbook
		File recoveryFile = MapConstants.getTemplateStore().getOpeningFile();
		boolean isModifiedAfterCrash = offerCrashRestore(recoveryFile,
				MapConstants.getTemplateStore().getOpenedFile());
		// Sets the shared default undo capacity from the UNDO_LIMIT preference before any file is
		// opened below.
		AbstractHistory.defaultCapacity = Activator.getDefault().getPluginPreferences().getInt(
				"UNDO_LIMIT"); //$NON-NLS-1$

		String fileOnArgs = recoveryStore.getLaunchPath();
		// Either a launch file or a successful restore skips the welcome dialog. The welcome
		// dialog appears only when neither applies and WELCOME_ON_STARTUP is set.
		if (fileOnArgs != null || isModifiedAfterCrash) {
			openFile(fileOnArgs);
			recoveryStore.setLaunchPath(null);
		} else if (Activator.getDefault().getPluginPreferences().getBoolean(
				"WELCOME_ON_STARTUP")) { //$NON-NLS-1$
			showStartupDialog();
		}
		// Opens what the recovery file lists, passing true for both FileOpenTask flags; auto-save
		// starts only after this.
		FileOpenTask recoveryTask = new FileOpenTask(recoveryFile, true, true);
		recoveryTask.executeIn(getWindowConfigurer().getWindow());
		autoSaveTimer.run();
	}

	@Override
	public void preWindowOpen() {
		super.preWindowOpen();
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		Rectangle z = Display.getCurrent().getClientArea();
		configurer.setInitialSize(new Point(z.width, z.height));
		configurer.setShowMenuBar(true);
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		configurer.setShowProgressIndicator(true);
		// Listeners are added before the window opens, so the first editor activation already
		// updates the title.
		addListeners(configurer);
	}

	/**
	 * Calls setTitle only when the computed title differs from the current one.
	 */
	private void updateTitle() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		String oldTitle = configurer.getTitle();
		String newTitle = computeWindowTitle();
		if (!newTitle.equals(oldTitle)) {
			configurer.setTitle(newTitle);
		}
	}

	/**
	 * Moves titleListener from the previous active editor to the new one and refreshes the title.
	 * The evaluation request comes before the early return, so it runs on every tracked event,
	 * even when the editor is unchanged.
	 */
	private void trackActiveEditor() {
		IWorkbenchWindow window = getWindowConfigurer().getWindow();
		// File > Close Others (the platform's handler) is enabled by an expression on the window alone: check it again
		window.getService(IEvaluationService.class).requestEvaluation(ISources.ACTIVE_WORKBENCH_WINDOW_NAME);
		IEditorPart editor = null;
		IWorkbenchPage activePage = window.getActivePage();
		if (activePage != null) {
			editor = activePage.getActiveEditor();
		}
		if (editor == activeEditor) {
			return;
		}

		if (activeEditor != null) {
			activeEditor.removePropertyListener(titleListener);
		}
		activeEditor = editor;
		if (editor != null) {
			editor.addPropertyListener(titleListener);
		}
		updateTitle();
	}

	/**
	 * Drops the close button from the shell style and shows only an OK button, so the dialog is
	 * closed by confirming a selection.
	 */
	private final class RestoreSelectionDialog extends ListSelectionDialog {
		private RestoreSelectionDialog(Shell shell, Object input,
				IStructuredContentProvider contentProvider,
				ILabelProvider labelProvider, String message) {
			super(shell, input, contentProvider, labelProvider, message);
			setShellStyle(getShellStyle() & ~SWT.CLOSE);
		}

		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, IDialogConstants.OK_ID,
					IDialogConstants.OK_LABEL, true);
		}
	}

	private final class EditorTitleListener implements IPropertyListener {
		@Override
		public void propertyChanged(Object source, int property) {
			// Reacts only to title changes, and only when the active editor's title text differs
			// from lastTitle.
			if (property == IEditorPart.PROP_TITLE) {
				if (activeEditor != null) {
					String newTitle = activeEditor.getTitle();
					if (!lastTitle.equals(newTitle)) {
						updateTitle();
					}
				}
			}
		}
	}

	/**
	 * Does nothing while AUTO_SAVE is off. Otherwise it sets the period to AUTO_SAVE_TIME minutes
	 * in milliseconds (5 gives 5 * 60000 = 300000). It then saves each dirty MindMapEditor in the
	 * active page whose input has a file; maps without a file are skipped.
	 */
	private class AutoSaveTask implements Runnable {
		@Override
		public void run() {
			Preferences preferences = Activator.getDefault()
					.getPluginPreferences();
			if (preferences.getBoolean("AUTO_SAVE")) { //$NON-NLS-1$
				autoSaveTimer
						.setPeriod(preferences
								.getInt("AUTO_SAVE_TIME") //$NON-NLS-1$
								* 60000);
				IEditorPart[] editors = getWindowConfigurer().getWindow()
						.getActivePage().getDirtyEditors();
				for (int i = 0; i < editors.length; i++) {
					if (editors[i] instanceof MindMapEditor) {
						MindMapEditor editor = (MindMapEditor) editors[i];
						MindMapEditorInput input = (MindMapEditorInput) editor
								.getEditorInput();
						if (input.getFile() != null) {
							editor.doSave(new NullProgressMonitor());
						}
					}
				}
			}
		}
	}

	/**
	 * Shows a record's path when it has one. Otherwise it fills the untitled-workbook pattern with
	 * the named file's last-modified time, formatted by the default DateFormat. Non-String
	 * elements get the default label.
	 */
	private final class RecoveryLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			if (element instanceof String) {
				String recoveryFileName = (String) element;
				String reopen = FileSource.extractPath(recoveryFileName);
				if (reopen == null) {
					String fileName = FileSource.extractName(recoveryFileName);
					File f = new File(fileName);
					return String
							.format(
									AppMessages.ApplicationWorkbenchWindowAdvisor_UntitledWorkbook,
									DateFormat.getInstance().format(
											new Time(f.lastModified())));
				}
				return reopen;
			}
			return super.getText(element);
		}
	}

}
