/*
 * Collects a contact form (civility, names, email, phone, comment and a newsletter opt-in) and
 * posts it as URL-encoded form fields from a background AsyncTask. onCreateView inflates the
 * layout, and initializeUI binds every input and button. The send button checks the email against
 * EMAIL_PATTERN and requires a comment before starting SendAsyncEmail, whose UI-thread steps show
 * a progress dialog and then a result toast on activity. The info button opens a SettingFragment
 * over this one and records it in settingFragment. onHiddenChanged clears that reference, and
 * onDestroyView removes the settings screen while this fragment is being detached or removed.
 */
package fr.lansarix.totalgonflage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.at.ATParams;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class OpinionFragment extends Fragment {
	
	private View fragmentView;
	private SettingFragment settingFragment;
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	private Button buttonInfos;
	private Button buttonHome;
	private Button buttonPhone;
	private Button buttonSend;
	
	private EditText inputCivility;
	private EditText inputLastname;
	private EditText inputFirstname;
	private EditText inputEmail;
	private EditText inputPhone;
	private EditText inputComment;
	
	private CheckBox inputNews;
	
	/**
	 * Captured in initializeUI so that the AsyncTask's progress dialog and toasts have a context.
	 */
	protected Activity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        if (container == null) {
            // No container to attach to, so no view is created
            return null;
        }
        
		fragmentView = inflater.inflate(R.layout.activity_opinion, container, false);
		initializeUI();
		
		return fragmentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Once this fragment is visible again, the reference is dropped, so onDestroyView no
		// longer removes that SettingFragment.
		if(!hidden)
			settingFragment = null;
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The transaction is always begun but only committed when a settings screen has to go;
		// otherwise it is left unused.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Not once the activity stops: its fragment manager takes no more transactions, and at its
		// end it drops the settings screen itself.
		if(settingFragment != null && (isDetached() || isRemoving()))
		{
			ft.detach(settingFragment);
			ft.remove(settingFragment);
			ft.commit();
		}
		
	}
	
	
	public void initializeUI()
	{
		ATParams atp = new ATParams();
		atp.setPage("De_vous_a_nous::Formulaire_contact_vous_a_nous");
		atp.setLevel2("2");
		atp.xt_sendTag();
		
		// Committing a show of itself right after inflation makes the fragment visible even if an
		// earlier transaction had hidden it.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.show(this);
		ft.commit();
		
		activity = this.getActivity();
		buttonInfos = (Button) fragmentView.findViewById(R.id.buttonInfosOpinion);
		buttonHome = (Button) fragmentView.findViewById(R.id.buttonHomeOpinion);
		buttonPhone = (Button) fragmentView.findViewById(R.id.buttonPhone);
		buttonSend = (Button) fragmentView.findViewById(R.id.buttonSend);
		inputCivility = (EditText) fragmentView.findViewById(R.id.inputCivility);
		inputLastname = (EditText) fragmentView.findViewById(R.id.inputLastname);
		inputFirstname = (EditText) fragmentView.findViewById(R.id.inputFirstname);
		inputEmail = (EditText) fragmentView.findViewById(R.id.inputEmail);
		inputPhone = (EditText) fragmentView.findViewById(R.id.inputPhone);
		inputComment = (EditText) fragmentView.findViewById(R.id.inputComment);
		inputNews = (CheckBox) fragmentView.findViewById(R.id.inputCheckNews);
		
		buttonInfos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Overwriting the field means only the most recently opened settings screen is
				// tracked for removal in onDestroyView.
				settingFragment = null;
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				
				SettingFragment setting = new SettingFragment();
				setting.lastFragment = OpinionFragment.this;
				ft.hide(OpinionFragment.this);
				settingFragment = setting;
				ft.add(R.id.realtabcontent, setting);
				// addToBackStack lets the back key undo the hide and add together. Because the
				// form is only hidden, not removed, its typed values are still there when it
				// returns.
				ft.addToBackStack(null);
				ft.attach(setting);
				ft.commit();	
			}
		});

		buttonHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentHome = new Intent(getActivity().getApplicationContext(), MainActivity.class);
				startActivity(intentHome);
				// finish closes the current activity, so the home screen replaces it instead of
				// stacking above it.
				getActivity().finish();
			}

		});

		buttonPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, and it needs
				// the call permission.
				Intent intentCall = new Intent(Intent.ACTION_CALL);
				intentCall.setData(Uri.parse("tel:0100000000"));
				startActivity(intentCall);
			}

		});
		
		buttonSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Pattern pattern = Pattern.compile(EMAIL_PATTERN);
				Matcher matcher = pattern.matcher(inputEmail.getText().toString());
				
				// The comment only has to be non-empty, so a single space passes. The name and
				// phone fields are never checked.
				if(matcher.matches() && inputComment.getText().toString().length() > 0)
				{
					ATParams atp = new ATParams();
					atp.setPage("De_vous_a_nous::Formulaire_valide_contact_vous_a_nous");
					atp.setLevel2("2");
					atp.xt_sendTag();
					
					// A new task instance is created on each tap, because an AsyncTask can be
					// executed only once.
					new SendAsyncEmail().execute();
				}
				else
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(OpinionFragment.this.getActivity())
				    .setTitle("Validation")
				    .setMessage("Veuillez vérifier les informations saisies.")
				    .setNeutralButton("Ok", null);
					dialog.show();
				}
				
			}
		});

	}
	
	class SendAsyncEmail extends AsyncTask<Void, Integer, Boolean> {
   
		public ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(activity);
			dialog.setMessage("Envoi en cours");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// The checkbox state is sent as the optin field, "1" when ticked and "0" otherwise.
			String optin = "0";
			if(inputNews.isChecked())
				optin = "1";
			
			// Création de la liste de paramètre
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("civilite", inputCivility.getText().toString()));
	        nameValuePairs.add(new BasicNameValuePair("nom", inputLastname.getText().toString()));
	        nameValuePairs.add(new BasicNameValuePair("prenom", inputFirstname.getText().toString()));
	        nameValuePairs.add(new BasicNameValuePair("email", inputEmail.getText().toString()));
	        nameValuePairs.add(new BasicNameValuePair("telephone", inputPhone.getText().toString()));
	        nameValuePairs.add(new BasicNameValuePair("demande", inputComment.getText().toString()));
	        nameValuePairs.add(new BasicNameValuePair("optin", optin));
			try {
	    		HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://web.app.example/web/index.php/ws_email/email");
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            // Exécution de la requête HTTP
	            HttpResponse response = httpclient.execute(httppost);
	            // Shut down before the status check below, which uses only the response's status
	            // line and never reads its body.
	            httpclient.getConnectionManager().shutdown();
	            // An error status means the service did not take the comment.
	            if (response.getStatusLine().getStatusCode() >= 300)
	            	return false;
			} catch (Exception e) {
				// Any exception, whether an encoding failure in UrlEncodedFormEntity or a network
				// error, leads to the same false result and the same error toast.
				return false;
			}
			// Reached only when execute returned a status below 300: for example, 200 gives true,
			// while 404 gives false.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, so showing the toast and dismissing the dialog are allowed
			// here. The dialog is dismissed even if the user has already cancelled it.
			if(result)
				Toast.makeText(activity, "Commentaire envoyé.", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(activity, "Erreur lors de l'envoi du commentaire.", Toast.LENGTH_LONG).show();
			
			dialog.dismiss();				
			super.onPostExecute(result);
		}
	}

}
