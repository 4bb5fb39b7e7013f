package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obtanex.mobile.enumeration.WorkOrderOnHoldEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.utilities.UserType;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyHost;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.MobileSecurityCache;

import java.text.NumberFormat;
import java.util.Hashtable;

/**
 * Base class for work order screens with up to three action buttons; each button is paired with
 * the WorkOrderAction it triggers.
 */
public abstract class WorkOrderActionActivity extends CustomizableActivity {
	protected Button primaryButton;
	protected Button secondaryButton;
	protected Button tertiaryButton;
	protected WorkOrderAction primaryAction;
	protected WorkOrderAction secondaryAction;
	protected WorkOrderAction tertiaryAction;
	/**
	 * Set by updateFullAddress from the current coordinates and read by openMap.
	 */
	private boolean hasGeoLocation = false;

	/**
	 * Open the customer info activity
	 */
	protected static void openCustomerInfo(final Activity activity) {
		Intent intent = com.dorravo.architecture.utilities.ActivityNavigator.createIntent(activity, CustomerInfo.class);
		activity.startActivity(intent);
	}

	/**
	 * Start the suspend activity
	 * @param activity the calling activity
	 * @param actionActivity the subclass of the suspend activity to start
	 */
	protected static void startSuspendActivity(final Activity activity, final Class actionActivity) {
		Intent intent = com.dorravo.architecture.utilities.ActivityNavigator.createIntent(activity, actionActivity);
		// The "ACTION" extra tells the started activity which action it is handling.
		intent.putExtra("ACTION", WorkOrderAction.Suspend);
		activity.startActivity(intent);
	}

	/**
	 * Start the on hold activity
	 * @param activty the calling activity
	 * @param actionActivity the subclass to start
	 */
	protected static void startOnHoldActivity(final Activity activty, final Class actionActivity) {
		Intent intent = com.dorravo.architecture.utilities.ActivityNavigator.createIntent(activty, actionActivity);
		intent.putExtra("ACTION", WorkOrderAction.OnHold);
		activty.startActivity(intent);
	}

	/**
	 * Start the reject activity
	 * @param activty the calling activity
	 * @param actionActivity the subclass to start
	 */
	protected static void startRejectActivity(final Activity activty, final Class actionActivity) {
		Intent intent = com.dorravo.architecture.utilities.ActivityNavigator.createIntent(activty, actionActivity);
		intent.putExtra("ACTION", WorkOrderAction.Reject);
		activty.startActivity(intent);
	}

	/**
	 * Called to update the address label
	 */
	protected final void updateFullAddress() {
		hasGeoLocation = false;
		try
		{
			// Get fields from the layout
			String address1 = com.dorravo.architecture.services2.ViewBinder.getControlValue(R.id.mobile_work_order_address__address1, mLayout);
			String address2 = com.dorravo.architecture.services2.ViewBinder.getControlValue(R.id.mobile_work_order_address__address2, mLayout);
			String city = com.dorravo.architecture.services2.ViewBinder.getControlValue(R.id.mobile_work_order_address__city, mLayout);
			String zipCode = com.dorravo.architecture.services2.ViewBinder.getControlValue(R.id.mobile_work_order_address__zip_code, mLayout);
			String state = com.dorravo.architecture.services2.ViewBinder.getControlValue(R.id.mobile_work_order_address__state, mLayout);
			String county = com.dorravo.architecture.services2.ViewBinder.getControlValue(R.id.mobile_work_order_address__county, mLayout);
			String longitude;
			String latitude;
			
			// The coordinates are read from the separate or the route work order fields, depending
			// on the work order type stored in settings.
			WorkOrderType type = (WorkOrderType) com.dorravo.architecture.utilities.AppState.SettingsValues.getValue("work_order_type");
			if(WorkOrderType.Separate.equals(type))
			{				
				longitude = com.dorravo.architecture.services2.ViewBinder.getControlValue(R.id.mobile_separate_work_order__longitude, mLayout);
				latitude = com.dorravo.architecture.services2.ViewBinder.getControlValue(R.id.mobile_separate_work_order__latitude, mLayout);				
			}else
			{
				longitude = com.dorravo.architecture.services2.ViewBinder.getControlValue(R.id.mobile_route_work_order__longitude, mLayout);
				latitude = com.dorravo.architecture.services2.ViewBinder.getControlValue(R.id.mobile_route_work_order__latitude, mLayout);	
			}
			// build the new full address string
			String fullAddress = "";
			// Each part is added only when it is not empty, and ", " goes only between parts, e.g.
			// "Main St" and "Oslo" give "Main St, Oslo".
			if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(address1))
				fullAddress += address1;
			
			if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(address2))
			{
				fullAddress += !com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(fullAddress) ? ", " : "";
				fullAddress += address2;
			}
			if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(city))
			{
				fullAddress += !com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(fullAddress) ? ", " : "";
				fullAddress += city;
			}
			if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(zipCode))
			{
				fullAddress += !com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(fullAddress) ? ", " : "";
				fullAddress += zipCode;
			}
			if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(state))
			{
				fullAddress += !com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(fullAddress) ? ", " : "";
				fullAddress += state;
			}
			if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(county))
			{
				fullAddress += !com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(fullAddress) ? ", " : "";
				fullAddress += county;
			}
			
			// set address label
			com.dorravo.architecture.services2.ViewBinder.setControlValue(R.id.mobile_work_order_address__full_address, mLayout, fullAddress);
			
			// if there is a valid location
			if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(longitude) && !com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(latitude) && Double.parseDouble(longitude) != -999.0 && Double.parseDouble(latitude) != -999.0)
			{
				// show lat/lon in the address label if address is missing
				if(com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(fullAddress))
					com.dorravo.architecture.services2.ViewBinder.setControlValue(R.id.mobile_work_order_address__full_address, mLayout, latitude + "," + longitude);
				
				// flag has geo location
				hasGeoLocation = true;
			}
		}
		catch(Exception e)
		{
			// Any failure, including a coordinate that cannot be parsed as a double, is traced and
			// leaves the label as it was set up to that point.
			traceError(e);
		}
	}

	/**
	 * Called to update the date schedule labels
	 * @param startDateFieldId the start date view id
	 * @param completeFieldId the completion date view id
	 * @param labelFieldId the target label field
	 */
	protected final void updateScheduleDates(final int startDateFieldId, final int completeFieldId, final int labelFieldId) {
		try
		{
			// get the current date values from the database
			Hashtable dates = com.dorravo.architecture.database.DatabaseAccess.queryHashtable("mobile_work_order_overview", 
																			 new String[] {"scheduled_start_date", "scheduled_completion_date"}, 
											  								 "wo_no=" + DatabaseUtils.sqlEscapeString(String.valueOf(com.dorravo.architecture.utilities.ValueLookup.getValue("work_order", "wo_no"))));
			// check if there are values in the layout and if not get them from the database
			String start = com.dorravo.architecture.services2.ViewBinder.getControlValue(startDateFieldId, mLayout);
			// A date already typed into the layout wins over the stored scheduled date.
			if(com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(start))
				start = com.dorravo.architecture.utilities.Preferences.formatValue((String)dates.get("scheduled_start_date"),  NumberFormat.getCurrencyInstance());

			String complete = com.dorravo.architecture.services2.ViewBinder.getControlValue(completeFieldId, mLayout);
			if(com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(complete))
				complete = com.dorravo.architecture.utilities.Preferences.formatValue((String)dates.get("scheduled_completion_date"),  NumberFormat.getCurrencyInstance());
			
			// build date label
			String dateLabel = "";
			// Gives "start - complete" when both dates are present, a single date when only one
			// is, and an empty label when neither is.
			if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(start))
				dateLabel += start;
	        
			if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(complete)) 
			{
				dateLabel += !com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(dateLabel) ? " - " : "";
				dateLabel += complete;
			}
			
			// update date label
			com.dorravo.architecture.services2.ViewBinder.setControlValue(labelFieldId, mLayout, dateLabel);
		}
		catch(Exception e)
		{
			traceError(e);
		}
	}

	/**
	 * Open a map for the passed in location
	 * @param activity the calling activity
	 * @param fullAddress the full address
	 * @param longitude the longitude value
	 * @param latitude the latitude value
	 */
	protected final void openMap(final Activity activity, final String fullAddress, final String longitude, final String latitude) {
		// open the maps application
		if(!MobileConfig.isDemoBuild(activity))
		{
			Intent intent = null;
			// Coordinates are preferred over the address text; the geo URI both centres the map on
			// the point and searches for it.
			if(hasGeoLocation)
			{
				// pass in the long/lat coordinates to the map
				String geoUri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;
				intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
			}
			else if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(fullAddress))
			{
				// pass in the formated address to the map
				String addressUri = "geo:0,0?q=" + Uri.encode(fullAddress, " ,");
				intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(addressUri));
			}
			
			// nothing to show without a location or an address
			if(intent != null)
				activity.startActivity(intent);
		}
	}
	
	/**
	 * called to handle the work order action, needs to be overridden in the subclass
	 * @param action the selected work order action
	 */
	protected void onActionSelected(WorkOrderAction action) {
		// override method to perform the action the user selected
	}

	/**
	 * Show the Keep or Return choice dialog
	 * @param action the work order action
	 * @param isRoute flag if this is for a route work order
	 * @param woNo the work order number to complete
	 */
    protected final void confirmKeepOrReturn(final com.dorravo.architecture.activities.MetrixBaseActivity action, final boolean isRoute, final String woNo) {
		
		// create the keep or return listener
		ReturnConfirmListener listener = new ReturnConfirmListener(this, isRoute, action, woNo);
		// Keep only finishes return travel; Return also returns the work order and goes back to
		// the overview.
		KeepConfirmListener keepListener = new KeepConfirmListener(this, isRoute, action, woNo);
		// show the dialog
		com.dorravo.architecture.ui.DialogHelper.showConfirmation(
				"", 
				getResources().getString(R.string.KeepOrReturnConfirmation), 
				getResources().getString(R.string.Keep), 
				keepListener, 
				getResources().getString(R.string.Return), 
				listener, 
				this);
    }

    /**
     * Update button for allowed actions
     * @param currentState the current work flow state
     * @param workOrderHoldState the current hold state
     * @param supressReject flags the reject state if suppressed
     * @param isActiveTravel flags if there is an active return travel
     */
    protected final void updateButtons(final String currentState, final String workOrderHoldState, final boolean supressReject, final boolean isActiveTravel) {
    	
    	// All three buttons start out visible, and each branch below hides the ones it does not
    	// use.
    	primaryButton.setVisibility(View.VISIBLE);
    	secondaryButton.setVisibility(View.VISIBLE);
    	tertiaryButton.setVisibility(View.VISIBLE);
    	
        WorkOrderType orderType = (WorkOrderType)com.dorravo.architecture.utilities.AppState.SettingsValues.getValue("work_order_type");
        
        String woNo = com.dorravo.architecture.utilities.ValueLookup.getValue("work_order", "wo_no");
        
		boolean notAuthorized = false;
		
		// Route work orders skip the identity check; separate ones are blocked when the stored
		// identity is set and differs from the current person, compared ignoring case.
		if((WorkOrderType)com.dorravo.architecture.utilities.AppState.SettingsValues.getValue("work_order_type") != WorkOrderType.Route)
		{
			// check if person is authorized for this work order - a set identity must equal the current person
			String identity = com.dorravo.architecture.database.DatabaseAccess.queryValue("mobile_separate_work_order", "identity", "wo_no=" 
					+  DatabaseUtils.sqlEscapeString(String.valueOf(woNo)));
			if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(identity))
			{
				if(!identity.equalsIgnoreCase(WorkOrderUtils.getPersonId()))
					notAuthorized = true;
			}
		}
		
		// if user is not authorized - hide all buttons
		if(notAuthorized)
		{
			primaryButton.setVisibility(View.GONE);
	    	secondaryButton.setVisibility(View.GONE);
	    	tertiaryButton.setVisibility(View.GONE);
		}
		else if(BoolStrings.flagOn.equals(workOrderHoldState) || WorkOrderOnHoldEnumeration.onHold.getDatabaseValue().equals(workOrderHoldState))
		{
			primaryButton.setText(getResources().getString(R.string.OffHold));
			primaryAction = WorkOrderAction.OffHold;
			secondaryButton.setVisibility(View.GONE);
			secondaryAction = WorkOrderAction.Null;
			tertiaryButton.setVisibility(View.GONE);
			tertiaryAction = WorkOrderAction.Null;
		}
		else if(WorkFlowStates.workRequest.equals(currentState) || WorkFlowStates.faultReport.equals(currentState))
		{
			primaryButton.setText(getResources().getString(R.string.Accept));
			primaryAction = WorkOrderAction.Accept;
	        secondaryButton.setText(getResources().getString(R.string.Return));
	        secondaryAction = WorkOrderAction.Return;
	        tertiaryButton.setVisibility(View.GONE);
	        tertiaryAction = WorkOrderAction.Null;
		}
		else if(WorkFlowStates.assigned.equals(currentState))
		{
			primaryButton.setText(getResources().getString(R.string.Accept));
			primaryAction = WorkOrderAction.Accept;
	        // When reject is suppressed, the secondary action is also set to Null, so a hidden
	        // button cannot trigger an old action.
	        if(!supressReject)
	        {
	        	secondaryButton.setText(getResources().getString(R.string.Reject));
	        	secondaryAction = WorkOrderAction.Reject;
	        }
	        else
	        {
	        	secondaryButton.setVisibility(View.GONE);
	        	secondaryAction = WorkOrderAction.Null;
	        }
	        tertiaryButton.setVisibility(View.GONE);
	        tertiaryAction = WorkOrderAction.Null;
		}
		else if(WorkFlowStates.accepted.equals(currentState))
		{
			// On Route button, shown for separate and route work orders when granted
			int emSiteLabel = MobileConfig.getUserType() ==  UserType.AssetManagement ? R.string.Start : R.string.OnSite;
			primaryButton.setText(getResources().getString(R.string.OnRoute));
			primaryAction = WorkOrderAction.OnRoute;
			
			// For work order types other than Separate or Route, the On Route button stays visible
			// with no permission check.
			if(WorkOrderType.Separate.equals(orderType))
			{
				// separate work order action
				primaryButton.setVisibility(MobileSecurityCache.getInstance().isActivityGranted("ManageSimplifiedSeparateWOOnRoute") ? View.VISIBLE : View.GONE);
			}
			else if(WorkOrderType.Route.equals(orderType))
			{
				primaryButton.setVisibility(MobileSecurityCache.getInstance().isActivityGranted("ManageSimplifiedRouteWOOnRoute") ? View.VISIBLE : View.GONE);
			}
	        secondaryButton.setText(getResources().getString(emSiteLabel));
	        secondaryAction = WorkOrderAction.OnSite;
	        tertiaryButton.setText(getResources().getString(R.string.Reject));
	        tertiaryAction = WorkOrderAction.Reject;
		}
		else if(WorkFlowStates.onRoute.equals(currentState))
		{
			int emSiteLabel = MobileConfig.getUserType() ==  UserType.AssetManagement ? R.string.Start : R.string.OnSite;
			// enable On site button
			primaryButton.setText(getResources().getString(emSiteLabel));
			primaryAction = WorkOrderAction.OnSite;
	        
	        secondaryButton.setText(getResources().getString(R.string.OnHold));
	    	secondaryAction = WorkOrderAction.OnHold;
	    	
	    	tertiaryButton.setText(getResources().getString(R.string.Suspend));
	    	tertiaryAction = WorkOrderAction.Suspend;
		}
        else if(WorkFlowStates.started.equals(currentState))
        {
        	// hide the primary button, offer On Hold and Suspend
        	primaryButton.setVisibility(View.GONE);
        	primaryAction = WorkOrderAction.Null;
	        
			secondaryButton.setText(getResources().getString(R.string.OnHold));
			secondaryAction = WorkOrderAction.OnHold;
			
			tertiaryButton.setText(getResources().getString(R.string.Suspend));
			tertiaryAction = WorkOrderAction.Suspend;
        }
        else if(WorkFlowStates.workDone.equals(currentState))
        {
        	if(isActiveTravel)
        	{
        		// return & finish action
            	primaryButton.setText(getResources().getString(R.string.CompleteReturnTravel));
            	primaryAction = WorkOrderAction.FinishReturnTravel;
            	
            	// Make sure we hide them
            	secondaryButton.setVisibility(View.GONE);
            	secondaryAction = WorkOrderAction.Null;
            	tertiaryButton.setVisibility(View.GONE);
            	tertiaryAction = WorkOrderAction.Null;
        	}
        	else
        	{
        		// Show the return button
            	primaryButton.setText(getResources().getString(R.string.Return));
            	primaryAction = WorkOrderAction.Return;
            	
            	// Make sure we hide them
            	secondaryButton.setVisibility(View.GONE);
            	secondaryAction = WorkOrderAction.Null;
            	tertiaryButton.setVisibility(View.GONE);
            	tertiaryAction = WorkOrderAction.Null;
        	}
        }
    }
    
	/**
	 * Called to refresh the layout
	 */
    protected final void refreshLayout() {
    	// Runs onStart again to reload the data, then updates the layout state so the buttons
    	// reflect the new state.
    	onStart();
    	updateLayoutState();
    }
    
    /**
     * called when performing an action
     * @param action the selected work order action
     */
    protected final void performAction(final WorkOrderAction action) {
    	// On Hold, Suspend and Reject actions need to perform the work order action directly without showing surveys.
    	boolean shouldShowSurvey = action != WorkOrderAction.OnHold && action != WorkOrderAction.Reject && action != WorkOrderAction.Suspend;
    	// When no survey is set up for the action, it runs immediately; otherwise it runs in
    	// onActivityResult after the survey returns.
    	if (MobileFeatures.isEmployeeSurveyClientEnabled() && shouldShowSurvey) {
    		
    		// Initialize an intent for the configured survey based on the action.
			Intent intent = SurveyRunner.createIntentForAction(this, com.dorravo.architecture.utilities.ValueLookup.getValue("work_order", "wo_no"), action);
			if (intent != null) {
				// Request code 3 must match the check in onActivityResult.
				startActivityForResult(intent, 3);
			} else {
				// No survey setup for the action.
				onActionSelected(action);
				refreshLayout();
			}
		} else {
			onActionSelected(action);
			refreshLayout();
		}
    }
    
    /**
     * navigate to the work order overview
     */
    protected final void openWorkOrderOverview() {
    	// Open the WorkOrderOverview activity, clearing the activities above it
    	Intent intent = com.dorravo.architecture.utilities.ActivityNavigator.createIntent(this, WorkOrderOverview.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	com.dorravo.architecture.utilities.ActivityNavigator.openActivity(this, intent);
    }
   
    @Override	
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// Only an OK result runs the action; cancelling the survey leaves the work order
    	// unchanged. The action comes back in the survey result bundle, not from the call that
    	// started it.
    	if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
    		Bundle b = intent.getBundleExtra(SurveyHost.SURVEY_RESULT);
    		WorkOrderAction action = (WorkOrderAction)b.getSerializable("IFS_SURVEY_ACTION");
    		onActionSelected(action);
    		refreshLayout();
    	}
    }
}
