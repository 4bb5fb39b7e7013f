/*
 * Builds the query for a measurement history list, with recorded values, dates and remarks, newest
 * first, joined to the equipment object parameter that supplies their unit. The keys mch_code,
 * contract, parameter_code and test_point_id come from the activity definition. defineForm also
 * stores the last two on the history list and turns whichever keys are set into filters.
 */
package com.draterio.mworkorder.mmaint;

import android.text.TextUtils;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ObjectMeasuresAdapter extends CustomizableListAdapter {

	final ObjectMeasuresHistoryList list;

	public ObjectMeasuresAdapter(ObjectMeasuresHistoryList activity, CustomizableActivity l) {
		super(l, R.layout.object_measures_history_list_item);
		list = activity;
	}

	@Override
	protected final TransactionGroup defineForm() {
		// built in the super constructor, before the field is set: the activity is the history list
		ObjectMeasuresHistoryList list = (ObjectMeasuresHistoryList) activity;
		ColumnFilter columnFilter2 = null;
		TableTransaction tableTransaction2 = null;
		
		ColumnFilter columnFilter = null;
		TableTransaction tableTransaction = null;
		
		// A missing key becomes an empty string, so the isEmpty checks below skip it.
		String mchCode = keyValue(list.mActivityDef.keyValues.get("mch_code"));
		String contract = keyValue(list.mActivityDef.keyValues.get("contract"));

		// These two keys are stored on the history list as well as used below, so after each build
		// they hold the values this form was filtered on.
		list.parameterCode = keyValue(list.mActivityDef.keyValues.get("parameter_code"));
		list.testPointId = keyValue(list.mActivityDef.keyValues.get("test_point_id"));
		
		List<TableTransaction> tableTransactions = new ArrayList<TableTransaction>();

		tableTransaction = new TableTransaction("mobile_object_measurement", OperationType.SELECT);
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_object_measurement__value, "value", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_object_measurement__reg_date, "reg_date", false, Date.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_object_measurement__remark, "remark", false, String.class, false, ""));
		// Sorting reg_date in descending order puts the latest measurement first.
		tableTransaction.sortColumns.add(new OrderDef("reg_date", "desc"));
		tableTransactions.add(tableTransaction);

		tableTransaction2 = new TableTransaction("equipment_object_param", OperationType.SELECT);
		tableTransaction2.items.add(new ColumnInfo(R.id.equipment_object_param__unit_code, "unit_code", false, String.class, false, ""));
		// Four inner joins tie the parameter row to the measurement on machine code, contract,
		// parameter and test point, so a measurement appears only when its matching parameter row
		// exists.
		tableTransaction2.joins.add(new ForeignKeyJoin("mobile_object_measurement", "mch_code", "mch_code", JoinType.INNER));
		tableTransaction2.joins.add(new ForeignKeyJoin("mobile_object_measurement", "contract", "contract", JoinType.INNER));
		tableTransaction2.joins.add(new ForeignKeyJoin("mobile_object_measurement", "param", "parameter_code", JoinType.INNER));
		tableTransaction2.joins.add(new ForeignKeyJoin("mobile_object_measurement", "testpoint", "test_point_id", JoinType.INNER));
		// Machine code and contract filter only as a pair: if either is empty, neither filter is
		// added, so a lone mch_code does not narrow the list.
		if (!TextUtils.isEmpty(mchCode) && !TextUtils.isEmpty(contract))
		{
			columnFilter = new ColumnFilter("mch_code", ComparisonOperator.EQUALS, mchCode, String.class);
			tableTransaction2.filters.add(columnFilter);

			columnFilter = new ColumnFilter("contract", ComparisonOperator.EQUALS, contract, String.class);
			tableTransaction2.filters.add(columnFilter);
		}
		if (!TextUtils.isEmpty(list.parameterCode))
		{
			columnFilter2 = new ColumnFilter("parameter_code", ComparisonOperator.EQUALS, list.parameterCode, String.class);
			tableTransaction2.filters.add(columnFilter2);
		}
		if (!TextUtils.isEmpty(list.testPointId))
		{
			columnFilter2 = new ColumnFilter("test_point_id", ComparisonOperator.EQUALS, list.testPointId, String.class);
			tableTransaction2.filters.add(columnFilter2);
		}
		else
		{
			// With no test point id the filter still applies, and it requires test_point_id to
			// equal the literal "*" instead of leaving that column unfiltered.
			columnFilter2 = new ColumnFilter("test_point_id", ComparisonOperator.EQUALS, "*", String.class);
			tableTransaction2.filters.add(columnFilter2);
		}
		
		tableTransactions.add(tableTransaction2);

		return new TransactionGroup(tableTransactions);
	}

	/**
	 * Turns a key value into a String and maps null to "", so TextUtils.isEmpty treats missing and
	 * blank keys alike; for example, null gives "" and 42 gives "42".
	 */
	private static String keyValue(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
