/*
 * Base Android activity that the app's form screens build on. onCreate reads the error-handling
 * flag and activity definition from the intent extras, registers the activity and binds to the
 * sync intent service, and onDestroy unbinds it again. onStart checks application authorization
 * and session state to show the error bar or redirect to login or re-authentication, then builds
 * the form unless the screen is coming back from a full text edit, lookup or barcode scan. Field
 * clicks, focus and context menus open the full text editor or the barcode scanner, and
 * onActivityResult writes their results back into the form. Cross-screen values such as the
 * on-start snapshot and the context-menu view id pass through AppState.SettingsValues.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.cloud.client.WorkOrderService;
import com.obtanex.comm.ErrorMessages;
import com.draterio.mworkorder.MainMenu;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.DesignerDateTimeField;
import com.draterio.mworkorder.designer.DesignerReadonlyField;
import com.draterio.mworkorder.mmaint.MobileFeatures;
import com.draterio.mworkorder.ui.widget.MaxLengthTextView;
import com.dorravo.architecture.activities.MetrixBaseActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.dorravo.architecture.services2.ErrorMessageCheck;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.forms.FormPopulator;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.data.TransactionRecord;
import com.dorravo.architecture.services.ActivityTracker;
import com.dorravo.architecture.services.MetrixIntentService;
import com.dorravo.architecture.services.SyncStatusCallback;
import com.dorravo.architecture.services.SyncStatusRegistry;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ConnectionState;
import com.dorravo.architecture.utilities.Logger;
import com.google.zxing.integration.android.IntentResult;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.SyncEvent;
import com.dorravo.architecture.utilities.UIHelper;
import com.dorravo.architecture.utilities.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MworkorderBaseActivity extends MetrixBaseActivity implements OnClickListener, OnFocusChangeListener {
    /**
     * ListView scroll states keyed by the string form of each ListView's id; filled fresh in
     * onPause and read in onResume, and null until the first pause.
     */
    private Bundle mListViewStates;
    protected MetrixIntentService mSyncService;
    protected UIHelper mUIHelper = new UIHelper(this);

    /**
     * Registry that unbindService unregisters the sync listener from; the unbind of mConnection
     * happens only while this is non-null.
     */
    public SyncStatusRegistry service = null;
    /**
     * True only when the APP_INIT_REQUIRED parameter equals "true" ignoring case, so "TRUE" gives
     * true while "yes", empty or a missing row give false; any exception from the query also
     * yields false.
     */
    private boolean IsInitRequired()
    {
    	boolean initRequired = false;
    	try
    	{
    		String value = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name='APP_INIT_REQUIRED'");
        	if(!StringUtils.isNullOrEmpty(value) && value.compareToIgnoreCase(Boolean.TRUE.toString()) == 0)
        		return true;
    	}
    	catch(Exception e)
    	{
    	}
    	
    	return initRequired;
    }
    /**
     * Set true on the InitializationStarted sync event and back to false when initialization ends
     * or fails.
     */
    protected boolean mInitializationStarted = false;
    
    /**
     * Snapshots every column's current control value, keyed by column id, under
     * "MetrixOnStartValues", replacing any earlier snapshot; with no form or no tables nothing is
     * stored and the old snapshot stays. Hashtable rejects null values, so each control must yield
     * a non-null value here.
     */
    private void cacheOnStartValues(){
    	if (mFormDef != null && mFormDef.tables.size() > 0) {
    		Hashtable<Integer, String> onStartValues = new Hashtable<Integer, String>();
    		
            for (TableTransaction tableTransaction : mFormDef.tables) {
                for (ColumnInfo column : tableTransaction.columns) {
                	onStartValues.put(column.id, ViewBinder.getControlValue(column.id, mLayout));
                }
            }
            
            AppState.SettingsValues.put("MetrixOnStartValues", onStartValues);
    	}
    }
    
    /**
     * BIND_AUTO_CREATE starts the service if it is not running; mIsBound is set as soon as the
     * request is made, and unbindService relies on it to decide whether to unbind.
     */
    protected void bindService() {
    	bindService(new Intent(this, MetrixIntentService.class), mConnection, Context.BIND_AUTO_CREATE);
    	mIsBound = true;
	}
    
    //Used for Multi Select lookup
	protected boolean mLookupReturn = false;
	/**
	 * Root form container, looked up as R.id.table_layout in each onStart; null when the layout
	 * lacks that view.
	 */
	public ViewGroup mLayout;          
	/**
	 * Form definition whose tables and columns drive population, the on-start snapshot, full text
	 * editing and error correction; onStart reads its tables right after callDefineForm.
	 */
	public TransactionGroup mFormDef;  
	
	//Used for Update Errors
	protected boolean mHandlingErrors = false;
	protected boolean mIsBound;

	/**
	 * Taken from the MetrixActivityDef intent extra when present; otherwise stays null.
	 */
	public TransactionRecord mActivityDef = null;
	/**
	 * Request code for the full text editor; also one of the codes that mark a returning result in
	 * startActivityForResult.
	 */
	public static final int EDIT_FULLTEXT = 100;
	//Barcode Scanner constant
	public static String BARCODE_SCAN_SELECTED = "BARCODE_SCAN_SELECTED";

	public MworkorderBaseActivity() {
        super();
    }

	/**
	 * Styles understood by setupCommandButtons(int); any other value falls back to the add/next
	 * layout.
	 */
	protected static int BUTTON_STYLE_ADD_NEXT = 1;
	protected static int BUTTON_STYLE_SAVE_NEXT = 2;
    protected static int BUTTON_STYLE_UPDATE_NEXT = 3;
    protected static int BUTTON_STYLE_UPDATE = 4;
    protected static int BUTTON_STYLE_ADD = 5;
    protected static int BUTTON_STYLE_NEXT = 6;
    protected static int BUTTON_STYLE_SAVE = 7;
    
    //for sync status msgs
	protected static final String ANOTHER_DEVICE_ACTIVATED = "ANOTHER_DEVICE_ACTIVATED";
	protected static final String ERROR_SECURITY_EXCEPTION = "ERROR_SECURITY_EXCEPTION";

    /**
     * Looks up "table.column" in the map stored under MetrixLayoutOriginalValues and sets it to
     * null only if it already holds a value, so absent keys are never added; a missing map or one
     * of another type ends in a logged exception.
     */
    protected void clearPreviousLayoutValue(String tableName, String columnName)
    {
    	try
    	{
    		String key = tableName +"."+columnName;
    		Object originalObject = AppState.SettingsValues.get("MetrixLayoutOriginalValues");
        	
        	HashMap<String, String> originalValues = (HashMap<String, String>) originalObject;
        	
        	if(originalValues.get(key)!=null)
        		originalValues.put(key, null);
    	}
    	catch(Exception exc)
    	{
    		traceError(exc);
    	}
    }
    
    /**
     * Hook called from onStart after the form is populated, only outside error mode and just
     * before defaultValues.
     */
    protected void defaultColumnValues()
    {
    }

    @Override
    protected void defaultValues()
    {
    }

    @Override
    protected void defineForm()
    {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
    	return super.dispatchTouchEvent(event);
    }
    
    @Override
    protected void displayPreviousCount()
    {
    }
    
    /**
     * onStart reaches defineForm only through this method, so overriding it changes how the form
     * is defined on every start that is not a result return.
     */
    protected void callDefineForm()
    {
    	defineForm();
    }

    /**
     * Throws Resources.NotFoundException for an id with no string resource.
     */
    public String getDisplayText(int resourceId)
    {
    	return getResources().getString(resourceId);
    }

    @Override
    public MetrixIntentService getSyncService()
    {
    	return mSyncService;
    }
    
    /**
     * Compares each snapshotted value with the control's current value and returns true at the
     * first difference, e.g. stored "5" and now "6"; it expects cacheOnStartValues to have stored
     * a snapshot whenever the form has tables.
     */
    protected boolean anyOnStartValuesChanged() {
    	if (mFormDef != null && mFormDef.tables.size() > 0) {
    		Hashtable<Integer, String> onStartValues = (Hashtable<Integer, String>)AppState.SettingsValues.get("MetrixOnStartValues");
    		
    		for (Integer col_id : onStartValues.keySet()){
		        if (onStartValues.get(col_id).compareTo(ViewBinder.getControlValue(col_id, mLayout)) != 0){
		        	return true;
		        }
            }
    	}
		return false;

    }

	/**
	 * Checks run in a fixed order and only the first match acts: a stored INIT_ERROR, pending
	 * error messages, an authenticated session (demo build or active service) that shows the
	 * initialization request or hides the bar, a dirty service that goes to ReAuthenticate, a
	 * session token that shows a security error, and otherwise Login. Nothing happens when the
	 * layout lacks the error bar.
	 */
	private void showHideErrorBarOnStart()
    {
    	// show the error bar
        TextView errorbar = (TextView)findViewById(R.id.action_bar_error);
        if (errorbar != null) {
        	ImageView warning = (ImageView)findViewById(R.id.image_warning);
        	RelativeLayout splitbar = (RelativeLayout)findViewById(R.id.split_action_bar);
	 
	        // see if there are any errors to show
        	if (AppState.SettingsValues.containsKey("INIT_ERROR")) 
        	{
        		// there was an error doing initialization
	 	       	showErrorBar(AppState.SettingsValues.get("INIT_ERROR").toString(),
	             		new SyncMonitorClickListener(this));
	        }
	        else if(ErrorMessageCheck.hasErrorMessages())
	        {
	        	// A null text keeps whatever text the bar already shows; only the click target
	        	// changes to settings.
	        	showErrorBar(null, new SettingsClickListener(this));
	        }
	 	        // see if authenticated
	        else if(MobileConfig.isDemoBuild(this) ||(WorkOrderService.getInstance() != null && WorkOrderService.getInstance().isActive()))
	        {
	 	       // Only an authenticated session reaches the initialization check, so the bar is
	 	       // hidden just when no initialization is pending.
	 	       if(IsInitRequired())
	 	       {
	 	    	   showInitializationRequest(getString(R.string.InitializationRequired));
	 	       }
	 	       else
	 	       {
	 	    	  
	 	    	   //make it disappear
	 	    	   errorbar.setVisibility(View.GONE);
	 			   warning.setVisibility(View.GONE);
	 			   splitbar.setVisibility(View.GONE);
	 	       }
	        }
	        else if(WorkOrderService.getInstance() != null && WorkOrderService.getInstance().isDirty())
	        {
	        	//it went dirty on app start, need to reauthenticate.
	        	Intent reAuthenticate = new Intent(this, ReAuthenticate.class);
	        	// The session token travels as the ERROR extra.
	        	reAuthenticate.putExtra("ERROR", WorkOrderService.getInstance().getSessionToken());
	        	// CLEAR_TOP removes activities above the target, and finish closes this screen so
	        	// back does not return to it.
	        	reAuthenticate.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(reAuthenticate);
				finish();
	        }
	        else if(WorkOrderService.getInstance() != null && WorkOrderService.getInstance().getSessionToken()!=null)
            {
	        	showSecurityError(WorkOrderService.getInstance().getSessionToken(), null);
            }
	        else
	        {
	        	//return to the login screen
		       	 Intent in = new Intent(this, Login.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(in);
					finish();	        	
	        }
        }
    }
 
    /**
     * Makes the bar, warning icon and split bar visible; a null listener or null text leaves the
     * previous one in place. The icon and split bar are expected to exist whenever the bar does.
     */
    private void showErrorBar(String text, OnClickListener clickListener)
    {
		TextView errorbar = (TextView)findViewById(R.id.action_bar_error);
		if (errorbar != null) {
			ImageView warning = (ImageView)findViewById(R.id.image_warning);
			RelativeLayout splitbar = (RelativeLayout)findViewById(R.id.split_action_bar);
			errorbar.setVisibility(View.VISIBLE);
			warning.setVisibility(View.VISIBLE);
			splitbar.setVisibility(View.VISIBLE);
			
			if(clickListener!=null)
				errorbar.setOnClickListener(clickListener);
			if(text!=null)
				errorbar.setText(text);
		}
    }
    
    protected void showInitializationRequest(String text)
    {
       	// Clicking the bar then follows the settings link listener.
       	showErrorBar(text, new SettingsLinkClickListener(this));
    }
    
    /**
     * Matches markers as substrings, and the device marker is tested first, so a status containing
     * both shows the device-activated message; statuses with neither leave the bar unchanged. The
     * status must be non-null.
     */
    protected void showSyncError(String status)
    {
    	if(status.indexOf(ANOTHER_DEVICE_ACTIVATED)>=0)
    	{
			SettingsItemClickListener listener = new SettingsItemClickListener(this);
	       	showErrorBar(getResources().getString(R.string.ThisDeviceActivated), listener);
    	}
    	else if(status.indexOf(ERROR_SECURITY_EXCEPTION)>=0)
    	{
				String gttg = "GGGGGGGGGGGGGG" + status;
           	// The whole status string is formatted; no authorization URI is passed on.
           	showSecurityError(status, null);
    	}

    	
    }
    /**
     * Formats the status through ErrorMessages and makes the bar open re-authentication on click;
     * any exception is logged and leaves the bar as it was.
     */
    private void showSecurityError(String status, String authUri)
    {
    	try
    	{
        	ReAuthenticateClickListener reAuthClickListener = new ReAuthenticateClickListener(this, authUri);
        	String errorMessage = ErrorMessages.formatError(status);
           	showErrorBar(errorMessage, reAuthClickListener);
    	}
    	catch(Exception exc)
    	{
    		traceError(exc);
    	}
    }
    
    // main method to drive sync status indicator
    private synchronized void showSyncStatus(ConnectionState syncState) {
    	// only shown in debug mode
    	if (MobileConfig.isDebugMode()) {
    		// Acts only in debug mode. Connected shows the green marker and hides help only while
    		// the marker is not already shown, so repeated Connected events change nothing;
    		// Disconnected hides the marker and restores help. The syncStatus view must exist in
    		// debug mode.
    		if(syncState == ConnectionState.Connected)
    		{
	    		ImageView syncStatus = (ImageView) findViewById(R.id.syncStatus);
	        	if(!syncStatus.isShown()){
	        		syncStatus.setVisibility(View.VISIBLE);
	            	
	        		ImageView help = (ImageView)findViewById(R.id.action_bar_help);
	    			if(help != null) {
	    				help.setVisibility(View.GONE);
	    			}
	    			
	        		syncStatus.setImageResource(R.drawable.marker_green);
	        	}
    		}
    		else if(syncState == ConnectionState.Disconnected)
    		{
    			((ImageView) findViewById(R.id.syncStatus)).setVisibility(View.GONE);
    			ImageView help = (ImageView)findViewById(R.id.action_bar_help);
    			if(help != null) {
    				help.setVisibility(View.VISIBLE);
    			}
    		}
    	}
    }
    
    // helper methods for specific button sets
    protected void setupCommandButtons(int buttonStyle) {
    	// Flags are (save, next, update, correct error): ADD_NEXT and SAVE_NEXT show save and
    	// next, UPDATE_NEXT does the same with the save button labelled Update, NEXT shows only
    	// next, UPDATE only update, ADD and SAVE only save. The correct-error button is never
    	// shown on this path.
    	if (buttonStyle == BUTTON_STYLE_ADD_NEXT) {
    		setupCommandButtons(true, true, false, false);
    	} else if (buttonStyle == BUTTON_STYLE_SAVE_NEXT){
    		setupCommandButtons(true, true, false, false);
    		((Button)findViewById(R.id.save)).setText(R.string.Save);
    	} else if(buttonStyle == BUTTON_STYLE_UPDATE_NEXT){
    		setupCommandButtons(true,true, false, false);
    		((Button)findViewById(R.id.save)).setText(R.string.Update);
    	} else if(buttonStyle == BUTTON_STYLE_NEXT){
    		setupCommandButtons(false,true, false, false);
    	} else if(buttonStyle == BUTTON_STYLE_UPDATE){
    		setupCommandButtons(false,false, true, false);
    	}
    	else if(buttonStyle == BUTTON_STYLE_ADD){
    		setupCommandButtons(true,false, false, false);
    	}
    	else if (buttonStyle == BUTTON_STYLE_SAVE){
    		setupCommandButtons(true,false, false, false);
    		((Button)findViewById(R.id.save)).setText(R.string.Save);
    	}
    	else {
    		// unknown styles fall back to add/next
    		setupCommandButtons(true, true, false, false);
    	}
    	
    }
    //button style = false if hide/non available
    protected void setupCommandButtons(boolean addButtonStyle, boolean addButtonEnabled, boolean updateButtonEnabled, boolean correctErrorButtonEnabled){
    	// Each flag switches one button between VISIBLE and GONE; addButtonStyle drives the save
    	// button and addButtonEnabled the next button. Buttons missing from the layout are
    	// skipped.
    	Button correctErrorButton = (Button)findViewById(R.id.correct_error);
    	Button addButton =  (Button)findViewById(R.id.save);
        Button addNextButton = (Button)findViewById(R.id.next);
        Button updateButton =  (Button)findViewById(R.id.update);
        if(addButton!=null){
            if (addButtonStyle)
                addButton.setVisibility(View.VISIBLE);
            else
            	addButton.setVisibility(View.GONE);
        }
        
        if(addNextButton != null){
        	if (addButtonEnabled)
        		addNextButton.setVisibility(View.VISIBLE);
        	else
        		addNextButton.setVisibility(View.GONE);
        }
        
        if(updateButton != null){
        	if (updateButtonEnabled)
        		updateButton.setVisibility(View.VISIBLE);
        	else
        		updateButton.setVisibility(View.GONE);
        }
        
        if(correctErrorButton != null){
        	if (correctErrorButtonEnabled){
        		correctErrorButton.setVisibility(View.VISIBLE);
        	}
        	else{
        		correctErrorButton.setVisibility(View.GONE);
        	}
        }
    }

	/**
	 * onCreate stores this in ifsAppName, which onStart checks for authorization, so overriding it
	 * changes which application is checked.
	 */
	protected String getIfsAppName() {
		return "ifs.mobile.client.mmaint.Mmaint";
	}
	protected String ifsAppName;
    
	protected static final String IFS_MOBILE_SECURITY_RESULT = "ifs_mobile_security_hierarchy_select_result";
    
	/**
	 * Intents are built through ActivityNavigator rather than directly.
	 */
	protected void startNewActivity(Class activity) {
		startActivity(ActivityNavigator.createIntent(this, activity));
	}
	protected void startNewActivityForResult(Class activity, int requestCode) {
		startActivityForResult(ActivityNavigator.createIntent(this, activity), requestCode);
	}
	// Android starts this screen again before it hands over a result, so a full text edit, lookup
	// or barcode scan, whose result lands in the form, marks the form as not to be rebuilt then.
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// Every other request code clears the flag, so a true value left from an earlier call does
		// not carry over.
		mLookupReturn = requestCode == EDIT_FULLTEXT || requestCode == 1026 || requestCode == IntentIntegrator.REQUEST_CODE;
		super.startActivityForResult(intent, requestCode, options);
	}

	/**
	 * Both checks defer to the MobileSecurityCache singleton.
	 */
	protected boolean isApplicationAuthorized(String ifsAppName) {
		return MobileSecurityCache.getInstance().isApplicationGranted(ifsAppName);
	} 
	
    protected boolean isActivityAuthorized(String activityName) {
    	return MobileSecurityCache.getInstance().isActivityGranted(activityName);
    }	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ifsAppName is set here because onStart reads it; requestWindowFeature has to run before
		// any content view is set.
		super.onCreate(savedInstanceState);
		ifsAppName = getIfsAppName();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Drops multi-lookup results left over from a previous screen.
		AppState.SettingsValues.remove("multiLookupDefResults");
		
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("HandleError")
				&& getIntent().getExtras().getBoolean("HandleError")) {
			mHandlingErrors = true;
		}
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("MetrixActivityDef")) {
			// The extra must be a TransactionRecord or the cast throws.
			mActivityDef = (TransactionRecord) getIntent().getExtras().get("MetrixActivityDef");
		}
		
		// mCurrentActivity is what the sync status handling later logs against and navigates from.
		ActivityTracker.register(this);
		mCurrentActivity = this;
		bindService();
	}

	@Override
	public void onStart(){
		super.onStart();
		
		// authorize this application
		if (ifsAppName != "ifs.mobile.client.mmaint.Mmaint" && !isApplicationAuthorized(ifsAppName)) {
			// finish only schedules closing, so the rest of onStart still runs for this call.
			this.finish();
			Toast.makeText(this, R.string.ApplicationNotAuthorized, Toast.LENGTH_SHORT).show();
		}
		// show the user's name in the title bar
        TextView appTitle = (TextView)findViewById(R.id.action_bar_title);
        if (appTitle != null) {
	        UserSession session = UserSession.getCurrent();
			if (session != null) {
				// Shows the greeting followed by the session's display name, only while a session
				// exists.
				appTitle.setText(getResources().getString(R.string.Hello) + " " + session.displayName);
			}
        }
        
        // enable the help button in the title bar
        ImageView help = (ImageView)findViewById(R.id.action_bar_help);
		if(help != null) {
			// In error mode the help icon gets a transparent drawable, but its click handler is
			// still wired.
			if(mHandlingErrors)
			{
				help.setImageDrawable(getResources().getDrawable(R.drawable.transparent_ep));
			}
			else
			{
				help.setImageDrawable(getResources().getDrawable(R.drawable.header_help_32x32));
			}
			help.setOnClickListener(this);
		}
		// see if there are any messages to show in the error bar
		this.showHideErrorBarOnStart();

		// Looked up after the error bar check; a null layout makes the barcode wiring below do
		// nothing.
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		
		wireupEditTextsForBarcodeScanning(mLayout);

		// A full text edit, lookup or scan result keeps the values already on screen instead of
		// rebuilding the form.
		if (!mLookupReturn) {
			callDefineForm();
			
			Button correctErrorButton = (Button)findViewById(R.id.correct_error);
			Button addButton = (Button)findViewById(R.id.save);
			Button addNextButton = (Button)findViewById(R.id.next);
			if (mHandlingErrors) {
				// Each table whose name matches the session's table ignoring case becomes
				// CORRECT_ERROR, and its filters are replaced by one equality filter per session
				// key, e.g. keys {wo_no: "42"} give the single filter wo_no = "42".
				for (TableTransaction tableTransaction : mFormDef.tables) {
					if (tableTransaction.tableName.compareToIgnoreCase(MobileConfig.session.tableName) == 0) {
		 				tableTransaction.type = OperationType.CORRECT_ERROR;
		 				Iterator<String> idIterator = MobileConfig.session.keyValues.keySet().iterator();
		 				if(tableTransaction.filters != null && tableTransaction.filters.size() > 0){
		 					tableTransaction.filters.clear();
	                     }
		 				while (idIterator.hasNext()) {
	                         String columnName = (String) idIterator.next();
	                         String columnValue = MobileConfig.session.keyValues.get(columnName);
	                         ColumnFilter filter = new ColumnFilter(columnName, ComparisonOperator.EQUALS, columnValue, String.class);
	                         tableTransaction.filters.add(filter);
	                     }
					}
				}
				// Error mode shows only the correct-error button among these three and routes its
				// clicks to onClick.
				if(correctErrorButton != null) {
					correctErrorButton.setVisibility(View.VISIBLE);
					correctErrorButton.setOnClickListener(this);
				}
				if(addButton!=null) {
					addButton.setVisibility(View.GONE);
				}
				if(addNextButton != null) {
					addNextButton.setVisibility(View.GONE);
				}
			}
			else
			{
				if(correctErrorButton != null) {
					correctErrorButton.setVisibility(View.GONE);
				}
				if(addButton != null) {
			        addButton.setVisibility(View.VISIBLE);
				}
			    if(addNextButton != null) {
					addNextButton.setVisibility(View.VISIBLE);
				}
			}
		
			// Population runs after the table types and filters above are changed, so it receives
			// the adjusted definition.
			FormPopulator.populateForm(this, mLayout, mFormDef);

			// In error mode the populated values are left as loaded; defaults run only for normal
			// entry.
			if (!mHandlingErrors) {
				defaultColumnValues();
				defaultValues();
			}
			// A failure while setting listeners is logged and the start carries on to the
			// snapshot.
			try {
				setListeners();
			}
			catch(Exception exc) {
				traceError(exc);
			}

			//Flag the values that were onStart. Only want to save new values
			cacheOnStartValues();
		}

		// Reset so the next start rebuilds the form unless another result sets the flag again.
		mLookupReturn = false;
	}	
	
	@Override
	protected void beforeStartForError()
	{
	}
	
	@Override
	protected void beforeUpdateForError()
	{
	}

	@Override
	protected void setListeners()
	{
	}
	
	protected void alertError(String msg) {
		try{
			// Only a missing-resource exception is swallowed here.
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}catch (Resources.NotFoundException e){
			// ignored
		}
	}
               
	// Menu requests are handled by MainMenu.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MainMenu.handleMenuItem(this, item);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Clear is matched by its title, and its item id is the view id set in
		// onCreateContextMenu; the base onViewCleared always returns true, so Clear is consumed
		// here.
		if (featureId == Window.FEATURE_CONTEXT_MENU){
			if (item.getTitle().toString().equals(getString(R.string.Clear))){
				if (this.onViewCleared(item.getItemId())){
					return true;
				}
			}
		}
		
		return super.onMenuItemSelected(featureId, item);
	}
	
	public void traceError(Exception e) {
		// Both logging helpers go to the Logger singleton; addLogLine writes "Source: Message".
		Logger.getInstance().logException(e);
	}
	
	protected void addLogLine( String Source, String Message)
	{
		 Logger.getInstance().logInfo(Source + ": " + Message);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt from scratch each time the menu is prepared, so counts come fresh from the local
		// database. Work orders count non-rejected KEEP rows in both tables, and each table's
		// count is zeroed when its application is not granted; e.g. 3 separate and 2 route with
		// route not granted show the WorkOrders title with "(3)".
		menu.clear();
		
		int separateWorkOrders = DatabaseAccess.count("mobile_separate_work_order", " identity is not null and (rejected is null or rejected='FALSE') and mobmgr_wo_return_type='KEEP' ");
        int routeWorkOrders = DatabaseAccess.count("mobile_route_work_order", " identity is not null and (rejected is null or rejected='FALSE') and mobmgr_wo_return_type='KEEP' ");
        
        if(MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder")){
         	
        } else {
         	separateWorkOrders = 0;
         }
         if(MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder")){
         	 
         } else {
         	 routeWorkOrders = 0;
         }
		
		// Objects count every equipment_object row; Measures uses MainMenu's count of objects with
		// parameters.
		int equipmentObjects = DatabaseAccess.count("equipment_object", "");
        int equipmentObjectsWithParams = MainMenu.countObjectsWithParams();
		MenuItem m4 = menu.add(R.string.WorkOrders);
		m4.setTitle(m4.getTitle()+" ("+(separateWorkOrders + routeWorkOrders)+")");
		MenuItem m3 = menu.add(R.string.Objects);
		m3.setTitle(m3.getTitle()+" ("+equipmentObjects+")");
		MenuItem m6 = menu.add(R.string.Measures);
		m6.setTitle(m6.getTitle()+" ("+equipmentObjectsWithParams+")");
		MenuItem m9 = menu.add(R.string.NewWorkOrder);
        m9.setIcon(R.drawable.new_work_orders_grey);
        // The new work order item is added always but only visible when that feature is enabled.
        m9.setVisible(MobileFeatures.isSimplifiedSeparateNewWorkFlowEnabled());
       
		MenuItem m1 = menu.add(R.string.Home);
		
		 // Pool work orders, PO receipt, stock list, admin and sync appear only outside demo
		 // builds.
		 if(!MobileConfig.isDemoBuild(this))//Based on build configurations, menu items will be added to the App Main Menu.
	        { 
			menu.add(R.string.PoolWorkOrders);
				menu.add(R.string.POReceipt);
				menu.add(R.string.StockList);
				menu.add(R.string.Admin);
				menu.add(R.string.Sync);
	        }  
		menu.add(R.string.ViewMobileSecurity);
		//Data Query Screen
		String valueToCheck = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name = 'ENABLE_QUERY_SCREEN'");
		// The query screen is offered when the parameter is missing, empty or "Y" ignoring case;
		// any other value hides it.
		if (StringUtils.isNullOrEmpty(valueToCheck) || valueToCheck.compareToIgnoreCase("Y") == 0){
 			menu.add(R.string.Query).setIcon(R.drawable.options_admin);
		}
		if (MobileConfig.isDevMode(this)) {			
			menu.add(R.string.Demo);
		}
		if (MobileConfig.isDebugMode()) {
			if (!MobileConfig.isDemoBuild(this))
				menu.add(R.string.DatabaseViewer);
			
			menu.add(R.string.CopyDatabase).setIcon(R.drawable.options_admin);
		}
		if(this instanceof CustomizableActivity && ((CustomizableActivity)this).canCustomize()){
			// Only the designer item gets an explicit id; the other items use the default id.
			menu.add(Menu.NONE, 101, Menu.NONE, R.string.designer_title);
		}
		menu.add(R.string.MyProfile);
		menu.add(R.string.About);
		MenuItem signOut = menu.add(R.string.SignOut);

		m4.setIcon(R.drawable.work_orders_grey);
		m3.setIcon(R.drawable.objects_grey);		
		m6.setIcon(R.drawable.measures_grey);
		m1.setIcon(R.drawable.home);
		signOut.setIcon(R.drawable.tab_waiting);
        // Load test item is added only in test mode.
        if (MobileConfig.isTestMode()) {
            menu.add(R.string.OutQueueLoadTest);
        }
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Deprecated
	protected void displaySaveButtonOnAddNextBar() {
		Button correctErrorButton = (Button)findViewById(R.id.correct_error);
		Button addButton = (Button)findViewById(R.id.save);
		Button addNextButton = (Button)findViewById(R.id.next);
		Button updateButton = (Button)findViewById(R.id.update);
		
		if(addButton != null) {
			addButton.setVisibility(View.GONE);
		}
		if(addNextButton != null) {
			addNextButton.setVisibility(View.GONE);
		}
		if(correctErrorButton != null) {
			correctErrorButton.setVisibility(View.GONE);
		}
		updateButton.setVisibility(View.VISIBLE);
        updateButton.setOnClickListener(this);
    }

    @Override
	public void onClick(View view) {
    	// Help opens with the screen's help text, plus the session error message in error mode;
    	// correct-error does nothing here; any other view opens the full text editor when its id
    	// matches a form column and it is not a read-only field.
    	switch (view.getId()) {
			case R.id.action_bar_help:
				Intent helpIntent = ActivityNavigator.createIntent(this, Help.class);
				String helpText = this.helpText;
				if(mHandlingErrors)
				{
					helpText += "\r\n \r\n Error Message: " + MobileConfig.session.errorMessage;
				}
				helpIntent.putExtra("help_text", helpText);
				startActivity(helpIntent);
				break;
			case R.id.correct_error:
				// nothing to do here
				break;
			default: {
				// open the full text editor for a clicked form field
				if (mFormDef != null) {
					for (TableTransaction tableTransaction : mFormDef.tables) {
						for (ColumnInfo column : tableTransaction.columns) {
							if (column.id == view.getId() && !(view instanceof DesignerReadonlyField)) {
								Intent intent = new Intent(this, FullTextEdit.class);
								intent.putExtra("table_name", tableTransaction.tableName);
								intent.putExtra("column_name", column.columnName);
								intent.putExtra("column_value", ViewBinder.getColumnValue(column, mLayout));
								if(MaxLengthTextView.class.isInstance(view)) {
									intent.putExtra("max_length", ((MaxLengthTextView) view).getMaxLength());
								}
								if (StringUtils.isNullOrEmpty(column.friendlyName)) {
									intent.putExtra("friendly_name", "");
								} else {
									intent.putExtra("friendly_name", column.friendlyName);
								}
								startActivityForResult(intent, EDIT_FULLTEXT);
								// This break leaves only the column loop; the table loop still
								// runs through the remaining tables.
								break;
							}
						}
					}
				}
			}
    	}
    }
	
	/**
	 * Breadth-first walk that returns v itself first and then descendants level by level, e.g.
	 * root with children A (holding B) and C gives [root, A, C, B]; non-group views are included
	 * but not expanded.
	 */
	protected List getAllChildrenBFS(View v) {
	    List visited = new ArrayList();
	    List unvisited = new ArrayList();
	    unvisited.add(v);

	    while (!unvisited.isEmpty()) {
	        View child = (View) unvisited.remove(0);
	        visited.add(child);
	        if (!(child instanceof ViewGroup)) continue;
	        ViewGroup group = (ViewGroup) child;
	        final int childCount = group.getChildCount();
	        for (int i=0; i<childCount; i++) unvisited.add(group.getChildAt(i));
	    }

	    return visited;
	}
    
	//Free text field lookups
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Same editor launch as the default click branch, triggered on gaining focus; mFormDef is
		// read without a null check, so it must be set before any field can take focus.
		if(hasFocus){
			for (TableTransaction tableTransaction : mFormDef.tables) {
				for (ColumnInfo column : tableTransaction.columns) {
					if (column.id == v.getId() && !(v instanceof DesignerReadonlyField)) {
						Intent intent = new Intent(this, FullTextEdit.class);
						intent.putExtra("table_name", tableTransaction.tableName);
						intent.putExtra("column_name", column.columnName);
						intent.putExtra("column_value", ViewBinder.getColumnValue(column, mLayout));
						if(MaxLengthTextView.class.isInstance(v)) {
							intent.putExtra("max_length", ((MaxLengthTextView) v).getMaxLength());
						}
						if (StringUtils.isNullOrEmpty(column.friendlyName)) {
							intent.putExtra("friendly_name", "");
						} else {
							intent.putExtra("friendly_name", column.friendlyName);
						}
						startActivityForResult(intent, EDIT_FULLTEXT);
						break;
					}
				}
			}
		}
	}
	
	
	 /* Results of full text edits, lookups and barcode scans */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){

		case EDIT_FULLTEXT:
			// Matches table and column ignoring case. When the text exceeds maximumCharacters, the
			// field shows a word-cut prefix plus "..." while the stored value stays the full text;
			// otherwise both are the text as returned. Failures are logged and the rest of the
			// loop continues.
			if(resultCode == RESULT_OK) {
				String tableName = data.getStringExtra("table_name");
				String columnName = data.getStringExtra("column_name");
				String freeTextValue = data.getStringExtra("column_value");
				
				for (TableTransaction tableTransaction : mFormDef.tables) {
					if(tableTransaction.tableName.compareToIgnoreCase(tableName) == 0){
						for(ColumnInfo column : tableTransaction.columns){
							if(column.columnName.compareToIgnoreCase(columnName) == 0 ){
							    try {
									if(!StringUtils.isNullOrEmpty(freeTextValue) && column.maximumCharacters > 0 && freeTextValue.length() > column.maximumCharacters) {
										ViewBinder.setColumnText(column, mLayout, getDisplayValue(freeTextValue, column.maximumCharacters) + "...");
										ViewBinder.setColumnValue(column, mLayout, freeTextValue);
									} else {
									    ViewBinder.setColumnText(column, mLayout, freeTextValue);
									    ViewBinder.setColumnValue(column, mLayout, freeTextValue);
									}
							    } catch(Exception e) {
							        Logger.getInstance().logError(e.getMessage());
							    }
							}
						}
					}
				}
			}
			break;
		// Marks a lookup return so the coming onStart keeps the form.
		case 1026:
			// returning from a lookup
			mLookupReturn = true;
			break;
		case 49374:
			// barcode scan result
			IntentResult returnParms = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if(returnParms != null) {
				try {
					// Reads the view id stored by onCreateContextMenu, writes the scanned contents
					// into that control and focuses it; a missing key or control throws and the
					// exception is silently dropped, leaving the flag as it was.
					int currentFormat = ((Number)AppState.SettingsValues.get("METRIX_VIEW_DISPLAYING_CONTEXT_MENU")).intValue();
					
					ViewBinder.setControlValue(currentFormat, mLayout, returnParms.getContents());
					View sys = ViewBinder.getControl(currentFormat, mLayout);
					sys.setFocusable(true);
					sys.setFocusableInTouchMode(true);
					sys.requestFocus();
					mLookupReturn = true;
				} catch (Exception e) {}
			}
    		break;
		default:
			// Any other request code clears the flag so the next start rebuilds the form.
			mLookupReturn = false;
    	}
    }
    
    // cuts the value at a word boundary near the given length
    private static String getDisplayValue(String value, int maxLength) {
    	// Appends whole words with a trailing space and stops once the next word would push past
    	// maxLength, so the result can exceed it; e.g. "alpha beta gamma" with 10 gives "alpha
    	// beta " because 6+4 is not above 10 but 11+5 is. A value with no space returns "".
    	StringBuilder builder = new StringBuilder();
    	if(value.contains(" ")) {
    		final String[] words = value.split(" ");
    		for (int i = 0; i < words.length; i++) {
    			builder.append(words[i]).append(" ");
    			if(i < words.length -1 && builder.length() + words[i+1].length() > maxLength) {
    				break;
    			}
    		}
    	}
    	return builder.toString();
    }
    
	@Override
	protected void onPause() {
		// A new Bundle each pause, so states from ListViews no longer present are dropped.
		if (mLayout != null) {
			mListViewStates = new Bundle();
			saveListViewStates(mLayout, mListViewStates);
		}
		super.onPause();
	}
   
	@Override
	@SuppressWarnings("all")
	protected void onResume() {
		super.onResume();
		
		// Keys are parsed back to ids, and only views that are still ListViews get their state
		// restored.
		if (mLayout != null && mListViewStates != null) {
			Set<String> keys = mListViewStates.keySet();
			for (String key : keys) {
				int id = Integer.valueOf(key);
				View v = mLayout.findViewById(id);
				if (v instanceof ListView) {
					Parcelable state = mListViewStates.getParcelable(key);
					((ListView)v).onRestoreInstanceState(state);
				}
			}
		}
		
	}
	
	/**
	 * Depth-first over the tree; a ListView's state is saved but its children are not searched.
	 * Views without a positive id are skipped, and a repeated id keeps the last state saved.
	 */
	private void saveListViewStates(ViewGroup layout, Bundle state) {
		if (layout == null) {
			return;
		}

		int childCount = layout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = layout.getChildAt(i);
			if (v instanceof ListView) {
				int id = v.getId();
				if (id > 0) {
					state.putParcelable(String.valueOf(id), 
							((ListView)v).onSaveInstanceState());
				}
			} else if (v instanceof ViewGroup) {
				saveListViewStates((ViewGroup)v, state);
			}
		}
	}
	//handle QR/Barcode Scanning
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// For an EditText, a Clear tag of true wipes the menu to a single Clear item. "Scan
		// barcode" is always added with the view's id as item id, and that id is stored so the
		// scan result knows which field to fill.
		super.onCreateContextMenu(menu, v, menuInfo);
		if(v instanceof EditText){
			Object clear = v.getTag(R.string.Clear);
			if (Boolean.TRUE.equals(clear)){
				menu.clear();
				menu.add(0, v.getId(), 0, getString(R.string.Clear));
			}
			menu.add(0, v.getId(), 0, "Scan barcode");
			AppState.SettingsValues.put("METRIX_VIEW_DISPLAYING_CONTEXT_MENU", v.getId());
		}
	}
	
	private void wireupEditTextsForBarcodeScanning(ViewGroup layout){
		if (layout != null){
			// The parameter is queried on every call, including each recursive call for nested
			// groups.
			String value = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name='ENABLE_BARCODE_SCANNING'");
	    	if(!StringUtils.isNullOrEmpty(value) && value.compareToIgnoreCase("Y") == 0)
	    	{
    			int childCount = layout.getChildCount();
        		for (int i = 0; i < childCount; i++)
        		{
        			View v = layout.getChildAt(i);
        			if (v instanceof EditText){
        				// Only EditTexts get context menus; other non-group views are left alone.
        				registerForContextMenu(v);
        			}else{
        				if (v instanceof ViewGroup) {
        					wireupEditTextsForBarcodeScanning((ViewGroup)v);
        				} 
        			}
        		}
	    	}
		}		
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		//Scan barcode option is selected
		if(item.getTitle().toString().contains("Scan barcode")){
			
			// Flag in AppState records that a scan was chosen.
			AppState.SettingsValues.put(BARCODE_SCAN_SELECTED, true);
			
			IntentIntegrator barcodeScanner = new IntentIntegrator(this);
	 		barcodeScanner.initiateScan();
	
		}
		return true;
	}
	

	protected boolean onViewCleared(int viewId)
	{
		try
		{
			// A date-time field has its selection cleared; any other view gets an empty string.
			// True is returned even after a logged failure.
			View view = findViewById(viewId);
			if (view instanceof DesignerDateTimeField) {
				((DesignerDateTimeField)view).setSelection(null);
			} else {
				ViewBinder.setControlValue(viewId, mLayout, "");
			}
		}
		catch(Exception exc)
		{
			traceError(exc);
		}
		
		return true;
	}

	@Override
	public void showIgnoreErrorDialog(String message, Class nextActivity, boolean closeOnContinue)
	{
		// Adds a period only when missing, e.g. "Save failed" becomes "Save failed. Continue
		// without saving?". The dialog cannot be cancelled, so the user must pick Yes to launch
		// nextActivity or No.
		String dialogMessage = (!message.endsWith(".") ? message + "." : message) + " Continue without saving?";
		new AlertDialog.Builder(this).setCancelable(false).setMessage(dialogMessage)
				.setPositiveButton(R.string.Yes, new ActivityLaunchDialogListener(this, nextActivity, closeOnContinue, this))
				.setNegativeButton(R.string.No, new IgnoreErrorNegativeListener(this))
				.create().show();
	}
	
	protected void unbindService() {
		// Unregisters the listener before unbinding, and only while the registry is set; mIsBound
		// is cleared in finally, so a second call does nothing.
		if (mIsBound) {
			try{
	   	    	if(service != null){
	   	    		service.unregister(listener);
	   	    		
	   	    		unbindService(mConnection);
	   	    	}
	   	    } catch (Exception ex) {
	   	    	Logger.getInstance().logError(ex.getMessage());
	   	    } finally {
		   	    mIsBound = false;
	   	    }
    	}
	}
	@Override
	protected void onDestroy()
	{
		// Unbinds before the base class tears the activity down.
		unbindService();
		super.onDestroy();
	}
	
	/** Sync Status Callback Listener **/
	public SyncStatusCallback listener = new SyncStatusListener(this);
	protected ServiceConnection mConnection = new SyncServiceConnection(this);
	
	/** For Syncing and Status Messaging **/
	protected Activity mCurrentActivity = null;
	protected void onNewSyncStatus(SyncEvent event, String data) {
		// Start shows a progress dialog. End or failure dismisses it, reloads the current user's
		// session and navigates to the initial intent, which needs a current UserSession. Errors
		// go to showSyncError and initialization requests to the error bar.
		if (event == SyncEvent.InitializationStarted) {
			mInitializationStarted = true; 
			Logger.forActivity(mCurrentActivity).logInfo("Initialization, run on the base activity.");
			mUIHelper.showProgress("Initializing ...");
		} else if (event == SyncEvent.InitializationEnded ||
				event == SyncEvent.InitializationFailed) {
   
	        mInitializationStarted = false;
			mUIHelper.dismissProgress();  // dismiss initialization dialog
			
			// go to the Mworkorder start screen
			String username = UserSession.getCurrent().userName;
			UserSession.load(username);
			
			Intent intent = MobileConfig.getInitialIntent(mCurrentActivity);
			ActivityNavigator.start(mCurrentActivity, intent);			
		} else if (event == SyncEvent.Error) {
			showSyncError(data);         
		} else if (event == SyncEvent.InitializationRequested) {
			showInitializationRequest(data);
	    }
		
		// After handling, SyncEnded and InitializationEnded switch the indicator to disconnected;
		// every other event, failures included, marks it connected.
		if (event == SyncEvent.SyncEnded || event == SyncEvent.InitializationEnded) {
			showSyncStatus(ConnectionState.Disconnected);
		} else {
			showSyncStatus(ConnectionState.Connected);
		}
		
	}


}
