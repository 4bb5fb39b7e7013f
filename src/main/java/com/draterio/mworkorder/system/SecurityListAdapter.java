/*
 * Adapter for the mobile security list, where each row is a HashMap whose "object_type" selects a
 * title row for applications or an item row with a read-only granted checkbox for anything else.
 * getView inflates a fresh row each time and shows the last dot-separated part of "object_name".
 * It stores the row's SecurityListHolder both as the view tag and in the static
 * IfsMobileSecurityList.securityConfig, which ends up pointing at the most recently built row.
 */
package com.draterio.mworkorder.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.draterio.mworkorder.R;

import java.util.HashMap;
import java.util.List;

public final class SecurityListAdapter extends BaseAdapter implements ListAdapter {

	/**
	 * Must be assigned before the list asks for rows, because getCount and getItem read it
	 * directly.
	 */
	public List items;

	private LayoutInflater inflater;
	private Context context;

	final IfsMobileSecurityList activity;

	
	
	public SecurityListAdapter(IfsMobileSecurityList iSecurityList, Context c) {

		activity = iSecurityList;
		inflater = LayoutInflater.from(c);
		context = c;
	}
	@Override
	@SuppressWarnings("rawtypes")
	public final int getCount() {
		return items.size();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public final Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// A row's position doubles as its id.
		return i;
	}

	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public final View getView(int i, View view, ViewGroup viewGroup) {
		
		if ("application".equalsIgnoreCase((String)((HashMap) items.get(i)).get("object_type"))) {
		    view = inflater.inflate(R.layout.ifs_security_list_title, viewGroup, false);
		    
		    // set up the holder
		    IfsMobileSecurityList.securityConfig = new SecurityListHolder(this);
			IfsMobileSecurityList.securityConfig.nameView = (TextView) view.findViewById(R.id.mobile_security_object_name);
			view.setTag(IfsMobileSecurityList.securityConfig);

			String objectName = (String) ((HashMap) items.get(i)).get("object_name");

			if (objectName != null) {
				// Example: "app.module.WorkOrder" shows "WorkOrder"; a name without a dot gives
				// lastIndexOf -1, so the whole name is shown.
				IfsMobileSecurityList.securityConfig.nameView.setText(objectName.substring(objectName.lastIndexOf(".") + 1));
			}
		} else {
			view = inflater.inflate(R.layout.ifs_security_list_item, viewGroup, false);
			
		    // set up the holder
		    IfsMobileSecurityList.securityConfig = new SecurityListHolder(this);
			IfsMobileSecurityList.securityConfig.nameView = (TextView) view.findViewById(R.id.mobile_security_object_name);
			IfsMobileSecurityList.securityConfig.grantedCheckBox = (CheckBox) view.findViewById(R.id.mobile_security_granted);
			view.setTag(IfsMobileSecurityList.securityConfig);

			String objectName = (String) ((HashMap) items.get(i)).get("object_name");

			if (objectName != null) {
				IfsMobileSecurityList.securityConfig.nameView.setText(objectName.substring(objectName.lastIndexOf(".") + 1));
			    IfsMobileSecurityList.securityConfig.grantedCheckBox.
			    	setChecked(Boolean.parseBoolean((String)((HashMap) items.get(i)).get("granted")));
			    IfsMobileSecurityList.securityConfig.grantedCheckBox.setEnabled(true);
			    // Enabled but not clickable, so the box shows the stored flag without the user
			    // being able to toggle it here.
			    IfsMobileSecurityList.securityConfig.grantedCheckBox.setClickable(false);
			}
		}
	    	    return view;
	}
}
