/*
 * Lists the current work order's log entries, newest first, from mobile_work_order_log. defineForm
 * selects the note and entry date filtered on the wo_no held in the shared value lookup. The entry
 * date is bound through its view id, while customBindView fills the note view by hand after
 * passing the text through WorkFlowStates.localizeState with the journal list as context.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.Date;

final class JournalListAdapter extends CustomizableListAdapter {

	final WorkOrderJournalList list;

	public JournalListAdapter(WorkOrderJournalList list, CustomizableActivity activity) {
		super(activity, R.layout.work_order_journal_list_item);
		this.list = list;
	}

	@Override
	protected final void customBindView(View view, SparseArray<View> viewCache, Context context, Cursor cursor) {
		int index;

		// Cursor columns are named table__column, so the note is read as
		// mobile_work_order_log__note.
		index = cursor.getColumnIndex("mobile_work_order_log__note");
		String note = cursor.getString(index);
		// Localizes the stored state text before display, using the list as the context.
		note = WorkFlowStates.localizeState(list, note);
		((TextView)viewCache.get(R.id.mobile_work_order_log__note)).setText(note);
	}

	@Override
	protected final TransactionGroup defineForm() {
		Integer id;
		TableTransaction tableTransaction = new TableTransaction("mobile_work_order_log", OperationType.SELECT );

		// Id 0 gives the note no view id, so it is only set in customBindView, after localizing.
		id = 0;
		tableTransaction.items.add(new ColumnInfo(id, "note", false, String.class, false, ""));

		id = R.id.mobile_work_order_log__entry_date;
		tableTransaction.items.add(new ColumnInfo(id, "entry_date", false, Date.class, false, ""));

		String woNo = ValueLookup.getValue("work_order", "wo_no");
		tableTransaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, woNo, String.class));

		// Descending entry_date puts the most recent entry at the top.
		tableTransaction.sortColumns.add(new OrderDef("entry_date", "desc"));

		return new TransactionGroup(tableTransaction);
	}
}
