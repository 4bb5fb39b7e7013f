package com.draterio.mworkorder.demo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obtanex.mobile.enumeration.PartyTypeEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.WorkOrderBaseActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * example list activity.  Demonstrates the use of the generic textfilter that allows a list
 * to be filtered using a textbox control.  Activity example that demonstrates a list of 
 * customer records within the activity and the list being filtered by a text box.
 */
public class DemoCustomerList extends WorkOrderBaseActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    // define member variables that will be used by the activity
    private ListView listView;
    private SimpleAdapter adapter;
    
    private EditText searchCriteria;

    private int[] columnIds;
    private String[] columnNames;

    /**
	 * load list of customers based on the filtering criteria entered (if any)
	 */
    @SuppressWarnings("unchecked")
	private void loadCustomers() {
        Cursor cursor = null;
        try {
        	
        	// This local shadows the listView field; both refer to the same R.id.listview view.
        	ListView listView = (ListView)findViewById(R.id.listview);

            StringBuilder sql = new StringBuilder();
            sql.append("select ");
            // Column order here must match the cursor indexes 0 to 7 read below and the order of
            // columnNames and columnIds.
            sql.append("metrix_row_id").append(",");
            sql.append("obj_id").append(",");
            sql.append("obj_version").append(",");
            sql.append("customer_id").append(",");
            sql.append("name").append(",");
            sql.append("default_domain").append(",");
            sql.append("party_type").append(",");
            sql.append("creation_date");
            sql.append(" from customer");
            
            String filter = ViewBinder.getValueById(R.id.search_criteria, mLayout);
            if (!StringUtils.isNullOrEmpty(filter)) {
            	
            	// escape single quotes so the filter stays inside the string literals
            	filter = filter.replace("'", "''");

            	// if we have a filtering criteria apply it to search the name, id and description
            	sql.append(" where (");
            	// One filter term matches as a substring in any of the five columns, so typing
            	// "ab" finds "Abc" and "Xab".
            	sql.append("customer_id like '%").append(filter).append("%'  or ");
            	sql.append("name like '%").append(filter).append("%'  or ");
            	sql.append("default_domain like '%").append(filter).append("%'  or ");
            	sql.append("party_type like '%").append(filter).append("%'  or ");
            	sql.append("creation_date like '%").append(filter).append("%' ");
            	sql.append(")");
            }
            
            // MAX_ROWS is appended to the SQL as it is stored, so it must be a plain integer; when
            // it is empty no limit applies.
            String maxRows = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name='MAX_ROWS'");
            if (!StringUtils.isNullOrEmpty(maxRows)) {
            	sql.append(" limit " + maxRows);
            }
            
        	// get a cursor containing the search results and set up a simple adapter to populate the listview with the results
            cursor = DatabaseAccess.query(sql.toString(), null);

            
                        
            // moveToFirst() returns false on an empty result, which leads to the zero-row branch.
            if (cursor != null && cursor.moveToFirst()) {

            	// fill the arrays that map the column names and view id's
                // to the listview fields
            	 columnIds = new int[] {
                			R.id.customer__metrix_row_id,
                			R.id.customer__obj_id,
                			R.id.customer__obj_version,
                			R.id.customer__customer_id,
                			R.id.customer__name,
                			R.id.customer__default_domain,
                			R.id.customer__party_type,
                			R.id.customer__creation_date
                			};
                		
            	 // These keys must match the row map keys and pair with columnIds by position,
            	 // because SimpleAdapter binds the value at columnNames[i] to the view at
            	 // columnIds[i].
            	 columnNames = new String[] {
                			"metrix_row_id",
                			"obj_id",
                			"obj_version",
                			"customer_id",
                			"name",
                			"default_domain",
                			"party_type",
                			"creation_date"
                			};

            	// load the data from the cursor into a list which will be bound to the listview
            	List list = new ArrayList();
            	int rowCount = 0;
            	while(!cursor.isAfterLast()) {
            		rowCount++;
            		
            		HashMap<String, String> row = new HashMap<String, String>();
            		row.put(columnNames[0], cursor.getString(0));
            		row.put(columnNames[1], cursor.getString(1));
            		row.put(columnNames[2], cursor.getString(2));
            		row.put(columnNames[3], cursor.getString(3));
            		row.put(columnNames[4], cursor.getString(4));
            		row.put(columnNames[5], cursor.getString(5));
            		// The party type is shown as translated text, not as the stored value.
            		row.put(columnNames[6], PartyTypeEnumeration.translate(cursor.getString(6), this));
            		// The creation date is formatted through a currency NumberFormat.
            		row.put(columnNames[7], Preferences.formatValue(cursor.getString(7), NumberFormat.getCurrencyInstance()));
            		
            		list.add(row);
            		
					cursor.moveToNext();
            	}
                // The cursor is closed here once all rows are read; other paths close it below.
                cursor.close();

            	// update the count of rows and create and set the adapter
            	updateRowCount(rowCount);
            	// The adapter is created again on every reload, and onItemClick reads rows through
            	// this field.
            	adapter = new SimpleAdapter(this, list, R.layout.demo_customer_list_item, columnNames, columnIds);
                listView.setAdapter(adapter);
                
                // A test error and a test log line are recorded on each non-empty load.
                traceError(new Exception("Test Message"));
                addLogLine("Test Message", "This is the detail message from the test.....");
                
       	    } else {
       	    	
       	    	// zero rows were found
       	    	updateRowCount(0);
       	    }
          
        } catch (SQLException e) {
            traceError(e);
        } catch (Exception e) {
            traceError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
  
    /**
     * Update the <i>N items</i> text box with the number of records found 
     */
	private void updateRowCount(int numRecords) {
		try {
			 TextView storyCount = (TextView)findViewById(R.id.row_count);
	        if (storyCount != null) {
	        	storyCount.setText(getResources().getString(R.string.RecordsFound, numRecords));
	        }
		} catch (Exception e) {
        	traceError(e);
        }
	}
    
    public void afterTextChanged(Editable s) {
        try {
        	// Every text change runs the query again with the current contents of the search box.
        	loadCustomers();        	
		} catch (Exception e) {
			traceError(e);
		}
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    
    public boolean onContextItemSelected(MenuItem item) {
    	 
       	return true;
    }
    
     @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_customer_list);

        // mLayout must be set before loadCustomers, which reads the search text through it.
        mLayout = (ViewGroup)findViewById(R.id.table_layout);
        
        listView = (ListView)findViewById(R.id.listview);
        
        searchCriteria = (EditText)findViewById(R.id.search_criteria);

        registerForContextMenu(listView);

        // The first load runs with an empty filter and shows all customers, up to MAX_ROWS.
        loadCustomers();
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	
    	super.onCreateContextMenu(menu, v, menuInfo);    	
    }
    

    public void onItemClick(AdapterView parent, View v, int position, long id) {
    	
    	// The row map holds customer_id because the list query always selects that column.
    	HashMap<String, String> select = (HashMap<String, String>)adapter.getItem(position);
    	String customerId = select.get("customer_id");
    	
    	HashMap<String, String> filters = new HashMap<String, String>();
    	filters.put("customer_id", customerId);
    	    	    	
    	Intent intent = ActivityNavigator.createActivityIntent(this, DemoCustomerPreview.class, OperationType.UPDATE, filters);
    	startActivity(intent);
    }
    
    
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    	// Hide keyboard / soft input panel while the user scrolls the list
		switch (scrollState){
		// The keyboard is hidden only when a touch scroll starts; other scroll states leave it as
		// it is.
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mLayout.getApplicationWindowToken(), 0);
		
			break;
		default:
			break;
		}
    }

	
	@Override
	public void onStart() {
		super.onStart();
		
		helpText = getResources().getString(R.string.ScreenDescriptionDemo);
		setupActionBar(R.string.DemoTitle);
	}
   
    public void onTextChanged(CharSequence s, int start, int before, int count) { }
    
    @Override
	protected void setListeners() {

    	//setup event handlers
    	listView.setOnItemClickListener(this);
    	// The text watcher is attached in setListeners, so text set during onCreate does not start
    	// a reload.
    	searchCriteria.addTextChangedListener(this);
    	listView.setOnScrollListener(this);	
	}
    
 }
