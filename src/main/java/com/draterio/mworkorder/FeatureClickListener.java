/*
 * Launches an external feature when a home screen button is clicked. The button's tag is the
 * feature id that is looked up among the integration records, and the first user info record
 * supplies the worker key parameters passed to the launcher. Web features launch as WEB with the
 * record's URL. Apk features launch as APK with the app id, plus the transaction app id when the
 * record has one, or with the URL added to the parameters otherwise. A failed launch shows an
 * error toast, and a missing record or any other feature type does nothing.
 */
package com.draterio.mworkorder;

import android.view.View;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.ExternalFeatureTypeEnumeration;
import com.draterio.mworkorder.system.AppLauncher;

import java.util.HashMap;
import java.util.Hashtable;

final class FeatureClickListener implements View.OnClickListener {

	final Home home;

	FeatureClickListener(Home home) {
		this.home = home;
	}

	public final void onClick(View view) {
		String featureId = (String) view.getTag();
		Hashtable<String, String> featureInfo = home.findIntegrationRecord(featureId);

		if (featureInfo != null) {
			// Expects at least one loaded user info record; only the first is read.
			Hashtable<String, String> userInfo = (Hashtable<String, String>) home.userInfoRecords.get(0);
			HashMap<String, String> workerKeyParams = new HashMap<String, String>();

			workerKeyParams.put("UserId", userInfo.get("fnd_user"));
			workerKeyParams.put("PersonId", userInfo.get("person_id"));
			workerKeyParams.put("EmpNo", userInfo.get("emp_no"));
			workerKeyParams.put("Company", userInfo.get("company"));
			workerKeyParams.put("OrgCode", userInfo.get("org_code"));
			workerKeyParams.put("Contract", userInfo.get("contract"));

			if (featureInfo.get("feature_type").equals(ExternalFeatureTypeEnumeration.web.getDisplayText())) {
				try {
					AppLauncher.launchApplication(home, "WEB", null, null, featureInfo.get("url"), workerKeyParams);
				} catch (Exception e) {
					Toast.makeText(home, home.getResources().getString(R.string.ErrorOpenApp), Toast.LENGTH_LONG).show();
				}
			} else if (featureInfo.get("feature_type").equals("Apk")) {
				// With a transaction app id the app id is passed as parameter, otherwise the URL
				if (featureInfo.get("trans_app_id") != null) {
					workerKeyParams.put("AppId", featureInfo.get("app_id"));
					try {
						AppLauncher.launchApplication(home, "APK", featureInfo.get("app_id"), featureInfo.get("trans_app_id"), featureInfo.get("url"), workerKeyParams);
					} catch (Exception e) {
						Toast.makeText(home, home.getResources().getString(R.string.ErrorOpenApp), Toast.LENGTH_LONG).show();
					}
				} else {
					workerKeyParams.put("URL", featureInfo.get("url"));
					try {
						AppLauncher.launchApplication(home, "APK", featureInfo.get("app_id"), null, featureInfo.get("url"), workerKeyParams);
					} catch (Exception e) {
						Toast.makeText(home, home.getResources().getString(R.string.ErrorOpenApp), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}
