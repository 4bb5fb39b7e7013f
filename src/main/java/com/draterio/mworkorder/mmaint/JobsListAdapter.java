/*
 * Builds the query behind the work-order jobs list: one SELECT on mobile_work_order_job that reads
 * eight columns, each tied to a view id in the row layout, and keeps only the current work order's
 * rows. The work order number comes from the shared value lookup under work_order/wo_no, and the
 * filter column is chosen from it in defineForm. The owning WorkOrderJobsList is held in a
 * package-visible field.
 */
package com.draterio.mworkorder.mmaint;

import android.text.TextUtils;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;

final class JobsListAdapter extends CustomizableListAdapter {

	final WorkOrderJobsList list;

	public JobsListAdapter(WorkOrderJobsList list, CustomizableActivity activity) {
		super(activity, R.layout.work_order_jobs_list_item);
		this.list = list;
	}

	/**
	 * Called by the base adapter to get its query definition; it runs again on each re-query, so
	 * the work order number is read fresh every time.
	 */
	@Override
	protected final TransactionGroup defineForm() {
		ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();
		TableTransaction tableTransaction = new TableTransaction("mobile_work_order_job", OperationType.SELECT);

		// woNo must be non-null, because startsWith is called on it below.
		String woNo = ValueLookup.getValue("work_order", "wo_no");
		// Only used when the number marks a device-created order; otherwise it is ignored.
		String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);

		tableTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_jobs__std_job_id, "std_job_id", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_jobs__job_desc, "description", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_jobs__revision, "std_job_revision", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_jobs__qty, "qty", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_jobs__pda_job_id, "pda_job_id", false, String.class, false, ""));
		// Only this column passes true in the third argument; the other seven pass false.
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_jobs__employee, "signature", true, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_jobs__pda_job_ref, "pda_job_ref", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_jobs__job_id, "job_id", false, String.class, false, ""));

		// Work orders created on the device are filtered by their PDA number
		if (woNo.startsWith("N") && !TextUtils.isEmpty(pdaWoNo)) {
			// Example: wo_no "N12" with a non-empty PDA number filters on pda_wo_no; "N12" with an
			// empty PDA number, or "4711", filters on wo_no.
			tableTransaction.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, pdaWoNo, String.class));
		} else {
			tableTransaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, woNo, String.class));
		}

		tables.add(tableTransaction);

		// The group holds this single table transaction.
		return new TransactionGroup(tables);
	}
}
