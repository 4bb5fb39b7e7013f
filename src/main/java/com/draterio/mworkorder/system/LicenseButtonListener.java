/*
 * Forwards every click to showLicenses on the About screen it was built with, whichever view was
 * clicked.
 */
package com.draterio.mworkorder.system;

import android.view.View;

/**
 * Shows the licence text on the About screen.
 */
final class LicenseButtonListener implements View.OnClickListener {

	final About about;

	LicenseButtonListener(About about) {
		this.about = about;
	}

	public final void onClick(View v) {
		about.showLicenses();
	}
}
