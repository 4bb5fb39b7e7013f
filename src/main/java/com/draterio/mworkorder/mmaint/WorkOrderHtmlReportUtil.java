/*
 * Builds an HTML work order report. It copies a Mustache template from the app assets into the
 * cache directory, loads the work order and its related records from the local database into a
 * tree of WorkOrderHtmlReportTable rows and child tables, and renders that tree through the
 * template. Which queries run is held in three parallel lists (query, parent table name, condition
 * field), filled by reInitializeReportQueryList for one work order number; entry i of each list
 * belongs to query i. For separate work orders the child work orders are collected first, and the
 * lists and reportParams are rebuilt for each of them, so these fields are shared state that
 * changes while the report is being built.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.MobmgrRouteActionStatusEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.utilities.UserType;
import com.draterio.mworkorder.mmaint.WorkOrderHtmlReportTable.Row;
import com.draterio.mworkorder.translation.ReportTranslationLoader;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class WorkOrderHtmlReportUtil
{
	/**
	 * Used for assets, string resources, the cache directory and translations. FormatNameKeyValue
	 * casts it to Activity to get state names, so it must be an Activity whenever an objstate
	 * column is reported.
	 */
	private Context context;
	private String pdaWoNo;
	private String woNo;
	/**
	 * Single-element array whose entry 0 fills {0} of the root query. Each
	 * reInitializeReportQueryList call replaces it, and AddChildWorkOrders overwrites its entry in
	 * place.
	 */
	private String[] reportParams;
	/**
	 * SQL patterns with MessageFormat placeholders. Index 0 is the root work order query, which
	 * only GenerateReport runs.
	 */
	private List queryList;
	/**
	 * Parent table name for each query index; a query runs under a table only when the names match
	 * ignoring case. Entry 0 is empty, so the root query never runs as a child. In some branches
	 * this list is longer than queryList; the loops go by queryList.size(), so the extra entries
	 * are not read.
	 */
	private List parentTableNameList;
	/**
	 * For each query index, the table.field names whose values fill that query's placeholders,
	 * separated by '|'.
	 */
	private List conditionParamsList;
	private WorkOrderType workOrderType;

	public WorkOrderHtmlReportUtil(Context context, String woNo, String pdaWoNo, WorkOrderType workOrderType) {
		this.woNo = woNo;
		this.context = context;
		this.pdaWoNo = pdaWoNo;
		this.workOrderType = workOrderType;
		// Fills the query lists and reportParams here, so that GenerateReport can run query 0
		// right away.
		this.reInitializeReportQueryList(woNo);
	}

	/**
	 * Returns the rendered HTML. Returns the TemplateHtmlNotFound text instead when the template
	 * can't be copied or the type is neither Separate nor Route.
	 */
	public String GenerateReport() {
		AssetManager assetManager = context.getAssets();
		File hmlTemplatefile = null;
		try {
			// read the html template and write to local storage
			if (WorkOrderType.Separate.equals(workOrderType)) {
				// The asset is copied to a real file because generateHTMLReport reads the template
				// through a Scanner on a File.
				hmlTemplatefile = readStreamWriteFile(assetManager.open("WOHtmlReportTemplateSeparate.html"),
						"WOHtmlReportTemplateSeparate.html");
			} else if (WorkOrderType.Route.equals(workOrderType)) {
				hmlTemplatefile = readStreamWriteFile(assetManager.open("WOHtmlReportTemplateRoute.html"),
						"WOHtmlReportTemplateRoute.html");
			}
		}
		catch (IOException e) {
			//Nothing to do
		}
		// Both a failed copy, which leaves the file null, and an empty copy end here.
		if (hmlTemplatefile == null || hmlTemplatefile.length() == 0) {
			return context.getResources().getString(R.string.TemplateHtmlNotFound);
		}

		WorkOrderHtmlReportTable firstTable = new WorkOrderHtmlReportTable();
		// Extract and add the work order data in to the root table.
		ExecuteReportQuery(firstTable, (String) queryList.get(0), getReportParams(), null);
		// Starts at level 0. GenerateReportData attaches the detail tables under each root row.
		GenerateReportData(firstTable, 0);
		if (WorkOrderType.Separate.equals(workOrderType)) {
			WorkOrderHtmlReportTable firstChildTable = new WorkOrderHtmlReportTable();
			// Reads the first root row, so the root query must return at least one row. The child
			// work orders of that row are gathered into one table.
			AddChildWorkOrders(firstChildTable, (Row) firstTable.getTblRows().get(0));
			// Level 1 because these rows sit one level below the root. Each child row rebuilds the
			// query lists with its own number before its detail queries run.
			GenerateReportData(firstChildTable, 1);
			((Row) firstTable.getTblRows().get(0)).addChildTable(firstChildTable);
		}
		// Build file from htmltemplate
		return generateHTMLReport(firstTable, hmlTemplatefile);
	}

	/**
	 * Appends every child work order of row to table. The new rows point to parentRow, which is
	 * row itself for the root and row's parent otherwise. ExecuteReportQuery calls back here for
	 * each new row, so deeper descendants land flat in the same table. Example: root R yields
	 * children C with parent R. For C the parent is again R, so C's own children G are also added
	 * with parent R.
	 */
	private void AddChildWorkOrders(WorkOrderHtmlReportTable table, WorkOrderHtmlReportTable.Row row)
	{
		WorkOrderHtmlReportTable.Row parentRow = row;
		if (parentRow.getParentRow() != null) {
			parentRow = (Row) parentRow.getParentRow();
		}

		String woNo = (String) row.getFields().get("wo_no");
		String pdaWoNo = (String) row.getFields().get("pda_wo_no");

		// Writes into the shared reportParams array, replacing the value that
		// reInitializeReportQueryList set.
		reportParams[0] = woNo;
		// A number starting with N that has a pda_wo_no is matched by parent_pda_wo_no, any other
		// by parent_wo_no. The same test picks the query below.
		if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
			reportParams[0] = pdaWoNo;
		}
		else {
			reportParams[0] = woNo;
		}
		// Get all child work orders.
		String query = woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo) ? "SELECT * FROM MOBILE_SEPARATE_WORK_ORDER WHERE parent_pda_wo_no= '{0}'"
				: "SELECT * FROM MOBILE_SEPARATE_WORK_ORDER WHERE parent_wo_no= '{0}'";
		ExecuteReportQuery(table, query, reportParams, parentRow);
	}

	/**
	 * Runs Query with its placeholders filled from QueryParameterList and adds one Row per record
	 * to Table, with Parent as the parent of each row. Each record is a Hashtable from column to
	 * value, so field order follows the Hashtable and is not fixed.
	 */
	private void ExecuteReportQuery(WorkOrderHtmlReportTable Table, String Query, String[] QueryParameterList, Row Parent)
	{
		// GetTableNameFromQuery returns lowercase names, so the comparisons below and in
		// FormatNameKeyValue use lowercase names.
		Table.setName(GetTableNameFromQuery(Query));
		String executableQuery = executeReadyQuery(QueryParameterList, Query);
		List tableQueryData = DatabaseAccess.getRecords(executableQuery);

		// Column labels for the template are loaded by table name.
		Table.addLabels(ReportTranslationLoader.loadMappings(context, Table.getName()));

		if (tableQueryData != null && tableQueryData.size() > 0) {
			for (int i = 0; i < tableQueryData.size(); i++) {
				Row row = Table.new Row();
				row.setTableName(Table.getName());
				row.setParentRow(Parent);

				Hashtable fields = (Hashtable) tableQueryData.get(i);
				Set<String> keys = fields.keySet();
				for (String key : keys) {
					// Drops a table alias prefix, so a key such as p.part_no is stored as part_no.
					String fieldName = key.contains(".") ? key.substring(key.indexOf(".") + 1) : key;
					// Values are formatted as they are added, and some keys also add extra fields
					// to the row.
					row.addField(fieldName, FormatNameKeyValue(Table, row, fieldName, (String) fields.get(key)));
				}
				// Work order rows get their own labels plus the derived full_scheduled and
				// full_address fields.
				if (Table.getName().equals("mobile_separate_work_order")) {
					row.addLabels(ReportTranslationLoader.loadMappings(context, Table.getName()));
					setFullScheduled((Row) row);
					setFullAddress((Row) row);

					Table.addRow(row);
					// Only rows with a parent recurse. The root work order from GenerateReport
					// (Parent null) therefore does not; its children are gathered by
					// AddChildWorkOrders instead.
					if (row.getParentRow() != null) {
						AddChildWorkOrders(Table, row);
					}
				}
				else {

					// Route work order rows get the same labels and derived fields but never
					// gather child work orders.
					if (Table.getName().equals("mobile_route_work_order")) {
						row.addLabels(ReportTranslationLoader.loadMappings(context, Table.getName()));
						setFullScheduled((Row) row);
						setFullAddress((Row) row);
					}
					Table.addRow(row);
				}
			}
		}
	}

	/**
	 * Returns the display value of one column, chosen by lowercase table name and column key; keys
	 * not handled here return value unchanged. Code columns become descriptions looked up in their
	 * code tables. Quotes are doubled, so a code such as A'B stays one SQL literal.
	 */
	private String FormatNameKeyValue(WorkOrderHtmlReportTable table, WorkOrderHtmlReportTable.Row row, String key, String value)
	{
		if (table.getName().equals("mobile_separate_work_order")) {
			// separate work order formatting
			if (key.equals("classc")) {
				// Get relevant work order class value
				value = DatabaseAccess.getValue("work_order_class_code", "description", "err_class = '" + escapeSqlLiteral(value) + "'");
			}
			else if (key.equals("typec")) {
				// Get relevant work type description
				value = DatabaseAccess.getValue("work_order_type_code", "description", "err_type = '" + escapeSqlLiteral(value) + "'");
			}
			else if (key.equals("causec")) {
				// Get relevant cause description
				value = DatabaseAccess.getValue("maintenance_cause_code", "description", "err_cause = '" + escapeSqlLiteral(value) + "'");
			}
			else if (key.equals("perfactc")) {
				// Get relevant performed action description
				value = DatabaseAccess.getValue("maintenance_perf_action", "description", "performed_action_id = '" + escapeSqlLiteral(value) + "'");
			}
			else if (key.equals("priority_id")) {
				// Get relevant priority description
				value = DatabaseAccess.getValue("maintenance_priority", "description", "priority_id = '" + escapeSqlLiteral(value) + "'");
			}
			else if (key.equals("work_type_id")) {
				// Get relevant work type description
				value = DatabaseAccess.getValue("work_type", "description", "work_type_id = '" + escapeSqlLiteral(value) + "'");
			}
			else if (key.equals("objstate")) {
				// Get relevant state name
				value = com.draterio.mworkorder.mmaint.WorkFlowStates.localizeState((Activity) context, value);
			}
			else if (key.equals("customer_no")) {
				// Get customer name
				value = DatabaseAccess.getValue("customer", "name", "customer_id = '" + escapeSqlLiteral(value) + "'");
			}
			else if (key.equals("act_start") || key.equals("act_done")) {
				// Date columns go through Preferences.formatValue with the same arguments in every
				// date branch of this class.
				value = Preferences.formatValue(value, NumberFormat.getCurrencyInstance());
			}
			else if (key.equals("cust_signature")) {
				// A non-empty signature is wrapped as a data URI with the jpg MIME type, so the
				// template can use it as an image source. An empty or null one is left as it is.
				if (value != null && value.length() > 0) {
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					String mimeString = mime.getMimeTypeFromExtension("jpg");
					value = String.format("data:%s;base64,%s", mimeString, value);
				}
			}
			else if (key.equals("tec_signature")) {
				if (value != null && value.length() > 0) {
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					String mimeString = mime.getMimeTypeFromExtension("jpg");
					value = String.format("data:%s;base64,%s", mimeString, value);
				}
			}
			else if (key.equals("contact")) {
				// Adds a hide_contact flag that the template can test. The contact value itself is
				// not changed.
				if (MobileConfig.getUserType() == UserType.AssetManagement) {
					row.addField("hide_contact", "true");
				}
				else {
					row.addField("hide_contact", "false");
				}
			}
		}
		else if (table.getName().equals("mobile_route_work_order")) {
			// The wo_no column only triggers adding completed_route_wos once per row; wo_no keeps
			// its value.
			if (key.equals("wo_no")) {
				// Route Actions count
				row.addField("completed_route_wos", getRouteActionsCount());
			}
			else if (key.equals("objstate")) {
				// Get relevant state name
				value = com.draterio.mworkorder.mmaint.WorkFlowStates.localizeState((Activity) context, value);
			}
			else if (key.equals("customer_no")) {
				// Get customer name
				value = DatabaseAccess.getValue("customer", "name", "customer_id = '" + escapeSqlLiteral(value) + "'");
			}
			else if (key.equals("act_start") || key.equals("act_done")) {
				value = Preferences.formatValue(value, NumberFormat.getCurrencyInstance());
			}
			else if (key.equals("cust_signature")) {
				if (value != null && value.length() > 0) {
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					String mimeString = mime.getMimeTypeFromExtension("jpg");
					value = String.format("data:%s;base64,%s", mimeString, value);
				}
			}
			else if (key.equals("tec_signature")) {
				if (value != null && value.length() > 0) {
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					String mimeString = mime.getMimeTypeFromExtension("jpg");
					value = String.format("data:%s;base64,%s", mimeString, value);
				}
			}
			else if (key.equals("contact")) {
				if (MobileConfig.getUserType() == UserType.AssetManagement) {
					row.addField("hide_contact", "true");
				}
				else {
					row.addField("hide_contact", "false");
				}
			}
		}
		else if (table.getName().equals("mobile_route_action")) {
			if (key.equals("mobmgr_route_action_status")) {
				try {
					// If localizing fails, the stored status text is kept.
					value = MobmgrRouteActionStatusEnumeration.getLocalizedText(value, context);
				}
				catch (Exception ex) {
					//nothing to do
				}
			}
		}
		else if (table.getName().equals("mobile_expenses")) {
			if (key.equals("cre_date")) {
				value = Preferences.formatValue(value, NumberFormat.getCurrencyInstance());
			}
		}
		else if (table.getName().equals("purchase_part")) {
			// The table name is purchase_part because GetTableNameFromQuery takes the text after
			// the last ' from ', and in the purchase requisition query that is the subquery's
			// table.
			if (key.equals("date_wanted")) {
				value = Preferences.formatValue(value, NumberFormat.getCurrencyInstance());
			}
		}
		else if (table.getName().equals("mobile_work_order_picture")) {
			if (key.equals("picture")) {
				// Unlike the signatures, a picture is wrapped even when its value is empty.
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				String mimeString = mime.getMimeTypeFromExtension("jpg");
				value = String.format("data:%s;base64,%s", mimeString, value);
			}
		}
		else if (table.getName().equals("equipment_object_param")) {
			// equipment_object_param is the first table after ' from ' in the route measurement
			// query, which is why that query's rows arrive under this name.
			if (key.equals("reg_date")) {
				value = Preferences.formatValue(value, NumberFormat.getCurrencyInstance());
			}
			else if (key.equals("parameter_code")) {
				value = DatabaseAccess.getValue("measurement_parameter", "description", "parameter_code = '" + escapeSqlLiteral(value) + "'");
			}
		}
		return value;
	}

	/**
	 * For each row of workOrderTable, runs every query whose parent table matches the table's
	 * name, attaches the result to the row as a child table, and recurses into it. currentLevel
	 * counts the depth. Example: with 10 queries, recursion continues while the incremented level
	 * is below 9.
	 */
	private void GenerateReportData(WorkOrderHtmlReportTable workOrderTable, int currentLevel)
	{
		currentLevel++;
		for (Row row : (List<Row>) workOrderTable.getTblRows()) {
			if (row.getTableName().equalsIgnoreCase("mobile_separate_work_order")) {
				// Rebuilds the shared lists and reportParams for this work order, so its details
				// are queried by its own number. The rebuilt lists stay in place for every later
				// caller.
				reInitializeReportQueryList((String) row.getFields().get("wo_no"));
			}
			// Loop all query lists
			for (int i = 0; i < queryList.size(); i++) {
				// Is on the correct child level?
				if (workOrderTable.getName().equalsIgnoreCase((String) parentTableNameList.get(i))) {
					WorkOrderHtmlReportTable childTable = new WorkOrderHtmlReportTable();
					// Loop condition parameters and extract correct values from
					// the correct table
					String[] parameterNames = ((String) conditionParamsList.get(i)).toLowerCase().split("\\|");
					String[] parameterValues = new String[parameterNames.length];
					// Cycle up the tree to find match
					Row RowCycle = row;
					// Extract values
					for (int j = 0; j < parameterNames.length; j++) {
						// Get table name
						String parameterTableName = parameterNames[j].substring(0, parameterNames[j].indexOf('.')).toLowerCase();
						// Get field Name
						String ParameterFieldName = parameterNames[j].substring(parameterNames[j].indexOf('.') + 1);
						// Climbs from the current row toward the root until it finds a row of the
						// named table. The starting row is always tested. A parent is tested only
						// if it has a parent of its own, so the top row matches only when it is
						// the starting row. If nothing matches, the value stays the text null and
						// ends up in the query as that text. RowCycle is not reset between
						// parameters, so a later name is searched from where the previous search
						// stopped.
						while (true) {
							// Check if we have have found the field value or
							// check parent
							if (parameterTableName.equalsIgnoreCase(RowCycle.getTableName())) {
								// Get Field value from key value pair
								parameterValues[j] = (String) RowCycle.getFields().get(ParameterFieldName);
								// go to next item
								break;
							}
							else {
								parameterValues[j] = "null";
								RowCycle = (Row) RowCycle.getParentRow();
								if (RowCycle.getParentRow() != null) {
									continue;
								}
								else {
									// Bad
									parameterValues[j] = "null";
									// break loop
									break;
								}
							}
						}
					}
					// Populate the child table with section data
					ExecuteReportQuery(childTable, (String) queryList.get(i), parameterValues, row);
					// Add the children to rows.
					row.addChildTable(childTable);
					// Repeat the process
					if (currentLevel < queryList.size() - 1) {
						// Child tables are named after their own queries, so they only yield
						// further tables when some query lists that name as its parent.
						GenerateReportData(childTable, currentLevel);
					}
				}
			}
		}
	}

	/**
	 * Renders the template with the root table placed under its own name, such as
	 * mobile_separate_work_order or mobile_route_work_order, so the template's outer section must
	 * use that name.
	 */
	private String generateHTMLReport(WorkOrderHtmlReportTable data, File templateFile) {
		Scanner scanner = null;
		try {
			scanner = new Scanner(templateFile);
		}
		catch (FileNotFoundException e) {
			Toast.makeText(context, context.getResources().getString(R.string.TemplateHtmlNotFound), Toast.LENGTH_LONG).show();
		}
		String temp = "";
		// Lines are joined without line breaks, so the template must not rely on newlines between
		// lines.
		while (scanner.hasNextLine()) {
			temp += scanner.nextLine();
		}
		scanner.close();

		// defaultValue("") renders a missing variable as empty text. A field that a row lacks,
		// such as full_address when no address exists, therefore raises no error.
		Template t = Mustache.compiler().defaultValue("").compile(new StringReader(temp));

		Map<String, Object> root = new HashMap<String, Object>();
		root.put(data.name, data);

		return t.execute(root);
	}

	/**
	 * Keeps the text after the last ' from ' up to the next space. Example: SELECT * FROM
	 * MOBILE_OPERATION WHERE wo_no= '{0}' is lowercased, split, and gives mobile_operation. For a
	 * query with a FROM subquery, the subquery's table is returned.
	 */
	private String GetTableNameFromQuery(String query) {
		// Extract source table from query string.
		String[] split = query.toLowerCase(new Locale("en")).split(" from ");
		String tableName = (split[split.length - 1]);
		// With no space in the remainder, the whole remainder is taken as the name.
		if (tableName.contains(" ")) {
			// If a prefix space is present remove it
			if (tableName.indexOf(" ") == 0) {
				tableName.replaceFirst(" ", "");
			}
			// Extract table name only. Remove everything in front of and after
			tableName = tableName.substring(0, tableName.indexOf(" "));
		}
		tableName.trim();
		return tableName;
	}

	/**
	 * Fills {0}, {1}, ... of a query pattern through MessageFormat. MessageFormat treats single
	 * quotes as quoting, so every quote in the pattern is doubled first and comes out single.
	 * Example: wo_no= '{0}' with O'K becomes wo_no= ''{0}'' and then wo_no= 'O''K', which is one
	 * SQL literal. A null parameter is written as the text null. Returns null if MessageFormat
	 * rejects the pattern.
	 */
	private String executeReadyQuery(String[] parameters, String oracleQuery) {
		String sqlLiteQuery = null;
		oracleQuery = oracleQuery.replace("'", "''");
		String[] literals = null;
		// With no parameters, literals stays null and MessageFormat leaves the placeholders as
		// they are.
		if (parameters != null) {
			literals = new String[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
				literals[i] = escapeSqlLiteral(parameters[i]);
			}
		}
		try {
			sqlLiteQuery = MessageFormat.format(oracleQuery, (Object[]) literals);
		}
		catch (IllegalArgumentException e) {
		//nothing to do
		}
		return sqlLiteQuery;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal; null stays null.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private String[] getReportParams()
	{
		return reportParams;
	}

	/**
	 * Builds text such as 3, the word from R.string.of, and 5: route actions with the completed
	 * status against all route actions. The work order comes from the current work_order key in
	 * ValueLookup, not from the row being formatted.
	 */
	private String getRouteActionsCount()
	{
		String woNo = ValueLookup.getCurrentKeyValue("work_order", "wo_no");
		int completedRouteActions = DatabaseAccess.getCount("mobile_route_action", "wo_no = '" + escapeSqlLiteral(woNo) + "' and mobmgr_route_action_status= '"
				+ escapeSqlLiteral(MobmgrRouteActionStatusEnumeration.completedStatus.getDatabaseValue()) + "'");
		int totalRouteActions = DatabaseAccess.getCount("mobile_route_action", "wo_no = '" + escapeSqlLiteral(woNo) + "'");
		String routeActionDetails = String.valueOf(completedRouteActions) + " " + context.getResources().getString(R.string.of) + " "
				+ String.valueOf(totalRouteActions);
		return routeActionDetails;
	}

	/**
	 * Rebuilds the three parallel lists and reportParams for wo_no. When wo_no starts with N and a
	 * pda_wo_no is stored for it, every query and condition keys on pda_wo_no. Otherwise they key
	 * on wo_no, with the query set chosen by workOrderType.
	 */
	private Hashtable reInitializeReportQueryList(String wo_no)
	{
		// Setup all enumerable operations - BeginSetQuery
		List queryLocalList = new ArrayList();
		List parentTableLocalList;
		if (WorkOrderType.Separate.equals(workOrderType)) {
			// Separate
			parentTableLocalList = new ArrayList(Arrays.asList("", "MOBILE_SEPARATE_WORK_ORDER", "MOBILE_SEPARATE_WORK_ORDER",
					"MOBILE_SEPARATE_WORK_ORDER", "MOBILE_SEPARATE_WORK_ORDER", "MOBILE_SEPARATE_WORK_ORDER",
					"MOBILE_SEPARATE_WORK_ORDER", "MOBILE_SEPARATE_WORK_ORDER", "MOBILE_SEPARATE_WORK_ORDER", "MOBILE_SEPARATE_WORK_ORDER",
					"MOBILE_SEPARATE_WORK_ORDER", "MOBILE_SEPARATE_WORK_ORDER"));
		}
		else {
			// route level
			parentTableLocalList = new ArrayList(Arrays.asList("", "MOBILE_ROUTE_WORK_ORDER", "MOBILE_ROUTE_WORK_ORDER",
					"MOBILE_ROUTE_WORK_ORDER", "MOBILE_ROUTE_WORK_ORDER", "MOBILE_ROUTE_WORK_ORDER", "MOBILE_ROUTE_WORK_ORDER",
					"MOBILE_ROUTE_WORK_ORDER", "MOBILE_ROUTE_WORK_ORDER", "MOBILE_ROUTE_WORK_ORDER"));
		}
		Hashtable conditionParamsLocalList = new Hashtable();
		// Looked up in the separate work order table for both report types.
		String pdaWoNo = DatabaseAccess.getValue("mobile_separate_work_order", "pda_wo_no", "wo_no='" + escapeSqlLiteral(wo_no) + "'");
		List queryParametrsLocalList;
		if (wo_no.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
			// Parameter surrounded by brackets {}. Index 0 is always reserved
			// for the query parameter {WoNo}
			// Request the work order table data on top level. Pass full work
			// order query
			queryParametrsLocalList = new ArrayList(Arrays.asList("", "mobile_separate_work_order.pda_wo_no", "mobile_separate_work_order.pda_wo_no",
					"mobile_separate_work_order.pda_wo_no", "mobile_separate_work_order.pda_wo_no", "mobile_separate_work_order.pda_wo_no",
					"mobile_separate_work_order.pda_wo_no", "mobile_separate_work_order.pda_wo_no", "mobile_separate_work_order.pda_wo_no",
					"mobile_separate_work_order.pda_wo_no", "mobile_separate_work_order.pda_wo_no", "mobile_separate_work_order.pda_wo_no"));

			// The order of queries must match the parent and condition lists by index, and index 0
			// must be the root query.
			queryLocalList.add("SELECT * FROM MOBILE_SEPARATE_WORK_ORDER WHERE pda_wo_no= '{0}'");
			queryLocalList.add("SELECT * FROM MOBILE_OPERATION WHERE pda_wo_no= '{0}'");
			queryLocalList
					.add("SELECT p.part_no, p.part_desc,r.qty_to_return, r.qty_returned, r.lot_batch_no, r.condition_code, r.serial_no FROM MOBILE_WORK_ORDER_RETURNS r, MOBILE_SYNC_PART p WHERE r.part_no=p.part_no AND r.contract=p.contract AND pda_wo_no= '{0}'");
			queryLocalList.add("SELECT * FROM MOBILE_TOOL_FACILITY WHERE pda_wo_no= '{0}'");
			queryLocalList.add("SELECT * FROM MOBILE_WORK_ORDER_JOB WHERE pda_wo_no= '{0}'");
			queryLocalList
					.add("SELECT p.part_no, p.part_desc,r.qty_req,r.qty_issued,r.qty_to_issue,r.loca_no FROM MOBILE_MATERIAL_REQUISITION_LINE r, MOBILE_SYNC_PART p WHERE r.part_no=p.part_no AND pda_wo_no= '{0}'");
			queryLocalList
					.add("SELECT e.mobmgr_wo_cost_type, e.catalog_no, p.catalog_desc, e.qty, e.amount, e.cre_date FROM MOBILE_EXPENSES e, SALES_PART p WHERE e.catalog_no=p.catalog_no AND pda_wo_no= '{0}'");
			queryLocalList
					.add("SELECT  e.name, t.time_report_type, r.description, t.qty, t.operation_no FROM mobile_time_report t, maint_employee e, employee_role r WHERE t.emp_no = e.emp_no AND t.company = e.company AND t.emp_no = r.emp_no AND t.contract = r.contract AND t.role_code = r.role_code AND pda_wo_no= '{0}'");
			queryLocalList
					.add("SELECT * FROM MOBILE_PURCH_REQ_LINE r WHERE pda_wo_no= '{0}' AND r.part_no IN (SELECT p.part_no FROM purchase_part p WHERE p.contract = r.contract AND p.inventory_flag = 'NO_INVENTORY_PART')");
			queryLocalList.add("SELECT * FROM MOBILE_WORK_ORDER_PICTURE WHERE pda_wo_no= '{0}'");
		}
		else {
			if (WorkOrderType.Separate.equals(workOrderType)) {
				// Request the work order table data on top level. Pass full work order query
				queryParametrsLocalList = new ArrayList(Arrays.asList("", "mobile_separate_work_order.wo_no", "mobile_separate_work_order.wo_no",
						"mobile_separate_work_order.wo_no", "mobile_separate_work_order.wo_no", "mobile_separate_work_order.wo_no",
						"mobile_separate_work_order.wo_no", "mobile_separate_work_order.wo_no", "mobile_separate_work_order.wo_no",
						"mobile_separate_work_order.wo_no", "mobile_separate_work_order.wo_no", "mobile_separate_work_order.wo_no"));

				queryLocalList.add("SELECT * FROM MOBILE_SEPARATE_WORK_ORDER WHERE wo_no= '{0}'");
				queryLocalList.add("SELECT * FROM MOBILE_OPERATION WHERE wo_no= '{0}'");
				queryLocalList
						.add("SELECT p.part_no, p.part_desc,r.qty_to_return, r.qty_returned, r.lot_batch_no, r.condition_code, r.serial_no FROM MOBILE_WORK_ORDER_RETURNS r, MOBILE_SYNC_PART p WHERE r.part_no=p.part_no AND r.contract=p.contract AND wo_no= '{0}'");
				queryLocalList.add("SELECT * FROM MOBILE_TOOL_FACILITY WHERE wo_no= '{0}'");
			}
			else {
				// Request the work order table data on top level. Pass full work order query
				queryParametrsLocalList = new ArrayList(Arrays.asList("", "mobile_route_work_order.wo_no", "mobile_route_work_order.wo_no",
						"mobile_route_work_order.wo_no", "mobile_route_work_order.wo_no", "mobile_route_work_order.wo_no",
						"mobile_route_work_order.wo_no", "mobile_route_work_order.wo_no", "mobile_route_work_order.wo_no",
						"mobile_route_work_order.wo_no", "mobile_route_work_order.wo_no"));

				// Route reports list route actions and equipment measurements in place of
				// operations, returns and tools.
				queryLocalList.add("SELECT * FROM MOBILE_ROUTE_WORK_ORDER WHERE wo_no= '{0}'");
				queryLocalList.add("SELECT * FROM MOBILE_ROUTE_ACTION WHERE wo_no= '{0}'");

				queryLocalList
						.add("SELECT e.mch_code, e.test_point_id, p.description, e.parameter_code, e.unit_code, e.last_value, e.reg_date FROM equipment_object_param e, equipment_object_test_pnt p, mobile_route_action r WHERE e.test_point_id = p.test_point_id AND e.mch_code = p.mch_code AND e.contract = p.contract AND e.test_point_id = r.test_point_id AND r.mch_code = p.mch_code AND e.contract = r.contract AND r.wo_no = '{0}'");
			}
			// The queries from here on are shared by both wo_no sets.
			queryLocalList.add("SELECT * FROM MOBILE_WORK_ORDER_JOB WHERE wo_no= '{0}'");
			queryLocalList
					.add("SELECT p.part_no, p.part_desc,r.qty_req,r.qty_issued,r.qty_to_issue,r.loca_no FROM MOBILE_MATERIAL_REQUISITION_LINE r, MOBILE_SYNC_PART p WHERE r.part_no=p.part_no AND wo_no= '{0}'");
			queryLocalList.add("SELECT e.mobmgr_wo_cost_type, e.catalog_no, p.catalog_desc, e.qty, e.amount, e.cre_date FROM MOBILE_EXPENSES e, SALES_PART p WHERE e.catalog_no=p.catalog_no AND wo_no= '{0}'");
			queryLocalList
					.add("SELECT  e.name, t.time_report_type, r.description, t.qty, t.operation_no FROM mobile_time_report t, maint_employee e, employee_role r WHERE t.emp_no = e.emp_no AND t.company = e.company AND t.emp_no = r.emp_no AND t.contract = r.contract AND t.role_code = r.role_code AND wo_no= '{0}'");
			queryLocalList
					.add("SELECT * FROM MOBILE_PURCH_REQ_LINE r WHERE wo_no= '{0}' AND r.part_no IN (SELECT p.part_no FROM purchase_part p WHERE p.contract = r.contract AND p.inventory_flag = 'NO_INVENTORY_PART')");
			queryLocalList.add("SELECT * FROM MOBILE_WORK_ORDER_PICTURE WHERE wo_no= '{0}'");
		}

		//Request the work order table data on top level. Pass full work order query
		String[] rpt = new String[1];
		// reportParams holds the key that the root query compares with: pda_wo_no for an N number
		// that has one, otherwise wo_no.
		if (wo_no.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
			rpt[0] = pdaWoNo;
		}
		else {
			rpt[0] = wo_no;
		}
		setReportParams(rpt);

		setConditionParamsList(queryParametrsLocalList);
		setQueryList(queryLocalList);
		setParentTableList(parentTableLocalList);
		return conditionParamsLocalList;
	}

	private void setReportParams(String[] reportParams)
	{
		this.reportParams = reportParams;
	}

	/**
	 * Parallel to getQueryList by index.
	 */
	public List getConditionParamsList()
	{
		return conditionParamsList;
	}

	/**
	 * Parallel to getQueryList by index.
	 */
	public List getParentTableList()
	{
		return parentTableNameList;
	}

	public List getQueryList()
	{
		return queryList;
	}

	/**
	 * Copies the stream into a file of that name in the cache directory in chunks of up to 2048
	 * bytes, replacing any earlier copy, and returns that file. read returns -1 at the end of the
	 * stream, which ends the loop.
	 */
	public File readStreamWriteFile(InputStream inputStream, String fileName) throws IOException
	{
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(context.getCacheDir() + File.separator + fileName);
			byte[] buf = new byte[2048];
			int len;
			while ((len = inputStream.read(buf, 0, buf.length)) >= 0) {
				outputStream.write(buf, 0, len);
			}
		}
		finally {
			// Closes the output even when a read or write fails; the IOException still reaches the
			// caller.
			outputStream.close();
		}
		return new File(context.getCacheDir() + File.separator + fileName);
	}

	public void setConditionParamsList(List conditionParamsList)
	{
		this.conditionParamsList = conditionParamsList;
	}

	/**
	 * Adds full_address from the first mobile_work_order_address record for the row's wo_no,
	 * joining the non-empty fields address1 to address6 with ', '. Example: A, empty, C gives A,
	 * C. With no record the field is not added, and the template shows empty text.
	 */
	protected void setFullAddress(Row row){
		List<String> fullAddress = new ArrayList<String>();
		List addressList = DatabaseAccess.getRecords("SELECT * FROM mobile_work_order_address WHERE wo_no= '" + escapeSqlLiteral((String) row.getFields().get("wo_no")) + "'");
		if (addressList != null && addressList.size() > 0) {
			//Used hashtable to display proper address
			String address1 = (String) ((Hashtable) addressList.get(0)).get("address1");
			String address2 = (String) ((Hashtable) addressList.get(0)).get("address2");
			String address3 = (String) ((Hashtable) addressList.get(0)).get("address3");
			String address4 = (String) ((Hashtable) addressList.get(0)).get("address4");
			String address5 = (String) ((Hashtable) addressList.get(0)).get("address5");
			String address6 = (String) ((Hashtable) addressList.get(0)).get("address6");

			String fullAddress_val="";
			if (!StringUtils.isNullOrEmpty(address1)) {
				fullAddress_val += address1;
			}
			if (!StringUtils.isNullOrEmpty(address2)) {
				// The separator is added only once the result already holds text, so empty leading
				// parts leave no stray comma.
				fullAddress_val += (!StringUtils.isNullOrEmpty(fullAddress_val) ? ", " : "") + address2;
			}
			if (!StringUtils.isNullOrEmpty(address3)) {
				fullAddress_val += (!StringUtils.isNullOrEmpty(fullAddress_val) ? ", " : "") + address3;
			}
			if (!StringUtils.isNullOrEmpty(address4)) {
				fullAddress_val += (!StringUtils.isNullOrEmpty(fullAddress_val) ? ", " : "") + address4;
			}
			if (!StringUtils.isNullOrEmpty(address5)) {
				fullAddress_val += (!StringUtils.isNullOrEmpty(fullAddress_val) ? ", " : "") + address5;
			}
			if (!StringUtils.isNullOrEmpty(address6)) {
				fullAddress_val += (!StringUtils.isNullOrEmpty(fullAddress_val) ? ", " : "") + address6;
			}
			row.addField("full_address", fullAddress_val);
		}
	}

	/**
	 * Adds full_scheduled in the form start - completion. Each date is taken from the row first
	 * and, if that formats to empty, from mobile_work_order_overview for the same wo_no. Example:
	 * start S with no completion gives S; only a completion C gives C with no dash.
	 */
	protected void setFullScheduled(Row row) {
		//fullscheduled is "Shcheduled Start Date" - "Shcheduled Complete Date"
		String woNo = (String) row.getFields().get("wo_no");
		Hashtable results = DatabaseAccess.getValues("mobile_work_order_overview", new String[]{"scheduled_start_date","scheduled_completion_date"}, "wo_no='" + escapeSqlLiteral(woNo) + "'");
		String SchStartD = (String) row.getFields().get("scheduled_start_date");
		SchStartD = Preferences.formatValue(SchStartD, NumberFormat.getCurrencyInstance());
		if(StringUtils.isNullOrEmpty(SchStartD)){
			SchStartD = (String)results.get("scheduled_start_date");
			SchStartD = Preferences.formatValue(SchStartD, NumberFormat.getCurrencyInstance());
		}
		String SchCompleteD = (String) row.getFields().get("scheduled_completion_date");
		SchCompleteD = Preferences.formatValue(SchCompleteD, NumberFormat.getCurrencyInstance());
		if(StringUtils.isNullOrEmpty(SchCompleteD)){
			SchCompleteD = (String)results.get("scheduled_completion_date");
			SchCompleteD = Preferences.formatValue(SchCompleteD, NumberFormat.getCurrencyInstance());
		}
		String fullsch_val = "";
		if (!StringUtils.isNullOrEmpty(SchStartD)) {
			fullsch_val += SchStartD;
		}
		if (!StringUtils.isNullOrEmpty(SchCompleteD)) {
			fullsch_val += (!StringUtils.isNullOrEmpty(fullsch_val) ? " - " : "") + SchCompleteD;
		}
		row.addField("full_scheduled", fullsch_val);
	}

	public void setParentTableList(List parentTableNameList)
	{
		this.parentTableNameList = parentTableNameList;
	}

	public void setQueryList(List queryList)
	{
		this.queryList = queryList;
	}
}
