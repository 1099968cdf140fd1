/*
 * Checks that the AUTO_NUMBERING plugin preference decides whether the central topic of a newly
 * created default map gets a "numbering" style value.
 */
package cn.telnevia.app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.telnevia.TestSupport;
import cn.telnevia.app.actions2.FirstMapCreator;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.model2.Settings;

import org.eclipse.core.runtime.Preferences;
import org.junit.Test;

public class EditPreferencesTest {

	/**
	 * Builds a fresh default map on each call, so the style read reflects the preference at that
	 * moment; returns the shape model of the first sheet's central topic.
	 */
	private static Settings newCentralTopicStyle() {
		return ((MapObject) FirstMapCreator.createDefaultMap().getOwnerNode().getChildren().get(0)).getElement()
				.getOwnerTopic().getShape().getModel();
	}

	@Test
	public void autoNumberingNumbersNewMaps() throws Exception {
		Preferences preferences = TestSupport.newPluginPreferences();
		TestSupport.newTrialWorkspace();
		assertFalse(newCentralTopicStyle().contains("numbering"));

		preferences.setValue("AUTO_NUMBERING", true);
		assertEquals("1", newCentralTopicStyle().getValue("numbering"));
	}
}
