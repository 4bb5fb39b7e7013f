/*
 * Maps the operation status codes held in the static fields to localized display labels from the
 * app's string resources, using the given Activity's Resources. Any value that is not one of those
 * codes passes through as it is.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;

import com.draterio.mworkorder.R;

public final class OperationStatusLabels {
    // status values
    public static String finished = "Finished";
    public static String workDone = "WorkDone";
    public static String started = "Started";
    public static String onHold = "OnHold";
    public static String released = "Released";
    public static String cancelled = "Cancelled";
    public static String newStatus = "New";
    
    // returns the localized label of a known status, otherwise the status itself
    public static String localizeStatus(Activity activity, String s){
    	// Starting from the input means an unknown status, or null, is returned unchanged, because
    	// no branch below matches it.
    	String formatted_status = s; 
    	
    	// Each test calls equals on the constant, so a null s simply fails every test. Matching is
    	// case-sensitive, so "finished" falls through and comes back unchanged.
    	if (OperationStatusLabels.finished.equals(s)){
    		formatted_status =  activity.getResources().getString(R.string.Finished);
    	} else if (OperationStatusLabels.workDone.equals(s)){
    		formatted_status =  activity.getResources().getString(R.string.WorkDone);
    	} else if (OperationStatusLabels.started.equals(s)){
    		formatted_status =  activity.getResources().getString(R.string.Started);
    	} else if (OperationStatusLabels.onHold.equals(s)){
    		formatted_status =  activity.getResources().getString(R.string.OnHold);
    	} else if (OperationStatusLabels.released.equals(s)){
    		formatted_status =  activity.getResources().getString(R.string.Released);
    	} else if (OperationStatusLabels.cancelled.equals(s)){
    		formatted_status =  activity.getResources().getString(R.string.Cancelled);
    	} else if (OperationStatusLabels.newStatus.equals(s)){
    		formatted_status =  activity.getResources().getString(R.string.New);
    	} 
    	
    	// return the status label text as a string
        return formatted_status;
    }

}
