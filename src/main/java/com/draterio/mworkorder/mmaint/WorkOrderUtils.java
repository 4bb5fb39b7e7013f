/*
 * Static helpers around the local work order tables. Most lookups go through selectValue, which
 * runs a parameterized query and returns one text value. The table, route or separate, comes from
 * a WorkOrderType, usually taken from the work_order_type setting. On top of this sit the
 * pda_wo_no mapping and filter building, state and allocation checks, app parameter reads, and
 * screen navigation that branches on whether the work order is done.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.InputFilter;

import com.obtanex.mobile.jsf.message.AppError;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.utilities.ValueLookup;

/**
 * Work order helpers shared by the work order screens: current person, states, filters and navigation.
 */
public final class WorkOrderUtils {

	private static String workOrderTable(WorkOrderType workOrderType) {
		// Any value other than Route, including null, selects the separate table.
		return workOrderType == WorkOrderType.Route ? "mobile_route_work_order" : "mobile_separate_work_order";
	}

	/**
	 * Returns the first column of the first row, or null when there is no cursor or no row; the
	 * cursor is closed on every path, including exceptions.
	 */
	private static String selectValue(String sql, String... args) {
		Cursor cursor = null;
		try {
			cursor = DatabaseAccess.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(0);
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static String getPersonId() {
		return UserSession.getInstance().personId;
	}

	public static String getSignature() {
		return getPersonId();
	}

	public static String getPdaWoNo(String woNo) {
		// The table follows the current work order type in the shared settings, not any type the
		// caller has.
		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		// String.valueOf turns a null number into the text "null", so the query still runs and
		// simply matches nothing.
		return selectValue("select pda_wo_no from " + workOrderTable(workOrderType) + " where wo_no = ?", String.valueOf(woNo));
	}

	public static boolean isPdaOrder(String woNo) {
		// A null number, or one not starting with "N", returns false without querying.
		return woNo != null && woNo.startsWith("N") && !StringUtils.isNullOrEmpty(getPdaWoNo(woNo));
	}

	public static String buildWorkOrderFilter(String woNo) {
		if (isPdaOrder(woNo))
			return "pda_wo_no = " + DatabaseUtils.sqlEscapeString(getPdaWoNo(woNo));
		// sqlEscapeString adds the quotes and doubles any inner ones, so wo_no 42 gives wo_no =
		// '42'.
		return "wo_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(woNo));
	}

	public static String getObjState(WorkOrderType workOrderType) {
		// The number comes from the current work order lookup, while the table comes from the
		// argument.
		String woNo = ValueLookup.getValue("work_order", "wo_no");
		return selectValue("select objstate from " + workOrderTable(workOrderType) + " where wo_no = ?", String.valueOf(woNo));
	}

	public static String resolveAllocationStatus(Activity activity, String woNo, String identity, String personId) {
		// Allocated means a non-empty identity that differs from the person id, ignoring case;
		// "abc" against "ABC" is not allocated, and a null or empty identity gives null.
		if (!StringUtils.isNullOrEmpty(identity) && !identity.equalsIgnoreCase(personId))
			return activity.getString(R.string.StateAllocated);
		return null;
	}

	public static String getAllocationStatus(Activity activity, String woNo) {
		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		String identity = selectValue("select identity from " + workOrderTable(workOrderType) + " where wo_no = ?", String.valueOf(woNo));
		return resolveAllocationStatus(activity, woNo, identity, getPersonId());
	}

	public static String resolveWorkOrderState(Activity activity, String woNo) throws AppError {
		try {
			// The separate table is tried first, and the route table is asked only when the
			// separate table has no objstate for the number.
			String identity = selectValue("select identity from mobile_separate_work_order where wo_no = ?", String.valueOf(woNo));
			String objState = selectValue("select objstate from mobile_separate_work_order where wo_no = ?", String.valueOf(woNo));
			if (objState == null) {
				identity = selectValue("select identity from mobile_route_work_order where wo_no = ?", String.valueOf(woNo));
				objState = selectValue("select objstate from mobile_route_work_order where wo_no = ?", String.valueOf(woNo));
			}
			// Allocation to someone else takes precedence over the stored state.
			String allocationStatus = resolveAllocationStatus(activity, woNo, identity, getPersonId());
			if (allocationStatus != null)
				return allocationStatus;
			// Null when neither table has a state for the number.
			return objState == null ? null : WorkFlowStates.localizeState(activity, objState);
		} catch (RuntimeException e) {
			// Any runtime failure during the lookups is rethrown as an AppError carrying the
			// message and the work order number.
			throw new AppError(e.getMessage(), woNo, null, null);
		}
	}

	public static String getAutoAuthSign() {
		return DatabaseAccess.getAppParam("AUTO_AUTH_SIGN");
	}

	public static String getAutoAuthSignExt() {
		return DatabaseAccess.getAppParam("AUTO_AUTH_SIGN_EXT");
	}

	public static String getAutoAuthSignExp() {
		return DatabaseAccess.getAppParam("AUTO_AUTH_SIGN_EXP");
	}

	public static void startScreen(Activity activity, Class target) {
		activity.startActivity(ActivityNavigator.createIntent(activity, target));
	}

	public static void openAttachmentScreen(Activity activity, WorkOrderType workOrderType) {
		// Work done opens the list screen; any other state, including none found, opens the
		// editing screen. The expense screen below follows the same rule.
		if (WorkFlowStates.workDone.equals(getObjState(workOrderType)))
			startScreen(activity, WorkOrderAttachmentList.class);
		else
			startScreen(activity, WorkOrderAttachment.class);
	}

	public static void openExpenseScreen(Activity activity, WorkOrderType workOrderType) {
		if (WorkFlowStates.workDone.equals(getObjState(workOrderType)))
			startScreen(activity, WorkOrderExpensesList.class);
		else
			startScreen(activity, WorkOrderExpenses.class);
	}

	public static InputFilter[] mergeInputFilters(InputFilter[] filters, InputFilter[] extraFilters) {
		// The original filters come first, then the extras; both arrays must be non-null.
		InputFilter[] merged = new InputFilter[filters.length + extraFilters.length];
		System.arraycopy(filters, 0, merged, 0, filters.length);
		System.arraycopy(extraFilters, 0, merged, filters.length, extraFilters.length);
		return merged;
	}

	public static SelectQuery createEquipmentObjectForm(Activity activity, int objectIdField, int descriptionField, int siteField) {
		SelectQuery query = new SelectQuery("equipment_object");
		// Each join maps an equipment_object column to the given view id, and results are ordered
		// by mch_code.
		query.joins.add(new ColumnDefinition("mch_code", objectIdField));
		query.joins.add(new ColumnDefinition("mch_name", descriptionField));
		query.joins.add(new ColumnDefinition("contract", siteField));
		query.orders.add("mch_code");
		// The title is the LookupHelpAn format filled with the ObjectID text.
		query.alias = StringUtils.formatString(activity, R.string.LookupHelpAn, R.string.ObjectID);
		return query;
	}
}
