/*
 * Shows a screen without a title bar whose only content is the string passed in the intent's
 * "help_text" extra; requestWindowFeature must come before setContentView, as Android requires.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.draterio.mworkorder.R;

/**
 * Help screen: shows the help text the calling screen passes in the "help_text" extra.
 */
public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);

		((TextView) findViewById(R.id.help_text)).setText(getIntent().getStringExtra("help_text"));
	}
}
