/*
 * A base context for a tree node that derives node-level services from the node's data or from its
 * ancestors. Style comes from the data itself or from its Styled adapter. The model node and
 * editor model are found by walking up the parents until a ModelNode is reached. The figure
 * factory comes from the genre, which defaults to a named entry.
 */
package cn.telnevia.new_.editpart;

import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.M.figures.FigureFactory;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.connection.Notifier;
import cn.telnevia.model2.NodeView;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.Styled;

import org.eclipse.core.runtime.IAdaptable;

public class EditPartBase extends Notifier implements NodeContext {
	private TreeNode model = null;
	private NodeView genre = null;

	public EditPartBase(TreeNode model) {
		this.model = model;
	}

	/**
	 * Returns null when the data is neither Styled nor adaptable to Styled.
	 */
	public Settings getStyle() {
		Styled context = null;
		Object data = this.model.getData();

		if (data instanceof Styled) {
			context = (Styled) data;
		} else if (data instanceof IAdaptable) {
			context = ((IAdaptable) data).getAdapter(Styled.class);
		}

		return context == null ? null : context.getModel();
	}

	/**
	 * Recurses through each parent's context, so some ancestor must be a ModelNode; a node with
	 * none reaches a null parent and throws NullPointerException.
	 */
	public ModelNode getModelNode() {
		return this.model instanceof ModelNode ? (ModelNode) this.model
				: this.model.getParent().getContext().getModelNode();
	}

	public TreeNode getModel() {
		return this.model;
	}

	public EditorModel getModelHolder() {
		return this.getModelNode().getEditorModel();
	}

	/**
	 * Returns null when no genre is available.
	 */
	public FigureFactory getClassInfo() {
		NodeView genre = getGenre();
		return genre == null ? null : genre.getKind();
	}

	/**
	 * The default genre is looked up on the first call and cached. If the lookup yields null, it
	 * is repeated on each later call.
	 */
	public NodeView getGenre() {
		if (genre == null) {
			genre = MapConstants.getNamedEntryMap().get("telnevia.genre.defaultGenre");
		}
		return genre;
	}

	public void setGenre(NodeView genre) {
		this.genre = genre;
	}

	@Override
	public void dispose() {
		this.model = null;
		if (this.genre != null) {
			this.genre = null;
		}
		super.dispose();
	}
}
