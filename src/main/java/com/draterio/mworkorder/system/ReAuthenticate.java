/*
 * A password-only sign-in screen for a user who has already activated the device. If LoginUtils
 * reports that reinitialization is needed, onCreate sends the user to ActivateDevice and builds no
 * form. Otherwise the sign-in button opens a progress dialog that cannot be cancelled and starts a
 * thread with a ReAuthenticateRunnable. authenticateUser maps each LoginResult to a message, or to
 * the app's initial screen on success, and then closes the dialog that onClick opened. The back
 * key moves the whole task to the background.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.comm.ErrorMessages;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.MessageDisplay;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.dorravo.architecture.helpers.VersionHelper;
import com.dorravo.architecture.services2.ViewBinder;

public class ReAuthenticate extends Activity implements View.OnClickListener {

	private Button signInButton;
	private EditText passwordField;
	private CheckBox showPasswordCheckBox;
	ProgressDialog progressDialog;
	private ViewGroup tableLayout;

	// verifies the password and reacts to the result; the dialog is dismissed afterwards
	static void authenticateUser(ReAuthenticate activity, ProgressDialog dialog, String password) {
		// Any result not listed below only dismisses the dialog and shows nothing.
		try {
			LoginResult result = LoginUtils.activateWithPassword(activity, password);
			switch (result) {
			case REQUIRES_ACTIVATION:
				new MessageDisplay(activity).show("This user is not authorized for this device. If you wish to authorize this user, please re-activate.");
				break;
			case PASSWORD_EXPIRED:
				new MessageDisplay(activity).show("Your password is expired. Please update it.");
				break;
			case INVALID_PERSON_OR_PASSWORD:
				new MessageDisplay(activity).show("The password you entered is incorrect.");
				break;
			case SUCCESS:
				ActivityNavigator.startActivity(activity, MobileConfig.getInitialIntent(activity));
				break;
			default:
				break;
			}
			// The dialog is dismissed after the outcome is shown, on the success path and on the
			// exception path alike. Otherwise the non-cancelable spinner would block the screen.
			if (dialog != null)
				dialog.dismiss();
		} catch (Exception e) {
			if (dialog != null)
				dialog.dismiss();
			// The exception's message is passed through ErrorMessages.formatError, the same
			// formatting onCreate uses for an incoming "ERROR" extra.
			DialogHelper.showError(activity, ErrorMessages.formatError(e.getMessage()));
		}
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.showPassword:
				// Removing the transformation method shows the text in plain form. Setting a new
				// PasswordTransformationMethod masks it again.
				if (showPasswordCheckBox.isChecked())
					passwordField.setTransformationMethod(null);
				else
					passwordField.setTransformationMethod(new PasswordTransformationMethod());
				break;
			case R.id.signIn:
				// The arguments true and false make the dialog indeterminate and not cancelable,
				// so only authenticateUser's dismiss closes it.
				progressDialog = ProgressDialog.show(this, getResources().getString(R.string.PleaseWait),
						getResources().getString(R.string.ReAuthenticateProgress), true, false);

				// The entered password is trimmed, so leading and trailing spaces are never sent.
				String password = ViewBinder.getControlValue(R.id.password, tableLayout).trim();
				// The login check runs off the UI thread, so the progress dialog can keep drawing
				// while it runs.
				Thread signInThread = new Thread(new ReAuthenticateRunnable(this, password));
				signInThread.start();
				break;
			case R.id.cancel:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			DialogHelper.showError(this, e.getMessage());
		}
	}

	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Mark initialization as not finished
		SettingsHelper.setBoolean(this, "INIT_FINISHED", false);

		boolean mustInitialize = LoginUtils.needsReinitialization(this);
		if (mustInitialize) {
			// On this path no content view is set, so the field lookups in later methods find
			// nothing.
			ActivityNavigator.startActivity(this, ActivityNavigator.createIntent(this, ActivateDevice.class));
		} else {
			try {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.re_authenticate);
				tableLayout = (ViewGroup) findViewById(R.id.table_layout);

				ImageView help = (ImageView) findViewById(R.id.action_bar_help);
				if (help != null)
					help.setVisibility(View.GONE);

				TextView actionbarTitle = (TextView) findViewById(R.id.action_bar_title);
				if (actionbarTitle != null)
					actionbarTitle.setText(getResources().getString(R.string.ReAuthenticateTitle));

				// show error if any
				TextView errorMessage = (TextView) findViewById(R.id.error);
				Bundle extras = getIntent().getExtras();
				// The extras may be absent, so the null check keeps the "ERROR" lookup from
				// failing. With no error the message view is hidden.
				String error = extras != null ? extras.getString("ERROR") : null;
				if (error != null)
					errorMessage.setText(ErrorMessages.formatError(error));
				else
					errorMessage.setVisibility(View.GONE);

				// set focus to password text field
				EditText password = (EditText) findViewById(R.id.password);
				password.requestFocus();

				signInButton = (Button) findViewById(R.id.signIn);
				signInButton.setOnClickListener(this);
			} catch (SQLException e) {
				DialogHelper.showError(this, e.getMessage());
			}

			// This lookup sits outside the try, so the checkbox handler still has the field even
			// if the block above threw SQLException.
			passwordField = (EditText) this.findViewById(R.id.password);

			// show password
			showPasswordCheckBox = (CheckBox) this.findViewById(R.id.showPassword);
			showPasswordCheckBox.setOnClickListener(this);
			// Unchecked matches the masked default of the password field. setChecked does not
			// trigger onClick.
			showPasswordCheckBox.setChecked(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			TextView versionView = (TextView) findViewById(R.id.app_version);
			// The null check also covers the reinitialization path, where no layout was inflated.
			if (versionView != null)
				versionView.setText(getResources().getString(R.string.app_version, VersionHelper.getAppVersion(this)));
		} catch (Resources.NotFoundException e) {
			DialogHelper.showError(this, e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// send to background
			moveTaskToBack(true);
			return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
