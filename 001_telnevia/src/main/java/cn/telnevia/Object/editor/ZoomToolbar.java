/*
 * Adds a toolbar to the top-right of a multi-page editor's tab folder, holding a filter control, a
 * zoom percentage label, zoom-out, a zoom slider, zoom-in and actual-size buttons. The three
 * buttons store a command code under ZOOM_BAR_KEY, and clicking one passes that code to a command
 * of the current page's editor model. The slider maps positions to zoom in two linear pieces that
 * meet at 0 for zoom 1.0, and moving it sets the zoom on the bound ViewNode. Each page change
 * rebinds the toolbar to the new page's root view node, syncs the slider and label, and points the
 * filter controller at the page's EditorHost. zoomListener keeps the slider and label in step when
 * the zoom changes from elsewhere.
 */
package cn.telnevia.Object.editor;

import cn.telnevia.Object.editor.tool.MindMapNormalContext;
import cn.telnevia.Object.filter.FilterToolItemController;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.new_.colorpicker.DefaultRenderer;
import cn.telnevia.new_.colorpicker.ItemRenderer;
import cn.telnevia.new_.colorpicker.MatchEntry;
import cn.telnevia.new_.colorpicker.SearchListener;
import cn.telnevia.new_.colorpicker.SliderControl;
import cn.telnevia.new_.colorpicker.ViewNode;
import cn.telnevia.new_.colorpicker.ViewportListener;
import cn.telnevia.new_.colorpicker.ZoomEvent;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.context.Scrollable;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ZoomToolbar {

    public static  final int          ICON_SIZE         =12;

    public static  final String ZOOM_BAR_KEY="KEY_ZOOM_BAR";


    public static    ImageDescriptor zoomInIcon=null;
    public static    ImageDescriptor zoomOutIcon=null;
    public static    ImageDescriptor actualSizeIcon=null;

    /**
     * Each icon descriptor is looked up once and then held in a static field, which every toolbar
     * shares.
     */
    public static ImageDescriptor  getZoomInIcon(){
        if(zoomInIcon==null){
            zoomInIcon=ImageRegistry2.getImageDescriptor("zoomin_small.gif");
        }
        return zoomInIcon;
    }
    public static ImageDescriptor  getZoomOutIcon(){
      if(zoomOutIcon==null){
          zoomOutIcon=ImageRegistry2.getImageDescriptor("zoomout_small.gif");
      }
      return zoomOutIcon;
    }
    public static ImageDescriptor  getActualSizeIcon(){
        if(actualSizeIcon==null){
            actualSizeIcon=ImageRegistry2.getImageDescriptor("actualsize_small.gif");
        }
        return actualSizeIcon;
    }


	private    MultiPageEditor             editor=null;
	/**
	 * Null until the first page change, so the slider range and the slider-to-zoom mapping are
	 * only valid after setZoomManager has run.
	 */
	private    ViewNode          zoomManager  =null;


	private    SliderControl         zoomSlider=null;

    private    CLabel             zoomLabel =null;
    private    FilterToolItemController     filterController=null;

    /*
     * 当zoomManager问主动发生变化时调用，更新状态
     */
    private   ViewportListener      zoomListener =new ViewportListener(){
        public void onViewportChanged(ZoomEvent event, double oldZoom, double newZoom) {
              zoomSlider.setSelection(zoomToSlider(newZoom));
              updateZoomLabel(newZoom);
    }
    };
    /**
     * 放大、缩小和实际大小按钮的监听器
     */
    private   SelectionListener     zoomButtonListener=new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                  // Every zoom button stores its code as an Integer under ZOOM_BAR_KEY, so this
                  // unboxing has a value to read.
                  int zoomCommand=(Integer)e.widget.getData(ZOOM_BAR_KEY);
                  // The command is taken from the page current at click time, so the buttons act
                  // on whichever page is showing.
                  MindMapNormalContext       commandAction=(MindMapNormalContext)getMultiPageEditor()
                                         .getCurrentPage().getViewer().getEditorModel()
                                         .getCommand(1);
                  commandAction.handleAction(zoomCommand);
            }
    };
    public  ZoomToolbar(MultiPageEditor editor){
    	this.editor=editor;
    	createToolbar();
    	//用于动态改变toolbar内容的
    	editor.addPageChangedListener(new IPageChangedListener(){
    		public void pageChanged(PageChangedEvent event){
    			Scrollable   innerViewer=getMultiPageEditor()
    			                                .getCurrentPage().getViewer();
    			// The zoom manager must be rebound first, because the following lines read the
    			// zoom from it.
    			setZoomManager(innerViewer.getEditorModel().getRootViewNode());
    		    double   zoom=zoomManager.getZoom();
    			zoomSlider.setSelection(zoomToSlider(zoom));
    			updateZoomLabel(zoom);

            // Only an EditorHost viewer has a marker filter, so for other viewers the filter
            // controller keeps its previous owner.
            if(innerViewer instanceof EditorHost){
                  EditorHost delegated=(EditorHost)innerViewer;
                  filterController.setOwner(delegated);
                  filterController.setFilterState(delegated.getMarkerFilter());
            }
    		}
    	});
    }
    public  MultiPageEditor  getMultiPageEditor(){
    	return editor;
    }


    private  void   createToolbar(){
        CTabFolder    tabFolder =this.editor.getContainerFolder();
        // The toolbar is a child of the tab folder itself, so it can be placed in the folder's
        // top-right corner below.
        ToolBar       toolbar   =new ToolBar(tabFolder,SWT.FLAT|SWT.RIGHT);
        CLabel        sliderLabel=null;
        new ToolItem(toolbar,SWT.SEPARATOR);
        //new Box Filter
        ToolItem      item      =null;
        filterController=new FilterToolItemController(toolbar,editor);
        filterController.setIconSize(ICON_SIZE);

        new ToolItem(toolbar,SWT.SEPARATOR);
        item      =new ToolItem(toolbar,SWT.SEPARATOR);

        zoomLabel =new CLabel(toolbar,SWT.NULL);
        zoomLabel.setText("100%");

        item.setControl(zoomLabel);
        // The label's slot is sized from its width showing "100%", plus 10 pixels.
        item.setWidth(zoomLabel.computeSize(SWT.DEFAULT,SWT.DEFAULT,true).x+10);

        //zoom out   -
        item=new ToolItem(toolbar,SWT.NULL);
        item.setToolTipText(Messages.EditorMiniToolbar_ZoomOut);
        item.setData(ZOOM_BAR_KEY,Integer.valueOf(12));
        item.setImage(getZoomOutIcon().createImage());
        item.addSelectionListener(zoomButtonListener);

        //zoom slider
        zoomSlider=new SliderControl();
        zoomSlider.createControl(toolbar,SWT.HORIZONTAL);
        // The constructor calls this method before any zoom manager exists, so the range is first
        // set later, in setZoomManager.
        if(zoomManager!=null){
            zoomSlider.setMaximum(zoomToSlider(zoomManager.getMaxZoom()));
            zoomSlider.setMinimum(zoomToSlider(zoomManager.getMinZoom()));
        }

        zoomSlider.setRenderer(createRenderer());
        zoomSlider.setSelection(0);
        zoomSlider.addSelectionListener(new SearchListener(){
            public void onSelected(MatchEntry entry){
                   // The entry index is taken as the slider position. The label then shows the
                   // zoom the manager reports after setZoom, not the computed value.
                   double zoom=sliderToZoom(entry.index);
                   zoomManager.setZoom(zoom);
                   updateZoomLabel(zoomManager.getZoom());
            }
        });

        //add slider to toolbar
        item=new ToolItem(toolbar,SWT.SEPARATOR);
        item.setControl(zoomSlider.getControl());
        // The slider is placed in a separator item so it can live in the toolbar, with a fixed
        // width of 66 pixels.
        item.setWidth(66);

        //zoom in 放大因子 +
        item=new ToolItem(toolbar,SWT.NULL);
        item.setToolTipText(Messages.EditorMiniToolbar_ZoomIn);
        item.setData(ZOOM_BAR_KEY,Integer.valueOf(11));
        item.setImage(getZoomInIcon().createImage());
        item.addSelectionListener(zoomButtonListener);

        //zoom to actual size
        item=new ToolItem(toolbar,SWT.NULL);
        item.setToolTipText(Messages.EditorMiniToolbar_ActualSize);
        item.setData(ZOOM_BAR_KEY,Integer.valueOf(13));
        item.setImage(getActualSizeIcon().createImage());
        //add listener
        item.addSelectionListener(zoomButtonListener);


        // The tab height is set to the toolbar's preferred height so the toolbar fits in the tab
        // row.
        tabFolder.setTabHeight(toolbar.computeSize(SWT.DEFAULT,SWT.DEFAULT).y);
        tabFolder.setTopRight(toolbar,SWT.RIGHT);
    }

    //[-maximum,0) -->[minimum, 1.0]
    //(0,maximum] -->[1.0, maximum]
    private double    sliderToZoom(int slidePos){
        // Positive positions add 1% each, e.g. 50 gives 1.5. With maximum zoom 4.0 and minimum
        // 0.25 the scale is 400, so -100 gives 0.75 and -300 gives 0.25.
        if(slidePos>=0){
            return 1.0+slidePos/100.0;
        }else{
            return 1.0-(-slidePos)/getSliderScale();
        }
    }
    private int   zoomToSlider(double zoom){
        if(zoom>=1.0){
                // The int cast cuts off the fraction, e.g. 1.257 gives 25. With maximum zoom 4.0
                // and minimum 0.25 the slider spans -300 to 300.
                return (int)((zoom-1.0)*100.0);
        }else{
                return -(int)((1.0-zoom)*getSliderScale());
        }
    }
    private double     getSliderScale(){
        // Makes the negative side as many steps long as the positive side; needs a zoom manager
        // and a minimum zoom below 1.0.
        return (zoomManager.getMaxZoom()-1.0)*100/(1.0-zoomManager.getMinZoom());
    }

    //interfaced for external invoke
    public   void   updateZoomLabel(double newZoom){
    	// The percentage is rounded to the nearest whole number, e.g. 1.256 is shown as 126%.
    	int  percent=Math.round((float)newZoom*100.0f);
    	zoomLabel.setText(Integer.toString(percent)+"%");
    }

    private ItemRenderer       createRenderer(){
        return new DefaultRenderer();
    }
    public  void   setZoomManager(ViewNode zoomManager){
        // Binding the same manager again returns at once, so its listener is not added twice.
        if(this.zoomManager==zoomManager )
               return;
        //clear old binding
        if(this.zoomManager!=null){
            this.zoomManager.removeViewportListener(this.zoomListener);
        }
        this.zoomManager=zoomManager;
        //after clear
        if(zoomManager!=null){
             zoomManager.addViewportListener(this.zoomListener);
             // The slider does not exist yet while the toolbar is being built, so the range is
             // only set when it does.
             if(zoomSlider!=null){
             zoomSlider.setMaximum(zoomToSlider(zoomManager.getMaxZoom()));
             zoomSlider.setMinimum(zoomToSlider(zoomManager.getMinZoom()));
             }
        }
    }
}
