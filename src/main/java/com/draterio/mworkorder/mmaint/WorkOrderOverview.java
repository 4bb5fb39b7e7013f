/*
 * Shows a list of work orders that can be filtered and sorted, either the user's own or, in pool
 * mode, those with no identity. The current filter and sort are each kept as a display name and a
 * SQL fragment. They are restored from memory, the saved settings, the intent's "filter" extra or
 * a default, and buildWhereClause combines the filter with pool, return-type and work-order-type
 * conditions. The activity binds to MetrixIntentService and re-queries its list adapter when sync
 * initialization ends or fails, or when work order tables are downloaded. A context menu offers a
 * new work order, map views and an object lookup that narrows the filter to one mch_code. A static
 * helper moves every ASSIGNED separate and route work order to TRANSFERRED through UpdateManager.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTypeEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.mmaint.maps.WorkOrderMap;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.services.MetrixIntentService;
import com.dorravo.architecture.services.ServiceHelper;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.SyncEvent;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.utilities.YesNo;

import java.util.ArrayList;

/**
 * Filter and sort state is left package-visible, not private. filterName also serves as the marker
 * of whether any filter has been chosen: onStart restores the filter only while it is empty.
 */
public class WorkOrderOverview extends CustomizableActivity {
	/**
	 * Context menu item ids. MENU_MAP is also passed as the group id of the map submenu items, so
	 * the submenu's group and its parent entry share one number.
	 */
	private static final int MENU_ADD = 1;
	private static final int MENU_MAP = 22;
	private static final int MENU_MAP_TODAY = 25;
	private static final int MENU_MAP_TOMORROW = 26;
	private static final int MENU_MAP_10_KM_RADIUS = 27;
	private static final int MENU_MAP_20_KM_RADIUS = 28;
	private static final int MENU_FIND_OBJECT = 30;
	/**
	 * Request code for the Lookup activity, matched in onActivityResult to pick up the chosen
	 * object.
	 */
	private static final int RESULT_FIND_OBJECT_LOOKUP = 1026;

	/**
	 * Read from the POOL intent extra in every onStart. It switches the identity condition in
	 * buildWhereClause, the screen texts, and whether the radius map options are offered.
	 */
	private boolean poolMode = false;
	private boolean clearFilter = false;
	
	private TextView titleView;
	private TextView descriptionView;

	/**
	 * Rebuilt each time Find Object is chosen, then handed to the Lookup screen through AppState.
	 */
	private SelectQuery lookupDefinition;
	
	/**
	 * Empty on purpose: buildWhereClause skips an empty filterClause, so the All choice adds no
	 * filter group.
	 */
	public static String defaultFilter = "";
	public static String newWorkOrdersFilter = "(objstate = 'ASSIGNED' or objstate = 'WORKREQUEST' or objstate = 'FAULTREPORT')"
			+ " and identity is not null";
	/**
	 * The %s is filled by overdueClause. Rows count as overdue when they are not WORKDONE and
	 * SQLite's datetime() of the scheduled completion is earlier than that time.
	 */
	private static String overdueFormat = " objstate != 'WORKDONE' AND datetime(scheduled_completion_date) < datetime('%s')" +
										" AND identity IS NOT NULL";
	public static String separateFilter = " wo_type = 'SEPARATE' and identity is not null";
	public static String pmFilter = " pm_no is not null and identity is not null";
	public static String routeFilter = " wo_type = 'ROUTE' and identity is not null";
	/**
	 * Static initializers run once, when the class is initialized, so the date in this string
	 * comes from that moment, not from the time of each query. tomorrowFilter differs only in
	 * passing 1 instead of 0 to formatDate.
	 */
	public static String todayFilter = " date(scheduled_start_date) = '" + Preferences.formatDate("date_format", 0, YesNo.Yes) + "' and identity is not null";
	public static String tomorrowFilter = " date(scheduled_start_date) = '" + Preferences.formatDate("date_format", 1, YesNo.Yes) + "' and identity is not null";
	static String dateSort = "scheduled_start_date asc";
	static String woNoSort = " wo_no asc";
	/**
	 * Ranks priorities into buckets before ordering by the id itself: '1', 'U' and 'H' rank 1,
	 * 'L', '5' and '6' rank 3, any other id ranks 2, and null ranks 9. Example: ids 'M', 'H', null
	 * and '5' sort as 'H' (1), 'M' (2), '5' (3), null (9).
	 */
	static String prioritySort = " case when priority_id is null then 9 when (priority_id='1' OR priority_id='U' OR priority_id='H') then 1 when (priority_id='L' OR priority_id='5' OR priority_id='6') then  3 else 2 end, priority_id asc";
	static String craftSort = " work_type_or_craft asc";
	static String mchCodeSort = " mch_code asc";
	public static String newWoReceivedKey = "NEW_WO_RECEIVED";
	/**
	 * HIGH_PRIORITY_ID holds a semicolon-separated list of ids, and the three LIKE patterns match
	 * an id in the middle, at the start or at the end of that list. Example: with "1;U;H", 'U'
	 * matches '%;U;%', '1' matches '1;%' and 'H' matches '%;H'. A list with no semicolon at all,
	 * such as "H", matches none of the three patterns. If the parameter row is missing, the
	 * subquery yields NULL and no row passes.
	 */
	public static String highPriorityFilter = "((select param_value from metrix_app_params where param_name ='HIGH_PRIORITY_ID') LIKE '%;' ||priority_id || ';%' "
													+ " OR (select param_value from metrix_app_params where param_name ='HIGH_PRIORITY_ID') LIKE priority_id || ';%' "
													+ " OR (select param_value from metrix_app_params where param_name ='HIGH_PRIORITY_ID') LIKE '%;' ||priority_id "
													+ ")and identity is not null";
	public static String lowPriorityFilter =  "((select param_value from metrix_app_params where param_name ='LOW_PRIORITY_ID') LIKE '%;' ||priority_id || ';%' "
				+ " OR (select param_value from metrix_app_params where param_name ='LOW_PRIORITY_ID') LIKE priority_id || ';%' "
				+ " OR (select param_value from metrix_app_params where param_name ='LOW_PRIORITY_ID') LIKE '%;' ||priority_id" +
				") and identity is not null";

	/**
	 * Negates each high-priority pattern and joins them with AND, so an id passes only if it sits
	 * in no position of the list. A missing parameter row makes every NOT LIKE NULL, which also
	 * filters the row out.
	 */
	private static String notHighPriorityCondition = "(select param_value from metrix_app_params where param_name ='HIGH_PRIORITY_ID') NOT LIKE '%;' ||priority_id || ';%'"
			+ " AND (select param_value from metrix_app_params where param_name ='HIGH_PRIORITY_ID') NOT LIKE priority_id || ';%' "
			+ " AND (select param_value from metrix_app_params where param_name ='HIGH_PRIORITY_ID') NOT LIKE '%;' ||priority_id and identity is not null";

	private static String notLowPriorityCondition = "(select param_value from metrix_app_params where param_name ='LOW_PRIORITY_ID') NOT LIKE '%;' ||priority_id || ';%' "
			+ " AND (select param_value from metrix_app_params where param_name ='LOW_PRIORITY_ID') NOT LIKE priority_id || ';%'"
			+ " AND (select param_value from metrix_app_params where param_name ='LOW_PRIORITY_ID') NOT LIKE '%;' ||priority_id and identity is not null";


	/**
	 * Medium means the row has a non-empty priority that is in neither the high nor the low list,
	 * so the medium set changes whenever either parameter changes.
	 */
	public static String mediumPriorityFilter = "priority_id is not null AND priority_id != '' and identity is not null AND "
			 + notHighPriorityCondition + " AND " + notLowPriorityCondition;
	public static String noPriorityFilter = "(priority_id = '' or priority_id is null )and identity is not null";
	/**
	 * Keeps work orders whose identity is none of the person_id values in mobile_user_info. Under
	 * SQL NOT IN rules, a NULL person_id in that table makes the condition exclude every row.
	 */
	public static String allocatedFilter = "identity not in (select person_id from mobile_user_info) and identity is not null";
	public static String acceptedFilter = "objstate = 'ACCEPTED' and identity is not null";
	public static String onRouteFilter = "objstate = 'ONROUTE' and identity is not null";
	public static String startedFilter = "objstate = 'STARTED' and identity is not null";
	public static String workDoneFilter = "objstate = 'WORKDONE' and identity is not null";
	/**
	 * Differs from separateFilter only by requiring an empty pm_no, which makes it the complement
	 * of pmFilter within separate orders.
	 */
	public static String correctiveFilter = "wo_type = 'SEPARATE' and PM_NO is null and identity is not null";
	public static String routeAndSeparateFilter = "wo_type = 'ROUTE' and wo_type = 'SEPARATE' and PM_NO is not null ";
	// Future filter is used to check future dated Work Orders
	public static String futureFilter = " date(scheduled_start_date) > '" + Preferences.formatDate("date_format", 1, YesNo.Yes) + "'";
	
	/**
	 * Builds the time value on every call, unlike todayFilter and tomorrowFilter, so each overdue
	 * filter chosen in onStart compares against the time it was chosen.
	 */
	public static String overdueClause() {
		return String.format(overdueFormat, Preferences.formatDate("date_time_format", 0, YesNo.Yes));
	}
	
	/**
	 * The *Clause fields hold SQL and the *Name fields hold localized labels. The filter and sort
	 * dialogs remove an option by comparing it with these labels.
	 */
	String filterClause;
	String sortClause;
	String filterName;
	String sortName;
	String filterText;
	String sortText;
	String extraName;
	String extraClause;
	/**
	 * Raw lists, rebuilt each time a dialog opens, so they always hold the current localized
	 * strings minus the current choice.
	 */
	ArrayList sortOptions;
	ArrayList filterOptions;

	/**
	 * Only onStart sets this, and only to true, so once an intent filter argument has been seen it
	 * stays true for the life of the instance. filterApplied copies it in onStart.
	 */
	private boolean filterSet;
	boolean filterApplied;
	
	/**
	 * Returns true only when the availability check returns 0. Otherwise it returns false and,
	 * unless silent, explains why in a dialog. The context menu calls it silently to decide how to
	 * present the map entry, and the plain map entry calls it loudly.
	 */
	private boolean checkPlayServices(boolean silent) {
	    // Check that Google Play services is available
	    int resultCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    // If Google Play services is available
	    if(0 == resultCode) {
            // In case, it's available
	    	return true;
	    } else {
	    	if (!silent) {
		    	// Google Play services was not available for some reason 
		    	if (com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
		    		// Recoverable errors get the library's own resolution dialog. Any other code
		    		// gets a plain alert with the library's error string.
		    		Dialog errorDialog = com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(resultCode, this);
		    		errorDialog.show();
		    	} else {
		    		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		    		alertBuilder.setTitle("Error");
		    		alertBuilder.setMessage("Google Play Services are not supported." + " " + com.google.android.gms.common.GooglePlayServicesUtil.getErrorString(resultCode));
		    		
		    		AlertDialog errorDlg = alertBuilder.create();
		    		errorDlg.show();
		    	}	    		    		
	    	}
	    	return false;
	    }
	}	

	/**
	 * Joins up to four parts in a fixed order: the filter in parentheses, the identity condition,
	 * the return-type exclusion and the optional type restriction. Example, with acceptedFilter,
	 * no pool mode and both applications authorized: "(objstate = 'ACCEPTED' and identity is not
	 * null) and (identity is not null) and (mobmgr_wo_return_type is NULL OR ... <> 'BACK value')
	 * and (wo_type = 'SEPARATE' or wo_type = 'ROUTE')". Most predefined filters carry "identity is
	 * not null", so combining them with pool mode's "identity is null" yields no rows.
	 */
	final String buildWhereClause(boolean includeFilter) {
		StringBuilder whereClause = new StringBuilder();
		// Find Object passes false so the lookup covers every listed work order, whatever filter
		// is current.
		if (includeFilter &&  !StringUtils.isNullOrEmpty(filterClause)) {
			whereClause.append("(");
			whereClause.append(filterClause);
			whereClause.append(") and ");
		}
		// Pool mode lists rows with no identity. Otherwise only rows that have one are listed.
		if (this.poolMode) {
			whereClause.append("(identity is null) and ");
		} else {
			whereClause.append("(identity is not null) and ");
		}
		
		// Leave out the rows whose mobmgr_wo_return_type is BACK.
		whereClause.append("(mobmgr_wo_return_type is NULL OR mobmgr_wo_return_type").
				append(" <> '").
				append(MobmgrWoReturnTypeEnumeration.BACK.getValue()).
				append("') ");

		// Starts with " and " because the return-type clause is always appended before it. When
		// neither application is authorized, it stays empty and adds no type restriction.
		String woTypeClause = "";
		if (isApplicationAuthorized("ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder")) {
			woTypeClause = woTypeClause + " and (wo_type = 'SEPARATE' ";
	
			if (isApplicationAuthorized("ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder")) {
				woTypeClause = woTypeClause + " or wo_type = 'ROUTE')";
			} else {
				woTypeClause = woTypeClause + ")";
			}
		} else if (isApplicationAuthorized("ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder")) {
			woTypeClause = woTypeClause + " and (wo_type = 'ROUTE') ";
		}
		
		whereClause.append(woTypeClause);
		
		return whereClause.toString();
	}
	
	/**
	 * Handles the separate table, then the route table, one row at a time. Each ASSIGNED row gets
	 * an UPDATE keyed by its wo_no that sets mo_state to TRANSFERRED and stamps mobile_trans_date,
	 * and each row is sent through UpdateManager with a work_order.wo_no sync key. An exception
	 * ends the pass, and rows already handed to UpdateManager are not undone here.
	 */
	@SuppressWarnings("deprecation")
	public static void markAssignedWorkOrdersTransferred() {
		Cursor cursor = null;
		try {					
			String sql = "select wo_no,metrix_row_id from mobile_separate_work_order where mo_state = 'ASSIGNED' ";
			cursor = DatabaseAccess.query(sql, (String[])null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {	
						String woNo = cursor.getString(0);
						// A new expression list and update call per row means each row's update is
						// issued before the next row is read.
						ColumnExpression ce = new ColumnExpression("mobile_separate_work_order", OperationType.UPDATE, "wo_no = '" + woNo + "'");
						ce.values.add(new ColumnValue("wo_no", woNo));
						ce.values.add(new ColumnValue("metrix_row_id", cursor.getString(1)));
						ce.values.add(new ColumnValue("mo_state", "TRANSFERRED"));
						ce.values.add(new ColumnValue("mobile_trans_date", Preferences.formatNow("date_time_format_with_seconds", true)));
						SyncKey syncKey = SyncKey.create("work_order", "wo_no");
						ArrayList<ColumnExpression> expressions = new ArrayList<ColumnExpression>();
						expressions.add(ce);					
						UpdateManager.update(expressions, true, syncKey, "Mobile Separate Work Order", null);
						cursor.moveToNext();
					}
				}
			}
			// Closes the first cursor before the variable is reused for the second query. The
			// finally block can only reach whichever cursor the variable holds last.
			if (cursor != null) {
				cursor.close();
			}
			
			sql = "select wo_no,metrix_row_id from mobile_route_work_order where mo_state = 'ASSIGNED' ";
			cursor = DatabaseAccess.query(sql, (String[])null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {	
						String woNo = cursor.getString(0);
						ColumnExpression ce = new ColumnExpression("mobile_route_work_order", OperationType.UPDATE, "wo_no = '" + woNo + "'");
						ce.values.add(new ColumnValue("wo_no", woNo));
						ce.values.add(new ColumnValue("metrix_row_id", cursor.getString(1)));
						ce.values.add(new ColumnValue("mo_state", "TRANSFERRED"));
						ce.values.add(new ColumnValue("mobile_trans_date", Preferences.formatNow("date_time_format_with_seconds", true)));
						SyncKey syncKey = SyncKey.create("work_order", "wo_no");
						ArrayList<ColumnExpression> expressions = new ArrayList<ColumnExpression>();
						expressions.add(ce);					
						UpdateManager.update(expressions, true, syncKey, "Mobile Route Work Order", null);
						cursor.moveToNext();
					}
				}
			}
			
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			// Runs on both the normal and the exception path, so the route cursor, or the first
			// one if the route query never ran, is closed.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	  /**
	   * The adapter is created here but only started in onStart, after the filter and sort fields
	   * have been settled. The service is started and bound before any view work.
	   */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.work_order_overview);
	    ServiceHelper.start(this);
	    bindService();
	    
	    titleView = (TextView) findViewById(R.id.work_order_overview_title);
		descriptionView = (TextView) findViewById(R.id.work_order_overview_description);

	    setListAdapter(new WorkOrderOverviewAdapter(this, this));
	    
	    updateTitle();
	  }
	      
	  /**
	   * Runs on every return to the screen. Filter restore order: keep the in-memory name if set,
	   * otherwise the saved settings, otherwise the intent's "filter" extra, otherwise All.
	   * Example: no saved filter and extra "HIGH" gives highPriorityFilter named PriorityHigh,
	   * because the match ignores case.
	   */
	  @Override
	  public void onStart() {
	    super.onStart();		
		updateTitle();
		// Kept so the find-object lookup can write its result into a view under this layout, which
		// onActivityResult then reads.
		mLayout = (ViewGroup)findViewById(R.id.table_layout);		
		Intent currentIntent = getIntent();
		poolMode = currentIntent.getBooleanExtra("POOL", false);
		clearFilter = currentIntent.getBooleanExtra("CLEAR_FILTER", false);
		// Clears only the saved settings. Fields already set in memory stay, and they take
		// precedence below.
		if (clearFilter) {
			clearSavedFilter();
		}
		
		try {
			if (!poolMode) {					
				ViewBinder.setValue(titleView, getDisplayText(R.string.WorkOrders));
				ViewBinder.setValue(descriptionView, getDisplayText(R.string.WorkOrdersDescription));
		    	helpText = getResources().getString(R.string.ScreenDescriptionJobList);	    	
			} else {
				ViewBinder.setValue(titleView, getDisplayText(R.string.PoolWorkOrders));
				ViewBinder.setValue(descriptionView, getDisplayText(R.string.PoolWorkOrdersDescription));
		    	helpText = getResources().getString(R.string.ScreenDescriptionJobListPool);	
			}
		} catch (Exception e) {
			this.traceError(e);
		}
	
		filterNameView = (TextView)this.findViewById(R.id.filter_bar__filter_name);
		sortNameView = (TextView)this.findViewById(R.id.filter_bar__sort_name);
		
		if (StringUtils.isNullOrEmpty(sortName)) {
			sortClause = SettingsHelper.getValue(this, "WORK_ORDER_OVERVIEW_LAST_SORT");
			sortName = SettingsHelper.getValue(this, "WORK_ORDER_OVERVIEW_LAST_SORT_NAME");
			// A stored sort clause without a stored name is discarded in favour of the date sort,
			// so the label and the clause always come from the same source.
			if (StringUtils.isNullOrEmpty(sortName)) {
				sortClause = dateSort;
				sortName = getResources().getString(R.string.Date);
			}
		}
		
		filterNameView.setOnClickListener(this);
		sortNameView.setOnClickListener(this);
		
		if (StringUtils.isNullOrEmpty(filterName)) {
			filterClause = SettingsHelper.getValue(this, "WORK_ORDER_OVERVIEW_LAST_FILTER");
			filterName = SettingsHelper.getValue(this, "WORK_ORDER_OVERVIEW_LAST_FILTER_NAME");	
			if (StringUtils.isNullOrEmpty(filterName)) {
				// First check if any intent arguments.
				Bundle intentArguments = getIntent().getExtras();
				// If arguments exist check if call with a filter
				if (intentArguments != null) {
					// An unknown value such as "weekly" matches no branch. filterSet still becomes
					// true, but filterName stays empty, so the All fallback below applies while
					// filterApplied is true.
					String f = intentArguments.getString("filter");
		
					if (!StringUtils.isNullOrEmpty(f)) {
						if (f.compareToIgnoreCase("new") == 0) {
							filterClause = newWorkOrdersFilter;
							filterName = getResources().getString(R.string.NewWos);
						} else if (f.compareToIgnoreCase("overdue") == 0) {
							filterClause = overdueClause();
							filterName = getResources().getString(R.string.Overdue);
						} else if (f.compareToIgnoreCase("high") == 0) {
							filterClause = highPriorityFilter;
							filterName = getResources().getString(R.string.PriorityHigh);
						} else if (f.compareToIgnoreCase("low") == 0) {
							filterClause = lowPriorityFilter;
							filterName = getResources().getString(R.string.PriorityLow);
						} else if (f.compareToIgnoreCase("no") == 0) {
							filterClause = noPriorityFilter;
							filterName = getResources().getString(R.string.PriorityNo);
						} else if (f.compareToIgnoreCase("med") == 0) {
							filterClause = mediumPriorityFilter;
							filterName = getResources().getString(R.string.PriorityMed);
						} else if (f.compareToIgnoreCase("allo") == 0) {
							filterClause = allocatedFilter;
							filterName = getResources().getString(R.string.StateAllocated);
						} else if (f.compareToIgnoreCase("accepted") == 0) {
							filterClause = acceptedFilter;
							filterName = getResources().getString(R.string.StateAccepted);
						} else if (f.compareToIgnoreCase("onroute") == 0) {
							filterClause = onRouteFilter;
							filterName = getResources().getString(R.string.StateOnRoute);
						} else if (f.compareToIgnoreCase("started") == 0) {
							filterClause = startedFilter;
							filterName = getResources().getString(R.string.StateStarted);
						} else if (f.compareToIgnoreCase("workdone") == 0) {
							filterClause = workDoneFilter;
							filterName = getResources().getString(R.string.StateWorkDone);
						} else if (f.compareToIgnoreCase("overdueopt") == 0) {
							filterClause = overdueClause();
							filterName = getResources().getString(R.string.DateOver);

						} else if (f.compareToIgnoreCase("today") == 0) {
							filterClause = todayFilter;
							filterName = getResources().getString(R.string.TodayWo);

						} else if (f.compareToIgnoreCase("tomorrow") == 0) {
							filterClause = tomorrowFilter;
							filterName = getResources().getString(R.string.TomorrowWo);

						} else if (f.compareToIgnoreCase("separate") == 0) {
							filterClause = separateFilter;
							filterName = getResources().getString(R.string.TypeSeparate);
						} else if (f.compareToIgnoreCase("corrective") == 0) {
							filterClause = correctiveFilter;
							filterName = getResources().getString(R.string.TypeCorrective);
						} else if (f.compareToIgnoreCase("pmwo") == 0) {
							filterClause = pmFilter;
							filterName = getResources().getString(R.string.TypePM);
						} else if (f.compareToIgnoreCase("route") == 0) {
							filterClause = routeFilter;
							filterName = getResources().getString(R.string.TypeRoute);
						}
						filterSet = true;
					}
				}
			}
			if (filterSet) {
				filterApplied = true;
			} else {
				filterApplied = false;
			}
			
			// Catches every path that left the name empty, including an empty saved name and an
			// unknown intent value.
			if (StringUtils.isNullOrEmpty(filterName)) {
				filterClause = defaultFilter;
				filterName = getResources().getString(R.string.All);
			}				
		}
		 		
		// Started only after the sort and filter fields are final for this pass.
		getListAdapter().start();		
		
		String condition = "";
		// Refreshes the work_order wo_no lookup values with no extra condition.
		ValueLookup.refresh("work_order", "wo_no", condition);
	  }
	  
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  // Pairs with bindService in onCreate. unbindService checks mIsBound, so it does nothing
		  // when the service is not bound.
		  unbindService();
	  }
	  	    
    @Override
    protected void setListeners() {
    	// The context menu is registered on both the list and the whole screen, so a long press on
    	// either opens the same menu.
    	getListView().setOnItemClickListener(new WorkOrderOverviewItemClickListener(this));
    	registerForContextMenu(getListView());
    	registerForContextMenu(this.findViewById(R.id.screen));
    }
    	  	    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, view, menuInfo);
			
		// A local copy that shadows the field for the rest of the menu building.
		boolean poolMode = this.poolMode;

    	// Cleared first so each opening rebuilds the menu from the current pool mode and service
    	// state.
    	menu.clear();
		menu.setHeaderTitle(R.string.Actions);
		// Always added so its position is fixed, and shown only when the simplified separate
		// new-work-order flow is enabled.
		menu.add(0, MENU_ADD, 1, R.string.NewWorkOrder).setVisible(MobileFeatures.isSimplifiedSeparateNewWorkFlowEnabled());
		
		//Do not allow map options in demo mode		
		if (!MobileConfig.isDemoBuild(view.getContext()) && com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(view.getContext()) != 9) {
			// Add Map with sub menu with options for today,tomorrow and 10km/20km radius			
			SubMenu subMenu = menu.addSubMenu(0, MENU_MAP, 2, R.string.ShowMap);
			subMenu.add(MENU_MAP, MENU_MAP_TODAY,0, R.string.TodayJobs);
			subMenu.add(MENU_MAP, MENU_MAP_TOMORROW, 1, R.string.TomorrowJobs);
			if (poolMode) {
				subMenu.add(MENU_MAP, MENU_MAP_10_KM_RADIUS, 2, R.string.TenKmRadiusJobs);
				subMenu.add(MENU_MAP, MENU_MAP_20_KM_RADIUS,3, R.string.TwentyKmRadiusJobs);
			}
			// Makes the map choices one exclusive checkable group.
			subMenu.setGroupCheckable(MENU_MAP, true, true);			
		}
		
		menu.add(0, MENU_FIND_OBJECT, 6, R.string.FindObject);		
		
		// When the map submenu exists but Google Play services fails the silent check, it is
		// replaced at the same index by a plain item. Choosing that item reaches the MENU_MAP
		// case, which shows the error. The index is found by scanning, because removeItem gives no
		// position and menu.getItem also counts hidden items.
		if ((menu.findItem(MENU_MAP) != null) && !checkPlayServices(true)) {
			int pos = -1;
			int size = menu.size();			
			for (int i = 0; i < size; i++) {
				if (menu.getItem(i).getItemId() == MENU_MAP) {
					pos = i;
					break;
				}
			}
			if (pos >= 0) {
				menu.removeItem(MENU_MAP);
				menu.add(0, MENU_MAP, pos, R.string.ShowMap);
			}
		}  	
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case MENU_FIND_OBJECT:
			// The lookup writes the chosen object into the ctx_menu_find_object_mch_code view.
			// distinct is turned off for this definition.
			lookupDefinition = WorkOrderUtils.createEquipmentObjectForm(this, R.id.ctx_menu_find_object_mch_code, 0, 0);
			lookupDefinition.distinct = false;
			
			String tblName = "mobile_work_order_overview";
			String fldName = "mch_code";
			// Example condition: "in (select mch_code from mobile_work_order_overview where
			// mch_code is not NULL and (identity is not null) and (...))". This limits the lookup
			// to objects that appear on work orders this screen can list.
			String whereClause = buildWhereClause(false);
			String whereCondition = "in (select " + fldName + " from " + tblName + " where " 
					+ fldName + " is not NULL and " + whereClause +")";
			
			QueryCondition condition = new QueryCondition(fldName, whereCondition);
			lookupDefinition.conditions.add(condition);
			Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
			// The definition and parent layout reach Lookup through AppState.SettingsValues under
			// these keys, not through the intent.
			AppState.SettingsValues.put("lookupDef", lookupDefinition);
			AppState.SettingsValues.put("lookupParentLayout", mLayout);
			this.startActivityForResult(intent, RESULT_FIND_OBJECT_LOOKUP);
			return true;
    	// This plain entry exists only after onCreateContextMenu has replaced the submenu, that
    	// is, when Google Play services is unavailable.
    	case MENU_MAP:
    		// Shows the error dialog when Google Play services are missing
    		checkPlayServices(false);
    		return true;
    	case MENU_MAP_TODAY:
    		// Each map choice opens WorkOrderMap with a filter name and the current pool flag. The
    		// radius choices are reachable only in pool mode.
    		Intent couroutThread = new Intent(this,WorkOrderMap.class);
     		couroutThread.putExtra("Filter", "TodayJobs");
     		couroutThread.putExtra("POOL", poolMode);
     		startActivity(couroutThread);
    	
    		return true;
    	case MENU_MAP_TOMORROW:
    		Intent couroutThreadtom = new Intent(this,WorkOrderMap.class);
     		couroutThreadtom.putExtra("Filter", "TomorrowJobs");
     		couroutThreadtom.putExtra("POOL", poolMode);
     		startActivity(couroutThreadtom);
    		return true;
    	case MENU_MAP_10_KM_RADIUS:
    		Intent tenKmIntent = new Intent(this,WorkOrderMap.class);
     		tenKmIntent.putExtra("Filter", "TenKmRadiusJobs");
     		tenKmIntent.putExtra("POOL", poolMode);
     		startActivity(tenKmIntent);
    		return true;
    	case MENU_MAP_20_KM_RADIUS:
    		Intent twentyKmIntent = new Intent(this,WorkOrderMap.class);
     		twentyKmIntent.putExtra("Filter", "TwentyKmRadiusJobs");
     		twentyKmIntent.putExtra("POOL", poolMode);
     		startActivity(twentyKmIntent);
    		return true;
    	case MENU_ADD:
    		Intent newWoIntent = ActivityNavigator.createIntent(this, NewWorkOrderWizard.class);
    		// An empty parent number starts the wizard without a parent work order.
    		newWoIntent.putExtra("PARAM_PARENT_WO_NO", "");
    		startActivity(newWoIntent);
    		return true;
    	default:
    		break;
    	}
    	// Unhandled items go to the base class, but this method still reports them as handled.
    	super.onContextItemSelected(item);
    	return true;
    }

    /**
     * A confirmed lookup replaces filterClause with an equality on mch_code. filterName keeps its
     * old label.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
    	case RESULT_FIND_OBJECT_LOOKUP:    		
    		if (resultCode==Activity.RESULT_OK) {
    			String mchCode = ViewBinder.getValue(R.id.ctx_menu_find_object_mch_code, mLayout);
    			if (mchCode != null) {
    				// sqlEscapeString quotes the value and doubles inner quotes, so AB'1 becomes
    				// 'AB''1'. A null code leaves the filter unchanged.
    				filterClause = "mch_code = " + DatabaseUtils.sqlEscapeString(mchCode);
    			}
    		}
    		break;
    	default:
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override
    public void onBackPressed() {  	    	    		
    	super.onBackPressed();
    	// Runs after super, so the saved filter keys are cleared as the screen is left. The next
    	// start then falls back to the intent extra or to All.
    	clearSavedFilter();
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.filter_bar__filter_name:
    		AlertDialog.Builder filterDialogBuilder = new AlertDialog.Builder(this);
    		// The title shows the current filter name, which is then removed from the choices.
    		filterDialogBuilder.setTitle(getString(R.string.Filter) + " (" + filterName + ")");
    		
    		Resources res = getResources();
    		
    		filterOptions = new ArrayList();
    		
    		// Eight choices. The index a listener receives therefore depends on which one was
    		// removed.
    		filterOptions.add(res.getString(R.string.All));
    		filterOptions.add(res.getString(R.string.NewWos));
    		filterOptions.add(res.getString(R.string.Separate));
    		filterOptions.add(res.getString(R.string.Pm));
    		filterOptions.add(res.getString(R.string.RouteWOs));
    		filterOptions.add(res.getString(R.string.TodayWo));
    		filterOptions.add(res.getString(R.string.TomorrowWo));
    		filterOptions.add(res.getString(R.string.Overdue));

    		
    		// The current filter is left out of the choices
    		filterOptions.remove(filterName);
    		
    		// A name with no matching option, such as PriorityHigh set from an intent, removes
    		// nothing, so all eight options appear. The listener also receives the resources so it
    		// can resolve the option texts.
    		filterDialogBuilder.setItems((CharSequence[])filterOptions.toArray(new CharSequence[filterOptions.size()]), new WorkOrderOverviewFilterClickListener(this, res));
    		AlertDialog filterDialog = filterDialogBuilder.create();    		
            filterDialog.show();
    		break;
    	case R.id.filter_bar__sort_name:
    		AlertDialog.Builder sortDialogBuilder = new AlertDialog.Builder(this);
    		sortDialogBuilder.setTitle(getString(R.string.Sort) + " (" + sortName + ")");
    		
    		res = getResources();
    		
    		// Five sort choices, built the same way as the filter list, with the current sort name
    		// removed by string equality.
    		sortOptions = new ArrayList();
    		
    		sortOptions.add(res.getString(R.string.Date));
    		sortOptions.add(res.getString(R.string.WoNo));
    		sortOptions.add(res.getString(R.string.Object));
    		sortOptions.add(res.getString(R.string.Priority));
    		sortOptions.add(res.getString(R.string.Type));
    		
    		// The current sort is left out of the choices
    		sortOptions.remove(sortName);

    		// As with the filter dialog, the item positions shift by one after the removed entry.
    		sortDialogBuilder.setItems((CharSequence[])sortOptions.toArray(new CharSequence[sortOptions.size()]), new WorkOrderOverviewSortClickListener(this, res));
    		AlertDialog sortDialog = sortDialogBuilder.create();
    		sortDialog.show();    		
    		break;
    	default:
    		super.onClick(v);
    		break;
    	}
    }
    
    /**
     * Greets the session user in the action bar. Nothing happens when there is no current session
     * or the layout has no title view.
     */
    private void updateTitle() {
		TextView tv = (TextView)findViewById(R.id.action_bar_title);
		
	         UserSession s = UserSession.getCurrent();      
	         if( s != null  ) {
	            if (tv != null) {  
	                tv.setText(getResources().getString(R.string.Hello) + ' ' + s.name);
	             }
	         }
	}

    /**
     * Only the filter keys are cleared, so the last sort survives leaving the screen.
     */
    private void clearSavedFilter() {    	    	
    	  SettingsHelper.setValue(this, "WORK_ORDER_OVERVIEW_LAST_FILTER", null, true);
    	  SettingsHelper.setValue(this, "WORK_ORDER_OVERVIEW_LAST_FILTER_NAME", null, true);
	}

    // Hides the filter bar when no filter is set, otherwise shows the filter and sort names
    void refreshFilterBar() {
    	// filterNameView and sortNameView are assigned in onStart, and onStart also guarantees a
    	// non-empty filterName, so after onStart the bar is normally shown.
    	View filterBar = findViewById(R.id.filter_bar);
    	if (StringUtils.isNullOrEmpty(filterName)) {
    		filterBar.setVisibility(View.GONE);
    	} else {
    		filterBar.setVisibility(View.VISIBLE);
    		try {
    			filterNameView.setText(filterName);
    			sortNameView.setText(sortName);
    		} catch (Exception e) {
    			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    		}
    	}
    }

	@Override
	protected String getIfsAppName() {
		// Uses the same dotted naming style as the application names checked in buildWhereClause.
		return "ifs.mobile.client.workorderoverview.WorkOrderOverview";
	}

	/**
	 * Assigned in onStart and null until then.
	 */
	TextView filterNameView;

	TextView sortNameView;

    @Override
   	protected void bindService() {
		// BIND_AUTO_CREATE creates the service if it is not running. mIsBound records the binding
		// so unbindService can skip an unbound state.
		bindService(new Intent(this, MetrixIntentService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
   	}
	
	@Override
    protected void onNewSyncStatus(SyncEvent status, String logicalName) {
		super.onNewSyncStatus(status, logicalName);	
		
		// Both the success and the failure of initialization re-query, so the list reflects
		// whatever data now exists.
		if (status == SyncEvent.InitializationEnded || status == SyncEvent.InitializationFailed) {
			getListAdapter().reQuery();
		} else if (status == SyncEvent.Download) {
			// Downloads re-query only for the separate work order table and MOBMGR_ROUTE_WO. Any
			// other logical name is ignored.
			if (logicalName.compareTo("mobile_separate_work_order") == 0 
					|| logicalName.compareTo("MOBMGR_ROUTE_WO") == 0) {
				getListAdapter().reQuery();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save current filter
		outState.putString("WORK_ORDER_OVERVIEW_LAST_FILTER", filterClause);
		outState.putString("WORK_ORDER_OVERVIEW_LAST_FILTER_NAME", filterName);
		// Sort is kept in the settings, so it is not saved here
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The platform calls this after onStart, so restored values replace the ones onStart
		// picked for this pass.
		super.onRestoreInstanceState(savedInstanceState);

		// Load last filter
		if (savedInstanceState.containsKey("WORK_ORDER_OVERVIEW_LAST_FILTER")) {
			filterClause = savedInstanceState.getString("WORK_ORDER_OVERVIEW_LAST_FILTER");
			filterName = savedInstanceState.getString("WORK_ORDER_OVERVIEW_LAST_FILTER_NAME");
		}
		// Sort is kept in the settings, so it is not loaded here
	}
	
    @Override
	protected void unbindService() {		
		if (mIsBound) {						
		    // Detach our existing connection.
			unbindService(serviceConnection);
			// Reset so a repeated call does not unbind a second time.
			mIsBound = false;
		}
	}   

	/**
	 * Stores the service's binder, cast to SyncStatusRegistry, in the activity's service field on
	 * connect, and clears it on disconnect. Each change is shown as a short toast.
	 */
	private class WorkOrderOverviewServiceConnection implements ServiceConnection {

		private WorkOrderOverview p;

		public WorkOrderOverviewServiceConnection(WorkOrderOverview parent) {
			p = parent;
		}

		public void onServiceConnected(ComponentName className, IBinder service) {
			p.service = (com.dorravo.architecture.services.SyncStatusRegistry) service;
			Toast.makeText(p, R.string.local_service_connected, 
					Toast.LENGTH_SHORT).show();
		}

		public void onServiceDisconnected(ComponentName className) {
			p.service = null;
			Toast.makeText(p, R.string.local_service_disconnected, 
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created during field initialization, so it already exists when onCreate calls bindService.
	 */
	private ServiceConnection serviceConnection = new WorkOrderOverviewServiceConnection(this);
}
