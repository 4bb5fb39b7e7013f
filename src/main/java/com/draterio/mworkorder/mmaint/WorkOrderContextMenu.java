/*
 * Builds the "Actions" context menu for a work order screen and carries out the chosen action by
 * starting another activity. populateContextMenu adds items with ids 1 to 5 and skips any id
 * already in the menu. handleContextMenuItem switches on the same ids. The work_order_type runtime
 * setting picks the branch for each action: the Separate type looks up mch_code and
 * mch_code_contract for the current wo_no in mobile_separate_work_order, and any other type opens
 * the general object or measure screens.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.HashMap;
import java.util.Map;

public final class WorkOrderContextMenu {

	/**
	 * Each id is added only when findItem returns null, so calling this again on a menu that
	 * already holds the items adds no duplicates. The order argument sets where each item sits;
	 * ids 4 and 5 use orders 5 and 6.
	 */
	public static void populateContextMenu(ContextMenu menu) {
		menu.setHeaderTitle(R.string.Actions);
		if (menu.findItem(1) == null) {
			MenuItem newWorkOrderMenuItem = menu.add(0, 1, 1, R.string.NewWorkOrder);
			// The item is always added, and the feature flag only sets whether it is visible.
			// Later calls find it already present, so this visibility is set only on the first
			// pass and is not refreshed.
			newWorkOrderMenuItem.setVisible(MobileFeatures.isSimplifiedSeparateNewWorkFlowEnabled());
		}
		if (menu.findItem(2) == null)
		    menu.add(0, 2, 2, R.string.Object);
        if (menu.findItem(3) == null)
            menu.add(0, 3, 3, R.string.Measures);
        // History is offered only for the Separate type. Nothing here removes it later, so a menu
        // built while the type was Separate keeps the item.
        if ((WorkOrderType) AppState.runtimeSettings.getValue("work_order_type") == WorkOrderType.Separate && menu.findItem(4) == null) {
            menu.add(0, 4, 5, R.string.History);
		}
        if (menu.findItem(5) == null)
			menu.add(0, 5, 6, R.string.ReVisitRequest);
	}

	/**
	 * The type is read once at the start, but case 3 reads it again. Ids 1 to 5 set handled to
	 * true whatever their outcome, and any other id returns false.
	 */
	public static boolean handleContextMenuItem(final Activity activity, MenuItem item) {
		WorkOrderType workOrderType = (WorkOrderType) AppState.runtimeSettings.getValue("work_order_type");
		boolean handled = false;
		switch (item.getItemId()) {
		case 4:
			try {
				// The object id comes from a view in the current activity's layout rather than
				// from the database. Any exception while reading it or starting the list is shown
				// as a toast with its message, and the item still counts as handled.
				String objectId = ViewBinder.getText(activity.findViewById(R.id.mobile_separate_work_order__objectId));
				Map<String, String> keys = new HashMap<String, String>();
				// The key name mch_code matches the key that WorkOrderHistoryListAdapter reads
				// from its activity keys to filter the history rows.
				keys.put("mch_code", objectId);
				Intent historyListIntet = ActivityNavigator.createIntent(activity, WorkOrderHistoryList.class,
						OperationType.SELECT, keys);
				activity.startActivity(historyListIntet);
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), "Start fails: " + e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
			handled = true;
			break;
		case 5:
			Intent escalationIntet = ActivityNavigator.createIntent(activity, WorkOrderEscalation.class);
			activity.startActivity(escalationIntet);
			handled = true;
			break;
		case 2:
		    if (workOrderType == WorkOrderType.Separate) {
                // Both values are read from the row whose wo_no is the current work order. The
                // object screen opens only when both are non-empty, and otherwise the user sees
                // the "could not find" toast.
                String wo_no = ValueLookup.getValue("work_order", "wo_no");
                String mch_code = DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code",
                        "wo_no = '" + escapeSql(wo_no) + "'");
                String contract = DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code_contract",
                        "wo_no = '" + escapeSql(wo_no) + "'");
                if (!StringUtils.isEmpty(mch_code) && !StringUtils.isEmpty(contract)) {
                    Map<String, String> objectIdInfo = new HashMap<String, String>();
                    objectIdInfo.put("mch_code", mch_code);
                    objectIdInfo.put("contract", contract);
                    
                    // The same pair is stored under equipment_object in ValueLookup as well as
                    // being passed as intent keys, so screens that read the lookup see the
                    // selected object.
                    ValueLookup.setValue("equipment_object", "mch_code", mch_code);
                    ValueLookup.setValue("equipment_object", "contract", contract);

                    Intent intent = ActivityNavigator.createIntent(activity, ObjectInformationTabs.class, OperationType.SELECT,
                            objectIdInfo);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.CouldNotFindObjectInfo),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // Any type other than Separate opens the general object overview, with a Calling
                // extra that names the context menu as the source.
                Intent objectIntent = ActivityNavigator.createIntent(activity, ObjectOverview.class);
                objectIntent.putExtra("Calling", "WO_CONTEXTMENU");
                activity.startActivity(objectIntent);
            }
			handled = true;
			break;
        case 3:
            if ((WorkOrderType) AppState.runtimeSettings.getValue("work_order_type") == WorkOrderType.Separate) {

                String wo_no = ValueLookup.getValue("work_order", "wo_no");
                String mch_code = DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code",
                        "wo_no = '" + escapeSql(wo_no) + "'");
                String contract = DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code_contract",
                        "wo_no = '" + escapeSql(wo_no) + "'");

                if (!StringUtils.isEmpty(mch_code) && !StringUtils.isEmpty(contract)) {
                    // The init-screen setting, spelled as it stands, is written before the
                    // activity starts: SEP_PREV on this branch and ROUTE_PREV on the other.
                    AppState.runtimeSettings.setValue("Measues_Init_Screen", "SEP_PREV");
                    Intent measureIntent = ActivityNavigator.createIntent(activity, ObjectMeasures.class);
                    measureIntent.putExtra("MCH_CODE", mch_code);
                    measureIntent.putExtra("CONTRACT", contract);
                    activity.startActivity(measureIntent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.CouldNotFindObjectInfo),
                            Toast.LENGTH_LONG).show();
                }
            }else {
                AppState.runtimeSettings.setValue("Measues_Init_Screen", "ROUTE_PREV");
                
                Intent measureIntent = ActivityNavigator.createIntent(activity, ObjectMeasuresObjectList.class);
                measureIntent.putExtra("Calling", "WO_CONTEXTMENU");
                activity.startActivity(measureIntent);
            }
            handled = true;
            break;
		case 1:
			Intent intent = ActivityNavigator.createIntent(activity, NewWorkOrderWizard.class);
			if (workOrderType == WorkOrderType.Separate) {
				String parentWoNo = ValueLookup.getValue("work_order", "wo_no");
				// Stays null when reading the view fails, because the exception is swallowed. The
				// wizard then receives a null PARAM_PARENT_PDA_WO_NO, while PARAM_PARENT_WO_NO is
				// still set.
				String parentPdaWoNo = null;
				try {
					parentPdaWoNo = ViewBinder.getText(activity.findViewById(R.id.mobile_separate_work_order__pda_wo_no));
				} catch (Exception e) {
				}
				intent.putExtra("PARAM_PARENT_WO_NO", parentWoNo);
				intent.putExtra("PARAM_PARENT_PDA_WO_NO", parentPdaWoNo);
			}
			activity.startActivity(intent);
			handled = true;
			break;
		}
		return handled;
	}

	// Doubles single quotes so the value can sit inside an SQL string literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
