/*
 * Tests the opinion form against the local web service, which writes each message it receives as
 * one tab-separated line in WebServices.EMAIL_LOG. The tests check that a valid form is posted,
 * that validation stops bad input, the error toast when the service is down or refuses, and the
 * phone button.
 */
package fr.lansarix.totalgonflage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import webservice.WebServices;

@RunWith(RobolectricTestRunner.class)
public class OpinionFragmentTest {

	private TabsFragmentActivity activity;
	private View form;

	@Before
	public void openTheForm() throws Exception {
		// Deleting the log first means each test reads only the lines it posted itself.
		Files.deleteIfExists(WebServices.EMAIL_LOG);
		activity = Screens.tab(4);
		form = Screens.top(activity).getView();
	}

	/**
	 * Fills the six text fields. Only the email and comment change between tests, because those
	 * two are what validation looks at.
	 */
	private void fill(String email, String comment) {
		((EditText) form.findViewById(R.id.inputCivility)).setText("M.");
		((EditText) form.findViewById(R.id.inputLastname)).setText("Martin");
		((EditText) form.findViewById(R.id.inputFirstname)).setText("Léon");
		((EditText) form.findViewById(R.id.inputEmail)).setText(email);
		((EditText) form.findViewById(R.id.inputPhone)).setText("0600000000");
		((EditText) form.findViewById(R.id.inputComment)).setText(comment);
	}

	@Test
	public void aValidFormIsPosted() throws Exception {
		Screens.startServer();
		fill("leon.martin@example.fr", "Très pratique");
		((CheckBox) form.findViewById(R.id.inputCheckNews)).setChecked(true);
		Screens.click(form, R.id.buttonSend);
		assertEquals("Commentaire envoyé.", ShadowToast.getTextOfLatestToast());
		List<String> received = Files.readAllLines(WebServices.EMAIL_LOG, StandardCharsets.UTF_8);
		assertEquals(List.of("civilite=M.\tnom=Martin\tprenom=Léon\temail=leon.martin@example.fr"
				+ "\ttelephone=0600000000\tdemande=Très pratique\toptin=1"), received);
	}

	@Test
	public void aBadEmailOrNoCommentIsNotSent() throws Exception {
		Screens.startServer();
		// The email has no dot after the at sign, and validation rejects it.
		fill("leon.martin@example", "Très pratique");
		Screens.click(form, R.id.buttonSend);
		assertEquals("Validation", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Clears the first dialog so the next assertion can only pass on a dialog raised by the
		// empty comment.
		ShadowAlertDialog.reset();
		fill("leon.martin@example.fr", "");
		Screens.click(form, R.id.buttonSend);
		assertEquals("Validation", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Neither click reached the service, so no log file was created.
		assertFalse(Files.exists(WebServices.EMAIL_LOG));
	}

	@Test
	public void aServiceThatDoesNotAnswerOrFailsGivesTheErrorToast() throws Exception {
		Screens.stopServer();
		fill("leon.martin@example.fr", "Très pratique");
		Screens.click(form, R.id.buttonSend);
		assertEquals("Erreur lors de l'envoi du commentaire.", ShadowToast.getTextOfLatestToast());

		// The service answers with an error status when it cannot keep the message.
		Screens.startServer();
		// Clears the first toast so the next check sees only the toast from the second click.
		ShadowToast.reset();
		// Puts a directory where the log file should be, so the service cannot write the message.
		Files.createDirectories(WebServices.EMAIL_LOG);
		Screens.click(form, R.id.buttonSend);
		assertEquals("Erreur lors de l'envoi du commentaire.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePhoneButtonCalls() {
		Screens.click(form, R.id.buttonPhone);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes straight out as ACTION_CALL with a tel URI, not through the dialler's edit
		// screen.
		assertEquals("tel:0100000000", call.getDataString());
	}
}
