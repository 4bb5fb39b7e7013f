/*
 * Holds the work order state codes and converts them to survey workflow values, to localized
 * display text from string resources, and from survey values to button labels. The code strings
 * are public, static and non-final. The alias fields copy those values once, when the class
 * initialises.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Context;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration$Enum;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.utilities.UserType;

public final class WorkFlowStates {
	public static String workRequest 	= "WORKREQUEST";
	public static String assigned 	= "ASSIGNED";
	public static String accepted 	= "ACCEPTED";
	public static String onRoute 		= "ONROUTE";
	public static String started 		= "STARTED";
	public static String workDone 		= "WORKDONE";
	public static String released 		= "RELEASED";
	public static String onHold 		= "ONHOLD";
	public static String offHold 		= "OFFHOLD";
	public static String returned 		= "RETURNED";
	public static String rejected 		= "REJECTED";
	public static String suspended 	= "SUSPENDED";
	public static String faultReport 	= "FAULTREPORT";
	/**
	 * Each alias copies the string at class initialisation, so assigning a new value to onRoute
	 * later leaves PENDING_STATE unchanged.
	 */
	public static String PENDING_STATE 	= onRoute;
	public static String RELEASED_STATE 	= assigned;
	public static String REPORTED_STATE 	= started;
	public static String REJECT_OBJSTATE 	= workRequest;
	public static String REJECT_TARGET_STATE 	= rejected;
	public static String SUSPEND_OBJSTATE 	= accepted;
	public static String SUSPEND_TARGET_STATE 	= suspended;
	
	/**
	 * Returns the corresponding survey workflow state of a workflow state.  
	 */
	public static SurveyMobileWorkFlowEnumeration$Enum toSurveyWorkFlow(String workFlow) {
		// Only the accepted, on-route, started and work-done codes map to a survey value; every
		// other code, and null, returns null. Calling constant.equals(workFlow) means a null
		// argument needs no separate check.
		if (accepted.equals(workFlow)) {
			return SurveyMobileWorkFlowEnumeration.accept;
		} else if (onRoute.equals(workFlow)) {
			return SurveyMobileWorkFlowEnumeration.onRoute;
		} else if (started.equals(workFlow)) {
			return SurveyMobileWorkFlowEnumeration.onSite;
		} else if (workDone.equals(workFlow)) {
			return SurveyMobileWorkFlowEnumeration.completedBeforeWizard;
		} else {
			return null;
		}
	}
	
	public static String localizeState (Activity context, String value) {
		// Starts from the raw value, so unknown codes come back unchanged and null stays null. For
		// example, STARTED becomes the Started resource text, while XYZ stays XYZ.
		String workFlow = value;
		if (workRequest.equals(value)) {
			workFlow = context.getResources().getString(R.string.WorkRequest);
		} else if (assigned.equals(value)) {
			workFlow = context.getResources().getString(R.string.Assigned);
		} else if (accepted.equals(value)) {
			workFlow = context.getResources().getString(R.string.Accepted);
		} else if (onRoute.equals(value)) {
			workFlow = context.getResources().getString(R.string.OnRoute);
		} else if (started.equals(value)) {
			workFlow = context.getResources().getString(R.string.Started);
		} else if (workDone.equals(value)) {
			workFlow = context.getResources().getString(R.string.WorkDone);
		} else if (onHold.equals(value)) {
			workFlow = context.getResources().getString(R.string.OnHold);
		} else if (offHold.equals(value)) {
			workFlow = context.getResources().getString(R.string.OffHold);
		} else if (returned.equals(value)) {
			workFlow = context.getResources().getString(R.string.Returned);
		} else if (rejected.equals(value)) {
			workFlow = context.getResources().getString(R.string.Rejected);
		} else if (suspended.equals(value)){
			workFlow = context.getResources().getString(R.string.Suspended);
		} else if (faultReport.equals(value)){
			workFlow = context.getResources().getString(R.string.FaultReport);
		}
		return workFlow;
	}
	
	public static String getWorkFlowLabel(Context context, SurveyMobileWorkFlowEnumeration$Enum workFlow) {
		// The on-site label depends on the user type: asset management users see the Start text,
		// all others the On Site text.
		if (workFlow == SurveyMobileWorkFlowEnumeration$Enum.ONSITE) {
			UserType userType = MobileConfig.getUserType();
	    	if (userType == UserType.AssetManagement) {
	    		return context.getString(R.string.Start);
	    	} else {
	    		return context.getString(R.string.OnSite);
	    	}
		} else if (workFlow == SurveyMobileWorkFlowEnumeration$Enum.ONROUTE) {
			return context.getString(R.string.OnRoute);
		} else {
			// Any other value uses the enum's own display text, so workFlow must not be null when
			// it reaches this branch.
			return workFlow.getDisplayText();
		}
	}
}
