/*
 * Lists the measurement parameters of one equipment object, each with its test point and
 * measurement parameter descriptions. defineForm selects from equipment_object_param, filtered by
 * the mch_code and contract key values of the owning activity and sorted by test point and then
 * parameter code. It inner-joins measurement_parameter and equipment_object_test_pnt to get the
 * descriptions. getCustomWhere narrows the rows using the screen's search box, and onDataLoaded
 * reports the row count back to the screen.
 */
package com.draterio.mworkorder.mmaint;

import android.text.TextUtils;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.ForeignKeyJoin;

import java.util.ArrayList;
import java.util.Date;

final class ObjectMeasuresParameterListAdapter extends CustomizableListAdapter {

	final ObjectMeasuresParameterList parameterList;
	
	public ObjectMeasuresParameterListAdapter(ObjectMeasuresParameterList parameterList, CustomizableActivity context) {
		super(context, R.layout.object_measures_parameter_list_item);
		this.parameterList = parameterList;
	}

	@Override
	protected final TransactionGroup defineForm() 
	{
		// The key values come from the activity definition; the mch_code and contract filters are
		// added only when both are non-empty.
		final String mchCode = String.valueOf(((ObjectMeasuresParameterList) activity).mActivityDef.keyValues.get("mch_code"));
		final String contract = String.valueOf(((ObjectMeasuresParameterList) activity).mActivityDef.keyValues.get("contract"));

		ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();
		
		// #### Equipment parameter ###
		TableTransaction equipmentParameter = new TableTransaction("equipment_object_param", OperationType.SELECT);

		equipmentParameter.items.add(new ColumnInfo(R.id.equipment_object_param__parameter_code,
				"parameter_code",
				false,
				String.class,
				false, ""));

		equipmentParameter.items.add(new ColumnInfo(R.id.equipment_object_param__test_point_id,
				"test_point_id",
				false,
				String.class,
				false, ""));

		equipmentParameter.items.add(new ColumnInfo(R.id.equipment_object_param__last_value,
				"last_value",
				false, 
				String.class,
				false, ""));

		equipmentParameter.items.add(new ColumnInfo(R.id.equipment_object_param__unit_code,
				"unit_code",
				false, 
				String.class,
				false, ""));

		equipmentParameter.items.add(new ColumnInfo(R.id.equipment_object_param__reg_date,
				"reg_date",
				false, 
				Date.class,
				false, ""));

		// filters
		if(!TextUtils.isEmpty(mchCode) && !TextUtils.isEmpty(contract))
		{
			equipmentParameter.filters.add(new ColumnFilter("mch_code", ComparisonOperator.EQUALS, mchCode, String.class));
			equipmentParameter.filters.add(new ColumnFilter("contract", ComparisonOperator.EQUALS, contract, String.class));
		}

		// Rows sort by test point first and then by parameter code, both ascending.
		equipmentParameter.sortColumns.add(new OrderDef("test_point_id", "asc"));
		equipmentParameter.sortColumns.add(new OrderDef("parameter_code", "asc"));
		tables.add(equipmentParameter);
		
		// #### Measurement Parameter ###
		TableTransaction measurementParam = new TableTransaction("measurement_parameter", OperationType.SELECT);

		measurementParam.items.add(new ColumnInfo(R.id.measurement_parameter__description,
				"description",
				false,
				String.class,
				false, ""));

		// joins
		measurementParam.joins.add(new ForeignKeyJoin("equipment_object_param", "parameter_code", "parameter_code", JoinType.INNER));

		// Because the join is inner on parameter_code, a parameter without a measurement_parameter
		// row is left out of the list.
		tables.add(measurementParam);

		// #### Equipment Object Test Point ###
		TableTransaction equipmentObjTestPoint = new TableTransaction("equipment_object_test_pnt", OperationType.SELECT);

		equipmentObjTestPoint.items.add(new ColumnInfo(R.id.equipment_object_test_pnt__description,
				"description",
				false,
				String.class,
				false, ""));

		// joins
		equipmentObjTestPoint.joins.add(new ForeignKeyJoin("equipment_object_param", "contract", "contract", JoinType.INNER));
		// The test point must match on contract, test_point_id and mch_code together; with inner
		// joins, a parameter whose test point row is missing is dropped.
		equipmentObjTestPoint.joins.add(new ForeignKeyJoin("equipment_object_param", "test_point_id", "test_point_id", JoinType.INNER));
		equipmentObjTestPoint.joins.add(new ForeignKeyJoin("equipment_object_param", "mch_code", "mch_code", JoinType.INNER));

		tables.add(equipmentObjTestPoint);

		
		return new TransactionGroup(tables);
	}

	@Override
	protected final String getCustomWhere() 
	{
		// The search box is read afresh each time the query is built.
		String searchCriteria = parameterList.searchCriteria.getText().toString();
		
		if(!TextUtils.isEmpty(searchCriteria)) {
			// escape quotes so the search text stays inside the SQL literal
			searchCriteria = searchCriteria.replace("'", "''");
			StringBuilder customWhere = new StringBuilder();
			customWhere.append("(");
			// This is a prefix match only. For example, "TEMP" gives
			// (equipment_object_param__parameter_code like 'TEMP%' or
			// measurement_parameter__description like 'TEMP%'), using the table__column names of
			// the selected columns.
			customWhere.append("equipment_object_param__parameter_code like '").append(searchCriteria).append("%'");
			customWhere.append(" or ");
			customWhere.append("measurement_parameter__description like '").append(searchCriteria).append("%'");
			customWhere.append(")");
			return customWhere.toString();
		} else 
		{
			// Returns null rather than an empty clause when the box is empty.
			return null;
		}
	}

	@Override
	protected final void onDataLoaded() {
		// Reports the loaded row count to the owning list screen.
		parameterList.displayRowCount(this.getCount());
	}
}
