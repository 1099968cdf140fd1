/*
 * Opens the template-extraction wizard for the map shown in the active mind map editor. run takes
 * the viewer of that editor's current page and makes new ScopedSettings with the same parent as
 * the default settings model. It then runs a SettingsSynchronizer over the map and those settings,
 * and opens the wizard with no parent shell.
 */
package cn.telnevia.Object.action;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.SettingsSynchronizer;
import cn.telnevia.Object.dialogs.ExtractTemplateWizard;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.new_.context.Scrollable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * (Action) Extracts a template from a map.
 */
public class ExportMapAction extends Action {

	@Override
	public void runWithEvent(Event event) {
		run();
	}

	@Override
	public void run() {
		Scrollable scrollable = getActiveMapContext();
		if (null == scrollable)
			return;

		ScopedSettings originalSettings = (ScopedSettings) MapConstants.getDefaultSettings().getModel();
		ScopedSettings settings = new ScopedSettings(originalSettings.getParent());
		SettingsSynchronizer syncer = new SettingsSynchronizer((TopicStyleHolder) scrollable.getInput(), settings);
		syncer.execute();

		SettingsSynchronizer.noop(settings);

		WizardDialog wizard = new WizardDialog(null, new ExtractTemplateWizard(settings));
		wizard.open();
	}

	/**
	 * Returns null when no editor is active or the active one is not a MindMapEditor, and run then
	 * returns without doing anything.
	 */
	private Scrollable getActiveMapContext() {
		IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor();
		if (part == null || part instanceof MindMapEditor == false)
			return null;
		return ((MindMapEditor) part).getCurrentPage().getViewer();
	}

}
