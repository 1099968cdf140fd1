/*
 * Describes a map file by an optional source path and a stored name, and derives a temp file name
 * on first read when none is stored. toString writes the pair as path|name, and parse splits that
 * form at the first separator. markLoaded makes the source editable and records the file's
 * modification time when the path exists on disk.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapFileResource;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.mindmap.MapResource;
import cn.telnevia.archive.MindMapArchive;

import java.io.File;

public class FileSource extends MapFileResource implements MapElement {
	private String path = null;
	private long lastModified;
	private MapNode registry = null;
	private boolean loaded = false;
	private static final char SEPARATOR = '|';
	public FileSource() {
		super(MapConstants.FileType.TelneviaFile);
	}
	
	public MapNode getOwnerNode() {
		// Created once; copyFrom makes this file the registry's parent, and the registry's
		// getRootElement returns that parent.
		if(registry == null) {
			this.registry = new ObjectRegistry();
			this.registry.copyFrom(this);
		}
		return registry;
	}
	@Override
	public String getFileName() {
		return path;
	}

	@Override
	public void setFileName(String o) {
		this.path = o;
	}

	@Override
	public String getFileNameValue() {
		// With version 3 and label k1 the name is 3_k1 plus the temp extension, resolved in the
		// template store and cached as an absolute path.
		if(super.getFileNameValue() == null) {
			int version = MapConstants.getLastVersion();
			super.setFileNameValue(MapConstants.getTemplateStore().resolveFile(version + "_" +
					getLabel()+ MapConstants.FileType.TempFile.getExtension()).getAbsolutePath());
		}
		return super.getFileNameValue();
	}

	@Override
	public void dispose() {
		MindMapArchive.deleteContents((MapResource) this);
		super.dispose();
	}

	public boolean isEditable() {
		return loaded;
	}

	public void markLoaded() {
		this.loaded = true;
		if(path != null) {
			File f = new File(path);
			if(f.exists()) {
				setLastModified(f.lastModified());
			}
		}
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	@Override
	public String toString() {
		return path == null ? getFileNameValue() : (path + SEPARATOR + getFileNameValue());
	}

	public static MapElement parse(String input) {
		FileSource file = new FileSource();
		String path = FileSource.extractPath(input);
		if(path != null) {
			file.setFileName(path);
		}
		file.setFileNameValue(FileSource.extractName(input));
		return file;
	}

	public static String extractPath(String input) {
		int pathIndex = input.indexOf(SEPARATOR);
		// A separator at index 0 does not count, so "|x" gives no path and the name "|x"; input
		// without a separator is all name.
		return pathIndex > 0 ? input.substring(0, pathIndex) : null;
	}

	public static String extractName(String input) {
		int pathIndex = input.indexOf(SEPARATOR);
		return pathIndex > 0 ? input.substring(pathIndex + 1) : input;
	}
}
