/*
 * Checks the home screen: each of its five buttons starts the tab activity on its own tab and
 * finishes home, and the menu and the back key behave as expected.
 */
package fr.lansarix.totalgonflage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachButtonOpensItsTabAndFinishesHome() {
		// Each button's position in this array is the tab index it must send, for example
		// R.id.buttonCar at position 2 must send tab 2.
		int[] buttons = { R.id.buttonPressure, R.id.buttonStation, R.id.buttonCar, R.id.buttonEco, R.id.buttonOpinion };
		for (int tab = 0; tab < buttons.length; tab++) {
			// Each button gets a fresh home screen, because a click finishes the one it was on.
			MainActivity home = Robolectric.setupActivity(MainActivity.class);
			home.findViewById(buttons[tab]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(TabsFragmentActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(tab, started.getIntExtra("tab", -1));
			assertTrue(home.isFinishing());
		}
	}

	@Test
	public void menuAndBackEndingTheProcess() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		Menu menu = new RoboMenu(home);
		assertTrue(home.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
		home.onBackPressed();
		// The back key ends the whole process, which the shadow records instead of actually
		// killing the process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
