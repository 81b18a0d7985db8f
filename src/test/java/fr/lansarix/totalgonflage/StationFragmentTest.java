package fr.lansarix.totalgonflage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StationFragmentTest {

	private TabsFragmentActivity activity;

	private static ShadowLocationManager locations(boolean networkOn) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(manager);
		shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, networkOn);
		return shadow;
	}

	private static Location at(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** The station tab, after a first network fix at the heart of Paris. */
	private View openInParis() throws Exception {
		Screens.startServer();
		ShadowLocationManager shadow = locations(true);
		activity = Screens.tab(1);
		shadow.simulateLocation(at(48.8566, 2.3522));
		Screens.settle();
		return Screens.top(activity).getView();
	}

	private List<View> markers() {
		ViewGroup map = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		List<View> markers = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof ImageView) {
				markers.add(map.getChildAt(i));
			}
		}
		return markers;
	}

	private void search(View screen, String place) {
		EditText edit = (EditText) screen.findViewById(R.id.editSearch);
		edit.setText(place);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Screens.settle();
	}

	@Test
	public void stationsNearTheFirstFixShowAndTheirWindowAsksForDirections() throws Exception {
		openInParis();
		List<View> markers = markers();
		assertEquals(3, markers.size());

		markers.get(0).performClick();
		TextView window = (TextView) activity.findViewById(R.id.textViewStation);
		assertEquals("\nStation Rivoli\n12 rue de Rivoli\n75001 Paris\nTél : 0140000001", window.getText().toString());

		((View) window.getParent()).performClick();
		Intent directions = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		assertEquals("http://maps.google.com/maps?saddr=48.8566,2.3522&daddr=48.8606,2.3376", directions.getDataString());
	}

	@Test
	public void aSearchedPlaceReloadsItsStationsAndCancelComesBackToMyLocation() throws Exception {
		View screen = openInParis();
		search(screen, "lyon");
		assertEquals(2, markers().size());

		locations(true).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(48.8566, 2.3522));
		Screens.click(screen, R.id.buttonCancel);
		assertEquals("", ((EditText) screen.findViewById(R.id.editSearch)).getText().toString());
		assertEquals(3, markers().size());
	}

	@Test
	public void searchErrors() throws Exception {
		View screen = openInParis();
		search(screen, "L");
		assertEquals("Veuillez saisir un lieu valide.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		search(screen, "Atlantide");
		assertEquals("Aucun lieu ne correspond à votre recherche.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, markers().size());

		search(screen, "Besançon");
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.startsWith("Nous n'avons pas trouvé de station"));
	}

	@Test
	public void locationOffGivesTheAlert() {
		locations(false);
		activity = Screens.tab(1);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.startsWith("Votre géolocalisation n'est pas activée."));
	}

	@Test
	public void aServiceThatDoesNotAnswerGivesTheToast() {
		Screens.stopServer();
		ShadowLocationManager shadow = locations(true);
		activity = Screens.tab(1);
		shadow.simulateLocation(at(48.8566, 2.3522));
		Screens.settle();
		assertEquals("Le webservice ne répond pas", ShadowToast.getTextOfLatestToast());
		assertEquals(0, markers().size());
	}
}
