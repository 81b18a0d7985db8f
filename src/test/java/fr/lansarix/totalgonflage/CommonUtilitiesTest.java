/*
 * Checks that displayMessage sends its text as a broadcast with DISPLAY_MESSAGE_ACTION and carries
 * it in EXTRA_MESSAGE.
 */
package fr.lansarix.totalgonflage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest {

	@Test
	public void displayMessageBroadcastsTheText() {
		Application app = RuntimeEnvironment.getApplication();
		CommonUtilities.displayMessage(app, "Inscrit");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Other broadcasts may come before this one, so only the last one is checked.
		Intent last = sent.get(sent.size() - 1);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, last.getAction());
		assertEquals("Inscrit", last.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}
}
