/*
 * Shows one historical work order as a tabbed screen with details, operations, materials and tools
 * tabs. onCreate loads display labels into string fields, then inflates the layout and keeps its
 * table layout as mLayout. onInitializeTabs registers the four tab specs, each given this
 * activity. onStart titles the bar with the wo_no key value. setStartAndEndDateTime reads the
 * actual start and finish values from their views and writes date-plus-time texts without seconds
 * into the start and end date time views.
 */
package com.draterio.mworkorder.mmaint;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WorkOrderHistoryTab extends CustomizableTabActivity {
	/**
	 * Each field holds the label text that getDisplayText gives for one resource string, and all
	 * of them are filled in onCreate before setContentView.
	 */
	String historical_separate__contract, historical_separate__mch_code, historical_separate__mch_code_description, historical_separate__mch_code_contract, historical_separate__err_descr, historical_separate__work_master_sign, historical_separate__real_s_date;
	String historical_separate__real_f_date, historical_separate__work_done, historical_separate__performed_action_lo, historical_separate__err_cause_lo, historical_separate__contact, historical_separate__err_descr_lo, historical_separate__work_descr_lo;
	String work_order_class_code_description, work_order_type_code_description, maintenance_cause_code_description, maintenance_perf_action_description, work_type_description, maintenance_priority_description, work_order_disc_code_description, work_order_sympt_code_description;
	
	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedhistoricaloverview.SimplifiedHistoricalOverview";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		historical_separate__contract = getDisplayText(R.string.Contract);
		historical_separate__mch_code = getDisplayText(R.string.ObjectId);
		historical_separate__mch_code_description = getDisplayText(R.string.ObjectDescription);
		historical_separate__mch_code_contract = getDisplayText(R.string.ObjectSite);
		historical_separate__err_descr = getDisplayText(R.string.Directive);
		historical_separate__work_master_sign = getDisplayText(R.string.ExecuteBy);
		historical_separate__real_s_date = getDisplayText(R.string.ActualStart);
		historical_separate__real_f_date = getDisplayText(R.string.ActualFinish);
		historical_separate__work_done = getDisplayText(R.string.WorkDone);
		historical_separate__performed_action_lo = getDisplayText(R.string.WorkDetails);
		historical_separate__err_cause_lo = getDisplayText(R.string.CauseDetails);
		historical_separate__contact = getDisplayText(R.string.Contact);
		historical_separate__err_descr_lo = getDisplayText(R.string.ErrorDescription);
		historical_separate__work_descr_lo = getDisplayText(R.string.WorkDescription);
		work_order_class_code_description = getDisplayText(R.string.Class);
		work_order_type_code_description = getDisplayText(R.string.Type);
		maintenance_cause_code_description = getDisplayText(R.string.Cause);
		maintenance_perf_action_description = getDisplayText(R.string.ActionDescription);
		work_type_description = getDisplayText(R.string.WorkTypeDescr);
		maintenance_priority_description = getDisplayText(R.string.PriorityDescr);
		work_order_disc_code_description = getDisplayText(R.string.DiscoveryCodeDescription);
		work_order_sympt_code_description = getDisplayText(R.string.SymptomDescription);
		setContentView(R.layout.work_order_history_tab);
		// findViewById can only find the table after setContentView has inflated the layout, so
		// this line must come after it.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		
		helpText = getResources().getString(R.string.ScreenDescriptionWoHistory);

	}
	
	@Override
	protected void onInitializeTabs() {
		// create specs for tab menus and add tabs to be displayed
		addTab(new WorkOrderHistoryDetailsTabSpec(this, this), "history_details");
		// The remaining tabs follow the details tab in this order, each under its own tag string.
		addTab(new OperationsTabSpec(this, this), "history_operations");
		addTab(new WorkOrderHistoryMaterialsTabSpec(this, this), "history_materials");
		addTab(new ToolsFacilityTabSpec(this, this), "history_tools");
	}
	
	@Override
    public void onStart() {
        super.onStart();
        TextView mchCodeTitle = (TextView) findViewById(R.id.action_bar_title);
        // The title view may be absent from the layout, hence the check. The number comes from the
        // wo_no key the list screen passes, and a missing key would show as "null".
        if (mchCodeTitle != null)
        	mchCodeTitle.setText(getResources().getString(R.string.WorkOrder) + " " + mActivityDef.keyValues.get("wo_no"));
	}

	// fills the start and end date time fields from the real start and finish dates, time without seconds
	void setStartAndEndDateTime() {
		// Any parse or format failure, or a formatted text with no space-separated time part,
		// lands in the catch below.
		try {
			String startValue = ViewBinder.getValue(findViewById(R.id.historical_separate__real_s_date));
			String finishValue = ViewBinder.getValue(findViewById(R.id.historical_separate__real_f_date));
			// Each value is parsed below, so both must be present; if either is null or empty,
			// nothing is written.
			if (startValue != null && !startValue.equals("") && finishValue != null && !finishValue.equals("")) {
				Date startDate = Preferences.getDateFormat("date_time_format").parse(startValue);
				Date finishDate = Preferences.getDateFormat("date_time_format").parse(finishValue);
				String startDay = Preferences.getDateFormat("date_format").format(startDate);
				String finishDay = Preferences.getDateFormat("date_format").format(finishDate);
				String timeRange = startDay + " " + Preferences.getDateFormat("time_format").format(startDate) + " - "
						+ Preferences.getDateFormat("time_format").format(finishDate);
				new SimpleDateFormat();
				SimpleDateFormat format = (SimpleDateFormat) Preferences.getDateFormat("date_time_format_with_seconds");
				String pattern = format.toPattern();
				// The seconds pattern is split on spaces to find its shape. With two parts, e.g.
				// "dd.MM.yyyy HH:mm:ss", it becomes "dd.MM.yyyy hh:mm aa". With three parts only
				// ":ss" is removed, and any other shape keeps the seconds.
				if (pattern.contains(" ")) {
					String[] patternParts = pattern.split(" ");
					if (patternParts.length == 2) {
						// 24-hour pattern: switch to 12-hour with am/pm marker
						format.applyLocalizedPattern(pattern.replace("HH", "hh").replace(":ss", "") + " aa");
					} else if (patternParts.length == 3) {
						format.applyLocalizedPattern(pattern.replace(":ss", ""));
					}
				}
				// The already parsed dates are formatted with the adjusted pattern.
				String startText = format.format(startDate);
				String finishText = format.format(finishDate);
				String[] startParts = startText.split(" ");
				String[] finishParts = finishText.split(" ");
				// The date part at index 0 is dropped and the time is joined with any marker. For
				// example, "03:45 PM" after the date gives three parts, which become "03:45PM" and
				// are lowercased below to "03:45pm". A two-part text gives just the time.
				String startTime = startParts.length == 3 ? startParts[1] + startParts[2] : startParts[1];
				String finishTime = finishParts.length == 3 ? finishParts[1] + finishParts[2] : finishParts[1];
				String startDateTimeText = startDay + " " + startTime.toLowerCase(Locale.getDefault());
				String finishDateTimeText = finishDay + " " + finishTime.toLowerCase(Locale.getDefault());
				ViewBinder.setValue(findViewById(R.id.historical_separate_start_date_time), startDateTimeText);
				ViewBinder.setValue(findViewById(R.id.historical_separate_end_date_time), finishDateTimeText);
			}
		} catch (Exception e) {
			// The error is traced, and no further views are set.
			traceError(e);
		}
	}

}
