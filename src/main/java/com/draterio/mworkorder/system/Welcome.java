/*
 * Shows a screen without a title bar, with the app_version string resource filled with the version
 * that VersionHelper reads. The next button closes the screen, which returns to the screen that
 * started it; any other click is ignored.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.helpers.VersionHelper;

/**
 * Welcome screen shown before the first activation; Next returns to the activation form.
 */
public class Welcome extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);

		TextView appVersion = (TextView) findViewById(R.id.app_version);
		appVersion.setText(getResources().getString(R.string.app_version, VersionHelper.getAppVersion(this)));
		((Button) findViewById(R.id.next)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.next) {
			finish();
		}
	}
}
