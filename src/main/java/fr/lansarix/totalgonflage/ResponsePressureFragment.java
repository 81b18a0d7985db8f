/*
 * Shows four tyre pressures, taken either from a "pressures" map in the arguments or from a stored
 * Car, and lets the user save that map as a new car or delete the shown car through CarTable;
 * either action then opens TabsFragmentActivity on tab 2. Navigation runs on fragment
 * transactions: the back button removes this fragment and either shows lastFragment or, coming
 * from PressureFragment, restarts MainActivity. The info button hides this screen and stacks a
 * SettingFragment, which is kept in settingFragment. onHiddenChanged clears that reference when
 * this screen reappears, and onDestroyView removes the setting screen if it is still open.
 */
package fr.lansarix.totalgonflage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.at.ATParams;

import java.util.HashMap;
import java.util.List;

public class ResponsePressureFragment extends Fragment {
	
	private View fragmentView;
	/**
	 * Filled in onCreate from the arguments, under the keys "avv", "arv", "avc" and "arc"; when
	 * non-null it takes precedence over car in initializeUI.
	 */
	private HashMap<String,String> pressures = null;
	private TextView arc, arv, avc, avv;
	private View alertDialogView;
	/**
	 * Nothing in this class assigns car or lastFragment, so they must be set before the view is
	 * created for the car branch and the back button to work.
	 */
	protected Car car;
	protected Boolean isDestroy = false;
	protected Fragment lastFragment;
	
	private Button buttonBack, buttonInfos, buttonShowMap, buttonSave, buttonDelete, buttonTabHelp;
	private ImageButton blockInfos;
	private SettingFragment settingFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        
        // With no container no view is inflated, so initializeUI never runs and no listener is
        // bound.
        if (container == null) {
            return null;
        }
        
        fragmentView = inflater.inflate(
                R.layout.activity_response_pressure, container, false);
        this.initializeUI();
        
        return fragmentView;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null && args.get("pressures") != null) {
			// Unchecked cast: the argument must be a HashMap<String,String> or a
			// ClassCastException follows.
			this.pressures = (HashMap<String, String>) args.get("pressures");
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible again means the setting screen was closed, so its reference is dropped
		// and onDestroyView will not try to remove it a second time.
		if (hidden == false) {
			this.settingFragment = null;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// isDestroy is set by the back button on the PressureFragment path. In that case this
		// removal is skipped, as it is when the activity stops: its fragment manager then takes no
		// more transactions, and at its end it drops the stacked screens itself.
		if (this.isDestroy == false && (isDetached() || isRemoving())){		
		    FragmentTransaction ft = getFragmentManager().beginTransaction();
		    if (this.settingFragment != null) {
		    	ft.detach(this.settingFragment);
			    ft.remove(this.settingFragment);
			    ft.commit();
		    }
		}
	}
	
	public void initializeUI() {
		// Shows this fragment again in case an earlier transaction left it hidden; the commit runs
		// asynchronously.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.show(this);
		ft.commit();
		
		this.buttonBack = (Button) fragmentView.findViewById(R.id.buttonHomeResponsePressure);
		this.buttonInfos = (Button) fragmentView.findViewById(R.id.buttonInfosResponsePressure);
		this.buttonSave = (Button) fragmentView.findViewById(R.id.buttonSave);
		this.buttonDelete = (Button) fragmentView.findViewById(R.id.buttonDelete);
		this.buttonTabHelp = (Button) fragmentView.findViewById(R.id.buttonTabHelp);
		this.blockInfos = (ImageButton) fragmentView.findViewById(R.id.popupPressureResp);
		this.buttonShowMap = (Button) fragmentView.findViewById(R.id.buttonShowMap);
		
		// Only when opened from CarFragment does the back button take the button_back drawable and
		// a results page tag get sent.
		if (this.lastFragment instanceof CarFragment) {
			this.buttonBack.setBackgroundResource(R.drawable.button_back);

            ATParams atp = new ATParams();
			atp.setPage("Pression_des_pneus::Resultats_pression_des_pneus");
			atp.setLevel2("2");
			atp.xt_sendTag(); 
			
		}
		
		this.buttonShowMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentStation = new Intent(getActivity(), TabsFragmentActivity.class);
				intentStation.putExtra("tab", 1);
				startActivity(intentStation);
			}
		});
		
		// The help overlay starts hidden; the tab help button shows it and tapping the overlay
		// hides it again.
		this.blockInfos.setVisibility(View.INVISIBLE);
		this.blockInfos.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				blockInfos.setVisibility(View.INVISIBLE);
			}
		});
		
		this.buttonTabHelp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				blockInfos.setVisibility(View.VISIBLE);
			}
		});
		
		this.buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Setting isDestroy first makes onDestroyView skip its own transaction, and
				// clearing PressureFragment's reference stops it from reusing this removed
				// fragment.
				if (lastFragment instanceof PressureFragment) {
					isDestroy = true;
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.detach(ResponsePressureFragment.this);
					ft.remove(ResponsePressureFragment.this);
					ft.commit();
					((PressureFragment) lastFragment).responsePressureFragment = null;
					Intent intentHome = new Intent(getActivity(), MainActivity.class);
					startActivity(intentHome);
					getActivity().finish();
				} else {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.detach(ResponsePressureFragment.this);
					ft.remove(ResponsePressureFragment.this);
					ft.show(lastFragment);
					ft.commit();
				}
			}
		});
				
		this.buttonInfos.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				// The back stack entry lets the system back key undo both the add and the hide,
				// bringing this screen back.
				ResponsePressureFragment.this.settingFragment = null;
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				SettingFragment setting = new SettingFragment();
				setting.lastFragment = ResponsePressureFragment.this;
				ft.hide(ResponsePressureFragment.this);
				ResponsePressureFragment.this.settingFragment = setting;
				ft.add(R.id.realtabcontent, setting);
				ft.addToBackStack(null);
				ft.attach(setting);
				ft.commit();
			}
		});
		
		this.buttonSave.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				saveCar();
			}
		});
		
		this.buttonDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCar();
			}
		});

		this.avv = (TextView) fragmentView.findViewById(R.id.pavv);
		this.arv = (TextView) fragmentView.findViewById(R.id.arv);
		this.avc = (TextView) fragmentView.findViewById(R.id.avc);
		this.arc = (TextView) fragmentView.findViewById(R.id.arc);
		
		// A fresh result offers Save and a stored car offers Delete; if both are null the texts
		// and buttons keep their layout defaults.
		if (this.pressures != null) {	
			this.avv.setText(pressures.get("avv"));
			this.arv.setText(pressures.get("arv"));
			this.avc.setText(pressures.get("avc"));
			this.arc.setText(pressures.get("arc"));
			this.buttonSave.setVisibility(View.VISIBLE);
			this.buttonDelete.setVisibility(View.INVISIBLE);
		} else if (this.car != null) {
			this.avv.setText(car.getAvv());
			this.arv.setText(car.getArv());
			this.avc.setText(car.getAvc());
			this.arc.setText(car.getArc());
			this.buttonSave.setVisibility(View.INVISIBLE);
			this.buttonDelete.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sends the save tag on every tap, then counts stored cars to cap them at three: with 2 stored
	 * the name dialog opens, with 3 the limit message appears instead.
	 */
	public void saveCar() {
		ATParams atp = new ATParams();
		atp.setPage("Pression_des_pneus::Enregistrement_vehicule");
		atp.setLevel2("2");
		atp.xt_sendTag();

		CarTable table = new CarTable(getActivity());
		table.Open();
		List<Car> cars = table.findAll();
		table.Close();
		if (cars.size() < 3) {
			alertDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_save_car, null);
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setView(this.alertDialogView);
			adb.setTitle("Enregistrement");
			adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Standard AlertDialog buttons dismiss the dialog, so an empty name closes it
					// with only a toast, and the user must tap Save again.
					EditText inputNameCar = (EditText) alertDialogView.findViewById(R.id.inputNameCar);
					if (inputNameCar.getText().toString().length() > 0) {	
						Car car = new Car(inputNameCar.getText().toString());	
						// Reads pressures, which is non-null here because initializeUI makes Save
						// visible only in the pressures branch.
						car.setAvv(pressures.get("avv"));
						car.setAvc(pressures.get("avc"));
						car.setArv(pressures.get("arv"));
						car.setArc(pressures.get("arc"));       		

						CarTable table = new CarTable(getActivity());
						table.Open();
						table.Save(car);
						table.Close();

						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.detach(ResponsePressureFragment.this);
						ft.remove(ResponsePressureFragment.this);
						ft.commit();
						
						Intent intentCar = new Intent(getActivity(), TabsFragmentActivity.class);
						intentCar.putExtra("tab", 2);
						startActivity(intentCar);
					} else {
						Toast.makeText(getActivity(), "Veuillez renseigner le nom du véhicule.", Toast.LENGTH_LONG).show();
					}
				}
			});
			adb.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			adb.show();
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setTitle("Enregistrement");
			adb.setMessage("Vous avez atteint la limite d'enregistrement des véhicules, veuillez en supprimer afin d'enregistrer ce véhicule.");
			adb.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			adb.show();
		}
    }
	
	/**
	 * Does nothing without a stored car; otherwise confirms, deletes the row by id, removes this
	 * fragment and opens the cars tab.
	 */
	public void deleteCar() {
		if (this.car != null) {
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setView(this.alertDialogView);
			adb.setTitle("Suppression");
			adb.setMessage("Êtes-vous sûr de vouloir supprimer ce mémo véhicule ?");
			adb.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					CarTable table = new CarTable(getActivity());
					table.Open();
					table.Delete(car.getId());
					table.Close();
					
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.detach(ResponsePressureFragment.this);
					ft.remove(ResponsePressureFragment.this);
					ft.commit();
					
					Intent intentCar = new Intent(getActivity(), TabsFragmentActivity.class);
					intentCar.putExtra("tab", 2);
					startActivity(intentCar);
				}
			});
			adb.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			adb.show();
		}
	}
}
