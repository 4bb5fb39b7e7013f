/*
 * Adds or edits one tool or facility row of a work order, stored in the mobile_tool_facility
 * table. onCreate binds the views, setListeners wires the watchers, defineForm describes the main
 * table plus two read-only joined tables (connect_tools_facilities and sales_part), and
 * defaultValues fills the keys for a new row. onStart then shows either the main page or the
 * sales-part page; which one is shown is kept in the shared AppState settings under
 * "toolsAndFacilitiesPage", so it survives a restart of the activity. Start, finish and planned
 * hours are recomputed from each other, a quantity edit recomputes the amount, and focusing a
 * lookup field opens the Lookup activity configured through AppState. Save runs validateFields
 * (sales part, quantity, report hours, then dates against the work order plan) before
 * UpdateManager.save.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.DateRangeUtils;
import com.draterio.mworkorder.DateValidator;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.Globals;
import com.dorravo.architecture.utilities.NumberUtils;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public class WorkOrderToolsAndFacilities extends CustomizableActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
	
	/**
	 * company, workOrderContract, pdaWoNo and catalogNo are read in defaultValues from the
	 * hashtable returned by queryWorkOrderPlan; workOrderContract narrows the catalog lookup, and
	 * company narrows the site lookup only when it is non-empty.
	 */
	private String company;
	private String workOrderContract;
	private String pdaWoNo;
	private String catalogNo;
	private EditText plannedHourField;
	private EditText reportHourField;
	private TextView amountView;
	private EditText fromDateTimeField;
	private EditText toDateTimeField;
	private EditText toolFacilityIdField;
	private EditText contractField;
	private EditText qtyField;
	private EditText catalogNoField;
	private Button saveButton;
	private Button nextButton;
	/**
	 * Mirrors the AppState "toolsAndFacilitiesPage" value and is refreshed only by
	 * showCurrentPage; updateSalesPartAmount and onBackPressed read it, so it is null until the
	 * first showCurrentPage call.
	 */
	private ToolsAndFacilitiesPage currentPage;
	private LinearLayout mainPageLayout;
	private LinearLayout salesPartPageLayout;
	
	/**
	 * Checked first by updatePlannedHoursFromDates and updateFinishDateFromPlannedHours
	 * respectively; while a flag is true, that method leaves the fields untouched. Neither flag is
	 * set inside this class.
	 */
	protected boolean suppressHoursFromDates;
	protected boolean suppressDatesFromHours;
	
	@Override
	protected String getIfsAppName() {
		// Returns a fixed application identifier string for the superclass.
		return "ifs.mobile.client.simplifiedtoolfacilities.SimplifiedToolFacilities";
	}
	
	/**
	 * Picks the table from the work order type stored in AppState: separate work orders also
	 * return pda_wo_no, and route work orders do not. Any other type leaves the result null. The
	 * wo_no value is passed through escapeSql because it is concatenated into the where clause.
	 */
	public static Hashtable queryWorkOrderPlan(String woNo){
		Hashtable values = null;
		WorkOrderType woType = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
		if (woType == WorkOrderType.Separate)
			values = DatabaseAccess.getFieldValues("mobile_separate_work_order", new String[]{"pda_wo_no", "contract","objstate", "plan_s_date", "plan_f_date"}, "wo_no ='" + escapeSql(woNo) + "'");
		else if (woType == WorkOrderType.Route)
			values = DatabaseAccess.getFieldValues("mobile_route_work_order", new String[]{"contract","objstate", "plan_s_date", "plan_f_date"}, "wo_no ='" + escapeSql(woNo) + "'");
		return values;
	}
	@Override
	public void onStart() {
		// The work order check runs before anything else, so the rest of onStart works on an
		// existing order unless that helper finishes the activity.
		super.onStart();
		
		finishIfWorkOrderNotExist();
		
		helpText = this.getResources().getString(R.string.ScreenDescriptionWOToolFacilityNew);
		
		// In update mode this sets the save style, but showCurrentPage sets the button style again
		// straight afterwards.
		if (mActivityDef != null && mActivityDef.transactionType == OperationType.UPDATE) {
			setupCommandButtons(BUTTON_STYLE_SAVE);
		}
		// The amount is computed before showCurrentPage refreshes currentPage, so on the very
		// first start currentPage is still null and only the main amount view is filled.
		updateSalesPartAmount();
		showCurrentPage();
		
	}
	
	private void showCurrentPage() {
		// A null value means no page was chosen yet; it defaults to the main page and stores that
		// choice back for later reads.
		this.currentPage = (ToolsAndFacilitiesPage) AppState.SettingsValues.getValue("toolsAndFacilitiesPage");
		if (currentPage == null) {
			currentPage = ToolsAndFacilitiesPage.toolsAndFacilitiesMainPage;
			AppState.SettingsValues.putValue("toolsAndFacilitiesPage", ToolsAndFacilitiesPage.toolsAndFacilitiesMainPage);
		}
		
		if (currentPage == ToolsAndFacilitiesPage.toolsAndFacilitiesMainPage) {
			this.mainPageLayout.setVisibility(View.VISIBLE);
			this.salesPartPageLayout.setVisibility(View.GONE);
		} else if (currentPage == ToolsAndFacilitiesPage.toolsAndFacilitiesSalesPartPage) {
			this.mainPageLayout.setVisibility(View.GONE);
			this.salesPartPageLayout.setVisibility(View.VISIBLE);
		}
		
		// The main page shows the save style with a "Save" label; the sales-part page shows the
		// next style, and its next button leads back to the main page in onClick.
		if (currentPage == ToolsAndFacilitiesPage.toolsAndFacilitiesMainPage) {
			this.setupCommandButtons(BUTTON_STYLE_SAVE);
			saveButton.setText("Save");
		} else {
			this.setupCommandButtons(BUTTON_STYLE_NEXT);
		}
		
		// Moves focus to the layout container after switching pages, rather than leaving it on a
		// field whose onFocusChange opens a lookup.
		mLayout.requestFocus();
	}
	
	// Sets the planned finish to the planned start plus the planned hours
	void updateFinishDateFromPlannedHours() {
		try {
			if (!suppressDatesFromHours) {
				// Both inputs are read from the form text. An empty start gives a null date, and
				// empty hours give the sentinel -1.0, so either one missing skips the update. A
				// typed value of exactly -1 is treated the same as empty.
				String strStartDate = ViewBinder.getControlValue(R.id.mobile_tool_facility__from_date_time, mLayout);
				Date startDate;
				if (!StringUtils.isNullOrEmpty(strStartDate)) {
					startDate = Preferences.parseDateTime(strStartDate);
				} else {
					startDate = null;
				}
				String strPlannedHours = ViewBinder.getControlValue(R.id.mobile_tool_facility__planned_hour, mLayout);
				double plannedHours;
				if (!StringUtils.isNullOrEmpty(strPlannedHours)) {
					// Text that is not a number throws here; the outer catch only traces the
					// error, so the finish field keeps its old value.
					plannedHours = Double.valueOf(strPlannedHours);
				} else {
					plannedHours = -1.0;
				}
				if (startDate != null && plannedHours != -1.0) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(startDate);
					// Example: start 08:00 with 2.5 hours adds 2.5 × 3600 × 1000 = 9,000,000 ms,
					// giving 10:30. The cast to long drops any fraction of a millisecond.
					calendar.setTimeInMillis((long) (plannedHours * 3600.0 * 1000.0) + calendar.getTimeInMillis());
					String finishDate = Preferences.formatDateTime(calendar.getTime());
					ViewBinder.setControlValue(R.id.mobile_tool_facility__to_date_time, mLayout, finishDate);
				}
			}
		} catch (Exception e) {
			traceError(e);
		}
	}
	
	/**
	 * Returns false at the first failed check after showing a toast. The order is sales part,
	 * quantity, report hours, and finally validateDates, which can also rewrite the date fields.
	 */
	private boolean validateFields(Activity activity, ViewGroup layout) {
		
		String sparePartCatalogNo = ViewBinder.getControlValue(R.id.mobile_tool_facility__catalog_no, layout);
		// catalog_no here holds the value of the contract (site) field, not a catalog number.
		String catalog_no = ViewBinder.getControlValue(R.id.mobile_tool_facility__contract, layout);
		String qty = ViewBinder.getControlValue(R.id.mobile_tool_facility__qty, layout);
		String report_hour = ViewBinder.getControlValue(R.id.mobile_tool_facility__report_hour, layout);
		
		// The sales part check runs only when both the catalog field and the site are filled. It
		// requires a sales_part row with that catalog_no, a null part_no and the same contract.
		if (!StringUtils.isNullOrEmpty(sparePartCatalogNo) && !StringUtils.isNullOrEmpty(catalog_no)) {
			String salesPartCatalogNo = DatabaseAccess.getFieldValue(	"sales_part", 
					"catalog_no",
					"catalog_no='" + escapeSql(sparePartCatalogNo) + "' and part_no is null and contract ='" + escapeSql(catalog_no) + "'"
			);
			if (StringUtils.isNullOrEmpty(salesPartCatalogNo)) {
				Toast.makeText(this, String.format(activity.getString(R.string.SalesPartNotValid), sparePartCatalogNo), Toast.LENGTH_LONG).show();
				return false;
			}
		}
		
		// validate Catalog Quantity
		if (!StringUtils.isNullOrEmpty(qty) && (Double.parseDouble(qty) < 1)) {
			Toast.makeText(this, String.format(activity.getString(R.string.InvalidQty)), Toast.LENGTH_LONG).show();
			return false;
		}
		// validate Report Hours
		Number reportHour = NumberUtils.parseNumber(report_hour);
		// A non-empty report hour that NumberUtils cannot parse is rejected. An empty one
		// continues to the accumulation branch as zero.
		Double retf = reportHour != null ? reportHour.doubleValue() : null;
		if (!StringUtils.isNullOrEmpty(report_hour) && (retf == null)) {
			Toast.makeText(this, activity.getString(R.string.ReportHoursInvalid) , Toast.LENGTH_LONG).show();
			return false;
		} else {
			// s keeps the reported_hour currently on the form, so it can be restored if the new
			// total turns out negative.
			Double s =  null;
			Double p = 0.0D;
			Double reported =0.0D;
			Number num = NumberUtils.parseNumber(ViewBinder.getControlValue(R.id.mobile_tool_facility__reported_hour, layout));
			if(num != null) s = num.doubleValue();
			
			Double reportedHour = null;
			
			String wo_no = ViewBinder.getControlValue(R.id.mobile_tool_facility__wo_no, mLayout);

			Double pdaRowNo = Double.valueOf(ViewBinder.getControlValue(R.id.mobile_tool_facility__pda_row_no, mLayout)); 
			
			// For an existing row the previously reported hours come from the stored record.
			// Without an activity definition, reported stays 0 and the total is just the hours
			// typed now.
			if(mActivityDef != null){
				num= NumberUtils.parseDbNumber(DatabaseAccess.getFieldValue("mobile_tool_facility", "reported_hour", "wo_no='"+escapeSql(wo_no)+"' and pda_row_no ='"+ pdaRowNo + "'"));
					if(num != null) reported = num.doubleValue();
			}
			num = NumberUtils.parseNumber(ViewBinder.getControlValue(R.id.mobile_tool_facility__report_hour, mLayout));
			if(num != null) p = num.doubleValue();
			// New total = stored reported hours + hours reported now. Example: stored 3 and report
			// 1.5 give 4.5, which is written into the reported_hour field before saving.
			reportedHour = reported + p;
				try {
					ViewBinder.setControlValue(R.id.mobile_tool_facility__reported_hour, mLayout, NumberUtils.formatNumber(reportedHour));
				} catch (Exception e) {
					traceError(e);
				}
			
			// The total is read back from the field, so the sign check sees the same formatted
			// value that will be saved.
			reportedHour = null;
			num = NumberUtils.parseNumber(ViewBinder.getControlValue(R.id.mobile_tool_facility__reported_hour, layout));
			if(num != null) reportedHour = num.doubleValue();

			try {
				// A negative total, such as stored 3 with report −5 giving −2, puts the earlier
				// form value back and blocks the save. If the field had no parsable value before,
				// the check is skipped.
				if(s != null && reportedHour != null && (reportedHour<0.0D)){
					ViewBinder.setControlValue(R.id.mobile_tool_facility__reported_hour, layout,NumberUtils.formatNumber(s));
					Toast.makeText(this, activity.getString(R.string.ReportedHoursGreaterThanZero), Toast.LENGTH_LONG).show();
					return false;
				}
			} catch (Exception e) {
				traceError(e);
			}
		}
		return validateDates();
	}
	
	/**
	 * Returns the highest pda_row_no already used by the work order, or 0 when the query yields no
	 * cursor, no row, or a null maximum (no rows for that order). The aggregate returns a single
	 * row, so the loop keeps that one value. The cursor is closed in finally even on the early
	 * returns.
	 */
	private static int getMaxPdaRowNo(String woNo) {
		final String sql = "select max(pda_row_no) from mobile_tool_facility where wo_no= '" + escapeSql(woNo) + "'"; 
		String count = null;
		Cursor c = null;
		try {
			c = DatabaseAccess.rawQuery(sql, null);
			
			if( c == null)
				return 0;
			if ( ! c.moveToFirst())
				return 0;
			while( ! c.isAfterLast()) {
				count = c.getString(0);				
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}
		
		int maxRowNo = 0;
		if (!StringUtils.isNullOrEmpty(count)) {
			maxRowNo = Integer.parseInt(count);
		}
		return maxRowNo;
	}
	
	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private void updateSalesPartAmount() {
		// -1.0 marks "leave the amount display as it is": this happens when quantity or price is
		// missing while a catalogNo is known, or when either value is not numeric.
		double amount = -1.0;
		
		String price = ViewBinder.getControlValue(R.id.sales_part__list_price, mLayout);
		String qty = ViewBinder.getControlValue(R.id.mobile_tool_facility__qty, mLayout);
		// Example: qty 3 and list price 12.5 give 37.5, formatted in the default locale with
		// exactly two decimals as "37.50" (or "37,50" in a comma locale).
		if (!StringUtils.isNullOrEmpty(qty) && !StringUtils.isNullOrEmpty(price)) {
			try {
				double qtyDbl = Double.parseDouble(qty);
				amount = qtyDbl * Double.parseDouble(price);
			} catch (NumberFormatException e) {
				amount = -1.0;
			}
		} else if (StringUtils.isNullOrEmpty(catalogNo)) {
			amount = 0.0;
		}
		
		String amountStr;
		if (amount == -1.0) {
			amountStr = "";
		} else {
			NumberFormat defaultFormat = NumberFormat.getInstance();
			defaultFormat.setMinimumFractionDigits(2);
			defaultFormat.setMaximumFractionDigits(2);
			amountStr = defaultFormat.format(amount);
		}
		
		try {
			if (!StringUtils.isNullOrEmpty(amountStr)) {
				ViewBinder.setControlValue(R.id.mobile_tool_facility_amount, mLayout, amountStr);
				// The sales-part amount field is written only while that page is the current one;
				// onClick recomputes after switching to it for this reason.
				if (this.currentPage == ToolsAndFacilitiesPage.toolsAndFacilitiesSalesPartPage) {
					ViewBinder.setControlValue(R.id.sales_part_amount, mLayout, amountStr);
				}
			}
		} catch (Exception e) {
			traceError(e);
		}
	}
	
	// Sets the planned hours to the time between the planned start and finish
	void updatePlannedHoursFromDates() {
		// Both dates come from the form text; either one empty means no update. A finish before
		// the start produces negative hours.
		try {
			Date finishDate = null;
			if (!suppressHoursFromDates) {
				String strStartDate = ViewBinder.getControlValue(R.id.mobile_tool_facility__from_date_time, mLayout);
				String strFinishDate = ViewBinder.getControlValue(R.id.mobile_tool_facility__to_date_time, mLayout);
				Date startDate;
				if (!StringUtils.isNullOrEmpty(strStartDate)) {
					startDate = Preferences.parseDateTime(strStartDate);
				} else {
					startDate = null;
				}
				if (!StringUtils.isNullOrEmpty(strFinishDate)) {
					finishDate = Preferences.parseDateTime(strFinishDate);
				}
				if (startDate != null && finishDate != null) {
					double hours;
					if (startDate != null && finishDate != null) {
						Calendar startCalendar = Calendar.getInstance();
						Calendar finishCalendar = Calendar.getInstance();
						startCalendar.setTime(startDate);
						finishCalendar.setTime(finishDate);
						long startMillis = startCalendar.getTimeInMillis();
						// The millisecond difference is divided by 3,600,000 to get hours.
						// Example: 08:00 to 10:30 is 9,000,000 ms, or 2.5 hours, which is shown as
						// "2.50".
						double difference = (finishCalendar.getTimeInMillis() - startMillis) / 3.6E06;
						DecimalFormatSymbols symbols = new DecimalFormatSymbols();
						// The decimal separator is forced to '.' so Double.valueOf can parse the
						// rounded text in any locale. The value is rounded to three decimals here,
						// and String.format then shows two decimals in the default locale.
						symbols.setDecimalSeparator('.');
						hours = Double.valueOf(new DecimalFormat("#.###", symbols).format(difference));
					} else {
						hours = 0.0;
					}
					ViewBinder.setControlValue(R.id.mobile_tool_facility__planned_hour, mLayout, String.format("%.2f", Double.valueOf(hours)));
				}
			}
		} catch (Exception e) {
			traceError(e);
		}
	}
	
	/**
	 * First the finish and start fields must pass DateValidator.validateDateOrder, otherwise a
	 * toast is shown and the result is false. Next, if the work order plan has neither date, any
	 * dates are accepted. Otherwise the start must lie in [plannedStart, plannedFinish) and the
	 * finish in (plannedStart, plannedFinish].
	 */
	private boolean validateDates() {
		boolean isvalid = false;
		if(!DateValidator.validateDateOrder(mLayout, R.id.mobile_tool_facility__to_date_time, R.string.PlannedFinish, R.id.mobile_tool_facility__from_date_time, R.string.PlannedStart)) {
			Toast.makeText(this, R.string.ToolsAndFacilitiesDateError, Toast.LENGTH_LONG).show();
		} else {
			String woNo = ValueLookup.getKeyValue("work_order","wo_no");
	        Hashtable dates = queryWorkOrderPlan(woNo);
			Date plannedStart = DateRangeUtils.parseDate((String)dates.get("plan_s_date"));
			Date plannedFinish = DateRangeUtils.parseDate((String)dates.get("plan_f_date"));
			
			// With the plan running 08:00–16:00, a start of 07:00 is silently replaced by 08:00
			// and still counts as valid, while a finish of 17:00 is replaced by 16:00 and makes
			// the method return false with a toast.
			if (plannedStart == null && plannedFinish == null) {
				isvalid = true;
			} else {
				
				String strStartDate = ViewBinder.getControlValue(R.id.mobile_tool_facility__from_date_time, mLayout);
				Date startDate = Preferences.parseDateTime(strStartDate);
				
				if (startDate != null) {
					boolean A = plannedStart == null || startDate.equals(plannedStart) || startDate.after(plannedStart);
					boolean B = plannedFinish == null || startDate.before(plannedFinish);
					if (!(A && B)) {
						try {
							String plannedstartDate = "";
							// Without a planned start, an out-of-range start is cleared to an
							// empty string rather than moved to a date.
							if (plannedStart != null)
							{
								DateFormat dateFormat = Preferences.getDateFormat("date_format");
								DateFormat timeFormat = Preferences.getDateFormat("time_format");
								// When the device time zone is in use, both the date and the time
								// formatter are switched to it before the planned start is
								// written.
								if(Globals.useDeviceTimeZone)
								{
									TimeZone timeZone = Calendar.getInstance().getTimeZone();
									dateFormat.setTimeZone(timeZone);
									timeFormat.setTimeZone(timeZone);

								}
								plannedstartDate = dateFormat.format(plannedStart) + " " + timeFormat.format(plannedStart);
							}
							
							ViewBinder.setControlValue(R.id.mobile_tool_facility__from_date_time, mLayout, plannedstartDate);
							isvalid = true;
						} catch (Exception e) {}
					} else {
						isvalid = true;
					}
				} else {
					isvalid = true;
				}
				
				// The finish is checked separately from the start, so a corrected start alone
				// never fails validation, but a corrected finish always does.
				String strFinishDate = ViewBinder.getControlValue(R.id.mobile_tool_facility__to_date_time, mLayout);
				Date finishDate = Preferences.parseDateTime(strFinishDate);
				
				if (finishDate != null) {
					boolean C = plannedStart == null || finishDate.after(plannedStart);
					boolean D = plannedFinish == null || finishDate.equals(plannedFinish) || finishDate.before(plannedFinish);
					if (!(C && D)) {
						try {
							ViewBinder.setControlValue(R.id.mobile_tool_facility__to_date_time, mLayout, Preferences.formatDateTime(plannedFinish));
							isvalid = false;
							Toast.makeText(this, R.string.ToolsAndFacilitiesValidateFinishDate, Toast.LENGTH_LONG).show();
						} catch (Exception e) {}
					}
				}
			}
		} 
		return isvalid;
	}
	

	/**
	 * Creates the main screen specific components. Creates instances of all the GUI components and typecasts to a specific GUI component type e.g. TextViews,
	 * EditTexts or Buttons. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.work_order_tools_and_facilities);
		
		// mLayout is the container that ViewBinder reads and writes throughout the class; the two
		// page layouts inside it are toggled by showCurrentPage.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		
		this.mainPageLayout = (LinearLayout) findViewById(R.id.tools_and_facilities_main);
		this.salesPartPageLayout = (LinearLayout) findViewById(R.id.tools_and_facilities_sales_part);
		
		this.fromDateTimeField = (EditText) findViewById(R.id.mobile_tool_facility__from_date_time);
		this.toDateTimeField = (EditText) findViewById(R.id.mobile_tool_facility__to_date_time);
		this.toolFacilityIdField = (EditText) findViewById(R.id.mobile_tool_facility__tool_facility_id);
		this.contractField = (EditText) findViewById(R.id.mobile_tool_facility__contract);
		this.qtyField = (EditText) findViewById(R.id.mobile_tool_facility__qty);
		this.amountView = (TextView) findViewById(R.id.mobile_tool_facility_amount);
		
		this.plannedHourField = (EditText) findViewById(R.id.mobile_tool_facility__planned_hour);
		// Planned and report hours get the same MaxDigitsInputFilter settings.
		plannedHourField.setFilters(new InputFilter[] { new MaxDigitsInputFilter(5, 4) });
		
		this.reportHourField = (EditText) findViewById(R.id.mobile_tool_facility__report_hour);
		reportHourField.setFilters(new InputFilter[] { new MaxDigitsInputFilter(5, 4) });
		
		this.catalogNoField = (EditText) findViewById(R.id.mobile_tool_facility__catalog_no);
		
		this.saveButton = (Button) findViewById(R.id.save);
		this.nextButton = (Button) findViewById(R.id.next);
	}
	
	@Override
	protected void setListeners() {
		saveButton.setOnClickListener(this);
		toolFacilityIdField.setOnFocusChangeListener(this);
		contractField.setOnFocusChangeListener(this);
		
		amountView.setOnClickListener(this);
		qtyField.addTextChangedListener(this);
		plannedHourField.addTextChangedListener(new ToolsAndFacilitiesTextWatcher(this));
		fromDateTimeField.addTextChangedListener(new ToolsAndFacilitiesTextWatcher(this));
		toDateTimeField.addTextChangedListener(new ToolsAndFacilitiesHoursWatcher(this));
		nextButton.setOnClickListener(this);
		catalogNoField.setOnFocusChangeListener(this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateSalesPartAmount();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		Intent intent = null;
		SelectQuery query = null;
		switch (view.getId()) {

			case R.id.mobile_tool_facility__catalog_no: {
				if (hasFocus) {
					query = new SelectQuery("sales_part");
					query.joins.add(new ColumnDefinition("sales_part.catalog_no",R.id.mobile_tool_facility__catalog_no));
					query.joins.add(new ColumnDefinition("sales_part.catalog_desc", R.id.sales_part__catalog_desc));
					query.joins.add(new ColumnDefinition("sales_part.list_price", R.id.sales_part__list_price));
					
					query.alias = StringUtils.getFormattedString(this, R.string.LookupHelpA, R.string.CatalogNo);
					query.orderBy = FormLayout.OneColumnThreeRows;
					
					// The catalog list is limited to the work order's site when one is known, and
					// always to sales_part rows whose part_no is null, matching the check in
					// validateFields.
					if (!StringUtils.isNullOrEmpty(workOrderContract))
						query.conditions.add(new QueryCondition("sales_part.contract", "=", workOrderContract));
					query.conditions.add(new QueryCondition("sales_part.part_no", "is null"));
					intent = ActivityNavigator.createIntent(this, Lookup.class);
					AppState.SettingsValues.putValue("lookupDef", query);
					AppState.SettingsValues.putValue("lookupParentLayout", mLayout);
					this.startActivityForResult(intent, 1026);
					}else {
						// When the catalog field loses focus, the amount is recomputed from the
						// quantity and list price now on the form.
						updateSalesPartAmount();
				}
				break;
			}
			case R.id.mobile_tool_facility__contract: {
					if (hasFocus) {
						query = new SelectQuery("mobile_user_allowed_site");
						query.joins.add(new ColumnDefinition("contract", R.id.mobile_tool_facility__contract));
						query.joins.add(new ColumnDefinition("descr"));
							
						query.alias = StringUtils.getFormattedString(this, R.string.LookupHelpA, R.string.Contract);
						query.orderBy = FormLayout.OneColumnTwoRows;
						
						// The site list is narrowed by company only when company is non-empty.
						if (!StringUtils.isNullOrEmpty(company))
							query.conditions.add(new QueryCondition("company", "=", company));
						intent = ActivityNavigator.createIntent(this, Lookup.class);
						AppState.SettingsValues.putValue("lookupDef", query);
						AppState.SettingsValues.putValue("lookupParentLayout", mLayout);
						this.startActivityForResult(intent, 1026);
					break;
				}
			}
			case R.id.mobile_tool_facility__tool_facility_id: {
				if (hasFocus) {
					// The tool lookup is limited to the site currently typed in the contract
					// field. Choosing a tool also fills the site, organization, catalog number,
					// description and list price controls.
					String catalog_no = ViewBinder.getControlValue(R.id.mobile_tool_facility__contract, mLayout);					
					query = new SelectQuery("connect_tools_facilities");
					query.joins.add(new ColumnDefinition("connect_tools_facilities.tool_facility_id", R.id.mobile_tool_facility__tool_facility_id));
					query.joins.add(new ColumnDefinition("connect_tools_facilities.tool_facility_desc", R.id.mobile_tool_facility__tool_facility_description));
					query.joins.add(new ColumnDefinition("connect_tools_facilities.tool_facility_type_desc", R.id.mobile_tool_facility__type_desc));
					query.joins.add(new ColumnDefinition("connect_tools_facilities.tool_facility_type", R.id.mobile_tool_facility__tool_facility_type));
					query.joins.add(new ColumnDefinition("connect_tools_facilities.contract", R.id.mobile_tool_facility__contract));
					query.joins.add(new ColumnDefinition("connect_tools_facilities.org_code", R.id.connect_tools_facilities__org_code));
					query.joins.add(new ColumnDefinition("connect_tools_facilities.catalog_no", R.id.mobile_tool_facility__catalog_no));
					query.joins.add(new ColumnDefinition("connect_tools_facilities.catalog_description", R.id.sales_part__catalog_desc));
					query.joins.add(new ColumnDefinition("connect_tools_facilities.catalog_list_price", R.id.sales_part__list_price));
					query.alias = StringUtils.getFormattedString(this, R.string.LookupHelpA, R.string.ToolFacilityId);
					query.orderBy = FormLayout.TwoColumnsFourRows;
					query.groupBy = ViewBinder.getControlValue(R.id.mobile_tool_facility__tool_facility_id, mLayout);
					
					if(!StringUtils.isNullOrEmpty(catalog_no))
						query.conditions.add(new QueryCondition("connect_tools_facilities.contract", "=", catalog_no));
					
					intent = ActivityNavigator.createIntent(this, Lookup.class);
					AppState.SettingsValues.putValue("lookupDef", query);
					AppState.SettingsValues.putValue("lookupParentLayout", mLayout);
					this.startActivityForResult(intent, 1026);
				}
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	protected void defaultValues() {
		// Reads the current work order's plan row; pda_wo_no exists only for separate work orders,
		// so it is read only for that type.
		String woNo = ValueLookup.getKeyValue("work_order", "wo_no");
        Hashtable workOrderPlan = queryWorkOrderPlan(woNo);
		if((WorkOrderType) AppState.SettingsValues.getValue("work_order_type") == WorkOrderType.Separate)
			pdaWoNo = (String)workOrderPlan.get("pda_wo_no");
		workOrderContract = (String)workOrderPlan.get("contract");
		catalogNo = (String)workOrderPlan.get("CatalogNo");
		company = (String)workOrderPlan.get("company");
		
		try {
			//Default value for PDA WO NO
			if (!StringUtils.isNullOrEmpty(pdaWoNo)) {
				ViewBinder.setControlValue(R.id.mobile_tool_facility__pda_wo_no, mLayout, pdaWoNo);
			}
			
			// In update mode the report hour starts empty, so each edit reports new hours that
			// validateFields adds on top of the stored reported_hour.
			if (mActivityDef != null && mActivityDef.transactionType == OperationType.UPDATE) {
				ViewBinder.setControlValue(R.id.mobile_tool_facility__report_hour, mLayout, "");
			} else if (StringUtils.isNullOrEmpty(catalogNo)) {
				ViewBinder.setControlValue(R.id.mobile_tool_facility__report_hour, mLayout, "");
			}
		} catch (Exception e) {
			traceError(e);
		}
		// For a new row: the work order and its site are filled, the row number becomes the
		// current maximum plus one (max 3 gives 4, no rows gives 1), and reported hours start at
		// "0".
		if (mActivityDef == null || mActivityDef.transactionType == OperationType.INSERT) {
			try {
				// Default values for insert
				ViewBinder.setControlValue(R.id.mobile_tool_facility__wo_no, mLayout, woNo);
				ViewBinder.setControlValue(R.id.mobile_tool_facility__contract, mLayout, workOrderContract);
				int rowNo = getMaxPdaRowNo(woNo);
				ViewBinder.setControlValue(R.id.mobile_tool_facility__pda_row_no, mLayout, String.valueOf(++rowNo));
				ViewBinder.setControlValue(R.id.mobile_tool_facility__reported_hour, mLayout, "0");
			} catch (Exception e) {
				traceError(e);
			}			
		}

	}
	
	@Override
	protected boolean isDataEditable() {
		// The form is always editable.
		return true;
	}

	@Override
	protected void defineForm() {
		ArrayList<TableTransaction> transactions = new ArrayList<TableTransaction>();
		TableTransaction mainTable;
		if (mActivityDef != null) {
			mainTable = new TableTransaction("mobile_tool_facility", mActivityDef.transactionType);
			
			// With keys present, the row is matched on its pda_row_no. The work order is matched
			// on pda_wo_no when wo_no starts with "N" and WorkOrderUtils finds a pda_wo_no,
			// otherwise on wo_no itself.
			if (mActivityDef.keys != null) {
				String op_pda_wo_no = WorkOrderUtils.getPdaWoNo((String) mActivityDef.keys.get("wo_no"));
				if(((String) mActivityDef.keys.get("wo_no")).startsWith("N") && !StringUtils.isNullOrEmpty(op_pda_wo_no)){
					mainTable.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, op_pda_wo_no, String.class));
				} else
				mainTable.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, (String) mActivityDef.keys.get("wo_no"), String.class));
				mainTable.filters.add(new ColumnFilter("pda_row_no", ComparisonOperator.EQUALS, String.valueOf(mActivityDef.keys.get("pda_row_no")), Double.TYPE));
				mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__metrix_row_id, "metrix_row_id", false, Double.TYPE, "Metrix Row ID"));
			}
			
		} else {
			mainTable = new TableTransaction("mobile_tool_facility", OperationType.INSERT);
		}
		
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__obj_id, "obj_id", false, String.class, false, getDisplayText(R.string.ObjId)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__obj_version, "obj_version", false, String.class, false, getDisplayText(R.string.ObjVersion)));
		
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__pda_wo_no, "pda_wo_no", false, String.class, false, getDisplayText(R.string.PdaWONo)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__pda_row_no, "pda_row_no", true, Double.TYPE, true, getDisplayText(R.string.PdaRowNo)));
		
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__tool_facility_id, "tool_facility_id", true, String.class, getDisplayText(R.string.ToolFacilityId)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__tool_facility_description, "tool_facility_description", false, String.class, getDisplayText(R.string.Description)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__contract, "contract", true, String.class, getDisplayText(R.string.Contract)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__tool_facility_type, "tool_facility_type", false, String.class, getDisplayText(R.string.ToolFacilityType)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__type_desc, "type_desc", false, String.class, getDisplayText(R.string.ToolFacilityTypeDesc)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__qty, "qty", true, Double.TYPE, getDisplayText(R.string.PlannedQty)));
		
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__planned_hour, "planned_hour", true, Double.TYPE, getDisplayText(R.string.PlannedHours)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__report_hour, "report_hour", false, Double.TYPE, getDisplayText(R.string.ReportHours)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__reported_hour, "reported_hour", true, Double.TYPE, getDisplayText(R.string.ReportedHours)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__from_date_time, "from_date_time", false, Date.class, getDisplayText(R.string.PlannedStart)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__to_date_time, "to_date_time", false, Date.class, getDisplayText(R.string.PlannedFinish)));

		// connect tools and facilities
		TableTransaction connectTable = new TableTransaction("connect_tools_facilities", OperationType.SELECT);
		connectTable.joins.add(new ForeignKeyJoin("mobile_tool_facility", "contract", "contract", JoinType.LEFT_OUTER));
		connectTable.joins.add(new ForeignKeyJoin("mobile_tool_facility", "tool_facility_type", "tool_facility_type", JoinType.LEFT_OUTER));
		connectTable.joins.add(new ForeignKeyJoin("mobile_tool_facility", "tool_facility_id", "tool_facility_id", JoinType.LEFT_OUTER));
		connectTable.items.add(new ColumnInfo(R.id.connect_tools_facilities__org_code, "org_code", false, String.class, "Maint. Organization"));
		
		transactions.add(mainTable);
		transactions.add(connectTable);
		
		mainTable.items.add(new ColumnInfo(R.id.mobile_tool_facility__catalog_no, "catalog_no", false, String.class, getDisplayText(R.string.CatalogNo)));
		
		TableTransaction salesPartTable = new TableTransaction("sales_part", OperationType.SELECT);
		salesPartTable.joins.add(new ForeignKeyJoin("mobile_tool_facility", "catalog_no", "catalog_no", JoinType.LEFT_OUTER));
		salesPartTable.joins.add(new ForeignKeyJoin("mobile_tool_facility", "contract", "contract", JoinType.LEFT_OUTER));
		
		salesPartTable.items.add(new ColumnInfo(R.id.sales_part__catalog_desc, "catalog_desc", false, String.class, getDisplayText(R.string.CatalogDescription)));
		salesPartTable.items.add(new ColumnInfo(R.id.sales_part__list_price, "list_price", false, Double.TYPE, getDisplayText(R.string.ListPrice)));
		
		transactions.add(salesPartTable);

		mFormDef = new TransactionGroup(transactions);
	}
	
	@Override
	public void onBackPressed() {
		if (this.currentPage == ToolsAndFacilitiesPage.toolsAndFacilitiesMainPage) {
			super.onBackPressed();
		} else if (this.currentPage == ToolsAndFacilitiesPage.toolsAndFacilitiesSalesPartPage) {
			AppState.SettingsValues.putValue("toolsAndFacilitiesPage", ToolsAndFacilitiesPage.toolsAndFacilitiesMainPage);
			showCurrentPage();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save : {
				final SyncKey syncKey = getWoTransaction();
				if (validateFields(this, mLayout)) {
					ResultStatus result = UpdateManager.save(this, mLayout, mFormDef, syncKey, false, null, true, "Tools and Facilities");
					if (result == ResultStatus.SUCCESSFUL) {
						Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
						finish();
					}
				}
				break;
			}
			case R.id.next: {
				AppState.SettingsValues.putValue("toolsAndFacilitiesPage", ToolsAndFacilitiesPage.toolsAndFacilitiesMainPage);
				this.showCurrentPage();
				break;
			}
			case R.id.mobile_tool_facility_amount: {
				AppState.SettingsValues.putValue("toolsAndFacilitiesPage", ToolsAndFacilitiesPage.toolsAndFacilitiesSalesPartPage);
				this.showCurrentPage();
				this.updateSalesPartAmount();
				break;
			}
			default: {
				super.onClick(v);
				break;
			}
		}
	}
}
