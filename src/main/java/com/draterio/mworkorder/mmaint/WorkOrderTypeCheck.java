/*
 * Builds the list of actions shown for the current work order and opens the screen an action
 * points to. createActions reads the order number through ValueLookup and builds a where-condition
 * from it. It then picks action groups by the hold flag, the workflow state, the allocation
 * setting and whether the order is a route order, and the add* helpers append entries with local
 * row counts as badges. Each entry keeps a title, a description, a target class and extras.
 * openAction later dispatches on that target, and also on the title for questionnaires, whose
 * target is null. Several steps read or write shared AppState.SettingsValues entries, so those
 * settings must be in place before these methods run.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.ExternalFeatureTypeEnumeration;
import com.obtanex.mobile.enumeration.PmTypeEnumeration$Enum;
import com.obtanex.mobile.enumeration.ScreenEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration$Enum;
import com.obtanex.mobile.enumeration.WorkOrderOnHoldEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.survey.IfsSurveyList;
import com.draterio.mworkorder.system.AppLauncher;
import com.draterio.mworkorder.system.MobileIntegration;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.constants.OperationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * One selectable action. Instances are built only through the private constructors, from
 * createActions and its helpers.
 */
public final class WorkOrderTypeCheck {

	/**
	 * For actions from the first constructor this is the localized title, with " (n)" appended
	 * when the badge count is positive, for example "Jobs (3)".
	 */
	public String title;
	public String description;
	/**
	 * Activity class that openAction starts or dispatches on. Null marks the questionnaire action,
	 * which openAction recognizes by its title instead.
	 */
	public Class target;
    /**
     * Receives the third constructor argument; every caller passes an R.drawable icon id here, not
     * a row count.
     */
    public int count;
    /**
     * Launch parameters for external features, or the STATE entry for the document attachment
     * action; empty for the other actions.
     */
    public HashMap extras = new HashMap();
    
    /**
     * Settings key under which addQuestionnaire stores the workflow state it counted surveys for.
     */
    private static String questionnaireStateKey = "questionaire_wo_state";
    private static String initFromHomeScreen = "init_From_Home_Screen";
    private static String activeRouteActionSeq = "ACTIVE_ROUTE_ACTION_SEQ";
    private static String launchAppId = "LAUNCH_APP_ID";
    private static String launchTransAppId = "LAUNCH_TRANS_APP_ID";
    private static String launchUrl = "LAUNCH_URL";
    private static String launchAppType = "LAUNCH_APP_TYPE";
    /**
     * Key in extras that carries the object state to openAction for the document attachment
     * action.
     */
    private static String state = "STATE";
    
    /**
     * Resolves the string resources through activity, so it must be called with a live Activity.
     * The badge appears only when badgeCount is above zero, so a zero count shows the plain title.
     */
    private WorkOrderTypeCheck(int title, int description, int count, Activity activity, int badgeCount, Class target) 
    {
        // Example: badgeCount 2 with a title resource "Material" yields "Material (2)"; badgeCount
        // 0 or negative leaves "Material".
        if (badgeCount>0)
            this.title = activity.getString(title)+" ("+badgeCount+")";
        else
            this.title = activity.getString(title);
        this.description = activity.getString(description);
        this.count = count;
        this.target = target;
        
        // Every action built through this constructor clears the ACTIVE_ROUTE_ACTION_SEQ setting
        // as a side effect, so building the list resets that setting.
        AppState.SettingsValues.remove(activeRouteActionSeq);
    }
    
    //Constructor for ExternalFeature Applications
    private WorkOrderTypeCheck(String title, String description, int count, HashMap extras) 
    {        
        this.title = title;
        this.description = description;
        this.count = count;        
        this.extras = extras;
        // Fixing the target to AppLauncher routes these entries to the external-launch branch of
        // openAction, which reads the launch keys from extras.
        this.target = AppLauncher.class;        
    }

    
    /**
     * Takes the mch_code of the current order's mobile_separate_work_order row and counts
     * equipment_object_param rows for it. Both createActions and openAction call it, so the
     * Measures badge and the launch check use the same count.
     */
    private static int countEquipmentObjectParams()
    {
    	// Prepare a parameter query.
    	String filterCondition = " where equipment_object_param.mch_code = '"
    		+ DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code", "wo_no='" + ValueLookup.getValue("work_order", "wo_no") + "'")
    		+ "'";    	
    	
    	// Count equipment object parameters.
    	return runCountQuery("select count(*) as count from equipment_object_param" + filterCondition);
    }
    
	public static ArrayList createActions(Activity activity, WorkOrderType workOrderType, String objState, String woHoldFlag) 
    {
        // The current order number comes from ValueLookup, so it must be set before this method is
        // called; every helper below reads the same value.
        String woNo = ValueLookup.getValue("work_order", "wo_no");
        // The note column of the separate order row is used as the demand order number in the
        // purchase filter for offline-created orders.
        String demandOrderNo = DatabaseAccess.queryValue("mobile_separate_work_order", "note", "wo_no='" + woNo + "'");
    	String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);
    	String filterCondition;
    	String PurchFilterCondition;
    	
	    	// Orders numbered with a leading "N" and holding a PDA number are matched on pda_wo_no
	    	// and their purchase lines on the note value; every other order is matched on wo_no,
	    	// which is also its demand order number.
	    	if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
	    		filterCondition =  "pda_wo_no='" + pdaWoNo + "'";	    	
	    		PurchFilterCondition = "demand_order_no = '" + demandOrderNo + "'";	    	
	    	} else {
	    		filterCondition =  "wo_no = '" + woNo + "'";	    	
	    		PurchFilterCondition = "demand_order_no = '" + woNo + "'";	    	
	    	}
	    	 	    	
    	        
	    // The order counts as on hold when the flag equals either BoolStrings.flagOn or the
	    // on-hold database value.
	    boolean isOnHold = BoolStrings.flagOn.equals(woHoldFlag) || WorkOrderOnHoldEnumeration.onHold.getDatabaseValue().equals(woHoldFlag);
	    // Set to 1 in every path that builds an active action set; a nonzero value later enables
	    // the New Work Order action.
	    int crtWoFlow;
	    
	    // The action list comes from local rows: count is used here and in the add* helpers with a
	    // table and a where-condition, for the badges.
	    DatabaseAccess.count("survey_answer", filterCondition);
		
        ArrayList actions = new ArrayList();
        
        
        // An on-hold order gets at most the journal action and skips all state-based groups.
        if (isOnHold) {
        	
        	// isAssigned tests for WorkFlowStates.workRequest, so the journal is left out only in
        	// that state.
        	if (!isAssigned(objState)) {
        	addJournal(activity, filterCondition, actions);
        	}
        	
        	// Still marks the flow active, so an on-hold order can offer New Work Order if that
        	// feature is enabled.
        	crtWoFlow = 1;
            
        }
        else {
        	
	        // Stop Time is offered only for a started, non-allocated order whose actual-done value
	        // is still blank.
	        if (isStarted(objState) && WorkOrderStopTime.isActDoneBlank(woNo,workOrderType) && !isAllocated()) {      	
	            actions.add(new WorkOrderTypeCheck(R.string.StopTime, R.string.StopTimeDescription, R.drawable.time_analog, activity, 0, WorkOrderStopTime.class));
	        }                
	                
            
	        // isWorkRequest tests for WorkFlowStates.assigned. Because this block requires a
	        // non-allocated order and the next full block requires an allocated one for that
	        // state, an order in this state gets only one of the two groups.
	        if (isWorkRequest(objState) && !isAllocated() ) {
	            
	            addPurchaseOrderReceipt(activity, PurchFilterCondition, actions, objState);
	            addJobs(activity, actions);
	            if (isNotRoute(workOrderType))
	            	addOperations(activity, actions, objState);
	            addMaterial(activity, filterCondition, actions, objState);
	            addReturns(activity, actions, objState);
	            if (isNotRoute(workOrderType))
	            	addToolsAndFacilities(activity, filterCondition, actions, objState);
	            
	                // Marks the flow active for this state, which later enables New Work Order.
	                crtWoFlow = 1;
	            
	        }
	        else {
	            // Any other state starts inactive here; a later block may set the flag to 1 again.
	            crtWoFlow = 0;
	        }
	        
	        
    	    // Non-route orders (Separate or any type other than Route) get operations, returns and
    	    // tools; route orders take the else branch with a smaller set.
    	    if (isNotRoute(workOrderType) )
    	    {
                // For a non-route order, an allocated order gets the full action set even in the
                // assigned or work-request state, because isAllocated satisfies this condition in
                // any state other than work done.
                if (isAccepted(objState) || isOnRoute(objState) || isStarted(objState) || (isAllocated() && !isWorkDone(objState))) {
                	addPurchaseOrderReceipt(activity, PurchFilterCondition, actions, objState);
                    addJobs(activity, actions);          
                	addOperations(activity, actions, objState);
                    addMaterial(activity, filterCondition, actions, objState);
                    addReturns(activity, actions, objState);
                    addToolsAndFacilities(activity, filterCondition, actions, objState);
                    addExpenses(activity, filterCondition, actions, objState);
                    addPictures(activity, filterCondition, actions, objState, workOrderType);
                    addTime(activity, woNo, actions, objState);
                    addQuestionnaire(activity, actions, objState);
                    addPurchaseRequest(activity, filterCondition, actions);
                    addJournal(activity, filterCondition, actions);
                    
                	// Measures is added only when the order's equipment object has parameters and
                	// the feature is on. The init-from-home-screen setting is cleared to false
                	// before that.
                	int countMeasList = countEquipmentObjectParams();
                    if (countMeasList > 0 && MobileFeatures.isSimplifiedObjectMeasurementEnabled()) {
            			AppState.SettingsValues.put(initFromHomeScreen, Boolean.valueOf(false));
                    	actions.add(new WorkOrderTypeCheck(R.string.Measures, R.string.WorkOrderListMeasures, R.drawable.measures, activity, countMeasList, ObjectMeasures.class));
                    }
	                    
	                    crtWoFlow = 1;
		                
                }
                
            	// In the workRequest state a questionnaire action is still offered if new surveys
            	// exist for this order, even though the full set was not added.
            	if (isAssigned(objState) && IfsSurveyList.countNewWorkOrders(woNo) > 0) {
                    addQuestionnaire(activity, actions, objState);
                }
                
                // A work-done order gets the same groups minus purchase requests, questionnaires
                // and measures. The descriptions and targets switch to their work-done variants
                // inside the helpers.
                if(isWorkDone(objState)) {
                	addPurchaseOrderReceipt(activity, PurchFilterCondition, actions, objState);
                	addJobs(activity, actions);                                  
                	addOperations(activity, actions, objState);
                	addMaterial(activity, filterCondition, actions, objState);
                    addReturns(activity, actions, objState);
                	addToolsAndFacilities(activity, filterCondition, actions, objState);
                	addExpenses(activity, filterCondition, actions, objState);
                	addPictures(activity, filterCondition, actions, objState, workOrderType);
	                addTime(activity, woNo, actions, objState);
	                addJournal(activity, filterCondition, actions);
                }
    	    } //end of non-route work order
    	    
        else {
	            // Route orders in accepted, on-route or started state get a reduced set without
	            // operations, returns, tools or measures.
	            if (isAccepted(objState) || isOnRoute(objState) || isStarted(objState)) {
	            	 addPurchaseOrderReceipt(activity, PurchFilterCondition, actions, objState);
	                 addJobs(activity, actions);                   
	                 addMaterial(activity, filterCondition, actions, objState);
                    addExpenses(activity, filterCondition, actions, objState);
                    addPictures(activity, filterCondition, actions, objState, workOrderType);
                    addTime(activity, woNo, actions, objState);
                    addQuestionnaire(activity, actions, objState);
                    addPurchaseRequest(activity, filterCondition, actions);
                    addJournal(activity, filterCondition, actions);
                    
                    crtWoFlow  = 1;
                     
	            }
                
                // Work-done route orders get the same reduced set minus questionnaires and
                // purchase requests.
                if (isWorkDone(objState)) {
                	 addPurchaseOrderReceipt(activity, PurchFilterCondition, actions, objState);
                	 addJobs(activity, actions);                                                                                                               
                	 addMaterial(activity, filterCondition, actions, objState);
                     addExpenses(activity, filterCondition, actions, objState);
                     addPictures(activity, filterCondition, actions, objState, workOrderType);
	             	                
                    addTime(activity, woNo, actions, objState);
                    addJournal(activity, filterCondition, actions);
                    // Inside the route branch isNotRoute is false, so this line never adds tools
                    // and facilities.
                    if (isNotRoute(workOrderType))
                    	addToolsAndFacilities(activity, filterCondition, actions, objState);
                }                                      
	        }
    	}    	
    	             

        // Replacing the state with the on-hold database value makes openAction treat the document
        // action as on hold and hide document attaching.
        if(isOnHold) {
        	objState = WorkOrderOnHoldEnumeration.onHold.getDatabaseValue();
        }

        // Document attachments need the ManageMobileDocumentRevision activity grant. The badge
        // counts revisions whose key_ref follows the format "WO_NO=<number>^".
        if(MobileSecurityCache.getInstance().isActivityGranted("ManageMobileDocumentRevision")){
            // Example: order 1001 gives key_ref 'WO_NO=1001^', the same reference openAction
            // passes as EXTRA_KEY_REF.
            int countdocs = runCountQuery("select count(*) as count from mobile_document_revision where lu_name='WorkOrder' and key_ref='WO_NO="+woNo+"^'");
            WorkOrderTypeCheck documentAttchAction = new WorkOrderTypeCheck(R.string.DocumentAttachmentsHeader, R.string.DocumentAttachmentsHeader, R.drawable.pictures, activity, countdocs, DocumentAttachmentList.class);
            documentAttchAction.extras.put(state, objState);
            actions.add(documentAttchAction);
        }

        
        // The report action has no badge and is added whenever the feature is enabled, whatever
        // the state or hold flag.
        if(MobileFeatures.isManageWoReportEnabled()){           
            actions.add(new WorkOrderTypeCheck(R.string.WoReport,R.string.WorkOrderListWoReport, R.drawable.wo_report, activity,0, WorkOrderHtmlReport.class));
        }
        
        
        // New Work Order requires an active flow (crtWoFlow 1) and the simplified new work flow
        // feature.
        if (crtWoFlow != 0 && MobileFeatures.isSimplifiedSeparateNewWorkFlowEnabled()) {
            actions.add(new WorkOrderTypeCheck(R.string.NewWorkOrder, R.string.WorkOrderListNewWorkOrder, R.drawable.newwo, activity, 0, NewWorkOrderWizard.class));
        }
        
 		//External Features	
	     ArrayList<MobileIntegration> integrations = MobileIntegration.loadMobileIntegrations();
	        // Each configured integration becomes one extra action when it targets the work order
	        // screen, is active and is not of the excluded type.
	        for(MobileIntegration integration : integrations){
	            
	             // The active check compares against "TRUE" with exact case, so any other spelling
	             // skips the integration.
	             if(integration.screen.equals(ScreenEnumeration.workOrder.getValue()) && (integration.active.equals("TRUE")) && (!integration.featureType.equals(ExternalFeatureTypeEnumeration.excluded.getValue())) )  {
	                 
		                String name = integration.name;
		                String description= integration.description;
		                
		                String featureType= integration.featureType;
		                String appId = integration.appId;
		                String transAppId =  integration.transAppId;
		                String url = integration.url;
		                
	                    // A fresh map per integration keeps each action's launch parameters apart;
	                    // openAction reads them back by the same keys.
	                    HashMap extras = new HashMap();
	                    extras.put(launchAppType, featureType);
	                    extras.put(launchAppId, appId);
	                    extras.put(launchTransAppId, transAppId);
	                    extras.put(launchUrl, url);	                   
			      
	                    // Only the icon differs: APK-type features (compared ignoring case) get
	                    // the APK icon, all other types the web icon.
	                    if (AppLauncher.TYPE_APK.equalsIgnoreCase(featureType)) {
	                        actions.add(new WorkOrderTypeCheck(name, description, R.drawable.external_apk, extras));
	                    } else {
	                        actions.add(new WorkOrderTypeCheck(name, description, R.drawable.external_web, extras));
	                    }
	
	            }
	        }
        return actions;
    }
	
    /**
     * Adds the journal action without any condition; its badge counts mobile_work_order_log rows
     * that match the order filter.
     */
    private static void addJournal(Activity activity, String filterCondition, ArrayList actions) {
    	int journalCount = DatabaseAccess.count("mobile_work_order_log", filterCondition); 
        actions.add(new WorkOrderTypeCheck(R.string.WorkOrderJournal, R.string.WorkOrderListWOJournal, R.drawable.log, activity, journalCount, WorkOrderJournalList.class));
    }
    
    
	/**
	 * Adds material only when the feature is enabled. The target and description depend on the
	 * state: the planned list, the done list, or the material actions screen for active work.
	 */
	private static void addMaterial(Activity activity, String filterCondition, ArrayList actions, String objState) 
    {
		if (MobileFeatures.isSimplifiedWorkOrderMaterialEnabled()) 
		{
			Class target;
	    	int matTitleID;
	        // Example: an order in the workRequest state that is not allocated gets the
	        // requisition list with the planned text. The same order when allocated and started
	        // falls through to WorkOrderMaterialActionsList.
	        if ((isAssigned(objState) || isWorkRequest(objState)) && !isAllocated()) 
	        {
	        	target = WorkOrderMaterialReqList.class;
                matTitleID = R.string.MaterialReqInfoPlanned;
	        }
	        else 
	 	    {
	      		if (isWorkDone(objState)) {
	          		target = WorkOrderMaterialReqList.class;
	          		matTitleID = R.string.MaterialReqInfoDone;
	      		} 
	      		else
	      		{
	                target = WorkOrderMaterialActionsList.class;
	                matTitleID = R.string.MaterialReqInfo;
	      		}
	      	}

            // The badge counts requisition lines that match the order filter, whichever target was
            // chosen.
            int count = DatabaseAccess.count("mobile_material_requisition_line", filterCondition);
	        actions.add(new WorkOrderTypeCheck(R.string.Material, matTitleID, R.drawable.materials, activity, count, target));		
		}
    }
    
    /**
     * Adds pictures, counting only pictures that belong to the order itself and not to a route
     * step or survey answer.
     */
    private static void addPictures(Activity activity, String filterCondition, ArrayList actions, String objState, WorkOrderType woType) 
    {
    	// Non-route orders need both the separate-pictures and the route-pictures feature; route
    	// orders need only the route-pictures feature.
    	if (isNotRoute(woType))
    	{
            if ((!MobileFeatures.isSimplifiedSeparateMorePicturesEnabled())) return;
    	}
    	
        if ((!MobileFeatures.isSimplifiedRouteWoPicturesEnabled())) return;    	 
      
        // Java strings are immutable, so appending here changes only this method's copy; the
        // caller's filterCondition passed to later helpers is unchanged.
        filterCondition += " AND (round_action_seq = 0 OR round_action_seq = 1) AND (survey_answer_id = 0 OR survey_answer_id is NULL) ";
        
        int count = DatabaseAccess.count("mobile_work_order_picture", filterCondition);
        
        // Work-done orders open the attachment list; other states open the screen for taking
        // pictures.
        if (isWorkDone(objState))
            actions.add(new WorkOrderTypeCheck(R.string.Pictures, R.string.WorkOrderListPicturesWorkDone, R.drawable.pictures, activity, count, WorkOrderAttachmentList.class));
	     else
            actions.add(new WorkOrderTypeCheck(R.string.Pictures, R.string.WorkOrderListPictures, R.drawable.pictures, activity, count, WorkOrderAttachment.class));
    }
    
 	/**
 	 * Jobs require the ManageMobileWorkOrderJobs grant. The count is computed with its own query
 	 * rather than the caller's filter, using the same wo_no or pda_wo_no rule.
 	 */
 	private static void addJobs(Activity activity, ArrayList actions) {
 		
		if (MobileSecurityCache.getInstance().isActivityGranted("ManageMobileWorkOrderJobs")) {	
			
			String woNo = ValueLookup.getValue("work_order", "wo_no");
			String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);
			
			// Prepare a parameter query.
			StringBuilder filterCondition = new StringBuilder();			
			filterCondition.append("select count(*) as count from mobile_work_order_job");
			// Example: an offline order "N12" with PDA number 5 is counted with where pda_wo_no =
			// '5'; order "1001" is counted with where wo_no = '1001'.
			if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
				filterCondition.append(" where pda_wo_no = '" + pdaWoNo + "'");
			} else {
				filterCondition.append(" where wo_no = '" + woNo + "'");
			}
			// Count Jobs			
			int jobCount = runCountQuery(filterCondition.toString());
       
			actions.add( new WorkOrderTypeCheck(R.string.Jobs, R.string.JobsActionDesc, R.drawable.jobs_list,activity, jobCount,WorkOrderJobsList.class));
		}	
	}
 	
    /**
     * The state argument is mapped to a survey workflow before counting, so the badge reflects
     * surveys for that workflow stage.
     */
    private static void addQuestionnaire(Activity activity, ArrayList actions, String woFlow) 
    {          
    	if(MobileFeatures.isEmployeeSurveyClientEnabled())
    	{
	          SurveyMobileWorkFlowEnumeration$Enum workFlow = WorkFlowStates.toSurveyWorkFlow(woFlow);
	
	           
	          int new_count = IfsSurveyList.countSurveys(ValueLookup.getValue("work_order", "wo_no"), workFlow);
	          // No action is added when no surveys exist, so an empty questionnaire entry never
	          // appears.
	          if (new_count != 0) {            
                  // Stores the state the surveys were counted for under the questionnaire state
                  // key, for use by the survey screens.
                  AppState.SettingsValues.put(questionnaireStateKey, woFlow);
	               // The null target routes this action to the title-based branch of openAction.
	               actions.add (new WorkOrderTypeCheck(R.string.Questionnaires, R.string.WorkOrderListQuestionnaire, R.drawable.question, activity, new_count, null));
	          }
    	}
    }
    
 		   
    /**
     * Fills the parameter map handed to an external application with the person, the order key and
     * address, and the order's header columns. The column names are upper-cased as keys.
     */
    private static void fillWorkOrderParams(HashMap workOrderParam,String woNo) {
        WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
        String personId = WorkOrderUtils.getPersonId();
        // PERSON_ID starts as the session value. A mobile_user_info row key that upper-cases to
        // the same name, put later, replaces it.
        workOrderParam.put("PERSON_ID", UserSession.getInstance().personId);
        workOrderParam.put("WO_NO", woNo);
        String key_ref = "WO_NO=" + woNo + "^";
        workOrderParam.put("KEY_REF", key_ref);
         
        // The user row is looked up with WorkOrderUtils.getPersonId(); a missing row leaves only
        // the session PERSON_ID, WO_NO and KEY_REF.
        Hashtable row = DatabaseAccess.queryHashtable("mobile_user_info", new String[] { "person_id", "emp_no" }, "person_id = '" + personId + "'");
        if (row != null) {
            Set list = row.keySet();
            for (Iterator it = list.iterator(); it.hasNext();) {
                String key = (String)it.next();
                String keyupper= key.toUpperCase(); 
                workOrderParam.put(keyupper, (String)row.get(key));
            }
        }

        // Address columns map to fixed keys: address1 and address2 keep their names in upper case,
        // address3 becomes ZIP_CODE, address4 STATE and address5 COUNTRY.
        Hashtable row1 = DatabaseAccess.queryHashtable("mobile_work_order_address", new String[] { "address1", "address2", "address3",
        "address4", "address5" }, "wo_no='" + woNo + "'");

        if (row1 != null) {
            Set list = row1.keySet();
            for (Iterator it = list.iterator(); it.hasNext();) {
                String key = (String)it.next();
                if (key.equals("address1"))
                    workOrderParam.put("address1".toUpperCase(), (String)row1.get(key));
                else if (key.equals("address2"))
                    workOrderParam.put("address2".toUpperCase(), (String)row1.get(key));
                else if (key.equals("address3"))
                    workOrderParam.put("ZIP_CODE", (String)row1.get(key));
                else if (key.equals("address4"))
                    workOrderParam.put("STATE", (String)row1.get(key));
                else if (key.equals("address5"))
                    workOrderParam.put("COUNTRY", (String)row1.get(key));
            }
        }

        // The work order type comes from the work_order_type setting; any value other than
        // Separate, including null, takes the route branch.
        if (workOrderType == WorkOrderType.Separate) {
        	

            workOrderParam.put("LU_NAME", "ActiveSeparate");
            
            // Every column but pm_no is copied under its upper-cased name; pm_no is kept aside
            // only to look up the PM type.
            String[] cols = new String[]{ "company", "contact", "mch_code", "mch_code_contract", "state", "org_code", "err_descr", "work_type_id", "priority_id", "customer_no", "pm_no"};
            Hashtable separatrLuRow = DatabaseAccess.queryHashtable("mobile_separate_work_order", cols , "wo_no" + "='"+woNo+"'");
            String pmNo = null;
            if(separatrLuRow != null){
                Set list = separatrLuRow.keySet();
                for (Iterator it2 = list.iterator(); it2.hasNext();) {
                    String key = (String)it2.next();
                    if (key.equals("pm_no")){
                        pmNo =  (String)separatrLuRow.get(key);
                    }else
                        workOrderParam.put(key.toUpperCase(), (String)separatrLuRow.get(key));       
                    } 
            }


            // PM_TYPE always gets the raw pm_action value, which may be null.
            String pmType = DatabaseAccess.queryValue("pm_action", "pm_type", "pm_no='"+pmNo+"'");
            workOrderParam.put("pm_type".toUpperCase(), pmType);
            
         	
            // PM_TYPE_DB is added only when the value parses to a PM type enumeration. A parse
            // failure or exception leaves that key absent.
            if(pmType != null && pmType.length() > 0){
            	try {
            		if (PmTypeEnumeration$Enum.parseString(pmType) != null) {            		
            			pmType =  PmTypeEnumeration$Enum.parseString(pmType).getDatabaseValue();
            			workOrderParam.put("pm_type".toUpperCase()+"_DB", (String)pmType);
            		}
            	} catch (Exception e) {
            	}

            }
        }else {

            // Route orders use LU_NAME ActiveRound and copy a smaller column set without the
            // object and PM columns.
            workOrderParam.put("LU_NAME", "ActiveRound");
            String cols[] = new String[]{ "company", "contact", "state", "org_code", "err_descr", "work_type_id", "priority_id", "customer_no"};
            Hashtable separatrLuRow = DatabaseAccess.queryHashtable("mobile_route_work_order", cols , "wo_no" + "='"+woNo+"'");
            
            if(separatrLuRow != null){
                Set list = separatrLuRow.keySet();
                for (Iterator it2 = list.iterator(); it2.hasNext();) {
                    String key = (String)it2.next();
                    workOrderParam.put(key.toUpperCase(), (String)separatrLuRow.get(key));
                }
               
            }              
        }

    }

    /**
     * Opens the chosen action. Most targets get their own handling, and any other target class is
     * started with a plain intent. A null target is handled only when the title starts with the
     * questionnaire label.
     */
    public static void openAction(Activity caller, WorkOrderTypeCheck action) {

        if (action.target != null) {
           
        	// Stop Time starts no screen; it marks the work done in place, and only when the
        	// caller is the WorkOrderActionsList screen.
        	if(action.target == WorkOrderStopTime.class) {
                // Any other caller type makes this action do nothing.
                if (caller instanceof WorkOrderActionsList) {
                    WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");            
                    WorkOrderStopTime.markActDone((WorkOrderActionsList)caller, workOrderType);
                 }
        	}
        	else if(action.target == ObjectMeasures.class) {
        		// The count is recomputed here, so if parameters were removed since the list was
        		// built the tap does nothing.
        		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
        		int countMeasList = countEquipmentObjectParams();
             	// Measures open only for Separate orders, matching the object lookup in
             	// mobile_separate_work_order below.
             	if ((workOrderType == WorkOrderType.Separate) && (countMeasList > 0)) {
	    	        
             		String objectId = DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code", "wo_no='" + ValueLookup.getValue("work_order", "wo_no") + "'");
 	    	        String contract = DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code_contract", "wo_no='" + ValueLookup.getValue("work_order", "wo_no") + "'");
 	    	        
 	    	        HashMap hashMap = new HashMap();
 	    	        hashMap.put("mch_code", objectId);
 	    	        hashMap.put("contract", contract);
 	    	        
 	    	        // The equipment object values and the filter and init settings must be set
 	    	        // before startActivity, because the measures screen reads them on start.
 	    	        ValueLookup.setValue("equipment_object", "mch_code", objectId);
 	    	        ValueLookup.setValue("equipment_object", "contract", contract);
 	    	        // By default set filter to 'ALL'.
 					AppState.SettingsValues.put("Obj_Measures_Filter", "SHOW_ALL");
 	    	        
 	    	        // Set the parameter that initializes the first form.
 					AppState.SettingsValues.put("Measues_Init_Screen", "WO_ACTION");
 	    	        // The object key is also passed directly as intent parameters through the hash
 	    	        // map.
 	    	        caller.startActivity(ActivityNavigator.createIntentWithParams(caller, ObjectMeasures.class, OperationType.SELECT, hashMap));
             	}
             }
             else if(action.target == PurchaseOrderReceiptList.class) {
            	 // The receipt list is filtered by the plain wo_no as demand_order_no and told it
            	 // was opened from a work order action.
            	 HashMap fill = new HashMap();
            	 fill.put("demand_order_no", ValueLookup.getValue("work_order", "wo_no"));
            	 fill.put("INITIATED_FROM", "WORK_ORDER_ACTION");
            	 caller.startActivity(ActivityNavigator.createIntentWithParams(caller, PurchaseOrderReceiptList.class, OperationType.SELECT, fill));
            	}      
            else if(action.target == (AppLauncher.class)){
            	// External launches get the order parameters built fresh at tap time, not when the
            	// list was built.
            	HashMap woParam = new HashMap();
                 
                //get Work order No
                 String workOrderNo  = ValueLookup.getValue("work_order", "wo_no");
                 fillWorkOrderParams(woParam,workOrderNo);
                // The launch type, app ids and URL come from the extras stored in createActions
                // under the same keys.
                HashMap item = (HashMap)action.extras;                
                // Any launch failure is logged and shown to the user as a long toast with the
                // exception message instead of propagating.
                try {
                    AppLauncher.launchApplication(caller, (String)item.get(launchAppType), (String)item.get(launchAppId), (String)item.get(launchTransAppId), (String)item.get(launchUrl),woParam);
                } catch (Exception e) {
                    Logger.getInstance().log(e);
                    Toast.makeText(caller, e.getMessage(), Toast.LENGTH_LONG).show();  
                }  
                
                
        	}
            
            else if (action.target == DocumentAttachmentList.class){
                // Documents are scoped with the same key_ref format used for the badge count in
                // createActions.
                Intent intent = ActivityNavigator.createIntent(caller, action.target);
                intent.putExtra("EXTRA_LU_NAME", "WorkOrder");
                intent.putExtra("EXTRA_KEY_REF", "WO_NO="+ValueLookup.getValue("work_order", "wo_no")+"^");
                intent.putExtra("EXTRA_LU_TRANSLATABLE", caller.getString(R.string.WorkOrder));
                // Reads the state stored in extras, which was replaced by the on-hold value when
                // the order was on hold.
                String state = (String) action.extras.get(WorkOrderTypeCheck.state);
                // Document attaching is hidden for the assigned state (isWorkRequest), on hold or
                // questionnaire flag, and work done.
                if(isWorkRequest(state) || isQuestionnaireOrOnHold(state) || WorkOrderTypeCheck.isWorkDone(state))
                    intent.putExtra("EXTRA_HIDE_ATTACHDOC", true);
                caller.startActivity(intent);
            }
            else {
                // Fallback for every other target: a plain intent to the target class with no
                // extras.
                Intent intent = ActivityNavigator.createIntent(caller, action.target);
                // A new order started from these actions is linked to the current order as its
                // parent, but only for Separate or Route types.
                if(action.target == NewWorkOrderWizard.class) {
                    WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
                    if (workOrderType == WorkOrderType.Separate || workOrderType == WorkOrderType.Route) {
                        intent.putExtra("PARAM_PARENT_WO_NO", ValueLookup.getValue("work_order", "wo_no"));
                        intent.putExtra("NEW_SEPWO_FROM_WO_ACTIONS", "true");
                    }
                }
                caller.startActivity(intent);
            }
        }
        else if (action.title.startsWith(caller.getString(R.string.Questionnaires))) {
           
            // Reached for the null-target questionnaire action. startsWith is needed because the
            // title may carry a " (n)" badge suffix.
            String woNo = ValueLookup.getValue("work_order", "wo_no");
            DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no = '" + woNo + "'");
        	
            // The survey list opens in the work order workflow for the current order number.
            Intent intent = ActivityNavigator.createIntent(caller, IfsSurveyList.class);
            intent.putExtra("IFS_SURVEY_WORKFLOW", SurveyMobileWorkFlowEnumeration$Enum.WORK_ORDER);      
            intent.putExtra("IFS_SURVEY_WO_NO", woNo);        
            caller.startActivity(intent);
        	
        }          
            
    }
    
    /**
     * Adds time reporting when the feature is enabled; the badge counts time reports matching the
     * filter that WorkOrderUtils builds for the order.
     */
    private static void addTime(Activity activity, String woNo, ArrayList actions, String objState) {
    	
    	if (MobileFeatures.isSimplifiedTimeReportEnabled()) { 
    		
            // Uses the order number directly rather than the caller's filter string, so this count
            // does not follow the pda_wo_no choice made in createActions.
            int numTimes = DatabaseAccess.count("mobile_time_report", WorkOrderUtils.buildWorkOrderFilter(woNo));
            
            if (isWorkDone(objState))
                actions.add(new WorkOrderTypeCheck(R.string.Time, R.string.WorkOrderListTimeWorkDone, R.drawable.time, activity, numTimes, WorkOrderTimeReportList.class));
            else
                actions.add(new WorkOrderTypeCheck(R.string.Time, R.string.WorkOrderListTime, R.drawable.time, activity, numTimes, WorkOrderTimeReport.class));
    	}
    }
    
    /**
     * Operations require both the synchronize and the manage operations features. The count uses
     * its own query joined to maintenance_organization.
     */
    private static void addOperations(Activity activity, ArrayList actions, String objState) {
    	if (MobileFeatures.isSynchronizeMobileOperationEnabled() && MobileFeatures.isManageMobileOperationsEnabled()) {  

    		String woNo = ValueLookup.getValue("work_order", "wo_no");
    		String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);

    		int descr;

    		// Prepare a parameter query.
    		StringBuilder filterCondition = new StringBuilder();
    		filterCondition.append("select count(*) as count from ");
    		// The join matches an organization only when the operation has an org_code, so
    		// operations without one still count once with no organization.
    		filterCondition.append("mobile_operation opr left outer join maintenance_organization mo on case when opr.org_code is not null then opr.contract=mo.contract and opr.org_code=mo.org_code end");
    		if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
    			filterCondition.append(" where opr.pda_wo_no = '" + pdaWoNo + "'");
    		} else {
    			filterCondition.append(" where opr.wo_no = '" + woNo + "'");
    		}
    		// Count operations.			
    		int operCount = runCountQuery(filterCondition.toString());

    		// The description varies by state: planned text for the two early states, done text
    		// for work done, and the general text otherwise.
    		if (isAssigned(objState) || isWorkRequest(objState) ) 
    			descr = R.string.WorkOrderListOperationsWorkRequestORAssigned;
    		else if (isWorkDone(objState)) 
    			descr = R.string.WorkOrderListOperationsWorkDone;
    		else 
    			descr = R.string.WorkOrderListOperations;

    		actions.add(new WorkOrderTypeCheck(R.string.Operations, descr, R.drawable.operations, activity, operCount, WorkOrderOperationsList.class));
    	}
    }
    
    /**
     * Case-insensitive match against WorkFlowStates.workDone; objState must not be null.
     */
    public static boolean isWorkDone(String objState) {
        return objState.compareToIgnoreCase(WorkFlowStates.workDone) == 0;
    }
    
    /**
     * True when the value is the flagOn string or the on-hold database value. openAction uses it
     * on the stored state to hide document attaching.
     */
    public static boolean isQuestionnaireOrOnHold(String objState) {
    	return BoolStrings.flagOn.equals(objState) || WorkOrderOnHoldEnumeration.onHold.getDatabaseValue().equals(objState);
    }
    
    /**
     * Adds expenses when the feature is enabled; work-done orders open the expense list, other
     * states the expense entry screen.
     */
    private static void addExpenses(Activity activity, String filterCondition, ArrayList actions, String objState) {
        if (!MobileFeatures.isSimplifiedWorkOrderExpensesEnabled())
            return;
 
        int CustOrdCount = DatabaseAccess.count("mobile_expenses",filterCondition);
        if (isWorkDone(objState))
            actions.add(new WorkOrderTypeCheck(R.string.Expenses, R.string.WorkOrderListExpensesWorkDone, R.drawable.expenses, activity, CustOrdCount, WorkOrderExpensesList.class));
	     else 
            actions.add(new WorkOrderTypeCheck(R.string.Expenses, R.string.WorkOrderListExpenses, R.drawable.expenses, activity, CustOrdCount, WorkOrderExpenses.class));       
    }
    
    /**
     * Case-insensitive comparison with WorkFlowStates.onRoute; needs a non-null state.
     */
    private static boolean isOnRoute(String objState) {
        return objState.compareToIgnoreCase(WorkFlowStates.onRoute) == 0;
    }
    
    /**
     * Any type other than Route, including null, counts as not route.
     */
    public static boolean isNotRoute(WorkOrderType workOrderType) {
    	return (workOrderType != WorkOrderType.Route);
    }
    
    /**
     * Adds tools and facilities when the feature is enabled; the description picks planned, done
     * or general text by state.
     */
    private static void addToolsAndFacilities(Activity activity, String filterCondition, ArrayList actions, String objState)  {
        if (!MobileFeatures.isSimplifiedToolFacilitiesEnabled()) return;
        
        int num = DatabaseAccess.count("mobile_tool_facility", filterCondition);
        int descr;
        
        if (isAssigned(objState) || isWorkRequest(objState)) 
        	descr = R.string.WorkOrderListToolsAndFacilitiesPlanned;
        else if (isWorkDone(objState))
        	descr = R.string.WorkOrderListToolsAndFacilitiesWorkDone;	
        else
        	descr = R.string.WorkOrderListToolsAndFacilities;
        
        actions.add(new WorkOrderTypeCheck(R.string.ToolsAndFacilities, descr, R.drawable.tools, activity, num, WorkOrderToolsAndFacilitiesList.class));
    }
    
    private static boolean isAccepted(String objState) {
        return objState.compareToIgnoreCase(WorkFlowStates.accepted) == 0;
    }
    
    /**
     * Returns true for WorkFlowStates.assigned, whatever its name suggests; the whole class uses
     * it with that meaning.
     */
    private static boolean isWorkRequest(String objState) {
        return objState.compareToIgnoreCase(WorkFlowStates.assigned) == 0;
    }
    
    /**
     * Returns true for WorkFlowStates.workRequest; the whole class uses it with that meaning.
     */
    private static boolean isAssigned(String objState) {
        return objState.compareToIgnoreCase(WorkFlowStates.workRequest) == 0;
    }
    
    /**
     * Unboxes the is_allocated_work_order setting, so the setting must hold a Boolean before any
     * caller runs. A missing entry throws NullPointerException.
     */
    private static boolean isAllocated()
    {
    	return (Boolean) AppState.SettingsValues.get("is_allocated_work_order");
    }
    
    /**
     * Purchase requests depend on an application grant rather than a feature flag; the badge
     * counts purchase request lines that match the order filter.
     */
    private static void addPurchaseRequest(Activity activity, String filterCondition, ArrayList actions) {
    	if (MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedworkorderpurchreq.SimplifiedWorkOrderPurchReq")) {
    		int purchReqCount = DatabaseAccess.count("mobile_purch_req_line", filterCondition);
    		actions.add(new WorkOrderTypeCheck(R.string.PurchaseRequest, R.string.WorkOrderListPurchaseRequest, R.drawable.purch_req, activity, purchReqCount, WorkOrderPurchaseRequest.class));
    	}
    }  
    
    /**
     * Unlike the other helpers, this adds its action only when at least one matching purchase
     * order line is due at the dock.
     */
    private static void addPurchaseOrderReceipt(Activity activity, String filterCondition, ArrayList actions, String objState) {
    	
        
		WorkOrderUtils.getPersonId();
		
		 // The final condition is: caller filter AND due_at_dock > 0 AND (demand order equals a
		 // separate order's note OR demand order is null OR demand order is an order not in
		 // ASSIGNED or WORKDONE).
		 StringBuilder filterConditionbuilder = new StringBuilder();
		 filterConditionbuilder.append(filterCondition + " and due_at_dock >0 ");
		
		 
		 filterConditionbuilder.append("and ((");
		 filterConditionbuilder.append("demand_order_no in (select mwo.note from mobile_separate_work_order mwo))");
		 
		 filterConditionbuilder.append("or (");
		 
		 filterConditionbuilder.append("demand_order_no is null OR demand_order_no in (select mwo.wo_no from mobile_work_order_overview mwo where mwo.objstate not in ('ASSIGNED','WORKDONE'))))");
        
		if(!isAssigned(objState) && !isWorkRequest(objState))
		{			
			isWorkDone(objState);
		}
        
        // The table is given the alias poln, and the filter is appended to that query.
        int POCount = DatabaseAccess.count("purchase_order_line_new poln", filterConditionbuilder.toString());
        
        if (POCount > 0) {
        	actions.add(new WorkOrderTypeCheck(R.string.POReceipt, R.string.PurchaseOrderReceiptDesc, R.drawable.po_receipt_purple, activity, POCount, PurchaseOrderReceiptList.class));
        }
        
    }    
    
    /**
     * Returns need an application grant. The target and description follow the same state rules as
     * material, and the count uses its own wo_no or pda_wo_no query.
     */
    private static void addReturns(Activity activity, ArrayList actions, String objState) 
    {
    	if (MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedworkorderreturns.SimplifiedWorkOrderReturns") 
    		) 
    	{    
    		String woNo = ValueLookup.getValue("work_order", "wo_no");
    		String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);

    		Class target;
    		int returnsTitleId;
    		
    		// Example: a non-allocated order in the workRequest state gets the returns list with
    		// planned text. A started order gets the WorkOrderReturns entry screen.
    		if ((isAssigned(objState) || isWorkRequest(objState)) && !isAllocated()) 
    		{
    			target = WorkOrderReturnsList.class;
    			returnsTitleId = R.string.WoReturnPartInfoPlanned;
    		} 
    		else 
    		{
    			if (isWorkDone(objState)) {
    				target = WorkOrderReturnsList.class;
    				returnsTitleId = R.string.WoReturnPartInfoDone;
    			} else {
    				target = WorkOrderReturns.class;
    				returnsTitleId = R.string.WoReturnsInfoStart;
    			}
    		}

    		// Prepare a parameter query.
    		StringBuilder filterCondition = new StringBuilder();
    		// Each of these queries must alias its count as "count", because runCountQuery reads
    		// that column.
    		filterCondition.append("select count(*) as count from mobile_work_order_returns");
    		if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
    			filterCondition.append(" where pda_wo_no = '" + pdaWoNo + "'");
    		} else {
    			filterCondition.append(" where wo_no = '" + woNo + "'");
    		}

    		// Count WO Returns.			
    		int returnsCount = runCountQuery(filterCondition.toString());

    		actions.add(new WorkOrderTypeCheck(R.string.WoReturnActionTitle, returnsTitleId, R.drawable.materials, activity, returnsCount, target));
    	}
    }    
    
    // Runs a count query and returns its "count" column, or 0 when it is empty.
    private static int runCountQuery(String query)
    {
    	// Variable for count value.
		String count;
		
    	// Count query result.			
		count =  StringUtils.getFieldValue(DatabaseAccess.queryRows(query.toString()), "count");
		
    	// Verify the result.
    	if ( !StringUtils.isNullOrEmpty(count)) {
    		// A non-numeric value in the count column would throw NumberFormatException here.
    		return Integer.parseInt( count );
    	} else {
    		return 0;
    	}
    }
    
    /**
     * Case-insensitive comparison with WorkFlowStates.started; a null state throws
     * NullPointerException.
     */
    public static boolean isStarted(String objState) {
        return objState.compareToIgnoreCase(WorkFlowStates.started) == 0;
    }
    
   
}
