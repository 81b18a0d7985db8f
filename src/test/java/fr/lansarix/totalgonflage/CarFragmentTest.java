/*
 * Tests the car tab against real table rows. store writes cars straight to CarTable before the tab
 * opens. The tests then check how the list fills its three slots, how a car opens over the list
 * with its pressures, how a deletion is confirmed, and what shows when there is no car.
 */
package fr.lansarix.totalgonflage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CarFragmentTest {

	/**
	 * Stores a car whose first pressure is the given value and whose other three are fixed, so a
	 * test can tell the cars apart by avv.
	 */
	static void store(String name, String avv) {
		CarTable table = new CarTable(RuntimeEnvironment.getApplication());
		table.Open();
		Car car = new Car(name);
		car.setAvv(avv);
		car.setArv("2.0");
		car.setAvc("2.4");
		car.setArc("2.6");
		table.Save(car);
		table.Close();
	}

	@Test
	public void savedCarsListAndOpenWithTheirPressures() {
		store("Clio", "2.1");
		store("Mégane", "2.2");
		TabsFragmentActivity activity = Screens.tab(2);
		View list = Screens.top(activity).getView();
		assertEquals("Clio", Screens.text(list, R.id.labelFirstCar));
		assertEquals("Mégane", Screens.text(list, R.id.labelSecondCar));
		// Two cars fill two slots, so the third slot is turned off.
		assertFalse(list.findViewById(R.id.thirdCar).isEnabled());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.textNoCar).getVisibility());

		// The detail screen is stacked over the list in the same container, so top now returns it.
		Screens.click(list, R.id.secondCar);
		View shown = Screens.top(activity).getView();
		assertEquals("2.2", Screens.text(shown, R.id.pavv));
		assertEquals("2.6", Screens.text(shown, R.id.arc));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.buttonDelete).getVisibility());
		// A car opened from the list can be deleted but not saved again.
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.buttonSave).getVisibility());

		Screens.click(shown, R.id.buttonHomeResponsePressure);
		assertTrue(Screens.top(activity) instanceof CarFragment);
		// The list view is the same object as before the car was opened, so it was hidden and
		// shown again, not rebuilt.
		assertTrue(list.isShown());
	}

	@Test
	public void deleteAfterConfirmingRemovesTheCarAndReopensTheCarTab() {
		store("Clio", "2.1");
		TabsFragmentActivity activity = Screens.tab(2);
		Screens.click(Screens.top(activity).getView(), R.id.firstCar);
		Screens.click(Screens.top(activity).getView(), R.id.buttonDelete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Suppression", shadowOf(confirm).getTitle());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the deletion and the restart it triggers finish before the table and the started
		// intent are read.
		Screens.settle();

		assertTrue(Screens.storedCars().isEmpty());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabsFragmentActivity.class.getName(), started.getComponent().getClassName());
		// The activity restarts on the car tab rather than refreshing the list it already shows.
		assertEquals(2, started.getIntExtra("tab", -1));
	}

	@Test
	public void noSavedCarShowsThePromptAndTheFormButton() {
		TabsFragmentActivity activity = Screens.tab(2);
		View list = Screens.top(activity).getView();
		assertEquals(View.VISIBLE, list.findViewById(R.id.textNoCar).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.firstCar).getVisibility());
		Screens.click(list, R.id.buttonFormPressure);
		// The form button sends the user to the pressure tab, index 0, to look up a car.
		assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("tab", -1));
	}
}
