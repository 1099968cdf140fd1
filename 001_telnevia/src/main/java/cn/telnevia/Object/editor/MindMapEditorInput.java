package cn.telnevia.Object.editor;

import cn.telnevia.app.Activator;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.connection.FileSource;
import cn.telnevia.mindmap.MapElement;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of a mind map editor: a workbook document and the file it is saved in.
 */
public class MindMapEditorInput implements IEditorInput {

	private MapElement document;

	private String filePath;

	public MindMapEditorInput(MapElement document) {
		this.document = document;
		this.filePath = document.getFileName();
		// Documents that are not editable are read from their archive here; editable ones are
		// taken as they are.
		if (!document.isEditable()) {
			load();
		}
	}

	public MindMapEditorInput(String path) {
		this.document = new FileSource();
		this.document.setFileName(path);
		this.filePath = path;
		// Close the archive first, so that the file is read as it is now on disk (reload after a change)
		MindMapArchive.cleanup(document);
		load();
	}

	private void load() {
		try {
			MindMapArchive.load(document);
		}
		catch (Exception e) {
			Activator.logError("Loading files", e); //$NON-NLS-1$
		}
	}

	public MapElement getDocument() {
		return document;
	}

	public MapElement getMap() {
		return document;
	}

	public MapElement getMapModel() {
		return document;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getPath() {
		return filePath;
	}

	public File getFile() {
		// Null when no path is set.
		return filePath == null ? null : new File(filePath);
	}

	/**
	 * Changing the path changes equals and hashCode, so an input held in a hash-based collection
	 * must be taken out before this call and put back after it.
	 */
	public void setFileName(String fileName) {
		this.filePath = fileName;
	}

	public boolean exists() {
		return filePath != null && new File(filePath).exists();
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		if (filePath != null) {
			return new File(filePath).getName();
		}
		// Without a path the name is taken from the first child of the document's owner node,
		// which must then exist.
		return document.getOwnerNode().getChildren().first().getElement().getOwnerTopic().getTitle();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return filePath != null ? filePath : getName();
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return null;
	}

	public void dispose() {
		document.dispose();
	}

	/** Inputs of one file are equal, so that opening it again shows the editor already open on it. */
	@Override
	public boolean equals(Object other) {
		return other == this || (filePath != null && other instanceof MindMapEditorInput
				&& filePath.equals(((MindMapEditorInput) other).filePath));
	}

	@Override
	public int hashCode() {
		// Inputs without a path use the identity hash, matching equals, which makes them equal
		// only to themselves.
		return filePath == null ? System.identityHashCode(this) : filePath.hashCode();
	}
}
