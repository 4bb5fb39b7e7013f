/*
 * Changes a user's password. After local checks on three fields, it calls
 * LoginUtils.loginWithCredentials with the person id from the launching intent, the old password
 * and the new password. On SUCCESS it navigates to the app's initial intent, and the two listed
 * failure results show a toast. Cancel closes the screen.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.StringUtils;

public class ChangePassword extends Activity implements View.OnClickListener {
	EditText oldPasswordEditText; 
	EditText newPasswordEditText;
	EditText confirmPasswordEditText;
	
	Button saveButton;
	Button cancelButton;
	
	private String personId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        
        saveButton = (Button) findViewById(R.id.save);
        cancelButton = (Button) findViewById(R.id.cancel);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        // Taken from the launching intent's PERSON_ID extra and passed unchanged to the login
        // call; it is null when the extra is absent.
        personId = getIntent().getStringExtra("PERSON_ID");
	}

	public void onClick(View v) {
		String passwordResult;
		// The fields are looked up again on every click.
		oldPasswordEditText = (EditText) findViewById(R.id.oldPassword);
		newPasswordEditText= (EditText)findViewById(R.id.newPassword);
		confirmPasswordEditText = (EditText)findViewById(R.id.confirmPassword);
		
		switch(v.getId()) {
			case R.id.save:
				// Checks run in order and stop at the first failure with a toast. For example, if
				// the old password is filled, new is "abc" and confirm is "abd", the mismatch
				// message shows.
				if(StringUtils.isNullOrEmpty(oldPasswordEditText.getText().toString())) {
					Toast.makeText(getBaseContext(), "Please enter the old password.", Toast.LENGTH_LONG).show();
					return;
				}
				else if(StringUtils.isNullOrEmpty(newPasswordEditText.getText().toString())) {
					Toast.makeText(getBaseContext(), "Please enter the new password.", Toast.LENGTH_LONG).show();
					return;
				}
				else if (StringUtils.isNullOrEmpty(confirmPasswordEditText.getText().toString())) {
					Toast.makeText(getBaseContext(), "Please confirm the new password.", Toast.LENGTH_LONG).show();
					return;
				}
				else if (!newPasswordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
					Toast.makeText(getBaseContext(), "New passwords do not match.", Toast.LENGTH_LONG).show();
					return;
				}
				try{
					

			        LoginResult result = LoginUtils.loginWithCredentials(this, personId, oldPasswordEditText.getText().toString(), newPasswordEditText.getText().toString());
			        // Any result other than these three cases ends with no message to the user.
			        switch (result){
			        case SUCCESS:
			        	ActivityNavigator.navigate(this, MobileConfig.getInitialIntent(this));
			        	break;
					case REQUIRES_ACTIVATION:
						passwordResult= "This user is not authorized for this device. If you wish to authorize this user, please re-activate Acme Field App.";
			        	Toast.makeText(getBaseContext(), passwordResult, Toast.LENGTH_LONG).show();
			            break;
					case INVALID_PERSON_OR_PASSWORD:
						passwordResult= "The user name or password you entered is incorrect.";
			            Toast.makeText(getBaseContext(), passwordResult, Toast.LENGTH_LONG).show();
			            break;
			        }
				}
				catch (Exception ex) {
					// On an exception only the exception message is shown, and the screen stays
					// open.
					String errStr = ex.getMessage() + " " + ex.getStackTrace().toString();
	                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;				
			case R.id.cancel:
				this.finish();
				break;
		}

	}

}
