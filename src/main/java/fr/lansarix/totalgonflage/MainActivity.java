/*
 * Home screen whose five buttons each open TabsFragmentActivity on one tab. Each button passes its
 * index, 0 to 4, in the "tab" extra: pressure, station, car, eco and opinion, by button name. Each
 * button also finishes this activity so it is not left underneath. The tab fragments come back
 * here by starting a new MainActivity. Back ends the whole process instead of returning anywhere.
 */
package fr.lansarix.totalgonflage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.at.ATParams;

public class MainActivity extends Activity {

	private Button buttonPressure;
	private Button buttonStation;
	private Button buttonCar;
	private Button buttonEco;
	private Button buttonOpinion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initializeUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() 
	{
		// killProcess ends the app's process, so the activities and all in-memory state go with
		// it.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onBackPressed();
	}
	
	public void initializeUI()
	{
		// The home page tag is sent once per onCreate.
		ATParams atp = new ATParams();
		atp.setPage("Home::Homepage_Gonflage");
    	atp.setLevel2("2");
    	atp.xt_sendTag();
    	
		buttonPressure = (Button) findViewById(R.id.buttonPressure);
		buttonStation = (Button) findViewById(R.id.buttonStation);
		buttonCar = (Button) findViewById(R.id.buttonCar);
		buttonEco = (Button) findViewById(R.id.buttonEco);
		buttonOpinion = (Button) findViewById(R.id.buttonOpinion);
		
		buttonPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
            	Intent intentPressure = new Intent(getApplicationContext(), TabsFragmentActivity.class);
            	// Tab 0 is the same index CarFragment's form button passes to reach the pressure
            	// form.
            	intentPressure.putExtra("tab", 0);
	    		startActivity(intentPressure);
	    		// Finishing here keeps only one of this activity and the tab activity alive, since
	    		// the tab fragments' home button starts a new MainActivity.
	    		finish();
            }
        });
		
		buttonStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
            	Intent intentStation = new Intent(getApplicationContext(), TabsFragmentActivity.class);
	    		intentStation.putExtra("tab", 1);
	    		startActivity(intentStation);
	    		finish();
            }
        });
		
		buttonCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
            	Intent intentCar = new Intent(getApplicationContext(), TabsFragmentActivity.class);
	    		intentCar.putExtra("tab", 2);
	    		startActivity(intentCar);
	    		finish();
            }
        });
		
		buttonEco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
            	Intent intentEco = new Intent(getApplicationContext(), TabsFragmentActivity.class);
	    		intentEco.putExtra("tab", 3);
	    		startActivity(intentEco);
	    		finish();
            }
        });
		
		buttonOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
            	Intent intentOpinion = new Intent(getApplicationContext(), TabsFragmentActivity.class);
	    		intentOpinion.putExtra("tab", 4);
	    		startActivity(intentOpinion);
	    		finish();
            }
        });
	}
}
