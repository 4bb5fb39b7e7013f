/*
 * Shows open work orders on a map as grouped pin markers. onCreate picks a filter from the Filter
 * intent extra, lets it draw its location overlay, loads rows through loadWorkOrders with the
 * filter's SQL condition, resolves each item's position, keeps those the filter matches and groups
 * them by identical coordinates. Each group becomes one marker drawn with createLabelBitmap, is
 * added to the camera bounds in pendingTarget and is stored in workOrdersByMarker. When nothing
 * can be shown, the filter's empty message is displayed instead.
 */
package com.draterio.mworkorder.mmaint.maps;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.ImportantInfo;
import com.draterio.mworkorder.system.WorkOrderMapActivity;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class WorkOrderMap extends WorkOrderMapActivity {
	
    /**
     * Decoded in onCreate and released in onDestroy; blue marks ordinary groups, red marks groups
     * holding a high-priority item.
     */
    private Bitmap redPin, bluePin;

	/**
	 * Joins the non-empty parts with ", " in parameter order; address1 is used only for the FULL
	 * type, so PARTIAL gives a shorter address for a second geocoding attempt. Example: address1
	 * "1 Main St", city "Oslo", rest empty gives "1 Main St, Oslo" for FULL and "Oslo" for
	 * PARTIAL.
	 */
	private static String buildAddress(String address1, String address2, String address3,
			String city, String state, String zipCode, String addressType) {
		
		String address = "";
		if ( "FULL".equals(addressType) && false == StringUtils.isNullOrEmpty(address1) ) {
			address += address1;
		}
		if ( StringUtils.isNullOrEmpty(address2) == false ) {
			address += StringUtils.isNullOrEmpty(address) == false ? ", " : "";
			address += address2;
		}
		if ( StringUtils.isNullOrEmpty(address3) == false ) {
			address += StringUtils.isNullOrEmpty(address) == false ? ", " : "";
			address += address3;
		}
		if ( StringUtils.isNullOrEmpty(city) == false ) {
			address += StringUtils.isNullOrEmpty(address) == false ? ", " : "";
			address += city;
		}
		if ( StringUtils.isNullOrEmpty(state) == false ) {
			address += StringUtils.isNullOrEmpty(address) == false ? ", " : "";
			address += state;
		}
		if ( StringUtils.isNullOrEmpty(zipCode) == false ) {
			address += StringUtils.isNullOrEmpty(address) == false ? ", " : "";
			address += zipCode;
		}
		return address;
	}

    /**
     * Returns one WorkOrderItem per row not in state WORKDONE, or null when there is no cursor or
     * no rows. The POOL extra chooses rows whose identity is null (true) or not null (false or
     * absent), and a non-null filter whereClause is ANDed on.
     */
    private List loadWorkOrders(WorkOrderFilter filter) {
    	
		Cursor cursor = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("select wo_no, err_descr, priority_id, scheduled_start_date, " +
				"address1, address2, " +
				"address3, address4, " +
				"address5, address6, " +
				"latitude, longitude " +
				"from mobile_work_order_overview " +
				"where objstate != 'WORKDONE' and identity is ");
			if ( getIntent().getBooleanExtra("POOL", false) == false ) query.append("not ");
			query.append("null");
			
			String where = filter.whereClause();
			if ( where != null ) { 
				query.append(" and ");
				query.append(where);
			}
			cursor = DatabaseAccess.query(query.toString(), (String[]) null);
			
			if ( cursor != null && cursor.moveToFirst() ) {
				
				List items = new ArrayList ();
				WorkOrderItem item = null;
				while ( cursor.isAfterLast() == false ) {
					item = new WorkOrderItem(this);
					item.workOrderNo = cursor.getString(0);
					item.description = cursor.getString(1);
					String priority = cursor.getString(2);
					if ( priority != null && priority.length() > 0 ) {
						// High priority when the priority text occurs within "1hHuU", so single
						// codes such as "1" or "H" match.
						item.highPriority = "1hHuU".indexOf(priority) >= 0;
					}
					item.scheduledDate = cursor.getString(3);
					
					// Column 7 is passed before column 6, so the parts join in that order; the two
					// calls differ only in the address type.
					String address = buildAddress(cursor.getString(4), cursor.getString(5), cursor.getString(7),
							cursor.getString(6), cursor.getString(8), cursor.getString(9), "FULL");
					String partialAddress = buildAddress(cursor.getString(4), cursor.getString(5), cursor.getString(7),
							cursor.getString(6), cursor.getString(8), cursor.getString(9), "PARTIAL");
					
					item.address = address;
					item.partialAddress = partialAddress;

					// Blank or missing coordinates become -999, which WorkOrderItem treats as
					// unknown so toLatLng geocodes instead; a non-numeric value throws and is
					// wrapped by the general catch below.
					String latitude  = cursor.getString(10);
					if ( latitude == null || latitude.trim().length() == 0 ) {
						item.latitude = -999.0;
					}
					else {
						item.latitude  = Double.valueOf(latitude);
					}
					String longitude  = cursor.getString(11);
					if ( longitude == null || longitude.trim().length() == 0 ) {
						item.longitude = -999.0;
					}
					else {
						item.longitude = Double.valueOf(longitude);
					}
					items.add(item);
					cursor.moveToNext();
				}

				return items;
			}
    	} 
    	catch (SQLException e) {
        	// Errors are passed on to the caller, so a failed query is not mistaken for no rows.
        	String err = "Database error:" + e.getMessage();
        	throw e;
		} 
    	catch (Exception err) {
        	// Other failures, such as a number format error above, are rethrown unchecked with the
        	// cause kept.
        	String err1 = "Error:" + err.getMessage();
        	throw new RuntimeException(err1, err);
		}
    	finally {
        	// Runs on every path, including the return with items, so the cursor is always closed.
        	if ( cursor != null ) cursor.close();
    	}
    	return null;
    }

	// draws the search radius around the given position and makes it the camera target
	void addRadiusCircle(com.google.android.gms.maps.model.LatLng pos, double radius) {

		// Does nothing without a map; otherwise the circle is gray with fill alpha 30 and stroke
		// alpha 60, and radius is in metres, e.g. 10000 for the ten kilometre filter.
		if ( map != null ) {

	        com.google.android.gms.maps.model.CircleOptions circleOptions = new com.google.android.gms.maps.model.CircleOptions();
	        circleOptions.center(pos);
	        circleOptions.c();
	        circleOptions.radius(radius);

	        circleOptions.fillColor(Color.argb(30, Color.red(Color.GRAY), Color.green(Color.GRAY), Color.blue(Color.GRAY)));
	        circleOptions.b();
	        circleOptions.strokeColor(Color.argb(60, Color.red(Color.GRAY), Color.green(Color.GRAY), Color.blue(Color.GRAY)));
	        map.addCircle(circleOptions);

	        // Starts the camera bounds at the circle's corner offsets; because applyLocation runs
	        // before markers are added, onCreate extends this same builder with each marker
	        // position.
	        pendingTarget = new com.google.android.gms.maps.model.LatLngBounds.Builder();
	        pendingTarget.include(WorkOrderMapActivity.offsetLatLng(pos, -radius, -radius));
	        pendingTarget.include(WorkOrderMapActivity.offsetLatLng(pos, radius, radius));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Resources res = getResources();
        redPin = BitmapFactory.decodeResource(res, R.drawable.map_pin_red_32_20);
        bluePin = BitmapFactory.decodeResource(res, R.drawable.map_pin_blue_32_20);

        TextView text = (TextView)findViewById(R.id.action_bar_title);
        if ( text != null ) text.setText(R.string.WorkOrderMap);

		View bar = findViewById(R.id.important_information_bar);
    	if ( bar != null ) bar.setVisibility(View.GONE);

		try {
			Location location = super.getLastKnownLocation();

			// An absent or unknown Filter value falls back to the base filter, which matches every
			// row and adds no SQL condition.
			String filterName = getIntent().getStringExtra("Filter");

			WorkOrderFilter filter = null;

			if ( "TenKmRadiusJobs".equals(filterName) ) {
				filter = new WithinTenKmFilter(this, location);
			}
			else if ( "TwentyKmRadiusJobs".equals(filterName) ) {
				filter = new WithinTwentyKmFilter(this, location);
			}
			else if ( "TodayJobs".equals(filterName) ) {
				filter = new TodayFilter(this, location);
			}
			else if ( "TomorrowJobs".equals(filterName) ) {
				filter = new TomorrowFilter(this, location);
			}
			else {
				filter = new WorkOrderFilter(this, location);
			}

			// Radius filters are unavailable without a last known location, which skips loading
			// and goes straight to the empty message.
			if ( filter.isAvailable() ) {
				filter.applyLocation();
	
				List items = loadWorkOrders(filter);
	
				if ( items != null ) {
	
					HashMap groups = new HashMap ();
					for (Object obj : items) {
						WorkOrderItem item = (WorkOrderItem) obj;
						// Items with no resolvable position are skipped before matches is asked,
						// so radius filters only see items that have coordinates.
						com.google.android.gms.maps.model.LatLng pos = item.toLatLng();
	
						if ( pos != null && filter.matches(item) ) {
	
							// Keyed on the LatLng text, so only items with exactly equal
							// coordinates share a marker.
							String key = pos.toString();
							MarkerGroup group = null;
							if ( groups.containsKey(key) ) {
								group = (MarkerGroup) groups.get(key);
							}
							else {
								group = new MarkerGroup(pos);
								group.icon = bluePin;
								groups.put(key, group);
							}
							// The array grows by one per item through a copy, keeping items in
							// load order.
							if ( group.items == null ) {
								group.items = new WorkOrderItem[1];
								group.items[0] = item;
							}
							else {
								WorkOrderItem[] temp = new WorkOrderItem[group.items.length + 1];
								System.arraycopy(group.items, 0, temp, 0, group.items.length);
								temp[temp.length - 1] = item;
								group.items = temp;
							}
							// One high-priority item turns the whole group red, and nothing
							// switches it back to blue.
							if ( item.highPriority ) {
								group.priority = Priority.High;
								group.icon = redPin;
							}
						}
					}
					
					if ( groups.size() > 0 ) {
	
						Collection values = groups.values();
	
						com.google.android.gms.maps.model.MarkerOptions marker = null;
						Bitmap bitmap = null;
						for (Object obj : values) {
	
							MarkerGroup group = (MarkerGroup) obj;
							// Without a map no markers are added, yet the method still returns
							// below without the empty message.
							if ( map != null ) {
								marker = new com.google.android.gms.maps.model.MarkerOptions();
		
								marker.c();
								bitmap = createLabelBitmap(group);
								marker.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
		
								marker.position(group.position);
	
								com.google.android.gms.maps.model.Marker m = map.addMarker(marker);
								if ( pendingTarget == null ) {
									pendingTarget = new com.google.android.gms.maps.model.LatLngBounds.Builder();
								}
								pendingTarget.include(group.position);
		
								workOrdersByMarker.put(m, group);
							}
						}
						// Returning here skips the empty message once at least one group exists.
						return;
	
					}
				}
			}
			// Reached when the location is unavailable or nothing matches.
			filter.showEmptyMessage();
		}
		catch (Exception e) {
			// Any failure, including errors rethrown by loadWorkOrders, is shown as text in the
			// map_home layout instead of ending the activity.
			ImportantInfo.showInfo((ViewGroup)findViewById(R.id.map_home), e.toString());
		}
	}
	
	@Override
	protected void onDestroy() {
	  super.onDestroy();

	  // Drops the bitmap references once the activity is gone.
	  bluePin = redPin = null;
	}
}
