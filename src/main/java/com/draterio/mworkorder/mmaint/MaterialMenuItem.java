/*
 * Builds the work order's materials menu, where each entry has a title with an optional count, a
 * subtitle, an icon, the screen it opens and a mode string. buildMenuItems sizes the entries with
 * queries on the local database. openMenuItem launches an entry's screen and passes its mode as
 * NAVIGATE_FROM for the three requisition-list modes. Stock and spare-part counts are skipped once
 * the location table has more than 3000 rows, a switch held in a static field shared by all calls.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Hashtable;

public final class MaterialMenuItem {
	public String title;
	public String subtitle;
	public int iconRes;
	public Class targetClass;
	public String navigateFrom;
	/**
	 * buildMenuItems only ever switches this to FALSE, never back. Because the field is static,
	 * one sighting of a large location table stops stock and spare counting on every later call.
	 */
	public static String stockLookupEnabled = "TRUE";
	

	/**
	 * A positive count is appended in parentheses, so count 4 gives "Title (4)"; zero leaves the
	 * title plain. Both strings are resolved through the given activity.
	 */
	private MaterialMenuItem(int titleId, int subtitleId, int iconRes, Activity activity, int count, Class targetClass, String navigateFrom) {
		if (count > 0)
			this.title = activity.getString(titleId) + " ("+count+")";
		else
			this.title = activity.getString(titleId);
		this.subtitle = activity.getString(subtitleId);
		this.iconRes = iconRes;
		this.targetClass = targetClass;
		this.navigateFrom = navigateFrom;
	}

	/**
	 * Entries come in a fixed order: stock parts if that feature is on, object spares unless the
	 * order is a Route, then issue planned, new planned and view previous.
	 */
	public static ArrayList<MaterialMenuItem> buildMenuItems(Activity activity) {
		String woNo = ValueLookup.lookup("work_order", "wo_no");
		String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);
		StringBuffer where = new StringBuffer("");
		String whereWoNo="";
		// An order number starting with N that has a pda number is matched on pda_wo_no, so N42
		// with pda number P7 gives pda_wo_no = 'P7'; every other order is matched on wo_no.
		if((woNo.startsWith("N")) && !StringUtils.isNullOrEmpty(pdaWoNo))
			{where.append("pda_wo_no = '"+escapeSqlLiteral(pdaWoNo)+"'");}
		else
			{where.append("wo_no = '"+escapeSqlLiteral(woNo)+"'");}
		whereWoNo = where.toString();
		
		ArrayList locationRows = DatabaseAccess.queryRows("select count(*) as count from mobile_material_location".toString());
		String totalNoOfRows = StringUtils.extractValue(locationRows, "count");
		int countOfRows = 0;
		// A missing or empty count result counts as 0 rows.
		countOfRows = !StringUtils.isNullOrEmpty(totalNoOfRows)? Integer.parseInt(totalNoOfRows) : 0;
		
		// Counting stock and spare parts is skipped for large location tables
		if(countOfRows > 3000)
			stockLookupEnabled = "FALSE";
		WorkOrderType type = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
		ArrayList<MaterialMenuItem> items = new ArrayList<MaterialMenuItem>();
		int count;
		if (MobileFeatures.isAndroidMyStockEnabled()) {
			count = 0;
			// count stays 0 while lookups are off, so the entry gets no number suffix.
			if(stockLookupEnabled.equals("TRUE")){
				 count = DatabaseAccess.count("mobile_eng_part_location_lov", " cast(qty_onhand as string) > '0'"); 
			}
			items.add(new MaterialMenuItem(R.string.MaterialsPartFromStock,R.string.WorkOrderMaterialsListPartsFromMyStock,R.drawable.parts_from_stock,activity,count,WorkOrderOperationsList.class, "PART_IN_STOCK"));
		}

		// Route orders get no object spare entry; every other type does.
		boolean flag = type == WorkOrderType.Route ? false : true;
		if(flag){
			count = 0;
			if(stockLookupEnabled.equals("TRUE")){
				// The where clause is rebuilt here by the same N-prefix rule used above.
				String woNo1 = ValueLookup.lookup("work_order", "wo_no");
				String pdaWoNo1 = WorkOrderUtils.getPdaWoNo(woNo1);
				StringBuffer where1= new StringBuffer("");
				String whereWoNo1;
				if((woNo1.startsWith("N")) && !StringUtils.isNullOrEmpty(pdaWoNo1))
					{where1.append("pda_wo_no ='"+escapeSqlLiteral(pdaWoNo1)+"'");}
				else
					{where1.append("wo_no ='"+escapeSqlLiteral(woNo1)+"'");}
				whereWoNo1 = where1.toString();
				Hashtable<String, String> woValues = new Hashtable<String, String>();
				WorkOrderType type1 = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
				// Only the Separate query selects mch_code and mch_code_contract, so on a Route
				// order both lookups below return null; for any other type woValues stays empty and
				// both lookups also return null.
				if (type1 == WorkOrderType.Separate) {
					woValues = DatabaseAccess.queryHashtable("mobile_separate_work_order", new String[]{
							"contract",
							"company",
							"mch_code",
							"mch_code_contract",
							"objstate"
					}, whereWoNo1);
					}
					else if (type1 == WorkOrderType.Route) {
						woValues = DatabaseAccess.queryHashtable("mobile_route_work_order", new String[]{
								"contract",
								"company",
								"objstate"
						}, whereWoNo1);
						
					}
				String mchCode = woValues.get("mch_code");
				String contract = woValues.get("mch_code_contract");

				// Counts the spare parts listed for the order's mch_code and mch_code_contract; an
				// empty result gives 0.
				StringBuilder partsQuery = new StringBuilder();
				partsQuery.append("select count(spare_id) as count_parts "); 
				partsQuery.append("from mobile_equip_spare_part_location");
				partsQuery.append(" where ");
				partsQuery.append("mch_code ='").append(escapeSqlLiteral(mchCode)).append("' and contract = '").append(escapeSqlLiteral(contract)).append("'");    

				ArrayList partRows = DatabaseAccess.queryRows(partsQuery.toString());
				String totalNoOfParts = StringUtils.extractValue(partRows, "count_parts");
				countOfRows = 0;
				countOfRows = !StringUtils.isNullOrEmpty(totalNoOfParts)? Integer.parseInt(totalNoOfParts) : 0;
				count = countOfRows;
		}
			items.add(new MaterialMenuItem(R.string.NewSpare,R.string.WorkOrderMaterialsListObjectSpare,R.drawable.object_spare,activity,count,WorkOrderOperationsList.class, "NEW_SPARE_PART"));
		}
		
		// Counts lines still owed: qty_req 5 with qty_issued 3 is counted, while 5 with 5 is not.
		count = DatabaseAccess.count("mobile_material_requisition_line", whereWoNo+ " and qty_req - qty_issued > 0");
		items.add(new MaterialMenuItem(R.string.IssuePlannedParts,R.string.WorkOrderMaterialsListIssuePlanned,R.drawable.issue_planned,activity,count,WorkOrderMaterialReqList.class, "ISSUE_PLANNED_PARTS"));
		// Always built with count 0, so this title never shows a number.
		items.add(new MaterialMenuItem(R.string.NewPlannedPart,R.string.WorkOrderMaterialsListNewPlannedPart,R.drawable.actions_new_planned_part, activity,0,WorkOrderMaterialRequest.class, "NEW_PLANNED_PARTS"));
		
		// Counts every requisition line of the order, whether issued or not.
		count = DatabaseAccess.count("mobile_material_requisition_line", whereWoNo);
		items.add(new MaterialMenuItem(R.string.ViewPrevious,R.string.ViewPrevious,R.drawable.view_previous_entries,activity,count,WorkOrderMaterialReqList.class,"VIEW_PREVIOUS"));
		
		return items;
	}

	/**
	 * Doubles each single quote for a quoted SQL literal; null passes through unchanged.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public static void openMenuItem(Activity activity, MaterialMenuItem item) {
		// Items without a target class are ignored. Only the three requisition-list modes add
		// NAVIGATE_FROM, so PART_IN_STOCK and NEW_SPARE_PART open their screen without it.
		if (item.targetClass != null) {
			Intent intent = ActivityNavigator.createIntent(activity, item.targetClass);
			if(item.navigateFrom.equals("ISSUE_PLANNED_PARTS"))
				intent.putExtra("NAVIGATE_FROM", "ISSUE_PLANNED_PARTS");
			else if (item.navigateFrom.equals("NEW_PLANNED_PARTS"))
				intent.putExtra("NAVIGATE_FROM", "NEW_PLANNED_PARTS");
			else if (item.navigateFrom.equals("VIEW_PREVIOUS"))
				intent.putExtra("NAVIGATE_FROM", "VIEW_PREVIOUS");
			activity.startActivity(intent);
		}
	}
}
