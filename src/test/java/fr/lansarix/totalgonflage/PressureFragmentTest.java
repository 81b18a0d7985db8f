/*
 * Tests the pressure tab's chained spinners against the local web service. Choosing a brand loads
 * the models, a model loads the types, and so on down to the dimension. The tests check the four
 * pressures shown, the toasts and dialogs when the service fails or finds nothing, and the help
 * popin. lookUp and chooseTheCar are shared with the result screen's tests.
 */
package fr.lansarix.totalgonflage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PressureFragmentTest {

	/** Brand, model, type and dimension chosen on the pressure tab, then "show pressures": the result screen. */
	static ResponsePressureFragment lookUp(TabsFragmentActivity activity) {
		Screens.click(chooseTheCar(activity), R.id.buttonShowPressions);
		return (ResponsePressureFragment) Screens.top(activity);
	}

	/** Brand, model, type and dimension chosen on the pressure tab: the form. */
	static View chooseTheCar(TabsFragmentActivity activity) {
		View form = Screens.top(activity).getView();
		choose(form, R.id.spinnerBrand, "Citroën");
		choose(form, R.id.spinnerModel, "C3");
		choose(form, R.id.spinnerType, "1.4 HDi 70");
		choose(form, R.id.spinnerDimension, "185/60 R15");
		return form;
	}

	static void choose(View form, int spinnerId, String item) {
		Spinner spinner = (Spinner) form.findViewById(spinnerId);
		// Every spinner after the brand must already have been enabled by the choice before it,
		// which proves the chain loaded.
		assertTrue(spinner.isEnabled() || spinnerId == R.id.spinnerBrand);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				// A selection starts the next list's load in the background, so this waits for it
				// before the next spinner is used.
				Screens.settle();
				return;
			}
		}
		// Fails when the item is missing from the spinner, usually because its list never loaded.
		fail(item + " is not offered");
	}

	@Test
	public void theChosenCarsFourPressuresShow() throws Exception {
		Screens.startServer();
		TabsFragmentActivity activity = Screens.tab(0);
		View form = Screens.top(activity).getView();
		// The button stays off until all four spinners have a choice and pressures have come back.
		assertFalse(form.findViewById(R.id.buttonShowPressions).isEnabled());

		View result = lookUp(activity).getView();
		assertEquals("2.4", Screens.text(result, R.id.pavv));
		assertEquals("2.2", Screens.text(result, R.id.arv));
		assertEquals("2.6", Screens.text(result, R.id.avc));
		assertEquals("2.9", Screens.text(result, R.id.arc));
		assertEquals(View.VISIBLE, result.findViewById(R.id.buttonSave).getVisibility());
		// The form is hidden under the result screen, not removed.
		assertFalse(form.isShown());
	}

	@Test
	public void aServiceThatDoesNotAnswerGivesTheToast() throws Exception {
		Screens.stopServer();
		TabsFragmentActivity activity = Screens.tab(0);
		assertEquals("Le webservice ne répond pas", ShadowToast.getTextOfLatestToast());
		// When the brand list cannot load, the spinner holds a single entry.
		assertEquals(1, ((Spinner) Screens.top(activity).getView().findViewById(R.id.spinnerBrand)).getCount());

		// Once pressures came for one dimension, a failed lookup for another leaves none to show.
		Screens.startServer();
		// A new activity is needed here because the first one started while the server was down.
		View form = chooseTheCar(Screens.tab(0));
		assertTrue(form.findViewById(R.id.buttonShowPressions).isEnabled());
		Screens.stopServer();
		ShadowToast.reset();
		choose(form, R.id.spinnerDimension, "175/65 R14");
		assertEquals("Le webservice ne répond pas", ShadowToast.getTextOfLatestToast());
		// The pressures from the earlier dimension are dropped, so show pressures turns off again.
		assertFalse(form.findViewById(R.id.buttonShowPressions).isEnabled());
	}

	@Test
	public void anEmptyAnswerGivesTheNoResultDialog() throws Exception {
		Screens.startServer();
		PressureFragment form = (PressureFragment) Screens.top(Screens.tab(0));
		// Sets the brand directly and runs the model load as an inner task of this form, so the
		// service answers with an empty list and no spinner needs driving.
		form.currentBrand = "Marque inconnue";
		form.new LoadModels().execute();
		Screens.settle();
		assertEquals("Aucun résultat", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// With no models, the model spinner stays off and the chain stops there.
		assertFalse(form.getView().findViewById(R.id.spinnerModel).isEnabled());
	}

	@Test
	public void aHelpButtonShowsThePopinAndATapHidesIt() throws Exception {
		Screens.startServer();
		View form = Screens.top(Screens.tab(0)).getView();
		View popin = form.findViewById(R.id.popinPressure);
		assertEquals(View.INVISIBLE, popin.getVisibility());
		Screens.click(form, R.id.buttonHelp3);
		assertEquals(View.VISIBLE, popin.getVisibility());
		popin.performClick();
		assertEquals(View.INVISIBLE, popin.getVisibility());
	}
}
