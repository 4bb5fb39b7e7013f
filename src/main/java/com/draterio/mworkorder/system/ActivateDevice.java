/*
 * Runs the device activation screen, where the user enters a person id, password, service URL and
 * system id. The activate button hands these values and the activity to a DeviceActivationTask run
 * on a new thread. activateDevice calls the activation service, registers the device, saves
 * connection settings, resets the local database and runs login setup. It then opens
 * SyncServiceMonitor on success or shows an error message on any failure. onCreate prefills
 * default values and starts the Welcome screen, carrying a shown flag across configuration
 * changes.
 */
package com.draterio.mworkorder.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtanex.client.connect.ActivationResponse;
import com.obtanex.client.connect.ServiceClient;
import com.obtanex.client.connect.ServiceException;
import com.obtanex.comm.ErrorMessages;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.DatabaseType;
import com.draterio.mworkorder.utilities.DatabaseHelper;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.helpers.VersionHelper;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.services.SyncStatusCallback;
import com.dorravo.architecture.services.SyncStatusRegistry;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.utilities.Globals;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.dorravo.architecture.utilities.StringUtils;

import org.json.JSONObject;

@SuppressLint("ParserError") public class ActivateDevice extends Activity implements View.OnClickListener {


    Button activateButton;
    CheckBox showPasswordBox;

    ProgressDialog progressDialog;
    EditText passwordField;

    private ViewGroup formLayout;

	/**
	 * Null until onCreate's setup completes, then true; onRetainNonConfigurationInstance hands it
	 * to the next instance after a configuration change.
	 */
	private Boolean welcomeShown = null;
	private SyncStatusRegistry service = null;
	private SyncStatusCallback serviceListener = new ActivateDeviceListener(this);

    /**
     * Every outcome dismisses the dialog, which may be null, and then either navigates onward or
     * shows a message; every exception, including those thrown below for a failed status, ends in
     * formatError on its message.
     */
    void activateDevice(ProgressDialog dialog, String personID, String password, String url, String systemId) {
        try {
            ActivationResponse response = ServiceClient.activate(getApplicationContext(), url, systemId, personID, password);
            // A non-empty service error becomes an exception so it reaches the common catch and is
            // shown to the user.
            if (response.error != null && response.error.length() > 0) {
                throw new ServiceException(response.error);
            }

            LoginResult status;
            if (!response.success) {
                status = LoginResult.INVALID_PERSON_OR_PASSWORD;
            } else {
                // The engine name sent with registration follows the encryption setting: SQLCipher
                // when encrypted, otherwise SQLite.
                JSONObject deviceInfo = ServiceClient.current().registerDevice(MobileConfig.isEncryptDatabase(this) ? "SQLCipher" : "SQLite");
                // DeviceId is preferred, DeviceSequence is the fallback, and -1 means neither is
                // present; e.g. {"DeviceSequence":7} gives 7.
                int deviceId = deviceInfo.optInt("DeviceId", deviceInfo.optInt("DeviceSequence", -1));
                // A missing device id is reported the same way as bad credentials.
                if (deviceId < 0) {
                    status = LoginResult.INVALID_PERSON_OR_PASSWORD;
                } else {
                    // Connection and identity settings are stored only once a valid device id has
                    // been obtained.
                    SettingsHelper.setServiceUrl(this, url);
                    SettingsHelper.setSystemId(this, systemId);
                    AppState.SettingsValues.put("MetrixServiceAddress", url);
                    SettingsHelper.setDeviceId(this, deviceId);
                    // When Globals.encodePersonId is off, the encoded id stored next is just the
                    // upper-cased person id; Base64.DEFAULT adds a trailing newline, which the
                    // last replace removes.
                    SettingsHelper.setPersonId(this, personID);
                    // encoded form uses URL-safe replacements for the Base64 characters
                    SettingsHelper.setEncodedPersonId(this,
                            Globals.encodePersonId
                            ? Base64.encodeToString(personID.toUpperCase().getBytes(), Base64.DEFAULT).replace("+", "-").replace("/", "_")
                            .replace("=", "~").replace("\n", "") : personID.toUpperCase());
                    // The local database is wiped and its type set from the encryption setting
                    // before loginAndSetup runs.
                    DatabaseHelper.resetDatabase(this);
                    DatabaseHelper.setDatabaseType(this,
                            MobileConfig.isEncryptDatabase(this) ? DatabaseType.Encrypted : DatabaseType.Standard);
                    status = LoginUtils.loginAndSetup(this, personID, password, false, deviceInfo);
                    // A failed setup sets the database type back to None; only on success is the
                    // device id passed to ServiceClient.
                    if (status != LoginResult.SUCCESS) {
                        DatabaseHelper.setDatabaseType(this, DatabaseType.None);
                    } else {
                        ServiceClient.setDeviceId(deviceId);
                    }
                }
            }

            // Failed statuses become exceptions with user-facing text for the catch to show; bad
            // credentials get their own message and every other non-success gets a generic one.
            if (status == LoginResult.INVALID_PERSON_OR_PASSWORD) {
                throw new Exception("A116: Invalid User Name/Password pair. Please try again.");
            }
            if (status != LoginResult.SUCCESS) {
                throw new Exception("Device initialization failed. Please try again.");
            }
            // The progress dialog is closed on this success path and again in the catch, so it
            // never stays open after activateDevice returns.
            if (dialog != null) {
                dialog.dismiss();
            }
            // The activated person is recorded only after every step above succeeded.
            SettingsHelper.setActivatedPersonId(this, personID);
            ActivityNavigator.startActivity(this, ActivityNavigator.createIntent(this, SyncServiceMonitor.class));
        } catch (Exception e) {
            if (dialog != null) {
                dialog.dismiss();
            }
            DialogHelper.showMessage(this, ErrorMessages.formatError(e.getMessage()));
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

            case R.id.activate:
                // The dialog is indeterminate and non-cancelable; it is kept in a field so
                // onDestroy can dismiss it.
                progressDialog = ProgressDialog.show(ActivateDevice.this, "Activating..",
                        "Your device is being activated. Please wait.", true, false);
                // All four inputs are trimmed and read on the UI thread before the worker thread
                // starts.
                String personID = ViewBinder.getValue(R.id.personId, formLayout).trim();
                String password = ViewBinder.getValue(R.id.password, formLayout).trim();
                String url = ViewBinder.getValue(R.id.serviceUrl, formLayout).trim();
                String systemId = ViewBinder.getValue(R.id.systemId, formLayout).trim();
                // Activation work runs on a new thread rather than the UI thread.
                new Thread(new DeviceActivationTask(this, personID, password, url, systemId)).start();
                break;
            case R.id.showPassword:
            	// When checked, removing the transformation shows the password as plain text; when
            	// unchecked, it is masked again.
            	if(showPasswordBox.isChecked()) {
            		passwordField.setTransformationMethod(null);
            	} else {
            		passwordField.setTransformationMethod(new PasswordTransformationMethod());
            	}
            	break;
            case R.id.cancel:
                finish();
                break;
            }
        } catch (Exception e) {
        	// Any failure while handling a click is shown as a formatted message.
        	DialogHelper.showMessage(ActivateDevice.this,
                    ErrorMessages.formatError(e.getMessage()));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The platform requires requestWindowFeature before setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            setContentView(R.layout.activate_device);
            // formLayout is the container through which ViewBinder reads and writes the form
            // fields.
            formLayout = (ViewGroup) findViewById(R.id.table_layout);

            //Set personId to all caps
            InputFilter[] PERMITTED_CHARACTER_FILTERS = new InputFilter[] { 
                  new InputFilter.AllCaps() 
            };
            ((EditText)findViewById(R.id.personId)).setFilters(PERMITTED_CHARACTER_FILTERS);

            // The help icon and title may be absent from the layout, so each is null-checked.
            ImageView help = (ImageView) findViewById(R.id.action_bar_help);
            if (help != null) {
                help.setVisibility(View.GONE);
            }
            
            TextView actionbarTitle = (TextView) findViewById(R.id.action_bar_title);
                       
            if (actionbarTitle != null) {
            	String title = "Activate " + getResources().getString(R.string.Ifs);
            	actionbarTitle.setText(title);
            }
            
            activateButton = (Button) findViewById(R.id.activate);
            activateButton.setOnClickListener(this);                        
            // StringUtils is initialized with the saved locale before the form is filled.
            StringUtils.initialize(SettingsHelper.getLocale(this));
            
            try {
            	ViewBinder.setValue(R.id.serviceUrl, formLayout, MobileConfig.getDefaultServiceUrl(this));
	            ViewBinder.setValue(R.id.systemId, formLayout, MobileConfig.getDefaultSystemId(this));
            } catch (Exception e) {          	
            	// The defaults could not be read. Ignore it and assume they were not specified 
            }

            // A null state means a fresh start, so Welcome is shown; a retained false also shows
            // it, while true skips it.
            Object state = getLastNonConfigurationInstance();
            if (state == null) {
            	startActivity(ActivityNavigator.createIntent(this, Welcome.class));
            } else {
            	boolean shown = (Boolean)state;
            	if (!shown) {
            		startActivity(ActivityNavigator.createIntent(this, Welcome.class));
            	}
            }
            
            // Set after Welcome is started, so a configuration change does not show it again.
            welcomeShown = true;

        } catch (Exception e) {
        	// Setup errors show the raw message, not formatted through formatError as in the other
        	// handlers.
        	DialogHelper.showMessage(this, e.getMessage());
        }
        // These lookups sit outside the try, so they run even when the setup above failed.
        passwordField = ((EditText) findViewById(R.id.password));
        showPasswordBox = ((CheckBox) findViewById(R.id.showPassword));
        showPasswordBox.setOnClickListener(this);
        showPasswordBox.setChecked(false);
    }    
    
    protected void onDestroy() {
    	super.onDestroy();
    	// Dismisses any progress dialog still showing so it is not left attached to the destroyed
    	// activity.
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    	}
    }
      
    @Override
	public Object onRetainNonConfigurationInstance() {
		return welcomeShown;
	}

	@Override
    protected void onStart() {
    	super.onStart(); 
    	 
    	try {
    		// A missing resource shows a formatted error instead of letting onStart throw.
    		TextView appVersion = (TextView) findViewById(R.id.app_version);               
            String aVersion = getResources().getString(R.string.app_version, VersionHelper.getAppVersion(this));
            appVersion.setText(aVersion);
        } catch (Resources.NotFoundException e) {
        	DialogHelper.showMessage(ActivateDevice.this, ErrorMessages.formatError(e.getMessage()));
        }
    }  
    
}
