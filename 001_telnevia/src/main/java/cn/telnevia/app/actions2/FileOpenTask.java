package cn.telnevia.app.actions2;

import cn.telnevia.connection.FileSource;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.new_.context.MultiPageEditor;

import java.io.File;
import java.io.IOException;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Given a file listing map file paths, each on a separate line, 
 * opens each of them in an editor and deletes the file afterwards.
 * In import mode, each opened editor is marked dirty.
 *
 */
public class FileOpenTask extends LineFileLoader {
	/**
	 * Set only by executeIn; calling execute() directly leaves it null for the editor openers.
	 */
	private IWorkbenchWindow window;
	private boolean importMode;
	private boolean reveal;
	
	public FileOpenTask(File file) {
		this(file, false, false);
	}
	
	public FileOpenTask(File file, boolean importMode, boolean reveal) {
		super(file);
		this.importMode = importMode;
		this.reveal = reveal;
	}

	public void executeIn(IWorkbenchWindow window) {
		this.window = window;
		execute();
	}

	public boolean isImportMode() {
		return importMode;
	}

	public boolean isReveal() {
		return reveal;
	}

	@Override
	public void execute() {
		if (getFile().exists()) {
			super.execute();
			// The list file is deleted only after every line was processed, and only if it
			// existed.
			getFile().delete();
		}
	}

	@Override
	public void processLine(String path) {
		IEditorPart editor;
		// Temp files are parsed and opened as an in-memory map; other paths are canonicalized,
		// falling back to the absolute path.
		if (path.endsWith(MapConstants.FileType.TempFile.getExtension())) {
			MapElement map = FileSource.parse(path);
			editor = new EditorOpener(window).openMapElement(map, isReveal());
		} else {
			try {
				path = new File(path).getCanonicalPath();
			} catch (IOException e) {
				path = new File(path).getAbsolutePath();
			}
			editor = new EditorOpener(window).openPath(path, isReveal());
		}
		// Only multi-page editors are marked dirty, and only in import mode.
		if (isImportMode() && editor instanceof MultiPageEditor) {
			((MultiPageEditor)editor).markDirty();
		}
	}
}
