/*
 * A single-page JFace wizard for managing user-defined marker groups and the marker images inside
 * them. The page shows two list panels side by side: the groups held in the store's user group,
 * and the markers of whichever group is selected in the first panel. Both panels share one content
 * provider and one label provider. Edits go straight into the static group collection and the
 * marker store, which creates folders, imports files and schedules deletions. Finishing runs the
 * page's refreshAll, which disposes both panels and reloads the user files, and then refreshes
 * every markers view.
 */
package cn.telnevia.app.dialog;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.app.views.MarkersView;
import cn.telnevia.cache.MarkerLoader;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.class_.ElementGroup;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.PathImage;
import cn.telnevia.model.class_.PropertyOwner;
import cn.telnevia.new_.graphics.ImageUtil;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Wizard that owns one page and always reports a successful finish.
 */
public class AddMarkerGroupWizard extends Wizard{
	/**
	 * Page
	 */
	private AddMarkerGroupPage page;

	@Override
	public void addPages() {
		// The page field is only set here, so performFinish depends on addPages having run first.
		addPage(page = new AddMarkerGroupPage());
	}

	@Override
	public boolean performFinish() {
		// The store's user files are reloaded before the markers views refresh.
		page.refreshAll();
		MarkersView.refreshAllViews();
		return true;
	}

	private static class AddMarkerGroupPage extends WizardPage{

		/**
		 * These static fields are set once, when the class loads, and every page instance shares
		 * them.
		 */
		public static MarkerLoader store = MapConstants.getDefaultTopicData();

		public static PropertyOwner groups = store.getUserGroup();

		public static ImageDescriptor addMarkerImage = ImageRegistry2.getImageDescriptor("add_marker.gif");

		public static ImageDescriptor importImage = ImageRegistry2.getImageDescriptor("import_wiz.gif");

		public static ImageDescriptor exportImage = ImageRegistry2.getImageDescriptor("export_wiz.gif");

		/**
		 * 组列表视图
		 */
		private MarkerListPanel groupsViewer;
		/**
		 * 标记列表视图
		 */
		private MarkerListPanel markersViewer;

		/**
		 * Groups all use one icon, registered under a fixed key on first use. Markers supply their
		 * own image, scaled to 16x16.
		 */
		private ILabelProvider labelProvider = new LabelProvider(){
			@Override
			public Image getImage(Object element) {
				if(element instanceof Branch){
					return ImageUtil.getOrRegisterImage("marker_pref_group", addMarkerImage);
				}else if(element instanceof ImageProvider){
					return ((ImageProvider)element).getScaledImage(16, 16);
				}else{
					return super.getImage(element);
				}
			}

			@Override
			public String getText(Object element) {
				if(element instanceof Branch){
					return ((Branch)element).getName();
				}else if(element instanceof ImageProvider){
					return ((ImageProvider)element).getLabel();
				}else{
					return super.getText(element);
				}
			}
		};

		/**
		 * Serves both panels. A Branch input yields its children, which are the markers of a
		 * group. Any other input, such as the groups collection given to the first panel, yields
		 * every group.
		 */
		private IContentProvider contentProvider = new StructuredContentProviderBase(){
			public Object[] getElements(Object inputElement) {
				if(inputElement instanceof Branch){
					return ((Branch) inputElement).getChildren().values().toArray();
				}else{
					return groups.getProperties().values().toArray();
				}
			}
		};

		protected AddMarkerGroupPage() {
			super(DialogMessages.AddMarkerGroupWizard_AddMarker,
					DialogMessages.AddMarkerGroupWizard_AddMarker, ImageRegistry2.getTitleImage("import_wiz.png"));
		}

		@Override
		public void createControl(Composite parent) {
			Composite rootContainer = new Composite(parent, SWT.NONE);
			// Two columns, groups on the left and markers on the right; the toolbar spans both.
			GridLayout line = new GridLayout(2, false);
			line.horizontalSpacing = 30;
			rootContainer.setLayout(line);
			rootContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
			// Created first, so the toolbar takes the whole first row above the two panels.
			createToolBar(rootContainer);
			groupsViewer = new MarkerListPanel();
			groupsViewer.setTitle(DialogMessages.AddMarkerGroupWizard_MarkerGroups);
			groupsViewer.setModel(new EditHandler() {
				public void addItem() {
					// The default name uses the count plus one. For example, with 2 existing
					// groups the new group gets the MyMarkerGroup text followed by 3.
					Branch node = new ElementGroup(groups, null,
							DialogMessages.AddMarkerGroupWizard_MyMarkerGroup + (groups.getProperties().size() + 1));
					groups.getProperties().put(node.getLabel(), node);
					// Creates a store folder named after the group label; marker imports into this
					// group later use the same label.
					store.ensureFolder(node.getLabel());
					groupsViewer.refresh();
					// Selecting the new group and opening the editor lets the user rename it
					// straight away.
					groupsViewer.select(node);
					groupsViewer.editItem();
				}

				public void decorateButton(int id, Object button) {
				}

				public void moveItem(Object source, int step) {
					groups.getProperties().moveElement((Branch) source, step);
				}

				public void removeItem(Object item) {
					groups.getProperties().remove(((Branch) item).getLabel());
				}

				public void renameItem(Object item, String newTitle) {
					((Branch) item).setName(newTitle);
				}
			});
			groupsViewer.createContents(rootContainer);
			groupsViewer.setContentProvider(contentProvider);
			groupsViewer.setLabelProvider(labelProvider);
			groupsViewer.setInput(groups);
			// The selected group becomes the markers panel's input. The content provider then
			// lists its children, and getSelectedGroup reads this input back.
			groupsViewer.addSelectionListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					markersViewer.setInput(selection.getFirstElement());
				}
			});

			markersViewer = new MarkerListPanel();
			markersViewer.setTitle(DialogMessages.AddMarkerGroupWizard_Markers);
			markersViewer.setModel(new EditHandler(){
				public void addItem(){
					// Each chosen file is imported into the selected group's folder and added
					// under its key. The variable image ends up holding the last one.
					List<String> paths = ImageFileChooser.open(getShell());
					ImageProvider image = null;
					for(String path : paths){
						image = new PathImage(store.importFile(getSelectedGroup().getLabel(), path));
						getSelectedGroup().getChildren().put(image.getKey(), image);
					}
					markersViewer.refresh();
					// Inline editing opens only for a single import; with no files chosen, nothing
					// is selected.
					if(paths.size() == 1){
						markersViewer.select(image);
						markersViewer.editItem();
					}
					refreshAll();
				}

				public void decorateButton(int id, Object button){
					// The add button gets "..." appended because it opens a file chooser.
					if(id == EditHandler.ACTION_ADD){
						Button addBtn = (Button) button;
						addBtn.setText(addBtn.getText() + "...");
					}
				}

				public void moveItem(Object source, int step) {
					getSelectedGroup().getChildren().moveElement((ImageProvider)source, step);
				}

				public void removeItem(Object item) {
					// The removed marker is looked up by key, and its file path is handed to the
					// store for deletion.
					store.scheduleDelete(getSelectedGroup().getChildren().remove(((ImageProvider)item).getKey()).getPath());
				}

				public void renameItem(Object item, String newTitle) {
					((ImageProvider)item).setLabel(newTitle);
				}

				// Casts the panel's input to a group, so this relies on a group having been
				// selected first.
				Branch getSelectedGroup(){
					return (Branch) markersViewer.getInput();
				}
			});
			markersViewer.createContents(rootContainer);
			markersViewer.setContentProvider(contentProvider);
			markersViewer.setLabelProvider(labelProvider);

			setControl(rootContainer);
		}

		protected void createToolBar(Composite parent){
			ToolBar bar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
			// Separators are placed at both ends of the toolbar, around the import and export
			// items.
			new ToolItem(bar, SWT.SEPARATOR);
			GridData lineData = new GridData(GridData.FILL_HORIZONTAL);
			lineData.horizontalSpan = 2;
			bar.setLayoutData(lineData);
			ToolItem importItem = new ToolItem(bar, SWT.NONE);
			importItem.setText(DialogMessages.AddMarkerGroupWizard_Import);
			importItem.setToolTipText(DialogMessages.AddMarkerGroupWizard_ImportMarkerGroupFile);
			// A new image is created from the descriptor each time the toolbar is built.
			importItem.setImage(importImage.createImage());
			importItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event){
					// Both the import and export items run only refreshAll.
					refreshAll();
				}
			});
			ToolItem exportItem = new ToolItem(bar, SWT.NONE);
			exportItem.setText(DialogMessages.AddMarkerGroupWizard_Export);
			exportItem.setToolTipText(DialogMessages.AddMarkerGroupWizard_ExportMarkerGroupFile);
			exportItem.setImage(exportImage.createImage());
			exportItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event){
					refreshAll();
				}
			});
			new ToolItem(bar, SWT.SEPARATOR);
		}

		/**
		 * Used by performFinish, by marker adding and by both toolbar items. It disposes both
		 * panels and then reloads the user files from the store.
		 */
		public void refreshAll(){
			groupsViewer.dispose();
			markersViewer.dispose();
			store.loadUserFiles();
		}

	}
}
