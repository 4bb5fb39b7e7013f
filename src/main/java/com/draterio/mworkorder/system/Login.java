/*
 * Login screen that decides on creation whether to send the user to a demo welcome screen, to
 * device activation, or to show the login form. When the form is shown and a last person ID is
 * stored, it prefills that ID and may log in straight away without a password. Sign-in clicks pass
 * the typed ID and password to LoginUtils.login, and handleLoginResult turns the outcome into a
 * toast, a change-password screen, or, on success, stored settings, two global flags and
 * navigation to the initial screen.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.demo.DemoWelcome;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.helpers.VersionHelper;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.utilities.Globals;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.dorravo.architecture.utilities.StringUtils;

public class Login extends Activity implements View.OnClickListener {
	
	Button signInButton;
	CheckBox showPasswordCheckBox;
	EditText passwordField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// Marks initialization as not finished and clears cached security data on every creation,
    	// before any routing or login attempt.
    	SettingsHelper.setBoolean(this, "INIT_FINISHED", false);

		MobileSecurityCache.getInstance().invalidate();
				
        // A demo build takes precedence over the reinitialization check; in both redirect branches
        // no layout is set and the fields below stay unassigned.
        if (MobileConfig.isDemoBuild(this)) {
			Intent demoWelcomeIntent = ActivityNavigator.createIntent(this, DemoWelcome.class);
			ActivityNavigator.startNewActivity(Login.this, demoWelcomeIntent);	
		} else if (LoginUtils.needsReinitialization(this)) {
			Intent activationIntent = ActivityNavigator.createIntent(this, ActivateDevice.class);
			ActivityNavigator.startNewActivity(Login.this, activationIntent);
		} else {
	        try {
		       	// Android requires requestWindowFeature before setContentView, otherwise it
		       	// throws.
		       	requestWindowFeature(Window.FEATURE_NO_TITLE);
		        setContentView(R.layout.login);
		
				ImageView helpBtn = (ImageView)findViewById(R.id.action_bar_help);
				if (helpBtn != null) {
					helpBtn.setVisibility(ImageView.GONE);
				}
		
				TextView title = (TextView) findViewById(R.id.action_bar_title);
				if (title != null) {
					title.setText(Login.this.getString(R.string.LoginTo) + " " + getResources().getString(R.string.Ifs));
				}
				
				String personId = SettingsHelper.getLastPersonId(this);
				
				EditText personIdText = (EditText) findViewById(R.id.personId);
				personIdText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
				if (!StringUtils.isEmpty(personId)) {
					personIdText.setText(personId);
					
					// Auto-login runs only when no password is required and the prompt is not
					// forced; it passes a null password and false, unlike the sign-in click.
					if (!SettingsHelper.isPasswordRequired(this) && !MobileConfig.isLoginPromptForced(this)) {
						LoginResult loginResult = LoginUtils.login(this, personId, null, false);
						handleLoginResult(loginResult);
						// Returning here skips wiring the button and checkbox because
						// handleLoginResult has already started the next screen.
						if (loginResult == LoginResult.SUCCESS) {
							return;
						}
					}				
					
					((EditText) findViewById(R.id.password)).requestFocus();
				}
	        } catch (SQLException ex) {
	        	DialogHelper.showError(this, ex.getMessage());
	        }

	        signInButton = (Button)findViewById(R.id.signIn);
	        signInButton.setOnClickListener(this);
 
	        passwordField = (EditText) findViewById(R.id.password);
	        showPasswordCheckBox = (CheckBox) findViewById(R.id.showPassword);
	        showPasswordCheckBox.setOnClickListener(this);
	        // Starts unchecked so the first click reveals the password.
	        showPasswordCheckBox.setChecked(false);
		}
    }
    
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed and sends the whole task to the background instead of finishing this
    	// screen; other keys go to the default handling.
    	boolean retVal = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        }
        else {
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }
    
	@Override
	protected void onStart() {
		super.onStart();

		try {
			TextView appName = (TextView) findViewById(R.id.app_version);
			// Formats the app version into the version resource string; a missing resource is
			// reported in an error dialog.
			appName.setText(getResources().getString(R.string.app_version, VersionHelper.getAppVersion(this)));
		} catch (Resources.NotFoundException ex) {
			DialogHelper.showError(this, ex.getMessage());
		}
	}
 
	@Override
	public void onClick(View v) {

		try {
			switch (v.getId()) {
			case R.id.signIn: {
				EditText personIdField = (EditText) findViewById(R.id.personId);
				EditText passwordField = (EditText) findViewById(R.id.password);

				String personId = personIdField.getText().toString().trim();
				// Both values are trimmed, so an ID typed as " AB " is sent as "AB".
				String password = passwordField.getText().toString().trim();

				try {
					LoginResult loginResult = LoginUtils.login(this,
							personId, password, true);					
					handleLoginResult(loginResult);

				} catch (SQLException e) {
					String debugInfo = e.getMessage() + " " + e.getStackTrace();
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			}

			case R.id.cancel:
				finish();
				break;

			case R.id.showPassword:
				// The checkbox has already toggled when the click arrives; a null transformation
				// shows plain text and a PasswordTransformationMethod masks it again.
				if (showPasswordCheckBox.isChecked()) {
						passwordField.setTransformationMethod(null);
				} else {
						passwordField.setTransformationMethod(new PasswordTransformationMethod());
				}
				break;
			}
		} catch (Exception ex) {
			DialogHelper.showError(this, ex.getMessage());
		}
	}
	
	/**
	 * Maps each login outcome to feedback or navigation; any result not listed here does nothing,
	 * leaving the form as it is.
	 */
	private void handleLoginResult(LoginResult loginResult) {
		switch (loginResult) {
		case REQUIRES_ACTIVATION:
			Toast.makeText(getBaseContext(),
					"This user is not authorized for this device. If you wish to authorize this user, please re-activate.",
					Toast.LENGTH_LONG).show();
			break;
		case INVALID_PERSON_OR_PASSWORD:
			Toast.makeText(getBaseContext(), "The user name or password you entered is incorrect.", Toast.LENGTH_LONG).show();
			break;
		case PASSWORD_EXPIRED:
			Toast.makeText(getBaseContext(), "Your password is expired. Please update it.", Toast.LENGTH_LONG).show();
			Intent changePasswordIntent = ActivityNavigator.createIntent(this, ChangePassword.class);
			// The ID is read again from the field, untrimmed, for the change-password screen.
			changePasswordIntent.putExtra("PERSON_ID", ((EditText) findViewById(R.id.personId)).getText().toString());
			startActivity(changePasswordIntent);
			break;
		case SUCCESS:
			// Saves the field text so the next creation can prefill it and possibly auto-login.
			SettingsHelper.setLastPersonId(this, ((EditText) findViewById(R.id.personId)).getText().toString());
			
			String timeZoneEnabled = DatabaseAccess.getAppParam("MOBILE_ENABLE_TIME_ZONE");
			// The flag is true when the parameter contains "y" anywhere, ignoring case, so "Yes"
			// or "Y" enable it, while an empty value or "No" leaves it false.
			if (!StringUtils.isEmpty(timeZoneEnabled) && timeZoneEnabled.toLowerCase().contains("y")) {
				Globals.timeZoneEnabled = true;
			} else {
				Globals.timeZoneEnabled = false;
			}

			String encodeParam = DatabaseAccess.getAppParam("MOBILE_ENCODE_URL_PARAM");
			if (!StringUtils.isEmpty(encodeParam) && encodeParam.toLowerCase().contains("y")) {
				Globals.encodeUrlParams = true;
			} else {
				Globals.encodeUrlParams = false;
			}
			
			// Leaves the login screen for whatever initial screen the configuration supplies.
			Intent menuIntent = MobileConfig.getInitialIntent(this);
			ActivityNavigator.startNewActivity(this, menuIntent);
			break;
		}
	}
}
