/*
 * Shows the cached mobile security grants as one flat list. Each application from
 * MobileSecurityCache becomes a row, followed by one row per activity with its granted flag; the
 * three applications named in ignoredApplications are skipped. The rows are plain maps keyed by
 * object_type, object_name and granted, and they are handed to SecurityListAdapter for display.
 * Everything is built once in onCreate and errors go to traceError; an error inside the loop
 * leaves the list without an adapter.
 */
package com.draterio.mworkorder.system;

import android.database.SQLException;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IfsMobileSecurityList extends MworkorderBaseActivity {

	private SecurityListAdapter adapter;
    private ListView listView;
    /**
     * Holds fully qualified application names that are compared with ApplicationSecurity.name
     * using equals. A matching application and all of its activities are left out of the list.
     */
    private ArrayList ignoredApplications = new ArrayList();
    
	static SecurityListHolder securityConfig;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return true;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ignoredApplications.add("ifs.mobile.client.workorderreport.WorkOrderReport");
        ignoredApplications.add("ifs.mobile.client.servicereport.ServiceReport");
        ignoredApplications.add("ifs.mobile.client.fndmobframework.FndmobFramework");
       
        setContentView(R.layout.ifs_security_list);
        mLayout = (ViewGroup) findViewById(R.id.table_layout);
        
        listView = (ListView) findViewById(R.id.listview);
        registerForContextMenu(listView);
        
        try {
        	ListView list = (ListView) findViewById(R.id.listview);
        	    	
	    	HashMap applications = MobileSecurityCache.getInstance().getApplications();
	    	List<Map<String, ?>> items = new ArrayList<Map<String, ?>>();
	    	
	    	// Row order follows HashMap iteration, so applications and activities come in no fixed
	    	// order. Each activity row always directly follows its own application row.
	    	for (ApplicationSecurity application : (Collection<ApplicationSecurity>) applications.values()) {
	    		if (!ignoredApplications.contains(application.name)) {
	    			HashMap<String, Object> item1 = new HashMap<String, Object>();
		            item1.put("object_type", "application");
		            // Application rows carry the grant inside the name text, e.g. "App (true)",
		            // and have no granted key. Only activity rows set granted.
		            item1.put("object_name", application.name + " (" + application.granted + ")");
	
		            items.add(item1);
		        	
		        	HashMap activities = application.activities;
		        	for(String activityName : (Set<String>) activities.keySet()) {
		        		HashMap<String, Object> item = new HashMap<String, Object>();
			            item.put("object_type", "activity");
			            item.put("object_name", activityName);
			            // A value that is not a Boolean throws ClassCastException here, which the
			            // outer catch logs.
			            item.put("granted", ((Boolean) activities.get(activityName)).toString());

			            items.add(item);
		        	}
	    		}
	    	}
	    	
	        adapter = new SecurityListAdapter(this, this);
	        adapter.items = items;
	        list.setAdapter(adapter);			        
	
	        // Counted from the whole cached map, not from the rows built above.
	        int count = applications.size();
	        
	        TextView textView;
	
	        // Row Count
	        try {
	        	textView = (TextView) findViewById(R.id.row_count);
	        	// The layout may have no row_count view, so a null lookup is skipped rather than
	        	// failing.
	        	if (textView != null) {
	        		textView.setText(count + " applications found.");
	        	}	
	        } catch (Exception ex) {
	        	traceError(ex);
	        }
	        
	    } catch (SQLException ex) {
	    	traceError(ex);
	    } catch (Exception ex) {
	    	traceError(ex);
	    }
	        
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onStart() {
		super.onStart();
		helpText = getResources().getString(R.string.SecurityListTitleDesc);
	}
	
}
