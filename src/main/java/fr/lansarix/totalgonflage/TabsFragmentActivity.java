/*
 * Builds a TabHost whose own tab content stays empty and shows the real screens as fragments in
 * realtabcontent. The activity makes each tab's fragment the first time that tab is chosen and
 * keeps it in fragments. Later switches detach the current fragment and attach the kept one, so
 * each tab returns as the same instance and in the same state.
 */
package fr.lansarix.totalgonflage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

/**
 * The five tab screens: 0 pressure, 1 station, 2 car, 3 eco, 4 opinion. It opens on the "tab"
 * extra. The tab fragments, and the screens they stack over themselves, go in realtabcontent; a
 * tab switch detaches the current tab fragment, whose onDestroyView removes its stacked screens.
 */
public class TabsFragmentActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

	/**
	 * The order here sets each tab's index, and newTabFragment and the "tab" extra both rely on
	 * it. Each label is also the tab's tag and its fragment tag.
	 */
	private static final String[] LABELS = { "Pression", "Stations", "Mes véhicules", "Éco", "Avis" };

	private TabHost tabHost;
	/**
	 * Holds one slot per tab, filled lazily. An empty slot means that tab has never been shown in
	 * this activity.
	 */
	private Fragment[] fragments = new Fragment[LABELS.length];
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screens keep their links to each other (lastFragment, the stacked screens) in fields,
		// which a saved state does not hold: a recreated activity starts afresh on its tab instead.
		super.onCreate(null);
		setContentView(R.layout.activity_tabs_fragment);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		for (String label : LABELS) {
			tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label).setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					// The screens live in realtabcontent, so the TabHost's own content stays empty.
					return new View(TabsFragmentActivity.this);
				}
			}));
		}
		tabHost.setOnTabChangedListener(this);
		// A missing extra gives 0, the pressure tab.
		tabHost.setCurrentTab(getIntent().getIntExtra("tab", 0));
		// setCurrentTab does not call the listener when the tab does not change, so starting on
		// tab 0 would show nothing without this call. When the extra is 2, the listener has
		// already added the car screen, and this call returns early because fragments[2] is
		// already current.
		onTabChanged(tabHost.getCurrentTabTag());
	}

	@Override
	public void onTabChanged(String tabId) {
		int index = tabHost.getCurrentTab();
		// Stops a second call for the same tab from adding or attaching its fragment again.
		if (fragments[index] != null && fragments[index] == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			// Detach keeps the fragment in the manager but destroys its view, and that is what
			// lets the fragment remove its stacked screens.
			ft.detach(current);
		}
		if (fragments[index] == null) {
			fragments[index] = newTabFragment(index);
			ft.add(R.id.realtabcontent, fragments[index], tabId);
		} else {
			ft.attach(fragments[index]);
		}
		current = fragments[index];
		// The transaction runs later on the main thread, not during this call.
		ft.commit();
	}

	private Fragment newTabFragment(int index) {
		// Index 0, and any index the switch does not list, gives the pressure screen.
		switch (index) {
		case 1:
			return new StationFragment();
		case 2:
			return new CarFragment();
		case 3:
			return new EcoFragment();
		case 4:
			return new OpinionFragment();
		default:
			return new PressureFragment();
		}
	}
}
