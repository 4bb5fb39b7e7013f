/*
 * Lists the surveys that apply to a work order and workflow passed in the intent, and opens the
 * chosen one. loadSurveys builds a list of property maps from four sources: workflow rows derived
 * from the work order state, survey rows queried by id, route action rows and new-work-order rows.
 * It binds them to a SimpleAdapter through displayKeys and displayIds, and it runs again on every
 * change to the search text. openSurvey reads the map at the clicked position and builds an intent
 * from either its survey_id or its workflow and route action keys. The static countSurveys and
 * countNewWorkOrders add up the same lookups into a count without building any rows.
 */
package com.draterio.mworkorder.survey;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration$Enum;
import com.obtanex.mobile.jsf.message.ParseFailure;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.mmaint.WorkFlowStates;
import com.draterio.mworkorder.mmaint.WorkOrderType;
import com.draterio.mworkorder.system.MworkorderBaseActivity;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.AutoCompleteHelper;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IfsSurveyList extends MworkorderBaseActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	private AutoCompleteTextView searchCriteria;
	private ListView listView;
	
	/**
	 * Replaced on each loadSurveys call, so the positions openSurvey uses always refer to the most
	 * recent list.
	 */
	private SimpleAdapter adapter;
	/**
	 * Parallel to displayIds: index 0 is the name column and index 1 is the description column.
	 * Each row map also stores its texts under these keys.
	 */
	private String[] displayKeys;
	private int[] displayIds;
	
	private SurveyMobileWorkFlowEnumeration$Enum workflow;
	/**
	 * Work order number from the intent. When it is null or empty, the work order state, route
	 * action and new-work-order lookups are skipped.
	 */
	private String woNo;
	private String roundActionSeq;
	private String mchCode;
	private String mchCodeContract;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_list);
		
		workflow = (SurveyMobileWorkFlowEnumeration$Enum) getIntent().getSerializableExtra("IFS_SURVEY_WORKFLOW");
		woNo = getIntent().getStringExtra("IFS_SURVEY_WO_NO");
		mchCode = getIntent().getStringExtra("IFS_SURVEY_MCH_CODE");
		mchCodeContract = getIntent().getStringExtra("IFS_SURVEY_MCH_CODE_CONTRACT");
		
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		listView = (ListView)findViewById(R.id.listview);
		searchCriteria = (AutoCompleteTextView)findViewById(R.id.search_criteria);
		// Autocomplete history is keyed by this class name. onItemClick saves to the same key.
		AutoCompleteHelper.setupAutoComplete(IfsSurveyList.class.getName(), searchCriteria, this);
		
		helpText = getResources().getString(R.string.SurveyListHelp);
		
		// The first load runs before the text listener is attached. After that, each edit reloads
		// the list through afterTextChanged.
		loadSurveys();
		searchCriteria.addTextChangedListener(this);
		
		// open the survey directly if it is the only one
		if (adapter != null && adapter.getCount() == 1) {
			openSurvey(0);
			// Finishing here closes the one-row list, so leaving the opened survey does not come
			// back to it.
			finish();
		}
	}
	
	/**
	 * Rebuilds the whole list on every call, starting from the lower-cased search text. Workflow
	 * rows are added first, then survey rows, then route action rows, then new-work-order rows.
	 * Only workflow, survey and new-work-order rows are filtered by the search text.
	 */
	private void loadSurveys() {

		// look for answered surveys
		ArrayList answeredSurveyIds = SurveyRunner.findMatchingSurveyIds(woNo, workflow, null, roundActionSeq, mchCode, mchCodeContract);
		
		// make a map with the workflows and their counts
		HashMap items = new HashMap();

		// if there are surveys for this workflow and it is a work order, count the workflow surveys as well
		if (!StringUtils.isNullOrEmpty(woNo) && workflow == SurveyMobileWorkFlowEnumeration$Enum.WORK_ORDER) {
			// get the work order state from the separate or the route work order table depending on the work order type
			WorkOrderType woType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
			// sqlEscapeString quotes the value and doubles any embedded single quotes, so the
			// number goes into the where clause as a literal.
			String expWoNo = DatabaseUtils.sqlEscapeString(woNo);
			String expClause = "wo_no = " + expWoNo;
			// Only the Separate work order type reads the separate table. Any other setting,
			// including a missing one, reads the route table.
			String woState = WorkOrderType.Separate.equals(woType) ?
					DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", expClause) :
					DatabaseAccess.queryValue("mobile_route_work_order", "objstate", expClause);
			
			// A state that maps to no workflow adds no workflow row.
			SurveyMobileWorkFlowEnumeration$Enum woWorkflow = WorkFlowStates.toSurveyWorkFlow(woState);
			if (woWorkflow != null) {
				// Looked up without route action or machine filters, so the count covers the whole
				// work order for that workflow.
				ArrayList surveys = SurveyRunner.findMatchingSurveyIds(woNo, woWorkflow, null, null, null, null);
				if (surveys != null && surveys.size() > 0) {
					// The map is keyed by workflow, so this step adds at most one entry.
					items.put(woWorkflow, surveys.size());
				}
			}
		}
		
		// list view that displays the surveys
		ListView myListView = (ListView)findViewById(R.id.listview);
		
		// get the search criteria and convert to lower case
		String searchText = ViewBinder.getValue(R.id.search_criteria, mLayout).toLowerCase();

		displayKeys = new String[] { "survey_name", "description" };
		displayIds = new int[] { R.id.survey_list_item__name, R.id.survey_list_item__description };
		
		// create a list of items (property map) with the info that the adapter will display for each survey
		List list = new ArrayList();

		// add workflow surveys
		{
			Iterator iterator = items.entrySet().iterator();
			while (iterator.hasNext()) {
				
				Map.Entry entry = (Map.Entry)iterator.next();
				String workFlowLabel = WorkFlowStates.getWorkFlowLabel(this, (SurveyMobileWorkFlowEnumeration$Enum)entry.getKey());
				String description = getString(R.string.ReanswerQuestions);
				// A count of 1 leaves the label bare, and a count of 4 turns "Label" into "Label
				// (4)".
				if ((Integer)entry.getValue() > 1) {
					workFlowLabel += " (" + entry.getValue() + ")";
				}
				
				// check if this line should be added to list according to search criteria
				boolean add = false;
				// An empty search keeps every row. Otherwise the lower-cased label or description
				// must contain the search text, which is already lower-cased.
				if (StringUtils.isNullOrEmpty(searchText)) {
					add = true;
				} else {
					if (workFlowLabel.toLowerCase().contains(searchText) || description.toLowerCase().contains(searchText))
						add = true;
				}
				
				if (add) {
					HashMap survey = new HashMap();
					
					// Workflow rows carry WORKFLOW but no survey_id, which sends openSurvey down
					// its workflow branch.
					survey.put("WORKFLOW", ((SurveyMobileWorkFlowEnumeration$Enum)entry.getKey()).getDatabaseValue());
					survey.put(displayKeys[0], workFlowLabel);
					survey.put(displayKeys[1], description);

					list.add(survey);
				}
			}
		}

		WorkOrderType woType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
		// The state is only read for Separate work orders with a number. Otherwise it stays null,
		// which never equals WORKREQUEST, so the survey query still runs.
		String woState = WorkOrderType.Separate.equals(woType) && !StringUtils.isNullOrEmpty(woNo) ?
				DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", "wo_no = " + DatabaseUtils.sqlEscapeString(woNo)) : null;
		
		// add the remaining surveys, as long as we are not creating new work orders
		if (answeredSurveyIds != null && !"WORKREQUEST".equals(woState)) {
			
			StringBuilder query  = new StringBuilder();
			
			query.append("select survey_id, survey_name, description");
			query.append(" from survey");
			query.append(" where survey_id in (");
			// For the ids A and B the clause becomes "survey_id in ('A', 'B')".
			for (int i = 0; i < answeredSurveyIds.size(); i++) {
				if (i > 0)
					query.append(", ");
				query.append(DatabaseUtils.sqlEscapeString((String)answeredSurveyIds.get(i)));
			}
			query.append(")");

			if (!StringUtils.isNullOrEmpty(searchText)) {
				// The wildcards sit inside the quoted literal, so a search for pump becomes
				// '%pump%'.
				String likePattern = DatabaseUtils.sqlEscapeString("%" + searchText + "%");
				query.append(" and (survey_name like " + likePattern);
				query.append(" or description like " + likePattern + ")");
			}
			
			query.append(" order by survey_name");
			
			// The MAX_ROWS parameter is appended as the limit exactly as stored. If it is missing
			// or empty, no limit is applied.
			String maxRows = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name='MAX_ROWS'");
			if (!StringUtils.isNullOrEmpty(maxRows)) {
				query.append(" limit " + maxRows);
			}
			
			// Columns are read by position in the order of the select: id, name, description.
			Cursor cursor = DatabaseAccess.query(query.toString(), null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						HashMap survey = new HashMap();
						survey.put("survey_id", cursor.getString(0));
						// Survey rows take their machine codes from the intent, and openSurvey
						// passes them on to the survey activity.
						survey.put("MCH_CODE", mchCode);
						survey.put("MCH_CODE_CONTRACT", mchCodeContract);
						survey.put(displayKeys[0], cursor.getString(1));
						survey.put(displayKeys[1], cursor.getString(2));
						list.add(survey);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		
		// Each route action that has answers and matching surveys adds one row, and the search
		// text is not applied to these rows.
		boolean hasRouteActions = !StringUtils.isNullOrEmpty(woNo) && DatabaseAccess.count("mobile_route_action", "wo_no = " + DatabaseUtils.sqlEscapeString(woNo)) > 0 ;
		if (hasRouteActions) {
			list = addRouteActionItems(woNo, list);
		}

		// add new work order / workorder workflows
		if (!StringUtils.isNullOrEmpty(woNo) && (SurveyMobileWorkFlowEnumeration.newWorkOrder.equals(workflow) ||
				SurveyMobileWorkFlowEnumeration.workOrder.equals(workflow))) {
			// Only runs when the intent's workflow is new work order or work order.
			list = addWorkflowItems(woNo, list, searchText);
		}
			
		// show how many rows are displayed
		int rowCount = list.size();
		// The count covers every row in the list, including route action rows. A failure while
		// showing it is traced and does not stop the list from binding.
		try {
			TextView rowCountView = (TextView)findViewById(R.id.row_count);
			if (rowCountView != null) {
				rowCountView.setText(String.format(getString(R.string.RecordsFound), rowCount));
			}
		} catch (Exception e) {
			traceError(e);
		}
		
		// display result 
		adapter = new SimpleAdapter(this, list, R.layout.survey_list_item, displayKeys, displayIds);		
		myListView.setAdapter(adapter);
	}

	/**
	 * Adds at most one new-work-order row, and only when the separate table marks the work order
	 * as WORKREQUEST and it qualifies as new. The caller's list is mutated and then returned.
	 */
	private List addWorkflowItems(String woNo, List list, String searchText) {
		
		// only work requests that are new or already have a PDA work order number get the new work order workflow
		String expWoNo = DatabaseUtils.sqlEscapeString(woNo);
		String expClause = "wo_no = " + expWoNo;
		String separateState = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", expClause);
		if ("WORKREQUEST".equals(separateState)) {
			String pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", expClause);
			// For example, N123 qualifies whatever its pda_wo_no is, while 12345 needs a non-empty
			// pda_wo_no.
			if (woNo.startsWith("N") || !StringUtils.isNullOrEmpty(pdaWoNo)) {
		
				HashMap items = new HashMap();
				
				// look for answered surveys
				ArrayList answeredSurveyIds = SurveyRunner.findMatchingSurveyIds(this.woNo, SurveyMobileWorkFlowEnumeration.newWorkOrder, null, null, null, null);
				if (answeredSurveyIds != null && answeredSurveyIds.size() > 0) {
					// The number of matching surveys becomes the label suffix when it is above 1.
					items.put(SurveyMobileWorkFlowEnumeration.newWorkOrder, answeredSurveyIds.size());
				}
				
				// add to list
				Iterator iterator = items.entrySet().iterator();
				while (iterator.hasNext()) {
					
					Map.Entry entry = (Map.Entry)iterator.next();
					String workFlowLabel = WorkFlowStates.getWorkFlowLabel(this, (SurveyMobileWorkFlowEnumeration$Enum)entry.getKey());
					String description = getString(R.string.ReanswerQuestions);
					if ((Integer)entry.getValue() > 1) {
						workFlowLabel += " (" + entry.getValue() + ")";
					}
					
					// check if this line should be added to list according to search criteria
					boolean add = false;
					if (StringUtils.isNullOrEmpty(searchText)) {
						add = true;
					} else {
						if (workFlowLabel.toLowerCase().contains(searchText) || description.toLowerCase().contains(searchText))
							add = true;
					}
					
					if (add) {
						HashMap survey = new HashMap();
						
						survey.put("WORKFLOW", ((SurveyMobileWorkFlowEnumeration$Enum)entry.getKey()).getDatabaseValue());
						survey.put(displayKeys[0], workFlowLabel);
						survey.put(displayKeys[1], description);

						list.add(survey);
					}
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Walks every route action of the work order and adds one row for each action that has stored
	 * answers and matching surveys. A row carries WORKFLOW, ROUND_ACTION_SEQ and both machine
	 * codes but no survey_id, so openSurvey opens it through createIntentWithContract.
	 */
	private List addRouteActionItems(String woNo, List list) {
		AppState.SettingsValues.get("work_order_type");
		ArrayList answeredSurveyIds = new ArrayList();
		// Unlike the count clauses, this clause includes its own "where".
		String expClause = " where wo_no = " + DatabaseUtils.sqlEscapeString(woNo);
		SurveyMobileWorkFlowEnumeration$Enum routeActionWF = null;
		
		String query = "select mobmgr_route_action_status, round_action_seq, mch_code, mch_code_contract from mobile_route_action" + expClause;
		Cursor cursor = DatabaseAccess.query(query, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String status = cursor.getString(0);
					String roundActionSeq = cursor.getString(1);
					String mchCode = cursor.getString(2);
					String mchCodeContract = cursor.getString(3);
					
					// A row missing any part of its key is skipped before any query runs.
					if (roundActionSeq == null || mchCode == null || mchCodeContract == null)
						continue;
					
					// routeActionWF is declared outside the loop, so a status other than these two
					// keeps the previous row's workflow, which is null on the first row.
					if ("COMPLETED".equals(status))
						routeActionWF = SurveyMobileWorkFlowEnumeration.routeActionComplete;
					else if ("NOT_COMPLETED".equals(status))
						routeActionWF = SurveyMobileWorkFlowEnumeration.routeActionNotComplete;
					
					// Answers must match all four key values. A count of zero skips the survey
					// lookup for this action.
					int rowCount = DatabaseAccess.count("survey_answer",
							"wo_no = " + DatabaseUtils.sqlEscapeString(woNo)
							+ " and round_action_seq = " + DatabaseUtils.sqlEscapeString(roundActionSeq)
							+ " and mch_code = " + DatabaseUtils.sqlEscapeString(mchCode)
							+ " and mch_code_contract = " + DatabaseUtils.sqlEscapeString(mchCodeContract));
				
					if (rowCount > 0) {
						// look for answered surveys
						answeredSurveyIds = SurveyRunner.findMatchingSurveyIds(this.woNo, routeActionWF, null, roundActionSeq, mchCode, mchCodeContract);
						if (answeredSurveyIds != null && answeredSurveyIds.size() > 0) {
							// answered survey found for this round action
							// several surveys for the same round action are shown as one workflow entry with a count
 
							HashMap roundActionItem = new HashMap();
							roundActionItem.put("WORKFLOW", routeActionWF.getDatabaseValue());
							String workFlowLabel = WorkFlowStates.getWorkFlowLabel(this, routeActionWF);
							if (answeredSurveyIds.size() > 1) {
								workFlowLabel += " (" + answeredSurveyIds.size() + ")";
							}
							
							// Machine P-10 with sequence 3 gives "P-10 - 3", shown on a new line
							// after the re-answer text.
							String routeActionDescription = mchCode + " - " + roundActionSeq;
							String description = getString(R.string.ReanswerQuestions) + "\n" + routeActionDescription; 
							roundActionItem.put("ROUND_ACTION_SEQ", roundActionSeq);
							roundActionItem.put("MCH_CODE", mchCode);
							roundActionItem.put("MCH_CODE_CONTRACT", mchCodeContract);
							roundActionItem.put(displayKeys[0], workFlowLabel);
							roundActionItem.put(displayKeys[1], description);
	
							list.add(roundActionItem);
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Sums the matching surveys over the route actions of a work order that have answers. Two
	 * actions with 2 and 1 matching surveys give 3. Rows with null key fields are not skipped
	 * here, and String.valueOf turns a null into the text "null" in the count query.
	 */
	private static int countRouteActionAnswers(String woNo) {
		int numberOfRouteActionAnswers = 0;
		
		String expClause = " where wo_no = " + DatabaseUtils.sqlEscapeString(woNo);

		String query = "select mobmgr_route_action_status, round_action_seq, mch_code, mch_code_contract from mobile_route_action" + expClause;
		Cursor cursor = DatabaseAccess.query(query, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Declared before the loop, so an unrecognised status keeps the previous row's
				// workflow.
				SurveyMobileWorkFlowEnumeration$Enum routeActionState = null;
				do {
					String status = cursor.getString(0);
					String roundActionSeq = cursor.getString(1);
					String mchCode = cursor.getString(2);
					String mchCodeContract = cursor.getString(3);
					
					if ("COMPLETED".equals(status))
						routeActionState = SurveyMobileWorkFlowEnumeration.routeActionComplete;
					else if ("NOT_COMPLETED".equals(status))
						routeActionState = SurveyMobileWorkFlowEnumeration.routeActionNotComplete;
					
					int rowCount = DatabaseAccess.count("survey_answer",
							"wo_no = " + DatabaseUtils.sqlEscapeString(woNo)
							+ " and round_action_seq = " + DatabaseUtils.sqlEscapeString(String.valueOf(roundActionSeq))
							+ " and mch_code = " + DatabaseUtils.sqlEscapeString(String.valueOf(mchCode))
							+ " and mch_code_contract = " + DatabaseUtils.sqlEscapeString(String.valueOf(mchCodeContract)));
					if (rowCount > 0) {
						// route action has at least one survey defined, check if there is an answer
						// look for answered surveys
						ArrayList answeredSurveyIds = SurveyRunner.findMatchingSurveyIds(woNo, routeActionState, null, roundActionSeq, mchCode, mchCodeContract);
						if (answeredSurveyIds != null && answeredSurveyIds.size() > 0) {
							// answered survey found for this round action
							numberOfRouteActionAnswers += answeredSurveyIds.size();
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return numberOfRouteActionAnswers;
	}

	/**
	 * Adds the surveys for the given workflow, the general work order surveys, the route action
	 * surveys and the new-work-order surveys. For counts of 2, 1, 3 and 0 it returns 6. For a
	 * Separate work request, only the new-work-order part is added.
	 */
	public static int countSurveys(String woNo, SurveyMobileWorkFlowEnumeration$Enum workflow) {
		
		WorkOrderType woType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
		int numberOfSurveys = 0;
		boolean skipWorkorder = false;
		
		// in separate view, skip work order and route action surveys for work requests
		if (WorkOrderType.Separate.equals(woType)) {
			String expClause = "wo_no = " + DatabaseUtils.sqlEscapeString(woNo);
			String separateState = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", expClause);
			if ("WORKREQUEST".equals(separateState)) {
				skipWorkorder = true;
				// ignore surveys for work order and round action
			}
		}
		
		// A null workflow skips only the workflow-specific part. The general work order and route
		// action parts still count.
		if (!skipWorkorder) {
			if (workflow != null) {
				// add work order specific workflow surveys
				ArrayList answeredSurveyIds = SurveyRunner.findMatchingSurveyIds(woNo, workflow, null, null, null, null);
				if (answeredSurveyIds != null) {
					numberOfSurveys += answeredSurveyIds.size();
				}
			}
			
			// add general work order surveys
			ArrayList answeredSurveyIds = SurveyRunner.findMatchingSurveyIds(woNo, SurveyMobileWorkFlowEnumeration$Enum.WORK_ORDER, null, null, null, null);
			if (answeredSurveyIds != null) {
				numberOfSurveys += answeredSurveyIds.size();
			}
			
			// add route action answers
			numberOfSurveys += countRouteActionAnswers(woNo);
		}
		
		// add answers for new work orders
		numberOfSurveys += countNewWorkOrders(woNo);
		
		return numberOfSurveys;
	}
	
	/**
	 * Applies the same test as addWorkflowItems: a WORKREQUEST state and either a number starting
	 * with N or a non-empty pda_wo_no. It then returns the number of new-work-order surveys, or 0
	 * otherwise. It always reads the separate table, whatever the work order type is.
	 */
	public static int countNewWorkOrders(String woNo) {
		if ("WORKREQUEST".equals(DatabaseAccess.queryValue("mobile_separate_work_order",
				"objstate", "wo_no = " + DatabaseUtils.sqlEscapeString(woNo)))) {
			String pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order",
					"pda_wo_no", "wo_no = " + DatabaseUtils.sqlEscapeString(woNo));
			if (woNo.startsWith("N") || !StringUtils.isNullOrEmpty(pdaWoNo)) {
				ArrayList answeredSurveyIds = SurveyRunner.findMatchingSurveyIds(woNo, SurveyMobileWorkFlowEnumeration$Enum.NEW_WORK_ORDER, null, null, null, null);
				return answeredSurveyIds == null ? 0 : answeredSurveyIds.size();
			}
		}
		return 0;
	}

	/**
	 * Rows without a survey_id, meaning workflow and route action rows, open through
	 * SurveyRunner.createIntentWithContract. Survey rows open IfsSurveyActivity for just that
	 * survey. If a ParseFailure occurs, it is traced, the intent stays null and nothing is
	 * started.
	 */
	private void openSurvey(int pos) {
		HashMap survey = (HashMap)adapter.getItem(pos);
		
		// handle work order, survey triple or route action param
		Intent intent = null;
		
		String surveyId = (String)survey.get("survey_id");
		
		if (StringUtils.isNullOrEmpty(surveyId)) {
			// route action selected, create intent using intent creation method
			try {
				// Workflow rows have no ROUND_ACTION_SEQ or machine keys, so those values are
				// passed as null.
				String workFlow = (String)survey.get("WORKFLOW");
				String roundActionSeq = (String)survey.get("ROUND_ACTION_SEQ");
				String mchCode = (String)survey.get("MCH_CODE");
				String mchCodeContract = (String)survey.get("MCH_CODE_CONTRACT");
				
				SurveyMobileWorkFlowEnumeration$Enum parsedWorkflow = SurveyMobileWorkFlowEnumeration$Enum.parseDatabaseString(workFlow);
				intent = SurveyRunner.createIntentWithContract(this, woNo, roundActionSeq, mchCode, mchCodeContract, parsedWorkflow);
				
			} catch (ParseFailure e) {
				traceError(e);
			}
		} else {
			String workFlow = (String)survey.get("WORKFLOW");
			String mchCode = (String)survey.get("MCH_CODE");
			String mchCodeContract = (String)survey.get("MCH_CODE_CONTRACT");
			try {
				SurveyMobileWorkFlowEnumeration$Enum.parseDatabaseString(workFlow);
				// surveyId not empty
				String[] surveyList = new String[1];
				
				surveyList[0] = surveyId;

				String passedWoNo = woNo;
				// Passes this list's own workflow extra, not a workflow stored in the row.
				SurveyMobileWorkFlowEnumeration$Enum passedWorkflow = workflow;
				
				intent = ActivityNavigator.createIntent(this, IfsSurveyActivity.class);
				Bundle extras = new Bundle();

				extras.putString("IFS_SURVEY_WO_NO", passedWoNo);
				extras.putString("IFS_SURVEY_MCH_CODE", mchCode);
				extras.putString("IFS_SURVEY_MCH_CODE_CONTRACT", mchCodeContract);
				extras.putStringArray("IFS_SURVEY_SURVEY_LIST", surveyList);
				extras.putSerializable("IFS_SURVEY_WORKFLOW", passedWorkflow);
				// The extras are nested in one bundle under SurveyHost.BUNDLE_KEY rather than put
				// directly on the intent.
				intent.putExtra(SurveyHost.BUNDLE_KEY, extras);
			} 
			catch (ParseFailure e) {
				traceError(e);
			}
		}
	
		if(intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	protected void setListeners() {
		// Clicks open a survey, scrolling can hide the keyboard, and the list gets a context menu.
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		registerForContextMenu(listView);
	}
	
	/* listener for list click */
	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		// Stores the current search text as an autocomplete entry before opening the survey.
		AutoCompleteHelper.saveAutoCompleteValue(IfsSurveyList.class.getName(), searchCriteria);
		openSurvey(position);
	}
	
	/* handle when the user scrolls the list */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Only a touch-driven scroll hides the keyboard. Flings and idle states leave it as it is.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mLayout.getApplicationWindowToken(), 0);
		}
	}
	
	/* TextWatcher implementation for AutoCompleteTextView */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit rebuilds the list with fresh database queries.
		loadSurveys();
	}
}
