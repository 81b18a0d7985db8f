/*
 * Tests the pressure result screen, which setup reaches through the form with a real lookup. It
 * checks saving a car under a name, the empty-name toast, the limit of three stored cars, the map
 * and help buttons, and going back home.
 */
package fr.lansarix.totalgonflage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponsePressureFragmentTest {

	private TabsFragmentActivity activity;
	private View result;

	@Before
	public void openAResult() throws Exception {
		Screens.startServer();
		activity = Screens.tab(0);
		result = PressureFragmentTest.lookUp(activity).getView();
	}

	/**
	 * Opens the save dialog, types the name and confirms, then waits so the table can be read
	 * afterwards.
	 */
	private void saveAs(String name) {
		Screens.click(result, R.id.buttonSave);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.inputNameCar)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle();
	}

	@Test
	public void saveStoresTheCarAndOpensTheCarTab() {
		saveAs("Ma C3");
		List<Car> cars = Screens.storedCars();
		assertEquals(1, cars.size());
		assertEquals("Ma C3", cars.get(0).getName());
		// The stored pressures are the four the result showed, in the order avv, arv, avc, arc.
		assertEquals("2.4 2.2 2.6 2.9", cars.get(0).getAvv() + " " + cars.get(0).getArv() + " " + cars.get(0).getAvc() + " " + cars.get(0).getArc());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabsFragmentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("tab", -1));
	}

	@Test
	public void anEmptyNameStoresNothing() {
		saveAs("");
		assertEquals("Veuillez renseigner le nom du véhicule.", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.storedCars().isEmpty());
	}

	@Test
	public void threeStoredCarsAreTheLimit() {
		CarTable table = new CarTable(activity);
		table.Open();
		for (String name : new String[] { "A", "B", "C" }) {
			// Three cars stored beforehand fill the limit, so the save click shows the limit
			// message instead of the name dialog.
			table.Save(new Car(name));
		}
		table.Close();
		Screens.click(result, R.id.buttonSave);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.startsWith("Vous avez atteint la limite"));
		assertEquals(3, Screens.storedCars().size());
	}

	@Test
	public void showMapOpensTheStationTabAndHelpShowsThePopin() {
		Screens.click(result, R.id.buttonShowMap);
		// The map button restarts the tab activity on the station tab, index 1.
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("tab", -1));

		View popin = result.findViewById(R.id.popupPressureResp);
		Screens.click(result, R.id.buttonTabHelp);
		assertEquals(View.VISIBLE, popin.getVisibility());
		popin.performClick();
		assertEquals(View.INVISIBLE, popin.getVisibility());
	}

	@Test
	public void backFromAResultOfTheFormOpensAFreshHomeScreen() {
		Screens.click(result, R.id.buttonHomeResponsePressure);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Going back starts a new home screen and finishes the tab activity, so the result screen
		// is not left behind it.
		assertTrue(activity.isFinishing());
	}
}
