/*
 * Manages the standard jobs attached to a maintenance work order on the device: it copies a
 * standard job's template rows into the work order's operation, material and tool/facility tables,
 * removes or detaches those lines again, and answers lookups that compare the job's roles with an
 * employee. Each insert method reads the template rows for one job id, contract and revision,
 * continues the work order's local row numbering, scales hours or quantities by the estimated work
 * time and submits a single batch through UpdateManager. deleteWorkOrderJob is the public entry
 * for removal: it first runs blocking checks that show a toast and return false, then deletes or
 * unlinks the job's lines, and finally removes the mobile_work_order_job row. Every job-scoped
 * filter matches on wo_no plus job_id when job_id is given, and otherwise on pda_job_ref.
 */
package com.draterio.mworkorder.mmaint;

import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.activities.MetrixBaseActivity;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.NumberUtils;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * All methods are static and the class keeps no fields. The three getOther... lookups only read,
 * while the insert, unlink and delete methods build ColumnExpression lists and hand each list to
 * UpdateManager.update in one call, always under the same work_order/wo_no sync key.
 */
public final class MaintStandardJobHelper  {
	
	/**
	 * @return the first org contract of the standard job roles that differs from the employee's contract, or null
	 */
	public static String getOtherOrgContract (final String workOrderNo,
			final WorkOrderType workOrderType,
			final String empNo,
			final String stdJobID, final String stdJobContract, final String stdJobRevisionNo) {
		
		// The company comes from whichever work order table matches the type. For any other type
		// compKey stays null, and the method returns null without running further queries.
		String compKey = null;
		if(workOrderType == WorkOrderType.Separate) {
			compKey = DatabaseAccess.queryValue("mobile_separate_work_order", 
					"company", "wo_no='" + workOrderNo + "'");			
		} else if (workOrderType == WorkOrderType.Route) {
			compKey = DatabaseAccess.queryValue("mobile_route_work_order", 
					"company", "wo_no='" + workOrderNo + "'");
		}
		
		// An empty company ends the search, because the employee row below is keyed by both
		// employee number and company.
		if(!StringUtils.isNullOrEmpty(compKey)) {
			// When no employee row matches, empContractValue is null. equals against null is
			// false, so the first non-empty role contract is then returned.
			String empContractValue = DatabaseAccess.queryValue("maint_employee", 
					"contract", "emp_no = '" + empNo + "' and company ='" + compKey + "'");
			
			StringBuilder where = new StringBuilder();
			where.append("std_job_id = '").append(stdJobID).append("' and ");
			where.append("std_job_contract = '").append(stdJobContract).append("' and ");
			where.append("std_job_revision = '").append(stdJobRevisionNo).append("'");		
			// Only role rows whose job id, contract and revision all match the given standard job
			// are considered.
			ArrayList<Hashtable<String,String>> results = DatabaseAccess.queryRowsWhere("standard_job_role", 
					new String[]{"org_contract"}, where.toString());
			
			if (results!=null && results.size()!=0) {
				// Rows are scanned in the order returned and empty org_contract values are
				// skipped. Example: an employee contract C1 with role contracts C1, empty, C2
				// returns C2. If every role contract is C1, the method returns null.
				for (Hashtable<String,String> ht : results) {
					String orgContract = ht.get("org_contract");
					if(!StringUtils.isNullOrEmpty(orgContract)) {
						if(!orgContract.equals(empContractValue)) {
							return orgContract;
						}
					}
				}
			}
		}
		return null;		
	}

	/**
	 * Clears the job reference on the material lines and, unless the work order is a route work order,
	 * on the operations and tools/facilities of the job.
	 */
	private static boolean unlinkJobLines(final MetrixBaseActivity context, final String workOrderNo,
			final WorkOrderType workOrderType, final String pdaRef, final String wopRef) {
		// The one sync key is shared by all three update batches below.
		SyncKey syncKey = SyncKey.create("work_order", "wo_no");
		ArrayList<ColumnExpression> columnExpressions = new ArrayList<ColumnExpression>();

		// The filter opens a quoted wo_no value and leaves it unclosed so that an optional job
		// clause can be spliced in; the final quote closes whichever value came last. job_id wins
		// over pda_job_ref, and with both empty the filter covers every line of the work order.
		StringBuilder where = new StringBuilder();
		where.append("wo_no = '").append(workOrderNo);
		if (!StringUtils.isNullOrEmpty(wopRef))
			where.append("' and job_id = '").append(wopRef);
		else if (!StringUtils.isNullOrEmpty(pdaRef))
			where.append("' and pda_job_ref = '").append(pdaRef);
		where.append("'");

		// The same filter string is reused unchanged for the material, operation and tool/facility
		// tables.
		ArrayList<Hashtable<String, String>> materialValues = DatabaseAccess.queryRowsWhere("mobile_material_requisition_line", 
				new String[] { "metrix_row_id" },
				where.toString());

		boolean success = true;
		if (materialValues!=null && materialValues.size()>0) {
			for (Hashtable<String,String> ht : materialValues) {
				// Each row gets its own UPDATE keyed by metrix_row_id. It blanks both job_id and
				// pda_job_ref, so the line no longer matches either form of job reference.
				ColumnExpression columnExpressionUnlinkMaterial = new ColumnExpression("mobile_material_requisition_line", OperationType.UPDATE);
				columnExpressionUnlinkMaterial.values.add(new ColumnValue("metrix_row_id", ht.get("metrix_row_id")));
				columnExpressionUnlinkMaterial.values.add(new ColumnValue("job_id", ""));
				columnExpressionUnlinkMaterial.values.add(new ColumnValue("pda_job_ref", ""));
				columnExpressionUnlinkMaterial.format = "metrix_row_id = " + ht.get("metrix_row_id");
				columnExpressions.add(columnExpressionUnlinkMaterial);
			}
			// The whole material batch goes in one call. success ends up holding the result of the
			// last batch that actually ran, and stays true when no rows matched anywhere.
			success = UpdateManager.update(columnExpressions, false, syncKey, "Mobile_Material_Requisition_Line", context);
		}

		// For route work orders only material lines are detached; operations and tool/facility
		// lines are processed only for the other types.
		if (workOrderType != WorkOrderType.Route) {
			// The list is emptied so the material expressions already submitted are not sent again
			// with the operation batch.
			columnExpressions.clear();
			ArrayList<Hashtable<String, String>> operationValues = DatabaseAccess.queryRowsWhere("mobile_operation", 
					new String[] { "metrix_row_id" },
					where.toString());

			if (operationValues!=null && operationValues.size()>0) {
				for (Hashtable<String,String> ht : operationValues) {
					ColumnExpression columnExpressionUnlinkOperation = new ColumnExpression("mobile_operation", OperationType.UPDATE);
					columnExpressionUnlinkOperation.values.add(new ColumnValue("metrix_row_id", ht.get("metrix_row_id")));
					columnExpressionUnlinkOperation.values.add(new ColumnValue("job_id", ""));
					columnExpressionUnlinkOperation.values.add(new ColumnValue("pda_job_ref", ""));
					columnExpressionUnlinkOperation.format = "metrix_row_id = " + ht.get("metrix_row_id");
					columnExpressions.add(columnExpressionUnlinkOperation);
				}
				success = UpdateManager.update(columnExpressions, false, syncKey, "Mobile Operation", context);
			}

			// The list is emptied again so the operation expressions are not resubmitted with the
			// tool/facility batch.
			columnExpressions.clear();
			ArrayList<Hashtable<String, String>> toolFacilValues = DatabaseAccess.queryRowsWhere("mobile_tool_facility", 
					new String[] { "metrix_row_id" },
					where.toString());

			if (toolFacilValues!=null && toolFacilValues.size()>0) {
				for (Hashtable<String,String> ht : toolFacilValues) {
					ColumnExpression columnExpressionUnlinkToolFacil = new ColumnExpression("mobile_tool_facility", OperationType.UPDATE);
					columnExpressionUnlinkToolFacil.values.add(new ColumnValue("metrix_row_id", ht.get("metrix_row_id")));
					columnExpressionUnlinkToolFacil.values.add(new ColumnValue("job_id", ""));
					columnExpressionUnlinkToolFacil.values.add(new ColumnValue("pda_job_ref", ""));
					columnExpressionUnlinkToolFacil.format = "metrix_row_id = " + ht.get("metrix_row_id");
					columnExpressions.add(columnExpressionUnlinkToolFacil);
				}
				success = UpdateManager.update(columnExpressions, false, syncKey, "Tools and Facilities", context);
			}
		}
		return success;
	}

	private static boolean checkNoIssuedMaterials(final MetrixBaseActivity context, final String workOrderNo, final String pdaRef, final String wopRef) {
		// With neither reference the check cannot be scoped to a job. The method then reports
		// false, meaning blocked, without querying and without showing a toast.
		if (StringUtils.isNullOrEmpty(pdaRef) && StringUtils.isNullOrEmpty(wopRef))
			return false;

		// Unlike the other filters, the wo_no value is closed at once, and the job clause leaves
		// its own value open for the final quote. Example: wo_no W1 and wopRef J7 give wo_no =
		// 'W1' and qty_issued > 0 and job_id = 'J7'.
		StringBuilder where = new StringBuilder();
		where.append("wo_no = '").append(workOrderNo).append("' and qty_issued > 0");
		if (!StringUtils.isNullOrEmpty(wopRef))
			where.append(" and job_id = '").append(wopRef);
		else if (!StringUtils.isNullOrEmpty(pdaRef))
			where.append(" and pda_job_ref = '").append(pdaRef);
		where.append("'");
		
		// Any line of the job with a positive issued quantity blocks deletion. The user sees the
		// StandardJobNoDeleteMaterials text and false is returned; a count of zero returns true.
		int rowCount = DatabaseAccess.count("mobile_material_requisition_line", where.toString());
		if (rowCount > 0) {
			String message = String.format(context.getResources().getString(R.string.StandardJobNoDeleteMaterials));	
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();			
			return false;
		}
		return true;
	}	
	
	/**
	 * Copies the standard job's tool/facility template rows into mobile_tool_facility for the work
	 * order. Each row is tagged with pdaRef and its template row number, and planned hours are
	 * scaled by estimatedWorkTime.
	 */
	static boolean insertToolFacilities(final MetrixBaseActivity context,
		    final String stdJobID, final String stdJobContract, final String stdJobRevisionNo,
		    final String workOrderNo, final String pdaWorkOrderNo, final String estimatedWorkTime,
		    final String pdaRef) {

		// estimatedWorkTime must be a whole-number string. A value such as "1.5" or an empty
		// string makes Integer.parseInt throw NumberFormatException before anything is read or
		// written.
		int improvingFactor	= Integer.parseInt(estimatedWorkTime);
		
		StringBuilder where = new StringBuilder();
		where.append("std_job_id = '").append(stdJobID).append("' and ");
		where.append("std_job_contract = '").append(stdJobContract).append("' and ");
		where.append("std_job_revision = '").append(stdJobRevisionNo).append("'");		
		// These template rows drive the loop below: one new mobile_tool_facility row per template
		// row, all written in a single batch.
		ArrayList<Hashtable<String,String>> results = DatabaseAccess.queryRowsWhere("standard_job_tool_facility", 
				new String[]{ "tool_facility_row_no",
						"contract",
					    "tool_facility_id",
					    "tool_facility_type",
					    "org_code",
					    "qty",
					    "planned_hour" }, 
				where.toString());
		
		SyncKey syncKey = SyncKey.create("work_order", "wo_no");
		ArrayList<ColumnExpression> columnExpressions = new ArrayList<ColumnExpression>();
		String lastSequence = null;
		int pdaRowNoCount = -1; // nonsense value. Just for start.

	    // New rows continue the work order's pda_row_no sequence. If the existing maximum is 4,
	    // the first inserted row gets 5 and the next gets 6; with no rows yet, numbering starts at
	    // 1. The real wo_no is preferred, and pda_wo_no is used only when wo_no is empty.
	    if (!StringUtils.isNullOrEmpty(workOrderNo)) {
	      	lastSequence =  DatabaseAccess.queryValue("mobile_tool_facility", 
	      			"max(pda_row_no)", "wo_no = '" + workOrderNo + "'");

	      	if (!StringUtils.isNullOrEmpty(lastSequence))
		        pdaRowNoCount = Integer.parseInt(lastSequence) + 1;
				else 
		        pdaRowNoCount = 1;
	      
			} else if (!StringUtils.isNullOrEmpty(pdaWorkOrderNo)) {
			lastSequence =  DatabaseAccess.queryValue("mobile_tool_facility", 
	      			"max(pda_row_no)", "pda_wo_no = '" + pdaWorkOrderNo + "'");

	      	if (!StringUtils.isNullOrEmpty(lastSequence))
		        pdaRowNoCount = Integer.parseInt(lastSequence) + 1;
	      	else 
		        pdaRowNoCount = 1;
	      
		}

	    boolean success = true;

		if (results!=null && results.size()>0) {
			for (Hashtable<String,String> ht : results) {

				ColumnExpression columnExpression = new ColumnExpression("mobile_tool_facility", OperationType.INSERT);

				// pda_wo_no is written only when wo_no starts with N and a PDA number is supplied,
				// while wo_no itself is always written. workOrderNo must be non-null at this point
				// because startsWith is called on it.
				if (workOrderNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWorkOrderNo))
			        columnExpression.values.add(new ColumnValue("pda_wo_no", pdaWorkOrderNo));

			    columnExpression.values.add(new ColumnValue("wo_no", workOrderNo));

			    columnExpression.values.add(new ColumnValue("pda_row_no", pdaRowNoCount));

			    // std_job_row_no keeps the template's row number, which links each new line back
			    // to its standard job row.
			    String stdJobRowNo = ht.get("tool_facility_row_no");
				columnExpression.values.add(new ColumnValue("contract", ht.get("contract")));
				columnExpression.values.add(new ColumnValue("tool_facility_id", ht.get("tool_facility_id")));
				columnExpression.values.add(new ColumnValue("tool_facility_type", ht.get("tool_facility_type")));
				//Get type description from connect_tools_facilities
				String typeDesc = DatabaseAccess.queryValue("connect_tools_facilities", "tool_facility_type_desc", 
						"tool_facility_id = '" + ht.get("tool_facility_id") 
						+ "' and contract = '" + ht.get("contract")
						+ "' and org_code = '" + ht.get("org_code") + "'");
			    // When connect_tools_facilities holds no description for this tool, contract and
			    // org code, a single space is stored instead of leaving type_desc unset.
			    if (!StringUtils.isNullOrEmpty(typeDesc))
					columnExpression.values.add(new ColumnValue("type_desc", typeDesc));
			    else
			    	columnExpression.values.add(new ColumnValue("type_desc", " "));
			    columnExpression.values.add(new ColumnValue("qty", ht.get("qty")));
				// A template row without planned_hour counts as one hour before scaling. With
				// estimatedWorkTime 3, a planned_hour of 2.5 gives 7.5 and an empty planned_hour
				// gives 3.
				double plannedHours = 1;
				String tempPlannedHours = ht.get("planned_hour");
				if (!StringUtils.isNullOrEmpty(tempPlannedHours))
					plannedHours = Double.parseDouble(tempPlannedHours);

				columnExpression.values.add(new ColumnValue("planned_hour", plannedHours * improvingFactor));
			    columnExpression.values.add(new ColumnValue("pda_job_ref", pdaRef));
			    columnExpression.values.add(new ColumnValue("std_job_row_no", stdJobRowNo));
				columnExpressions.add(columnExpression);

				// The counter advances once per template row, so every line in the batch gets its
				// own consecutive number.
				pdaRowNoCount++;
			}
			// The update runs only when template rows exist. With none, the method returns true
			// and writes nothing.
			success = UpdateManager.update(columnExpressions, true, syncKey, "Tools and Facilities", context);
		}
		return success;
	}		
	
	
	/**
	 * @return true if all required materials belonging to the standard job were successfully inserted into the database 
	 */
	static boolean insertMaterialLines(final MetrixBaseActivity context,
			final String stdJobID, final String stdJobContract, final String stdJobRevisionNo,
			final String workOrderNo, final String pdaWorkOrderNo,
			final String signature,
			final String estimatedWorkTime, final String pdaRef) {
		
		// The same integer precondition applies: a non-integer estimatedWorkTime throws before any
		// material line is built.
		int improvingFactor	= Integer.parseInt(estimatedWorkTime);

		StringBuilder where = new StringBuilder();
		where.append("std_job_id = '").append(stdJobID).append("' and ");
		where.append("std_job_contract = '").append(stdJobContract).append("' and ");
		where.append("std_job_revision = '").append(stdJobRevisionNo).append("'");
		// Each spare row of the standard job becomes one requisition line, and all of them are
		// submitted in one batch.
		ArrayList<Hashtable<String, String>> results = DatabaseAccess.queryRowsWhere("standard_job_spare",
				new String[] { "std_job_spare_seq", "contract", "qty_to_invoice", 
								"part_no", "catalog_no", "craft_line_no", "condition_code", 
								"part_ownership", "owner", "plan_line_no", "cost" },
				where.toString());

		SyncKey syncKey = SyncKey.create("work_order", "wo_no");
		ArrayList<ColumnExpression> columnExpressions = new ArrayList<ColumnExpression>();
		String lastSequence = null;
		int pdaRowNoCount = -1; // nonsense value. Just for start.
		
	    // Material lines are numbered by pda_line_item_no, continuing from the current maximum for
	    // the work order, or for the PDA work order when wo_no is empty, and starting at 1 when
	    // none exist.
	    if (!StringUtils.isNullOrEmpty(workOrderNo)) {
	      	lastSequence =  DatabaseAccess.queryValue("mobile_material_requisition_line", 
	      			"max(pda_line_item_no)", "wo_no = '" + workOrderNo + "'");

	      	if (!StringUtils.isNullOrEmpty(lastSequence))
	      		pdaRowNoCount = Integer.parseInt(lastSequence) + 1;
				else 
					pdaRowNoCount = 1;
	      
			} else if (!StringUtils.isNullOrEmpty(pdaWorkOrderNo)) {
				lastSequence =  DatabaseAccess.queryValue("mobile_material_requisition_line", 
	      			"max(pda_line_item_no)", "pda_wo_no = '" + pdaWorkOrderNo + "'");

	      	if (!StringUtils.isNullOrEmpty(lastSequence))
	      		pdaRowNoCount = Integer.parseInt(lastSequence) + 1;
	      	else 
	      		pdaRowNoCount = 1;
	      
			}

	    boolean success = true;

		if (results!=null && results.size()>0) {
			for (Hashtable<String,String> ht : results) {

				ColumnExpression columnExpression = new ColumnExpression("mobile_material_requisition_line", OperationType.INSERT);

		        // The pda_wo_no rule is the same as for tools: written only when wo_no starts with
		        // N and a PDA number exists, which also needs a non-null workOrderNo.
		        if (workOrderNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWorkOrderNo))
		        	columnExpression.values.add(new ColumnValue("pda_wo_no", pdaWorkOrderNo));
		        columnExpression.values.add(new ColumnValue("wo_no", workOrderNo));

		        columnExpression.values.add(new ColumnValue("pda_line_item_no", pdaRowNoCount));
				columnExpression.values.add(new ColumnValue("part_no", ht.get("part_no")));
				// qty_to_invoice becomes the required quantity, and an empty value defaults to 1.
				// With estimatedWorkTime 2, a row with 3 requires 6 and an empty row requires 2.
				double qtyRequired = 1;
				String strQtyRequired = ht.get("qty_to_invoice");
				if (!StringUtils.isNullOrEmpty(strQtyRequired))
					qtyRequired = Double.parseDouble(strQtyRequired);
				columnExpression.values.add(new ColumnValue("qty_req", qtyRequired * improvingFactor));
				// date_req and cre_date each take the current date, formatted with the pattern
				// stored in the date_time_format preference.
				columnExpression.values.add(new ColumnValue("date_req", Preferences.getCurrentDate(Preferences.getPreference("date_time_format"))));
				columnExpression.values.add(new ColumnValue("cre_date", Preferences.getCurrentDate(Preferences.getPreference("date_time_format"))));
				// New lines start with nothing assigned or issued. deleteWorkOrderJob allows
				// removing the job only while every line's qty_issued stays at 0.
				columnExpression.values.add(new ColumnValue("qty_assigned", 0));

				columnExpression.values.add(new ColumnValue("qty_issued", 0));

				// loca_no, configuration_id and wdr_no get the fixed value "*" and ec_level gets
				// "1"; none of these come from the template row.
				columnExpression.values.add(new ColumnValue("loca_no", "*"));
				columnExpression.values.add(new ColumnValue("condition_code", ht.get("condition_code")));
				columnExpression.values.add(new ColumnValue("owner", ht.get("owner")));
				columnExpression.values.add(new ColumnValue("ownership", ht.get("part_ownership")));
				columnExpression.values.add(new ColumnValue("signature", signature));
				columnExpression.values.add(new ColumnValue("contract", ht.get("contract")));
				columnExpression.values.add(new ColumnValue("catalog_no", ht.get("catalog_no")));
				// catalog_contract repeats the template row's own contract, the same value stored
				// in contract.
				columnExpression.values.add(new ColumnValue("catalog_contract", ht.get("contract")));
				columnExpression.values.add(new ColumnValue("craft_line_no", ht.get("craft_line_no")));
			    columnExpression.values.add(new ColumnValue("ec_level", "1"));
			    columnExpression.values.add(new ColumnValue("configuration_id", "*"));
				columnExpression.values.add(new ColumnValue("wdr_no", "*"));
			    columnExpression.values.add(new ColumnValue("pda_job_ref", pdaRef));
			    // std_job_row_no holds the template's std_job_spare_seq, which links the line back
			    // to its spare row.
			    columnExpression.values.add(new ColumnValue("std_job_row_no", ht.get("std_job_spare_seq"))); 

				columnExpressions.add(columnExpression);
				
				pdaRowNoCount++;
			}
			// All material lines go in one call. With no spare rows nothing is submitted and true
			// is returned.
			success = UpdateManager.update(columnExpressions, true, syncKey, "Mobile_Material_Requisition_Line", context);
		}
		return success;
	}		
	
	
	
	
	/**
	 * @return true if all operations belonging to the standard job were successfully inserted into the database.
	 */
	static boolean insertOperations(final MetrixBaseActivity context,
			final String stdJobID, final String stdJobContract, final String stdJobRevisionNo,
			final String workOrderNo, final String pdaWorkOrderNo,
			final String workOrderStatus,
			final String signId, final String signature, 
			final String estimatedWorkTime, final String dateFrom, final String dateTo, final String PdaRef) {

		// A non-integer estimatedWorkTime throws here, before the roles are read.
		int improvingFactor	= Integer.parseInt(estimatedWorkTime);
		
		StringBuilder where = new StringBuilder();
		where.append("std_job_id = '").append(stdJobID).append("' and ");
		where.append("std_job_contract = '").append(stdJobContract).append("' and ");
		where.append("std_job_revision = '").append(stdJobRevisionNo).append("'");		
		// Each role row of the standard job becomes one operation on the work order.
		ArrayList<Hashtable<String, String>> results = DatabaseAccess.queryRowsWhere("standard_job_role", 
				new String[] { "row_no",
						"contract",
						"plan_line_no", 
						"description", 
						"org_code", 
						"role_code",
						"planned_men", 
						"planned_hours", 
						"catalog_no", 
						"remark" }, 
				where.toString());

		SyncKey syncKey = SyncKey.create("work_order", "wo_no");
		ArrayList<ColumnExpression> columnExpressions = new ArrayList<ColumnExpression>();
		String lastSequence = null;
		int pdaRowNoCount = -1; // nonsense value. Just for start.

		// Operations continue the pda_row_no sequence of mobile_operation, looked up by wo_no
		// first and pda_wo_no second, and start at 1 when the work order has none.
		if (!StringUtils.isNullOrEmpty(workOrderNo)) {
			lastSequence =  DatabaseAccess.queryValue("mobile_operation", 
					"max(pda_row_no)", "wo_no = '" + workOrderNo + "'");

			if (!StringUtils.isNullOrEmpty(lastSequence))
				pdaRowNoCount = Integer.parseInt(lastSequence) + 1;
			else 
				pdaRowNoCount = 1;

		} else if (!StringUtils.isNullOrEmpty(pdaWorkOrderNo)) {
			lastSequence =  DatabaseAccess.queryValue("mobile_operation", 
					"max(pda_row_no)", "pda_wo_no = '" + pdaWorkOrderNo + "'");

			if (!StringUtils.isNullOrEmpty(lastSequence))
				pdaRowNoCount = Integer.parseInt(lastSequence) + 1;
			else 
				pdaRowNoCount = 1;

		}

		boolean success = true;
		
		if (results!=null && results.size()>0) {
			for (Hashtable<String,String> ht : results) {
	
				ColumnExpression columnExpression = new ColumnExpression("mobile_operation", OperationType.INSERT);

			    // The initial objstate depends on the work order. If its operations follow the
			    // work order status, a started order gives Started and any other status gives
			    // Released; otherwise every new operation is New.
			    if (WorkOrderValidator.opsFollowWoStatus(workOrderNo)) {
				    if (workOrderStatus.equals(WorkFlowStates.started)) { 
				        columnExpression.values.add(new ColumnValue("objstate", "Started"));
				    } else 
				    	columnExpression.values.add(new ColumnValue("objstate", "Released"));
				} else 
					columnExpression.values.add(new ColumnValue("objstate", "New"));

				// As with the other inserts, pda_wo_no is set only for wo_no values starting with
				// N when a PDA number is supplied.
				if (workOrderNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWorkOrderNo))
					columnExpression.values.add(new ColumnValue("pda_wo_no", pdaWorkOrderNo));
				columnExpression.values.add(new ColumnValue("wo_no", workOrderNo));

				// One counter feeds pda_row_no, row_no and mobile_plan_line_no, so all three match
				// on each new operation. Example: an existing maximum of 2 gives 3, 3, 3 for the
				// first operation and 4, 4, 4 for the second.
				columnExpression.values.add(new ColumnValue("pda_row_no", pdaRowNoCount));
				columnExpression.values.add(new ColumnValue("row_no", pdaRowNoCount));
				columnExpression.values.add(new ColumnValue("mobile_plan_line_no", pdaRowNoCount));

				columnExpression.values.add(new ColumnValue("contract", ht.get("contract")));

				columnExpression.values.add(new ColumnValue("description", ht.get("description")));

				// sign_id and sign are omitted entirely when empty, rather than stored as empty
				// strings.
				if (!StringUtils.isNullOrEmpty(signId))
					columnExpression.values.add(new ColumnValue("sign_id", signId));
				if (!StringUtils.isNullOrEmpty(signature))
					columnExpression.values.add(new ColumnValue("sign", signature));


				columnExpression.values.add(new ColumnValue("org_code", ht.get("org_code")));
				columnExpression.values.add(new ColumnValue("role_code", ht.get("role_code")));

				columnExpression.values.add(new ColumnValue("plan_men", ht.get("planned_men")));
				// plan_hrs is omitted when planned_hours is empty; there is no default of one hour
				// here. Otherwise it is parsed with NumberUtils.parseNumber and scaled, so "4"
				// with factor 2 gives 8.0.
				String strPlannedHours = ht.get("planned_hours");
				if (!StringUtils.isNullOrEmpty(strPlannedHours))
					columnExpression.values.add(new ColumnValue("plan_hrs", NumberUtils.parseNumber(strPlannedHours).doubleValue() * improvingFactor));
				columnExpression.values.add(new ColumnValue("catalog_no", ht.get("catalog_no")));
				// catalog_contract takes the standard job's contract parameter, not the role row's
				// contract.
				columnExpression.values.add(new ColumnValue("catalog_contract", stdJobContract));

				// The date range is passed through unchanged for every operation of the job.
				columnExpression.values.add(new ColumnValue("date_from", dateFrom));
				columnExpression.values.add(new ColumnValue("date_to", dateTo));
				columnExpression.values.add(new ColumnValue("remark", ht.get("remark")));
				columnExpression.values.add(new ColumnValue("pda_job_ref", PdaRef));
				columnExpression.values.add(new ColumnValue("std_job_row_no", ht.get("row_no"))); 

				columnExpressions.add(columnExpression);
				pdaRowNoCount++;
			}

			// The whole set of operations is submitted in one call. With no role rows, true is
			// returned and nothing is written.
			success = UpdateManager.update(columnExpressions, true, syncKey, "Mobile Work Order Operation", context);
		}
		return success;		
	}
	/**
	 * Deletes a WorkOrderJob row and its corresponding jobLines in the database.
	 */

	public static boolean deleteWorkOrderJob(
			MetrixBaseActivity context,
			final String workOrderNo, 
			final String pdaRef,
			final String wopRef,
			boolean deleteJobAndLines) {

		// The work order type comes from the shared AppState.SettingsValues map, not from a
		// parameter, and the cast expects a WorkOrderType stored under work_order_type.
		WorkOrderType wpoType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
		boolean success = false;
		// deleteJobAndLines true runs the blocking checks and later deletes the lines. False
		// detaches the lines and removes only the job row.
		if (deleteJobAndLines) {
			if (wpoType == WorkOrderType.Separate) {
				// A job reference is required. With neither reference doesContinue stays false,
				// and the combined check below returns false without any toast.
				boolean doesContinue = !StringUtils.isNullOrEmpty(pdaRef) || !StringUtils.isNullOrEmpty(wopRef);
				if (doesContinue) {
					// The subquery selects the operations of this job, so the filter counts time
					// reports booked against any of them.
					StringBuilder where = new StringBuilder();
					where.append("wo_no = '").append(workOrderNo).append("' and operation_no in ");
					where.append("(select operation_no from mobile_operation mo where mo.wo_no = '").append(workOrderNo);
					if (!StringUtils.isNullOrEmpty(wopRef))
						where.append("' and mo.job_id = '").append(wopRef);
					else if (!StringUtils.isNullOrEmpty(pdaRef))
						where.append("' and mo.pda_job_ref = '").append(pdaRef);
					where.append("')");
					// A single time report on any of the job's operations blocks deletion with the
					// StandardJobNoDeleteOperations1 text.
					int rowCount = DatabaseAccess.count("mobile_time_report", where.toString());
					if (rowCount > 0) {
						String message = String.format(context.getResources().getString(R.string.StandardJobNoDeleteOperations1));	
						Toast.makeText(context, message, Toast.LENGTH_LONG).show();			
						doesContinue = false;
				} else if(WorkOrderValidator.opsFollowWoStatus(workOrderNo)
						&& WorkOrderUtils.getObjState(WorkOrderType.Separate).equals(WorkFlowStates.started)) {
							// When operations follow the work order status and the separate work
							// order is started, deletion is blocked with the same text used for
							// progressed operations.
							String message = String.format(context.getResources().getString(R.string.StandardJobNoDeleteOperations2));	
							Toast.makeText(context, message, Toast.LENGTH_LONG).show();			
							doesContinue = false;
					} else {
						where.setLength(0);
						where.append("wo_no = '").append(workOrderNo).append("' and objstate not in");
						where.append(" ('New', 'Released', 'Cancelled')");

						if (!StringUtils.isNullOrEmpty(wopRef))
							where.append(" and job_id = '").append(wopRef);
						else if (!StringUtils.isNullOrEmpty(pdaRef))
							where.append(" and pda_job_ref = '").append(pdaRef);
						where.append("'");
						// Any operation of the job whose objstate is outside New, Released and
						// Cancelled counts as progressed and blocks deletion.
						rowCount = DatabaseAccess.count("mobile_operation", where.toString());
						if (rowCount > 0) {
							String message = String.format(context.getResources().getString(R.string.StandardJobNoDeleteOperations2));	
							Toast.makeText(context, message, Toast.LENGTH_LONG).show();			
							doesContinue = false;
						}
					}
				}

				// Because || short-circuits, checkNoIssuedMaterials runs only when the operation
				// checks passed, so at most one of these toasts appears.
				if (!doesContinue || !checkNoIssuedMaterials(context, workOrderNo, pdaRef, wopRef)) 
					return false;

					boolean doesHaveActualHrs = false;
					// This check repeats the reference test, although the early return above
					// already guarantees a reference at this point.
					if (!StringUtils.isNullOrEmpty(pdaRef) || !StringUtils.isNullOrEmpty(wopRef)) {
						StringBuilder where = new StringBuilder();
						where.append("wo_no = '").append(workOrderNo).append("' and ");
						where.append("reported_hour > 0");
					if (!StringUtils.isNullOrEmpty(wopRef))
						where.append(" and job_id = '").append(wopRef);
					else if (!StringUtils.isNullOrEmpty(pdaRef))
						where.append(" and pda_job_ref = '").append(pdaRef);
					where.append("'");
					// Tool or facility lines with reported_hour above zero block deletion with the
					// StandardJobNoDeleteToolFacility text.
					int rowCount = DatabaseAccess.count("mobile_tool_facility", where.toString());
					if (rowCount > 0) {
							String message = String.format(context.getResources().getString(R.string.StandardJobNoDeleteToolFacility));	
							Toast.makeText(context, message, Toast.LENGTH_LONG).show();			
							doesHaveActualHrs = true;
						}
					} 				
	
					if (doesHaveActualHrs) {
						return false;
					}							

			} else if (wpoType == WorkOrderType.Route) {

				// Route work orders are checked only for issued materials. With no job reference
				// this also returns false without a toast.
				if(!checkNoIssuedMaterials(context, workOrderNo, pdaRef, wopRef)) {
					return false;
				}

			}
			
		} else {
			// The lines stay in place but lose their job reference. The method carries on whatever
			// unlinkJobLines returns, and the job row is removed below either way.
			unlinkJobLines(context, workOrderNo, wpoType, pdaRef, wopRef);

		}
		
		//Look up the work order job row
		StringBuilder where = new StringBuilder();
		where.append("wo_no = '").append(workOrderNo);
		
		// This filter uses the same wopRef-over-pdaRef rule as the line tables, so the job row and
		// its lines are matched by the same reference.
		if (!StringUtils.isNullOrEmpty(wopRef))
			where.append("' and job_id = '").append(wopRef);
		else if (!StringUtils.isNullOrEmpty(pdaRef))
			where.append("' and pda_job_ref = '").append(pdaRef);
		where.append("'");

		// The job row's id and standard job keys are read so that they can be sent with the update
		// and delete below.
		Hashtable<String, String> workOrderJobInfo = DatabaseAccess.queryHashtable("mobile_work_order_job", 
				new String[] { "metrix_row_id", "is_synched",
					"std_job_id", 
					"std_job_contract",
					"std_job_revision"}, 
				where.toString());

		// With no job row there is nothing to remove, and this counts as success. In that case no
		// lines are deleted either, even when deleteJobAndLines is true.
		if (workOrderJobInfo == null) {
			success = true;
		} else { 
			if (deleteJobAndLines) {
				if (wpoType == WorkOrderType.Separate) {
					// Operations go first. Materials are deleted only if that succeeded, and
					// tool/facility lines only if both did, so a failure leaves the later tables
					// untouched. None of these results decide the return value.
					if (deleteOperationLines(context, workOrderNo, pdaRef, wopRef)
							&& deleteMaterialLines(context, workOrderNo, pdaRef, wopRef)) {
						deleteToolFacilityLines(context, workOrderNo, pdaRef, wopRef);
					}

				} else if (wpoType == WorkOrderType.Route) {
					// Route work orders hold only material lines for the job, so nothing else is
					// deleted here.
					deleteMaterialLines(context, workOrderNo, pdaRef, wopRef);
				}
			}
	
			//DELETE WORK_ORDER_JOB
			where.setLength(0);
			where.append("wo_no = '").append(workOrderNo);
			
			if (!StringUtils.isNullOrEmpty(wopRef))
				where.append("' and job_id = '").append(wopRef);
			else if (!StringUtils.isNullOrEmpty(pdaRef))
				where.append("' and pda_job_ref = '").append(pdaRef);
			where.append("'");
			
			SyncKey syncKey = SyncKey.create("work_order", "wo_no");
			
			ArrayList<ColumnExpression> columnExpressions = new ArrayList<ColumnExpression>();
			
			// Before the DELETE, an UPDATE on the same row carries the job's keys together with a
			// __handler_method value. That value is DeleteWorkOrderJob or DeleteWorkOrderJobOnly,
			// depending on deleteJobAndLines.
			ColumnExpression columnExpressionDeleteRecord = new ColumnExpression("mobile_work_order_job", OperationType.UPDATE, where.toString());
			columnExpressionDeleteRecord.values.add(new ColumnValue("metrix_row_id", workOrderJobInfo.get("metrix_row_id")));
			columnExpressionDeleteRecord.values.add(new ColumnValue("wo_no", workOrderNo));
			columnExpressionDeleteRecord.values.add(new ColumnValue("job_id", wopRef));
			columnExpressionDeleteRecord.values.add(new ColumnValue("pda_job_ref", pdaRef));
			columnExpressionDeleteRecord.values.add(new ColumnValue("std_job_id", workOrderJobInfo.get("std_job_id")));
			
			columnExpressionDeleteRecord.values.add(new ColumnValue("std_job_contract", workOrderJobInfo.get("std_job_contract")));
			columnExpressionDeleteRecord.values.add(new ColumnValue("std_job_revision", workOrderJobInfo.get("std_job_revision")));
	
			if (deleteJobAndLines)
				columnExpressionDeleteRecord.values.add(new ColumnValue("__handler_method", "ManageMobileWorkOrderJobs.DeleteWorkOrderJob"));
			else
				columnExpressionDeleteRecord.values.add(new ColumnValue("__handler_method", "ManageMobileWorkOrderJobs.DeleteWorkOrderJobOnly"));
			
			columnExpressions.add(columnExpressionDeleteRecord);
			
			// The outcome of this UPDATE is not stored. Only the DELETE below sets success.
			UpdateManager.update(columnExpressions, true, syncKey, "Mobile Work Order Job", context);
	
			// The DELETE reuses the same filter and row id. The list is cleared first, so the
			// UPDATE is not sent a second time.
			columnExpressionDeleteRecord = new ColumnExpression("mobile_work_order_job", OperationType.DELETE, where.toString());
			columnExpressionDeleteRecord.values.add(new ColumnValue("metrix_row_id", workOrderJobInfo.get("metrix_row_id")));
			columnExpressions.clear();
			columnExpressions.add(columnExpressionDeleteRecord);
			
			success = UpdateManager.update(columnExpressions, false, syncKey, "Mobile Work Order Job", context);
		}

		return success;
	}
	
	/**
	 * @return the first role code of the standard job that differs from one of the employee's default travel roles, or null
	 */
	public static String getOtherTravelRole (final String workOrderNo,
			final WorkOrderType workOrderType,
			final String empNo,
			final String stdJobID, final String stdJobContract, final String stdJobRevisionNo) {
		// The company is resolved the same way as in getOtherOrgContract. Other work order types
		// leave it null, and the method returns null.
		String compKey = null;
		if(workOrderType == WorkOrderType.Separate) {
			compKey = DatabaseAccess.queryValue("mobile_separate_work_order", 
					"company", "wo_no='" + workOrderNo + "'");			
		} else if (workOrderType == WorkOrderType.Route) {
			compKey = DatabaseAccess.queryValue("mobile_route_work_order", 
					"company", "wo_no='" + workOrderNo + "'");
		}
		if(!StringUtils.isNullOrEmpty(compKey)) {
			// Only the employee's roles flagged as default travel codes in this company take part
			// in the comparison.
			StringBuilder where = new StringBuilder();
			where.append("company = '").append(compKey).append("' and ");
			where.append("emp_no = '").append(empNo).append("' and ");
			where.append("default_travel_code = 'YES'");
	
			ArrayList<Hashtable<String, String>> results = DatabaseAccess.queryRowsWhere("employee_role", 
					new String[] { "role_code"}, 
					where.toString());
			
			// The standard job's roles are read only when the employee has at least one default
			// travel role; otherwise the method returns null.
			if (results!=null && results.size()!=0) {
				where.setLength(0);
				where.append("std_job_id = '").append(stdJobID).append("' and ");
				where.append("std_job_contract = '").append(stdJobContract).append("' and ");
				where.append("std_job_revision = '").append(stdJobRevisionNo).append("'");		
				ArrayList<Hashtable<String,String>> results2 = DatabaseAccess.queryRowsWhere("standard_job_role", 
						new String[]{ "role_code"}, where.toString());
			
				if (results2!=null && results2.size()!=0) {
					// Each non-empty job role is compared with the employee's non-empty travel
					// roles in order, and it is returned as soon as any one of them differs.
					// Example: employee roles A and B with job role B return B, because A differs.
					// A single employee role B with job role B returns null.
					for (Hashtable<String,String> ht2 : results2) {
						String newRole = ht2.get("role_code");
						if(!StringUtils.isNullOrEmpty(newRole)) {
							for (Hashtable<String,String> ht : results) {
								String empRole = ht.get("role_code");
								if(!StringUtils.isNullOrEmpty(empRole)) {
									if(!empRole.equals(newRole)) {
										return newRole;
									}
								}
							}
						}
					}
				}
			}
		}		
		return null;
	}

	

	private static boolean deleteOperationLines(MetrixBaseActivity context,final String workOrderNo, final String PdaRef, final String wopRef) {
		// Deletes every operation matched by the job filter. It is called from deleteWorkOrderJob
		// only for separate work orders.
		SyncKey syncKey = SyncKey.create("work_order", "wo_no");
		
		ArrayList<ColumnExpression> columnExpressions = new ArrayList<ColumnExpression>();
		
		// As elsewhere, job_id wins over PdaRef, and with both empty every operation of the work
		// order matches.
		StringBuilder where = new StringBuilder();
		where.append("wo_no = '").append(workOrderNo);
		if (!StringUtils.isNullOrEmpty(wopRef))
			where.append("' and job_id = '").append(wopRef);
		else if (!StringUtils.isNullOrEmpty(PdaRef))
			where.append("' and pda_job_ref = '").append(PdaRef);
		where.append("'");
		
		ArrayList<Hashtable<String, String>> operationValues = DatabaseAccess.queryRowsWhere("mobile_operation", 
				new String[] { "metrix_row_id"},
				where.toString());

		// Each operation gets its own DELETE keyed by metrix_row_id, and all of them go in one
		// call. When no rows match, the method returns true.
		if (operationValues!=null && operationValues.size()!=0) {
			for (Hashtable<String,String> ht : operationValues) {
				ColumnExpression columnExpressionDeleteOperation = new ColumnExpression("mobile_operation", OperationType.DELETE);
				columnExpressionDeleteOperation.values.add(new ColumnValue("metrix_row_id", ht.get("metrix_row_id")));
				columnExpressionDeleteOperation.format = "metrix_row_id = " + ht.get("metrix_row_id");
				columnExpressions.add(columnExpressionDeleteOperation);
			}
			return UpdateManager.update(columnExpressions, false, syncKey, "Mobile Operation", context);
		}
		return true;
	}

	/**
	 * @return the first org code of the standard job roles that differs from the employee's org code, or null
	 */
	public static String getOtherOrgCode(final String workOrderNo,
			final WorkOrderType workOrderType,
			final String empNo,
			final String stdJobID, final String stdJobContract, final String stdJobRevisionNo) {
		
		// The company key is looked up per work order type. Without one, the method returns null.
		String compKey = null;
		if(workOrderType == WorkOrderType.Separate) {
			compKey = DatabaseAccess.queryValue("mobile_separate_work_order", 
					"company", "wo_no='" + workOrderNo + "'");			
		} else if (workOrderType == WorkOrderType.Route) {
			compKey = DatabaseAccess.queryValue("mobile_route_work_order", 
					"company", "wo_no='" + workOrderNo + "'");
		}
		
		if(!StringUtils.isNullOrEmpty(compKey)) {
			// The employee's org code for that company may be null when no employee row matches.
			// Any non-empty role org code then counts as different.
			String empOrgCodeValue = DatabaseAccess.queryValue("maint_employee", 
					"org_code", "emp_no = '" + empNo + "' and company ='" + compKey + "'");
			
			StringBuilder where = new StringBuilder();
			where.append("std_job_id = '").append(stdJobID).append("' and ");
			where.append("std_job_contract = '").append(stdJobContract).append("' and ");
			where.append("std_job_revision = '").append(stdJobRevisionNo).append("'");		
			ArrayList<Hashtable<String,String>> results = DatabaseAccess.queryRowsWhere("standard_job_role", 
					new String[]{ "org_code"}, where.toString());
			
			if (results!=null && results.size()!=0) {
				// The first non-empty role org code that differs is returned. Example: employee
				// org M1 and role org codes M1, M2 return M2; role org codes all M1 return null.
				for (Hashtable<String,String> ht : results) {
					String newOrgCode = ht.get("org_code");
					if(!StringUtils.isNullOrEmpty(newOrgCode)) {
						if(!newOrgCode.equals(empOrgCodeValue)) {
							return newOrgCode;
						}
					}
				}
			}
		}		
		return null;
	}		


	private static boolean deleteMaterialLines(MetrixBaseActivity context,final String workOrderNo, final String PdaRef, final String wopRef) {
		// Deletes the job's material requisition lines. Callers have already used
		// checkNoIssuedMaterials to make sure none of them has a positive issued quantity.
		SyncKey syncKey = SyncKey.create("work_order", "wo_no");
		
		ArrayList<ColumnExpression> columnExpressions = new ArrayList<ColumnExpression>();
		
		StringBuilder where = new StringBuilder();
		where.append("wo_no = '").append(workOrderNo);
				
		if (!StringUtils.isNullOrEmpty(wopRef))
			where.append("' and job_id = '").append(wopRef);
		else if (!StringUtils.isNullOrEmpty(PdaRef))
			where.append("' and pda_job_ref = '").append(PdaRef);
		where.append("'");
				
		ArrayList<Hashtable<String, String>> materialValues = DatabaseAccess.queryRowsWhere("mobile_material_requisition_line", 
				new String[] { "metrix_row_id"},
				where.toString());

		// One DELETE per material line, keyed by metrix_row_id, is submitted in a single batch.
		// When nothing matches, the method returns true.
		if (materialValues!=null && materialValues.size()!=0) {
			for (Hashtable<String,String> ht : materialValues) {
				ColumnExpression columnExpressionDeleteMaterial = new ColumnExpression("mobile_material_requisition_line", OperationType.DELETE);
				columnExpressionDeleteMaterial.values.add(new ColumnValue("metrix_row_id", ht.get("metrix_row_id")));
				columnExpressionDeleteMaterial.format = "metrix_row_id = " + ht.get("metrix_row_id");
				columnExpressions.add(columnExpressionDeleteMaterial);
			}
			return UpdateManager.update(columnExpressions, false, syncKey, "Mobile_Material_Requisition_Line", context);
		} 
		return true;
	}

	

	private static boolean deleteToolFacilityLines(MetrixBaseActivity context,final String workOrderNo, final String PdaRef, final String wopRef) {
		// Deletes the job's tool/facility lines. It runs only after the operation and material
		// deletes have both succeeded.
		SyncKey syncKey = SyncKey.create("work_order", "wo_no");
		
		ArrayList<ColumnExpression> columnExpressions = new ArrayList<ColumnExpression>();
		
		StringBuilder where = new StringBuilder();
		where.append("wo_no = '").append(workOrderNo);
				
		if (!StringUtils.isNullOrEmpty(wopRef))
			where.append("' and job_id = '").append(wopRef);
		else if (!StringUtils.isNullOrEmpty(PdaRef))
			where.append("' and pda_job_ref = '").append(PdaRef);
		where.append("'");
				
		ArrayList<Hashtable<String, String>> toolFacilValues = DatabaseAccess.queryRowsWhere("mobile_tool_facility", 
				new String[] { "metrix_row_id"},
				where.toString());

		// One DELETE per tool/facility line, keyed by metrix_row_id, is submitted in a single
		// batch. An empty result returns true.
		if (toolFacilValues!=null && toolFacilValues.size()!=0) {
			for (Hashtable<String,String> ht : toolFacilValues) {
				ColumnExpression columnExpressionDeleteToolFacil = new ColumnExpression("mobile_tool_facility", OperationType.DELETE);
				columnExpressionDeleteToolFacil.values.add(new ColumnValue("metrix_row_id", ht.get("metrix_row_id")));
				columnExpressionDeleteToolFacil.format = "metrix_row_id = " + ht.get("metrix_row_id");
				columnExpressions.add(columnExpressionDeleteToolFacil);
			}
			return UpdateManager.update(columnExpressions, false, syncKey, "Tools and Facilities", context);
		} 
		return true;
	}	
}
