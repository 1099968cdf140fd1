/*
 * Loads mind map templates from a directory into a map from label to Thumbnailable. Each file with
 * the template extension becomes a TemplateFile whose styles are read by
 * MindMapArchive.loadStyles. Bundle loading ignores the bundle and treats resourcePath as a
 * filesystem path. getAllTemplates merges every loaded folder and adds the TemplateThumbnail
 * instance; the user and telnevia maps are looked up under the WorkspaceLayout folder keys.
 */
package cn.telnevia.cache;

import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.connection.TemplateThumbnail;
import cn.telnevia.connection.TemplateFile;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.Thumbnailable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.osgi.framework.Bundle;

public class TemplateLoader extends ResourceFolder {

	public TemplateLoader() {
		super("templates");
	}

	@Override
	public Object loadFromBundle(Bundle bundle, String resourcePath) {
		return loadFromPath(resourcePath);
	}

	@Override
	public Object loadFromPath(String resourcePath) {
		Map<String, Thumbnailable> thumbnails = new HashMap<String, Thumbnailable>();
		File dir = new File(resourcePath);
		File[] files = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(MapConstants.FileType.TemplateFile.getExtension());
			}
		});
		for (File file : files) {
			Thumbnailable l = new TemplateFile();
			l.setFileName(file.getAbsolutePath());
			// Up to four attempts: count goes 3→2→1→0 on the first three failures, each followed
			// by a retry; a fourth failure falls through. The template is stored even if every
			// attempt failed.
			boolean retry = true;
			int count = 3;
			while (retry) {
				try {
					MindMapArchive.loadStyles(l);
				} catch (Exception e) {
					e.printStackTrace();
					if (count-- > 0) {
						continue;
					}
				}
				retry = false;
			}
			// Templates are keyed by label, so a later file with the same label replaces an
			// earlier one.
			thumbnails.put(l.getLabel(), l);
		}
		return thumbnails;
	}

	@Override
	public void loadFolder(File resourceFolder) {
	}

	public Map<String, Thumbnailable> getAllTemplates() {
		Map<String, Thumbnailable> allTemplates = new HashMap<String, Thumbnailable>();
		for (Iterator iterator = getResources().values().iterator(); iterator.hasNext();) {
			Map template = (Map) iterator.next();
			// Folders merged later overwrite same-label entries from earlier ones.
			allTemplates.putAll(template);
		}
		Thumbnailable fi = TemplateThumbnail.getInstance();
		// Put last, so it replaces any template that has the same label.
		allTemplates.put(fi.getLabel(), fi);
		return allTemplates;
	}

	public Map<String, Thumbnailable> getUserTemplates() {
		Map<String, Thumbnailable> userTemplates = (Map<String, Thumbnailable>) getResource(WorkspaceLayout.USER_DIR);
		// Lazily stores an empty map under USER_DIR so callers can add to it.
		if (userTemplates == null) {
			userTemplates = new HashMap<String, Thumbnailable>();
			getResources().put(WorkspaceLayout.USER_DIR, userTemplates);
		}
		return userTemplates;
	}

	public Map<String, Thumbnailable> getTelneviaTemplates() {
		// Unlike getUserTemplates, this creates nothing and returns null if the folder was not
		// loaded.
		Map<String, Thumbnailable> resource = (Map<String, Thumbnailable>) getResource(WorkspaceLayout.TELNEVIA_DIR);
		return resource;
	}
}
