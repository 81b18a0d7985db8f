/*
 * Builds a vehicle selection form with four spinners (brand, model, type, dimension), each filled
 * in turn from a JSON web service. A final request fetches a four-entry result map for the chosen
 * dimension and type. Each spinner's selection listener stores the chosen text in a current* field
 * and starts the AsyncTask for the next level. That task reads the field in its background step to
 * build its query, then installs a new adapter with a placeholder at row 0. The initialize*
 * methods chain so that resetting one level also resets every level below it and disables the show
 * button. A successful final load keeps the map in pressures and enables the button that opens a
 * result fragment with it.
 */
package fr.lansarix.totalgonflage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.at.ATParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Formulaire de choix du véhicule
 */
public class PressureFragment extends Fragment {
	
	/**
	 * Root of the inflated layout; every findViewById in initializeUI goes through it, so it must
	 * be set before initializeUI runs.
	 */
	private View fragmentView;
	private Button buttonInfos;
	private Button buttonHome;
	private Button buttonShowPressions;
	private Spinner spinnerBrand;
	private Spinner spinnerModel;
	private Spinner spinnerType;
	private Spinner spinnerDimension;
	private Button buttonHelp1;
	private Button buttonHelp2;
	private Button buttonHelp3;
	private Button buttonHelp4;
	private ImageButton popinPressure;

	/**
	 * Text of the row last selected in each spinner. When row 0 is picked, this is the placeholder
	 * text, not null. The load tasks read these fields on their worker thread to build query
	 * parameters.
	 */
	protected String 				currentBrand;
	protected String 				currentModel;
	protected String 				currentType;
	protected String 				currentDimension;
	/**
	 * Filled by LoadPressures with up to four entries. It is replaced only by a non-empty result
	 * and is passed whole to ResponsePressureFragment.
	 */
	protected HashMap<String, String> pressures;
	
	/**
	 * Set in initializeUI. The tasks use it as the context for adapters, progress dialogs and
	 * toasts.
	 */
	protected Activity activity;
	
	/**
	 * Child fragments this one added on top of itself; onDestroyView removes whichever references
	 * are still set.
	 */
	public Fragment settingFragment;
	public Fragment responsePressureFragment;

	// Inflation du fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// With no container nothing is inflated and initializeUI does not run, so no view field is
		// assigned.
		if (container == null) return null;		
	    fragmentView = inflater.inflate(R.layout.activity_pressure, container, false);
	   
	    initializeUI();
	    
	    return fragmentView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Any change of visibility closes the help image, so it never reappears open when the form
		// is shown again.
		popinPressure.setVisibility(View.INVISIBLE);
		
		// Once the form is visible again, the settings fragment reference is dropped, so
		// onDestroyView will not remove it; responsePressureFragment is kept.
		if (!hidden) settingFragment = null;
	}
	
	// On détruit les objets asscociés au fragment
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    
	    // One transaction collects the removal of both child fragments so they go away in a single
	    // commit.
	    FragmentTransaction ft = getFragmentManager().beginTransaction() ;    
	    
	    // Détachement du fragment
	    if (settingFragment != null) {
	    	// Detaching and then removing in the same transaction leaves the child fully removed
	    	// once the commit runs.
	    	ft.detach(settingFragment);
	        
	    	//Destruction du fragment
	        ft.remove(settingFragment);
	    }
	    
	    // Détachement du fragment
	    if (responsePressureFragment != null) {
	    	ft.detach(responsePressureFragment);
	        
	    	//Destruction du fragment
	        ft.remove(responsePressureFragment);
	    }
	    
	    // Une transaction ne peut être validée qu'une seule fois. When the activity stops, its
	    // fragment manager takes no more transactions, and at its end it drops these itself.
	    if ((settingFragment != null || responsePressureFragment != null) && (isDetached() || isRemoving())) {
	        ft.commit();
	    }
	}
	
	/**
	 * Wires the views and listeners, then starts the brand load; the spinners below brand stay
	 * disabled until their own loads succeed.
	 */
	public void initializeUI() {	
		// A page tag is built with a page name and level "2", then sent, each time the form's UI
		// is initialized.
		ATParams atp = new ATParams();
		atp.setPage("Pression_des_pneus::Formulaire_pression_des_pneus");
		atp.setLevel2("2");
		atp.xt_sendTag();
		
		// Explicitly shows this fragment so it is visible even if an earlier transaction had
		// hidden it.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.show(this);
    	ft.commit();
		
    	// Informations sur l'activité courante
		activity = this.getActivity();

		// Boutons
		buttonInfos = (Button) fragmentView.findViewById(R.id.buttonInfos);
		buttonHome = (Button) fragmentView.findViewById(R.id.buttonHomePressure);
		buttonShowPressions = (Button) fragmentView.findViewById(R.id.buttonShowPressions);

		// Spinners
		spinnerBrand     = (Spinner) fragmentView.findViewById(R.id.spinnerBrand);
		spinnerModel     = (Spinner) fragmentView.findViewById(R.id.spinnerModel);
		spinnerType      = (Spinner) fragmentView.findViewById(R.id.spinnerType);
		spinnerDimension = (Spinner) fragmentView.findViewById(R.id.spinnerDimension);
		
		// Boutons Help
		buttonHelp1 = (Button) fragmentView.findViewById(R.id.buttonHelp1);
		buttonHelp2 = (Button) fragmentView.findViewById(R.id.buttonHelp2);
		buttonHelp3 = (Button) fragmentView.findViewById(R.id.buttonHelp3);
		buttonHelp4 = (Button) fragmentView.findViewById(R.id.buttonHelp4);
		
		// One listener is shared by all four help buttons, and each of them shows the same image.
		View.OnClickListener popin = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popinPressure.setVisibility(View.VISIBLE);
				
			}
		};
		
		buttonHelp1.setOnClickListener(popin);
		buttonHelp2.setOnClickListener(popin);
		buttonHelp3.setOnClickListener(popin);
		buttonHelp4.setOnClickListener(popin);
		
		// Popin
		popinPressure = (ImageButton) fragmentView.findViewById(R.id.popinPressure);
		// The image starts hidden; tapping the image itself hides it again.
		popinPressure.setVisibility(View.INVISIBLE);
		
		popinPressure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popinPressure.setVisibility(View.INVISIBLE);
			}
		});
		
		buttonInfos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The new SettingFragment gets a reference back to this fragment through
				// lastFragment and is recorded so onDestroyView can remove it.
				settingFragment = null;
				FragmentTransaction ft = getFragmentManager().beginTransaction() ;
				SettingFragment setting = new SettingFragment();
				setting.lastFragment = PressureFragment.this;
				
				// Masquage du fragment courant
				ft.hide(PressureFragment.this);				
				settingFragment = setting;
				
				// Instanciation du fragment
				ft.add(R.id.realtabcontent, setting);	
				// Adding to the back stack lets Back undo the add and the hide, which shows this
				// fragment and triggers onHiddenChanged(false).
				ft.addToBackStack(null);
				ft.attach(setting);
				
		        // Commit
		        ft.commit();
		   }
		});
		
		// Retour à la page d'accueil
		buttonHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Starts the home activity and then finishes the current one, so Back does not
				// return to this form.
				Intent intentHome = new Intent(getActivity().getApplicationContext(),MainActivity.class);
		        startActivity(intentHome);
		        getActivity().finish();
		   }
		});
		
		// Affichage des pressions
		buttonShowPressions.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A click only gets here while the button is enabled, and LoadPressures and the
				// dimension listener control that state. This test additionally requires both
				// fields to be set.
				if (currentDimension != null && pressures != null) {
					responsePressureFragment = null;
					FragmentTransaction ft = getFragmentManager().beginTransaction() ;
					ResponsePressureFragment rp = new ResponsePressureFragment();
					responsePressureFragment = rp;
					
					// Arguments
					Bundle args = new Bundle();
					// A HashMap is Serializable, so the whole map travels as a Bundle argument
					// under the key "pressures".
					args.putSerializable("pressures", pressures);
					rp.lastFragment = PressureFragment.this;
					rp.setArguments(args);

					ft.hide(PressureFragment.this);
					
					// Instanciation du fragment
					ft.add(R.id.realtabcontent, rp);	
					ft.addToBackStack(null);
					ft.attach(rp);
			        
			        // Commit
			        ft.commit();
				}
		   }
		});
			
		// Thread de chargement
		new LoadBrands().execute();
		initializeBrands();
	}
	
	/**
	 * Each initialize* method installs a single placeholder row and calls the next one down. For
	 * example, initializeModels resets the model, type and dimension spinners and disables the
	 * show button; the brand spinner is never disabled here.
	 */
	public void initializeBrands() {
		List<String> marques = new ArrayList<String>();
		marques.add("Sélectionnez une marque");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.getApplicationContext(), R.layout.custom_spinner_item, marques);
		spinnerBrand.setAdapter(adapter);
	
		initializeModels();
	}
	
	public void initializeModels() {
		List<String> modeles = new ArrayList<String>();
		modeles.add("Sélectionnez un modèle");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.getApplicationContext(), R.layout.custom_spinner_item, modeles);
		spinnerModel.setAdapter(adapter);
		// Stays disabled until LoadModels gets a non-empty list.
		spinnerModel.setEnabled(false);
		
		initializeTypes();
	}
	
	public void initializeTypes() {
		List<String> types = new ArrayList<String>();
		types.add("Sélectionnez un type");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.getApplicationContext(), R.layout.custom_spinner_item, types);
		spinnerType.setAdapter(adapter);
		spinnerType.setEnabled(false);
		
		initializeDimensions();
	}
	
	public void initializeDimensions() {
		List<String> dimensions = new ArrayList<String>();
		dimensions.add("Sélectionnez une dimension");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.getApplicationContext(), R.layout.custom_spinner_item, dimensions);
		spinnerDimension.setAdapter(adapter);
		spinnerDimension.setEnabled(false);
		
		// Ending the chain here means any upstream change disables the show button until a new
		// pressure load succeeds.
		buttonShowPressions.setEnabled(false);
	}
	
	/**
	 * The neutral button has no listener, so tapping it just closes the dialog.
	 */
	public void showNotFoundDialog() {
		 new AlertDialog.Builder(getActivity())
	    .setTitle("Aucun résultat")
	    .setMessage("Votre véhicule n'est pas enregistré dans notre base de données.")
	    .setNeutralButton("Ok", null)
	    .show();
	}
	
	// Chargement des marques dans la bdd via un webservice
	class LoadBrands extends AsyncTask<Void, Integer, ArrayList<String>> {	
		
		/**
		 * Created in onPreExecute and dismissed at the end of onPostExecute on both the success
		 * and the failure branch. Because it cannot be cancelled, the user waits for the request
		 * to finish.
		 */
		public ProgressDialog dialog;
	    
	    @Override
		protected void onPreExecute() {
	    	super.onPreExecute();

			// Pop up d'attente
			dialog = new ProgressDialog(activity);
			dialog.setMessage("Chargement...");
		    dialog.setIndeterminate(true);
		    dialog.setCancelable(false);			
		    dialog.show();
		}
		
		// Chargement bas niveau (réseau)
		@Override
		protected ArrayList<String> doInBackground(Void... arg0) {		
			
			ArrayList<String> results = new ArrayList<String>();
					
			// Parseur et récupération de la réponse jSON
			JSONParser parser = new JSONParser();
			// A null array means the request failed. An element that throws on getString is
			// skipped alone, and the loop continues with the next index.
			JSONArray json = parser.getJSONFromUrl("http://ws.tyre-service.example/web/index.php/ws_pressure/get/?f=marques");
						
			if (json != null) {
				for(int i = 0; i < json.length(); i++) { 
					try {
						results.add(json.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Returning null, not an empty list, lets onPostExecute tell a failed request from
				// an empty answer.
				return null;
			}
			
			return results;
		}
		
		// Chargement haut niveau (UI)
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
		
			// Remplissage de la liste selon la réponse de la requête si non NULL
			if (result != null) {
				// Populate the spinner
				final List<String> marques = new ArrayList<String>();
				marques.add("Sélectionnez une marque");
				// The placeholder at index 0 shifts every service entry by one. For example, the
				// answer ["A","B"] gives the list [placeholder,"A","B"], and position 2 maps to
				// "B".
				marques.addAll(result);
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.getApplicationContext(), R.layout.custom_spinner_item, marques);
				spinnerBrand.setAdapter(adapter);
				
				// Listener de sélection dans la liste
				spinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						currentBrand = marques.get(position);
						
						if (position != 0) {
							// Lower levels are reset before the model load starts, so stale
							// models, types and dimensions never stay selectable while it runs.
							initializeModels();
							new LoadModels().execute();
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});
				
			// Service indisponible
			} else {
				 // On failure the brand spinner keeps the placeholder-only adapter set by
				 // initializeBrands.
				 Toast.makeText(activity, "Le webservice ne répond pas", Toast.LENGTH_LONG).show();	 
			}
			
			// Fermeture
			dialog.dismiss();
		}
	};
	
	// Chargement des modèles
	class LoadModels extends AsyncTask<Void, Integer, ArrayList<String>> {
		
		public ProgressDialog dialog;
	    
	    @Override
		protected void onPreExecute() {
	    	super.onPreExecute();

			// Pop up d'attente
			dialog = new ProgressDialog(activity);
			dialog.setMessage("Chargement...");
		    dialog.setIndeterminate(true);
		    dialog.setCancelable(false);			
		    dialog.show();
		}
		
		// Chargement bas niveau (réseau)
		@Override
		protected ArrayList<String> doInBackground(Void... params) {		
				
			ArrayList<String> results = new ArrayList<String>();
			// Parseur et récupération de la réponse jSON
			String marque = StringEscapeUtils.escapeHtml3(currentBrand);
			try {
				// The value is HTML-escaped first and then URL-encoded, so the service receives
				// the escaped form. For example, "é" becomes "&eacute;", which is sent as
				// "%26eacute%3B". UTF-8 is always supported, so the catch does not run in
				// practice.
				marque = URLEncoder.encode(marque,"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			JSONParser jParser = new JSONParser();
		
			// Récupération du jSON
			JSONArray json = jParser.getJSONFromUrl("http://ws.tyre-service.example/web/index.php/ws_pressure/get/?f=modelesByMarque&p=" + marque);
			
			if (json != null) {
				for(int i = 0; i < json.length(); i++) {        	
					try {
						results.add(json.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Null is passed to onPostExecute, which shows the toast and leaves the model
				// spinner disabled.
				return null;
			}
			
			return results;
		}
		
		// Chargement haut niveau (UI)
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
		
			// Remplissage de la liste selon la réponse de la requête si non NULL
			if (result != null) {
				final List<String> modeles = new ArrayList<String>();
				modeles.add("Sélectionnez un modèle");
				modeles.addAll(result);
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.getApplicationContext(), R.layout.custom_spinner_item, modeles);
				
				// An empty answer shows the not-found dialog. The spinner stays disabled from
				// initializeModels but still receives the placeholder-only adapter.
				if (result.size() > 0) {
					spinnerModel.setEnabled(true);
				} else {
					showNotFoundDialog();
				}
				
				spinnerModel.setAdapter(adapter);
				
				// Listener de sélection dans la liste
				spinnerModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						currentModel = modeles.get(position);
						
						if (position != 0) {
							// Types, dimensions and the show button are reset before the type load
							// starts.
							initializeTypes();
							new LoadTypes().execute();
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});
				
			// Service indisponible
			} else {
				 Toast.makeText(activity, "Le webservice ne répond pas", Toast.LENGTH_LONG).show();	 
			}
			
			// Fermeture
			dialog.dismiss();
		}
	};
	
	// Chargement des types
	class LoadTypes extends AsyncTask<Void, Integer, ArrayList<String>> {
		
		public ProgressDialog dialog;
	    
	    @Override
		protected void onPreExecute() {
	    	super.onPreExecute();

			// Pop up d'attente
			dialog = new ProgressDialog(activity);
			dialog.setMessage("Chargement...");
		    dialog.setIndeterminate(true);
		    dialog.setCancelable(false);			
		    dialog.show();
		}
		
		// Chargement bas niveau (réseau)
		@Override
		protected ArrayList<String> doInBackground(Void... params) {	
			ArrayList<String> results = new ArrayList<String>();
					
			// Parseur et récupération de la réponse jSON
			JSONParser jParser = new JSONParser();
			
			// Uses the same HTML-escape then URL-encode sequence as the model load, applied to
			// currentModel.
			String modele = StringEscapeUtils.escapeHtml3(currentModel);
			try {
				modele = URLEncoder.encode(modele,"utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			// Récupération du jSON
			JSONArray json = jParser.getJSONFromUrl("http://ws.tyre-service.example/web/index.php/ws_pressure/get/?f=typesByModele&p=" + modele);
			
			if (json != null) {
				for(int i = 0; i < json.length(); i++) { 
					try {
						results.add(json.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				return null;
			}
			
			return results;
		}
		
		// Chargement haut niveau (UI)
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			
			// Remplissage de la liste selon la réponse de la requête si non NULL
			if (result != null) {
				// Populate the spinner
				final List<String> types = new ArrayList<String>();
				types.add("Sélectionnez un type");
				types.addAll(result);
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.getApplicationContext(), R.layout.custom_spinner_item, types);
				
				// An empty answer shows the not-found dialog, and the type spinner stays disabled
				// from initializeTypes.
				if (result.size() > 0) {
					spinnerType.setEnabled(true);
				} else {
					showNotFoundDialog();
				}
				
				spinnerType.setAdapter(adapter);
				
				// Listener de sélection dans la liste
				spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						currentType = types.get(position);
						
						
						if (position != 0) {
							// Dimensions and the show button are reset before the dimension load
							// starts.
							initializeDimensions();
							new LoadDimensions().execute();
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});
				
			// Service indisponible
			} else {
				 Toast.makeText(activity, "Le webservice ne répond pas", Toast.LENGTH_LONG).show();	 
			}
			
			// Fermeture
			dialog.dismiss();
		}
	};
	
	// Chargement des dimensions
	class LoadDimensions extends AsyncTask<Void, Integer, ArrayList<String>> {
		
		public ProgressDialog dialog;
	    
	    @Override
		protected void onPreExecute() {
	    	super.onPreExecute();

			// Pop up d'attente
			dialog = new ProgressDialog(activity);
			dialog.setMessage("Chargement...");
		    dialog.setIndeterminate(true);
		    dialog.setCancelable(false);			
		    dialog.show();
		}
		
		// Chargement bas niveau (réseau)
		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> results = new ArrayList<String>();
			
			// Parseur et récupération de la réponse jSON
			String p = StringEscapeUtils.escapeHtml3(currentType);
			try {
				p = URLEncoder.encode(p,"utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			JSONParser jParser = new JSONParser();
						
			// Récupération du jSON
			JSONArray json = jParser.getJSONFromUrl("http://ws.tyre-service.example/web/index.php/ws_pressure/get/?f=dimensionsByType&p=" + p);
			
			if (json != null) {
				for(int i = 0; i < json.length(); i++) { 
					try {
						results.add(json.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				return null;
			}
			
			return results;
		}
		
		// Chargement haut niveau (UI)
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
					
			// Remplissage de la liste selon la réponse de la requête si non NULL
			if (result != null) {
				// Populate the spinner
				final List<String> dimensions = new ArrayList<String>();
				dimensions.add("Sélectionnez une dimension");
				dimensions.addAll(result);
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.getApplicationContext(), R.layout.custom_spinner_item, dimensions);
				
				// An empty answer shows the not-found dialog, and the dimension spinner stays
				// disabled from initializeDimensions.
				if (result.size() > 0) {
					spinnerDimension.setEnabled(true);
				} else {
					showNotFoundDialog();
				}
				
				spinnerDimension.setAdapter(adapter);
				
				// Listener de sélection dans la liste
				spinnerDimension.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						currentDimension = dimensions.get(position);
						
						// Only a real dimension triggers the pressure lookup. Any earlier map
						// stays in pressures until a new non-empty one replaces it, but the
						// placeholder disables the button that would show it.
						if (position != 0) {
							// LoadPressures reads both currentDimension and currentType, so the
							// query combines the last two selections.
							new LoadPressures().execute();
						} else {
							buttonShowPressions.setEnabled(false);
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parentView){
					}
				});
				
			// Service indisponible
			} else {
				 Toast.makeText(activity, "Le webservice ne répond pas", Toast.LENGTH_LONG).show();	 
			}
			
			// Fermeture
			dialog.dismiss();
		}
	};
	
	// Chargement des pressions
	class LoadPressures extends AsyncTask<Void, Integer, HashMap<String, String>> {
		
		public ProgressDialog dialog;
	    
	    @Override
		protected void onPreExecute() {
	    	super.onPreExecute();

			// Pop up d'attente
			dialog = new ProgressDialog(activity);
			dialog.setMessage("Chargement...");
		    dialog.setIndeterminate(true);
		    dialog.setCancelable(false);			
		    dialog.show();
		}
		
		// Chargement bas niveau (réseau)
		@Override
		protected HashMap<String, String> doInBackground(Void... params) {	
			HashMap<String, String> results = new HashMap<String,String>();
			
			// Parseur et récupération de la réponse jSON
			String dimension = StringEscapeUtils.escapeHtml3(currentDimension);
			try {
				dimension = URLEncoder.encode(dimension,"utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			String type = StringEscapeUtils.escapeHtml3(currentType);
			try {
				type = URLEncoder.encode(type,"utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			JSONParser jParser = new JSONParser();
						
			// Récupération du jSON
			JSONObject json = jParser.getJSONObjectFromUrl("http://ws.tyre-service.example/web/index.php/ws_pressure/get/?f=resultsByDimension&p=" + dimension + "&type=" + type);
			
			if (json != null) {
				try {
					// org.json's getString throws JSONException when a key is missing, so the puts
					// stop at the first missing key and earlier entries stay. For example, if avv
					// and arv are present but avc is missing, the map has two entries.
					results.put("avv", json.getString("avv"));
					results.put("arv", json.getString("arv"));
					results.put("avc", json.getString("avc"));
					results.put("arc", json.getString("arc"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A null object leads to the "no response" toast and a disabled show button.
				return null;
			}
			
			return results;
		}
		
		// Chargement haut niveau (UI)
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
					
			// Mise à jour des pressions selon la réponse de la requête si non NULL
			if (result != null) {				
				// The map is empty only when the first key failed; a partial map still counts as a
				// result.
				if (result.size() > 0) {
					// Replaces any earlier map, so the show button always passes the latest
					// successful result.
					pressures = result;
					buttonShowPressions.setEnabled(true);
				} else {
					showNotFoundDialog();
					// On an empty result, the previous map stays in pressures, but the disabled
					// button cannot show it.
					buttonShowPressions.setEnabled(false);
				}
				
			// Service indisponible
			} else {
				 Toast.makeText(activity, "Le webservice ne répond pas", Toast.LENGTH_LONG).show();	 
				 // A failed request also disables the button, whatever an earlier load had
				 // enabled.
				 buttonShowPressions.setEnabled(false);
			}
			
			// Fermeture
			dialog.dismiss();
		}
	};
}
