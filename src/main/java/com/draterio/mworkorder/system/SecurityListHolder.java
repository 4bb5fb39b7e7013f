/*
 * Keeps one security list row's name text view and granted checkbox, along with the adapter that
 * built it.
 */
package com.draterio.mworkorder.system;

import android.widget.CheckBox;
import android.widget.TextView;

final class SecurityListHolder {

	final SecurityListAdapter adapter;
	CheckBox grantedCheckBox;
	TextView nameView;

	SecurityListHolder(SecurityListAdapter adapter) {

		super();
		this.adapter = adapter;
	}
}
