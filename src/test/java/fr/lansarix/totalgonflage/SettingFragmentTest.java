/*
 * Tests the info screen opened from the eco tab and the mentions opened from it. Each screen is
 * stacked over the one that opened it, and its back buttons remove it and show that same screen
 * again. Sharing goes out through chooser, email and SMS intents.
 */
package fr.lansarix.totalgonflage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The info screen, the legal mentions and the eco screen that opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	private TabsFragmentActivity activity;
	private Fragment eco;

	@Before
	public void openTheEcoTab() {
		activity = Screens.tab(3);
		// The eco fragment is kept so the tests can check that the same instance comes back.
		eco = Screens.top(activity);
	}

	private Fragment openInfo() {
		Screens.click(eco.getView(), R.id.buttonInfosEco);
		return Screens.top(activity);
	}

	@Test
	public void ecoInfoOpensTheInfoScreenOverIt() {
		Fragment info = openInfo();
		assertTrue(info instanceof SettingFragment);
		// The eco screen is hidden under the info screen, not removed.
		assertTrue(eco.isHidden());
	}

	@Test
	public void bothBackButtonsShowTheScreenThatOpenedIt() {
		// Each loop reopens the info screen, since the previous back press removed it.
		for (int back : new int[] { R.id.buttonParamRecommandation, R.id.buttonHomeRecommandation }) {
			Fragment info = openInfo();
			Screens.click(info.getView(), back);
			assertFalse(info.isAdded());
			assertSame(eco, Screens.top(activity));
			assertTrue(eco.isVisible());
		}
	}

	@Test
	public void sharing() {
		View info = openInfo().getView();
		Screens.click(info, R.id.buttonFacebook);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, so the text is read from the inner intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Télécharge gratuitement"));

		Screens.click(info, R.id.buttonEmail);
		// Email also goes through a chooser, which is why its text is read from the wrapped
		// intent.
		Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("J'ai découvert l'application"));

		Screens.click(info, R.id.buttonSms);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// SMS opens the messaging app directly, with its text in the sms_body extra rather than
		// through a chooser.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("Télécharge comme moi"));
	}

	@Test
	public void theMentionsShowTheirTextAndBothButtonsComeBack() {
		Fragment info = openInfo();
		for (int back : new int[] { R.id.buttonHomeMention, R.id.buttonParamMention }) {
			Screens.click(info.getView(), R.id.buttonMentions);
			Fragment mentions = Screens.top(activity);
			assertTrue(mentions instanceof MentionsFragment);
			WebView text = (WebView) mentions.getView().findViewById(R.id.webViewMention);
			// The mentions text is loaded into the web view as data, and this checks for a heading
			// in it.
			assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("2.Préambule"));

			Screens.click(mentions.getView(), back);
			// Coming back gives the very same info screen, so it can open the mentions again on
			// the next loop.
			assertSame(info, Screens.top(activity));
			assertTrue(info.isVisible());
		}
	}
}
