/*
 * Decides which surveys apply to a work order, route action or equipment object in a given mobile
 * workflow, turns those surveys into an ordered list of question items, restores earlier answers,
 * and writes new answers to the local database. The static intent builders run
 * findMatchingSurveyIds and, when at least one survey matches, pack the ids and context into an
 * argument bundle. The constructor unpacks that bundle, reads the user's company and employee
 * number, then calls initialize. initViews builds the items and calls loadAnswerSets;
 * onSetupComplete uses those answer set numbers to rebuild the answers map; restoreState turns
 * answers into inserts numbered by the descending negative counter nextAnswerId.
 */
package com.draterio.mworkorder.survey;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration$Enum;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.mmaint.WorkOrderAction;
import com.draterio.mworkorder.mmaint.WorkOrderType;
import com.draterio.mworkorder.mmaint.WorkOrderUtils;
import com.draterio.mworkorder.mmaint.WorkFlowStates;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.draterio.mworkorder.DateRangeUtils;
import com.dorravo.architecture.activities.MetrixBaseActivity;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.constants.OperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Survey page driven by the argument bundle built in the static factories; the workflow and
 * alternativesLimit fields are static, so they hold the values of the most recently constructed
 * runner.
 */
final public class SurveyRunner extends SurveyPageBase {
	/**
	 * Read by the constructor from the metrix_app_params row named
	 * SURVEY_ANSWER_ALTERNATIVES_LIMIT; static, so every runner shares the last value read.
	 */
	static String alternativesLimit;
	private MetrixBaseActivity context;
	/**
	 * Survey ids from the argument bundle; their order drives the loops in initViews,
	 * loadAnswerSets and loadLatestAnswer.
	 */
	private String[] surveyIds;
	/**
	 * Maps survey id to the highest stored answer_set as an Integer; surveys with no stored
	 * answers have no entry, and addAnswerFields adds one to this number for new rows.
	 */
	private HashMap answerSets;
	/**
	 * Maps survey id to the SurveyAnswerRecord built in initViews; onSetupComplete flips its
	 * visible flag depending on whether earlier answers exist.
	 */
	private HashMap surveysById;
	private Bundle arguments;
	private String woNo;
	private String pdaWoNo;
	private String roundActionSeq;
	private String mchCode;
	private String mchCodeContract;
	/**
	 * Static, so each constructor overwrites the workflow seen by every instance.
	 */
	private static SurveyMobileWorkFlowEnumeration$Enum workflow;
	private String companyId;
	private String empNo;
	/**
	 * The three override values are read only when a picture answer is saved for a work order
	 * whose number starts with N and whose work order type is neither Separate nor Route; they are
	 * assigned by other code.
	 */
	public static String overrideWoState = null;
	public static String overrideMchCode = null;
	public static String overridePdaWoNo = null;
	/**
	 * Temporary answer ids count downward from below the lowest negative answer_id already stored;
	 * restoreState seeds it and every inserted answer row takes the current value and then
	 * decrements it.
	 */
	private int nextAnswerId = -1;
	
	/**
	 * Returns null when the application grant is missing or no survey matches, so callers must
	 * test the result before starting it.
	 */
	public static Intent createIntent(Activity sourceActivity, String woNo, SurveyMobileWorkFlowEnumeration$Enum workflow) {
		// perform authorization checks
		Intent intent = null;
		// This grant check gates the survey lookup, so without the grant no database query is made
		// and null is returned.
		boolean appAccessGranted = MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.employeesurveymobileclient.EmployeeSurveyMobileClient");
		
		if (appAccessGranted) {
			// now check if we need to display survey at all
			ArrayList allMatchingIds = findMatchingSurveyIds(woNo, workflow, null, null, null, null);
			// findMatchingSurveyIds returns null when the workflow has no detail rows and an empty
			// list when rows exist but none match; both leave the intent null.
			if (allMatchingIds != null && allMatchingIds.size() > 0) {
				intent = ActivityNavigator.createIntent(sourceActivity, IfsSurveyActivity.class);
				Bundle args = new Bundle();
				args.putString("IFS_SURVEY_WO_NO", woNo);
				// The ids keep the order in which detail rows matched, which is the order
				// initViews later reads the surveys in.
				args.putStringArray("IFS_SURVEY_SURVEY_LIST", (String[]) allMatchingIds.toArray(new String[allMatchingIds.size()]));
				args.putSerializable("IFS_SURVEY_WORKFLOW", workflow);
				// The arguments are nested under SurveyHost.EXTRA_ARGUMENTS; the constructor reads
				// the same keys back from this bundle.
				intent.putExtra(SurveyHost.EXTRA_ARGUMENTS, args);
			}
		}
		
		return intent;
	}
	
	/**
	 * Maps a work order action to its survey workflow, builds the intent through createIntent and
	 * adds the action to the same argument bundle so restoreState can hand it back. Actions
	 * without a case leave the workflow null and yield null.
	 */
	public static Intent createIntentForAction(Activity sourceActivity, String woNo, WorkOrderAction action) { 
		SurveyMobileWorkFlowEnumeration$Enum workflow = null;
		
		switch (action) {
		case Accept:
			workflow = SurveyMobileWorkFlowEnumeration.ACCEPT;
			break;
		case OnRoute:
			workflow = SurveyMobileWorkFlowEnumeration.ON_ROUTE;
			break;
		case OnSite:
			workflow = SurveyMobileWorkFlowEnumeration.ON_SITE;
			break;
		case Reject:
			workflow = SurveyMobileWorkFlowEnumeration.REJECT;
			break;
		case OnHold:
			workflow = SurveyMobileWorkFlowEnumeration.ON_HOLD;
			break;
		case Suspend:
			workflow = SurveyMobileWorkFlowEnumeration.SUSPEND;
			break;
		case RouteAction:
			workflow = SurveyMobileWorkFlowEnumeration.ROUTE_ACTION;
			break;
		case RouteActionComplete:
			workflow = SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_COMPLETE;
			break;
		case RouteActionNotComplete:
			workflow = SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_NOT_COMPLETE;
			break;
		}
		
		// A null workflow means the action has no survey workflow, so no lookup is made.
		if (workflow != null) {
			Intent intent = createIntent(sourceActivity, woNo, workflow); 
			if (intent != null) {
				// The action is added to the argument bundle read back from the intent, next to
				// the keys written by createIntent.
				Bundle args = intent.getBundleExtra(SurveyHost.EXTRA_ARGUMENTS);
				args.putSerializable("IFS_SURVEY_ACTION", action);
				return intent;
			}				
		}
		
		return null;
	}

	// overload including parameters for object survey workflows
	public static Intent createIntentWithContract(Activity sourceActivity, String woNo, String roundActionSeq, 
									String mchCode, String mchCodeContract, 
									com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration$Enum workflow) {
		// perform authorization checks
		Intent intent = null;
		// Same gate as createIntent; this variant also passes the round action sequence and object
		// code and contract to the matcher and stores them in the bundle so answers can be
		// filtered and saved per route action or object.
		boolean appAccessGranted = MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.employeesurveymobileclient.EmployeeSurveyMobileClient");
		
		if (appAccessGranted) {
			// now check if we need to display survey at all
			ArrayList allMatchingIds = findMatchingSurveyIds(woNo, workflow, null, roundActionSeq, mchCode, mchCodeContract);
			if (allMatchingIds != null && allMatchingIds.size() > 0) {
				intent = ActivityNavigator.createIntent(sourceActivity, IfsSurveyActivity.class);
				Bundle args = new Bundle();
				args.putString("IFS_SURVEY_WO_NO", woNo);
				args.putString("IFS_SURVEY_ROUND_ACTION_SEQ", roundActionSeq);
				args.putString("IFS_SURVEY_MCH_CODE", mchCode);
				args.putString("IFS_SURVEY_MCH_CODE_CONTRACT", mchCodeContract);
				args.putStringArray("IFS_SURVEY_SURVEY_LIST", (String[]) allMatchingIds.toArray(new String[allMatchingIds.size()]));
				args.putSerializable("IFS_SURVEY_WORKFLOW", workflow);
				intent.putExtra(SurveyHost.EXTRA_ARGUMENTS, args);
			}
		}
		
		return intent;
	}	
	
	/**
	 * Prefix match on everything before the last percent sign. Pattern "PUMP%" gives index 4 and
	 * prefix "PUMP": value "PUMP-12" matches, value "PU" is too short and fails. Text after the
	 * last percent is ignored, so "A%B" only compares "A". A null pattern or value, a pattern
	 * without percent, and a pattern starting with percent such as "%" all return false.
	 */
	private static boolean matchesPattern(String value, String pattern) {
		boolean result = false;
		
		if (pattern != null) {
			int index = pattern.lastIndexOf("%");
			if (index > 0) {
				String pre = pattern.substring(0, index);
				if (value != null && value.length() >= index) {
					result = value.substring(0, index).equals(pre);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * True only when a percent sign appears after the first character, so "%" alone or "%X" are
	 * not treated as wildcards and fall through to exact comparison at the call sites.
	 */
	private static boolean hasWildcard(String value) {
		return (value != null && value.lastIndexOf("%") > 0);
	}
	
	/**
	 * Returns a clause that pins round_action_seq, mch_code and mch_code_contract for the three
	 * route-action workflows, and null for every other workflow so callers can skip appending it.
	 */
	private static String buildRoundActionFilter(SurveyMobileWorkFlowEnumeration$Enum workflowType, String roundActionSeq, String mchCode, String mchCodeContract) {
		String filter = null;
		
		if (SurveyMobileWorkFlowEnumeration.ROUTE_ACTION.equals(workflowType)
				|| SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_COMPLETE.equals(workflowType)
				|| SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_NOT_COMPLETE.equals(workflowType)) {
			
			filter = "round_action_seq = " + DatabaseUtils.sqlEscapeString(roundActionSeq) + " and " +
				"mch_code = " + DatabaseUtils.sqlEscapeString(mchCode) + " and " +
				"mch_code_contract = " + DatabaseUtils.sqlEscapeString(mchCodeContract);
		
		}
		
		return filter;
	}
	
	/**
	 * Reads the survey_mobile_details condition rows for the workflow and returns the survey ids
	 * whose conditions fit the work order, route action or object. A survey can have several
	 * condition rows; it is listed once, as soon as one of its rows matches. For most columns null
	 * means no condition, "%" means any non-empty value, a trailing wildcard means prefix match
	 * and anything else must be equal. The wo map is read only for N-prefixed work orders missing
	 * from mobile_separate_work_order and must then be non-null.
	 */
	public static ArrayList findMatchingSurveyIds(String woNo, SurveyMobileWorkFlowEnumeration$Enum workflow, HashMap wo,
            String roundActionSeq, String mchCode, String mchCodeContract) {
		ArrayList allMatchingIds = new ArrayList();
		Cursor cursor = null;
		String workflowFilter = null;
		String whereClause = null;
		String routeActionWhere = null;
		String workOrderMchCode = null;
		// Not reset per row; since woNo is the same for every row, the answer is the same for each
		// row anyway.
		boolean getFromMobileSeparate = false;
		// Every check below ANDs into this flag; it is reset to true at the start of each row.
		boolean record = true;
		
		try {
			// Route-action workflows widen the filter: ROUTE_ACTION accepts surveys set up for any
			// of the three route-action workflows, while COMPLETE and NOT_COMPLETE each accept
			// their own surveys plus the generic ROUTE_ACTION ones.
			if (SurveyMobileWorkFlowEnumeration.ROUTE_ACTION.equals(workflow)) {
				workflowFilter = "mobile_workflow IN (" + 
					"'" + SurveyMobileWorkFlowEnumeration.ROUTE_ACTION.toString() + "'" + ", " +
					"'" + SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_COMPLETE.toString() + "'" + ", " +
					"'" + SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_NOT_COMPLETE.toString() + "'" +
					")";
							
			} else if (SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_COMPLETE.equals(workflow)) {
				workflowFilter = "mobile_workflow IN (" + 
					"'" + SurveyMobileWorkFlowEnumeration.ROUTE_ACTION.toString() + "'" + ", " +
					"'" + SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_COMPLETE.toString() + "'" +
					")";
							
			} else if (SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_NOT_COMPLETE.equals(workflow)) {
				workflowFilter = "mobile_workflow IN (" + 
					"'" + SurveyMobileWorkFlowEnumeration.ROUTE_ACTION.toString() + "'" + ", " +
					"'" + SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_NOT_COMPLETE.toString() + "'" +
					")";
							
			}
			
			whereClause = workflowFilter;
			// Any other workflow matches its own value exactly, so workflow must be non-null here.
			if (whereClause == null) {
				whereClause = "mobile_workflow = " + DatabaseUtils.sqlEscapeString(workflow.getValue()); 
			}
			// The getString and getInt indexes below follow this column order, from 0 for
			// survey_id to 14 for mch_type; adding or moving a column means renumbering those
			// reads.
			cursor = DatabaseAccess.queryWhere("survey_mobile_details",
					new String[] {"survey_id", "wo_contract", "mch_code",
							"mch_code_contract", "org_code", "work_type_id",
							"priority_id", "customer_no", "line_no",
							"rounddef_id", "pm_no", "pm_revision",
							"contract_id", "company_id", "mch_type"}, 
					whereClause);

			// Returns null rather than an empty list when the workflow has no condition rows; the
			// finally block still closes the cursor.
			if (cursor == null || !cursor.moveToFirst()) return null;
			
			while (!cursor.isAfterLast()) { 			
				
				record = true;
				
				// first extract this survey id since it is reused below many times
				String matrixSurveyId = cursor.getString(0); 
				
				// A survey already accepted through an earlier row is skipped, while an earlier
				// failing row does not stop a later row of the same survey from matching.
				if (allMatchingIds.contains(matrixSurveyId)) {
					// survey is already included; move to next record
					cursor.moveToNext();
					continue;
				}
				
				// Work-order-bound branch: conditions are compared with the separate work order,
				// the route work order and the route action that share this wo_no.
				if (!StringUtils.isEmpty(woNo)) {
					// Build where clauses for wo bound surveys
					String workOrderWhere = "wo_no = " + DatabaseUtils.sqlEscapeString(woNo);
					// The same wo_no clause is used against the route tables so that route work
					// orders can satisfy conditions the separate work order does not.
					String routeWorkOrderWhere = "wo_no = " + DatabaseUtils.sqlEscapeString(woNo);

					// routeActionWhere is only built for route-action workflows; for other
					// workflows it stays null.
					if (workflowFilter != null) {
						routeActionWhere = buildRoundActionFilter(workflow, roundActionSeq, mchCode, mchCodeContract);
					}
						
					// Check if WO no is in mobile_separate_work_order; if it is not, the values are taken from the given map
					if("N".equals(woNo.substring(0,1)) 
									&& DatabaseAccess.count("mobile_separate_work_order", workOrderWhere) == 0) {
						// An N-prefixed work order with no mobile_separate_work_order row takes
						// its contract, company, object, org, work type, priority and customer
						// values from the wo map instead of the table.
						getFromMobileSeparate = true;
                    }
						
					// Contract and company come from columns 1 and 13; the contract check is
					// nested inside the company check, so a row without company_id skips both.
					String contract = cursor.getString(1);
					String companyId = cursor.getString(13);
					if (companyId != null) {
						String separateWoContract;
						String separateWoCompany;
							
						if (getFromMobileSeparate) {
							separateWoContract = (String) wo.get("contract");
							separateWoCompany = (String) wo.get("company");
						} else {
							// retrieve conditions from work order record
							separateWoContract = DatabaseAccess.queryValue("mobile_separate_work_order", "contract", workOrderWhere);
							separateWoCompany = DatabaseAccess.queryValue("mobile_separate_work_order", "company", workOrderWhere);
							// if not found in normal work order, check if we have this in route work order
							if ((separateWoCompany == null || separateWoCompany.equals("")) && routeWorkOrderWhere != null) {
								// When the separate work order has no company, the route work
								// order's company is used instead.
								separateWoCompany = DatabaseAccess.queryValue("mobile_route_work_order", "company", routeWorkOrderWhere);
							}
						}
							
						// if not the same company reject from list
						if (!companyId.equals(separateWoCompany)) {
							// The row is dropped unless its company equals the work order's; a
							// null work order company never equals a non-null company_id.
							cursor.moveToNext();
							continue;
						}
												
						// filter out surveys with non-matching contract
						// skip if survey contract is * because this survey matches all contracts
						if (!contract.equals("*")
								// contract in matrix is derived from wo_contract
								&& !contract.equals(separateWoContract)
						// check if the survey contract matches route action
						&& !contract.equals(DatabaseAccess.queryValue("mobile_route_action", "contract", routeWorkOrderWhere))) {
								// "*" accepts every contract; otherwise the contract must equal
								// either the work order contract or the route action contract.
								// Example: survey contract C1, work order contract C2 and route
								// action contract C1 keeps the row.
								cursor.moveToNext();
								continue;
						} 
					}

					// Check if our conditional workflows have MchCode and use it if present
					String cursorMchCode = cursor.getString(2);
					// Unlike the other columns, "%" in mch_code adds no condition here, just like
					// null.
					if (cursorMchCode != null && !cursorMchCode.equals("%")) {
						if (getFromMobileSeparate) {
							workOrderMchCode = (String) wo.get("mch_code");
						} else {
							workOrderMchCode = DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code", workOrderWhere);
						}
						
						// if has wildcard match pattern, otherwise match exact, skip for % 
						if (hasWildcard(cursorMchCode)) {
							// A wildcard pattern is tried against the work order's object first
							// and then against the route action's object; the row fails only when
							// both miss.
							if (!matchesPattern(workOrderMchCode, cursorMchCode)) {
								if (!matchesPattern(DatabaseAccess.queryValue("mobile_route_action", "mch_code", routeActionWhere), 
										cursorMchCode)) {
									record = false;
								}
							}							
						} else if (!cursorMchCode.equals(workOrderMchCode) 
								// check if the survey mch code is linked with route action
								&& !cursorMchCode.equals(DatabaseAccess.queryValue("mobile_route_action", "mch_code", routeActionWhere))) {
							// Exact match needs the work order's object or the route action's
							// object to equal the survey object code.
							record = false;
						}						
					}

					// Check for mch_type
					String mchType = cursor.getString(14);
					// The object code is loaded here when the mch_code step did not load it; the
					// type check only runs when the work order has an object, so a work order
					// without object passes.
					if (record && mchType != null) {
						if (workOrderMchCode == null) {
							if (getFromMobileSeparate) {
								workOrderMchCode = (String) wo.get("mch_code");
							} else {
								workOrderMchCode = DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code", workOrderWhere);
							}
						}
						
						// check mch_type only if a mch code is known
						if (workOrderMchCode != null) {
							// The type comes from the equipment_object row of the work order's
							// object.
							String equipMchType = DatabaseAccess.queryValue("equipment_object", "mch_type", "mch_code = " + DatabaseUtils.sqlEscapeString(workOrderMchCode));
							
							// A concrete or wildcard type must match the object's type; "%"
							// instead requires only that the object has some type.
							if (!mchType.equals("%")) {
								// if has wildcard match pattern, otherwise match exact, skip for % 
								if (hasWildcard(mchType)) {
									if (!matchesPattern(equipMchType, mchType)) {
										record = false;
									}
								} else if (!mchType.equals(equipMchType))  {
									record = false;
								}
							} else {
								// if mch type is given % it only matches when the object has a mch type
								if (StringUtils.isEmpty(equipMchType)) {
									record = false;
								}
							}
						}
					}
						
					// Check if our conditional workflows have object contract and use it if present
					String mchContract = cursor.getString(3);
					// The object contract must equal the work order's mch_code_contract (from the
					// map or the table) or the route action's; otherwise the row fails.
					if (record && mchContract != null 
							&& !mchContract.equals(getFromMobileSeparate ? (String) wo.get("mch_code_contract") : DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code_contract", workOrderWhere))
								&& !mchContract.equals(DatabaseAccess.queryValue("mobile_route_action", "mch_code_contract", routeActionWhere))) {
						record = false;
					}	
					
					String matrixValue = cursor.getString(4);
					// org_code follows the four-way rule, with the route work order's org_code
					// accepted as an alternative to the separate work order's.
					if (record && matrixValue != null ) {
						String separateOrgCode;
					
						if (getFromMobileSeparate) {
							separateOrgCode = (String) wo.get("org_code");
						} else { 
							separateOrgCode = DatabaseAccess.queryValue("mobile_separate_work_order", "org_code", workOrderWhere);
						}
						
						// % means matches any thing apart from null
						if (!matrixValue.equals("%")) {
							// if has wildcard match pattern, otherwise match exact, skip for % 
							// check also matching route work orders
							if (hasWildcard(matrixValue)) {
								if (!matchesPattern(separateOrgCode, matrixValue) && 
										!matchesPattern(DatabaseAccess.queryValue("mobile_route_work_order", "org_code", routeWorkOrderWhere), 
												matrixValue)) {
									record = false;
								}
							} else if (!matrixValue.equals(separateOrgCode) && 
									// check also matching route work orders
									!matrixValue.equals(DatabaseAccess.queryValue("mobile_route_work_order", "org_code", routeWorkOrderWhere))	)
										{ 
								record = false;
							}
						} else {
							// neither the work order nor the route work order has a value
							if (StringUtils.isEmpty(separateOrgCode) && StringUtils.isEmpty(DatabaseAccess.queryValue("mobile_route_work_order", "org_code", routeWorkOrderWhere))) {
								// Under "%" the row fails only when neither the separate nor the
								// route work order has an org code.
								record = false;
							}
						}
					}
						
					matrixValue = cursor.getString(5);
					// Work type is compared with the separate work order value only; route work
					// orders are not consulted for this column.
					if (record && matrixValue != null) {
						String separateWorkTypeId;
							
						if (getFromMobileSeparate) {
							separateWorkTypeId = (String) wo.get("work_type_id");
						} else {
							separateWorkTypeId = DatabaseAccess.queryValue("mobile_separate_work_order", "work_type_id", workOrderWhere);
						}
						
						// % means matches any thing apart from null
						if (!matrixValue.equals("%")) {
							// if has wildcard match pattern, otherwise match exact, skip for % 
							if (hasWildcard(matrixValue)) {
								if (!matchesPattern(separateWorkTypeId, matrixValue)) {
									record = false;
								}
							} else if (!matrixValue.equals(separateWorkTypeId)) { 
								record = false;
							}							
						} else {
							if (StringUtils.isEmpty(separateWorkTypeId)) {
								record = false;
							}
						}
					}
					
					matrixValue = cursor.getString(6);
					String separatePriorityId;

					// Priority has no wildcard or "%" handling: the stored value must equal the
					// work order's priority exactly.
					if (record && matrixValue != null) {
						if (getFromMobileSeparate) {
							separatePriorityId = (String) wo.get("priority_id");
						} else { 
							separatePriorityId = DatabaseAccess.queryValue("mobile_separate_work_order", "priority_id", workOrderWhere);
						}

						if (!matrixValue.equals(separatePriorityId)) { 
							record = false;
						}						
					}

					matrixValue = cursor.getString(7);
					// Customer number uses the wildcard and exact rules with the route work order
					// as an alternative source.
					if (record && matrixValue != null) {
						String separateCustomerNo;
							
						if (getFromMobileSeparate) {
							separateCustomerNo = (String) wo.get("customer_no");
						} else {
								separateCustomerNo = DatabaseAccess.queryValue("mobile_separate_work_order", "customer_no", workOrderWhere);
						}
						
						// % means matches any thing apart from null
						if (!matrixValue.equals("%")) {
							// if has wildcard match pattern, otherwise match exact, skip for % 
							// check also matching route work orders
							if (hasWildcard(matrixValue)) {
								if (!matchesPattern(separateCustomerNo, matrixValue) &&
										!matchesPattern(DatabaseAccess.queryValue("mobile_route_work_order", "customer_no", routeWorkOrderWhere), matrixValue)) {
									record = false;
								}	
							} else if (!matrixValue.equals(separateCustomerNo) &&
									!matrixValue.equals(DatabaseAccess.queryValue("mobile_route_work_order", "customer_no", routeWorkOrderWhere))) { 
								record = false;
							}							
						} else {
							if (StringUtils.isEmpty(separateCustomerNo) 
									&& !matrixValue.equals(DatabaseAccess.queryValue("mobile_route_work_order", "customer_no", routeWorkOrderWhere))) {
								record = false;
							}
						}
					}						
						
					// line_no is stored as a number; it is turned into text (for example 3 becomes
					// "3") before comparing with the text returned by the lookups.
					if (record && !cursor.isNull(8)) {
						// let's convert and compare
						matrixValue = String.valueOf(cursor.getInt(8));
						// if either match take in
						if (!matrixValue.equals(DatabaseAccess.queryValue("mobile_separate_work_order", "line_no", workOrderWhere))  
								&& !matrixValue.equals(DatabaseAccess.queryValue("mobile_route_work_order", "line_no", routeWorkOrderWhere))) { 
							record = false;
						}						
					}
					
					// Route definition exists only on route work orders, so only that table is
					// consulted; "%" needs any non-empty route definition.
					if (record && (matrixValue = cursor.getString(9)) != null) {
						String routeDefId = DatabaseAccess.queryValue("mobile_route_work_order", "rounddef_id", routeWorkOrderWhere);

						// % means matches any thing apart from null
						if (!matrixValue.equals("%")) {
							// if has wildcard match pattern, otherwise match exact, skip for % 
							if (hasWildcard(matrixValue)) {
								if (!matchesPattern(routeDefId, matrixValue)) {
									record = false;
								}
							} else if (!matrixValue.equals(routeDefId)) { 
								record = false;
							}							
						} else {
							if (StringUtils.isEmpty(routeDefId)) {
								record = false;
							}
						}
					}
						
					// pm_no is compared as text with the separate work order and the route action,
					// and either match keeps the row.
					if (record && !cursor.isNull(10)) {
						// convert it into string and compare, we will need to check
						// both for separate work orders and route actions
						matrixValue = String.valueOf(cursor.getInt(10));
						if (!matrixValue.equals(DatabaseAccess.queryValue("mobile_separate_work_order", "pm_no", workOrderWhere)) &&
							!matrixValue.equals(DatabaseAccess.queryValue("mobile_route_action", "pm_no", routeActionWhere))) {
							record = false;
						}						
					}
					
					matrixValue = cursor.getString(11);
									
					// pm_revision follows the same two-source rule as pm_no.
					if (record && matrixValue != null) {						
						if (!matrixValue.equals(DatabaseAccess.queryValue("mobile_separate_work_order", "pm_revision", workOrderWhere)) &&
							!matrixValue.equals(DatabaseAccess.queryValue("mobile_route_action", "pm_revision", routeActionWhere))) { 
							record = false;
						}						
					}
					

					// contract_id may match either the separate work order or the route work
					// order.
					if (record && !cursor.isNull(12)) {
						matrixValue = cursor.getString(12);
						if (!matrixValue.equals(DatabaseAccess.queryValue("mobile_separate_work_order", "contract_id", workOrderWhere)) &&
								!matrixValue.equals(DatabaseAccess.queryValue("mobile_route_work_order", "contract_id", routeActionWhere))) {
							record = false;
						}
					}
				
				} else if ("OBJECT_INFO".equals(workflow.getValue())) {
					// surveys not bound to a work order are matched on the equipment object
					String matrixValue = cursor.getString(2);
					// Without a work order, OBJECT_INFO surveys are matched on the equipment
					// object: a non-null mch_code condition needs an equipment_object row whose
					// code equals both the given mchCode and the condition. Other workflows
					// without a work order keep every row of the workflow.
					if (matrixValue != null
							&& !matrixValue.equals(DatabaseAccess.queryValue("equipment_object", "mch_code", "mch_code = " + DatabaseUtils.sqlEscapeString(mchCode)))){
						record = false;
					}
					
					matrixValue = cursor.getString(3);
					// The object contract condition is checked the same way against
					// equipment_object rows with the given contract.
					if (record && matrixValue != null && !matrixValue.equals(DatabaseAccess.queryValue("equipment_object", "contract", "contract = " + DatabaseUtils.sqlEscapeString(mchCodeContract)))) { 
						record = false;
					}						
				}
				
				// Only rows that passed every applicable check contribute their survey id.
				if (record) {
					// add it into final set
					allMatchingIds.add(matrixSurveyId);
				}
				
				cursor.moveToNext();
			}
		} finally { 
			// The cursor is closed on every exit, including the early null return and any
			// exception from the lookups.
			if (cursor != null) {
				cursor.close();
			}
		} 
		return allMatchingIds;
	}
	
	
	/**
	 * Expects the bundle built by the static factories; absent keys leave the matching fields
	 * null. Reads the current person's company and employee number, resolves the pda work order
	 * number when missing, reads the answer alternatives limit, and then starts initialization.
	 */
	public SurveyRunner(MetrixBaseActivity context, Bundle arguments) {	
		String whereClause;
		Hashtable userDetails;
		
		this.context = context;
		this.arguments = arguments;
		this.surveysById = new HashMap();
		// move all arguments to instance variables
		woNo = this.arguments.getString("IFS_SURVEY_WO_NO");
		pdaWoNo = this.arguments.getString("IFS_SURVEY_PDA_WO_NO");
		roundActionSeq = this.arguments.getString("IFS_SURVEY_ROUND_ACTION_SEQ");
		mchCode = this.arguments.getString("IFS_SURVEY_MCH_CODE");
		mchCodeContract = this.arguments.getString("IFS_SURVEY_MCH_CODE_CONTRACT");
		surveyIds = this.arguments.getStringArray("IFS_SURVEY_SURVEY_LIST");
		// Overwrites the static workflow shared with every other runner instance.
		workflow = (SurveyMobileWorkFlowEnumeration$Enum) this.arguments.getSerializable("IFS_SURVEY_WORKFLOW");
		
		try
		{
		
			// let's get details of current user and assign them to class variables
			whereClause = "person_id = " + DatabaseUtils.sqlEscapeString(WorkOrderUtils.getPersonId());
			// company and emp_no are later written into every answer row by addAnswerFields.
			userDetails = DatabaseAccess.queryHashtable("mobile_user_info", new String[] {"company", "emp_no"}, whereClause);
			companyId = (String) userDetails.get("company");
			empNo = (String) userDetails.get("emp_no");
			
			// if pda wo no is not given, look it up from the work order
			if (StringUtils.isEmpty(pdaWoNo)) {
				// The pda number is read from the separate or route work order table depending on
				// the work_order_type setting; other types leave it null.
				if (!StringUtils.isEmpty(woNo)) {
					String whereCause = woNo;
					String where = "wo_no = " + DatabaseUtils.sqlEscapeString(whereCause);					
					WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
					 
					pdaWoNo = (workOrderType == WorkOrderType.Separate ? DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", where) : 
									(workOrderType == WorkOrderType.Route ? DatabaseAccess.queryValue("mobile_route_work_order", "pda_wo_no", where) : null));
				}
			}
			
			// read alternatives limit set in app parameters
			alternativesLimit = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name='SURVEY_ANSWER_ALTERNATIVES_LIMIT'");
		}
		catch (SQLException e)
		{
			String msg = "Get User Details: " + e.getMessage();
		}
		
		// Called last so the fields set above are in place before initialization begins.
		initialize();
	}
	
	/**
	 * Builds one item list for all surveys: an intro item when show_intro is TRUE, one item per
	 * question, a terminator item for YES_NO questions that end the survey, and a final item when
	 * show_end is TRUE. The list is sorted, the last survey's closing items are relabelled Save, a
	 * hidden final item is added when that survey lacks one, and loadAnswerSets then reads the
	 * latest answer sets.
	 */
	@Override
	protected final void initViews() {
		String[] surveyIds = this.surveyIds;
		ArrayList questions = new ArrayList();
		HashMap surveysById = this.surveysById;
		HashMap alternativesById = new HashMap();
		String surveyId;

		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < surveyIds.length; i++) {
			surveyId = surveyIds[i];
			
			SurveyAnswerRecord survey = new SurveyAnswerRecord();
			
			// The record is registered before its row is read, so every listed id has an entry in
			// surveysById even if it yields no items.
			surveysById.put(surveyId, survey);
			survey.title = surveyId;
			Cursor cursor = null;
			try {
				String whereClause = "survey_id = " + DatabaseUtils.sqlEscapeString(surveyId);
				cursor = DatabaseAccess.rawQuery("survey", new String[] {
						"survey_name", "description", "closing_date",
						"show_intro", "intro_text", "show_end",
						"final_text", 
						"rank",
						"always_new"
						},
						whereClause);
				// Returning here ends the whole method, so later surveys, the sort and
				// loadAnswerSets are skipped.
				if (cursor == null || !cursor.moveToFirst()) {
					return;
				}
				// Columns land in record fields whose names differ from the columns: survey_name
				// goes to description, description to type, closing_date to createdAt, show_intro
				// to completed, intro_text to label, show_end to required, final_text to hint,
				// rank to sortOrder and always_new to note.
				survey.description = cursor.getString(0);
				survey.type = cursor.getString(1);
				survey.createdAt = DateRangeUtils.parseDate(cursor.getString(2));
				String value = cursor.getString(3);
				survey.completed = (value != null) && value.equalsIgnoreCase("TRUE");
				survey.label = cursor.getString(4);
				value = cursor.getString(5);
				survey.required = (value != null) && value.equalsIgnoreCase("TRUE");
				survey.hint = cursor.getString(6);
				
				if(!cursor.isNull(7))
				{
					survey.sortOrder = cursor.getInt(7);
					
				}
				
				if (!cursor.isNull(8)) {
					survey.note = cursor.getString(8);
				}		
				
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// A survey whose closing date is already past gets no items, although its record stays
			// in surveysById.
			if (survey.createdAt.before(new Date())) {
				continue;
			}

			// One SurveySection per survey is shared by all of its items.
			SurveySection validationRule = new SurveySection(survey.description, survey.type);
			// The intro item gets order 0 so it precedes the numbered questions of its survey.
			if (survey.completed) {
				SurveyAnswerRecord record = (SurveyAnswerRecord) surveysById.get(surveyId);
				Survey result = new Survey();
				
				questions.add(result);
				result.data = record;
				result.kind = SurveyStep.INTRO;
				result.questionType = "STATEMENT";
				result.order = 0;
				result.text2 = record.label;
				result.validationRule = validationRule;
				result.initialize(alternativesById);
			}
			
			// Tracks the highest question number so the final item can follow it: questions 1 to 4
			// give the final item order 5, and no questions give order 2.
			int maxOrder = 1;
			// The loop body runs once; the loop form lets an empty question cursor break out
			// before the final item is added.
			for (;;) {
				try {
					String whereClause = "survey_id = " + DatabaseUtils.sqlEscapeString(surveyId);
					cursor = DatabaseAccess
							.queryWhere(
									"survey_question",
									new String[] { "survey_id", "question_id",
											"question_no", "question",
											"survey_answer_type",
											"no_of_selectable_answers",
											"remark_required", "optional",
											"alternative_id",
											"dependent_question",
											"dependent_value",
											"dependent_multiple_values",
											"terminating_question",
											"terminating_text",
											"default_answer",
											"default_multiple_answer" }, whereClause);
					if (cursor == null || !cursor.moveToFirst()) {
						break;
					}
					while (!cursor.isAfterLast()) {
						Survey result = new Survey();
						questions.add(result);
						result.data = survey;
						result.questionId2 = cursor.getInt(1);
						// question_no is the ordering key, and dependent_question values refer to
						// it.
						result.order = cursor.getInt(2);
						if (result.order > maxOrder) {
							maxOrder = result.order;
						}
						// subOrder 0 marks a real question; isQuestionAnswerable only resolves
						// dependencies against items with subOrder 0, and terminators use 1.
						result.subOrder = 0;
						result.text2 = cursor.getString(3);
						result.questionType = cursor.getString(4);
						if (!cursor.isNull(5)) {
							result.selectableCount = cursor.getInt(5);
						}
						result.remarkRequired = cursor.getString(6);
						String value = cursor.getString(7);
						result.skippable = (value != null) && value.equalsIgnoreCase("TRUE");
						result.alternativeId = cursor.getString(8);
						if (!cursor.isNull(9)) {
							// dependent_question becomes the index of the question this one
							// depends on; when the column is null the field keeps its existing
							// value, and isQuestionAnswerable treats -1 as no dependency.
							result.index = cursor.getInt(9);
						}
						result.dependsOn = cursor.getString(10);
						result.dependentAnswers = cursor.getString(11);
						String terminator = null;
						// ONNO or ONYES on a YES_NO question adds a STATEMENT item showing
						// terminating_text. It shares the question's order with subOrder 1, points
						// its index at the question itself and stores the triggering answer in
						// dependsOn. Example: question 3 with ONNO gives an item with order 3,
						// index 3 and dependsOn NO.
						if (result.questionType.equalsIgnoreCase("YES_NO")) {
							value = cursor.getString(12);
							if ("ONNO".equalsIgnoreCase(value)) {
								terminator = "NO";
							} else if ("ONYES".equalsIgnoreCase(value)) {
								terminator = "YES";
							}
							if (terminator != null) {
								Survey resultTerm = new Survey();
								questions.add(resultTerm);
								resultTerm.data = survey;
								resultTerm.kind = SurveyStep.QUESTION_TERM;
								resultTerm.questionId2 = result.questionId2;
								resultTerm.order = result.order;
								resultTerm.subOrder = 1;
								resultTerm.text2 = cursor.getString(13);
								resultTerm.required = true;
								resultTerm.questionType = "STATEMENT";
								resultTerm.index = result.order;
								resultTerm.dependsOn = terminator;
								resultTerm.validationRule = validationRule;
								resultTerm.initialize(alternativesById);
								// The question keeps a link to its terminator item through parent.
								result.parent = resultTerm;
							}
						}
						result.defaultAnswer = cursor.getString(14);
						result.selectedValues = cursor.getString(15);
						result.validationRule = validationRule;
						result.initialize(alternativesById);
						cursor.moveToNext();
					}
				} finally {
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
				break;
			}
            // The final item text is final_text and its order follows the highest question number.
            if (survey.required) {
				Survey result = new Survey();
				questions.add(result);
				result.data = survey;
				result.kind = SurveyStep.FINAL;
				result.questionType = "STATEMENT";
				result.order = ++maxOrder;
				result.text2 = survey.hint;
				result.validationRule = validationRule;
				result.initialize(alternativesById);
	        }
		}
		// Ordering comes from the Survey items' own comparison.
		Collections.sort(questions);
		SurveyAnswerRecord previousSurvey = null;
		
		Boolean hasFinal = false;
		// Walks backwards over the items of the last survey in sorted order only, stopping at the
		// first item of another survey; its final and terminator items get the Save label and are
		// hidden.
		for (int i = questions.size() - 1; i >= 0; i--) {
			Survey finalItem = (Survey) questions.get(i);
			if (previousSurvey == null) {
				previousSurvey = finalItem.data;
			}
			if (previousSurvey != finalItem.data) {
				break;
			}
			if ((finalItem.kind == SurveyStep.FINAL)
					|| (finalItem.kind == SurveyStep.QUESTION_TERM)) {
				finalItem.continueLabel = context.getString(R.string.Save);
				finalItem.hidden = true;
				if (finalItem.kind == SurveyStep.FINAL) {
					hasFinal = true;
				}
			}
		}
		// previousSurvey is non-null whenever the list is non-empty; without a final item in the
		// last survey, a hidden empty final item is appended after its last item.
		if (previousSurvey != null && !hasFinal) {
			Survey lastQuestion = (Survey) questions.get(questions.size() - 1);
			Survey result = new Survey();
			questions.add(result);
			result.data = previousSurvey;
			result.kind = SurveyStep.FINAL;
			result.questionType = "STATEMENT";
			result.order = lastQuestion.order + 1;
			result.text2 = "";
			result.continueLabel = context.getString(R.string.Save);
			result.hidden = true;
			result.validationRule = lastQuestion.validationRule;
			result.initialize(alternativesById);
		}
		
		this.questions = questions;
		this.answeredKeys = new HashSet();
		String timeElapsed = "IfsSurveyRunner.loadQuestions Excution time: " + (SystemClock.uptimeMillis() - time) + " ms";
		// Answer sets are loaded after the item list exists, since onSetupComplete uses both.
		loadAnswerSets();
	} 
	
	/**
	 * Records the highest answer_set stored for each survey, narrowed by wo_no when present, by
	 * round action for route-action workflows and by object for OBJECT_SURVEY. Surveys with no
	 * stored answers get no entry. Example: stored sets 0, 1 and 2 record 2, so the next save
	 * writes set 3.
	 */
	private void loadAnswerSets() {
		long time = SystemClock.uptimeMillis();
		
		String surveyFilter;
		
		// collect the latest answer set of each survey
		answerSets = new HashMap();
		for (int i = 0; i < surveyIds.length; i++) {
			String surveyId = surveyIds[i];
			
			surveyFilter = "survey_id = " + DatabaseUtils.sqlEscapeString(surveyId);
			
			if (!StringUtils.isEmpty(woNo)) {
				surveyFilter += " and wo_no = " + DatabaseUtils.sqlEscapeString(woNo);
			}
			String roundActionFilter = buildRoundActionFilter(workflow, roundActionSeq, mchCode, mchCodeContract);
			if (roundActionFilter != null) {
				surveyFilter += " and " + roundActionFilter;
			}			
			
			if (SurveyMobileWorkFlowEnumeration.OBJECT_SURVEY.equals(workflow)) {
				surveyFilter += " and mch_code = " + DatabaseUtils.sqlEscapeString(mchCode) 
					+ " and mch_code_contract = " + DatabaseUtils.sqlEscapeString(mchCodeContract);
			}
			 
			
			// Sorted by answer_set descending so the value returned is the latest set.
			String value = DatabaseAccess.queryValueWithArgs("survey_answer", 
					"answer_set", surveyFilter, "answer_set DESC");
			if (value != null && value.length() > 0) {
				int answerSet = Integer.valueOf(value).intValue();
				answerSets.put(surveyId, answerSet);
			}
		}
		String timeElapsed = "IfsSurveyRunner.getAnswerSets Excution time: " + (SystemClock.uptimeMillis() - time) + " ms";
	}

	// reloads the answer sets and returns signature, answer id and answer of the latest answer to the question
	private String[] loadLatestAnswer(int questionId) {
		// Rebuilds answerSets exactly like loadAnswerSets and also fills a three-element array
		// with signature, answer_id and answer of the given question in each survey's latest set.
		// The array is shared across surveys, so a later survey's row replaces an earlier one;
		// elements stay null when no survey has stored answers.
		String surveyId; 
		long time = SystemClock.uptimeMillis();
		String surveyFilter;
		
		String[] values = new String[3];
		answerSets = new HashMap();
		for (int i = 0; i < surveyIds.length; i++) {
			surveyId = surveyIds[i];
			surveyFilter = "survey_id = " + DatabaseUtils.sqlEscapeString(surveyId);
			
			if (!StringUtils.isEmpty(woNo)) {
				surveyFilter += " and wo_no = " + DatabaseUtils.sqlEscapeString(woNo);
			}
			String roundActionFilter = buildRoundActionFilter(workflow, roundActionSeq, mchCode, mchCodeContract);
			if (roundActionFilter != null) {
				surveyFilter += " and " + roundActionFilter;
			}			
			
			if (SurveyMobileWorkFlowEnumeration.OBJECT_SURVEY.equals(workflow)) {
				surveyFilter += " and mch_code = " + DatabaseUtils.sqlEscapeString(mchCode) 
					+ " and mch_code_contract = " + DatabaseUtils.sqlEscapeString(mchCodeContract);
			}
			 
			String value = DatabaseAccess.queryValueWithArgs("survey_answer", 
					"answer_set", surveyFilter, "answer_set DESC");
			if (value == null || value.length() == 0) {
				continue;
			}

			// set latest answer set for all
			surveyFilter += " and answer_set = " + DatabaseUtils.sqlEscapeString(value) + " and question_id = " + questionId;
			
			Cursor cursor = DatabaseAccess.rawQuery("survey_answer", 
					new String[] {
					"signature", "answer_id", "answer"}, surveyFilter);
		
			if (cursor != null) {
				values[0] = cursor.getString(0);
				values[1] = cursor.getString(1);
				values[2] = cursor.getString(2);
				cursor.close();
			}
			
			if (value != null && value.length() > 0) {
				int answerSet = Integer.valueOf(value).intValue();
				answerSets.put(surveyId, answerSet);
			}
		}
		
		String timeElapsed = "IfsSurveyRunner.getAnswerSets Excution time: " + (SystemClock.uptimeMillis() - time) + " ms";
		return values;
	}

	/**
	 * An item is answerable only when no earlier item of the same survey is an answered
	 * terminator, and, if it depends on another question, that question exists, has an answer and
	 * satisfies isDependencySatisfied. Items without a dependency pass once the terminator check
	 * succeeds.
	 */
	private boolean isQuestionAnswerable(Survey question) {
		boolean result = false;
		Survey dependency = null;
		for (int i = 0; i < questions.size(); i++) {
			dependency = (Survey) questions.get(i);
			// Surveys are compared through data.title, which initViews sets to the survey id.
			if (!dependency.data.title.equals(question.data.title)) {
				continue;
			}
			// Only strictly earlier items count; a terminator shares its question's order, so it
			// does not block its own question, only the ones after it.
			if (dependency.order >= question.order) {
				continue;
			}
			if (dependency.kind == SurveyStep.QUESTION_TERM) {
				if (answers.containsKey(dependency.questionId)) {
					return result;
				}
			}
		}
		// index holds the question number this item depends on; -1 means no dependency.
		if (question.index != -1) {
			dependency = null;
			for (int i = 0; i < questions.size(); i++) {
				Survey candidate = (Survey) questions.get(i);
				if (candidate.data.title.equals(question.data.title)
						&& candidate.order == question.index
						&& candidate.subOrder == 0) {
					dependency = candidate;
					break;
				}
			}
			// A missing dependency item or an unanswered one leaves the result false.
			if (dependency != null) {
				SurveyAnswer answer1 = (SurveyAnswer) answers.get(dependency.questionId);
				if (answer1 != null) {
					return question.isDependencySatisfied(dependency, answer1);
				}
			}
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected final boolean isQuestionEligible(Question question) {
		// Eligibility in the page flow is the same rule used when saving in restoreState.
		return isQuestionAnswerable((Survey) question);
	}

	@Override
	protected final void onQuestionShown(Question question, int index) {
		// On showing an item: a visible survey's unanswered statement is marked answered, a stored
		// answer is reopened when no answerable unanswered item follows, and signature or picture
		// answers are reloaded from storage. An unanswered multi-choice item gets its preset
		// selection and any other item its default answer.
		Survey survey = (Survey) question;
		super.onQuestionShown(survey, index);
		// visible is set by onSetupComplete only for surveys that have earlier answers.
		if (survey.data.visible
				&& ((survey.kind == SurveyStep.INTRO) || (survey.kind == SurveyStep.FINAL) || (survey.kind == SurveyStep.QUESTION))
				&& !answers.containsKey(survey.questionId)
				&& survey.type.equals("STATEMENT")) {
			for (int i = 0; i < questions.size(); i++) {
				Survey nextQuestion = (Survey) questions.get(i);
				if (!nextQuestion.data.title.equals(survey.data.title)) {
					continue;
				}
				if (nextQuestion.order < survey.order) {
					continue;
				}
				if (answers.containsKey(nextQuestion.questionId)) {
					continue;
				}
				SurveyAnswer answer = new SurveyAnswer();
				answer.answered = true;
				// The empty answer is stored under the shown item's id, not under the later item
				// found by the loop.
				answers.put(survey.questionId, answer);
				break;
			}
		}
		SurveyAnswer answer = loadAnswer(survey.questionId);
		if (answer != null) {
			if (answer.answered) {
				Boolean isLastQuestion = true;
				// A terminator item is treated as the last question and is reopened whenever it
				// has an answer.
				if (survey.kind != SurveyStep.QUESTION_TERM) {
					for (int i = index + 1; i < questions.size(); i++) {
						Survey laterQuestion = (Survey) questions.get(i);
						if (!isAnswered(laterQuestion) && isQuestionAnswerable(laterQuestion)) {
							isLastQuestion = false;
							break;
						}
					}
				}
				// When nothing answerable remains after this item, its answered flag is cleared so
				// the user confirms it again.
				if (isLastQuestion) {
					answer.answered = false;
				}
				// A YES_NO answer without a value counts as unanswered.
				if ( StringUtils.isEmpty(answer.value)
						&& ("YES_NO".equals(survey.questionType))) {
					answer.answered = false;
				}
				if ("SIGNATURE".equals(survey.questionType)
						&& !StringUtils.isEmpty(answer.value.toString())) {
					String questionTypeLabel = survey.questionType;
					// The stored signature text replaces the in-memory value, and the stored
					// answer text becomes the description.
					String[] values = loadLatestAnswer(survey.questionId2);
					answer.value = values[0];
					answer.description = values[2];
				}
				if ("PICTURE".equals(survey.questionType)
						&& !StringUtils.isEmpty(answer.value.toString())) {
					String questionTypeLabel = survey.questionType;
					String[] values = loadLatestAnswer(survey.questionId2);
					// The picture is read from mobile_work_order_picture through the
					// survey_answer_id link written by addAnswerRecords.
					answer.value = DatabaseAccess.queryValue("mobile_work_order_picture", "picture", "survey_answer_id = " + DatabaseUtils.sqlEscapeString(values[1]));
					answer.description = values[2];
				}
			}
		} else if ("MULTI_CHOICE".equals(survey.questionType)) {
			// A multi-choice question preset with selections starts with those selections as its
			// answer.
			if (survey.selectedIndexes != null && (survey.selectedIndexes.length > 0)) {
				SurveyAnswer item = new SurveyAnswer();
				item.selectedIndexes = survey.selectedIndexes;
				answers.put(survey.questionId, item);
			}
		} else
        if (!StringUtils.isEmpty(survey.defaultAnswer)) {
			// Any other question with a default answer starts with that default as its value.
			SurveyAnswer item = new SurveyAnswer();
			item.value = survey.defaultAnswer;
			answers.put(survey.questionId, item);
		}
	}
	
	/**
	 * Adds the columns shared by every answer row: ids, user, survey, question, work order
	 * numbers, creation dates and the answer set, which is the survey's latest stored set plus
	 * one, or 0 when the survey has none. Route work orders also get the round action columns, and
	 * OBJECT_SURVEY gets the object columns.
	 */
	private void addAnswerFields(Survey answeredQuestion, int uid, String dateCreated,
			ColumnExpression result) {
		result.values.add(new ColumnValue("answer_id", uid));
		result.values.add(new ColumnValue("company_id", companyId));
		result.values.add(new ColumnValue("emp_no", empNo));
		result.values.add(new ColumnValue("survey_id", answeredQuestion.data.title));
		result.values.add(new ColumnValue("question_id", answeredQuestion.questionId2));
		result.values.add(new ColumnValue("wo_no", woNo));
		result.values.add(new ColumnValue("pda_wo_no", pdaWoNo));
		result.values.add(new ColumnValue("date_created", dateCreated));

		// The same timestamp string fills both date columns.
		result.values.add(new ColumnValue("date_created_mobile", dateCreated));	
		int answerSet = 0;
		if (answerSets.containsKey(answeredQuestion.data.title)) {
			answerSet = ((Integer) answerSets.get(answeredQuestion.data.title)).intValue() + 1;
		}
		result.values.add(new ColumnValue("answer_set", answerSet));

		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		if (WorkOrderType.Route.equals(workOrderType)) {
			result.values.add(new ColumnValue("mch_code", mchCode));
			result.values.add(new ColumnValue("mch_code_contract", mchCodeContract));
			result.values.add(new ColumnValue("round_action_seq", roundActionSeq));
		}
		
		if (SurveyMobileWorkFlowEnumeration.OBJECT_SURVEY.equals(workflow)) {
			result.values.add(new ColumnValue("mch_code", mchCode));
			result.values.add(new ColumnValue("mch_code_contract", mchCodeContract));
		}
	}
	
	/**
	 * Turns one answer into insert expressions appended to dbUpdates. Intro, final and terminator
	 * items, statements, skipped YES_NO answers and skipped optional signatures or pictures
	 * produce none. Multi-choice and radio answers give one row per selected alternative; other
	 * types give one row. Each row consumes one nextAnswerId, and a picture answer is also written
	 * at once as a picture row linked to that id.
	 */
	private void addAnswerRecords(Survey question, SurveyAnswer answer, String dateCreated,
			ArrayList dbUpdates) {
		Survey answeredQuestion = question;
		SurveyAnswer answer1 = answer;
		int i;
		if ((answeredQuestion.kind != SurveyStep.QUESTION)
				|| answeredQuestion.type.equals("STATEMENT")) {
			return;
		}
		// "YES_NO"
		if (answeredQuestion.type.equals("YES_NO")
				&& "SKIP".equalsIgnoreCase((String) answer1.value)) {
			return;
		}
		// skipped optional signature or picture
		if ((answeredQuestion.type.equals("SIGNATURE") || answeredQuestion.type.equals("PICTURE"))
				&& answeredQuestion.skippable && answer1.value == null) {
			return;
		}

		// "MULTI_CHOICE" and "RADIO"
		if (answeredQuestion.type.equals("MULTI_CHOICE") || answeredQuestion.type.equals("RADIO")) {
			// An empty selection writes nothing and consumes no answer id.
			int[] selectedAnswers = answer1.selectedIndexes;
			if (selectedAnswers == null || selectedAnswers.length <= 0) {
				return;
			}
			for (i = 0; i < selectedAnswers.length; i++) {
				// A negative alternative number means the selected index has no alternative, so
				// that selection is skipped without using an id.
				int itemNo = answeredQuestion.getAlternativeId(selectedAnswers[i]);
				if (itemNo >= 0) {
					ColumnExpression result = new ColumnExpression("survey_answer", OperationType.INSERT);
					addAnswerFields(answeredQuestion, this.nextAnswerId, dateCreated, result);
					result.values.add(new ColumnValue("answer", "Answer"));
					result.values.add(new ColumnValue("alternative_id", answeredQuestion.alternativeId));
					result.values.add(new ColumnValue("item_no", itemNo));
					dbUpdates.add(result);
					// Each row uses a fresh id: with nextAnswerId at -8, three selections use -8,
					// -9 and -10.
					nextAnswerId--;
				}
			}
			return;
		}
		
		// "YES_NO", "SIGNATURE", "PICTURE" and remaining question types 
		SurveyAnswer item = (SurveyAnswer) answer1;
		String answer2 = item.value;
		// "YES_NO"
		if ("YES_NO".equalsIgnoreCase(answeredQuestion.type)) {
			// Only exact YES or NO survive; any other text becomes null and no row is written.
			if ("YES".equals(answer2)) {
				answer2 = "YES";
			} else if ("NO".equals(answer2)) {
				answer2 = "NO";
			} else {
				answer2 = null;
			}
		}
		if (StringUtils.isEmpty(answer2)) {
			return;
		} else {
			if ("SIGNATURE".equalsIgnoreCase(answeredQuestion.type)) {
				ColumnExpression result = new ColumnExpression("survey_answer", OperationType.INSERT);
				addAnswerFields(answeredQuestion, this.nextAnswerId, dateCreated, result);
				result.values.add(new ColumnValue("answer", "Signature"));
				result.values.add(new ColumnValue("signature", answer2));
				dbUpdates.add(result);				
				nextAnswerId--;
				
			} else if ("PICTURE".equalsIgnoreCase(answeredQuestion.type)) {
				
				// The picture's answer row stores the description, or the word Picture when there
				// is none, together with the remark.
				ColumnExpression result = new ColumnExpression("survey_answer", OperationType.INSERT);
				addAnswerFields(answeredQuestion, this.nextAnswerId, dateCreated, result);
				
				// if description is not empty put it as answer if not put dummy value i.e. Picture
				if (!StringUtils.isEmpty(item.description))
				{	
					result.values.add(new ColumnValue("answer", item.description));
				}
				else
				{
					result.values.add(new ColumnValue("answer", "Picture"));
				}
				
				result.values.add(new ColumnValue("remark", answer.remark));
				// This answer row is saved later with the other dbUpdates in restoreState, while
				// the picture row below is written by its own update call right now.
				dbUpdates.add(result);
				
				// Captured before the decrement so the picture row's survey_answer_id equals the
				// answer_id of the row above.
				int surveyAnswerId = nextAnswerId;
				
			    ColumnExpression result1 = new ColumnExpression("mobile_work_order_picture", OperationType.INSERT);
				ColumnValue woNoValue = null;
				ColumnValue pdaWoNGValue = null;
				ColumnValue woStateValue = null;
				ColumnValue mchCodeValue = null;
				boolean requestWoSetPurchase = false;
				
				// without wo_no the picture is stored with placeholder values
				if (!StringUtils.isEmpty(woNo)) {															
					// An N-prefixed work order number marks the case where the static override
					// values may supply the picture's work order details.
					woNoValue = new ColumnValue("wo_no", woNo);
				    if (woNo.startsWith("N")){
				    	requestWoSetPurchase = true;
				    }
				} else {
					// Without a work order number every work order column of the picture row gets
					// a "*" value.
					woNoValue = new ColumnValue("wo_no", "*");
					woStateValue = new ColumnValue("wo_state", "*");
					mchCodeValue = new ColumnValue("mch_code", "*");
					pdaWoNGValue = new ColumnValue("pda_wo_no", "*");
				}
				
				// The next seq_no is the count of the whole picture table, plus one.
				ColumnValue seqNoValue = new ColumnValue("seq_no" , DatabaseAccess.count("mobile_work_order_picture", "") + 1);				
				ColumnValue roundActionSeqValue = new ColumnValue("round_action_seq", 1);
				ColumnValue filePathValue = new ColumnValue("file_path", item.filePath);
				ColumnValue descriptionValue = new ColumnValue("description", item.description);
				ColumnValue surveyAnswerIdValue = new ColumnValue("survey_answer_id", surveyAnswerId);
				WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
				 
				// For separate work orders the details come from the work order given by
				// ValueLookup. More than one row shows an error, consumes the id and returns
				// without the picture row, though the answer row is already queued. Exactly one
				// row supplies localized state, object and pda number.
				if (workOrderType == WorkOrderType.Separate) {
					String strWO = " = " + DatabaseUtils.sqlEscapeString(String.valueOf(ValueLookup.lookup("work_order", "wo_no")));
					Cursor cWO = DatabaseAccess.query(
									"select state,mch_code,objstate,pda_wo_no from mobile_separate_work_order where wo_no" + strWO,
									(String[]) null);
					if (cWO != null) {
						if (cWO.getCount() > 1) {
							Toast.makeText(context, R.string.WOAttachError5, Toast.LENGTH_LONG).show();
							nextAnswerId--;
							return;
						}
						if (cWO.getCount() == 1) {
							cWO.moveToFirst(); 							
							woStateValue = new ColumnValue("wo_state", WorkFlowStates.localizeState(context, cWO.getString(2)));														
							mchCodeValue = new ColumnValue("mch_code", cWO.getString(1));
							pdaWoNGValue = new ColumnValue("pda_wo_no", cWO.getString(3));
						}
						cWO.close();
					}
				} 
				else if (workOrderType == WorkOrderType.Route) {
					// For route work orders the object comes from the route action, with the text
					// Dummy when it is empty, and the state from the route work order.
					String mchCode = DatabaseAccess.queryValue("mobile_route_action", "mch_code", "wo_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(ValueLookup.lookup("work_order", "wo_no"))));
					mchCode = StringUtils.isEmpty(mchCode) ? "Dummy" : mchCode;
					mchCodeValue = new ColumnValue("mch_code", mchCode);
					String woState = DatabaseAccess.queryValue("mobile_route_work_order", "state", "wo_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(ValueLookup.lookup("work_order", "wo_no"))));
					woStateValue = new ColumnValue("wo_state", woState);										 
				}else if (requestWoSetPurchase)
				{
					// Each override is used only when it has been set.
					if (SurveyRunner.overridePdaWoNo != null) {
						pdaWoNGValue = new ColumnValue("pda_wo_no", SurveyRunner.overridePdaWoNo);
					}
					if (SurveyRunner.overrideMchCode != null) {
						mchCodeValue = new ColumnValue("mch_code", SurveyRunner.overrideMchCode);
					}
					if (SurveyRunner.overrideWoState != null) {
						woStateValue = new ColumnValue("wo_state", SurveyRunner.overrideWoState);
					}
				}
				
				ColumnValue createdDateValue = new ColumnValue("created_date", dateCreated);
				ColumnValue pictureValue = new ColumnValue("picture", item.value);
				
				// obj_id and obj_version are copied from an existing picture row of the same work
				// order; String.valueOf turns a null woNo into the text null.
				String objId = DatabaseAccess.queryValue(
								"mobile_work_order_picture", 
								"obj_id", "wo_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(woNo))
								);
				
				ColumnValue objIdValue = new ColumnValue("obj_id", objId); 
				String objVer = DatabaseAccess.queryValue(
						"mobile_work_order_picture", 
						"obj_version", "wo_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(woNo))
						);
				ColumnValue objVersionValue = new ColumnValue("obj_version", objVer); 
				
				result1.values.add(objIdValue); 
				result1.values.add(objVersionValue); 
				result1.values.add(woNoValue);
				// The pda work order number is added only for N-prefixed work orders from
				// ValueLookup and only when it holds a value.
				if(ValueLookup.lookup("work_order", "wo_no").startsWith("N")) {
					if(pdaWoNGValue != null && !StringUtils.isEmpty(pdaWoNGValue.value))
					   result1.values.add(pdaWoNGValue);
				}
					
				result1.values.add(seqNoValue);
				result1.values.add(roundActionSeqValue);
				
				if (woStateValue != null) {
					result1.values.add(woStateValue);
				}
				if (mchCodeValue != null) {
					result1.values.add(mchCodeValue);
				}
				
				result1.values.add(createdDateValue);
				result1.values.add(pictureValue);
				result1.values.add(descriptionValue);
				result1.values.add(filePathValue);
				result1.values.add(surveyAnswerIdValue);
				
				ArrayList dbUpdates1 = new ArrayList();
				dbUpdates1.add(result1);
				
				// The picture row is saved immediately with the work order sync key, and the user
				// is told whether the save succeeded.
				if (UpdateManager.update(dbUpdates1, true, SyncKey.create(
						"work_order", "wo_no"),
						"WO Pictures", this.context)) {
					Toast.makeText(context, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, R.string.WOAttachError5, Toast.LENGTH_LONG).show();
				}
				
				nextAnswerId--;
				
			} else {
				
				// Remaining types store their text together with the remark.
				ColumnExpression result = new ColumnExpression("survey_answer", OperationType.INSERT);
				addAnswerFields(answeredQuestion, this.nextAnswerId, dateCreated, result);
			
				result.values.add(new ColumnValue("answer", answer2));
				result.values.add(new ColumnValue("remark", answer.remark));
				dbUpdates.add(result);
					
				nextAnswerId--;
			
			} 
		}
	}
	
	
	
	/**
	 * Saves the answers: seeds the answer id counter, builds inserts for every answered and still
	 * answerable item, and writes them, or keeps them in AppState for a new work order activity.
	 * The action and workflow are copied into the given bundle, and the method returns true.
	 */
	@Override
	public final boolean restoreState(Bundle savedInstanceState)
	{
		Bundle state = savedInstanceState;
		// The lowest negative answer_id is read so new ids continue below it: -12 stored means the
		// next id is -13; with none stored the counter starts at -1.
		String value = DatabaseAccess.queryValueWithArgs("survey_answer", "answer_id", "answer_id < 0", "answer_id ASC");
		if ((value != null) && (value.length() != 0))
		{
			nextAnswerId = Integer.valueOf(value).intValue() - 1;
		} else
		{
			nextAnswerId = -1;
		}
		ArrayList oldUpdates = new ArrayList();
		ArrayList dbUpdates = new ArrayList();
		long time = SystemClock.uptimeMillis();
		// The value of the date_time_format preference is written as the creation date of every
		// row in this save.
		String dateCreated = Preferences.getPreference("date_time_format", true);
		for (int i = 0; i < questions.size(); i++)
		{
			Survey question = (Survey) questions.get(i);
			SurveyAnswer answer = (SurveyAnswer) answers.get(question.questionId);
			// Answers of items hidden by a dependency or placed after an answered terminator are
			// not written.
			if (answer != null && isQuestionAnswerable(question))
			{
				addAnswerRecords(question, answer, dateCreated, dbUpdates);
			}
		}
		String timeElapsed = "IfsSurveyRunner.complete - createDbUpdatesForAnswer Excution time: " + (SystemClock.uptimeMillis() - time) + " ms";
		time = SystemClock.uptimeMillis();
		if (dbUpdates.size() > 0)
		{
			// For a new work order activity the inserts are stored in AppState under DATA_CHANGES
			// together with the activity instead of being written now.
			if (!SurveyMobileWorkFlowEnumeration.NEW_WORK_ORDER_ACTIVITY.equals(workflow))
			{
				// Answers without a work order sync under the survey key; others sync with their
				// work order.
				UpdateManager.update(dbUpdates, true, (StringUtils.isEmpty(woNo) ? SyncKey.create("survey", "survey_id") : SyncKey.create("work_order", "wo_no")), "Update Survey Answers",
								context);
			} else
			{
				// for a new work order activity the changes are kept in AppState instead of being saved
				AppState.SettingsValues.set("DATA_CHANGES", dbUpdates);
				AppState.SettingsValues.set("NEW_WO_ACTIVITY", context);
			}
		}
		timeElapsed = "IfsSurveyRunner.complete - update Excution time: " + (SystemClock.uptimeMillis() - time) + " ms";
		if (arguments.containsKey("IFS_SURVEY_ACTION"))
		{
			// Passing the action back lets the caller carry on with the work order action that
			// opened the survey.
			state.putSerializable("IFS_SURVEY_ACTION", arguments.getSerializable("IFS_SURVEY_ACTION"));
		}

		state.putSerializable("IFS_SURVEY_WORKFLOW", workflow);
		return true;
	}

	/**
	 * Rebuilds the answers map from each survey's latest stored answer set, using the same
	 * narrowing as loadAnswerSets. Surveys with stored answers become visible; those whose
	 * always_new value is exactly TRUE stay visible but start empty, and a set with no matching
	 * rows hides the survey again.
	 */
	@Override
	protected final void onSetupComplete() {
		
		answers = new HashMap();
		long time = SystemClock.uptimeMillis();
		for (Map.Entry answerSet : (Set<Map.Entry>) answerSets.entrySet()) {
			SurveyAnswerRecord record;
			String whereClause;
			String surveyId = (String) answerSet.getKey();
			int answerSetId = ((Integer) answerSet.getValue()).intValue();
			
			record = (SurveyAnswerRecord) surveysById.get(surveyId);
			if (record != null) {
				record.visible = true;
			}
			
			// always_new must be exactly TRUE here, while show_intro and show_end accept any
			// letter case.
			if ("TRUE".equals(record.note)) {
				continue;
			}
			Cursor cursor = null;
			try {
				whereClause = "survey_id = " + DatabaseUtils.sqlEscapeString(surveyId) + " and answer_set = " + String.valueOf(answerSetId);
				
				if (!StringUtils.isEmpty(woNo)) {
					whereClause += " and wo_no = " + DatabaseUtils.sqlEscapeString(woNo);
				}
				
				if (SurveyMobileWorkFlowEnumeration.ROUTE_ACTION.equals(workflow) 
						|| SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_COMPLETE.equals(workflow)
						|| SurveyMobileWorkFlowEnumeration.ROUTE_ACTION_NOT_COMPLETE.equals(workflow)) {
					whereClause += " and round_action_seq = " + DatabaseUtils.sqlEscapeString(roundActionSeq) + " and " +
						"mch_code = " + DatabaseUtils.sqlEscapeString(mchCode) + " and " +
						"mch_code_contract = " + DatabaseUtils.sqlEscapeString(mchCodeContract);
				}
				if (SurveyMobileWorkFlowEnumeration.OBJECT_SURVEY.equals(workflow)) {
					whereClause += " and mch_code = " + DatabaseUtils.sqlEscapeString(mchCode) 
						+ " and mch_code_contract = " + DatabaseUtils.sqlEscapeString(mchCodeContract);
				}
				cursor = DatabaseAccess
						.rawQuery(
								"survey_answer",
								new String[] { "answer", "remark",
										"item_no", "question_id" }, whereClause);
				if (cursor == null || !cursor.moveToFirst()) {
										
					if (record != null) {
						record.visible = false;
					}
					
					continue;
				}
				while (!cursor.isAfterLast()) {
					// Rows for questions absent from the item list are ignored.
					String questionId = cursor.getString(3);
					Question question = findQuestion(questionId);
					if (question != null) {
						SurveyAnswer answer = (SurveyAnswer) answers.get(questionId);
						if (answer == null) {
							answer = new SurveyAnswer();
							answers.put(questionId, answer);
						}
						if ("YES_NO".equalsIgnoreCase(question.type)) {
							String value = cursor.getString(0);
							// Stored YES, Yes, NO and No are normalised to YES or NO; anything
							// else becomes null.
							value = "YES".equals(value) ? "YES" : ("NO".equals(value) ? "NO" : ("Yes"
									.equals(value) ? "YES" : ("No".equals(value) ? "NO" : null)));
							answer.value = value;
						} else {
							answer.value = cursor.getString(0);
						}
						answer.remark = cursor.getString(1);
						if (!cursor.isNull(2)) {
							int itemNo = 0;
							int[] selectionIndexes = answer.selectedIndexes;
							ArrayList selectedItemNo = new ArrayList();
							if (selectionIndexes != null) {
								for (int j = 0; j < selectionIndexes.length; j++) {
									selectedItemNo.add(Integer.valueOf(selectionIndexes[j]));
								}
							}
							// Stored item numbers start at 1 and selections at 0, and each row
							// appends one selection: rows with item_no 1 and 3 give selections 0
							// and 2.
							itemNo = cursor.getInt(2) - 1;
							selectedItemNo.add(Integer.valueOf(itemNo));
							answer.setSelectedIndexes(selectedItemNo);
						}
						// Every loaded answer counts as answered, which onQuestionShown may later
						// reset for the last question.
						answer.answered = true;
					}
					cursor.moveToNext();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			} 
		}
		String timeElapsed = "IfsSurveyRunner.loadPreviousAnswers Excution time: "
				+ (SystemClock.uptimeMillis() - time) + " ms";
	}
	
}
