/*
 * Lists the Bluetooth devices a discovery run reports and saves the one the user taps as the
 * printer address. onCreate binds a SimpleAdapter over the devices list, creates the static
 * discovery callback, and starts StartDiscoveryTask on a new thread so discovery stays off the UI
 * thread. Tapping a row reads its "Address" entry, stores it through SettingsHelper and closes the
 * screen.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.SettingsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BluetoothDiscovery extends Activity implements AdapterView.OnItemClickListener {
	private ListView resultsListView;

	/**
	 * Static, so it is shared by all instances; each onCreate replaces it with a callback bound to
	 * the new activity.
	 */
	static com.zebra.android.discovery.DiscoveryHandler discoveryCallback = null;

	/**
	 * Each row is a map keyed by columnNames; onItemClick casts the row to HashMap and reads
	 * "Address".
	 */
	List devices = new ArrayList();

	private int[] viewIds;

	String[] columnNames; 

	SimpleAdapter resultsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_results);

		resultsListView = (ListView) findViewById(R.id.listview);
		resultsListView.setOnItemClickListener(this);

		discoveryCallback = new BluetoothDiscoveryCallback(this);
		
		setProgressBarIndeterminateVisibility(true);
		
		ListView listView = (ListView) findViewById(R.id.listview);
		columnNames = new String[]{"Address","Friendly Name"};
		viewIds = new int[]{R.id.item1,R.id.itemdescription};
		// Keys and view ids pair by position: "Address" fills item1 and "Friendly Name" fills
		// itemdescription.
		resultsAdapter = new SimpleAdapter(this,devices,R.layout.lookup_item,columnNames ,viewIds);
		listView.setAdapter(resultsAdapter);
		
		new Thread(new StartDiscoveryTask(this)).start();
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		HashMap map = (HashMap) this.resultsAdapter.getItem(position);
		String address = (String)map.get("Address");
		SettingsHelper.setPrinterAddress(this, address);
		Toast.makeText(this, getString(R.string.BluetoothPrinterSelected,address), Toast.LENGTH_SHORT).show();
		finish();
	}

}
