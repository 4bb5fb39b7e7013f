/*
 * Turns a selected menu item into a screen change or action by comparing its title with localized
 * string resources, and starts the matching activity through ActivityNavigator intents. Activities
 * share this one dispatcher by passing themselves and the item. The first matching branch wins, so
 * the order of the branches decides which screen opens when a title contains more than one label.
 * Items whose title matches nothing fall back to their item id, where only the designer id is
 * handled. A separate helper counts, in the local database, the objects that have parameters.
 */
package com.draterio.mworkorder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.Toast;

import com.draterio.mworkorder.demo.DemoHome;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.mmaint.NewWorkOrderWizard;
import com.draterio.mworkorder.mmaint.ObjectMeasuresObjectList;
import com.draterio.mworkorder.mmaint.ObjectOverview;
import com.draterio.mworkorder.mmaint.PurchaseOrderReceiptList;
import com.draterio.mworkorder.mmaint.RouteWorkOrderAction;
import com.draterio.mworkorder.mmaint.StockList;
import com.draterio.mworkorder.mmaint.WorkOrderOverview;
import com.draterio.mworkorder.system.About;
import com.draterio.mworkorder.system.ApplicationSettings;
import com.draterio.mworkorder.system.IfsMobileSecurityList;
import com.draterio.mworkorder.system.Login;
import com.draterio.mworkorder.system.Profile;
import com.draterio.mworkorder.system.Query;
import com.draterio.mworkorder.system.SyncServiceMonitor;
import com.draterio.mworkorder.test.OutQueueLoadTest;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Standard main menu handling shared by the activities, to avoid duplicate code.
 */
public final class MainMenu {
	
	/**
	 * Counts equipment objects that have at least one equipment_object_param row with the same
	 * contract and mch_code. Returns 0 when the query gives no cursor, no rows or an empty value.
	 */
	public static int countObjectsWithParams() {
		int count = 0;
		
		String sql = "select count(*) from equipment_object  " 
				+ " where EXISTS (select 1 from equipment_object_param where " 
				+ "equipment_object_param.contract = equipment_object.contract and "
				+ "equipment_object_param.mch_code = equipment_object.mch_code)";
		
		Cursor cursor = null;
		String countValue = null;
		try {
			cursor = DatabaseAccess.query(sql, (String[]) null);
			if ((cursor == null) || !cursor.moveToFirst())
				return count;

			// count(*) yields one row, so the loop ends holding that row's value; if there were
			// several rows, the last one would be kept.
			while (!cursor.isAfterLast()) {
				countValue = cursor.getString(0);
				cursor.moveToNext();
			}
		} finally {
			// Closing in finally releases the cursor even when reading throws or the early return
			// runs.
			if (cursor != null)
				cursor.close();
		}
		if (!StringUtils.isEmpty(countValue))
			count = Integer.parseInt(countValue);

		return count;
	}

    /**
     * Always returns true. Most titles are matched with contains; Work Orders uses startsWith and
     * the pool item uses equals, each against a string from the activity's resources.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
		
    	// WORK ORDERS
		if (item.getTitle().toString().startsWith(activity.getString(R.string.WorkOrders))) {
			Intent intent = ActivityNavigator.createIntent(activity, WorkOrderOverview.class);
			// CLEAR_TOP brings back an existing overview by removing the activities above it,
			// instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(intent);
		}

		// OBJECTS
		else if (item.getTitle().toString().contains(activity.getString(R.string.Objects))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, ObjectOverview.class));
		}

		// MEASURES
		else if (item.getTitle().toString().contains(activity.getString(R.string.Measures))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, ObjectMeasuresObjectList.class));
		}

		// NEW WORK ORDER
		else if (item.getTitle().toString().contains(activity.getString(R.string.NewWorkOrder))) {
			Intent intent = ActivityNavigator.createIntent(activity, NewWorkOrderWizard.class);
			// The parent work order extra defaults to empty and is replaced only when the menu is
			// opened from a RouteWorkOrderAction.
			intent.putExtra("PARAM_PARENT_WO_NO", "");
			if (activity instanceof RouteWorkOrderAction) {
				// Takes the current wo_no from the work_order lookup. It also stores the route and
				// the route work order in the static AppState.SettingsValues map under
				// RouteWorkOrderAction's keys, so they remain after this activity.
				String woNo = ValueLookup.getValue("work_order", "wo_no");
				RouteWorkOrderAction routeAction = ((RouteWorkOrderAction) activity);
                intent.putExtra("PARAM_PARENT_WO_NO", woNo);
				AppState.SettingsValues.put(RouteWorkOrderAction.ROUTE_KEY, routeAction.getRoute());
				AppState.SettingsValues.put(RouteWorkOrderAction.ROUTE_WORK_ORDER_KEY, routeAction.getRouteWorkOrder());
			}
			activity.startActivity(intent);
		}

		// PO RECEIPT
		else if (item.getTitle().toString().contains(activity.getString(R.string.POReceipt))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, PurchaseOrderReceiptList.class));
		}

		// MAIN MENU - WORK ORDER POOL
		else if (item.getTitle().toString().equals(activity.getString(R.string.PoolWorkOrders))) {
			Intent woIntent = ActivityNavigator.createIntent(activity, WorkOrderOverview.class);
			// Opens the same overview activity as Work Orders, but with POOL and CLEAR_FILTER set
			// to true; the Work Orders branch sends neither extra.
			woIntent.putExtra("POOL", true);
			woIntent.putExtra("CLEAR_FILTER", true);
			activity.startActivity(woIntent);
		}
		
		// STOCK LIST
		else if (item.getTitle().toString().contains(activity.getString(R.string.StockList))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, StockList.class));
		}

		// ABOUT
		else if (item.getTitle().toString().contains(activity.getString(R.string.About))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, About.class));
		}

		// SYNC SERVICE MONITOR
		else if (item.getTitle().toString().contains(activity.getString(R.string.Sync))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, SyncServiceMonitor.class));
		}

		// HOME
		else if (item.getTitle().toString().contains(activity.getString(R.string.Home))) {
			// clear the activities on top of Home and navigate there
			Intent intent = ActivityNavigator.createIntent(activity,Home.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(intent);
		}

		// PROCESS RECEIPT SCANS
		else if (item.getTitle().toString().contains(activity.getString(R.string.Receiving))) {
			// nothing is done for this item
		}

		// QUERY
		else if (item.getTitle().toString().contains(activity.getString(R.string.Query))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, Query.class));
		}

		// VIEW MOBILE SECURITY 
		else if (item.getTitle().toString().contains(activity.getString(R.string.ViewMobileSecurity))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, IfsMobileSecurityList.class));
		}

		// DEMO
		else if (item.getTitle().toString().contains(activity.getString(R.string.Demo))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, DemoHome.class));
		}

		// DATABASE VIEWER
		else if (item.getTitle().toString().contains(activity.getString(R.string.DatabaseViewer))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, DatabaseViewer.class));
		}

		// COPY DATABASE
		else if (item.getTitle().toString().contains(activity.getString(R.string.CopyDatabase))) {
			try {
				// Copies metrix.sqlite from the app's database folder to
				// ShareViaWifi/MetrixDatabase.db on external storage, 1024 bytes at a time. If the
				// source file is absent, nothing is copied and no message is shown. Any exception
				// is reported in a toast that carries its message.
				String path = activity.getDatabasePath("metrix.sqlite").getPath();
				File fileToRead = new File(path);
				if(fileToRead.exists()) {
					File outputFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ShareViaWifi/MetrixDatabase.db");
					outputFile.createNewFile();

					FileInputStream in = new FileInputStream(fileToRead);
					FileOutputStream out = new FileOutputStream(outputFile);

					byte[] buffer = new byte[1024];
					int numberOfBytesRead;
					// read returns -1 at the end of the stream, which ends the loop, and each
					// write uses only the bytes actually read.
					while ( (numberOfBytesRead = in.read(buffer)) > 0 ) {
						out.write(buffer, 0, numberOfBytesRead);
					}
					in.close();
					out.close();
					Toast.makeText(activity, "Database copied to 'ShareViaWifi'.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(activity, "Database copy failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}

		// ADMIN
		else if (item.getTitle().toString().contains(activity.getString(R.string.Admin))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, ApplicationSettings.class));
		}

		// MY PROFILE
		else if (item.getTitle().toString().contains(activity.getString(R.string.MyProfile))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, Profile.class));
		}

		// SIGN OUT
		else if (item.getTitle().toString().contains(activity.getString(R.string.SignOut))) {
			Intent logout = ActivityNavigator.createIntent(activity, Login.class);
			logout.putExtra("SIGN_OUT", true);
			// Login is started with SIGN_OUT set to true, through ActivityNavigator rather than
			// directly on the activity.
			ActivityNavigator.startActivity(activity, logout);
		}
		
		// OUT QUEUE LOAD TEST
		else if (item.getTitle().toString().contains(activity.getString(R.string.OutQueueLoadTest))) {
			activity.startActivity(ActivityNavigator.createIntent(activity, OutQueueLoadTest.class));
		}

		// personalize
		else {
			// Reached only when no title matched. Item id 101 is the designer entry, and any other
			// id is ignored.
			switch (item.getItemId()) {
			case 101:
				// launch the Designer
				if (activity instanceof CustomizableActivity) {
					// get our current intent, to kill the originating activity
					Intent intent = activity.getIntent();
					// begin Metrix Designer mode for this activity
					Bundle bundle = new Bundle();
					((CustomizableActivity) activity).setDesignerIntentExtras(bundle);
					// Set after the activity's own extras, so DESIGNER_ is true even if
					// setDesignerIntentExtras wrote that key.
					bundle.putBoolean("DESIGNER_", Boolean.TRUE);
					intent.putExtras(bundle);
					// The activity finishes and relaunches with its own intent, which now carries
					// the designer extras.
					activity.finish();
					activity.startActivity(intent);
					return true;
				}
				break;
			}
			
		}
		
		return true;
	}
}
