/*
 * Shows one route action of the current work order at a time. Arrows step through the actions in
 * pm_order_no order, and a filter can limit them to completed or not-completed status. The 1-based
 * position in that ordered list and its round_action_seq are kept in fields and saved as a
 * RouteActionState under lastActiveRouteActionKey. defineForm reads them back to pick the
 * mobile_route_action row, and each move clears mFormDef and calls onStart to rebuild and refresh
 * the screen. The status button flips the action's status, either saving at once or going through
 * a survey whose result comes back in onActivityResult.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.MobmgrRouteActionStatusEnumeration;
import com.obtanex.mobile.enumeration.MobmgrRouteActionStatusEnumeration$Enum;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration$Enum;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.utilities.UserType;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyHost;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every clickable view registered in setListeners reports to the single onClick below, which
 * switches on the view id.
 */
public class RouteWorkOrderAction extends CustomizableActivity implements View.OnClickListener  {
	private TextView titleView;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private Button statusButton;
	private Button measuresButton;
	private TextView objectIdView;
	private TextView pmNoView;
	private TextView inspectionNoteView;
	private TextView workDescView;
	private Button saveButton;
	private Button nextButton;
	
	/**
	 * Settings key for the RouteActionState; defineForm restores position, sequence and filter
	 * from it only when its woNo equals the current work order.
	 */
	public static String lastActiveRouteActionKey = "LAST_ACTIVE_ROUTE_ACTION";
	public static String routeActionSeqKey = "ACTIVE_ROUTE_ACTION_ROUND_ACT_SEQ";
	/**
	 * Written with the shown object id by the Next button, the new work order item and the
	 * pictures item before they leave this screen.
	 */
	public static String mchCodeKey = "ACTIVE_ROUTE_ACTION_MCH_CODE";
	public static String mchContractKey = "ACTIVE_ROUTE_ACTION_MCH_CONTRACT";
	/**
	 * Set by the pictures item only when a sequence above zero is known, and removed at the end of
	 * every onStart, so it lasts only until this screen starts again.
	 */
	private static String seqKey = "ACTIVE_ROUTE_ACTION_SEQ";
	public static final String ROUTE_KEY = "ACTIVE_ROUTE";
	public static final String ROUTE_WORK_ORDER_KEY = "ACTIVE_ROUTE_WORK_ORDER";
	/**
	 * Compared by moveToAdjacentAction to pick the step; any other value moves nothing.
	 */
	private byte DIRECTION_NEXT = 1;
	private byte DIRECTION_PREVIOUS = 2;
	
	/**
	 * Same value as the literal passed to startActivityForResult by the find item, so that result
	 * reaches the lookup branch of onActivityResult.
	 */
	private static int REQ_OBJECT_LOOKUP = 1026;
	private static int REQ_SURVEY = 3;
	/**
	 * Shapes getFilterClause and the lookup's nested query, and is overwritten from a matching
	 * saved RouteActionState in defineForm.
	 */
	private CompletionFilter filterMode;
	
	/**
	 * Holds the survey action chosen by the last status toggle; it travels in the survey input
	 * bundle and comes back in the result.
	 */
	private WorkOrderAction pendingSurveyAction;
	
	/**
	 * Sentinel for no position or sequence; a 1-based count never reaches Integer.MIN_VALUE, so a
	 * lookup by this position never matches a row.
	 */
	private int NO_POSITION = Integer.MIN_VALUE;
	/**
	 * 1-based index into the filtered, pm_order_no-ordered list of actions for the current work
	 * order.
	 */
	private int currentPosition = NO_POSITION;
	private int currentRoundActionSeq = NO_POSITION;
	/**
	 * Read from settings in onCreate; it drives isDataEditable and the enabled state set in
	 * updateLayoutState.
	 */
	private boolean dataEditable = true;
	private UserType userType;
	
	public RouteWorkOrderAction() {
		// Set initial filter mode
		filterMode = CompletionFilter.ShowAll;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Target of the Next button in onClick.
		nextActivity = WorkOrderActionsList.class;
		userType = MobileConfig.getUserType();
		// The cast unboxes the stored setting into the primitive field.
		dataEditable = (Boolean)AppState.SettingsValues.get("work_order_editable");
		
		setContentView(R.layout.route_work_order_action);
		// Root layout that every ViewBinder get and set call in this class reads from or writes
		// to, so it must be set before any of them.
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		
		titleView = (TextView)findViewById(R.id.mobile_route_action__title);
		leftArrow = (ImageView)findViewById(R.id.mobile_route_action__left_arrow);
		rightArrow = (ImageView)findViewById(R.id.mobile_route_action__right_arrow);
		statusButton = (Button)findViewById(R.id.mobile_route_action__status_button);
		measuresButton = (Button)findViewById(R.id.mobile_route_action__measures_button);
		objectIdView = (TextView)findViewById(R.id.mobile_route_action__object_id);
		pmNoView = (TextView)findViewById(R.id.mobile_route_action__pm_no);
		inspectionNoteView = (TextView)findViewById(R.id.mobile_route_action__inspection_note);
		workDescView = (TextView)findViewById(R.id.mobile_route_action__work_desc);
		saveButton = (Button)findViewById(R.id.save);
		nextButton = (Button)findViewById(R.id.next);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		
		menu.setHeaderTitle(R.string.Actions);
		int groupId = 0;
		// Group id used only for the three filter choices inside the submenu.
		final int GROUP_FILTER = 2; //Sub context menu group
		
		// These ids must match the literal case labels in onContextItemSelected, which switches on
		// the numbers directly.
		final int MENU_ITEM_FIND = 1;
		final int MENU_ITEM_FILTER = 2; // Parent Filter Menu Item
		final int MENU_ITEM_SHOW_ALL = 3;
		final int MENU_ITEM_SHOW_COMPLETED = 4;
		final int MENU_ITEM_HIDE_COMPLETED = 5;
		final int MENU_ITEM_NEW_ROUTE_WORK_ORDER = 6;
		final int MENU_ITEM_MEASURES = 7;
		final int MENU_ITEM_PICTURES = 8;
		
		menu.add(groupId, MENU_ITEM_FIND, 1, R.string.FindObject);
		
		// Create Filter menu item and its child Show All, Show Completed & Hide Completed menu items
		SubMenu filterSubMenu = menu.addSubMenu(groupId, MENU_ITEM_FILTER, 2, R.string.FilterByState);
		filterSubMenu.add(GROUP_FILTER, MENU_ITEM_SHOW_ALL, 1, R.string.ShowAll);
		filterSubMenu.add(GROUP_FILTER, MENU_ITEM_SHOW_COMPLETED, 2, R.string.ShowCompleted);
		filterSubMenu.add(GROUP_FILTER, MENU_ITEM_HIDE_COMPLETED, 3, R.string.HideCompleted);
		
		MenuItem newWoMenuItem = menu.add(groupId, MENU_ITEM_NEW_ROUTE_WORK_ORDER, 3, R.string.NewWorkOrder);
		newWoMenuItem.setVisible(MobileFeatures.isSimplifiedSeparateWorkOrderEnabled());
		
		menu.add(groupId, MENU_ITEM_MEASURES, 4, R.string.Measures);
		menu.add(groupId, MENU_ITEM_PICTURES, 5, R.string.Pictures);
		
		// Each disabled feature hides its item rather than removing it, so the item ids stay
		// fixed.
		if (!MobileFeatures.isSimplifiedSeparateWorkOrderEnabled()) {
			MenuItem nwoItem = menu.findItem(MENU_ITEM_NEW_ROUTE_WORK_ORDER);
			nwoItem.setVisible(false);
		}
		if (!MobileFeatures.isSimplifiedObjectMeasurementEnabled()) {
			MenuItem measuresItem = menu.findItem(MENU_ITEM_MEASURES);
			measuresItem.setVisible(false);
		}
		if (!MobileFeatures.isSimplifiedRouteWoPicturesEnabled()) {
			MenuItem defectsItem = menu.findItem(MENU_ITEM_PICTURES);
			defectsItem.setVisible(false);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent intent;
		
		// Id 2, the filter submenu parent, falls to default and does nothing. Cases 6 and 8 break
		// out to the shared startActivity; every other case returns early.
		switch (item.getItemId()) {
		
		case 1: //MENU_ITEM_FIND
			// The lookup form is tied to the object id view, and onActivityResult later reads the
			// chosen mch_code from that view.
			SelectQuery mFormDef = WorkOrderUtils.createEquipmentObjectForm(this, R.id.mobile_route_action__object_id, 0, 0);
			String selectedWoNo = ValueLookup.getKeyValue("work_order", "wo_no");
			
			StringBuilder nestedQuery = new StringBuilder();
			// Limits the lookup to objects that have a route action on this work order; under a
			// filter, only objects whose action has the matching status. For example,
			// HideCompleted appends the not-completed status condition.
			nestedQuery.append("select mch_code from mobile_route_action where mch_code is not NULL and wo_no = " + DatabaseUtils.sqlEscapeString(selectedWoNo));
		
			if (filterMode == CompletionFilter.ShowCompleted)
				nestedQuery.append(" and mobmgr_route_action_status = " + DatabaseUtils.sqlEscapeString(MobmgrRouteActionStatusEnumeration.completedStatus.getDatabaseValue()));
			else if (filterMode == CompletionFilter.HideCompleted)
				nestedQuery.append(" and mobmgr_route_action_status = " + DatabaseUtils.sqlEscapeString(MobmgrRouteActionStatusEnumeration.notCompletedStatus.getDatabaseValue()));
			mFormDef.filters.add(new QueryCondition("mch_code", "in (" + nestedQuery.toString() + ")"));		
	    	
			intent = ActivityNavigator.createIntent(this, Lookup.class);
	    	// Lookup receives its form definition and parent layout through settings rather than
	    	// the intent.
	    	AppState.SettingsValues.put("lookupDef", mFormDef);
	    	AppState.SettingsValues.put("lookupParentLayout", mLayout);
	    	startActivityForResult(intent, 1026);
			return true;
		case 3: //MENU_ITEM_SHOW_ALL
			// Save current filter mode
			filterMode = CompletionFilter.ShowAll;
			// Clearing both values makes defineForm fall back to the first action under the new
			// filter.
			currentRoundActionSeq = NO_POSITION;
			currentPosition = NO_POSITION;
			
			// Get current Id
			String activeWoNo = ValueLookup.getKeyValue("work_order", "wo_no");
			// Save for next time when we start the activity again
			RouteActionState lastActiveRouteAction = new RouteActionState(this, activeWoNo, currentPosition, currentRoundActionSeq, filterMode);
			// The saved state carries NO_POSITION, so the restore in defineForm keeps the reset
			// instead of an older position.
			AppState.SettingsValues.put(lastActiveRouteActionKey, lastActiveRouteAction);
			this.mFormDef = null; // the field: mFormDef is a local of case 1 here
			onStart();
			
			return true;
		// The filter switches only when at least one action of the work order has completed
		// status. countActionsWithStatus ignores the current filter and returns NO_POSITION on an
		// empty result, which also fails the greater-than-zero test.
		case 4: //MENU_ITEM_SHOW_COMPLETED
			// Necessary to begin filtering by completed action
			if (countActionsWithStatus(MobmgrRouteActionStatusEnumeration.completedStatus) > 0) {
				// Save current filter mode
				filterMode = CompletionFilter.ShowCompleted;
				currentRoundActionSeq = NO_POSITION;
				currentPosition = NO_POSITION;
				
				// Get current Id
				String woNo = ValueLookup.getKeyValue("work_order", "wo_no");
				// Save for next time when we start the activity again
				RouteActionState lastFilteredRouteAction = new RouteActionState(this, woNo, currentPosition, currentRoundActionSeq, filterMode);
				AppState.SettingsValues.put(lastActiveRouteActionKey, lastFilteredRouteAction);
				this.mFormDef = null; // the field: mFormDef is a local of case 1 here
				onStart();
			} 
			else
				Toast.makeText(this, getResources().getString(R.string.NoCompletedRouteActions), Toast.LENGTH_LONG).show();
			
			return true;
		// Same guard as Show Completed, but it counts not-completed actions before switching to
		// HideCompleted.
		case 5: //MENU_ITEM_HIDE_COMPLETED	
			// Necessary to begin filtering by a not complete action
			if (countActionsWithStatus(MobmgrRouteActionStatusEnumeration.notCompletedStatus) > 0) {
				// Save current filter mode
				filterMode = CompletionFilter.HideCompleted;
				currentRoundActionSeq = NO_POSITION;
				currentPosition = NO_POSITION;
				
				// Get current Id
				String woNo = ValueLookup.getKeyValue("work_order", "wo_no");
				// Save for next time when we start the activity again
				RouteActionState lastFilteredRouteAction = new RouteActionState(this, woNo, currentPosition, currentRoundActionSeq, filterMode);
				AppState.SettingsValues.put(lastActiveRouteActionKey, lastFilteredRouteAction);
				this.mFormDef = null; // the field: mFormDef is a local of case 1 here
				onStart();
			} 
			else
				Toast.makeText(this, getResources().getString(R.string.NoNotCompletedRouteActions), Toast.LENGTH_LONG).show();
			
			return true;
		case 6: //MENU_ITEM_NEW_ROUTE_WORK_ORDER	
			// The wizard gets the parent work order number as an extra, and the object code and
			// site through settings under mchCodeKey and mchContractKey.
			String currentWoNo = ValueLookup.getKeyValue("work_order", "wo_no");
			
			intent= new Intent(this, NewWorkOrderWizard.class);
			String mchCode = ViewBinder.getValue(R.id.mobile_route_action__object_id, mLayout);
			String mchCodeSite = ViewBinder.getValue(R.id.mobile_route_action__object_site, mLayout);
					
			intent.putExtra("PARAM_PARENT_WO_NO", currentWoNo);
			// Passed as the string "false", not a boolean extra.
			intent.putExtra("NEW_ROUTEWO_FROM_WO_ACTIONS", "false");
			
			//This data is needed to create a work order linked to Route Search Object & Route Action Object
			AppState.SettingsValues.put(mchCodeKey, mchCode);
			AppState.SettingsValues.put(mchContractKey, mchCodeSite);
			
			break;
		case 7: //MENU_ITEM_MEASURES
			// Tells the measures list it was not opened from the home screen.
			AppState.SettingsValues.put("init_From_Home_Screen", false);	
			startNewActivity(ObjectMeasuresObjectList.class);    				    			
			return true;
		case 8: //MENU_ITEM_PICTURES
			// The pictures screen gets the object code through settings and the flag extra. The
			// sequence is stored only when above zero, so with NO_POSITION the key stays absent.
			String mchCode2 = ViewBinder.getValue(R.id.mobile_route_action__object_id, mLayout);
			AppState.SettingsValues.put(mchCodeKey, mchCode2);
			intent = ActivityNavigator.createIntent(this, WorkOrderAttachment.class);
			intent.putExtra(WorkOrderAttachment.extraFlagKey, "TRUE");
			if(currentRoundActionSeq >0){
				AppState.SettingsValues.put(seqKey, Integer.toString(currentRoundActionSeq));
			}
			break;
		default:
			return true;
		}
		// Reached only by cases 6 and 8, which each leave a prepared intent in this variable.
		startActivity(intent);
		return true;
	}
	
	//description: used to move through Record 1 of 1, Record 1 of 2, Record 2 of 2 by clicking the arrows	
	//direction can be DIRECTION_NEXT and DIRECTION_PREVIOUS	
	private void moveToAdjacentAction(byte direction) {
		// Steps one place within the filtered list counted by countRouteActions. Next moves only
		// while currentPosition is below the count, and Previous only while it is above 1, so the
		// ends do nothing. Example: with 3 actions at position 3, Next changes nothing; Previous
		// moves to 2 and loads that row's sequence.
		try {
			String currentWoNo = ValueLookup.getKeyValue("work_order", "wo_no");
			int actionsCount = countRouteActions();
					
			if (direction == DIRECTION_NEXT) {
				if(currentPosition < actionsCount) {
					currentPosition = currentPosition + 1;
					currentRoundActionSeq = getRoundActionSeq(currentPosition);
					
					// Save for next time when we start the activity again
					RouteActionState lastActiveRouteAction = new RouteActionState(this, currentWoNo, currentPosition, currentRoundActionSeq, filterMode);
					AppState.SettingsValues.put(lastActiveRouteActionKey, lastActiveRouteAction);
					mFormDef = null; // reset the form definition to reload the table transaction
					onStart();
				}
			} 
			else if(direction == DIRECTION_PREVIOUS) {
				if(currentPosition > 1){ 
					currentPosition = currentPosition - 1;
					currentRoundActionSeq = getRoundActionSeq(currentPosition);
					
					// Save for next time when we start the activity again
					RouteActionState lastActiveRouteAction = new RouteActionState(this, currentWoNo, currentPosition, currentRoundActionSeq, filterMode);
					AppState.SettingsValues.put(lastActiveRouteActionKey, lastActiveRouteAction);
					mFormDef = null; // reset the form definition to reload the table transaction
					onStart();
				} 
		  }
		  
		} catch (Exception ex) {
			traceError(ex);
		}
	}
	
	//description: Gets the next round_action_seq when clicking on the arrows
	//params: position of the current route action-based in all route action records found
	private int getRoundActionSeq(int position) {
		// Walks the filtered rows in pm_order_no order, counting from 1, and returns the sequence
		// at the requested position. Example: rows ordered with sequences 40, 10, 20 and position
		// 2 give 10. No rows, a position outside 1 to the row count, or a failed query give
		// NO_POSITION.
		Cursor cursor = null;
		String woNo = "";
		int roundActionSeq = NO_POSITION;
		
		try {
			woNo = ValueLookup.getKeyValue("work_order", "wo_no");
			// Uses the same where clause and ordering as findPositionByMchCode, and the same
			// filter as countRouteActions, so positions agree between them.
			String query = "select round_action_seq from mobile_route_action where wo_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(woNo)) + getFilterClause() + " order by pm_order_no";
			cursor = DatabaseAccess.query(query, null);
			
			if (cursor == null || !cursor.moveToFirst())
				return roundActionSeq;
		
			int count = 1;
			while(!cursor.isAfterLast())
			{
				// The value is read as a double and cast, so any fractional part is dropped.
				roundActionSeq = (int)cursor.getDouble(0);
				if (position == count)
					return roundActionSeq;
					
				cursor.moveToNext();
				count++;
			}
		} catch (Exception ex) {
			traceError(ex);
		} finally {
			// The cursor is closed on every path, including the early returns inside the try.
			if (cursor != null)
				cursor.close();
		}
		
		return NO_POSITION;
	}

	/**
	 * Returns the 1-based position of the first action with this mch_code, in the same ordering as
	 * getRoundActionSeq, or NO_POSITION when nothing matches or the query fails. equals is called
	 * on mchCode, so it must not be null; the caller in onActivityResult checks for that.
	 */
	private int findPositionByMchCode(String mchCode) {
		Cursor cursor = null;
		String woNo = "";
		
		try {
			woNo = ValueLookup.getKeyValue("work_order", "wo_no");
			String query = "select mch_code from mobile_route_action where wo_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(woNo)) + getFilterClause() + " order by pm_order_no";
			cursor = DatabaseAccess.query(query, null);
		
			if (cursor == null || !cursor.moveToFirst())
				return NO_POSITION;
		
			int count = 1;
			while(!cursor.isAfterLast()) {
				// A row whose mch_code is null does not match, and the search goes on to the
				// next row.
				String dbMchCode = cursor.getString(0);
				if (mchCode.equals(dbMchCode)) 
					return count;
				count++;
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			traceError(ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return NO_POSITION;
	}
	
	
	//description: this method updates actions status to complete or not complete
	private void updateActionStatus(MobmgrRouteActionStatusEnumeration$Enum newStatus) {
		try {
			// A null status, such as a survey result for another action, leaves the form
			// untouched.
			if (newStatus != null) {
				// The new value goes into the hidden db status field so saveChanges writes it with
				// the rest of the form; onStart then refreshes the labels and buttons.
				ViewBinder.setValue(R.id.mobile_route_action__action_status_db, mLayout, newStatus.getDatabaseValue());
				if (saveChanges()) {
					onStart();
				} else {
					Toast.makeText(this, getResources().getString(R.string.DataErrorRouteAction), Toast.LENGTH_LONG).show();
				}
			}
		}
		catch(Exception ex)
		{
			traceError(ex);
		}
	}
	
	// description: this functions returns the number of actions with either a 
	// completed status or a not complete status for the current work order
	private int countActionsWithStatus(MobmgrRouteActionStatusEnumeration$Enum actionStatus) {
		// Counts across all actions of the work order regardless of filterMode, unlike
		// countRouteActions.
		String currentWoNo = ValueLookup.getKeyValue("work_order", "wo_no");
		int numberActions = NO_POSITION;
			
		String query = DatabaseAccess.queryValue("mobile_route_action", "count(round_action_seq)", 
				"wo_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(currentWoNo)) + " and mobmgr_route_action_status = '" + actionStatus.getDatabaseValue() +"'");
		if (!StringUtils.isNullOrEmpty(query))
			numberActions = Integer.parseInt(query);
		
		return numberActions;
	}

	//description: saves changes
	private boolean saveChanges() {
		// Saves the current form through UpdateManager and reports whether it succeeded.
		boolean success = false;
		
		try {
			//hook into the DataManager object to save the changes
			TransactionGroup formDef = mFormDef;
				
			// getWoTransaction is inherited and supplies the sync key for the save.
			SyncKey key = getWoTransaction();
			ResultStatus result = UpdateManager.save(this, mLayout, formDef, key, false, null, false, "Mobile Route Action");
			if (result == ResultStatus.SUCCESSFUL) { 
				Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
			}
			// True only for ResultStatus.SUCCESSFUL; an exception is traced, shown as a data error
			// toast and yields false.
			success = (result == ResultStatus.SUCCESSFUL);
		}
		catch(Exception ex)
		{
			traceError(ex);
			
			//Show data error
			Toast.makeText(this, getResources().getString(R.string.DataErrorRouteAction), Toast.LENGTH_LONG).show();
		}
		
		return success;
	}
	
	//description: returns the status condition for the filter mode applied
	private String getFilterClause() {
		// Returns an empty string for ShowAll, so queries are unchanged. Otherwise it returns a
		// clause starting with " and" that callers append after their wo_no condition.
		String currentFilterClause = "";
		
		//Needed to filter by action status
		if (filterMode == CompletionFilter.ShowCompleted)
			currentFilterClause = " and mobmgr_route_action_status = '" + MobmgrRouteActionStatusEnumeration.completedStatus.getDatabaseValue() + "'";
		else if (filterMode == CompletionFilter.HideCompleted)
			currentFilterClause = " and mobmgr_route_action_status = '" + MobmgrRouteActionStatusEnumeration.notCompletedStatus.getDatabaseValue() + "'";
		
		return currentFilterClause;
	}
	
	//description: return the number of route action records according to the filter mode applied
	private int countRouteActions() {	
		// Counts actions of the current work order under the active filter; an empty query result
		// gives NO_POSITION.
		String currentWoNo = ValueLookup.getKeyValue("work_order", "wo_no");
		int numberActions = NO_POSITION;	
		String query = DatabaseAccess.queryValue("mobile_route_action", "count(round_action_seq)", "wo_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(currentWoNo)) + getFilterClause());
		if (!StringUtils.isNullOrEmpty(query))
			numberActions = Integer.parseInt(query);
			
			return numberActions;
		}
	
	public final String getObjectId() {
		String value = ViewBinder.getValue(R.id.mobile_route_action__object_id, mLayout);
		return value;
	}

	public final String getObjectSite() {
		String value = ViewBinder.getValue(R.id.mobile_route_action__object_site, mLayout);
		return value;
	}

	public final String getRouteWorkOrder() {
		return com.dorravo.architecture.utilities.ValueLookup.getValue("work_order", "wo_no");
	}

	public final String getRoute() {
		// Looks up rounddef_id on the mobile_route_work_order row of the current work order.
		return DatabaseAccess.queryValue("mobile_route_work_order", "rounddef_id", "wo_no=" + DatabaseUtils.sqlEscapeString(String.valueOf(getRouteWorkOrder())));
	}
		
	@Override
	protected void defineForm() {

		// Builds the form as one updatable mobile_route_action table plus three read-only joined
		// tables, and resolves which single action row to show.
		ArrayList<TableTransaction> tablesList = new ArrayList<TableTransaction>();
		
		//table1: mobile_route_action
		TableTransaction table1 = new TableTransaction("mobile_route_action", OperationType.UPDATE);
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__metrix_row_id, "metrix_row_id", true, double.class, getDisplayText(R.string.MetrixRowId)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__obj_id, "obj_id", true, String.class, getDisplayText(R.string.ObjId)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__obj_version, "obj_version", true, String.class, getDisplayText(R.string.ObjVersion)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__wo_no, "wo_no", true, String.class, getDisplayText(R.string.WoNo)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__round_action_seq, "round_action_seq", true, double.class, getDisplayText(R.string.RouteActionSeq)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__action_status_db, "mobmgr_route_action_status", false, String.class, getDisplayText(R.string.RouteActionStatus)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__pm_order_no, "pm_order_no", false, double.class, getDisplayText(R.string.PMOrderNo)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__site, "contract", false, String.class, getDisplayText(R.string.Site)));		
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__object_id, "mch_code", false, String.class, getDisplayText(R.string.ObjectId)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__object_site, "mch_code_contract", false, String.class, getDisplayText(R.string.ObjectSite)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__object_description, "mch_name", false, String.class, getDisplayText(R.string.ObjectDescription)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__action_desc, "action_descr", false, String.class, getDisplayText(R.string.ActionDescription)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__inspection_note, "insp_note", false, String.class, getDisplayText(R.string.InspectionNote)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__work_desc, "work_descr", false, String.class, getDisplayText(R.string.WorkDescription)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__job_desc, "job_description", false, String.class, getDisplayText(R.string.Job)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__pm_no, "pm_no", false, double.class, getDisplayText(R.string.PmNumber)));
		table1.items.add(new ColumnInfo(R.id.mobile_route_action__pm_revision, "pm_revision", false, double.class, getDisplayText(R.string.PMRevision)));
			
		//Form Filters
		table1.filters.add(new ColumnFilter("wo_no",  ComparisonOperator.EQUALS, ValueLookup.getKeyValue("work_order", "wo_no"), String.class));
		
		//If the activity is being refresh after either hitting Next or choosing another Filter Choice, we can get last open record
		String activeWoNo = ValueLookup.getKeyValue("work_order", "wo_no");
		RouteActionState lastActiveRouteAction = (RouteActionState)AppState.SettingsValues.get(lastActiveRouteActionKey);
		// Saved state from another work order is ignored, and the fields keep their current
		// values.
		if(lastActiveRouteAction != null && activeWoNo.equals(lastActiveRouteAction.woNo))
		{
			currentPosition = lastActiveRouteAction.position;
			currentRoundActionSeq = lastActiveRouteAction.roundActionSeq;
			filterMode = lastActiveRouteAction.filterMode;
		}
		
		// A known sequence narrows the editable table to exactly that action.
		if(currentRoundActionSeq != NO_POSITION)
			table1.filters.add(new ColumnFilter("round_action_seq",  ComparisonOperator.EQUALS, String.valueOf(currentRoundActionSeq), double.class));
		//Start at the first route action record for this particular route, if no key value has been saved
		else {
			// With no saved sequence, the form starts at position 1. When the work order has no
			// matching actions, no sequence filter is added and only the wo_no filter applies.
			currentPosition = 1;
			currentRoundActionSeq = getRoundActionSeq(currentPosition);
			if(currentRoundActionSeq != NO_POSITION)
				table1.filters.add(new ColumnFilter("round_action_seq",  ComparisonOperator.EQUALS, String.valueOf(currentRoundActionSeq), double.class));
		}
		
		//Straight Joined 1-to-1 Table Fields
		TableTransaction table2 = new TableTransaction("equipment_object", OperationType.SELECT);
		// Equipment is matched on both code and site. The joins are left outer, so the action
		// still shows when no equipment row exists.
		table2.joins.add(new ForeignKeyJoin("mobile_route_action", "mch_code", "mch_code", JoinType.LEFT_OUTER));
		table2.joins.add(new ForeignKeyJoin("mobile_route_action", "mch_code_contract", "contract", JoinType.LEFT_OUTER));
		table2.items.add(new ColumnInfo(R.id.mobile_route_action__object_room, "mch_loc", false, String.class, getDisplayText(R.string.Room)));
		table2.items.add(new ColumnInfo(R.id.mobile_route_action__object_position, "mch_pos", false, String.class, getDisplayText(R.string.Position)));
		table2.items.add(new ColumnInfo(R.id.mobile_route_action__object_type, "mch_type_desc", false, String.class, getDisplayText(R.string.Type)));
		table2.items.add(new ColumnInfo(R.id.mobile_route_action__object_group, "group_desc", false, String.class, getDisplayText(R.string.GroupId)));
		
		//Straight Joined 1-to-1 Child Table with 1 Field Set
		//This is a child join of a child join i.e. equipment_object
		ForeignKeyJoin criticalityJoin = new ForeignKeyJoin("equipment_object", "criticality", "criticality", JoinType.LEFT_OUTER);
		TableTransaction table3 = new TableTransaction("equipment_criticality", OperationType.SELECT, criticalityJoin);	
		table3.items.add(new ColumnInfo(R.id.mobile_route_action__object_criticality, "description", false, String.class, getDisplayText(R.string.Criticality)));

		//Straight Joined 1-to-1 Child Table with 1 Field Set
		ForeignKeyJoin typeDesignationJoin = new ForeignKeyJoin("equipment_object", "type_key_value", "type", JoinType.LEFT_OUTER);
		TableTransaction table4 = new TableTransaction("type_designation", OperationType.SELECT, typeDesignationJoin);
		table4.items.add(new ColumnInfo(R.id.mobile_route_action__object_designation, "description", false, String.class, getDisplayText(R.string.Designation)));
		
		//Include all table definitions in the list
		tablesList.add(table1);
		tablesList.add(table2);
		tablesList.add(table3);
		tablesList.add(table4);
		
		//Create a new Form Def that is comprised of 1 main/parent table, 1 child linked table and 1 grandchild table, + 1 grandchild table with 1 field set
		mFormDef = new TransactionGroup(tablesList);
	}
	
	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder";
	}

	
	@Override
	protected boolean isDataEditable() {
		return dataEditable;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode == REQ_OBJECT_LOOKUP) {
			if(resultCode == Activity.RESULT_OK)
			{
				// Get the unique mch_code that was selected in the Lookup list
				String lookedupMchCode = ViewBinder.getValue(R.id.mobile_route_action__object_id, mLayout);
				if(lookedupMchCode != null && !StringUtils.isNullOrEmpty(lookedupMchCode)) {
					// Find the position of this mch_code in our route actions list
					currentPosition = findPositionByMchCode(lookedupMchCode);
					currentRoundActionSeq = getRoundActionSeq(currentPosition);
					// Clear last active route action information
					AppState.SettingsValues.put(lastActiveRouteActionKey, null);
					mFormDef = null; // reset the form definition to reload the table transaction
					// Since we are using a lookup, initialization only occurs on onStart
					onStart();
				}
			}
		} else if(requestCode == REQ_SURVEY && resultCode == Activity.RESULT_OK) {
			// The survey returns the action under the same key that the status button put into its
			// input bundle.
			Bundle extras = data.getBundleExtra(SurveyHost.resultBundleKey);
			WorkOrderAction newAction = (WorkOrderAction)extras.getSerializable("IFS_SURVEY_ACTION");
			
			// Write form properly
			MobmgrRouteActionStatusEnumeration$Enum newStatus = null;
			// Only the two route-action values map to a status; any other value leaves it null,
			// and updateActionStatus then does nothing.
			if (newAction == WorkOrderAction.RouteActionComplete) {
				newStatus = MobmgrRouteActionStatusEnumeration.completedStatus;
			} else if (newAction == WorkOrderAction.RouteActionNotComplete) {
				newStatus = MobmgrRouteActionStatusEnumeration.notCompletedStatus;
			}
			updateActionStatus(newStatus);
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// The ChangesSaved toast follows a successful save only. The refresh follows any save
			// attempt, whatever saveChanges returns.
			if (anyOnStartValuesChanged())
			{
				if (saveChanges())
					Toast.makeText(this, getResources().getString(R.string.ChangesSaved), Toast.LENGTH_LONG).show();
				onStart();
			}
			break;
		case R.id.next:
			// Stored before leaving so the next screen can read the object code from settings.
			String mchCode = ViewBinder.getValue(R.id.mobile_route_action__object_id, mLayout);
			AppState.SettingsValues.put(mchCodeKey, mchCode);
			
			if (anyOnStartValuesChanged()) {
				// The save result is ignored; navigation happens whether or not it succeeded.
				saveChanges();
			}
			startActivity(ActivityNavigator.createIntent(this, nextActivity));
			break;
		case R.id.mobile_route_action__left_arrow:
			// Unchanged data moves at once. Changed data moves only after a successful save;
			// otherwise the user stays on this action.
			if (!anyOnStartValuesChanged() || saveChanges())
				moveToAdjacentAction(DIRECTION_PREVIOUS);
			break;
		case R.id.mobile_route_action__status_button:
			try {
				// The current status comes from the hidden db field; a value that does not parse
				// breaks out without any change.
				MobmgrRouteActionStatusEnumeration$Enum currentStatus = MobmgrRouteActionStatusEnumeration$Enum.parseDatabaseString(ViewBinder.getValue(R.id.mobile_route_action__action_status_db, mLayout));
				
				if (currentStatus == null)
					break;
				
				// This value is what we will be saving to the db
				MobmgrRouteActionStatusEnumeration$Enum newStatus = null;
				
				// Toggle the status between completed and not complete
				if (currentStatus == MobmgrRouteActionStatusEnumeration.completedStatus)	{
					newStatus = MobmgrRouteActionStatusEnumeration.notCompletedStatus;
					
					// This value is used with the survey application
					pendingSurveyAction = WorkOrderAction.RouteActionNotComplete;
				} else if(currentStatus == MobmgrRouteActionStatusEnumeration.notCompletedStatus) {
					newStatus = MobmgrRouteActionStatusEnumeration.completedStatus; 	
					
					// This value is used with the survey application
					pendingSurveyAction = WorkOrderAction.RouteActionComplete;
				}

				//Launch a Dynamic Survey to set status of the action
				WorkOrderAction action = pendingSurveyAction;
				
				if (MobileFeatures.isEmployeeSurveyClientEnabled()) {
					String woNo = ValueLookup.getKeyValue("work_order", "wo_no");
					String roundActionSeq = ViewBinder.getValue(R.id.mobile_route_action__round_action_seq, mLayout);
					String moId = ViewBinder.getValue(R.id.mobile_route_action__object_id, mLayout);
					String moSite = ViewBinder.getValue(R.id.mobile_route_action__object_site, mLayout);
					Intent intent = null;
					SurveyMobileWorkFlowEnumeration$Enum surveyWorkFlow = null;
					switch (action) {
					case Accept:
						surveyWorkFlow = SurveyMobileWorkFlowEnumeration.accept;
						break;
					case OnRoute:
						surveyWorkFlow = SurveyMobileWorkFlowEnumeration.onRoute;
						break;
					case OnSite:
						surveyWorkFlow = SurveyMobileWorkFlowEnumeration.onSite;
						break;
					case Reject:
						surveyWorkFlow = SurveyMobileWorkFlowEnumeration.reject;
						break;
					case OnHold:
						surveyWorkFlow = SurveyMobileWorkFlowEnumeration.onHold;
						break;
					case Suspend:
						surveyWorkFlow = SurveyMobileWorkFlowEnumeration.suspend;
						break;
					case RouteAction:
						surveyWorkFlow = SurveyMobileWorkFlowEnumeration.routeAction;
						break;
					case RouteActionComplete:
						surveyWorkFlow = SurveyMobileWorkFlowEnumeration.routeActionComplete;
						break;
					case RouteActionNotComplete:
						surveyWorkFlow = SurveyMobileWorkFlowEnumeration.routeActionNotComplete;
						break;
					default:
						break;
					}

					if(surveyWorkFlow != null){
						// A null intent from SurveyRunner falls through to updating the status
						// directly.
						intent = SurveyRunner.createIntentWithContract(this, woNo, roundActionSeq, moId, moSite, surveyWorkFlow);
						if (intent != null){
							Bundle bundle = intent.getBundleExtra(SurveyHost.inputBundleKey);
							// The action goes into the input bundle so it comes back in the survey
							// result that onActivityResult reads.
							bundle.putSerializable("IFS_SURVEY_ACTION", action);
						}
					}
					
					if (intent != null) {
						// The workflow extra is always routeAction, whatever workflow was chosen
						// above.
						intent.putExtra("IFS_SURVEY_WORKFLOW", SurveyMobileWorkFlowEnumeration.routeAction);
						intent.putExtra("IFS_SURVEY_ROUND_ACTION_SEQ", roundActionSeq);
						intent.putExtra("IFS_SURVEY_MCH_CODE", moId);
						intent.putExtra("IFS_SURVEY_MCH_CODE_CONTRACT", moSite);

						startActivityForResult(intent, REQ_SURVEY);
					} else {
						//Backup to set status in cases of non-existing surveys.
						updateActionStatus(newStatus);
					}
				} else {
					// Just immediately set status
					updateActionStatus(newStatus);
				}
				
			} catch (Exception ex) {
				traceError(ex);
				Toast.makeText(this, getResources().getString(R.string.DataErrorRouteAction), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.mobile_route_action__measures_button:
			// The object is passed both as ValueLookup key values and as intent keys for
			// ObjectMeasures.
			String equipmentId = ViewBinder.getValue(R.id.mobile_route_action__object_id, mLayout);
			String equipmentSite = ViewBinder.getValue(R.id.mobile_route_action__object_site, mLayout);
			Map<String, String> keyValues = new HashMap<String, String>();
			keyValues.put("mch_code", equipmentId);
			keyValues.put("contract", equipmentSite);
			ValueLookup.setKeyValue("equipment_object", "mch_code", equipmentId);
			ValueLookup.setKeyValue("equipment_object", "contract", equipmentSite);
			AppState.SettingsValues.put("Obj_Measures_Filter", "SHOW_ALL");
			AppState.SettingsValues.put("Measues_Init_Screen", "ROUTE_ACTION");
			
			startActivity(ActivityNavigator.createIntentWithKeys(this, ObjectMeasures.class, OperationType.SELECT, keyValues));
			break;
		case R.id.mobile_route_action__right_arrow:
			if (!anyOnStartValuesChanged() || saveChanges())
				moveToAdjacentAction(DIRECTION_NEXT);
			break;
		case R.id.mobile_route_action__object_id:
			// Opens object information only when that feature is on; onStart also makes the view
			// non-clickable when it is off.
			if (MobileFeatures.isSimplifiedObjectInformationEnabled())
			{
				String routeActionMchCode = ViewBinder.getValue(R.id.mobile_route_action__object_id, mLayout); 
				String routeActionMchCodeContract = ViewBinder.getValue(R.id.mobile_route_action__object_site, mLayout);				
				Map<String, String> mchInfoKeyValues = new HashMap<String, String>();
				mchInfoKeyValues.put("mch_code", routeActionMchCode);
				mchInfoKeyValues.put("contract", routeActionMchCodeContract);			
				startActivity(ActivityNavigator.createIntentWithKeys(this, ObjectInformationTabs.class, OperationType.SELECT, mchInfoKeyValues));
			}
			break;
		case R.id.mobile_route_action__pm_no:
		{
			String pmNo = ViewBinder.getValue(R.id.mobile_route_action__pm_no, mLayout); 	
			// PM details open only for a non-empty pm_no, and the revision is sent along with it.
			if (MobileFeatures.isSimplifiedPmActionInfoEnabled() && pmNo != null && pmNo.length()>0)
			{
				String pmRevision = ViewBinder.getValue(R.id.mobile_route_action__pm_revision, mLayout); 
				//user must have both Pm no and revison to uniquely identify the PM record
				Map<String, String> pmMap = new HashMap<String, String>();
				pmMap.put("pm_no", pmNo);
				pmMap.put("pm_revision", pmRevision);
				
				startActivity(ActivityNavigator.createIntentWithKeys(this, WorkOrderPMAction.class, OperationType.SELECT, pmMap));
			}
			break;
		}
		default: //case for inspection notes and work description edit boxes
			// Reached by the inspection note click and any other unmatched view, which the base
			// class handles.
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		super.onFocusChange(view, hasFocus);	
	}
	
	@Override
	public void onStart() {
		super.onStart();
		setupCommandButtons(BUTTON_STYLE_SAVE_NEXT);
		String localizedStatus;
		try
		{
			// Converts the stored database status into localized text for the visible status view;
			// an empty result leaves that view as it was.
			localizedStatus = MobmgrRouteActionStatusEnumeration.getLocalizedText(ViewBinder.getValue(R.id.mobile_route_action__action_status_db, mLayout), this);
			if (!StringUtils.isNullOrEmpty(localizedStatus))
				ViewBinder.setValue(R.id.mobile_route_action__action_status, mLayout, localizedStatus);
		}
		catch(Exception ex)
		{
			traceError(ex);
		}
		
		//update label values
		int currentPos = currentPosition;
		int numberRouteActions = countRouteActions();
		// NO_POSITION leaves the title unchanged.
		if (currentPos != NO_POSITION)
		{
			String defaultResource = getResources().getString(R.string.RouteActionRecord);
			// Every X in the resource becomes the position and every Y the count; for example,
			// position 2 of 5 puts 2 and 5 in their places.
			String pageTitle = defaultResource.replace("X", String.valueOf(currentPos));
			String endPageTitle = pageTitle.replace("Y", String.valueOf(numberRouteActions));
			titleView.setText(endPageTitle);
		}
		
		
		//Update arrow icons according to the position of the record we are on in the route action list
		int recordsCount = countRouteActions();
		// One of 1 is tested first so both arrows get the plain images. At position 1 of 4, only
		// the right arrow gets right_arrow_green. At 2 of 4, both get the green variants. At 4 of
		// 4, only the left does.
		if (currentPos == 1 && recordsCount == 1) {
			leftArrow.setImageResource(R.drawable.left_arrow);
			rightArrow.setImageResource(R.drawable.right_arrow);
		}
		else if (currentPos == 1) {
			leftArrow.setImageResource(R.drawable.left_arrow);
			rightArrow.setImageResource(R.drawable.right_arrow_green);
		}
		else if (currentPos > 1 && currentPos < recordsCount){
			leftArrow.setImageResource(R.drawable.left_arrow_green);
			rightArrow.setImageResource(R.drawable.right_arrow_green);
		}
		else if (currentPos == recordsCount) {
			leftArrow.setImageResource(R.drawable.left_arrow_green);
			rightArrow.setImageResource(R.drawable.right_arrow);
		}
		
		//Update label on status button appropriately by status
		try
		{
			// The button shows the status a press would switch to: Not Complete for a completed
			// action, and Complete otherwise.
			MobmgrRouteActionStatusEnumeration$Enum newStatus = MobmgrRouteActionStatusEnumeration$Enum.parseDatabaseString(ViewBinder.getValue(R.id.mobile_route_action__action_status_db, mLayout));
			if(newStatus != null) {
				if(newStatus == MobmgrRouteActionStatusEnumeration.completedStatus)
				{
					statusButton.setText(getResources().getString(R.string.NotComplete));
				}
				else if(newStatus == MobmgrRouteActionStatusEnumeration.notCompletedStatus)
				{
					statusButton.setText(getResources().getString(R.string.Complete));
				}
			}
		}
		catch(Exception ex)
		{
			traceError(ex);
		}		
		
		//Determine the status of the Object and PM Label View
		if (!MobileFeatures.isSimplifiedObjectInformationEnabled())
			objectIdView.setClickable(false);
		if (!MobileFeatures.isSimplifiedPmActionInfoEnabled())
			pmNoView.setClickable(false);
		
		//Determine state of Measures button
		//get unique mch code for this route action
		String mchCode = ViewBinder.getValue(R.id.mobile_route_action__object_id, mLayout);
				
		//Query DB for the number of object measures (equipment_object_param)
		StringBuilder query = new StringBuilder();
		// Counts measurement parameters by mch_code alone; the Measures button is enabled only
		// when the count is above zero.
		query.append("select count(*) as count from equipment_object_param");
		query.append(" where equipment_object_param.mch_code = " + DatabaseUtils.sqlEscapeString(String.valueOf(mchCode)));
		String count = StringUtils.getColumnValue(DatabaseAccess.queryRows(query.toString()), "count");
		int recordCount = 0;
		if(!StringUtils.isNullOrEmpty(count))
			recordCount = Integer.parseInt(count);
		
		// Disable/enable measures button depending on number of records returned
		if(recordCount > 0) {
			measuresButton.setEnabled(true);	
		} else { 
			measuresButton.setEnabled(false);
		}
		
		//Set pop-up text on Route Work Order screen
		helpText = getResources().getString(R.string.ScreenDescriptionRouteWorkOrderAction);
		
		// Removes the sequence the pictures item stored, so it does not outlive one visit to that
		// screen.
		AppState.SettingsValues.remove(seqKey);
	}
	
	@Override
	protected void setListeners() {
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		statusButton.setOnClickListener(this);
		measuresButton.setOnClickListener(this);
		objectIdView.setOnClickListener(this);
		pmNoView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The inspection note listens for both focus and click, while the work description listens
		// only for focus; both fall to the default branch of onClick.
		inspectionNoteView.setOnFocusChangeListener(this);
		inspectionNoteView.setOnClickListener(this);
		workDescView.setOnFocusChangeListener(this);
	}
	

	@Override
	protected void updateLayoutState() {
		// Without edit rights, the inspection note becomes read-only and the Save and status
		// buttons are disabled.
		if (!dataEditable) {
			setReadOnly(inspectionNoteView);
		}
		saveButton.setEnabled(dataEditable);
		statusButton.setEnabled(dataEditable);
		
		String wo_no = ValueLookup.getKeyValue("work_order", "wo_no");
		// With no current work order number, the Next button is disabled.
		if (StringUtils.isNullOrEmpty(wo_no)) {
			nextButton.setEnabled(false);
		}

		// Every user type except AssetManagement has the asset section and the object site label
		// and value hidden; the label and value are hidden only if found in the layout.
		if (userType != UserType.AssetManagement) {
			// Hide the Site from being displayed
			findViewById(R.id.mobile_route_action__section_object__section_asset).setVisibility(View.GONE);
			
			View routeSearchObjectSiteLabel = findViewById(R.id.mobile_route_action__object_site__label);
			if (routeSearchObjectSiteLabel != null) {
				routeSearchObjectSiteLabel.setVisibility(View.GONE);
			}
			View routeSearchObjectSiteValue = findViewById(R.id.mobile_route_action__object_site);
			if (routeSearchObjectSiteValue != null) {
				routeSearchObjectSiteValue.setVisibility(View.GONE);
			}
		}
	}
}
