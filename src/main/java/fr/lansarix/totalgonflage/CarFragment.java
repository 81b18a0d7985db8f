/*
 * Shows up to three saved cars from CarTable on the "my cars" tab, or a no-car message and a
 * button to the pressure form when none are saved. Picking a car or the info button pushes a
 * ResponsePressureFragment or a SettingFragment into the shared realtabcontent container. The same
 * transaction hides this fragment and adds a back-stack entry. The two child references are the
 * shared state: they are set on push, cleared by onHiddenChanged when back returns here, and used
 * by onDestroyView to remove a child left behind by a tab switch.
 */
package fr.lansarix.totalgonflage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.at.ATParams;

import java.util.ArrayList;

public class CarFragment extends Fragment {

	private View fragmentView;
	private Button buttonInfos;
	private Button buttonHome;
	
	private Button buttonFormPressure;
	
	private Button buttonFirstCar;
	private Button buttonSecondCar;
	private Button buttonThirdCar;
	
	private TextView textNoCar;
	
	private TextView textMyCars;
	private TextView labelFirstCar;
	private TextView labelSecondCar;
	private TextView labelThirdCar;

	/**
	 * Child pushed by showCarPressure; it is non-null while that child sits over this fragment.
	 */
	private ResponsePressureFragment responsePressureFragment;
	private SettingFragment settingFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no container the fragment has no place in the layout, so no view is built and
		// initializeUI, which needs fragmentView, is not run.
		if (container == null)
	    {
	        return null;    
	    }
		
		// attachToRoot is false because the fragment manager attaches the view itself.
		fragmentView = inflater.inflate(
				R.layout.activity_car, container, false);
		
		initializeUI();
		
		return fragmentView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible again means the stacked child was popped. The references are dropped so
		// onDestroyView does not try to remove them.
		if(!hidden)
		{
			responsePressureFragment = null;
			settingFragment = null;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Children are added to the shared realtabcontent container, not nested under this
		// fragment, so they are removed explicitly when a tab switch takes this view away. When the
		// activity stops, its fragment manager takes no more transactions, and at its end it drops
		// them itself.
		if(responsePressureFragment!= null && (isDetached() || isRemoving()))
		{
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.detach(responsePressureFragment);
			ft.remove(responsePressureFragment);
			ft.commit();
		}
		
		if(settingFragment != null && (isDetached() || isRemoving()))
		{
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.detach(settingFragment);
			ft.remove(settingFragment);
			ft.commit();
		}
	}
	
	public void initializeUI()
	{
		// A page tag is sent each time the view is built, so coming back to this tab after its
		// view was destroyed reports the page again.
		ATParams atp = new ATParams();
		atp.setPage("Mes_vehicules::Mes_vehicules");
    	atp.setLevel2("2");
    	atp.xt_sendTag();
    	
		// Shows this fragment explicitly, because a view rebuilt after a child push may belong to
		// a fragment still marked hidden.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.show(this);
		ft.commit();
		
    	buttonInfos = (Button) fragmentView.findViewById(R.id.buttonInfosCar);
		buttonHome = (Button) fragmentView.findViewById(R.id.buttonHomeCar);

		buttonFormPressure = (Button) fragmentView.findViewById(R.id.buttonFormPressure);
		
		buttonFirstCar = (Button) fragmentView.findViewById(R.id.firstCar);
		buttonSecondCar = (Button) fragmentView.findViewById(R.id.secondCar);
		buttonThirdCar = (Button) fragmentView.findViewById(R.id.thirdCar);
		
		textNoCar = (TextView) fragmentView.findViewById(R.id.textNoCar);

		textMyCars = (TextView) fragmentView.findViewById(R.id.textViewMyCars);
		labelFirstCar = (TextView) fragmentView.findViewById(R.id.labelFirstCar);
		labelSecondCar = (TextView) fragmentView.findViewById(R.id.labelSecondCar);
		labelThirdCar = (TextView) fragmentView.findViewById(R.id.labelThirdCar);
		
        buttonInfos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) 
            {
            	settingFragment = null;
        	     
            	// Hiding this fragment and adding the settings screen in one transaction with
            	// addToBackStack lets back undo both, which shows this fragment again and fires
            	// onHiddenChanged(false).
            	FragmentTransaction ft = getFragmentManager().beginTransaction();
                SettingFragment setting = new SettingFragment();
                setting.lastFragment = CarFragment.this;
     		   	ft.hide(CarFragment.this);
     		   	settingFragment = setting;
                ft.add(R.id.realtabcontent, setting);
                ft.addToBackStack(null);
                ft.attach(setting);
                ft.commit();
            }
        }); 
        
        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) 
            {
            	// Home relaunches MainActivity and finishes the tab activity, the mirror of
            	// MainActivity finishing itself when it opens a tab.
            	Intent intentHome = new Intent(getActivity().getApplicationContext(), MainActivity.class);
	    		startActivity(intentHome);
	    		getActivity().finish(); 
            }
        }); 
        
        buttonFormPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
            	// The form opens in a new TabsFragmentActivity on tab 0 without finishing this
            	// one, so back returns here.
            	Intent intentForm = new Intent(getActivity(), TabsFragmentActivity.class);
	    		intentForm.putExtra("tab", 0);
	    		CarFragment.this.startActivity(intentForm);
	    		
            }
        });
    	
    	// checkCars uses every view field looked up above, so it has to run last.
    	checkCars();
	}
	
	public void checkCars()
	{
		// Rebuilds the car area from the database on each call: the table is opened, every car is
		// read, and the table is closed at the end.
		final CarTable carTable = new CarTable(CarFragment.this.getActivity());
		carTable.Open();
		final ArrayList<Car> cars = (ArrayList<Car>) carTable.findAll();
		// All three buttons start disabled so only slots that hold a car become clickable;
		// listeners are attached only to those slots.
		buttonFirstCar.setEnabled(false);
		buttonSecondCar.setEnabled(false);
		buttonThirdCar.setEnabled(false);
		// Only the first three cars are shown and any more are ignored. With two cars, slots one
		// and two get names and listeners, while slot three stays visible but disabled and its
		// label is not set here.
		if(cars.size() > 0)
		{
			buttonFormPressure.setVisibility(View.INVISIBLE);
			textNoCar.setVisibility(View.INVISIBLE);
			
			textMyCars.setVisibility(View.VISIBLE);
			buttonFirstCar.setVisibility(View.VISIBLE);
			buttonSecondCar.setVisibility(View.VISIBLE);
			buttonThirdCar.setVisibility(View.VISIBLE);
			labelFirstCar.setVisibility(View.VISIBLE);
			labelSecondCar.setVisibility(View.VISIBLE);
			labelThirdCar.setVisibility(View.VISIBLE);
			
			labelFirstCar.setText(cars.get(0).getName());
			buttonFirstCar.setEnabled(true);
			// Each listener captures the final cars list and a fixed index, so it opens the car as
			// read on this pass.
			buttonFirstCar.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) 
	            {
	            	showCarPressure(cars, 0);
	            }
	        });
			
			if(cars.size() > 1)
			{
				labelSecondCar.setText(cars.get(1).getName());
				buttonSecondCar.setEnabled(true);
				buttonSecondCar.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) 
		            {
		            	showCarPressure(cars, 1);
		            }
		        });
				
				if(cars.size() > 2)
				{
					labelThirdCar.setText(cars.get(2).getName());
					buttonThirdCar.setEnabled(true);
					buttonThirdCar.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) 
			            {
			    			showCarPressure(cars, 2);
			            }
			        });
				}
			}
		}
		else
		{
			buttonFormPressure.setVisibility(View.VISIBLE);
			textNoCar.setVisibility(View.VISIBLE);
			
			textMyCars.setVisibility(View.INVISIBLE);
			buttonFirstCar.setVisibility(View.INVISIBLE);
			buttonSecondCar.setVisibility(View.INVISIBLE);
			buttonThirdCar.setVisibility(View.INVISIBLE);
			labelFirstCar.setVisibility(View.INVISIBLE);
			labelSecondCar.setVisibility(View.INVISIBLE);
			labelThirdCar.setVisibility(View.INVISIBLE);
		}
		carTable.Close();
	}
	
	/**
	 * Sends the detail page tag, then pushes the detail screen for cars.get(index). Index must be
	 * below cars.size(), which holds because only filled slots are wired to call this.
	 */
	public void showCarPressure(ArrayList<Car> cars, int index)
	{
		ATParams atp = new ATParams();
		atp.setPage("Mes_vehicules::Fiche_memo_vehicule");
    	atp.setLevel2("2");
    	atp.xt_sendTag();
    	
    	responsePressureFragment = null;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
        ResponsePressureFragment rp = new ResponsePressureFragment();
        // car and lastFragment are set before commit, so the pushed fragment already has them when
        // its lifecycle runs.
        rp.car = cars.get(index);
        rp.lastFragment = this;
		// Same hide, add and back-stack pattern as the info button; back pops the detail screen
		// and shows this list again.
		ft.hide(this);
		responsePressureFragment = rp;
        ft.add(R.id.realtabcontent, rp);
        ft.addToBackStack(null);
        ft.attach(rp);
        ft.commit();
	}
	
}
