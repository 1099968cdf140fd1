/*
 * Implements the workspace under a base directory that defaults to .mango/.telnevia in the user's
 * home. Open map elements are kept in a lazily created observable list whose listener starts the
 * repeating task when the first element is added and cancels it when the list empties. That task
 * writes each open element's resource directory. register and unregister update the list and pass
 * a "+" or "-" prefixed description of the element to MapConstants.copyFileTo with the opened
 * file. The temp tree is created once, written out, and its file is scheduled for deletion at
 * exit.
 */
package cn.telnevia.cache;

import cn.telnevia.archive.RepeatingTask;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.mindmap.connection.ConnectionUtils;
import cn.telnevia.connection.RootFile;
import cn.telnevia.connection.Topic;
import cn.telnevia.mindmap.KeyValuePair;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.SheetPart;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.observable.ChangeEvent;
import cn.telnevia.observable.ChangeListener;
import cn.telnevia.observable.ObservableArrayList;
import cn.telnevia.observable.ObservableListApi;

import java.io.File;

public class WorkspaceManager implements WorkspaceLayout {

	private String baseDir;
	private ObservableListApi<MapElement> openFiles;
	private UsedWorkbookList fileTracker;
	private SheetPart tempTree;
	private RepeatingTask cleanupScheduler;

	public WorkspaceManager() {
		baseDir = null;
		fileTracker = null;
		// The task only calls cleanupStaleFiles; the openFiles listener starts and cancels it.
		cleanupScheduler = new RepeatingTask(10000, 60000, new Runnable() {
			@Override
			public void run() {
				cleanupStaleFiles();
			}
		});
	}

	public void cleanupStaleFiles() {
		// One element failing to write is printed, and the loop continues with the rest.
		for (MapElement l : getOpenFiles()) {
			try {
				MindMapArchive.writeResourceDir(l);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public ObservableListApi<MapElement> getOpenFiles() {
		if (openFiles == null) {
			openFiles = new ObservableArrayList<MapElement>();
			/*
			 * 当 openFiles 从空变非空时，启动定期保存打开文件的任务。 当 openFiles 从非空变空时，停止该任务。
			 */
			openFiles.addListener(new ChangeListener.NoOpChangeListener<MapElement>() {
				@Override
				public void afterAdd(ChangeEvent<MapElement> e) {
					// A size of 1 after an add means the list has just gone from empty to
					// non-empty.
					if (openFiles.size() == 1) {
						cleanupScheduler.run();
					}
				}

				@Override
				public void afterRemove(ChangeEvent<MapElement> e) {
					if (openFiles.size() == 0) {
						cleanupScheduler.cancel();
					}
				}
			});
		}
		return openFiles;
	}

	public String getBaseDir() {
		if (baseDir == null) {
			baseDir = new File(new File(new File(System.getProperty("user.home")), ".mango"), ".telnevia")
					.getAbsolutePath();
		}
		return baseDir;
	}

	/**
	 * Must be called before the first getBaseDir to replace the default; resolveFile always reads
	 * the current value.
	 */
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public File resolveFile(String baseName) {
		return new File(getBaseDir(), baseName);
	}

	public UsedWorkbookList getFileTracker() {
		if (fileTracker == null) {
			fileTracker = new UsedWorkbookList();
		}
		return fileTracker;
	}

	public void register(MapElement l, String oldHash) {
		if (l == null) {
			return;
		}

		// Only elements that have a file name go into the recent list, paired with the supplied
		// hash.
		if (l.getFileName() != null) {
			KeyValuePair lpp = new KeyValuePair(l.getFileName(), oldHash);
			getFileTracker().addRecent(lpp);
		}

		// The contains check keeps each element in the list once, so the listener fires only on a
		// real first add.
		if (!getOpenFiles().contains(l)) {
			getOpenFiles().add(l);
		}

		File startUp = getOpenedFile();
		MapConstants.copyFileTo(startUp, "+" + l.toString());
	}

	public void unregister(MapElement l) {
		if (l == null) {
			return;
		}

		getOpenFiles().remove(l);

		File startUp = getOpenedFile();
		MapConstants.copyFileTo(startUp, "-" + l.toString());
	}

	public File getOpeningFile() {
		return resolveFile(OPENING_SUFFIX);
	}

	public File getStartFile() {
		return resolveFile(START_SUFFIX);
	}

	public File getOpenedFile() {
		File startUp = resolveFile(OPENED_SUFFIX);
		// Deletion at exit is scheduled only when the file does not yet exist; a file that already
		// exists is left alone.
		if (!startUp.exists()) {
			startUp.deleteOnExit();
		}
		return startUp;
	}

	public File getTempFile() {
		File tempFile = resolveFile(TEMP_FILE_NAME);
		if (!tempFile.exists()) {
			tempFile.deleteOnExit();
		}
		return tempFile;
	}

	public boolean isOpenFile(String resourcePath) {
		for (MapElement l : getOpenFiles()) {
			// A null path never matches any open element.
			if (resourcePath != null && resourcePath.equals(l.getFileName())) {
				return true;
			}
		}
		return false;
	}

	public String createExportDir(String baseName) {
		int count = 0;
		// Tries random names until one does not exist. The count check comes after each try, so it
		// throws after 1001 existing names.
		while (true) {
			count++;
			String decoratedBaseName = "EXPORT_" + ConnectionUtils.randomId() + "_TO_" + baseName;
			File tempDir = new File(getBaseDir(), decoratedBaseName);
			if (!tempDir.exists()) {
				tempDir.mkdirs();
				return tempDir.getAbsolutePath();
			}
			if (count > 1000) {
				throw new IllegalArgumentException("Temp directory cannot be created.");
			}
		}
	}

	public String createImportDir(String baseName) {
		int count = 0;
		while (true) {
			count++;
			String decoratedBaseName = "IMPORT_" + ConnectionUtils.randomId() + "_FROM_" + baseName;
			File tempDir = new File(getBaseDir(), decoratedBaseName);
			if (!tempDir.exists()) {
				tempDir.mkdirs();
				return tempDir.getAbsolutePath();
			}
			if (count > 1000) {
				throw new IllegalArgumentException("Temp directory cannot be created.");
			}
		}
	}

	public String createPrintDir() {
		int count = 0;
		while (true) {
			count++;
			String dirName = "PRINT_" + ConnectionUtils.randomId();
			File tempDir = new File(getBaseDir(), dirName);
			if (!tempDir.exists()) {
				tempDir.mkdirs();
				return tempDir.getAbsolutePath();
			}
			if (count > 1000) {
				throw new IllegalArgumentException("Temp directory cannot be created.");
			}
		}
	}

	public SheetPart getTempTree() {
		if (tempTree == null) {
			// A leftover temp file is deleted before the tree is written to the same path.
			File tempFile = resolveFile(TEMP_FILE_NAME);
			if (tempFile.exists()) {
				tempFile.delete();
			}
			tempTree = new RootFile("TELNEVIA_TEMP");
			tempTree.setFileName(tempFile.getAbsolutePath());
			try {
				MindMapArchive.writeResourceDir(tempTree);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The temp tree file is removed when the JVM exits.
			new File(tempTree.getFileName()).deleteOnExit();
		}
		return tempTree;
	}

	public TopicNodeBase getRootNode() {
		// Each call builds a new Topic over the same temp tree container.
		Topic root = new Topic(getTempTree().getContainer());
		return root;
	}

	public File getVersionFile() {
		return resolveFile(VERSION_SUFFIX);
	}

}
