/*
 * Process-wide singleton holding shared UI resources for the mind map editor: the clipboard
 * handler, a lazily built color palette, outline content and label providers, topic icons and a
 * log console. Each lazy getter creates its object on the first call and returns the same one
 * afterwards, so callers share one palette, one provider pair and one console. Helpers also build
 * SWT menu items from JFace actions, fill menus and tool bars from contribution managers, and save
 * open editors. The outline providers flatten a topic tree into a list and map each element kind
 * to a text and an icon.
 */
package cn.telnevia.app.ui;

import cn.telnevia.Object.clipboard.ClipboardHandler;
import cn.telnevia.Object.clipboard.CopyImageHandler;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicNodeBase.TopicType;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.colorpicker.ColorPalette;
import cn.telnevia.new_.graphics.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;

/**
 * TelneviaUI编辑器用的各种资源
 */
public class UiResources {

	/**
	 * Created when the class loads; getInstance always returns this object.
	 */
	private static UiResources instance = new UiResources();

	/**
	 * Set once in the constructor to a CopyImageHandler and never replaced here.
	 */
	private ClipboardHandler model = null; // 目前用复制图片的模式吧

	private ColorPalette colorPalette = null; // 用的调色板

	private IStructuredContentProvider contentProvider = null;

	private ILabelProvider labelProvider = null;
	
	/**
	 * Icon descriptors are static and shared; images are made from them through ImageUtil under
	 * fixed keys.
	 */
	public static ImageDescriptor outlineFileImage = ImageRegistry2.imageDescriptor("outline_file.gif");

	public static ImageDescriptor outlineMapImage = ImageRegistry2.imageDescriptor("outline_map.gif");

	public static ImageDescriptor topicImage = ImageRegistry2.imageDescriptor("topic.gif");

	public static ImageDescriptor centralTopicImage = ImageRegistry2.imageDescriptor("central.gif");

	public static ImageDescriptor mainTopicImage = ImageRegistry2.imageDescriptor("main.gif");

	public static ImageDescriptor floatingTopicImage = ImageRegistry2.imageDescriptor("floating.gif");
	
	/**
	 * Created and registered with the console manager on the first getConsole call.
	 */
	private MessageConsole console = null;
	
	// 使用单件
	private UiResources() {
		model = new CopyImageHandler();
	}
	
	public static UiResources getInstance() {
		return instance;
	}

	/**
	 * 目前用的复制，粘贴模式
	 */
	public ClipboardHandler getModel() {
		return model;
	}
	
	public ColorPalette getColorPalette() {
		if (colorPalette == null) {
			// Exactly 30 colors are added below, in this order, each with its localized name.
			colorPalette = new ColorPalette(30, 5, 6);
			colorPalette.addColorValue(0x000000, UiMessages.InternalTelneviaUI_Black);
			colorPalette.addColorValue(0xff0000, UiMessages.InternalTelneviaUI_Red);
			colorPalette.addColorValue(0xffff00, UiMessages.InternalTelneviaUI_Yellow);
			colorPalette.addColorValue(0x00ff00, UiMessages.InternalTelneviaUI_Green);
			colorPalette.addColorValue(0x0000ff, UiMessages.InternalTelneviaUI_Blue);
			colorPalette.addColorValue(0xff00ff, UiMessages.InternalTelneviaUI_Purple);
			colorPalette.addColorValue(0x404040, UiMessages.InternalTelneviaUI_DarkGray);
			colorPalette.addColorValue(0x800000, UiMessages.InternalTelneviaUI_DarkRed);
			colorPalette.addColorValue(0x808000, UiMessages.InternalTelneviaUI_DarkYellow);
			colorPalette.addColorValue(0x008000, UiMessages.InternalTelneviaUI_DarkGreen);
			colorPalette.addColorValue(0x000080, UiMessages.InternalTelneviaUI_DarkBlue);
			colorPalette.addColorValue(0x800080, UiMessages.InternalTelneviaUI_DarkPurple);
			colorPalette.addColorValue(0x808080, UiMessages.InternalTelneviaUI_Gray);
			colorPalette.addColorValue(0xff9d96, UiMessages.InternalTelneviaUI_Rose);
			colorPalette.addColorValue(0xffa500, UiMessages.InternalTelneviaUI_Orange);
			colorPalette.addColorValue(0xffe76d, UiMessages.InternalTelneviaUI_Lemon);
			colorPalette.addColorValue(0x32CD32, UiMessages.InternalTelneviaUI_LimeGreen);
			colorPalette.addColorValue(0x40E0D0, UiMessages.InternalTelneviaUI_Turquoise);
			colorPalette.addColorValue(0xc0c0c0, UiMessages.InternalTelneviaUI_LightGray);
			colorPalette.addColorValue(0xcd853f, UiMessages.InternalTelneviaUI_Copper);
			colorPalette.addColorValue(0xb27737, UiMessages.InternalTelneviaUI_GoldenOlive);
			colorPalette.addColorValue(0xfbfad8, UiMessages.InternalTelneviaUI_Beige);
			colorPalette.addColorValue(0x9eb0ce, UiMessages.InternalTelneviaUI_Sapphire);
			colorPalette.addColorValue(0xce94ba, UiMessages.InternalTelneviaUI_Lavender);
			colorPalette.addColorValue(0xffffff, UiMessages.InternalTelneviaUI_White);
			colorPalette.addColorValue(0x7b5b40, UiMessages.InternalTelneviaUI_Khaki);
			colorPalette.addColorValue(0x739e73, UiMessages.InternalTelneviaUI_ForestGreen);
			colorPalette.addColorValue(0x667a8c, UiMessages.InternalTelneviaUI_AntiqueBlue);
			colorPalette.addColorValue(0x6b00a2, UiMessages.InternalTelneviaUI_Indigo);
			colorPalette.addColorValue(0x9d6b84, UiMessages.InternalTelneviaUI_Violet);
		}
		return colorPalette;
	}

    /**
     * Builds one SWT menu item that copies the action's text, image and enabled state at call
     * time; later changes to the action are not reflected.
     */
    public void addMenuItem(final IAction action, Menu menu) {
        int code = 0;
        // Check box, radio and push styles map to the matching SWT styles; any other style, such
        // as a drop-down, leaves the style bits at 0.
        if (action.getStyle() == IAction.AS_CHECK_BOX) {
            code = SWT.CHECK;
        }
        if (action.getStyle() == IAction.AS_RADIO_BUTTON) {
            code = SWT.RADIO;
        }
        if (action.getStyle() == IAction.AS_PUSH_BUTTON) {
            code = SWT.PUSH;
        }

        MenuItem item = new MenuItem(menu, code);
        item.setText(action.getText());

        ImageDescriptor imageDescriptor = action.getImageDescriptor();
        if (imageDescriptor != null) {
            // A new Image is created from the descriptor on every call.
            item.setImage(imageDescriptor.createImage());
        }

        item.setEnabled(action.isEnabled());

        // Selecting the item runs the action directly and ignores the selection event.
        item.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                action.run();
            }
        });
    }

	/**
	 * 用menu填充
	 * 
	 * @param menuManager
	 * @param parent
	 */
	public void fillMenu(IMenuManager menuManager, Menu parent) {
		// Index -1 makes each item append itself after the existing menu entries, keeping the
		// manager's order.
		IContributionItem[] items = menuManager.getItems();
		for (IContributionItem item : items) {
			item.fill(parent, -1);
		}
	}

	/**
	 * 填充工具条
	 * 
	 * @param manager
	 * @param parent
	 */
	public void fillToolBar(IToolBarManager manager, ToolBar parent) {
		// Explicit increasing indexes place items at positions 0, 1, 2 and so on, in the manager's
		// order.
		int index = 0;
		IContributionItem[] items = manager.getItems();
		for (IContributionItem item : items) {
			item.fill(parent, index++);
		}
	}

	/**
	 * Saves every editor in the active page of each workbench window, passing a progress monitor
	 * that reports nothing.
	 */
	public void saveAllEditors() {
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (IWorkbenchWindow window : windows) {
			IWorkbenchPage page = window.getActivePage();
			IEditorReference[] editors = page.getEditorReferences();
			for (IEditorReference editor : editors) {
				// getEditor(false) does not restore editors that were never opened, so those
				// return null and are skipped.
				IEditorPart activeEditor = editor.getEditor(false);
				if (activeEditor != null)
					try {
						// Each save is wrapped so that one failing editor only prints its stack
						// trace and the remaining editors still get saved.
						activeEditor.doSave(new NullProgressMonitor());
					} catch (Throwable e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	
	/**
	 * Gives outline elements their text and icon, checking topic, style holder, map file and
	 * thumbnail in that order and falling back to LabelProvider's default.
	 */
	private static class MindMapLabelProvider extends LabelProvider {
		public String getText(Object element) {
			if (element instanceof TopicNodeBase) {
				TopicNodeBase topic = (TopicNodeBase) element;
				String note = topic.getTitle();
				// An untitled topic shows its topic type's label instead.
				if (note == null)
					note = topic.getTopicType().getLabel();
				return note;
			} else if (element instanceof TopicStyleHolder) {
				TopicStyleHolder holder = (TopicStyleHolder) element;
				String text = holder.getText();
				// Without its own text, the holder is treated as a TopicNode for its default text.
				if (text == null)
					text = ((TopicNode) holder).getTextOrDefault();
				return text;
			}
			else if (element instanceof MapElement) {
				String fileName = ((MapElement)element).getFileName();
				// A map with a null or empty file name is shown as Workbook; otherwise only the
				// last path part is shown, so /tmp/plans/trip.map shows as trip.map.
				if (fileName == null || "".equals(fileName)) //$NON-NLS-1$
				    return "Workbook"; //$NON-NLS-1$
				return new File(fileName).getName();
			}
			else if (element instanceof Thumbnailable) {
				return ((Thumbnailable)element).getIconData().getTitle();
			}
			else
				return super.getText(element);
		}

		public Image getImage(Object element) {
			if (element instanceof TopicNodeBase) {
				TopicType topicType = ((TopicNodeBase)element).getTopicType();
				// Images are cached under the topic type's enum name, so all topics of one type
				// share one image.
				return ImageUtil.getOrRegisterImage(topicType.name(), imageFor(topicType));
			}
			else if (element instanceof TopicStyleHolder)
			    return ImageUtil.getOrRegisterImage("MindMap", outlineMapImage); //$NON-NLS-1$
			else if (element instanceof MapElement)
			    return ImageUtil.getOrRegisterImage("TelneviaFile", outlineFileImage); //$NON-NLS-1$
			else if (element instanceof Thumbnailable)
			    return ((Thumbnailable)element).getImage();
			else
				return super.getImage(element);
		}
		
		/**
		 * Central, main and floating topics get their own icons; every other type uses the plain
		 * topic icon.
		 */
		private ImageDescriptor imageFor(TopicType topicType) {
			if (topicType == TopicType.CentralTopic)
				return centralTopicImage;
			if (topicType == TopicType.MainTopic)
				return mainTopicImage;				
			else if (topicType == TopicType.FloatingTopic)
				return floatingTopicImage;
			else
				return topicImage;
		}
	}
	
	
	/**
	 * Supplies a flat list of topics for a viewer; it keeps no state, so dispose and inputChanged
	 * have nothing to do.
	 */
	private static class MindMapContentProvider implements IStructuredContentProvider {

		public void dispose() {
			
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}

		public Object[] getElements(Object inputElement) {
			// A style holder is listed starting from its owner topic and a topic from itself; any
			// other input yields null.
			if (inputElement instanceof TopicStyleHolder)
				return collectTopics(((TopicStyleHolder)inputElement).getOwnerTopic(), new ArrayList<TopicNodeBase>()).toArray();
			else if (inputElement instanceof TopicNodeBase) {
				return collectTopics((TopicNodeBase)inputElement, new ArrayList<TopicNodeBase>()).toArray();
			} else
			    return null;
		}
		
		/**
		 * Adds master and then, depth first, each child subtree in child order. Example: a root
		 * with children A (which has child A1) and B gives [root, A, A1, B].
		 */
		private List<TopicNodeBase> collectTopics(TopicNodeBase master, List<TopicNodeBase> list) {
			list.add(master);
			for (TopicNodeBase topic : master.getChildTopics())
				collectTopics(topic, list);
			return list;
		}
		
	}
	
	public IStructuredContentProvider getContentProvider() {
		if (contentProvider == null)
		    contentProvider = new MindMapContentProvider();
		return contentProvider;
	}
	
	public ILabelProvider getLabelProvider() {
		if (labelProvider == null)
		    labelProvider = new MindMapLabelProvider();
		return labelProvider;
	}

	/**
	 * Registering only on creation keeps the console manager from receiving the same console
	 * twice.
	 */
	public MessageConsole getConsole() {
		if (console == null) {
			console = new MessageConsole(UiMessages.InternalTelneviaUI_LogConsoleTitle, ImageRegistry2.imageDescriptor("smartmode_co.gif"));			 //$NON-NLS-1$
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] {console});
		}
		return console;
	}
	
}
