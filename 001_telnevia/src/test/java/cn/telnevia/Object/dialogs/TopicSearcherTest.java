/*
 * Checks that a forward whole-word search for plan in "planet plan" skips the letters inside
 * planet and returns 7, where the second word starts.
 */
package cn.telnevia.Object.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TopicSearcherTest {

	@Test
	public void wholeWordIsFoundAfterTheSameLettersInsideALongerWord() {
		TopicSearcher searcher = new TopicSearcher(null);
		searcher.setFlag(FindOptions.FORWARD | FindOptions.WHOLE_WORD, true);
		assertEquals(7, searcher.findIndex("planet plan", "plan", searcher.startIndex("planet plan")));
	}
}
