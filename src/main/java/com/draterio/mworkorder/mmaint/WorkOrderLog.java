/*
 * Builds an insert into mobile_work_order_log that records an operation and a note for a work
 * order. The entry is stamped with the logged-on person and the current time to the second. The
 * expression is only built and returned; the caller must run it.
 */
package com.draterio.mworkorder.mmaint;

import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;

/**
 * Enables convenient handling of MOBILE_WORK_ORDER_LOG entries
 */
public final class WorkOrderLog {
	
	public static ColumnExpression createLogEntry(String woNo, String operation, String note) {
		int lastSeqNo = 0;
		// seq_no continues after the highest existing entry for this work order: a max of 4 gives
		// 5, and no entries give 1. A non-numeric max would make parseInt throw
		// NumberFormatException.
		String seqNo = DatabaseAccess.queryValue("mobile_work_order_log", "max(seq_no)", "wo_no = '" + escapeQuotes(woNo) + "'");
		if (!StringUtils.isNullOrEmpty(seqNo)) {
			lastSeqNo = Integer.parseInt(seqNo) +1;
		} else {
			lastSeqNo = 1;
		}
		ColumnExpression logExpression = new ColumnExpression("mobile_work_order_log", OperationType.INSERT);
		String identity = WorkOrderUtils.getPersonId();
		String entryDate = Preferences.formatCurrentDate("date_time_format_with_seconds", true);
		
		logExpression.values.add(new ColumnValue("wo_no", woNo));
		logExpression.values.add(new ColumnValue("seq_no", lastSeqNo));
		logExpression.values.add(new ColumnValue("entry_date", entryDate));
		logExpression.values.add(new ColumnValue("identity", identity));
		logExpression.values.add(new ColumnValue("operation", operation));
		logExpression.values.add(new ColumnValue("note", note));
		
		return logExpression;
	}
	
	private static String escapeQuotes(String value) {
		// Doubling single quotes lets the value sit inside a quoted SQL literal, so it's becomes
		// it''s. String.valueOf turns null into the text null.
		return String.valueOf(value).replace("'", "''");
	}
}
