/*
 * Contract for the per-user workspace directory. It names the start, opening, opened and version
 * files, the temp file and the template and marker folders, and it covers tracking of open map
 * elements and recently used workbooks. It also creates scratch directories for exporting,
 * importing and printing. The TELNEVIA_DIR and USER_DIR names also serve as keys for loaded
 * resources in the loaders.
 */
package cn.telnevia.cache;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.io.File;

public interface WorkspaceLayout {

	public static final String START_SUFFIX = ".start";
	public static final String OPENING_SUFFIX = ".opening";
	public static final String OPENED_SUFFIX = ".opened";
	public static final String VERSION_SUFFIX = ".version";

	/**
	 * Built from the temp-file type's extension, so it changes if that extension changes.
	 */
	public static final String TEMP_FILE_NAME = "temp" + MapConstants.FileType.TempFile.getExtension();

	public static final String TEMPLATES_DIR = "templates";
	public static final String MARKERS_DIR = "markers";
	public static final String TELNEVIA_DIR = "telnevia";
	public static final String USER_DIR = "user";

	public String getBaseDir();

	public File resolveFile(String baseName);

	public UsedWorkbookList getFileTracker();

	public void register(MapElement l, String oldHash);

	public void unregister(MapElement l);

	public boolean isOpenFile(String fileName);

	public File getOpeningFile();

	public File getStartFile();

	public File getOpenedFile();

	public File getVersionFile();

	public File getTempFile();

	public TopicNodeBase getRootNode();

	public String createExportDir(String baseName);

	public String createImportDir(String baseName);

	public String createPrintDir();

}
