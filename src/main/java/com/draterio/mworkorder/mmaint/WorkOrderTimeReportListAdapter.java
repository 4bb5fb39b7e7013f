/*
 * Lists the time reports of the current work order and chooses the text shown in each row.
 * defineForm builds a group of select transactions: mobile_time_report rows for the work order,
 * each left outer joined to employee_role, maint_employee and mobile_time_type. customBindView
 * reads the joined columns from each cursor row under table__column names that match those table
 * and column pairs. Errors while setting the time type text are passed to the owning list's
 * traceError.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.obtanex.mobile.enumeration.MobmgrTimeReportTypeEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;

final class WorkOrderTimeReportListAdapter extends CustomizableListAdapter {

	/**
	 * The owning list screen; it is used only to report binding errors through traceError.
	 */
	final WorkOrderTimeReportList reportList;

	public WorkOrderTimeReportListAdapter(WorkOrderTimeReportList context,
			CustomizableActivity customizableActivity) {
		// Each row uses the work_order_time_report_list_item layout, so the view ids looked up in
		// viewMap must exist in that layout.
		super(customizableActivity, R.layout.work_order_time_report_list_item);
		reportList = context;
	}

	@Override
	protected final void customBindView(View view, SparseArray viewMap, Context context, Cursor cursor) {

		// Fall back to the employee name when no role name is set
		String font = cursor.getString(cursor.getColumnIndex("employee_role__name"));

		// TextUtils.isEmpty is true for null as well as "", so a report with no matching role row
		// from the left outer join also falls back to the employee name.
		if (!TextUtils.isEmpty(font)) {
			((TextView) viewMap.get(R.id.employee_role__name)).setText(font);
		} else {
			((TextView) viewMap.get(R.id.employee_role__name)).setText(cursor.getString(cursor
					.getColumnIndex("maint_employee__name")));
		}

		// A non-empty time type id means the joined mobile_time_type description is shown.
		// Otherwise the report type code held in icon is turned into text by the enumeration, e.g.
		// a null time_type_id sends icon's value to getLocalizedText.
		final String color = cursor.getString(cursor.getColumnIndex("mobile_time_report__time_type_id"));
		String icon = cursor.getString(cursor.getColumnIndex("mobile_time_report__time_report_type"));
		if (!TextUtils.isEmpty(color)) {
			try {
				((TextView) viewMap.get(R.id.mobile_time_report__time_type)).setText(cursor.getString(cursor
						.getColumnIndex("mobile_time_type__description")));
			} catch (Exception e) {
				// The exception is traced rather than thrown, so one bad row does not stop the
				// rest of the list from binding.
				reportList.traceError(e);
			}
		} else {
			try {
				((TextView) viewMap.get(R.id.mobile_time_report__time_type))
						.setText(MobmgrTimeReportTypeEnumeration.getLocalizedText(icon, context));
			} catch (Exception e) {
				reportList.traceError(e);
			}
		}

	}

	@Override
	protected final TransactionGroup defineForm() {
		// The report table is added first, and the later tables name it in their joins.
		final ArrayList queries = new ArrayList();

		final String woNo = ValueLookup.getValue("work_order", "wo_no");
		// pdaWoNo is derived from woNo and is only used when woNo starts with "N".
		final String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);

		// TABLE: MOBILE_TIME_REPORT
		final TableTransaction jobDuties = new TableTransaction("mobile_time_report", OperationType.SELECT);
		jobDuties.items.add(new ColumnInfo(R.id.mobile_time_report__metrix_row_id, "metrix_row_id", false, int.class, true, ""));
		jobDuties.items.add(new ColumnInfo(R.id.mobile_time_report__wo_no, "wo_no", false, String.class, false, ""));
		jobDuties.items.add(new ColumnInfo(R.id.mobile_time_report__line_no, "line_no", false, String.class, false, ""));
		jobDuties.items.add(new ColumnInfo(R.id.mobile_time_report__emp_no, "emp_no", false, String.class, false, ""));
		// Columns with view id 0 are selected but not bound to a view directly; customBindView
		// reads time_report_type and time_type_id itself.
		jobDuties.items.add(new ColumnInfo(0, "time_report_type", false, String.class, false, ""));
		jobDuties.items.add(new ColumnInfo(0, "time_type_id", false, String.class, false, ""));
		jobDuties.items.add(new ColumnInfo(R.id.mobile_time_report__hours, "qty", false, String.class, false, ""));

		// Work orders numbered with "N" are matched by their PDA work order number when one exists
		if (woNo.startsWith("N") && !TextUtils.isEmpty(pdaWoNo)) {
			jobDuties.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, pdaWoNo, String.class));
		} else {
			// This branch also covers an "N" number without a PDA number, e.g. "N12" with an empty
			// pdaWoNo filters on wo_no = "N12".
			jobDuties.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, woNo, String.class));
		}
		// Reports with a zero quantity are left out of the list.
		jobDuties.filters.add(new ColumnFilter("qty", ComparisonOperator.NOT_EQUALS, "0", double.class));
		queries.add(jobDuties);

		// TABLE: EMPLOYEE_ROLE
		final TableTransaction employeeRole = new TableTransaction("employee_role", OperationType.SELECT);
		// The role name has no view of its own; it reaches the row only through customBindView as
		// employee_role__name.
		employeeRole.items.add(new ColumnInfo(0, "name", false, String.class, false, ""));
		employeeRole.items.add(new ColumnInfo(R.id.employee_role__description, "description", false, String.class, false, ""));
		// Matching on emp_no, role_code and contract together as left outer joins keeps a report
		// in the list even when no role matches.
		employeeRole.joins.add(new ForeignKeyJoin("mobile_time_report", "emp_no", "emp_no", JoinType.LEFT_OUTER));
		employeeRole.joins.add(new ForeignKeyJoin("mobile_time_report", "role_code", "role_code", JoinType.LEFT_OUTER));
		employeeRole.joins.add(new ForeignKeyJoin("mobile_time_report", "contract", "contract", JoinType.LEFT_OUTER));
		queries.add(employeeRole);

		// TABLE: MAINT_EMPLOYEE
		final TableTransaction maintEmployee = new TableTransaction("maint_employee", OperationType.SELECT);
		maintEmployee.items.add(new ColumnInfo(0, "name", false, String.class, false, ""));
		// The employee name joined on emp_no and company supplies the fallback text when the role
		// name is empty.
		maintEmployee.joins.add(new ForeignKeyJoin("mobile_time_report", "emp_no", "emp_no", JoinType.LEFT_OUTER));
		maintEmployee.joins.add(new ForeignKeyJoin("mobile_time_report", "company", "company", JoinType.LEFT_OUTER));
		queries.add(maintEmployee);

		// TABLE: MOBILE_TIME_TYPE
		final TableTransaction timeType = new TableTransaction("mobile_time_type", OperationType.SELECT);
		timeType.items.add(new ColumnInfo(0, "description", false, String.class, false, ""));
		// The description joined on time_type_id, contract and company is the text shown when the
		// report has a time type id.
		timeType.joins.add(new ForeignKeyJoin("mobile_time_report", "time_type_id", "time_type_id", JoinType.LEFT_OUTER));
		timeType.joins.add(new ForeignKeyJoin("mobile_time_report", "contract", "contract", JoinType.LEFT_OUTER));
		timeType.joins.add(new ForeignKeyJoin("mobile_time_report", "company", "company", JoinType.LEFT_OUTER));
		queries.add(timeType);

		return new TransactionGroup(queries);
	}

}
