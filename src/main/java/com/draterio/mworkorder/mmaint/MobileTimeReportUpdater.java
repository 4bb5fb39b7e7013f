/*
 * Writes an end time and the hours worked into the work order's time report row. updateTimeReport
 * finds the current work order's row through workflow state 105 and reads that row's row id,
 * object id and object version. It computes hours from the latest start time of state-105 rows to
 * now. It then queues one UPDATE through UpdateManager, keyed for sync to the work order, passing
 * the callback on. Nothing is queued when the row id is missing.
 */
package com.draterio.mworkorder.mmaint;

import com.dorravo.architecture.callbacks.TransactionCallback;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.utilities.YesNo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class MobileTimeReportUpdater {

	public MobileTimeReportUpdater() {
	}

	public static void updateTimeReport(TransactionCallback callback) {
		String woNo = ValueLookup.getValue("work_order", "wo_no");
		// Single quotes are doubled so the number can sit inside the quoted SQL literals below;
		// the unquoted woNo is what gets written to the row.
		String woNoLiteral = quoteLiteral(woNo);
		String lineNo = DatabaseAccess
				.queryValue(
						"mobile_time_report",
						"line_no",
						(new StringBuilder()).append("wo_no = '").append(woNoLiteral)
								.append(
										"' AND mobile_work_flow = 105")
								.toString());
		// With no matching row, the literal NULL keeps the later WHERE clauses and the line_no
		// value syntactically complete.
		if (StringUtils.isNullOrEmpty(lineNo))
			lineNo = "NULL";
		String metrixRowId = DatabaseAccess
				.queryValue(
						"mobile_time_report",
						"metrix_row_id",
						(new StringBuilder()).append("wo_no = '").append(woNoLiteral)
								.append("' AND line_no = ")
								.append(lineNo).toString());

		String objId = DatabaseAccess.queryValue("mobile_time_report", "obj_id", (new StringBuilder()).append("wo_no = '").append(woNoLiteral)
				.append("' AND line_no = ")
				.append(lineNo).toString());
		
		String objVersion = DatabaseAccess.queryValue("mobile_time_report", "obj_version", (new StringBuilder()).append("wo_no = '").append(woNoLiteral)
				.append("' AND line_no = ")
				.append(lineNo).toString());
		
		String endDateTime = Preferences.currentDateTime("date_time_format_with_seconds", true);
		
		// The newest start_time among state-105 rows is the start of the span being timed; a null
		// result leaves the hours at 0.
		String previousEndDateTime = DatabaseAccess.queryValue("mobile_time_report", "max(start_time)", (new StringBuilder()).append("wo_no = '").append(woNoLiteral).append("' AND mobile_work_flow = 105").toString());
		
		Date pre = null;
		Date end = null;
		double value = 0.0D;

		
		if(previousEndDateTime != null) {
			pre = Preferences.parseDateTime("date_time_format_with_seconds", previousEndDateTime, YesNo.Yes).getTime();
			
			if(!StringUtils.isNullOrEmpty(previousEndDateTime)) {
				// The end time is parsed only when the previous start time text is present.
				end = Preferences.parseDateTime("date_time_format_with_seconds", endDateTime, YesNo.Yes).getTime();
				
				if(pre != null && end != null) {
					Calendar calStart = Calendar.getInstance();
					Calendar calEnd = Calendar.getInstance();
					calStart.setTime(pre);
					calEnd.setTime(end);
					long startTime = calStart.getTimeInMillis();
					long endTime = calEnd.getTimeInMillis();
					double diffTime = endTime - startTime;
					// Converts milliseconds to hours: 08:00:00 to 09:30:20 is 5,420,000 ms, giving
					// 1.50555...
					diffTime /= 3600000D;
					DecimalFormatSymbols formatSymbol = new DecimalFormatSymbols();
					// A fixed '.' separator keeps the formatted text parseable by Double.valueOf
					// in any locale; with #.### the example above becomes 1.506.
					formatSymbol.setDecimalSeparator('.');
					DecimalFormat decimalformat = new DecimalFormat("#.###", formatSymbol);
					double roundedVal = Double.valueOf(decimalformat.format(diffTime)).doubleValue();
					value = roundedVal;
				}
			}
		}
		
		// The WHERE clause names the same row the key values were read from.
		ColumnExpression columnexpression = new ColumnExpression("mobile_time_report",
				OperationType.UPDATE, (new StringBuilder()).append("wo_no = '")
						.append(woNoLiteral).append("' AND line_no = ")
						.append(lineNo).toString());

		columnexpression.values.add(new ColumnValue(
				"metrix_row_id", metrixRowId));
		columnexpression.values.add(new ColumnValue(
				"obj_id", objId));
		columnexpression.values.add(new ColumnValue(
				"obj_version", objVersion));
		columnexpression
				.values.add(new ColumnValue("wo_no", woNo));
		
		columnexpression
		.values.add(new ColumnValue("line_no", lineNo));

		columnexpression
				.values.add(new ColumnValue(
						"mobile_work_flow", 105));
		
		columnexpression
		.values.add(new ColumnValue(
				"end_time", endDateTime));
		
		columnexpression
		.values.add(new ColumnValue(
				"qty", value));
		
		
		SyncKey syncKeyTo = SyncKey.create(
				"work_order", "wo_no");

		ArrayList arraylist = new ArrayList();
		// lineNo is never empty after the NULL substitution, so this return skips the update only
		// when no row id was found.
		if(StringUtils.isNullOrEmpty(lineNo) || StringUtils.isNullOrEmpty(metrixRowId))
			return;
		
		arraylist.add(columnexpression);
		
		UpdateManager.perform(arraylist, true, syncKeyTo,
				"Mobile Time Report", callback);
	}

	/**
	 * Escapes a value for an SQL string literal, so ab'c becomes ab''c; null is returned
	 * unchanged.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
