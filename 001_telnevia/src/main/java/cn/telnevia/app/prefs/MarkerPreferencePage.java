/*
 * Manages marker groups and the markers inside them, and opens wizards to import or export groups.
 * Two MarkerListPanel instances share one content provider and one label provider. The upper panel
 * lists the groups held in the static groups owner, and a selection listener feeds the selected
 * group to the lower panel as its input. Edits go through two EditHandler implementations, which
 * change the model and markerStore and then call saveMarkers to reload user files and refresh the
 * marker views. The panels are wired in a runnable that runs after createContents returns, and
 * dispose nulls them so that runnable can stop early.
 */
package cn.telnevia.app.prefs;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.app.dialog.DialogConstants;
import cn.telnevia.app.dialog.DialogMessages;
import cn.telnevia.app.dialog.EditHandler;
import cn.telnevia.app.dialog.ImportMarkerGroupWizard;
import cn.telnevia.app.dialog.MarkerExportWizard;
import cn.telnevia.app.dialog.MarkerListPanel;
import cn.telnevia.app.dialog.RetrySkipDialog;
import cn.telnevia.app.dialog.StructuredContentProviderBase;
import cn.telnevia.app.views.MarkersView;
import cn.telnevia.cache.MarkerLoader;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.class_.ElementGroup;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.PathImage;
import cn.telnevia.model.class_.PropertyOwner;
import cn.telnevia.app.dialog.ImageFileChooser;
import cn.telnevia.new_.graphics.ImageUtil;
import cn.telnevia.archive.FileUtils;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * 设置中标记组和标记的管理
 * 
 */
public class MarkerPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	public static final String prefsNodeId = "cn.telnevia.standard.prefs.marker"; //$NON-NLS-1$

	/**
	 * Static, so the store and its user group owner are fetched once, when the class loads, and
	 * are shared by every instance of the page and by both edit handlers.
	 */
	public static MarkerLoader markerStore = MapConstants.getDefaultTopicData();
	/**
	 * Its properties map, keyed by group label, is what the group panel lists and what group add,
	 * move and remove change.
	 */
	public static PropertyOwner groups = markerStore.getUserGroup();

	// 添加标记图标
	public static ImageDescriptor addMarkerIcon = ImageRegistry2
			.getImageDescriptor("add_marker.gif");

	// 导入标记组
	public static ImageDescriptor importIcon = ImageRegistry2
			.getImageDescriptor("import_wiz.gif");
	// 导出标记组
	public static ImageDescriptor exportIcon = ImageRegistry2
			.getImageDescriptor("export_wiz.gif");

	/**
	 * Upper panel; its input is groups, and its selection decides what markerViewer shows.
	 */
	private MarkerListPanel groupViewer;
	/**
	 * Lower panel; its input is the selected Branch, which getSelectedGroup reads back.
	 */
	private MarkerListPanel markerViewer;

	/**
	 * 创建页面
	 */
	@Override
	protected Control createContents(Composite parent) {
		// One instance of each provider serves both panels, since each provider branches on the
		// element type and not on the panel.
		MarkerPreferenceLabelProvider labelProvider = new MarkerPreferenceLabelProvider();
		MarkerGroupContentProvider contentProvider = new MarkerGroupContentProvider();

		// 创建页面包含的控件并设置布局
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 30;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// 工具栏
		createToolBar(composite);

		// 标记组视图
		groupViewer = new MarkerListPanel();
		groupViewer.setTitle(DialogMessages.AddMarkerGroupWizard_MarkerGroups);
		groupViewer.setModel(new MarkerGroupActions());
		groupViewer.createContents(composite);
		// 内容提供者
		groupViewer.setContentProvider(contentProvider);
		// 标签提供者
		groupViewer.setLabelProvider(labelProvider);

		// 标记视图
		markerViewer = new MarkerListPanel();
		markerViewer.setTitle(DialogMessages.AddMarkerGroupWizard_Markers);
		markerViewer.setModel(new MarkerActions());
		markerViewer.createContents(composite);
		// 内容提供者
		markerViewer.setContentProvider(contentProvider);
		// 标签提供者
		markerViewer.setLabelProvider(labelProvider);

		// 刷新标记视图
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				// dispose sets both fields to null, so a page closed before this runs wires
				// nothing.
				if (groupViewer == null || markerViewer == null) {
					return;
				}
				// 标记组视图设置输入
				groupViewer.setInput(groups);
				// 默认选中第一个标记组
				if (groupViewer.getElements() != null
						&& !groupViewer.getElements().isEmpty()) {
					// 设置选中项目
					groupViewer.select(groupViewer.getElements().get(0));
				}
				// 添加选择改变的监听器
				groupViewer.addSelectionListener(new ISelectionChangedListener() {
					/**
					 * 当标记组列表选择变化时，标记列表也相应改变
					 */
					public void selectionChanged(SelectionChangedEvent event) {
						// 获取被选中的元素
						Object e = ((IStructuredSelection) event.getSelection())
								.getFirstElement();
						// 设置输入
						markerViewer.setInput(e);
						// 添加按钮启用判断
						markerViewer.getButton(0).setEnabled(
								e != null);
					}
				});
				// 获取被选中的元素
				Object e = groupViewer.getSelectedElement();
				// With no group in the list, e is null, the marker panel gets no input and its
				// first button (add) stays disabled; the listener above applies the same rule on
				// later selection changes.
				if (e != null) {
					// 设置输入
					markerViewer.setInput(e);
				}
				// 添加按钮启用判断
				markerViewer.getButton(0).setEnabled(e != null);
			}
		});
		// Links the page control to a help context id.
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(getControl(), "cn.telnevia.help.MarkerPreferencePage");
		// 返回组成
		return composite;
	}

	public void init(IWorkbench workbench) {

	}

	/**
	 * Markers are saved and views refreshed before the base class finishes the OK handling.
	 */
	@Override
	public boolean performOk() {
		saveMarkers();
		MarkersView.refreshAllViews();
		return super.performOk();
	}

	/**
	 * Called after every edit in both handlers and from performOk; it reloads the user marker
	 * files through markerStore, then refreshes all open marker views so they show the change.
	 */
	public void saveMarkers() {
		groupViewer.dispose();
		markerViewer.dispose();
		markerStore.loadUserFiles();
		MarkersView.refreshAllViews();
	}

	/**
	 * 创建工具栏
	 * 
	 * @param parent
	 */
	protected void createToolBar(Composite parent) {
		// The toolbar holds only import and export; add, remove, move and rename go through the
		// panels and their handlers.
		ToolBar toolBar = new ToolBar(parent, SWT.RIGHT | SWT.FLAT);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		toolBar.setLayoutData(layoutData);

		// 导入按钮
		ToolItem item = new ToolItem(toolBar, SWT.NONE);
		item.setText(DialogMessages.AddMarkerGroupWizard_Import);
		item.setToolTipText(DialogMessages.AddMarkerGroupWizard_ImportMarkerGroupFile);
		// createImage builds a new SWT Image each time this toolbar is created.
		item.setImage(importIcon.createImage());
		// 设置监听器
		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				importMarkerGroups();
			}
		});

		// 导出按钮
		ToolItem eItem = new ToolItem(toolBar, SWT.NONE);
		eItem.setText(DialogMessages.AddMarkerGroupWizard_Export);
		eItem.setToolTipText(DialogMessages.AddMarkerGroupWizard_ExportMarkerGroupFile);
		eItem.setImage(exportIcon.createImage());
		eItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				exportMarkerGroups();
			}
		});
	}

	/**
	 * 导入标记组
	 */
	public void importMarkerGroups() {
		Wizard wizard = new ImportMarkerGroupWizard();
		WizardDialog dialog = new WizardDialog(null, wizard);
		// Only a confirmed import changes the lists: the group list is refreshed, its first group
		// is selected if there is one, then the marker list is refreshed.
		if (dialog.open() == Dialog.OK) {
			groupViewer.refresh();
			if (groupViewer.getElements() != null
					&& !groupViewer.getElements().isEmpty())
				groupViewer.select(groupViewer.getElements().get(0));
			markerViewer.refresh();
		}
	}

	/**
	 * 导出标记组
	 */
	public void exportMarkerGroups() {
		// No panel is refreshed after export, whatever the dialog returns.
		Wizard wizard = new MarkerExportWizard();
		WizardDialog dialog = new WizardDialog(null, wizard);
		dialog.open();
	}

	/**
	 * Clearing the panel fields lets the deferred runnable from createContents detect a disposed
	 * page.
	 */
	@Override
	public void dispose() {
		groupViewer = null;
		markerViewer = null;
		super.dispose();
	}

	/**
	 * 标记组和标记的内容提供者
	 */
	private class MarkerGroupContentProvider extends
			StructuredContentProviderBase {
		/**
		 * A Branch input, the marker panel's selected group, yields its markers; any other input,
		 * such as groups given to the group panel, yields all groups.
		 */
		@Override
		public Object[] getElements(Object element) {
			if (element instanceof Branch) {
				return ((Branch) element).getChildren().values()
						.toArray();
			}
			return groups.getProperties().values().toArray();
		}
	}

	/**
	 * 标记组和标记的标签提供者
	 */
	private class MarkerPreferenceLabelProvider extends LabelProvider {
		/**
		 * Every group shows one shared icon, looked up or registered under a fixed key; markers
		 * show their own image scaled to 16 by 16.
		 */
		public Image getImage(Object element) {
			if (element instanceof Branch) {
				return ImageUtil.getOrRegisterImage("marker_pref_group",
						addMarkerIcon);
			}
			if (element instanceof ImageProvider) {
				return ((ImageProvider) element).getScaledImage(16, 16);
			}
			return super.getImage(element);
		}

		/**
		 * Other elements fall back to LabelProvider, which uses the element's toString.
		 */
		public String getText(Object element) {
			if (element instanceof Branch) {
				return ((Branch) element).getName();
			}
			if (element instanceof ImageProvider) {
				return ((ImageProvider) element).getLabelText();
			}
			return super.getText(element);
		}
	}

	/** * 标记组编辑操作接口实现类 */
	private final class MarkerGroupActions implements EditHandler {

		/**
		 * Name example: with 3 groups, the first try is the group prefix followed by 4, and index
		 * becomes 2; if markerStore already has that entry, the next try ends in 5, and so on
		 * until an unused name is found.
		 */
		public void addItem() {
			int index = 1;
			String mgName = DialogMessages.AddMarkerGroupWizard_MyMarkerGroup
					+ (groups.getProperties().size() + (index++));
			while (markerStore.hasEntry(mgName)) {
				mgName = DialogMessages.AddMarkerGroupWizard_MyMarkerGroup
						+ (groups.getProperties().size() + (index++));
			}
			// 创建标记组元素
			Branch model = new ElementGroup(groups, null, mgName);
			// The label is both the map key and the name given to markerStore.ensureFolder, the
			// same value MarkerActions passes to importFile and removeItem passes to deleteEntry.
			groups.getProperties().put(model.getLabel(), model);
			markerStore.ensureFolder(model.getLabel());
			// The new group is selected and editItem is called on it before saving.
			groupViewer.refresh();
			groupViewer.select(model);
			groupViewer.editItem();
			saveMarkers();
		}

		public void decorateButton(int index, Object button) {
		}

		/**
		 * The item must be a Branch held in groups; offset goes straight to moveElement.
		 */
		public void moveItem(Object item, int offset) {
			groups.getProperties().moveElement((Branch) item, offset);
			saveMarkers();
		}

		/**
		 * A declined confirmation leaves the map and the store untouched; otherwise the group's
		 * label is removed from both.
		 */
		public void removeItem(Object item) {
			// 确定提示
			if (!RetrySkipDialog.openQuestion(
					MarkerPreferencePage.this.getShell(),
					DialogConstants.commonDialogTitle,
					DialogMessages.MarkerPreferencePage_ConfirmRemoveMarkerGroup)) {
				return;
			}
			groups.getProperties().remove(((Branch) item).getLabel());
			markerStore.deleteEntry(((Branch) item).getLabel());
			saveMarkers();
		}

		/**
		 * Sets the name that the label provider's getText shows, then saves.
		 */
		public void renameItem(Object item, String name) {
			((Branch) item).setName(name);
			saveMarkers();
		}

	}

	/** * 标记编辑处理类 */
	private final class MarkerActions implements EditHandler {

		/**
		 * Precondition: a group is selected, which the add button's enabling enforces. Each chosen
		 * file is imported into that group's entry in markerStore, and the returned path backs a
		 * new PathImage. That image is labelled with the file's base name and parented to the
		 * group.
		 */
		public void addItem() {
			// 文件对话框
			List<String> fileNames = ImageFileChooser
					.open(MarkerPreferencePage.this.getShell());
			// Holds only the last marker created; it is used only when exactly one file was
			// chosen, so with no files the null is never selected.
			ImageProvider marker = null;
			for (String fileName : fileNames) {
				String filePath = markerStore.importFile(getSelectedGroup()
						.getLabel(), fileName);
				marker = new PathImage(filePath);
				marker.setLabel(FileUtils.getBaseName(fileName));
				marker.setParent(getSelectedGroup());
			}
			markerViewer.refresh();
			// With several files, none is selected or edited.
			if (fileNames.size() == 1) {
				markerViewer.select(marker);
				markerViewer.editItem();
			}
			// 更新
			saveMarkers();
		}

		/**
		 * Index 0 is the add button, which opens a file dialog, so an ellipsis is appended to its
		 * text.
		 */
		public void decorateButton(int index, Object button) {
			if (index == 0) {
				Button b = (Button) button;
				b.setText(b.getText() + "...");
			}
		}

		/**
		 * Moves within the group currently shown, which is read from the marker panel's input.
		 */
		public void moveItem(Object item, int offset) {
			// 移动
			getSelectedGroup().getChildren().moveElement((ImageProvider) item,
					offset);
			saveMarkers();
		}

		public void removeItem(Object item) {
			// 确认的提示
			if (!RetrySkipDialog.openQuestion(getShell(),
					DialogConstants.commonDialogTitle,
					DialogMessages.MarkerPreferencePage_ConfirmRemoveMarker)) {
				return;
			}
			// The index is read before removal so a neighbour can be selected after refresh. For
			// example, removing the third marker (index 2) selects the one now at index 1, while
			// removing the first leaves nothing selected.
			int index = markerViewer.getElements().indexOf(item);
			ImageProvider imgPvd = ((ImageProvider) item);
			// Clearing the parent detaches the marker from its group, and its file path is handed
			// to scheduleDelete.
			imgPvd.setParent(null);
			markerStore.scheduleDelete(imgPvd.getPath());
			markerViewer.refresh();
			if (index > 0) {
				markerViewer.select(markerViewer.getElements().get(index - 1));
			}
			// 更新数据
			saveMarkers();
		}

		public void renameItem(Object item, String name) {
			((ImageProvider) item).setLabel(name);
			saveMarkers();
		}

		/**
		 * Null when no group is selected, since the listener then sets a null input.
		 */
		Branch getSelectedGroup() {
			return (Branch) markerViewer.getInput();
		}
	}
}
