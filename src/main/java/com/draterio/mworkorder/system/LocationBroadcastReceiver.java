/*
 * Records the device's last known position against a person when a broadcast arrives. It takes the
 * person id from the intent extras and looks up that person's metrix_row_id. It then saves an
 * UPDATE of the person row, with the current time and the latitude and longitude, through
 * UpdateManager. No new fix is requested; only a cached one is used. Any failure, such as missing
 * extras or a denied location permission, ends in the outer catch and is logged as a warning.
 */
package com.draterio.mworkorder.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.UserSession;

import java.util.ArrayList;

public class LocationBroadcastReceiver extends BroadcastReceiver{
	
	/**
	 * Public action name for broadcasts meant for this receiver. onReceive itself never checks the
	 * intent's action.
	 */
	public static String checkLocationAction = "CHECK_LOCATION_BRODCASTER";
	
	@Override
	public void onReceive(Context context, Intent intent) {

		try{			
			LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			// The network provider is tried first, and GPS is used only when the network provider
			// has no cached fix.
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if(location == null) 
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
			if(location != null){
				// getExtras() returns null when the intent carries no extras; that throws here and
				// is caught below.
				String personId = intent.getExtras().getString("person_id");

				// Set the User Session's Person ID
				UserSession.setPersonId(personId); 				
				
				// quotes are doubled so the id stays inside the SQL string literal
				String personPrimaryKey = DatabaseAccess.selectValue("person", "metrix_row_id", "person_id='" + String.valueOf(personId).replace("'", "''") + "'");

				// Mark As Changed
				ColumnExpression personTable = new ColumnExpression("person", OperationType.UPDATE, "metrix_row_id=" + personPrimaryKey);

				personTable.values.add(new ColumnValue("metrix_row_id", personPrimaryKey));		
				personTable.values.add(new ColumnValue("person_id", personId));
				personTable.values.add(new ColumnValue("modified_dttm", Preferences.getCurrentDateTime("date_time_format_with_seconds", true)));
				personTable.values.add(new ColumnValue("geocode_lat", location.getLatitude()));
				personTable.values.add(new ColumnValue("geocode_long", location.getLongitude()));

				Logger.getInstance().info("LocationBroadcastReceiver: New Location (" + location.getLatitude() + "," + location.getLongitude() + ")");

				SyncKey key = new SyncKey();

				ArrayList<ColumnExpression> locationTables = new ArrayList<ColumnExpression>();

				locationTables.add(personTable);

				// Passes a one-element list, so the person update is the only change saved under
				// the name Location.
				UpdateManager.save(locationTables,	true, key, "Location", null);
			}else{
				Exception ex = new Exception("GetLastKnownLocation: Network Provider returns null");
				Logger.getInstance().error(ex);
			}
		}catch (Exception e) {
			Logger.getInstance().warn("LocationBroadcastReceiver:onReceive - Cannot save location because of " + e.getMessage());
		}
	}
}
