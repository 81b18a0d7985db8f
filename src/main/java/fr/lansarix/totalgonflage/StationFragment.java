/*
 * Shows a map of nearby stations around the user's position or a searched place. initializeUI
 * wires the buttons, the search bar and the map, then asks the network location provider for a
 * fix. Every position, whether from the provider, the cancel button or a geocoded search, passes
 * through onLocationChanged. That method stores it in the shared location field, starts
 * AsyncLoadStations and moves the camera. AsyncLoadSearch turns typed text into a Location, and
 * AsyncLoadStations turns location into one map marker per station.
 */
package fr.lansarix.totalgonflage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.at.ATParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own LocationListener; only onLocationChanged has a body, so provider enable, disable
 * and status events are ignored.
 */
public class StationFragment extends Fragment implements LocationListener{

	protected LocationManager lManager;
	protected GoogleMap googleMap;
	protected Button buttonParam, buttonCancel, buttonHome;
	protected EditText editSearch;
	/**
	 * Set in initializeUI; onLocationChanged starts a station load only when it is non-null, and
	 * both tasks use it as the context for their dialogs and toasts.
	 */
	protected Activity activity;
	/**
	 * Stays null until the first fix reaches onLocationChanged; AsyncLoadStations reads it on its
	 * worker thread, and route requests use it as the start point.
	 */
	protected Location location;
	protected String lprovider;
	protected View fragmentView;
	protected Boolean isDestroy = false;
	/**
	 * Holds the settings screen while it is open and is cleared when this fragment is shown again,
	 * so onDestroyView only removes a settings screen that is still tracked.
	 */
	protected Fragment settingFragment;
	/**
	 * Kept on the fragment instance across view re-creation, so the location-off alert appears at
	 * most ten times even when initializeUI runs again.
	 */
	protected int nbAlert = 0;
	protected RelativeLayout searchBar;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg2) {
		// With no parent container there is nothing to show, so no view is built and initializeUI
		// and the map setup are skipped.
		if (container == null) {
	        return null;
	    }
		
		// Must be inflated before initializeUI, which looks up every widget through fragmentView.
		fragmentView = inflater.inflate(R.layout.activity_station, container, false);
		
		initializeUI();
		
		return fragmentView;
	} 
	
	@Override
	public void onDestroyView()
	{
	    // isDestroy is set only by the home button, which has already removed the map fragment, so
	    // it is not removed twice here. Once the activity stops, its fragment manager takes no more
	    // transactions, and at its end it drops the map and the settings screen itself.
	    if (!isDestroy && (isDetached() || isRemoving())) {
	    	FragmentTransaction ft = getFragmentManager().beginTransaction();
		    Fragment map = getFragmentManager().findFragmentById(R.id.map);
		    
		    ft.detach(map);
			ft.remove(map);
		    ft.commit();
	    }
	    
	    // Removes a still-tracked settings screen too, so it does not stay in the fragment manager
	    // after this fragment goes.
	    if(settingFragment != null && (isDetached() || isRemoving())) {
	    	FragmentTransaction ft = getFragmentManager().beginTransaction();
	    	ft.detach(settingFragment);
			ft.remove(settingFragment);
		    ft.commit();
	    }
	    
	    // Clearing the map makes the next initializeUI take the googleMap == null branch and set
	    // the map up again; lManager stays null when Play Services were missing, hence the check
	    // before removing this listener.
	    googleMap = null;
	    if (lManager != null) {
	    	lManager.removeUpdates(this);
	    }
		super.onDestroyView();
	}
	
	/**
	 * Becoming visible again means the settings screen on top was closed, so its reference is
	 * dropped.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			settingFragment = null;
		}
	}
	
	
	/**
	 * The map part needs fragmentView already inflated and the map fragment registered under
	 * R.id.map, and runs only when Play Services are available and no map is held.
	 */
	public void initializeUI(){

		ATParams atp = new ATParams();
		atp.setPage("Borne_de_gonflage::Borne_de_gonflage");
		atp.setLevel2("2");
		atp.xt_sendTag();
		
		activity = getActivity();
		// A show transaction undoes an earlier hide, such as the one done when the settings screen
		// was opened.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.show(this);
		ft.commit();
		
		buttonParam = (Button) fragmentView.findViewById(R.id.buttonParamMap);	
		buttonHome  = (Button) fragmentView.findViewById(R.id.buttonHomeMap);
		
		// The settings screen is added over this fragment, which is hidden rather than removed so
		// its map and state survive; the back stack entry lets the back key reverse the
		// transaction.
		buttonParam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					settingFragment = null;
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					SettingFragment setting = new SettingFragment();
					setting.lastFragment = StationFragment.this;
					ft.hide(StationFragment.this);
					settingFragment = setting;
					ft.add(R.id.realtabcontent, setting);
					ft.addToBackStack(null);
					ft.attach(setting);
					ft.commit();
			}
		});
		
		// isDestroy is set before the map fragment is removed so that onDestroyView does not
		// remove it a second time; MainActivity is then started and the current activity finished.
		buttonHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isDestroy = true;
				FragmentTransaction ft = getFragmentManager().beginTransaction();
			    Fragment map = getFragmentManager().findFragmentById(R.id.map);
			    
			    ft.detach(map);
				ft.remove(map);
			    ft.commit();
				
				//appel de l'activity
			    Intent intentHome = new Intent(getActivity(), MainActivity.class);
				startActivity(intentHome);
				getActivity().finish();
				return;
			}
		});
		
		searchBar = (RelativeLayout)fragmentView.findViewById(R.id.searchBar);
		// Without Play Services the map cannot load: the error dialog is shown with request code
		// 10, the search bar is hidden, and search, map and location setup are all skipped.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getBaseContext());       
		if(status != ConnectionResult.SUCCESS)
		{
			// Google Play Services are not available
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);        
			dialog.show();
			searchBar.setVisibility(View.INVISIBLE);
	    } else if(googleMap == null) {
			
			// Runs only when googleMap is null, which holds on first creation and after
			// onDestroyView clears it.
			initializeSearch();
			
			// Loading map
			googleMap = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			
			//on affiche le marker de l'utilisateur
			googleMap.setMyLocationEnabled(true);
			
			//fenêtre d'info des markers
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			  
			    // Use default InfoWindow frame
			    @Override
			    public View getInfoWindow(Marker arg0) {
			        // Returning null keeps the default window frame and makes the map call
			        // getInfoContents for the inner view.
			        return null;
			    }
			 
			    // Defines the contents of the InfoWindow
			    @Override
			    public View getInfoContents(Marker marker) {
			    	// A tag is sent each time a marker's window content is built.
			    	ATParams atp = new ATParams();
			    	atp.setPage("Borne_de_gonflage::Choix_detail_station");
			    	atp.setLevel2("2");
					atp.xt_sendTag();
			    	
			        // Getting view from the layout file info_station
			        View v = getActivity().getLayoutInflater().inflate(R.layout.info_station, null);
			
			        TextView note = (TextView) v.findViewById(R.id.textViewStation);
			        // The snippet carries the multi-line text built for each station in
			        // AsyncLoadStations.onPostExecute.
			        note.setText(marker.getSnippet());
			         
			        return v;
			    }
			});
			
			// location is set by the time a window can be tapped, because markers are only added
			// by a station load that onLocationChanged starts after storing it.
			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
				@Override
				public void onInfoWindowClick(Marker marker) {
					
					ATParams atp = new ATParams();
			    	atp.setPage("Borne_de_gonflage::Demande_itineraire");
			    	atp.setLevel2("2");
					atp.xt_sendTag();
					
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
							  Uri.parse("http://maps.google.com/maps?saddr=" + location.getLatitude()+","+location.getLongitude() + "&daddr=" + marker.getPosition().latitude+","+marker.getPosition().longitude));
					// When the Google Maps app is installed the intent is pinned to its activity;
					// otherwise any app that handles the maps web address can open the route.
					if(appInstalledOrNot("com.google.android.apps.maps")) {
						intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					}
					
					startActivity(intent);
				}
			});
			
			//gestion de la géolocalisation, on reccupère les coordonnées
			//de l'utilisateur
			lManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE); 
			
			// Only the network provider is checked and requested; GPS is never asked for.
			lprovider = LocationManager.NETWORK_PROVIDER;
			
			if(lManager.isProviderEnabled(lprovider)) { 
				// Zero minimum time and distance ask for every update, but onLocationChanged
				// removes this listener after the first update that arrives while activity is set.
				lManager.requestLocationUpdates(lprovider, 0 , 0, this);
			} else {
				// When the provider is off, the user is told to search by postcode or town
				// instead, with the alert capped at ten per fragment instance.
				if(nbAlert < 10) {
					new AlertDialog.Builder(getActivity())
				   .setMessage("Votre géolocalisation n'est pas activée. Entrez un code postal ou le nom d'une ville dans la barre de recherche.")
				   .setNeutralButton("Ok", null).show();
					nbAlert++;
				}
			}
			
	    }
	}
	
	/**
	 * Returns true only if PackageManager finds that package.
	 */
	private boolean appInstalledOrNot(String packageName)
	{
	    PackageManager pm = getActivity().getPackageManager();
	    boolean app_installed = false;
	    try
	    {
	        // GET_ACTIVITIES only shapes the returned info; the answer rests on whether the lookup
	        // throws NameNotFoundException.
	        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) 
	    {
	        app_installed = false;
	    }
	    return app_installed ;
	}
	
	/**
	 * Called only from initializeUI while the map is being set up, after fragmentView is inflated.
	 */
	public void initializeSearch() {
		editSearch = (EditText) fragmentView.findViewById(R.id.editSearch);
		
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			  @Override
			  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			    if (actionId == EditorInfo.IME_ACTION_DONE) {
			    	// Only the Done action searches; one character or less shows an alert instead,
			    	// so a single letter is rejected while a two-digit code is sent.
			    	if(editSearch.getText().length() > 1) {
			    		new AsyncLoadSearch().execute();
			    	} else {
			    		new AlertDialog.Builder(getActivity())
						   .setMessage("Veuillez saisir un lieu valide.")
						   .setNeutralButton("Ok", null).show();
			    	}
			    }
			    // Returning false leaves the action unconsumed, so the editor's default handling
			    // still runs.
			    return false;
			  }
		});
		
		buttonCancel = (Button)fragmentView.findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editSearch.setText("");
				
				// Clearing the search returns to the device's own position: the map's my-location
				// point, when known, is fed back through onLocationChanged to reload stations
				// around it.
				if(googleMap.getMyLocation() != null) {
					onLocationChanged(googleMap.getMyLocation());
				}
			}
		});
	}

	@Override
	public void onLocationChanged(Location location) {

		// Stored before the station load starts, because AsyncLoadStations reads this field rather
		// than a parameter.
		this.location = location;
		
		// Each call with activity set starts a new station load; for search and cancel results the
		// listener may already be removed, and removeUpdates is then called again.
		if(activity != null) {
			new AsyncLoadStations().execute();
			lManager.removeUpdates(this);
		}

		// Zoom level 12 is applied to every position, whatever its source.
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/**
	 * Classe permettant de géolocaliser le lieu saisi dans la barre
	 * de recherche via un webservice
	 *
	 */
	class AsyncLoadSearch  extends AsyncTask<Void, Integer, Location> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute whether or not a place was found;
		 * not cancelable, so the user waits for the request.
		 */
		public ProgressDialog dialog;
		
		// progress dialog box
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Instanciation de la boite de dialogue
			dialog = new ProgressDialog(activity);
			dialog.setMessage("Chargement...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			
			// On affiche la boite de dialogue
			dialog.show();
		}

		/**
		 * Reads editSearch from the worker thread, URL-encodes it as UTF-8 and appends "+France"
		 * to the address; only the first result's geometry.location is used.
		 */
		@Override
		protected Location doInBackground(Void... arg0) {
			//on accede au webservice de géocodage pour trouver le lieu saisi
			JSONParser jParser = new JSONParser();

			String parameters = "";
			
			try {
				parameters = URLEncoder.encode(editSearch.getText().toString(),"utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			JSONObject json = jParser.getJSONObjectFromUrl("http://maps.googleapis.com/maps/api/geocode/json?address="+parameters+"+France&sensor=false");

			Location locSearch = null;
			// A null response, an empty results array (getJSONObject(0) throws JSONException) or a
			// missing key all end in null, which onPostExecute reports with a toast.
			if(json != null) {
				try {
					JSONArray jarray = json.getJSONArray("results");
					JSONObject datas = jarray.getJSONObject(0);
					JSONObject geometry = datas.getJSONObject("geometry");
					JSONObject latlng = geometry.getJSONObject("location");
					
					// Read with getString and then parsed, so a coordinate sent either as a JSON
					// number or as text gives the same double.
					double latitude = Double.parseDouble(latlng.getString("lat"));
					double longitude = Double.parseDouble(latlng.getString("lng"));

					
					if(latlng != null) {
						locSearch = new Location(LocationManager.NETWORK_PROVIDER);
						locSearch.setLatitude(latitude);
						locSearch.setLongitude(longitude);
					}
					
				} catch(JSONException e) {
					e.printStackTrace();
					locSearch = null;
				}
			}
			
			return locSearch;
		}
		
		@Override
		protected void onPostExecute(Location result) {
			super.onPostExecute(result);
			
			// A found place goes through onLocationChanged like a real fix, so stations around it
			// load and the camera moves there.
			if(result != null) {
				onLocationChanged(result);
			} else {
				Toast.makeText(activity, "Aucun lieu ne correspond à votre recherche.", Toast.LENGTH_LONG).show();
			}
			
			dialog.dismiss();
		}
		
	}
	
	/**
	 * Classe permettant de récuperer la liste des stations se trouvant autour
	 * de l'utilisateur via un webservice
	 *
	 */
	class AsyncLoadStations extends AsyncTask<Void, Integer, ArrayList<Station>> {
		/**
		 * Shown before the request and dismissed after any of the three outcomes in onPostExecute.
		 */
		public ProgressDialog dialog;
		
		// progress dialog box
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Instanciation de la boite de dialogue
			dialog = new ProgressDialog(activity);
			dialog.setMessage("Chargement...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			
			// On affiche la boite de dialogue
			dialog.show();
		}

		/**
		 * Returns null when there is no location or no response, and an empty list when the
		 * service answered with no usable stations; onPostExecute tells these apart.
		 */
		@Override
		protected ArrayList<Station> doInBackground(Void... arg0) {
			//on accede aux webservices puis on recherche les station Total
			ArrayList<Station> results = new ArrayList<Station>();
			
			if(location != null) {
				JSONParser jParser = new JSONParser();
				JSONArray json = jParser.getJSONFromUrl("http://web.total-gonflage.com/web/index.php/ws_map/soapTotal?latitude="+location.getLatitude()+"&longitude="+location.getLongitude());
				
				if(json != null) {
					JSONObject jObj;
					Station s;
					for(int i = 0; i < json.length(); i++) {
						// The try is per entry, so an entry missing one of the read keys is
						// skipped and the others are still kept.
						try {
							 jObj = json.getJSONObject(i);
							 
							 // The marker text is built from the name, address, zip, city and
							 // phone fields set below rather than from html.
							 s = new Station(jObj.getString("latitude"), jObj.getString("longitude"), jObj.getString("html"));
							 s.setName(jObj.getString("name"));
							 s.setAddress(jObj.getString("address"));
							 s.setZip(jObj.getString("zip"));
							 s.setCity(jObj.getString("city"));
							 s.setPhone(jObj.getString("phone"));
							 s.setSchedule(jObj.getString("schedule"));
							 
							 results.add(s);
						 } catch (JSONException e) {
							 e.printStackTrace();
						 }	
					}
				} else {
					results = null;
				}
			} else {
				results = null;
			}

			return results;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Station> result) {
			super.onPostExecute(result);

			// A null result shows a toast that the web service does not answer, an empty list
			// shows a no-station alert, and a non-empty list replaces every marker on the map.
			if(result != null) {
				if(result.size() > 0) {
					// If the map was released while the request ran, the results are dropped
					// without drawing.
					if(googleMap != null) {
						googleMap.clear();
						double latitude;
						double longitude;
						for(int i = 0; i < result.size(); i++) {
							latitude = Double.parseDouble(result.get(i).getLatitude());
							longitude = Double.parseDouble(result.get(i).getLongitude());
							// Each field is prefixed with a newline, so the snippet starts with an
							// empty line, then the name, address, zip and city together, and the
							// phone.
							String html = "";
							html = html + "\n" + result.get(i).getName();
							html = html + "\n" + result.get(i).getAddress();
							html = html + "\n" + result.get(i).getZip() + " " + result.get(i).getCity();
							html = html + "\n" + "Tél : " + result.get(i).getPhone();
							
						    MarkerOptions m = new MarkerOptions();
						    m.snippet(html).position(new LatLng(latitude, longitude));

						    m.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin));
						    
						    googleMap.addMarker(m);
						}
					}
				} else {
					//pas de resultats
					new AlertDialog.Builder(getActivity())
				   .setMessage("Nous n'avons pas trouvé de station Total équipée d'une borne de gonflage à proximité.")
				   .setNeutralButton("Ok", null).show();
				} 
			} else {
				Toast.makeText(activity, "Le webservice ne répond pas", Toast.LENGTH_LONG).show();
			}
			
			// Dismissed last, in all three cases, after the markers or the message are shown.
			dialog.dismiss();
		}
		
	}
}
