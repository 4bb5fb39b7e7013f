/*
 * Lets the user add or edit one time report line for the current work order and store it in the
 * mobile_time_report table. defineForm builds the bound form: the report table plus left outer
 * joined employee, role and sales part tables. onCreate and loadEmployee pick between the report
 * type spinner and the per-employee time type id spinner, and defaultValues fills a new line with
 * work order, company, employee, role, sales part and org code. Lookups opened on field focus
 * return through onActivityResult and cascade refreshes of role code, catalog number and price.
 * The amount is list price times hours, and saving validates the fields, numbers new lines and
 * hands the form to UpdateManager. Whether the main or sales part panel shows is kept in
 * AppState.SettingsValues under "timeReport", which updatePage, onClick and onBackPressed all read
 * or write.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.MobmgrTimeReportTypeEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ViewHelper;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.DesignerDateTimeField;
import com.draterio.mworkorder.designer.DesignerNumericField;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.Lookup;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.QueryTable;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.NumberUtils;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * The activity is itself the focus listener for the lookup fields and the click listener for the
 * buttons and the amount field. The time and hours fields get separate watcher objects, which
 * setListeners registers and which receive this activity.
 */
public class WorkOrderTimeReport extends CustomizableActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * True when the activity was opened with parameters naming a stored line. It makes defineForm
	 * filter on that line, makes updatePage offer Save instead of Add, and makes saveReport keep
	 * the existing line number and creation date.
	 */
	private boolean existingLine = false;
	/**
	 * Read from AppState "work_order_type" in several methods; it decides whether the separate or
	 * the route work order table supplies contract, company and pda_wo_no.
	 */
	private WorkOrderType workOrderType;
	/**
	 * The work order's contract, set by calculateAmount through getWoContract. refreshCatalogNo
	 * and the sales part lookup use it, while the form's contract field is filled from the
	 * employee record.
	 */
	private String contract = null;
	/**
	 * Taken from the form or resolved through WorkOrderTimeReports.getEmployeeNo; it drives
	 * timeTypeCount, the default time type and role lookups.
	 */
	private String employeeNo;
	/**
	 * Number of mobile_time_type_id rows for the employee. Above zero, the id spinner shows, roles
	 * come from mobile_craft and defaults come from mobile_time_type_id; at zero, the report type
	 * spinner and the WorkOrderTimeReports role rules are used.
	 */
	private int timeTypeCount;
	/**
	 * Set in onCreate; when false, updateLayoutState makes the inputs read only and updatePage
	 * hides the save button on the stored line.
	 */
	private boolean editable = true;

	EditText startTimeField;

	EditText endTimeField;

	private EditText employeeNameField;

	private EditText craftDescriptionField;

	/**
	 * While true, calculateHours returns without touching the hours field.
	 */
	protected boolean suppressHours;

	/**
	 * While true, calculateEndTime returns without touching the time fields.
	 */
	protected boolean suppressEndTime;

	private TextView operationNoLabel;

	private EditText operationNoField;

	private View viewPreviousButton;

	private View amountField;

	private LinearLayout mainPanel;

	private LinearLayout salesPartPanel;

	/**
	 * calculateHours writes the derived hours into this field through setValue.
	 */
	DesignerNumericField hoursField;

	/**
	 * From MobileFeatures.isCreateAutoTimeRecordsEnabled in onCreate. When true the main page
	 * offers only Save, and Next on the main page does nothing.
	 */
	private boolean completed;

	/**
	 * Holds the view previous button, whose label displayPreviousCount fills with a count; hidden
	 * on the sales part page.
	 */
	private ViewGroup previousEntriesBar;
	/**
	 * Which panel is showing; updatePage reloads it from AppState "timeReport", so both must be
	 * changed together.
	 */
	private ReportPage timeReportPage = ReportPage.mainPage;

	private EditText catalogNoField;

	private Spinner timeTypeIdSpinner;

	private TextView timeTypeIdLabel;

	private TextView timeTypeLabel;

	private Spinner timeTypeSpinner;

	/**
	 * Set after an employee lookup returns, so that the next defaultValues call on a form that is
	 * neither insert nor update reloads employee data and the default time type.
	 */
	boolean refreshPending = false;

	/**
	 * Report type of the stored line, read in defineForm; when present, the time_report_type
	 * column is bound even for employees with time type ids.
	 */
	private String timeReportType;

	private Button saveButton;

	private Button nextButton;
	
	/**
	 * Fallback for loadDefaultTimeType when no row is flagged as default: returns the time_type_id
	 * of the first row the cursor yields for the employee, or null when there is none. The loop
	 * breaks after one read, so only the first row is used, and the finally block closes the
	 * cursor on every path.
	 */
	private static String findTimeTypeId(String empNo) {
		String timeTypeId = null;

		Cursor cursor = null;
		try {
			cursor = DatabaseAccess.query("select time_type_id from mobile_time_type_id where emp_no= '" + empNo + "'", null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast() && cursor.isFirst()) {
					timeTypeId = cursor.getString(0);
					break;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return timeTypeId;
	}
	
	/**
	 * Asks WorkOrderTimeReports for the role's sales part at the given site, then writes catalog
	 * number, description and list price into the form. Any exception is logged and the method
	 * returns null, leaving whatever fields were already written.
	 */
	private String findCatalogNo(String roleCode, String contract) {
		String catalogNo = null;
		try {
			catalogNo = WorkOrderTimeReports.getCatalogNo(roleCode, contract);
			String catalogDesc = null;
			if (!StringUtils.isEmpty(catalogNo)) {
				// The description is looked up only for a non-empty catalog number; the list price
				// below is queried either way.
				catalogDesc = DatabaseAccess.queryValue("sales_part", "catalog_desc", "catalog_no = " + sqlLiteral(catalogNo));
			}
			
			String listPrice = findListPrice(catalogNo, contract);
			ViewBinder.setViewValue(R.id.mobile_time_report__catalog_no, mLayout, catalogNo);
			ViewBinder.setViewValue(R.id.sales_part__catalog_desc, mLayout, catalogDesc);
			ViewBinder.setViewValue(R.id.sales_part__list_price, mLayout, listPrice);
		} catch (Exception e) {
			traceError(e);
			catalogNo = null;
		}
		return catalogNo;
	}
	
	/**
	 * Chooses the craft for the report, writes role code and role description into the form and
	 * returns the code. Called from defaultValues with the defaulted values and from
	 * refreshRoleCode with the current form values.
	 */
	private String findRoleCode(String woNo, String timeType, String empNo) {
		String roleCode = null;
		
		// In time type id mode, each source below is tried only while the role is still empty, so
		// the first hit wins. Every source accepts only roles listed for the selected time type id
		// in mobile_time_type_role.
		if (timeTypeCount > 0) {
			String timeTypeId = ViewBinder.getViewValue(R.id.mobile_time_report__time_type_id, mLayout);
			String rowNo = ViewBinder.getViewValue(R.id.mobile_time_report__operation_no, mLayout);
			// First choice: the role on the operation picked in the form, limited to operations
			// signed by the current person.
			if (!StringUtils.isEmpty(rowNo)) {
				roleCode = DatabaseAccess.queryValue("mobile_operation", "role_code", "wo_no = '" + woNo + "' and sign ='" + WorkOrderUtils.getPersonId()
						+ "' and row_no ='" + rowNo + "' and role_code in (select role_code from mobile_time_type_role where time_type_id ='" + timeTypeId
						+ "')");
			}
			// Second choice: the employee's role flagged as the default.
			if (StringUtils.isEmpty(roleCode)) {
				roleCode = DatabaseAccess.queryValue("employee_role", "role_code", "emp_no = '" + empNo + "' and employee_def_role_code  ='YES"
						+ "' and role_code in (select role_code from mobile_time_type_role where time_type_id ='" + timeTypeId + "')");
			}
			// Third choice: the employee's role flagged as the default travel role.
			if (StringUtils.isEmpty(roleCode)) {
				roleCode = DatabaseAccess.queryValue("employee_role", "role_code", "emp_no = '" + empNo + "' and default_travel_code  ='YES"
						+ "' and role_code in (select role_code from mobile_time_type_role where time_type_id ='" + timeTypeId + "')");
			}
			// Last choice: mobile_craft rows for this time type id, employee and the company on
			// the form.
			if (StringUtils.isEmpty(roleCode)) {
				String whereClause = "time_type_id = '" + timeTypeId + "' and emp_no= '" + empNo + "' and company = '"
						+ ViewBinder.getViewValue(R.id.mobile_time_report__company, mLayout) + "'";
				int count = DatabaseAccess.count("mobile_craft", whereClause);
				// Only a unique match is taken; with zero or two or more crafts the role stays
				// empty and the user picks one from the craft lookup.
				if (count == 1) {
					roleCode = DatabaseAccess.queryValue("mobile_craft", "role_code", whereClause);
				}
			}
			
			// An empty role leaves the description null, so binding clears both fields.
			String description = null;
			if (!StringUtils.isEmpty(roleCode)) {
				description = DatabaseAccess.queryValue("employee_role", "description", "role_code = '" + roleCode + "'");
			}
			try {
				ViewBinder.setViewValue(R.id.mobile_time_report__role_code, mLayout, roleCode);
				ViewBinder.setViewValue(R.id.employee_role__description, mLayout, description);
			} catch (Exception e) {
				traceError(e);
				// When binding fails the method reports no role, even though one was found.
				roleCode = null;
			}

		} else {
			try {
				// Without time type ids, the choice depends on work order, work order type, report
				// type and employee inside WorkOrderTimeReports.getRoleCode.
				roleCode = WorkOrderTimeReports.getRoleCode(woNo, workOrderType, timeType, empNo);
				String description = null;
				if (!StringUtils.isEmpty(roleCode)) {
					description = DatabaseAccess.queryValue("employee_role", "description", "role_code = '" + roleCode + "'");
				}
				ViewBinder.setViewValue(R.id.mobile_time_report__role_code, mLayout, roleCode);
				ViewBinder.setViewValue(R.id.employee_role__description, mLayout, description);
			} catch (Exception e) {
				traceError(e);
				roleCode = null;
			}
		}
		return roleCode;
	}

	/**
	 * Resolves the employee, counts their time type ids and shows the matching spinner and label.
	 * It uses the four spinner and label fields, so it must run only after onCreate has looked
	 * them up. As a side effect it refreshes workOrderType.
	 */
	private void loadEmployee() {
		employeeNo = ViewBinder.getViewValue(R.id.mobile_time_report__employee_no, mLayout);

		// An empty form value falls back to the employee for the current work order's company, and
		// only when a person id is known.
		if (StringUtils.isEmpty(employeeNo)) {
			String personId = WorkOrderUtils.getPersonId();
			workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
			String currentWoNo = ValueLookup.lookup("work_order", "wo_no");
			
			String company = getWoCompany(currentWoNo);

			if (!StringUtils.isEmpty(personId)) {
				employeeNo = WorkOrderTimeReports.getEmployeeNo(company);
			}
		}
		
		timeTypeCount = DatabaseAccess.count("mobile_time_type_id", "emp_no = '" + employeeNo + "'");
		timeTypeCount = timeTypeCount;
		// Exactly one of the two type selectors stays visible: the id spinner when the employee
		// has time type ids, the report type spinner otherwise.
		if (timeTypeCount > 0) {
			timeTypeLabel.setVisibility(View.GONE);
			timeTypeSpinner.setVisibility(View.GONE);
			timeTypeIdSpinner.setVisibility(View.VISIBLE);
			timeTypeIdLabel.setVisibility(View.VISIBLE);
		} else {
			timeTypeIdSpinner.setVisibility(View.GONE);
			timeTypeIdLabel.setVisibility(View.GONE);
			timeTypeLabel.setVisibility(View.VISIBLE);
			timeTypeSpinner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * onActivityResult uses this to tell which lookup just returned, by finding the table name in
	 * the stored lookup definition.
	 */
	private static boolean hasLookupTable(List<QueryTable> tables, String tableName) {
		for (QueryTable table : tables) {
			if (table.tableName.equals(tableName))
				return true;
		}
		return false;
	}

	/**
	 * Returns the site of the work order from the separate or route table, picked by the cached
	 * workOrderType; for any other type, or when no row exists, the result is null.
	 */
	private String getWoContract(String woNo) {
		String contract = null;
		if (workOrderType == WorkOrderType.Separate) {
			contract = DatabaseAccess.queryValue("mobile_separate_work_order", "contract", "wo_no='" + woNo + "'");
		} else if (workOrderType == WorkOrderType.Route) {
			contract = DatabaseAccess.queryValue("mobile_route_work_order", "contract", "wo_no='" + woNo + "'");
		}
		return contract;
	}

	/**
	 * Both arguments pass through sqlLiteral. For catalog "P1" at site "S1" the filter reads
	 * contract = 'S1' and catalog_no = 'P1'.
	 */
	private static String findListPrice(String catalogNo, String contract) {
		return DatabaseAccess.queryValue("sales_part", "list_price", "contract = " + sqlLiteral(contract) + " and catalog_no = " + sqlLiteral(catalogNo));
	}

	/**
	 * String.valueOf turns a null argument into the text null, and sqlEscapeString then quotes it,
	 * so a null never produces an unquoted SQL fragment.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Shows the panel for the current page and sets the command buttons to match. On the main page
	 * the style is Save only when completed, Save and Next for a stored line, and Add and Next for
	 * a new line; the sales part page offers only Next, which onClick turns into a return to the
	 * main page.
	 */
	private void updatePage() {
		timeReportPage = (ReportPage) AppState.SettingsValues.get("timeReport");
		// With no page stored yet, it defaults to the main page and records that in AppState so
		// later readers agree.
		if (timeReportPage == null) {
			timeReportPage = ReportPage.mainPage;
			AppState.SettingsValues.put("timeReport", ReportPage.mainPage);
		}

		if (timeReportPage == ReportPage.mainPage) {
			mainPanel.setVisibility(View.VISIBLE);
			salesPartPanel.setVisibility(View.GONE);
		} else if (timeReportPage == ReportPage.salesPartPage) {
			mainPanel.setVisibility(View.GONE);
			salesPartPanel.setVisibility(View.VISIBLE);
		}

		if (timeReportPage == ReportPage.mainPage) {
			if (completed) {
				setupCommandButtons(BUTTON_STYLE_SAVE);
				saveButton.setText(getResources().getString(R.string.Save));
			} else if (existingLine) {
				setupCommandButtons(BUTTON_STYLE_SAVE_NEXT);
				saveButton.setText(getResources().getString(R.string.Save));
			} else {
				setupCommandButtons(BUTTON_STYLE_ADD_NEXT);
				saveButton.setText(getResources().getString(R.string.Add));
			}
			previousEntriesBar.setVisibility(View.VISIBLE);
			// A stored line opened read only keeps no save button at all.
			if (!editable && existingLine) {
				saveButton.setVisibility(View.GONE);
			}
		} else {
			previousEntriesBar.setVisibility(View.GONE);
			setupCommandButtons(BUTTON_STYLE_NEXT);
		}
		this.mLayout.requestFocus();
	}

	/**
	 * Writes the org code for the current work order, type and employee; saveReport calls it
	 * before every save.
	 */
	private void setOrgCode(String timeTypeId, String woNo, String empNo) {
		String orgCode = WorkOrderTimeReports.getOrgCode(woNo, workOrderType, timeTypeId, empNo);
		ViewBinder.setViewValue(R.id.mobile_time_report__org_code, mLayout, orgCode);
	}

	/**
	 * Reloads workOrderType from AppState first, then reads the company from the separate or route
	 * work order table; for other types the result is null.
	 */
	private String getWoCompany(String woNo) {
		workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");

		String company = null;
		if (workOrderType == WorkOrderType.Separate) {
			company = DatabaseAccess.queryValue("mobile_separate_work_order", "company", "wo_no='" + woNo + "'");
		} else if (workOrderType == WorkOrderType.Route) {
			company = DatabaseAccess.queryValue("mobile_route_work_order", "company", "wo_no='" + woNo + "'");
		}
		return company;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Fills the form according to the operation type. Update only supplies a missing time type id.
	 * Other non-insert forms reload employee and default type only after an employee lookup has
	 * set refreshPending. Insert, or no activity definition, defaults every field.
	 */
	@Override
	protected void defaultValues() {

		workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		if (mActivityDef != null && mActivityDef.operationType != OperationType.INSERT) {
			if (mActivityDef.operationType == OperationType.UPDATE) {
				String timeTypeId = ViewBinder.getViewValue(R.id.mobile_time_report__time_type_id, mLayout);
				if (StringUtils.isEmpty(timeTypeId)) {
					loadDefaultTimeType();
				}
			} else if (refreshPending) {
				loadEmployeeData();
				loadDefaultTimeType();
			}
		} else {
			try {

				String timeType = MobmgrTimeReportTypeEnumeration.workType.getDatabaseValue();
				// The report type is written only when the employee has no time type ids, because
				// otherwise its spinner is hidden.
				if (timeTypeCount == 0) {
					ViewBinder.setViewValue(R.id.mobile_time_report__time_type, mLayout, timeType);
				}
				loadDefaultTimeType();

				String woNo = ValueLookup.lookup("work_order", "wo_no");
				// The site comes from mobile_user_info with no filter, but loadEmployeeData below
				// overwrites the form's contract with the employee record's contract.
				String contract = DatabaseAccess.queryValue("mobile_user_info", "contract", "");
				String company = getWoCompany(woNo);

				String pdaWoNo = null;
				if (workOrderType == WorkOrderType.Separate) {
					pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no='" + woNo + "'");
				} else if (workOrderType == WorkOrderType.Route) {
					pdaWoNo = DatabaseAccess.queryValue("mobile_route_work_order", "pda_wo_no", "wo_no='" + woNo + "'");
				}
				// Computing the amount also refreshes this.contract, which findCatalogNo relies on
				// a few lines later.
				String amount = calculateAmount();

				ViewBinder.setViewValue(R.id.mobile_time_report__wo_no, mLayout, woNo);
				ViewBinder.setViewValue(R.id.mobile_time_report__contract, mLayout, contract);
				ViewBinder.setViewValue(R.id.mobile_time_report__company, mLayout, company);
				ViewBinder.setViewValue(R.id.mobile_time_report__pda_wo_no, mLayout, pdaWoNo);
				ViewBinder.setViewValue(R.id.mobile_time_report__amount, mLayout, amount);
				// Must run after the company field is set above, because loadEmployeeData reads
				// the company from the form to find the employee record.
				employeeNo = loadEmployeeData();
				refreshPending = false;

				// Role, then catalog number, then org code: findCatalogNo needs the role just
				// found.
				String roleCode = findRoleCode(woNo, timeType, employeeNo);
				findCatalogNo(roleCode, this.contract);
				setOrgCode(timeType, woNo, employeeNo);
				// When the operation number is mandatory and exactly one operation matches the
				// work order (and, on separate orders, the current person as Sign), that operation
				// is filled in ahead of time.
				if (MobileSecurityCache.getInstance().isActivityGranted("TimeReportOperationNoMandatory")) {
					try {
						String whereClause = "wo_no = '" + woNo + "'";
						if (workOrderType == WorkOrderType.Separate) {
							String personId = WorkOrderUtils.getPersonId();
							if (!StringUtils.isEmpty(personId)) {
								whereClause = whereClause + " and Sign = '" + personId + "'";
							}
						}
						if (MobileSecurityCache.getInstance().isActivityGranted("TimeReportOperationNoMandatory")) {
							int operationCount = DatabaseAccess.count("mobile_operation", whereClause);
							// With zero or several operations, nothing is chosen and the user must
							// pick one.
							if (operationCount == 1) {
								String defaultOperationNo = DatabaseAccess.queryValue("mobile_operation", "row_no", whereClause);
								if (!StringUtils.isEmpty(defaultOperationNo)) {
									ViewBinder.setViewValue(R.id.mobile_time_report__operation_no, mLayout, defaultOperationNo);
								}
							}
						}
					} catch (Exception e) {
						traceError(e);
					}
				}
			} catch (Exception e) {
				traceError(e);
			}
		}
	}

	@Override
	protected void defineForm() {
		// The form is four tables: the editable report row and three read-only tables joined to
		// it.
		ArrayList<TableTransaction> formDef = new ArrayList<TableTransaction>();

		TableTransaction mainTable = null;
		if (mActivityDef != null) {
			// With an activity definition, its operation type decides whether the row is inserted,
			// updated or only read.
			mainTable = new TableTransaction("mobile_time_report", mActivityDef.operationType);
			if (mActivityDef.parameters != null) {
				existingLine = true;
				String rawWoNo = (String) mActivityDef.parameters.get("wo_no");
				String pdaWoNo = WorkOrderUtils.getPdaWoNo(rawWoNo);
				// Usually the line is found by wo_no. When the given wo_no starts with "N" and a
				// pda work order number exists for it, the line is found by pda_wo_no instead.
				if (!((String) mActivityDef.parameters.get("wo_no")).startsWith("N") || StringUtils.isEmpty(pdaWoNo)) {
					mainTable.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, (String) mActivityDef.parameters.get("wo_no"), String.class));
				} else {
					mainTable.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, pdaWoNo, String.class));
				}
				mainTable.filters
						.add(new ColumnFilter("line_no", ComparisonOperator.EQUALS, String.valueOf(mActivityDef.parameters.get("line_no")), double.class));
				mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__metrix_row_id, "metrix_row_id", false, double.class, "Metrix Row ID"));
				// The report type is read straight from the table here, because it decides which
				// columns get bound before the form itself loads.
				String whereClause = "wo_no = '" + (String) mActivityDef.parameters.get("wo_no") + "' and line_no = '"
						+ (String) mActivityDef.parameters.get("line_no") + "'";
				timeReportType = DatabaseAccess.queryValue("mobile_time_report", "time_report_type", whereClause);
			}
		} else {
			existingLine = false;
			mainTable = new TableTransaction("mobile_time_report", OperationType.INSERT);
		}
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__obj_id, "obj_id", false, String.class, false, getDisplayText(R.string.ObjId)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__obj_version, "obj_version", false, String.class, false, getDisplayText(R.string.ObjVersion)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__line_no, "line_no", true, double.class, true, getDisplayText(R.string.LineNo)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__contract, "contract", true, String.class, getDisplayText(R.string.WOSite)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__company, "company", false, String.class, getDisplayText(R.string.Company)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__org_code, "org_code", false, String.class, getDisplayText(R.string.OrganizationCode)));
		
		// time_report_type is bound for a stored line that has a type, or for an employee without
		// time type ids; otherwise the column is left out of the form.
		if (existingLine && !StringUtils.isEmpty(timeReportType)) {
			mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__time_type, "time_report_type", true, String.class, MobmgrTimeReportTypeEnumeration
					.getOptions(this), getDisplayText(R.string.TimeReportType)));
		} else if (timeTypeCount == 0) {
			mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__time_type, "time_report_type", true, String.class, MobmgrTimeReportTypeEnumeration
					.getOptions(this), getDisplayText(R.string.TimeReportType)));
		}
		
		// The time type id column offers mobile_time_type_id entries limited by emp_no to the
		// employee of the current work order's company.
		employeeNo = WorkOrderTimeReports.getEmployeeNo(getWoCompany(ValueLookup.lookup("work_order", "wo_no")));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__time_type_id, "time_type_id", false, String.class, "mobile_time_type_id", "time_type_id",
				"description", "emp_no", employeeNo, getDisplayText(R.string.TimeReportType)));

		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__employee_no, "emp_no", false, String.class, getDisplayText(R.string.EmployeeNo)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__role_code, "role_code", false, String.class, getDisplayText(R.string.RoleCode)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__catalog_no, "catalog_no", false, String.class, getDisplayText(R.string.SalesPartNo)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__start_time, "start_time", false, Date.class, getDisplayText(R.string.StartTime)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__end_time, "end_time", false, Date.class, getDisplayText(R.string.EndTime)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__hours, "qty", true, double.class, getDisplayText(R.string.Hours)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__list_price, "list_price", false, double.class, getDisplayText(R.string.ListPrice)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__cre_date, "cre_date", false, Date.class, getDisplayText(R.string.CreatedDate)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__pda_wo_no, "pda_wo_no", false, String.class, getDisplayText(R.string.PdaWONo)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__operation_no, "operation_no", false, String.class, getDisplayText(R.string.OperationNo)));
		mainTable.items.add(new ColumnInfo(R.id.mobile_time_report__plan_line_no, "plan_line_no", false, String.class, getDisplayText(R.string.PlanLineNo)));

		// The joins are left outer, so a report row without an employee, role or catalog number
		// still loads, with the joined fields empty.
		ForeignKeyJoin empJoin = new ForeignKeyJoin("mobile_time_report", "emp_no", "emp_no", JoinType.LEFT_OUTER);
		TableTransaction employeeTable = new TableTransaction("maint_employee", OperationType.SELECT, empJoin);
		employeeTable.items.add(new ColumnInfo(R.id.maint_employee__name, "name", true, String.class, getDisplayText(R.string.EmployeeName)));

		ForeignKeyJoin roleJoin = new ForeignKeyJoin("mobile_time_report", "role_code", "role_code", JoinType.LEFT_OUTER);
		TableTransaction craftTable = new TableTransaction("employee_role", OperationType.SELECT, roleJoin);
		craftTable.items.add(new ColumnInfo(R.id.employee_role__description, "description", false, String.class, getDisplayText(R.string.CraftDescription)));

		ForeignKeyJoin partJoin = new ForeignKeyJoin("mobile_time_report", "catalog_no", "catalog_no", JoinType.LEFT_OUTER);
		TableTransaction partTable = new TableTransaction("sales_part", OperationType.SELECT, partJoin);
		partTable.items.add(new ColumnInfo(R.id.sales_part__catalog_desc, "catalog_desc", false, String.class, getDisplayText(R.string.CatalogDescription)));
		partTable.items.add(new ColumnInfo(R.id.sales_part__list_price, "list_price", false, double.class, getDisplayText(R.string.ListPrice)));

		formDef.add(mainTable);
		formDef.add(employeeTable);
		formDef.add(craftTable);
		formDef.add(partTable);

		mFormDef = new TransactionGroup(formDef);
	}

	private void loadDefaultTimeType() {
		// Only employees with time type ids get a default here. The report type default is set
		// separately in defaultValues.
		if (timeTypeCount > 0) {
			WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
			String filter = null;
			String whereClause = null;
			String objState = WorkOrderUtils.getObjState(workOrderType);
			// In the on-route state the row flagged as default travel time is used. In the
			// accepted and started states the row flagged as default time is used. In both cases
			// the first row for the employee is the fallback, and in any other state nothing is
			// set.
			if (WorkFlowStates.onRoute.equals(objState)) {
				whereClause = "emp_no = '" + employeeNo + "' and default_travel_time = 'TRUE'";
				filter = DatabaseAccess.queryValue("mobile_time_type_id", "time_type_id", whereClause);
				if (StringUtils.isEmpty(filter)) {
					filter = findTimeTypeId(employeeNo);
				}
			} else if (WorkFlowStates.accepted.equals(objState) || WorkFlowStates.started.equals(objState)) {
				whereClause = "emp_no = '" + employeeNo + "' and default_time = 'TRUE'";
				filter = DatabaseAccess.queryValue("mobile_time_type_id", "time_type_id", whereClause);
				if (StringUtils.isEmpty(filter)) {
					filter = findTimeTypeId(employeeNo);
				}
			}
			if (!StringUtils.isEmpty(filter)) {
				try {
					ViewBinder.setViewValue(R.id.mobile_time_report__time_type_id, mLayout, filter);
				} catch (Exception e) {
					traceError(e);
				}
			}
		}
	}

	@Override
	protected void displayPreviousCount() {
		// Counts stored lines for the current work order, skipping lines whose qty is zero, and
		// shows the count in brackets after the view previous label, for example "(3)".
		int count = 0;

		String woNo = ValueLookup.lookup("work_order", "wo_no");
		String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);

		// Check counts.
		String whereClause = null;
		// Uses the same wo_no or pda_wo_no choice as defineForm, so the count matches the lines
		// the list screen filters on.
		if (!woNo.startsWith("N") || StringUtils.isEmpty(pdaWoNo)) {
			String currentWoNo = ValueLookup.lookup("work_order", "wo_no");
			whereClause = "wo_no= '" + currentWoNo + "'";
		} else {
			whereClause = "pda_wo_no= '" + pdaWoNo + "'";
		}
		whereClause += " and qty <> 0";
		count = DatabaseAccess.count("mobile_time_report", whereClause);

		try {
			ViewBinder.setViewValue(R.id.view_previous_entries, previousEntriesBar, getResources().getString(R.string.ViewPrevious) + " (" + count + ")");
		} catch (Exception e) {
			traceError(e);
		}
	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedtimereport.SimplifiedTimeReport";
	}

	@Override
	protected boolean isDataEditable() {
		// Computed once in onCreate.
		return editable;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All lookups opened in onFocusChange use request code 1026. Which one returned is read
		// from the table in the stored "lookupDef".
		if (requestCode == 1026) {
			SelectQuery query = (SelectQuery) AppState.SettingsValues.get("lookupDef");
			if (query != null) {
				// A new employee changes the role, so the role is refreshed, defaults are marked
				// for reload, the employee and type spinners are reset, and onStart runs again to
				// redo buttons, amount and page.
				if (hasLookupTable(query.columns, "maint_employee")) {
					refreshRoleCode();
					refreshPending = true;
					loadEmployee();
					onStart();
				} else if (hasLookupTable(query.columns, "employee_role")) {
					// A new craft changes the default sales part, so the catalog number and price
					// are refreshed.
					refreshCatalogNo();
				} else if (hasLookupTable(query.columns, "mobile_operation")) {
					// The operation lookup also writes catalog_no into the form, so description
					// and list price are reloaded for it before the role is refreshed for the new
					// operation.
					String catalogNo = ViewBinder.getViewValue(R.id.mobile_time_report__catalog_no, mLayout);
					String contract = ViewBinder.getViewValue(R.id.mobile_time_report__contract, mLayout);
					String description = null;
					if (!StringUtils.isEmpty(catalogNo)) {
						description = DatabaseAccess.queryValue("sales_part", "catalog_desc", "catalog_no = " + sqlLiteral(catalogNo));
					}
					String listPrice = findListPrice(catalogNo, contract);
					try {
						ViewBinder.setViewValue(R.id.sales_part__catalog_desc, mLayout, description);
						ViewBinder.setViewValue(R.id.sales_part__list_price, mLayout, listPrice);
					} catch (Exception e) {
						traceError(e);
					}
					refreshRoleCode();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		// Request code 6 is the survey started from the Next button. When it returns OK, the
		// report-in screen for the work order type opens.
		if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			if (workOrderType == WorkOrderType.Separate) {
				WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
			} else if (workOrderType == WorkOrderType.Route) {
				WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// On the sales part page, back returns to the main page instead of leaving the activity.
		if (timeReportPage == ReportPage.mainPage) {
			super.onBackPressed();
		} else if (timeReportPage == ReportPage.salesPartPage) {
			AppState.SettingsValues.put("timeReport", ReportPage.mainPage);
			updatePage();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// After a successful save a new line opens a fresh instance, ready for another entry,
			// and this one closes; a stored line just closes. A failed save keeps the screen open.
			if (saveReport()) {
				Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
				if (!existingLine) {
					startNewActivity(WorkOrderTimeReport.class);
				}
				finish();
			}
			break;
		case R.id.next:
			// On the sales part page Next only returns to the main page.
			if (timeReportPage == ReportPage.salesPartPage) {
				timeReportPage = ReportPage.mainPage;
				AppState.SettingsValues.put("timeReport", ReportPage.mainPage);
				updatePage();
			} else if (!completed) {
				// Unchanged fields are not saved again, and a failed save does not stop the
				// navigation below.
				if (anyOnStartValuesChanged()) {
					if (saveReport()) {
						Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
					}
				}
				WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
				String currentWoNo = ValueLookup.lookup("work_order", "wo_no");
				String objState = WorkOrderUtils.getObjState(workOrderType);
				// A started work order that is not allocated runs the before-completion survey if
				// one exists, otherwise goes straight to the report-in screen. All other cases
				// return to the actions list, clearing the activities above it.
				if (WorkFlowStates.started.equals(objState) && !isAllocatedWorkOrder()) {
					Intent surveyIntent = SurveyRunner.createIntent(this, currentWoNo, SurveyMobileWorkFlowEnumeration.completedBeforeWizard);
					if (surveyIntent != null) {
						startActivityForResult(surveyIntent, 6);
					} else {
						if (workOrderType == WorkOrderType.Separate) {
							WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
						} else if (workOrderType == WorkOrderType.Route) {
							WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
						}
					}
				} else {
					Intent intent = ActivityNavigator.createIntent(this, WorkOrderActionsList.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ActivityNavigator.startActivity(this, intent);
				}
			}
			break;
		case R.id.view_previous_entries:
			startNewActivity(WorkOrderTimeReportList.class);
			break;
		case R.id.mobile_time_report__amount:
			// The page must be switched before updateAmount, because updateAmount copies the
			// amount into the sales part panel only when that page is current.
			AppState.SettingsValues.put("timeReport", ReportPage.salesPartPage);
			updatePage();
			updateAmount();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private static boolean isAllocatedWorkOrder() {
		// The flag must be present in AppState, because the value is unboxed directly.
		return (Boolean) AppState.SettingsValues.get("is_allocated_work_order");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// standard is true only for a stored line. Such a line becomes read only when the auto
		// authorize sign setting is "TRUE"; new lines are always editable.
		boolean standard = mActivityDef != null && mActivityDef.parameters != null;
		String autoAuthSign = WorkOrderUtils.getAutoAuthSign();
		editable = !standard || !"TRUE".equals(autoAuthSign);

		setContentView(R.layout.work_order_time_report);

		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		mainPanel = (LinearLayout) findViewById(R.id.time_report_main);
		salesPartPanel = (LinearLayout) findViewById(R.id.time_report_sales_part);
		timeTypeSpinner = (Spinner)findViewById(R.id.mobile_time_report__time_type); 
		timeTypeLabel = (TextView)findViewById(R.id.time_type);
		timeTypeIdSpinner = (Spinner)findViewById(R.id.mobile_time_report__time_type_id);
		timeTypeIdLabel = (TextView)findViewById(R.id.time_type_id);
		// Placed after the spinner and label lookups because loadEmployee changes their
		// visibility.
		loadEmployee();
		employeeNameField = (EditText) findViewById(R.id.maint_employee__name);
		craftDescriptionField = (EditText) findViewById(R.id.employee_role__description);
		startTimeField = (EditText) findViewById(R.id.mobile_time_report__start_time);
		endTimeField = (EditText) findViewById(R.id.mobile_time_report__end_time);
		hoursField = (DesignerNumericField) findViewById(R.id.mobile_time_report__hours);
		amountField = (TextView) findViewById(R.id.mobile_time_report__amount);
		operationNoField = (EditText) findViewById(R.id.mobile_time_report__operation_no);
		operationNoLabel = (TextView) findViewById(R.id.OperationNoLabel);
		viewPreviousButton = (Button) findViewById(R.id.view_previous_entries);
		previousEntriesBar = (ViewGroup) findViewById(R.id.view_previous_entries_bar);
		// Feeds updatePage's button choice and disables the main page Next action.
		completed = MobileFeatures.isCreateAutoTimeRecordsEnabled();
		catalogNoField = (EditText) findViewById(R.id.mobile_time_report__catalog_no);
		saveButton = (Button) findViewById(R.id.save);
		nextButton = (Button) findViewById(R.id.next);
		// Each new instance starts on the main page, whatever page a previous instance left in
		// AppState.
		AppState.SettingsValues.put("timeReport", ReportPage.mainPage);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus on one of four fields opens the Lookup activity. The query and the parent
		// layout travel through AppState under "lookupDef" and "lookupParentLayout", and the
		// results come back to onActivityResult with request code 1026.
		if (hasFocus) {
			SelectQuery query;
			Intent intent;
			switch (v.getId()) {
			case R.id.maint_employee__name:
				query = new SelectQuery("maint_employee");
				// Each ColumnDefinition with a view id names the form field that receives that
				// column of the chosen row.
				query.joins.add(new ColumnDefinition("maint_employee.emp_no", R.id.mobile_time_report__employee_no));
				query.joins.add(new ColumnDefinition("maint_employee.name", R.id.maint_employee__name));
				query.alias = StringUtils.buildLookupHelp(this, R.string.LookupHelpAn, R.string.Employee);

				String company = getWoCompany(ValueLookup.lookup("work_order", "wo_no"));
				// Employees are limited to the work order's company when it is known.
				if (!StringUtils.isEmpty(company))
					query.conditions.add(new QueryCondition("maint_employee.company", "=", company));
				query.orderBy = FormLayout.OneColumnTwoRows;
				intent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", query);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(intent, 1026);
				break;
			case R.id.mobile_time_report__operation_no:
				String woNo = ValueLookup.lookup("work_order", "wo_no");
				query = new SelectQuery("mobile_operation");
				query.joins.add(new ColumnDefinition("row_no", R.id.mobile_time_report__operation_no));
				query.joins.add(new ColumnDefinition("description"));
				query.joins.add(new ColumnDefinition("contract"));
				query.joins.add(new ColumnDefinition("sign_id"));
				query.joins.add(new ColumnDefinition("sign"));
				query.joins.add(new ColumnDefinition("org_code"));
				query.joins.add(new ColumnDefinition("plan_line_no", R.id.mobile_time_report__plan_line_no, true));
				query.joins.add(new ColumnDefinition("catalog_no", R.id.mobile_time_report__catalog_no, true));
				query.alias = StringUtils.buildLookupHelp(this, R.string.LookupHelpA, R.string.OperationNo);
				if (!StringUtils.isEmpty(woNo)) {
					query.conditions.add(new QueryCondition("wo_no", "=", woNo));
				}
				// Cancelled operations are never offered. On allocated separate orders the list is
				// further limited to operations signed by the current person.
				query.conditions.add(new QueryCondition("objstate", "<>", "Cancelled"));

				if (isAllocatedWorkOrder() && (WorkOrderType) AppState.SettingsValues.get("work_order_type") == WorkOrderType.Separate) {
					String personId = WorkOrderUtils.getPersonId();
					if (!StringUtils.isEmpty(personId)) {
						query.conditions.add(new QueryCondition("sign", "=", personId));
					}
				}
				query.orders.add(new OrderDef("row_no", "asc"));
				intent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", query);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(intent, 1026);
				break;
			case R.id.employee_role__description:
				String companyValue = ViewBinder.getViewValue(R.id.mobile_time_report__company, mLayout);
				String employeeNoValue = ViewBinder.getViewValue(R.id.mobile_time_report__employee_no, mLayout);
				String timeTypeIdValue = ViewBinder.getViewValue(R.id.mobile_time_report__time_type_id, mLayout);
				// In time type id mode, crafts come from mobile_craft filtered by company,
				// employee and time type id; otherwise from employee_role filtered by company and
				// employee. Empty filters are left out.
				if (timeTypeCount > 0) {
					query = new SelectQuery("mobile_craft");
					query.joins.add(new ColumnDefinition("mobile_craft.emp_no", R.id.mobile_time_report__employee_no));
					query.joins.add(new ColumnDefinition("mobile_craft.name", R.id.maint_employee__name));
					query.joins.add(new ColumnDefinition("mobile_craft.role_code", R.id.mobile_time_report__role_code));
					query.joins.add(new ColumnDefinition("mobile_craft.description", R.id.employee_role__description));
					query.alias = StringUtils.buildLookupHelp(this, R.string.LookupHelpA, R.string.Craft);
					if (!StringUtils.isEmpty(companyValue))
						query.conditions.add(new QueryCondition("mobile_craft.company", "=", companyValue));
					if (!StringUtils.isEmpty(employeeNoValue))
						query.conditions.add(new QueryCondition("mobile_craft.emp_no", "=", employeeNoValue));
					if (!StringUtils.isEmpty(timeTypeIdValue))
						query.conditions.add(new QueryCondition("mobile_craft.time_type_id", "=", timeTypeIdValue));
				} else {
					query = new SelectQuery("employee_role");
					query.joins.add(new ColumnDefinition("employee_role.emp_no", R.id.mobile_time_report__employee_no));
					query.joins.add(new ColumnDefinition("employee_role.name", R.id.maint_employee__name));
					query.joins.add(new ColumnDefinition("employee_role.role_code", R.id.mobile_time_report__role_code));
					query.joins.add(new ColumnDefinition("employee_role.description", R.id.employee_role__description));
					query.alias = StringUtils.buildLookupHelp(this, R.string.LookupHelpA, R.string.Craft);
					if (!StringUtils.isEmpty(companyValue))
						query.conditions.add(new QueryCondition("employee_role.company", "=", companyValue));
					if (!StringUtils.isEmpty(employeeNoValue))
						query.conditions.add(new QueryCondition("employee_role.emp_no", "=", employeeNoValue));
				}
				query.orderBy = FormLayout.TwoColumnsFourRows;
				intent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", query);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(intent, 1026);
				// This runs right after the lookup starts, so it uses the values in the form
				// before any craft is chosen.
				updateAmount();
				break;
			case R.id.mobile_time_report__catalog_no:
				query = new SelectQuery("sales_part");
				query.joins.add(new ColumnDefinition("sales_part.catalog_no", R.id.mobile_time_report__catalog_no));
				query.joins.add(new ColumnDefinition("sales_part.catalog_desc", R.id.sales_part__catalog_desc));
				query.joins.add(new ColumnDefinition("sales_part.list_price", R.id.sales_part__list_price));
				query.alias = StringUtils.buildLookupHelp(this, R.string.LookupHelpA, R.string.Part);
				query.conditions.add(new QueryCondition("sales_part.catalog_type", "=", "NON_INVENTORY_PART"));
				String contractValue = ViewBinder.getViewValue(R.id.mobile_time_report__contract, mLayout);
				// The filter is added only when the form's contract is filled, but it compares
				// against this.contract, the work order site last set by calculateAmount.
				if (!StringUtils.isEmpty(contractValue))
					query.conditions.add(new QueryCondition("sales_part.contract", "=", this.contract));
				query.orderBy = FormLayout.OneColumnThreeRows;
				intent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", query);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(intent, 1026);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void setListeners() {
		// The lookup fields react to focus, not clicks, which is what onFocusChange relies on.
		employeeNameField.setOnFocusChangeListener(this);
		craftDescriptionField.setOnFocusChangeListener(this);
		amountField.setOnClickListener(this);
		operationNoField.setOnFocusChangeListener(this);
		ViewHelper.addContextMenu(this, craftDescriptionField);
		
		timeTypeSpinner.setOnItemSelectedListener(new ReportSelectionListener(this));
		timeTypeIdSpinner.setOnItemSelectedListener(new RefreshSelectionListener(this));

		
		// Start time, end time and hours each get their own watcher holding this activity, which
		// lets the hours and end time stay derived from each other.
		startTimeField.addTextChangedListener(new ReportTextWatcher(this));
		endTimeField.addTextChangedListener(new GuardedTextWatcher(this));

		hoursField.addTextChangedListener(new RecalculatingTextWatcher(this));
		viewPreviousButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		catalogNoField.setOnFocusChangeListener(this);
	}


	@Override
	public void onStart() {
		// The employee is resolved again on every start, so a change made through the lookup takes
		// effect.
		super.onStart();
		loadEmployee();
		finishIfWorkOrderNotExist();
		nextActivity = WorkOrderTimeReportList.class;
		helpText = getResources().getString(R.string.ScreenDescriptionWorkOrderTimeReport);
		// updatePage below sets the command buttons again from the page state, so its style is the
		// one that finally shows.
		if (existingLine) {
			setupCommandButtons(BUTTON_STYLE_SAVE);
		} else {
			setupCommandButtons(BUTTON_STYLE_ADD_NEXT);
		}
		updateAmount();
		updatePage();
	}

	/**
	 * Recalculates the amount whenever the watched text changes.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateAmount();
	}

	/**
	 * An empty amount leaves the last shown value in place. On the sales part page the amount is
	 * also copied into that panel's amount field.
	 */
	final void updateAmount() {
		String amount = calculateAmount();
		try {
			if (!StringUtils.isEmpty(amount)) {
				ViewBinder.setViewValue(R.id.mobile_time_report__amount, mLayout, amount);
				if (timeReportPage == ReportPage.salesPartPage) {
					ViewBinder.setViewValue(R.id.sales_part_amount, mLayout, amount);
				}
			}
		} catch (Exception e) {
			traceError(e);
		}
	}

	/**
	 * Returns list price times hours, formatted with exactly two decimals in the default locale;
	 * for example 40 and 1.5 give "60.00" in an English locale. As side effects it sets
	 * this.contract to the work order site and fills an empty catalog number with the role's
	 * default sales part for that site.
	 */
	private String calculateAmount() {
		boolean validDate = false;
		String listPrice = ViewBinder.getViewValue(R.id.sales_part__list_price, mLayout);
		String hours = ViewBinder.getViewValue(R.id.mobile_time_report__hours, mLayout);
		contract = getWoContract(ValueLookup.lookup("work_order", "wo_no"));

		String roleCode = ViewBinder.getViewValue(R.id.mobile_time_report__role_code, mLayout);
		String catalogNo = DatabaseAccess.queryValue("role_sales_part", "catalog_no", "contract='" + contract
				+ "' and role_code = '" + roleCode + "' and def_sales_part = 'YES'");
		try {
			String existingCatalogNo = ViewBinder.getViewValue(R.id.mobile_time_report__catalog_no, mLayout);
			// A catalog number the user already entered is never replaced.
			if (!StringUtils.isEmpty(catalogNo) && StringUtils.isEmpty(existingCatalogNo)) {
				ViewBinder.setViewValue(R.id.mobile_time_report__catalog_no, mLayout, catalogNo);
			}
		} catch (Exception e) {
			traceError(e);
		}
		double result = 0;
		// With hours entered, both the hours and the list price must parse, or the result is an
		// empty string. With no hours, the amount is "0.00" when the role has no default sales
		// part, and empty otherwise.
		if (!StringUtils.isEmpty(hours)) {
			Number hoursNumber = NumberUtils.parseNumber(hours);
			Number listPriceNumber = NumberUtils.parseNumber(listPrice);
			if (hoursNumber != null && listPriceNumber != null) {
				validDate = true;
				result = listPriceNumber.doubleValue() * hoursNumber.doubleValue();
			}
		} else if (StringUtils.isEmpty(catalogNo)) {
			validDate = true;
		}
		String formattedAmount = "";
		if (!validDate || result == -1.0) {
			formattedAmount = "";
		} else {
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);
			formattedAmount = nf.format(result);
		}
		return formattedAmount;
	}

	/**
	 * Fills in the employee number if a person id exists and none is held yet, then writes number,
	 * name and the employee record's contract into the form. It returns the employee number, or
	 * null if anything threw.
	 */
	final String loadEmployeeData() {
		String employeeData = null;
		try {
			// Both lookups use the company already in the form, so callers must set the company
			// first.
			if (!StringUtils.isEmpty(WorkOrderUtils.getPersonId()) && StringUtils.isEmpty(employeeNo)) {
				String company = ViewBinder.getViewValue(R.id.mobile_time_report__company, mLayout);
				employeeNo = WorkOrderTimeReports.getEmployeeNo(company);
			}

			String employeeName = null;
			String empContract = null;
			if (!StringUtils.isEmpty(employeeNo)) {

				String company = ViewBinder.getViewValue(R.id.mobile_time_report__company, mLayout);
				Hashtable<String, String> employeeRecord = WorkOrderTimeReports.getEmployeeRecord(company, employeeNo);
				// With no record found, name and contract are written as null, which clears those
				// fields.
				if (employeeRecord != null) {
					employeeName = employeeRecord.get("name");
					empContract = employeeRecord.get("contract");
				}
			}

			ViewBinder.setViewValue(R.id.mobile_time_report__employee_no, mLayout, employeeNo);
			ViewBinder.setViewValue(R.id.maint_employee__name, mLayout, employeeName);
			ViewBinder.setViewValue(R.id.mobile_time_report__contract, mLayout, empContract);
			employeeData = employeeNo;
		} catch (Exception e) {
			traceError(e);
		}
		return employeeData;
	}

	// Derives the hours from the entered start and end times.
	static void calculateHours(WorkOrderTimeReport report) {
		try {
			Date endDate = null;
			// Hours are written only when both times are present and parse; parse failures are
			// logged and leave the hours field as it was.
			if (!report.suppressHours) {
				String startTime = ViewBinder.getViewValue(R.id.mobile_time_report__start_time, report.mLayout);
				String endTime = ViewBinder.getViewValue(R.id.mobile_time_report__end_time, report.mLayout);
				Date startDate;
				if (!StringUtils.isEmpty(startTime)) {
					startDate = Preferences.parseDate(startTime);
				} else {
					startDate = null;
				}
				if (!StringUtils.isEmpty(endTime)) {
					endDate = Preferences.parseDate(endTime);
				}
				if (startDate != null && endDate != null) {
					double hours = WorkOrderTimeReports.hoursBetween(startDate, endDate);
					report.hoursField.setValue(Double.valueOf(hours));
				}
			}
		} catch (Exception e) {
			report.traceError(e);
		}
	}

	// Derives the end time from the start time and the entered hours; clears both times for non-positive hours.
	static void calculateEndTime(WorkOrderTimeReport report) {
		Date startDate = null;
		try {
			if (!report.suppressEndTime) {
				// The hours are normalized with NumberUtils.toInvariant before Double.valueOf. A
				// value that still fails to parse throws, and the exception is logged below.
				String hours = NumberUtils.toInvariant(ViewBinder.getViewValue(R.id.mobile_time_report__hours, report.mLayout));
				if (!StringUtils.isEmpty(hours)) {
					double hoursValue = Double.valueOf(hours);
					if (hoursValue <= 0.0) {
						((DesignerDateTimeField) report.startTimeField).setSelection(null);
						((DesignerDateTimeField) report.endTimeField).setSelection(null);
					} else {
						String startTime = ViewBinder.getViewValue(R.id.mobile_time_report__start_time, report.mLayout);
						if (!StringUtils.isEmpty(startTime)) {
							startDate = Preferences.parseDate(startTime);
						}
						// Needs a start time; with no start time the end time is left as it is.
						if (startDate != null && hoursValue != -1.0) {
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(startDate);
							// The hours are added to the start as milliseconds: a start of 08:00
							// with 1.5 hours adds 1.5 × 3600 × 1000 = 5,400,000 ms, giving 09:30.
							calendar.setTimeInMillis((long) (hoursValue * 3600.0 * 1000.0) + calendar.getTimeInMillis());
							String endTime = Preferences.formatDate(calendar.getTime());
							ViewBinder.setViewValue(R.id.mobile_time_report__end_time, report.mLayout, endTime);
						}
					}
				}
			}
		} catch (Exception e) {
			report.traceError(e);
		}
	}

	final String refreshRoleCode() {
		// Reruns findRoleCode with the current form values rather than the defaults used in
		// defaultValues.
		String woNo = ViewBinder.getViewValue(R.id.mobile_time_report__wo_no, mLayout);
		String timeType = ViewBinder.getViewValue(R.id.mobile_time_report__time_type, mLayout);
		String empNo = ViewBinder.getViewValue(R.id.mobile_time_report__employee_no, mLayout);
		return findRoleCode(woNo, timeType, empNo);
	}

	final String refreshCatalogNo() {
		// Uses the work order site held in this.contract, not the form's contract field.
		String roleCode = ViewBinder.getViewValue(R.id.mobile_time_report__role_code, mLayout);
		return findCatalogNo(roleCode, contract);
	}

	/**
	 * Returns true only when validation passes and UpdateManager reports SUCCESSFUL. Any exception
	 * shows the save error message and returns false.
	 */
	private boolean saveReport() {
		try {
			String woNo = ViewBinder.getViewValue(R.id.mobile_time_report__wo_no, mLayout);
			String timeType = ViewBinder.getViewValue(R.id.mobile_time_report__time_type, mLayout);
			String empNo = ViewBinder.getViewValue(R.id.mobile_time_report__employee_no, mLayout);
			setOrgCode(timeType, woNo, empNo);
			// A new line gets the next free line number for the work order and today's creation
			// date; for example a stored maximum of "4" gives 5, and no lines gives 1. A maximum
			// Integer.parseInt cannot read throws and ends in the save error message.
			if (!existingLine) {
				String maxLineNo = DatabaseAccess.queryValue("mobile_time_report", "max(line_no)", "wo_no = '" + woNo + "'");

				int nextLineNo = 1;
				if (!StringUtils.isEmpty(maxLineNo)) {
					nextLineNo = Integer.parseInt(maxLineNo) + 1;
				}
				ViewBinder.setViewValue(R.id.mobile_time_report__line_no, mLayout, Integer.toString(nextLineNo));
				ViewBinder.setViewValue(R.id.mobile_time_report__cre_date, mLayout, Preferences.currentDate("date_format"));
			}

			// The save runs only after validation, using the work order's sync key and the form
			// definition from defineForm.
			if (validateReport()) {
				SyncKey syncKey = getWoTransaction();
				ResultStatus result = UpdateManager.save(this, mLayout, mFormDef, syncKey, false, null, false, "Mobile Time Report");
				return result == ResultStatus.SUCCESSFUL;
			}
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.TimeReportSaveError), Toast.LENGTH_LONG).show();
			traceError(e);
		}
		return false;
	}

	/**
	 * Runs the checks in order and stops at the first failure with a message: employee name
	 * exists, craft description exists for the company and employee, sales part is a non-inventory
	 * part at the work order site, the mandatory operation is present, and the end time is after
	 * the start time. An empty field skips its own check.
	 */
	private boolean validateReport() {
		String woNo = ViewBinder.getViewValue(R.id.mobile_time_report__wo_no, mLayout);
		String woContract = getWoContract(woNo);
		String company = ViewBinder.getViewValue(R.id.mobile_time_report__company, mLayout);
		String empNo = ViewBinder.getViewValue(R.id.mobile_time_report__employee_no, mLayout);
		String employeeName = ViewBinder.getViewValue(R.id.maint_employee__name, mLayout);
		String whereClause = " name = " + sqlLiteral(employeeName);
		if (!StringUtils.isEmpty(employeeName) && DatabaseAccess.count("maint_employee", whereClause) == 0) {
			Toast.makeText(this, getResources().getString(R.string.InvalidEmployeeName), Toast.LENGTH_LONG).show();
			return false;
		}
		String craftDesc = ViewBinder.getViewValue(R.id.employee_role__description, mLayout);
		whereClause = "company = " + sqlLiteral(company) + " and emp_no = " + sqlLiteral(empNo) + " and description = " + sqlLiteral(craftDesc);
		if (!StringUtils.isEmpty(craftDesc) && DatabaseAccess.count("employee_role", whereClause) == 0) {
			Toast.makeText(this, getResources().getString(R.string.InvalidCraftDescription), Toast.LENGTH_LONG).show();
			return false;
		}
		String catalogNo = ViewBinder.getViewValue(R.id.mobile_time_report__catalog_no, mLayout);
		whereClause = "catalog_type = 'NON_INVENTORY_PART' and contract = " + sqlLiteral(woContract) + " and catalog_no = " + sqlLiteral(catalogNo);
		if (!StringUtils.isEmpty(catalogNo) && DatabaseAccess.count("sales_part", whereClause) == 0) {
			Toast.makeText(this, getResources().getString(R.string.InvalidSalesPart), Toast.LENGTH_LONG).show();
			return false;
		}
		String startTime = ViewBinder.getViewValue(R.id.mobile_time_report__start_time, mLayout);
		String endTime = ViewBinder.getViewValue(R.id.mobile_time_report__end_time, mLayout);

		whereClause = "wo_no = '" + woNo + "'";
		boolean validationFailed = false;

		// On separate orders with the mandatory operation permission, an operation number is
		// required only when the work order has operations, limited to the current person's when a
		// person id is known.
		if (workOrderType == WorkOrderType.Separate && MobileSecurityCache.getInstance().isActivityGranted("TimeReportOperationNoMandatory")) {
			String personId = WorkOrderUtils.getPersonId();
			if (!StringUtils.isEmpty(personId)) {
				whereClause = whereClause + " and Sign = '" + personId + "'";
			}

			int count = DatabaseAccess.count("mobile_operation", whereClause);
			if (count > 0) {
				String currentOperation = ViewBinder.getViewValue(R.id.mobile_time_report__operation_no, mLayout);
				if (StringUtils.isEmpty(currentOperation)) {
					validationFailed = true;
				}
			}
		}

		if (validationFailed) {
			Toast.makeText(this, getResources().getString(R.string.TimeReportOperationNoMandatory), Toast.LENGTH_LONG).show();
			return false;
		}

		Date st = null;
		Date et = null;
		// When a time fails to parse, validation ends as passed and the time order check is
		// skipped.
		try {
			if (!StringUtils.isEmpty(startTime))
				st = Preferences.parseDate(startTime);
			if (!StringUtils.isEmpty(endTime))
				et = Preferences.parseDate(endTime);
		} catch (Exception e) {
			return true;
		}
		// Zero or negative hours between start and end time are rejected.
		if (st != null && et != null && WorkOrderTimeReports.hoursBetween(st, et) <= 0) {
			Toast.makeText(this, getResources().getString(R.string.InvalidStartEndTime), Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}
	
	@Override
	protected void updateLayoutState() {
		// Route work orders have no operation number, so the field and its label are hidden.
		if (workOrderType == WorkOrderType.Route) {
			operationNoField.setVisibility(View.GONE);
			operationNoLabel.setVisibility(View.GONE);
		}
		// A read-only line also loses the clickable amount field, so the sales part page cannot be
		// opened.
		if (!editable) {
			super.setReadOnly(R.id.mobile_time_report__time_type);
			super.setReadOnly(R.id.maint_employee__name);
			super.setReadOnly(R.id.employee_role__description);
			super.setReadOnly(R.id.mobile_time_report__start_time);
			super.setReadOnly(R.id.mobile_time_report__end_time);
			super.setReadOnly(R.id.mobile_time_report__hours);
			super.setReadOnly(R.id.mobile_time_report__operation_no);
			super.setReadOnly(R.id.mobile_time_report__time_type_id);
			amountField.setEnabled(editable);
			amountField.setClickable(editable);
		}
	}
}
