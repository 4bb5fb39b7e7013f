/*
 * Edits an existing customer or enters a new one through a form bound to the customer table.
 * defineForm picks the mode: with an activity definition it uses that definition's operation and
 * filters on its customer_id, and without one it builds an insert and sets insertMode.
 * updateLayoutState and the save handler read insertMode, so they depend on defineForm having run
 * first. Save checks authorization, assembles the column values by hand, writes them through
 * UpdateManager and reopens this screen in update mode for the saved id. Next saves through the
 * form definition only when values changed, then moves on to the customer list; focusing the
 * creation date opens a date-time picker dialog.
 */
package com.draterio.mworkorder.demo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.FndBooleanEnumeration;
import com.obtanex.mobile.enumeration.PartyTypeEnumeration;
import com.draterio.mworkorder.DateRangeUtils;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.WorkOrderBaseActivity;
import com.draterio.mworkorder.ui.widget.CancelDialogListener;
import com.draterio.mworkorder.ui.widget.DateTimePicker;
import com.draterio.mworkorder.ui.widget.SetDateTimeListener;
import com.draterio.mworkorder.ui.widget.ResetDateTimeListener;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DemoCustomerUpdate extends WorkOrderBaseActivity
		implements View.OnClickListener, View.OnFocusChangeListener  {
	
	private Button saveButton;
	private Button nextButton;
	private EditText creationDateEdit;
	private EditText customerIdEdit;
	private EditText nameEdit;
	private Button previousEntriesButton;
	
	/**
	 * Only defineForm sets this, to true, when there is no activity definition; nothing here sets
	 * it back to false.
	 */
	private boolean insertMode = false;
	
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	
		 setContentView(R.layout.demo_customer_update);
		 
		 // Target used by both the next and the previous-entries buttons.
		 this.nextActivity = DemoCustomerList.class;
		 
		 this.saveButton = (Button) findViewById(R.id.save);
		 this.nextButton = (Button) findViewById(R.id.next);
		 this.creationDateEdit = (EditText) findViewById(R.id.customer__creation_date);
		 this.customerIdEdit = (EditText)findViewById(R.id.customer__customer_id);
		 this.nameEdit = (EditText)findViewById(R.id.customer__name);
		 this.previousEntriesButton = (Button) findViewById(com.draterio.mworkorder.R.id.view_previous_entries);
	 }
	 
	 @Override
	 public void onStart() {
		 super.onStart();
		 
		 helpText = getDisplayText(R.string.ScreenDescriptionDemo); 
		 setupActionBar(R.string.DemoTitle);
		 setupCommandButtons(BUTTON_STYLE_SAVE_NEXT);
	 }
	 
	 @Override
	protected void defaultValues() {
		 super.defaultValues();
	}

	@Override
	protected void defineForm() {
		TransactionGroup formDefinition;
		TableTransaction customerTable;
		ArrayList<TableTransaction> transactions = new ArrayList<TableTransaction>();
		
		// When a definition exists, its operationType is used as given; the save handler below
		// reopens this screen with UPDATE and a customer_id parameter.
		if (mActivityDef != null) {
			customerTable = new TableTransaction("customer", mActivityDef.operationType);
			
			if (mActivityDef.parameters != null) {
				// String.valueOf turns a missing customer_id entry into the text "null" rather
				// than a null filter value.
				customerTable.filters.add(new ColumnFilter("customer_id", ComparisonOperator.EQUALS, String.valueOf(mActivityDef.parameters.get("customer_id")), String.class));
			}
			// The row id is bound only in this branch, so in insert mode the form carries no
			// metrix_row_id.
			customerTable.items.add(new ColumnInfo(R.id.customer__metrix_row_id, "metrix_row_id", false, double.class, getDisplayText(R.string.MetrixRowId)));
		
			
		} else {
			// Insert mode
			customerTable = new TableTransaction("customer", OperationType.INSERT);
			insertMode = true;
		}
		
		// These columns are bound in both modes.
		customerTable.items.add(new ColumnInfo(R.id.customer__obj_id, "obj_id", false, String.class, getDisplayText(R.string.ObjId)));
		customerTable.items.add(new ColumnInfo(R.id.customer__obj_version, "obj_version", false, String.class, getDisplayText(R.string.ObjVersion)));		
		customerTable.items.add(new ColumnInfo(R.id.customer__customer_id, "customer_id", true, String.class, true, getDisplayText(R.string.CustomerId)));
		customerTable.items.add(new ColumnInfo(R.id.customer__name, "name", true, String.class, getDisplayText(R.string.Name)));
		customerTable.items.add(new ColumnInfo(R.id.customer__default_domain, "default_domain", true, String.class, FndBooleanEnumeration.getChoices(this), getDisplayText(R.string.DefaultDomain)));
		customerTable.items.add(new ColumnInfo(R.id.customer__party_type, "party_type", true, String.class, PartyTypeEnumeration.getOptions(this), getDisplayText(R.string.PartyType)));
		customerTable.items.add(new ColumnInfo(R.id.customer__creation_date, "creation_date", true, Date.class, getDisplayText(R.string.CreationDate)));
		transactions.add(customerTable);
		
		formDefinition = new TransactionGroup(transactions);

		this.mFormDef = formDefinition;
	}
	
	@Override
	protected void setListeners() {
		this.saveButton.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
		this.creationDateEdit.setOnFocusChangeListener(this);
		this.previousEntriesButton.setOnClickListener(this);
	}
	 
	 @Override
	protected void updateLayoutState() {		
		 // The customer id field can be edited only while inserting, so an existing customer's key
		 // cannot be changed from this screen.
		 if (insertMode) {
			 customerIdEdit.setEnabled(true);
		 } else {
			 customerIdEdit.setEnabled(false);
		 }			
	}

	@Override
	protected void displayPreviousCount() {
		try {
			// The empty filter counts every customer row; with 12 rows the bar reads "Customer
			// List (12)".
			int count = DatabaseAccess.count("customer", "");
			ViewBinder.setLabel(R.id.view_previous_entries, (ViewGroup)findViewById(R.id.view_previous_entries_bar), "Customer List (" + count + ")");
		} catch (Exception e) {
			traceError(e);
		}		
	}
	 
	 @Override
	 public void onClick(View view) {
		 switch (view.getId()) {
		 case (R.id.save) : {
			 
				// When the application or the activity is not authorized, save returns here and
				// writes nothing.
				if (!isApplicationAuthorized("ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder")
						|| !isActivityAuthorized("ManageSimplifiedSeparateWorkOrder")) {
					return;
				}
			 
			 ArrayList<ColumnExpression> columnExpressions = new ArrayList<ColumnExpression>();
			 ColumnExpression customerExpression;
			 // Names the table and its key column for UpdateManager.save.
			 SyncKey lookupKey = SyncKey.create("customer", "customer_id");
			 
			 // Update mode also sends the row id, object id and version held in the form; an
			 // insert leaves them out.
			 if (!insertMode) {
				customerExpression = new ColumnExpression("customer", OperationType.UPDATE);
				customerExpression.values.add(new ColumnValue("metrix_row_id", ViewBinder.getValue(R.id.customer__metrix_row_id, mLayout)));
				customerExpression.values.add(new ColumnValue("obj_id", ViewBinder.getValue(R.id.customer__obj_id, mLayout)));
				customerExpression.values.add(new ColumnValue("obj_version", ViewBinder.getValue(R.id.customer__obj_version, mLayout)));
			 } else {
				customerExpression = new ColumnExpression("customer", OperationType.INSERT);
			}
			 
			customerExpression.values.add(new ColumnValue("customer_id", ViewBinder.getValue(R.id.customer__customer_id, mLayout)));
			customerExpression.values.add(new ColumnValue("name", ViewBinder.getValue(R.id.customer__name, mLayout)));
			customerExpression.values.add(new ColumnValue("default_domain", ViewBinder.getValue(R.id.customer__default_domain, mLayout)));
			customerExpression.values.add(new ColumnValue("party_type", ViewBinder.getValue(R.id.customer__party_type, mLayout)));
			// creation_date is always set to the current date and time when saving, in both modes,
			// rather than taken from the form field.
			customerExpression.values.add(new ColumnValue("creation_date", DateRangeUtils.getCurrentDateTime("date_time_format_with_seconds", true)));
			columnExpressions.add(customerExpression);
			
			// A failed save shows a toast and leaves the screen as it is.
			if (!UpdateManager.save(columnExpressions, true, lookupKey, getDisplayText(R.string.Customer), this)) {
				// The break skips the reopen, leaving the form as the user left it.
				Toast.makeText(this, "There is data save error!", Toast.LENGTH_SHORT).show();
				break;
			}			
			
			// Reopen this screen in update mode for the saved customer
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			// Read back after the save, so the reopened screen is filtered on the id just saved.
			params.put("customer_id", ViewBinder.getValue(R.id.customer__customer_id, mLayout));
			
			// Opens a fresh instance of this screen in update mode for that customer.
			Intent newIntent = ActivityNavigator.createIntent(this, DemoCustomerUpdate.class, com.dorravo.architecture.constants.OperationType.UPDATE, params);
			ActivityNavigator.launch(this, newIntent);	
		 }
			break;
		 case (R.id.next) : // navigate next
			SyncKey.create("customer",
					"customer_id");			 
	        // Only when values differ from those at start does next save, using mFormDef rather
	        // than the hand-built values of the save button and handing nextActivity to
	        // UpdateManager; an unchanged form just opens nextActivity.
	        if (anyOnStartValuesChanged()) {
					SyncKey lookupKey = SyncKey.create("customer", "customer_id");
	        	UpdateManager.save(this, mLayout, mFormDef, lookupKey, true, nextActivity, true, getDisplayText(R.string.Customer));
	        }
	        else {
	        	ActivityNavigator.openNext(this, nextActivity);
	        }
				        
			
			break;			
			
		 case (R.id.view_previous_entries):
			 // Opens the entries list tied to nextActivity.
			 ActivityNavigator.openPreviousEntries(this, this.nextActivity);
			 break;
			 
		 default:
			 super.onClick(view);
			 break;
		 }
		 
	 }

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		 switch (view.getId()) {
		 case R.id.customer__creation_date :
				// Only gaining focus opens the picker; losing focus does nothing.
				if (!hasFocus) break;

				Date date = null;
				try {
					// A value that fails to parse leaves date null, so the picker then starts at
					// the current time.
					date = Preferences.toDate(ViewBinder.getValue(findViewById(R.id.customer__creation_date)));
				}
				catch (Exception ex) {
					String e = ex.getMessage();
				}

				try {
					Dialog dialog = new Dialog(this);
					LayoutInflater inflater = getLayoutInflater();
					RelativeLayout datetimeLayout = (RelativeLayout) inflater.inflate(
							R.layout.date_time_dialog, null);
					DateTimePicker picker = (DateTimePicker) datetimeLayout
							.findViewById(R.id.DateTimePicker);

					// The system TIME_12_24 setting picks the mode: "12" or no setting gives a
					// 12-hour view, anything else a 24-hour view.
					String timeFormat = Settings.System.getString(
							getContentResolver(), Settings.System.TIME_12_24);
					picker.setIs24HourView(timeFormat == null || timeFormat.equals(
							"12") ? false : true);
					if (date == null) date = new Date();
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					// Calendar.MONTH is zero-based (March gives 2) and is passed to the picker
					// unchanged.
					picker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH));
					picker.setTime(calendar.get(Calendar.HOUR_OF_DAY), 
							calendar.get(Calendar.MINUTE));

					// Setup listener for SetDateTime button
					Button setButton = (Button) datetimeLayout.findViewById(R.id.SetDateTime);
					// The set listener gets the picker, this activity and the dialog.
					setButton.setOnClickListener(new SetDateTimeListener(picker, this, dialog));

					// Setup listener for CancelDialog button
					Button cancelButton = (Button) datetimeLayout.findViewById(R.id.CancelDialog);
					cancelButton.setOnClickListener(new CancelDialogListener(dialog));

					// Setup listener for ResetDateTime button
					Button resetButton = (Button) datetimeLayout.findViewById(R.id.ResetDateTime);
					resetButton.setOnClickListener(new ResetDateTimeListener(picker));

					// The title feature must be requested before setContentView, which is why it
					// comes first.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(datetimeLayout);
					dialog.show();
				}
				catch (Exception ex) {
					String e = ex.getMessage();
				}		 
		 default: break;
		 }
	}
}
