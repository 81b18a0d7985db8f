/*
 * Shows the eco tab's page with two buttons: info pushes a SettingFragment over this fragment in
 * the shared realtabcontent container, and home goes back to MainActivity. It follows the same
 * pattern as CarFragment with only the settings child. The reference is set on push, cleared when
 * onHiddenChanged reports this fragment visible again, and removed in onDestroyView.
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

import com.at.ATParams;

public class EcoFragment  extends Fragment {

	private Button buttonInfos;
	private Button buttonHome;
	
	private SettingFragment settingFragment;
	
	private View fragmentView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no container there is nothing to attach to, so neither the view is built nor
		// initializeUI run.
		if (container == null)
	    {
	          return null;                
	    }
		
		fragmentView = inflater.inflate(
				R.layout.activity_eco, container, false);
		
		initializeUI();
		
		return fragmentView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden)
		{
			settingFragment = null;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Removes a settings fragment still stacked in the shared container when a tab switch tears
		// this view down. When the activity stops, its fragment manager takes no more transactions,
		// and at its end it drops the stacked screens itself.
		if(settingFragment != null && (isDetached() || isRemoving()))
		{
			ft.detach(settingFragment);
			ft.remove(settingFragment);
			ft.commit();
		}
	}
	
	public void initializeUI()
	{
		// The page tag is sent each time the view is built.
		ATParams atp = new ATParams();
		atp.setPage("Total_Eco_10::Total_Eco_10");
    	atp.setLevel2("2");
    	atp.xt_sendTag();
    	
		// The explicit show makes a view rebuilt while the fragment is still marked hidden from an
		// earlier push appear.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.show(this);
		ft.commit();
		
		buttonInfos = (Button) fragmentView.findViewById(R.id.buttonInfosEco);
		buttonHome = (Button) fragmentView.findViewById(R.id.buttonHomeEco);
		
        buttonInfos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) 
            {
            	settingFragment = null;
		    	
                // Hide and add share one back-stack entry, so back pops the settings screen and
                // shows this fragment again.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                SettingFragment setting = new SettingFragment();
                setting.lastFragment = EcoFragment.this;
	    		   ft.hide(EcoFragment.this);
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
            	// Home starts a new MainActivity and finishes the tab activity.
            	Intent intentHome = new Intent(getActivity().getApplicationContext(), MainActivity.class);
	    		startActivity(intentHome);
	    		getActivity().finish(); 
            }
        }); 
	}
	
}
