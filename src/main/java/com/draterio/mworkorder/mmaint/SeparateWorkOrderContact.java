/*
 * Android screen that shows and edits the customer, contact and address of the current separate
 * work order. onCreate decides whether editing is allowed and inflates the layout, and defineForm
 * builds a transaction group of three entries: the work order row to update, the customer row read
 * through a left outer join, and an address row to insert or update. On save, onClick compares the
 * customer field against the start values held in AppState and either saves at once or shows a
 * yes/no dialog. saveContact builds one work-order and one address expression and runs them
 * together. saveContact reads addressForm, which only defineForm sets, so defineForm must have run
 * before any save.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.KeyDataField;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * <h3>Class Description:</h3>
 * This class is implementation of contact page of the separate work order
 */

public class SeparateWorkOrderContact extends CustomizableActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Set once in onCreate; drives isDataEditable, the read-only fields in updateLayoutState, the
	 * save button's enabled state and its visibility in onStart.
	 */
	private boolean editable = true;
	private Button saveButton;
	/**
	 * Set in onClick when the customer field differs from its start value; while true, onClick
	 * does not call saveContact itself and leaves the save to the confirmation dialog's listeners.
	 */
	private boolean customerChanged = false;
	/**
	 * The customer value held at start, shown next to the new value in the confirmation message.
	 */
	private String originalCustomerId;
	private String customerMessage;
	/**
	 * Read from the layout in updateLayoutState; any nonempty value locks the customer field, even
	 * on an editable screen.
	 */
	private String pmNo;
	/**
	 * Join linking the address entry to the work order, either on pda_wo_no or on wo_no, as chosen
	 * in defineForm.
	 */
	private ForeignKeyJoin addressJoin;
	/**
	 * The address entry of the form; saveContact reads its type to choose between inserting and
	 * updating the address row.
	 */
	private TableTransaction addressForm;

	@Override
	protected boolean isDataEditable() {
		return editable;
	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
	}

	@Override
	protected void setListeners() {
		// Focus on the customer field opens the customer lookup in onFocusChange; saveButton is
		// assigned in onCreate and must be set before this runs.
		findViewById(R.id.mobile_separate_work_order__customer_id).setOnFocusChangeListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected void updateLayoutState() {
		// A non-editable screen locks the customer, contact, phone and all six address fields.
		if (!editable) {
			super.setReadOnly(R.id.mobile_separate_work_order__customer_id);
			super.setReadOnly(R.id.mobile_separate_work_order__contact);
			super.setReadOnly(R.id.mobile_separate_work_order__phone);
			super.setReadOnly(R.id.mobile_work_order_address__address1);
			super.setReadOnly(R.id.mobile_work_order_address__address2);
			super.setReadOnly(R.id.mobile_work_order_address__city);
			super.setReadOnly(R.id.mobile_work_order_address__zip_code);
			super.setReadOnly(R.id.mobile_work_order_address__state);
			super.setReadOnly(R.id.mobile_work_order_address__county);
		}
		// The PM number is read from the bound layout, so this relies on the form data already
		// being shown.
		pmNo = ViewBinder.getValue(R.id.mobile_separate_work_order__pm_no, mLayout);
		if (!StringUtils.isNullOrEmpty(pmNo)) {
			super.setReadOnly(R.id.mobile_separate_work_order__customer_id);
		}
		findViewById(R.id.save).setEnabled(editable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// find out if this page should be editable.
		boolean dataEditable = (Boolean)AppState.SettingsValues.get("work_order_editable");
		String identity;
		if (dataEditable) {
			// Even when editing is enabled globally, it is kept only if no identity is stored for
			// this work order or the stored identity matches the current person ignoring case; for
			// example "abc" against "ABC" stays editable, while "abc" against "xyz" becomes
			// read-only.
			identity = DatabaseAccess.getValue("mobile_separate_work_order", "identity", "wo_no = " + sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
			String currentPerson = WorkOrderUtils.getPersonId();
			dataEditable = StringUtils.isNullOrEmpty(identity) || identity.equalsIgnoreCase(currentPerson);
		}

		// set the layout for the program
		this.editable = dataEditable;
		setContentView(R.layout.separate_work_order_contact);
		// mLayout can only be found after setContentView has inflated the layout.
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		this.saveButton = (Button)this.findViewById(R.id.save);
	}

	@Override
	public void onStart() {
		super.onStart();
		finishIfWorkOrderNotExist();
		// The command buttons are set up after the label is set, and the description text and save
		// button visibility then follow editable.
		saveButton.setText("Save");
		helpText = getResources().getString(R.string.ScreenDescriptionWorkOrderContact);
		setupCommandButtons(BUTTON_STYLE_SAVE);

		try {
			if (editable) {
				ViewBinder.setValue(R.id.contact_details_description, mLayout,
						this.getDisplayText(R.string.ContactDetailsDescription));
				saveButton.setVisibility(View.VISIBLE);
			} else {
				ViewBinder.setValue(R.id.contact_details_description, mLayout,
						this.getDisplayText(R.string.ContactDetailsDescriptionRev));
				saveButton.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			Logger.getInstance().log(ex);
		}

	}
	
	@Override
	protected void defineForm() {
		
		TableTransaction form;
		ArrayList<TableTransaction> entries = new ArrayList<TableTransaction>();
		String workOrderNumber = ValueLookup.getValue("work_order", "wo_no");
		// The PDA work order number decides below how the address row is joined.
		String pdaWoNo = DatabaseAccess.getValue("mobile_separate_work_order", "pda_wo_no", "wo_no=" + sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));	
		
		// The work order row is updated in place; the filter added below limits it to the current
		// wo_no.
		form = new TableTransaction("mobile_separate_work_order", OperationType.UPDATE);
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.MetrixRowId)));
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_id, "obj_id", false, String.class, getDisplayText(R.string.ObjId)));
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_version, "obj_version", false, String.class, getDisplayText(R.string.ObjVersion)));
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_no, "wo_no", false, String.class, true, getDisplayText(R.string.WoNo)));
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__contract_id, "contract_id", true, String.class, getDisplayText(R.string.Contract)));
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__line_no, "line_no", true, String.class, getDisplayText(R.string.LineNo)));
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__pm_no,"pm_no", false, String.class, getDisplayText(R.string.pm_number)));
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__customer_id, "customer_no", false, String.class, getDisplayText(R.string.CustomerID)));
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__contact, "contact", false, String.class, getDisplayText(R.string.Contact)));
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__phone, "phone", false, String.class, getDisplayText(R.string.Phone)));
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__longitude, "longitude", false, String.class, getDisplayText(R.string.Longitude)));
		form.items.add(new ColumnInfo(R.id.mobile_separate_work_order__latitude, "latitude", false, String.class, getDisplayText(R.string.Latitude)));
		// Limits the update to the current work order's row.
		form.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getValue("work_order", "wo_no"), String.class));
		
		// The left outer join keeps the work order visible when no customer matches customer_no;
		// the customer name goes into the customer__name field.
		ForeignKeyJoin woJoin = new ForeignKeyJoin("mobile_separate_work_order", "customer_no", "customer_id", JoinType.LEFT_OUTER);
		TableTransaction customerForm = new TableTransaction("customer", OperationType.SELECT, woJoin);
		customerForm.items.add(new ColumnInfo(R.id.customer__name, "name", false, String.class, getDisplayText(R.string.CustomerName)));
		entries.add(form);
		entries.add(customerForm);
		
		// Work order numbers starting with "N" that have a PDA number join the address by
		// pda_wo_no; for example "N42" with pda_wo_no "P7" joins on "P7", while "1042" joins on
		// wo_no.
		if(workOrderNumber.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)){
			addressJoin = new ForeignKeyJoin("mobile_separate_work_order", "pda_wo_no", "pda_wo_no", JoinType.LEFT_OUTER);
		}
		else{
			addressJoin = new ForeignKeyJoin("mobile_separate_work_order", "wo_no", "wo_no", JoinType.LEFT_OUTER);
		}
		
		// Finds the wo_no under which the address row is stored: for an "N" number with a PDA
		// number it is read from the address table by pda_wo_no, and it can come back empty.
		String wo = ValueLookup.getValue("work_order", "wo_no");
		String wpdaWoNo = DatabaseAccess.getValue("mobile_separate_work_order", "pda_wo_no", "wo_no = " + sqlLiteral(wo));
		if(wo.startsWith("N") && !StringUtils.isNullOrEmpty(wpdaWoNo)){
			wo = DatabaseAccess.getValue("mobile_work_order_address", "wo_no", "pda_wo_no = " + sqlLiteral(wpdaWoNo));
		}
		
		
		boolean addressExist = false;
		// An empty resolved wo_no counts as no address, so the count is skipped and addressExist
		// stays false.
		if(!StringUtils.isNullOrEmpty(wo)){
			String where = "wo_no = " + sqlLiteral(wo);
			int recordCount = DatabaseAccess.getCount("mobile_work_order_address", where);
			addressExist = recordCount > 0;
		}
		
		// Without an existing address the entry becomes an INSERT with no metrix_row_id column;
		// with one it becomes an UPDATE carrying the row id.
		if(addressExist == false){
			addressForm = new TableTransaction("mobile_work_order_address", OperationType.INSERT, addressJoin);
		}
		else{
			addressForm = new TableTransaction("mobile_work_order_address", OperationType.UPDATE, addressJoin);
			addressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__metrix_row_id, "metrix_row_id", false, int.class,getDisplayText(R.string.MetrixRowId)));
		}
		
		addressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__obj_id, "obj_id", false, String.class, getDisplayText(R.string.ObjId)));
		addressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__obj_version, "obj_version", false, String.class, getDisplayText(R.string.AddressObjVersion)));
		addressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__wo_no, "wo_no", false, String.class, getDisplayText(R.string.WoNo)));
		addressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__address1, "address1", false, String.class, getDisplayText(R.string.Address1)));
		addressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__address2, "address2", false, String.class, getDisplayText(R.string.Address2)));
		// City, zip code, state and county map to address4, address3, address5 and address6;
		// saveContact uses the same mapping and the two must stay in step.
		addressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__city, "address4", false, String.class, getDisplayText(R.string.City)));
		addressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__zip_code, "address3", false, String.class, getDisplayText(R.string.ZipCode)));
		addressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__state, "address5", false, String.class, getDisplayText(R.string.State)));
		addressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__county,"address6", false, String.class, getDisplayText(R.string.County)));
		addressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__pda_wo_no,"pda_wo_no", false, String.class, getDisplayText(R.string.PdaWONo)));
		
		entries.add(addressForm);
		
		// The group keeps the order work order, customer, address.
		mFormDef = new TransactionGroup(entries);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save:
			
			String contractValue = ViewBinder.getValue(
					R.id.mobile_separate_work_order__contract_id, mLayout);
			String lineNoValue = ViewBinder.getValue(
					R.id.mobile_separate_work_order__line_no, mLayout);
			// When contract or line number is empty, the customer-change check is skipped and the
			// contact is saved directly.
			if (!StringUtils.isNullOrEmpty(contractValue)
					&& !StringUtils.isNullOrEmpty(lineNoValue)) {
				String customerExpressionValue = ViewBinder.getValue(
						R.id.mobile_separate_work_order__customer_id, mLayout);
				
				if (mFormDef != null && mFormDef.records.size() > 0) {
					// go through all items in layout table.
					Hashtable<Integer, String> metrixOnStart = (Hashtable<Integer, String>) AppState.SettingsValues.get("MetrixOnStartValues");
					Set<Integer> set = metrixOnStart.keySet();
					Iterator<Integer> iter = set.iterator();
					while (iter.hasNext()) {
						// get the current Keys value.
						Integer keyId = iter.next();
						if (keyId.equals(R.id.mobile_separate_work_order__customer_id)) {
							// The start value is compared by compareTo against the current field
							// text, so any difference, including case, counts as a change.
							if(metrixOnStart.get(keyId).compareTo(ViewBinder.getValue(keyId, mLayout)) != 0){
								customerChanged = true;
								originalCustomerId = metrixOnStart.get(keyId);
								break;
							}
						}
					}
				}
				// A changed customer asks for confirmation when the new value is not empty; an
				// empty new customer only shows a message and nothing is saved.
				if (!StringUtils.isNullOrEmpty(contractValue)
						&& !StringUtils.isNullOrEmpty(lineNoValue)
						&& customerChanged) {
					if (!StringUtils.isNullOrEmpty(customerExpressionValue)) {
						customerMessage = getResources().getString(
								R.string.ModifyCustomerMessage,
								originalCustomerId, customerExpressionValue);
						ContactSaveListener saveButtonListener = new ContactSaveListener(
								this);
						ContactCancelListener cancelButtonListener = new ContactCancelListener(
								this);
						DialogHelper.showYesNoDialog(
								getResources().getString(R.string.ModifyCustomer),
								customerMessage,getResources().getString(R.string.Yes),
								saveButtonListener,
								getResources().getString(R.string.No),
								cancelButtonListener, this);
					} else {
						DialogHelper.showMessage(this,getResources().getString(R.string.WorkTypeMandatory));
					}
				}
				// When the customer changed, saving is left to the dialog listeners.
				if(customerChanged == false){
					saveContact();
				}
			} else {
				saveContact();
			}
			break;
		default:
			super.onClick(v);
		}
	}

	/**
	 * Builds a work-order update and an address insert or update, runs both in one transaction
	 * under the work-order sync key, shows the outcome and closes the screen. Any exception shows
	 * its message and leaves the screen open.
	 */
	final void saveContact() {
		try {
			String workOrderNumber = ValueLookup.getValue("work_order", "wo_no");
			
			String metrixRowIDValue = DatabaseAccess.getValue("mobile_separate_work_order", "metrix_row_id", "wo_no = " + sqlLiteral(workOrderNumber));
			String pdaWoNo = DatabaseAccess.getValue("mobile_separate_work_order", "pda_wo_no", "wo_no = " + sqlLiteral(workOrderNumber));
			String addressMetrixRowIDValue = null;
			// For an "N" number with a PDA number, this variable receives the address row's wo_no,
			// found by pda_wo_no; otherwise it stays null and the work order number is used below.
			if(workOrderNumber.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)){
				addressMetrixRowIDValue = DatabaseAccess.getValue("mobile_work_order_address", "wo_no", "pda_wo_no = " + sqlLiteral(pdaWoNo));
			}
		
			ColumnExpression workOrderTransaction = new ColumnExpression("mobile_separate_work_order", OperationType.UPDATE, "wo_no = " + sqlLiteral(workOrderNumber));
			workOrderTransaction.values.add(new ColumnValue("metrix_row_id", metrixRowIDValue));
			workOrderTransaction.values.add(new ColumnValue("obj_id", ViewBinder.getValue(R.id.mobile_separate_work_order__obj_id, mLayout)));
			workOrderTransaction.values.add(new ColumnValue("obj_version", ViewBinder.getValue(R.id.mobile_separate_work_order__obj_version, mLayout)));
			workOrderTransaction.values.add(new ColumnValue("wo_no", workOrderNumber));
			workOrderTransaction.values.add(new ColumnValue("customer_no", ViewBinder.getValue(R.id.mobile_separate_work_order__customer_id, mLayout)));
			workOrderTransaction.values.add(new ColumnValue("contact", ViewBinder.getValue(R.id.mobile_separate_work_order__contact, mLayout)));
			workOrderTransaction.values.add(new ColumnValue("phone", ViewBinder.getValue(R.id.mobile_separate_work_order__phone, mLayout)));
			
			// The change check runs before the expressions are built, because it decides whether
			// the address columns are sent.
			boolean addressChanged = addressChanged();
			ColumnExpression addressExpression;
			// An insert gets address_id as key field with value 1, while an update targets the row
			// found by the resolved wo_no and carries its metrix_row_id.
			if(addressForm.type == OperationType.INSERT){
				addressExpression = new ColumnExpression("mobile_work_order_address", OperationType.INSERT);
				addressExpression.values.add(new KeyDataField("address_id", 1));
			}
			else{
				String where = "wo_no = " + sqlLiteral(StringUtils.isNullOrEmpty(addressMetrixRowIDValue)==false ? addressMetrixRowIDValue: workOrderNumber);
				addressExpression = new ColumnExpression("mobile_work_order_address", OperationType.UPDATE, where);
				String addressRowId = DatabaseAccess.getValue("mobile_work_order_address", "metrix_row_id", where);
				addressExpression.values.add(new KeyDataField("metrix_row_id",addressRowId));
				
				// Only in the update branch are both coordinate columns of the work order set to
				// -999.
				workOrderTransaction.values.add(new KeyDataField("latitude", -999));
				workOrderTransaction.values.add(new KeyDataField("longitude", -999));
			}
			
			addressExpression.values.add(new KeyDataField("obj_id", ViewBinder.getValue(R.id.mobile_work_order_address__obj_id, mLayout)));
			addressExpression.values.add(new KeyDataField("obj_version", ViewBinder.getValue(R.id.mobile_work_order_address__obj_version, mLayout)));
			// Uses the same resolved wo_no as the update's where clause, so the key matches the
			// row being changed.
			addressExpression.values.add(new KeyDataField("wo_no", StringUtils.isNullOrEmpty(addressMetrixRowIDValue)==false ? addressMetrixRowIDValue: workOrderNumber));
			
			// The six address columns are sent only when a field differs from its start value; the
			// key columns are sent either way.
			if(addressChanged){
				addressExpression.values.add(new ColumnValue("address1", ViewBinder.getValue(R.id.mobile_work_order_address__address1, mLayout)));
				addressExpression.values.add(new ColumnValue("address2", ViewBinder.getValue(R.id.mobile_work_order_address__address2, mLayout)));
				addressExpression.values.add(new ColumnValue("address4", ViewBinder.getValue(R.id.mobile_work_order_address__city, mLayout)));
				addressExpression.values.add(new ColumnValue("address3", ViewBinder.getValue(R.id.mobile_work_order_address__zip_code, mLayout)));
				addressExpression.values.add(new ColumnValue("address5", ViewBinder.getValue(R.id.mobile_work_order_address__state, mLayout)));
				addressExpression.values.add(new ColumnValue("address6", ViewBinder.getValue(R.id.mobile_work_order_address__county, mLayout)));
				// pda_wo_no is only written for "N" numbers that have one, matching the join
				// chosen in defineForm.
				if(workOrderNumber.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)){
					addressExpression.values.add(new ColumnValue("pda_wo_no", pdaWoNo));
				}
			}
			
			// Update the mobile_separate_work_order and mobile_work_order_address table.
			SyncKey woTransactionKey = getWoTransaction();

			ArrayList<ColumnExpression> expressions = new ArrayList<ColumnExpression>();
			// The work order expression is added before the address expression, so it comes first
			// in the transaction.
			expressions.add(workOrderTransaction);
			expressions.add(addressExpression);

			// The toast reports success or failure, and the screen closes in both cases.
			boolean result = performTransactions(expressions, true, woTransactionKey, "Mobile Separate Work Order");
			int messageId = result ? R.string.SuccessfullySaved : R.string.ContactDetailsSaveError;
			Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
			finish();
			
		} catch (Exception ex) {
			Toast.makeText(this,ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Doubles each single quote and wraps the value in quotes, so O'Brien becomes 'O''Brien';
	 * String.valueOf turns null into the text 'null'.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Returns true at the first of the six address fields whose current text differs from its
	 * start value, and false when the form has no records or none differ. Fields without a start
	 * value in the table are not checked.
	 */
	private boolean addressChanged(){
		if (mFormDef != null && mFormDef.records.size() > 0) {
			// go through all items in layout table.
			Hashtable<Integer, String> metrixOnStart = (Hashtable<Integer, String>) AppState.SettingsValues.get("MetrixOnStartValues");
			Set<Integer> set = metrixOnStart.keySet();
			Iterator<Integer> iter = set.iterator();
			while (iter.hasNext()) {
				// get the current Keys value.
				Integer keyId = iter.next();
				if (keyId.equals(R.id.mobile_work_order_address__address1) 
						|| keyId.equals(R.id.mobile_work_order_address__address2) 
						|| keyId.equals(R.id.mobile_work_order_address__city) 
						|| keyId.equals(R.id.mobile_work_order_address__zip_code)
						|| keyId.equals(R.id.mobile_work_order_address__state) 
						|| keyId.equals(R.id.mobile_work_order_address__county)) {
					if(metrixOnStart.get(keyId).compareTo(ViewBinder.getValue(keyId, mLayout)) != 0){
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (R.id.mobile_separate_work_order__customer_id == view.getId()) {
				SelectQuery query;
				ColumnDefinition cd;
				query = new SelectQuery("customer");
				cd = new ColumnDefinition("customer.customer_id",R.id.mobile_separate_work_order__customer_id);
				query.joins.add(cd);
				cd = new ColumnDefinition("customer.name",R.id.customer__name);
				query.joins.add(cd);
				// The title comes from the LookupHelpA string formatted with the Customer label.
				query.alias = StringUtils.formatMessage(this, R.string.LookupHelpA, R.string.Customer);
				query.orderBy = FormLayout.OneColumnTwoRows;
				query.groupBy = ViewBinder.getValue(
						R.id.mobile_separate_work_order__customer_id, mLayout);

				Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", query);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(intent, 1026);
			}
		}

	}

}
