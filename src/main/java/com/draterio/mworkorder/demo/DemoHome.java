/*
 * Shows the demo home menu. onStart finds the buttons and wires them to onClick, then shows the
 * customer count on the customers button and builds three report entries. It also sends a location
 * update and hides the customers button when the user lacks the ManageSimplifiedSeparateWorkOrder
 * activity. onClick maps each button id to the screen it opens. Because all of this runs in
 * onStart, it is redone each time the screen becomes visible.
 */
package com.draterio.mworkorder.demo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.About;
import com.draterio.mworkorder.system.ApplicationSettings;
import com.draterio.mworkorder.system.MworkorderBaseActivity;
import com.draterio.mworkorder.system.LocationUpdater;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.utilities.ActivityNavigator;

public class DemoHome extends MworkorderBaseActivity implements View.OnClickListener {	
	Button customersButton;
	Button lookupCustomersButton;
	Button customersTabButton;
	Button adminButton;
	Button listButton;
	Button aboutButton;
	/**
	 * Rebuilt on every start.
	 */
	private HomeItem[] reportItems;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.demo_home);
	}
	
	/**
	 * Sets the drawable's drawing area to 64 by 64 pixels before handing it to a HomeItem.
	 */
	private Drawable loadIcon(int resourceId) {
		Drawable icon = getResources().getDrawable(resourceId);
		icon.setBounds(0, 0, 64, 64);
		return icon;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		customersButton = (Button)findViewById(R.id.customers);
		
		lookupCustomersButton = (Button)findViewById(R.id.lookup_customers);
		customersTabButton = (Button)findViewById(R.id.customers_tab);
		adminButton = (Button)findViewById(R.id.admin);
		aboutButton = (Button)findViewById(R.id.about);
		
		this.customersButton.setOnClickListener(this);
		this.lookupCustomersButton.setOnClickListener(this);
		customersTabButton.setOnClickListener(this);
		this.adminButton.setOnClickListener(this);
		this.aboutButton.setOnClickListener(this);
		
		// binds the layout
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
				
		// Update button text
		if (customersButton != null) {
			// Strips a trailing " (n)" count before a new one is appended.
			if (customersButton.getText().toString().indexOf(" (") > 0)
				customersButton.setText(customersButton.getText().toString().substring(0,customersButton.getText().toString().indexOf(" (")));
		}	
		// Counts every customer row; a label X becomes "X (7)" for 7 rows, and because the old "
		// (7)" is stripped first on each start, counts never pile up.
		int customerCount = DatabaseAccess.count("customer", "");
		
		String userName = UserSession.getInstance().userId;
		this.customersButton.setText(customersButton.getText() + " (" + customerCount + ")");
		
		// Each entry is built from a label, a 64-pixel icon from loadIcon and a second text; a
		// failure while building them is caught.
		reportItems = new HomeItem[3];
		try {			
			reportItems[0] = new HomeItem(this, " Jobs Per Day", loadIcon(R.drawable.report_type_bar), "Jobs Per Day" );
			reportItems[1] = new HomeItem(this, " Jobs On Time vs. Late", loadIcon(R.drawable.report_type_pie), "Jobs On Time");
			reportItems[2] = new HomeItem(this, " Jobs By Type", loadIcon(R.drawable.report_type_pie), "Jobs By Type");
			
		}
		catch (Exception ex) {
			String exx = ex.getMessage();
		}
		
		helpText = getResources().getString(R.string.ScreenDescriptionHome);
		
		/*
		 * Update current location
		 */
		LocationUpdater.updateLocation(this, "Test Message for GPS");
		// Hide the customers button based on authorization
		if (!isActivityAuthorized("ManageSimplifiedSeparateWorkOrder"))
			customersButton.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View view) {

		// Each case starts a new screen on top of this one; ids not listed go to the base class.
		switch (view.getId()) {
		case (R.id.customers):
			startActivity(ActivityNavigator.createIntent(this,
					DemoCustomerList.class));
			break;
		case (R.id.lookup_customers):
			startActivity(ActivityNavigator.createIntent(this,
					DemoCustomerLookup.class));
			break;
		case (R.id.customers_tab):
			startActivity(ActivityNavigator.createIntent(this,
					DemoCustomerTabs.class));
			break;
		case (R.id.admin):
			startActivity(ActivityNavigator.createIntent(this,
					ApplicationSettings.class));
			break;
		case (R.id.about):
			startActivity(ActivityNavigator.createIntent(this,
					About.class));
			break;
		default:
			super.onClick(view);
			break;
		}

	}
}
