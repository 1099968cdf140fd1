/*
 * Shows a topic input as an editor page inside a multi-page editor and keeps the page title equal
 * to the input's text. attach hooks one listener on the notifier of the input's owner topic and
 * one on the input's own notifier, and both simply re-run layoutPage. dispose unhooks the same two
 * listener instances before the base cleanup. createViewer builds the page's EditorHost and,
 * whenever the editor model reports a tool change, activates a context named by the new tool's
 * label and refreshes the contributor's selection actions. The input is cast both to
 * TopicStyleHolder and to TopicNode, so it must be of both types.
 */
package cn.telnevia.Object.editor;

import cn.telnevia.app.editors.MindMapContributor;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.context.ContextActivator;
import cn.telnevia.new_.context.EditorPage;
import cn.telnevia.new_.context.ModelListener;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.editor.event.GraphicalEventDispatcher;
import cn.telnevia.editor.tool.Tool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class MindMapPageEditor extends EditorPage {

    private  PropertyChangeListener   modelListener     =new PropertyChangeListener(){
      //当模型中由于Attribute修改等导致其它属性改变时也触发更新Title等信息
      public void propertyChange(PropertyChangeEvent evt){
        layoutPage();
      }
    };
    private  PropertyChangeListener   viewerListener=new PropertyChangeListener(){
        //当viewer的View Name Zoom等修改时触发更新
        public void propertyChange(PropertyChangeEvent evt){
          layoutPage();
        }
    };

    @Override
    public void attach(MultiPageEditor editor, Object model) {
		super.attach(editor, model);
		// Both adapters are reached through getInput(), so the listeners can only be added once
		// super.attach has run.
		getModelAdapter().getNotifier().addListener(modelListener);
		getViewerAdapter().getNotifier().addListener(viewerListener);
	}


	@Override
	public  Scrollable createViewer(Composite parent, Object model) {
		EditorHost   viewer=new EditorHost();
		viewer.createControl(parent, SWT.NULL);
		// Canvas input events go through a GraphicalEventDispatcher bound to this viewer's editor
		// model.
		viewer.getCanvas().getLightweightSystem().setEventDispatcher(
		        new GraphicalEventDispatcher(viewer.getEditorModel()));
		viewer.setContents(model);


        // Runs on each tool change, so the active context and the enabled selection actions follow
        // the tool now in use.
        viewer.getEditorModel().addModelListener(new ModelListener() {
            public void onModelChanged(Tool oldTool, Tool newTool) {
                    ContextActivator.activateContext2(newTool.getLabel());
                    MindMapContributor   contributor=(MindMapContributor)
                       getEditor().getEditorSite().getActionBarContributor();
                     // The site's action bar contributor may be absent; in that case only the
                     // context is switched.
                     if(contributor!=null){
                         contributor.updateSelectionActions(getViewer().getSelection());
                     }
            }
        });

		return viewer;
	}

    /**
     * @see cn.telnevia.new_.context.EditorPage#dispose()
     */
    @Override
    public void dispose() {
      // The same listener instances added in attach are removed here, before the base page is
      // disposed.
      getModelAdapter().getNotifier().removeListener(modelListener);
      getViewerAdapter().getNotifier().removeListener(viewerListener);
      super.dispose();
    }

    /**
     * @see cn.telnevia.new_.context.EditorPage#fillContextMenu(org.eclipse.jface.action.IMenuManager)
     */
    @Override
    protected void fillContextMenu(IMenuManager menu) {
      super.fillContextMenu(menu);
      getContributor().fillContextMenu(menu);
    }

    protected MindMapContributor   getContributor(){
        return (MindMapContributor)getEditor().getEditorSite().getActionBarContributor();
    }
	protected MindMapEditor  getMindMapEditor(){
		return (MindMapEditor)getEditor();
    }
	protected TopicStyleHolder   getViewerAdapter(){
	    return (TopicStyleHolder)getInput();
    }
	protected TopicNodeBase   getModelAdapter(){
      return getViewerAdapter().getOwnerTopic();
    }

    public Object getAdapter(Class adapter) {

        // Classes are compared by identity, so a subclass or interface of these types gets null,
        // as does any other class.
        if(adapter==TopicStyleHolder.class)
              return getViewerAdapter();
        if(adapter==TopicNodeBase.class)
              return getModelAdapter();
        return null;
    }
    public  void   layoutPage(){
     	// The title comes from getTextOrDefault, so a topic with no text of its own still gives
     	// the page a title.
     	this.setTitle(((TopicNode)getInput()).getTextOrDefault());
    }

}
