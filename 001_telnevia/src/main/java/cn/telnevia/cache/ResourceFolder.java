/*
 * Maintains a named set of resource locations and loads each one, through a subclass hook, into a
 * map from key to loaded object. The constructor registers a built-in folder under the install
 * location (or inside the plugin bundle) and a user folder if one exists, then loads every entry.
 * Subclasses define how a location becomes an object. The user-folder helpers resolve names
 * relative to getUserDir, which creates that folder the first time it is needed.
 */
package cn.telnevia.cache;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.archive.FileUtils;
import cn.telnevia.app.Activator;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public abstract class ResourceFolder {
	
	/**
	 * A location to load; the bundle is null for entries added with addEntry, and loadFromBundle
	 * then receives null.
	 */
	public static class Entry {
		public Bundle bundle;
		public String path;
		public String key;
		
		public Entry(String key, Bundle bundle, String path) {
			super();
			this.key = key;
			this.bundle = bundle;
			this.path = path;
		}
		
		public Entry(String key, String path) {
			this(key, null, path);
		}
	}
	
	/**
	 * Kept in registration order; loadEntries walks it in order, so a later entry with the same
	 * key replaces the earlier resource.
	 */
	private List<Entry> entries = new ArrayList<>();
	private Map<String, Object> resources = new HashMap<>();
	
	private String name;//folder name
	/**
	 * Null when no user folder existed at construction; getUserDir fills it in lazily.
	 */
	private File userDir;
	
	public ResourceFolder(String name) {
		this.name = name;
		
		//驻留在Eclipse主程序中的default
		try {
			// The built-in folder is <install>/<name>/telnevia, so the name "templates" gives
			// <install>/templates/telnevia.
			URL installURL = Platform.getInstallLocation().getURL();
			URL fileURL = FileLocator.toFileURL(installURL);
			File builtinDir = new File(new File(MapConstants.getUrlPath(fileURL), name), "telnevia");
			
			// Falls back to the same relative path inside the Activator's bundle, turned into a
			// local file URL.
			if (!builtinDir.exists()) {
				URL bundleURL = FileLocator.find(Activator.getDefault().getBundle(), new Path(name + "/" + "telnevia"), null);
				fileURL = FileLocator.toFileURL(bundleURL);
				builtinDir = new File(MapConstants.getUrlPath(fileURL));
			}
			
			addEntry("telnevia", builtinDir.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//user
		userDir = new File(MapConstants.getTemplateStore().resolveFile(name), "user");
		// Only an existing directory is registered, so a missing user folder adds no "user"
		// resource.
		if (userDir.exists() && userDir.isDirectory()) {
			addEntry("user", userDir.getAbsolutePath());
		}
		else {
			userDir = null;
		}
		
		//加工
		loadEntries();
	}
	
	public void addEntry(String key, String path) {
		entries.add(new Entry(key, path));
	}
	
	public void addBundleEntry(String key, Bundle bundle, String path) {
		entries.add(new Entry(key, bundle, path));
	}
	
	/**************************Folders********************************************************/
	
	public String getName2() {
		return name;
	}
	
	/**
	 * Creates the folder on first call when it was missing; the result of mkdirs is not checked.
	 */
	public File getUserDir() {
		if (userDir == null) {
			userDir = new File(MapConstants.getTemplateStore().resolveFile(name), "user");
			userDir.mkdirs();
		}
		
		return userDir;
	}
	
	/**
	 * Each entry goes to loadFromBundle with its own bundle; loadFromPath is not called here.
	 * Entries added after construction load only when this runs again.
	 */
	public void loadEntries() {
		for (Entry entry : entries) {
			Object resource = loadFromBundle(entry.bundle, entry.path);
			resources.put(entry.key, resource);
		}
	}

	/**************************Files********************************************************/
	
	public abstract Object loadFromBundle(Bundle bundle, String path);
	
	public abstract Object loadFromPath(String path);
	
	public abstract void loadFolder(File folder) throws Exception;
	
	/**
	 * Getting the user folder may create it; exceptions from the subclass are printed, not
	 * rethrown.
	 */
	public void loadUserFiles() {
		try {
			loadFolder(getUserDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies into the location subfolder of the user folder under a name made unique there. An
	 * IOException is printed and the target path is still returned.
	 */
	public String importFile(String location, String fromPath) {
		File fromFile = new File(fromPath);
		File to = FileUtils.createUniqueFile(new File(getUserDir(), location), fromFile.getName());
		
		try {
			de.schlichtherle.io.File.cp(fromFile, to);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return to.getAbsolutePath();
	}
	
	/**
	 * The file is removed only when the JVM exits, and its resource stays in the map.
	 */
	public void scheduleDelete(String path) {
		File file = new File(path);
		file.deleteOnExit();
	}
	
	public Object getResource(String key) {
		return resources.get(key);
	}
	
	/**
	 * Returns the live map, so caller changes affect getResource.
	 */
	public Map<String, Object> getResources() {
		return resources;
	}

	public void ensureFolder(String location) {
		File toCreate = new File(getUserDir(), location);
		if (!toCreate.exists()) {
			toCreate.mkdirs();
		}
	}
	
	public void deleteEntry(String location2) {
		File deleteFile = new File(getUserDir(), location2);
		FileUtils.deleteRecursively(deleteFile);
	}
	
	/**
	 * Both names are relative to the user folder; the result is that of File.renameTo.
	 */
	public boolean renameEntry(String location2, String newName) {
		File curFile = new File(getUserDir(), location2);
		File renameFile = new File(getUserDir(), newName);
		return curFile.renameTo(renameFile);
	}
	
	public boolean hasEntry(String location2) {
		File f = new File(getUserDir(), location2);
		if (f.exists()) {
			return true;
		}
		else {
			return false;
		}
	}
}
