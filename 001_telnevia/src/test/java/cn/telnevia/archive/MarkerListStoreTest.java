/*
 * Creates a user marker group holding one marker imported from a PNG, saves it as a marker
 * package, removes the group and its folder, and loads the package back. The imported group must
 * have the same label and name, and its marker must keep its key and label and point to a file on
 * disk. A new MarkerLoader must also find the marker among the user groups.
 */
package cn.telnevia.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.telnevia.TestSupport;
import cn.telnevia.cache.MarkerLoader;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.ElementGroup;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.PathImage;
import cn.telnevia.model.class_.PropertyOwner;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

public class MarkerListStoreTest {

	@Test
	public void exportedMarkerPackageIsImported() throws Exception {
		TestSupport.useSystemPropertiesAsPlatform();
		File workspace = TestSupport.newTrialWorkspace();
		MarkerLoader store = MapConstants.getDefaultTopicData();
		PropertyOwner groups = store.getUserGroup();
		// MarkerPreferencePage: a new group, a marker added to it from an image file
		Branch group = new ElementGroup(groups, null, "Mine");
		groups.getProperties().put(group.getLabel(), group);
		// Created before importFile, which takes the group label as the destination of the copied
		// image.
		store.ensureFolder(group.getLabel());
		File image = new File(getClass().getResource("/markers/telnevia/priority-1.png").toURI());
		ImageProvider marker = new PathImage(store.importFile(group.getLabel(), image.getAbsolutePath()));
		marker.setLabel("First");
		marker.setParent(group);

		File xmp = new File(workspace, "mine" + MapConstants.FileType.MarkerPackageFile.getExtension());
		MarkerListStore.saveMarkerLists(Collections.singletonList(group), xmp.getAbsolutePath(), false);
		// With the group removed from the store and its folder deleted, everything checked
		// afterwards must come from the package.
		groups.getProperties().remove(group.getLabel());
		store.deleteEntry(group.getLabel());
		MarkerListStore.loadMarkerLists(xmp.getAbsolutePath());

		Branch imported = groups.getProperties().get(group.getLabel());
		assertEquals("Mine", imported.getName());
		// The marker is looked up by its original key, so the import must keep marker keys
		// unchanged.
		ImageProvider importedMarker = imported.getChildren().get(marker.getKey());
		assertEquals("First", importedMarker.getLabelText());
		assertTrue(new File(importedMarker.getPath()).isFile());

		// the user markers the next start reads
		Branch reloaded = new MarkerLoader().getUserGroup().getProperties().get(group.getLabel());
		assertEquals("First", reloaded.getChildren().get(marker.getKey()).getLabelText());
	}
}
