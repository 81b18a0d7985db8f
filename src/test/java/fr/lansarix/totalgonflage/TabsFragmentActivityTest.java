package fr.lansarix.totalgonflage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsFragmentActivityTest {

	@Test
	public void startsOnTheExtrasTabAndATabSwitchSwapsTheScreen() {
		TabsFragmentActivity activity = Screens.tab(3);
		Fragment eco = Screens.top(activity);
		assertTrue(eco instanceof EcoFragment);
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);

		tabs.setCurrentTab(2);
		Screens.settle();
		assertTrue(Screens.top(activity) instanceof CarFragment);
		assertTrue(eco.isDetached());

		tabs.setCurrentTab(3);
		Screens.settle();
		assertSame(eco, Screens.top(activity));
		assertTrue(eco.isVisible());
	}

	@Test
	public void aTabSwitchRemovesTheScreenStackedOverTheTab() {
		TabsFragmentActivity activity = Screens.tab(3);
		Screens.click(Screens.top(activity).getView(), R.id.buttonInfosEco);
		Fragment setting = Screens.top(activity);
		assertTrue(setting instanceof SettingFragment);

		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		Screens.settle();
		assertFalse(setting.isAdded());
		assertTrue(Screens.top(activity) instanceof OpinionFragment);
	}

	/**
	 * Turning the device recreates the activity. The screens stacked over a tab, now or once, go with
	 * the old activity, and the new one opens afresh on the tab.
	 */
	@Test
	public void turningTheDeviceReopensTheTabAfresh() throws Exception {
		Screens.startServer();
		CarFragmentTest.store("Clio", "2.1");
		int[][] tabsAndClicks = {
				{ 3, R.id.buttonInfosEco },
				{ 4, R.id.buttonInfosOpinion },
				{ 1, R.id.buttonParamMap, R.id.buttonMentions },
				{ 2, R.id.firstCar },
				{ 2, R.id.buttonInfosCar, R.id.buttonParamRecommandation },
		};
		for (int[] steps : tabsAndClicks) {
			TabsFragmentActivity activity = Screens.tab(steps[0]);
			for (int i = 1; i < steps.length; i++) {
				Screens.click(Screens.top(activity).getView(), steps[i]);
			}
			assertOnlyTheTab(Screens.rotate(), steps[0]);
		}

		Screens.click(PressureFragmentTest.lookUp(Screens.tab(0)).getView(), R.id.buttonInfosResponsePressure);
		assertOnlyTheTab(Screens.rotate(), 0);

		TabsFragmentActivity activity = Screens.tab(0);
		PressureFragmentTest.lookUp(activity);
		activity.onBackPressed();
		Screens.settle();
		assertOnlyTheTab(Screens.rotate(), 0);
	}

	private static void assertOnlyTheTab(TabsFragmentActivity activity, int tab) {
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.realtabcontent)).getChildCount());
		assertEquals(tab, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void eachTabsHomeButtonOpensAFreshHomeScreen() throws Exception {
		Screens.startServer();
		int[] homes = { R.id.buttonHomePressure, R.id.buttonHomeMap, R.id.buttonHomeCar, R.id.buttonHomeEco, R.id.buttonHomeOpinion };
		for (int tab = 0; tab < homes.length; tab++) {
			TabsFragmentActivity activity = Screens.tab(tab);
			Screens.click(Screens.top(activity).getView(), homes[tab]);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}
}
