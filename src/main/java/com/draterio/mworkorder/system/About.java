/*
 * Shows an about screen with the app version and a protocol version built from its first two
 * dot-separated parts. It shows an encryption note when the database is encrypted, and the bundled
 * license text on request. The fields are filled in onStart, so they are set again each time the
 * activity becomes visible. The licenses button gets a LicenseButtonListener that is handed this
 * activity, and showLicenses reveals and fills the license views.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.helpers.VersionHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class About extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        // Makes the window full width but only as tall as its content; it comes after
        // setContentView.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	TextView appVersion = (TextView) findViewById(R.id.app_version);               
        String aVersion = getResources().getString(R.string.app_version, VersionHelper.getAppVersion(this));
        appVersion.setText(aVersion);
        
        String protocolVersion = VersionHelper.getAppVersion(this);
    	// A protocol line appears only when a dot occurs after the first character; e.g. "4.2.1"
    	// splits into 4, 2, 1 and shows "4.2".
    	if(protocolVersion.indexOf(".") > 0) {
    		TextView protocolVersionText = (TextView) findViewById(R.id.protocol_version);
    		String[] protocols = protocolVersion.split("\\.");
    		
    		if(protocols.length > 1) {
    			String version = protocols[0] + "." + protocols[1];
        		protocolVersionText.setText(getResources().getString(R.string.protocol_version, version));
    		} else {
    			// Reached when nothing follows the dot, e.g. "4." splits to just {"4"} because
    			// split drops trailing empty strings.
    			protocolVersionText.setText(getResources().getString(R.string.protocol_version, protocols[0]));
    		}
    	}
    	
    	if(MobileConfig.isEncryptDatabase(this)) {
    		((TextView) findViewById(R.id.encryption_info)).setVisibility(View.VISIBLE);
    	}
    	
    	Button showLicenses = ((Button) findViewById(R.id.show_licenses));
    	showLicenses.setOnClickListener(new LicenseButtonListener(this));
    }

    void showLicenses() {
    	((TextView) findViewById(R.id.app_licenses_label)).setVisibility(View.VISIBLE);
    	TextView licenses = (TextView) findViewById(R.id.app_licenses);
    	// Lets the long license text scroll inside the TextView itself.
    	licenses.setMovementMethod(ScrollingMovementMethod.getInstance());
    	licenses.setVisibility(View.VISIBLE);
    	
    	try {
    		// The raw resource is read to its end using the platform's default charset.
    		InputStream stream = getResources().openRawResource(R.raw.licenses);
    		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    		StringBuilder text = new StringBuilder();
    		String line;
    		while ((line = reader.readLine()) != null) {
    			// Lines are appended directly with no separator, so consecutive lines run together
    			// into one paragraph.
    			text.append(line);
    			// blank lines separate paragraphs
    			if (line.length() == 0) {
    				text.append('\n');
    			}
    		}
    		licenses.setText(text);
    	} catch (IOException e) {
    		// the license text is left empty
    	}
    }
}
